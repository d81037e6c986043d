/*
 * Process-wide singleton. computerTask queues work on one background thread, so tasks run one at a
 * time in submission order. toMainThread posts a runnable to the main looper for UI updates.
 */
package com.dorvoza.walkweilv.widget.calendarView;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread and hands results back to the main thread.
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public void computerTask(Runnable task) {
        executor.execute(task);
    }

    public void toMainThread(Runnable task) {
        mainHandler.post(task);
    }
}
