package com.dorvoza.walkweilv.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, in the order they were created.
 */
public class ActivityManager {

    private static final List<Activity> activities = new ArrayList<>();
    private static ActivityManager instance;

    private ActivityManager() {
    }

    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Forgets the activity and finishes it if it is neither finishing nor destroyed already (as
     * when called from its own onDestroy).
     */
    public static synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            finish(activity);
        }
    }

    /**
     * Finishes every open screen of that class.
     */
    public static synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public static synchronized void finishActivitys(List<Class> classes) {
        for (Class cls : classes) {
            finishActivity(cls);
        }
    }

    public static synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            finish(activity);
        }
        activities.clear();
    }

    /**
     * Forgets all screens without finishing them.
     */
    public static synchronized void clear() {
        activities.clear();
    }

    private static void finish(Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    static synchronized boolean hasActivity() {
        return !activities.isEmpty();
    }
}
