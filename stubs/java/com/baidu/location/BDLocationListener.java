// Stand-in for the Baidu location SDK's BDLocationListener (not served): the two callbacks the
// app's listeners implement.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int type);
}
