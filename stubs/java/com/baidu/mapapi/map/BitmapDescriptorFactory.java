// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served): makes an icon descriptor
// from a drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
