/*
 * Turns a button into a countdown. start disables the button and runs a CountDownTimer that writes
 * the remaining seconds on each tick. When time runs out, the button is enabled again and the
 * optional OnFinishListener is told. stop ends early with the same re-enable and listener call.
 * The first constructor restores defaultString as the label when finished; the second leaves it
 * null, so the label is not restored.
 */
package com.dorvoza.walkweilv.widget;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

/**
 * 倒计时
 */

public class CountDownButtonHelper {
    private Button button;
    private CountDownTimer countDownTimer;
    private String defaultString;

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener listener;

    public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
        this.button = button;
        this.defaultString = defaultString;
        // max and interval are in seconds; the tick period is 10 ms shorter than the interval.
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before integer division keeps a reading just under a whole second
                // on that second: 59990 becomes 60005 / 1000 = 60 rather than 59.
                button.setText((millisUntilFinished + 15) / 1000 + " s");
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };

    }

    public CountDownButtonHelper(final Button button, int max) {
        this.button = button;
        // Ticks every 990 ms, 10 ms short of one second, as the first constructor does for a
        // one-second interval.
        countDownTimer = new CountDownTimer(max * 1000, 990) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished + 15) / 1000 + "秒后可重发");
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };

    }


    public void start() {
        button.setEnabled(false);
        countDownTimer.start();

    }

    public void stop() {
        button.setEnabled(true);
        if (defaultString != null) {
            button.setText(defaultString);
        }
        countDownTimer.cancel();
        // stop calls the listener too, so the listener cannot tell an early stop from a timeout.
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }


}
