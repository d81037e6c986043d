// Stand-in for the Baidu navi SDK's BaiduNaviManager (not served): a plain navigation engine that
// keeps what init is given and reports a successful start (initStart, then initSuccess); no key
// check is made and no route is ever computed.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private String sdcardPath;
    private String appFolderName;
    private boolean inited;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /** The three last arguments are speech hooks; the stand-in has no speech and ignores them. */
    public void init(Activity activity, String sdcardPath, String appFolderName,
            NaviInitListener listener, Object ttsCallback, Object ttsHandler, Object ttsListener) {
        this.sdcardPath = sdcardPath;
        this.appFolderName = appFolderName;
        if (listener != null) {
            listener.initStart();
        }
        inited = true;
        if (listener != null) {
            listener.initSuccess();
        }
    }

    public boolean isInited() {
        return inited;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public String getAppFolderName() {
        return appFolderName;
    }
}
