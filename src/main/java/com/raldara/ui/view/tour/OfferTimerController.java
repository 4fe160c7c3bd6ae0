/*
 * Counts down a special offer whose window is shared by all instances through the application
 * preferences. setTimerStartEndTime stores the window. Each controller's startTimer runs a tick
 * that redraws its text and posts itself again after a second on the main looper, until
 * isTimerStopped turns true.
 */
package com.raldara.ui.view.tour;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.raldara.utils.AppUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The countdown of a timed special offer. The offer's start and end come from a marketing page
 * and are kept in the preferences; each controller shows the time left in its text view, once a
 * second, and calls its listener when the offer is over (at once when there is none).
 */
public class OfferTimerController {

    public interface OnTimerFinishListener {
        void onTimerFinished();
    }

    private static final String KEY_TIMER_START = "com.raldara.ui.view.tour.OfferTimerController.TIMER_START";
    private static final String KEY_TIMER_END = "com.raldara.ui.view.tour.OfferTimerController.TIMER_END";
    private static final long TICK = TimeUnit.SECONDS.toMillis(1);

    private final TextView textView;
    private final OnTimerFinishListener listener;
    private final String prefix;
    private final boolean showDays;
    private final String suffix;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each tick reads the end time again, so a new window stored while the timer runs is picked up
     * on the next second.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (isTimerStopped()) {
                if (listener != null) {
                    listener.onTimerFinished();
                }
                return;
            }
            if (textView != null) {
                textView.setText(format(getTimerEnd() - System.currentTimeMillis()));
            }
            handler.postDelayed(this, TICK);
        }
    };

    public OfferTimerController(TextView textView, OnTimerFinishListener listener, String prefix) {
        this(textView, listener, prefix, false, null);
    }

    public OfferTimerController(TextView textView, OnTimerFinishListener listener, String prefix, boolean showDays,
                                @Nullable String suffix) {
        this.textView = textView;
        this.listener = listener;
        this.prefix = prefix;
        this.showDays = showDays;
        this.suffix = suffix;
    }

    public static void setTimerStartEndTime(long startMillis, long endMillis) {
        // apply updates the in-memory preferences at once, so the next tick of any controller
        // already sees the new window.
        AppUtils.getApplicationPreferences().edit()
                .putLong(KEY_TIMER_START, startMillis)
                .putLong(KEY_TIMER_END, endMillis)
                .apply();
    }

    /**
     * True when no offer is running: none was set, it has not begun, or it is over.
     */
    public static boolean isTimerStopped() {
        long now = System.currentTimeMillis();
        long start = AppUtils.getApplicationPreferences().getLong(KEY_TIMER_START, 0);
        // With nothing stored, both times are 0, so any present time counts as stopped.
        return now < start || now >= getTimerEnd();
    }

    private static long getTimerEnd() {
        return AppUtils.getApplicationPreferences().getLong(KEY_TIMER_END, 0);
    }

    public void startTimer() {
        // A pending tick is dropped first, so a second call does not start two chains; the first
        // tick runs at once on the calling thread.
        handler.removeCallbacks(tick);
        tick.run();
    }

    private String format(long leftMillis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(leftMillis);
        long days = seconds / 86400;
        // Without days, hours carry the whole days: 90061 seconds left gives 25:01:01, and with
        // showDays it gives 1d 01:01:01.
        long hours = showDays ? (seconds % 86400) / 3600 : seconds / 3600;
        String time = String.format(Locale.US, "%02d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        if (showDays && days > 0) {
            time = days + "d " + time;
        }
        StringBuilder text = new StringBuilder();
        // Prefix and suffix are each joined with one space and left out when null or empty.
        if (!TextUtils.isEmpty(prefix)) {
            text.append(prefix).append(' ');
        }
        text.append(time);
        if (!TextUtils.isEmpty(suffix)) {
            text.append(' ').append(suffix);
        }
        return text.toString();
    }
}
