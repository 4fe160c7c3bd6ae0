/*
 * Shows total practice time as a formatted days, hours and minutes string. It sums session
 * durations read straight from the database. As a period listener, showDays totals the last 30
 * days and showMonths the last 7 days, each sent to its own setter on the view. Attach shows the
 * 30-day total first and then subscribes to the switcher; detach unsubscribes.
 */
package com.raldara.architect.presenter.tabtracker;

import android.content.res.Resources;
import android.text.format.DateUtils;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.tabtracker.PagerBarChartView;
import com.raldara.architect.view.tabtracker.PeriodChangerView;
import com.raldara.architect.view.tabtracker.PeriodResultsView;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.SessionDbItem;
import com.raldara.tabs.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for {@link PeriodResultsView}
 */
public class PeriodResultsPresenter extends BasePresenter<PeriodResultsView> implements PagerBarChartView.OnPeriodChangeListener {
    private PeriodResultsView periodResultsView;
    private PeriodChangerView periodChangerView;
    private Resources resources;

    public PeriodResultsPresenter(Resources resources, PeriodChangerView periodChangerView) {
        this.periodChangerView = periodChangerView;
        this.resources = resources;
    }

    /**
     * Splits seconds into whole days, hours and minutes and drops leftover seconds. For example,
     * 90061 s gives 1 day with 3661 s left, then 1 hour with 61 s left, then 1 minute. The unit
     * suffixes come from resources and the string ends with a trailing space.
     */
    private String getTimeStringFromSecs(long seconds) {
        long days = TimeUnit.SECONDS.toDays(seconds);
        // DAY_IN_MILLIS / SECOND_IN_MILLIS is 86400, which converts the whole days back into
        // seconds before subtracting them.
        seconds -= days * DateUtils.DAY_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;
        long hours = TimeUnit.SECONDS.toHours(seconds);
        seconds -= hours * DateUtils.HOUR_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;
        long minutes = TimeUnit.SECONDS.toMinutes(seconds);

        String result = days + resources.getString(R.string.d) + " " + hours + resources.getString(R.string.h) + " "
                + minutes + resources.getString(R.string.m) + " ";
        return result;
    }

    @Override
    public void showDays() {
        long result = 0;
        // Durations are summed as they come, so they must be in seconds to match
        // getTimeStringFromSecs; an empty list yields "0" for every unit.
        List<SessionDbItem> items = HelperFactory.getHelper().getSessionDAO().getSessionLastNDays(30);
        for (SessionDbItem item : items) {
            result += item.getDuration();
        }

        periodResultsView.setPeriodTotal30Days(getTimeStringFromSecs(result));
    }

    @Override
    public void showMonths() {
        long result = 0;
        List<SessionDbItem> items = HelperFactory.getHelper().getSessionDAO().getSessionLastNDays(7);
        for (SessionDbItem item : items) {
            result += item.getDuration();
        }

        periodResultsView.setPeriodTotal7Days(getTimeStringFromSecs(result));
    }

    @Override
    public void attachView(PeriodResultsView view) {
        super.attachView(view);
        periodResultsView = view;
        // The view reference is set first, because showDays writes to it directly.
        showDays();
        periodChangerView.addListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        periodChangerView.removeListener(this);
    }
}
