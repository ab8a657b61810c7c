/*
 * Counts down on a TextView: on each tick it disables clicks and shows the remaining whole seconds
 * through a format string, and when time runs out it restores the normal text, re-enables clicks
 * and tells the optional listener.
 */
package com.bravitro.app.creditquery.display.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    private final TextView view;
    private final TimeFinishListener listener;
    private final String normal;
    private final String countdownFormat;

    /**
     * Seconds are converted to milliseconds for CountDownTimer: 60 and 1 give 60000 ms in total
     * with a tick every 1000 ms.
     */
    public TimeCount(TextView view, String normal, String countdownFormat, long seconds, long countDownIntervalSeconds) {
        super(seconds * 1000, countDownIntervalSeconds * 1000);
        this.view = view;
        this.listener = null;
        this.normal = normal;
        this.countdownFormat = countdownFormat;
    }

    public TimeCount(TextView view, TimeFinishListener listener, String normal, String countdownFormat, long seconds, long countDownIntervalSeconds) {
        super(seconds * 1000, countDownIntervalSeconds * 1000);
        this.view = view;
        this.listener = listener;
        this.normal = normal;
        this.countdownFormat = countdownFormat;
    }


    /**
     * Runs once the total time has elapsed, after the last tick.
     */
    @Override
    public void onFinish() {
        view.setText(normal);
        view.setClickable(true);
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        // countdownFormat needs a placeholder that accepts a long. Integer division drops the
        // remainder, so with "%ds" a tick at 59999 ms shows "59s".
        view.setText(String.format(countdownFormat, millisUntilFinished / 1000));
    }


    public interface TimeFinishListener {
        void onFinish();
    }
}
