package com.dorvoza.walkweilv.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelp {

    private static Vibrator vibrator;

    /**
     * Vibrates in pattern (off and on times in ms); repeat is the index to repeat from, or -1 for
     * once. A repeating pattern runs until stop().
     */
    public static void vComplicated(Context context, long[] pattern, int repeat) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void stop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
