/*
 * Picks a relative day label for recent times and a full date with year for older ones.
 */
package com.raldara.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Section titles of the history list: the day a tab was opened, relative to today ("Today",
 * "Yesterday", "3 days ago", then the date).
 */
public class HistoryDateFormatUtils {

    public static String getRelativeTimeSpan(Context context, long time) {
        long now = System.currentTimeMillis();
        if (time > now) {
            time = now;
        }
        // Future times are clamped to now and read as today. Within a week the span is counted in
        // whole days; eight days back shows the date with its year.
        if (DateUtils.isToday(time) || now - time < DateUtils.WEEK_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
}
