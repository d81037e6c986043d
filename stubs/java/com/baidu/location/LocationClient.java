// Stand-in for the Baidu location SDK's LocationClient (not served): the host's location device.
// It keeps its options and listeners; start() and requestLocation() report the device's fix to
// the listeners, and with no fix set (the default: no device) they report nothing.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation deviceLocation;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Sets the fix the host's device gives; null means no device (nothing is reported). */
    public static void setDeviceLocation(BDLocation location) {
        deviceLocation = location;
    }

    public static BDLocation getDeviceLocation() {
        return deviceLocation;
    }

    public Context getContext() {
        return context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            report();
        }
    }

    private void report() {
        BDLocation location = deviceLocation;
        if (location == null) {
            return;
        }
        // A copy, because a listener may unregister itself while it is called.
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            if (started && listeners.contains(listener)) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
