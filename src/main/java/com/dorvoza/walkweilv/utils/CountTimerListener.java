package com.dorvoza.walkweilv.utils;

/**
 * Hears a CountTimer: each second left, and the end.
 */
public interface CountTimerListener {
    void mTick(long millisUntilFinished);

    void mFinish();
}
