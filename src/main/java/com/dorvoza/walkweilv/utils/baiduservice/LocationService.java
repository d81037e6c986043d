/*
 * Wraps one Baidu LocationClient, built from the given context with the default options, so it
 * fixes every 3 s and reports to the registered listeners. Changing options stops a running
 * client, so a caller sets options first and calls start after. start and stop hold the same lock,
 * so they do not overlap.
 */
package com.dorvoza.walkweilv.utils.baiduservice;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client: listeners, options, start and stop.
 */
public class LocationService {

    private final LocationClient client;
    private final Object lock = new Object();
    /**
     * Built on first request and reused, so later calls return the same object, and a change a
     * caller makes to it carries into later uses.
     */
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Sets the options; a running client is stopped first and must be started again.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * Baidu coordinates, a fix every 3 s, with the address (and so the city), GPS on.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(3000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setOpenGps(true);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            // The isStarted check makes a repeated start do nothing while the client runs; stop
            // mirrors it.
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
