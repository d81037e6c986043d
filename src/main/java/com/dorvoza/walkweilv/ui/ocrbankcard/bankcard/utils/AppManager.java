/*
 * Keeps a process-wide, lock-guarded list of the recognition screens, which add themselves on
 * create and remove themselves on destroy, so that finishAllActivity can close them all at once.
 * The single instance is created lazily on first request.
 */
package com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 银行卡识别各界面的栈
 */
public class AppManager {

    private static AppManager instance;
    /**
     * add appends and remove deletes only the first equal entry, so adding the same screen twice
     * leaves two entries.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭识别的所有界面
     */
    public synchronized void finishAllActivity() {
        // 先复制再清空，界面关闭时的removeActivity不会影响遍历
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
