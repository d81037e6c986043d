// Stand-in for the Baidu map SDK's MyLocationData (not served): a plain holder of the user's
// position on the map (the app only holds it as a field type).
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float accuracy;

    public MyLocationData(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
