package com.dorvoza.walkweilv.utils;

import android.os.CountDownTimer;

/**
 * A countdown that reports each second and its end to its listener, e.g. for the SMS-code button.
 */
public class CountTimer {

    private static final long INTERVAL = 1000;

    private CountDownTimer timer;
    private CountTimerListener listener;

    public void setCountTimerListener(CountTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting down millis, replacing a countdown under way.
     */
    public void startCount(long millis) {
        stopCountTimer();
        timer = new CountDownTimer(millis, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.mTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (listener != null) {
                    listener.mFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Stops the countdown, if one is under way, without calling mFinish.
     */
    public void stopCountTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
