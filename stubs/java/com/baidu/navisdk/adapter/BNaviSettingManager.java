// Stand-in for the Baidu navi SDK's BNaviSettingManager (not served): keeps the settings it is
// given, in static fields with getters.
package com.baidu.navisdk.adapter;

import android.os.Bundle;

/**
 * Each setter stores its value in a static field, which the matching getter returns unchanged.
 */
public class BNaviSettingManager {
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int realRoadCondition;
    private static Bundle naviSdkParam;

    private BNaviSettingManager() {
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
    }

    public static int getShowTotalRoadConditionBar() {
        return showTotalRoadConditionBar;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static int getVoiceMode() {
        return voiceMode;
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
    }

    public static int getRealRoadCondition() {
        return realRoadCondition;
    }

    public static void setNaviSdkParam(Bundle param) {
        naviSdkParam = param;
    }

    public static Bundle getNaviSdkParam() {
        return naviSdkParam;
    }
}
