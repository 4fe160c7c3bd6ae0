/*
 * Writes a practice-time total into one TextView, prefixed with a localized 7-day or 30-day label
 * from string resources.
 */
package com.raldara.architect.view.tabtracker;

import android.content.Context;
import android.widget.TextView;

import com.raldara.architect.BaseView;
import com.raldara.tabs.R;

/**
 * Добавляет время практики за период (7 или 30 последних дней)
 */
public class PeriodResultsView implements BaseView {
    private TextView periodTotalTv;
    private Context context;

    public PeriodResultsView(Context context, TextView periodTotalTv) {
        this.periodTotalTv = periodTotalTv;
        this.context = context;
    }

    /**
     * The time is shown exactly as passed, so the caller formats it; the text becomes the days_7
     * string, then " - ", then the time.
     */
    public void setPeriodTotal7Days(String time) {
        periodTotalTv.setText(context.getResources().getString(R.string.days_7) + " - " + time);
    }

    public void setPeriodTotal30Days(String time) {
        periodTotalTv.setText(context.getResources().getString(R.string.days_30) + " - " + time);
    }

}
