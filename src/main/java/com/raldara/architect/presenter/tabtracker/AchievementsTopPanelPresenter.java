/*
 * Fills a top panel with total and recent counts of known songs, chords and techniques, and opens
 * a detail screen when one of the three is tapped. On attach it pushes the counts with a one-day
 * window, then registers with the shared period switcher and with the view's own click events.
 * showDays re-sends the counts with a one-day window and showMonths with a seven-day window. On
 * detach it unregisters from the switcher and drops its reference to it.
 */
package com.raldara.architect.presenter.tabtracker;

import android.app.Activity;
import android.content.Intent;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.tabtracker.AchievementsTopPanelModel;
import com.raldara.architect.view.tabtracker.AchievementsTopPanelView;
import com.raldara.architect.view.tabtracker.PagerBarChartView;
import com.raldara.architect.view.tabtracker.PeriodChangerView;
import com.raldara.ui.activity.tabtracker.ActivityLogActivity;
import com.raldara.ui.activity.tabtracker.MyChordsActivity;
import com.raldara.ui.activity.tabtracker.MyTechsActivity;

/**
 * Presenter for {@link AchievementsTopPanelView}
 */
public class AchievementsTopPanelPresenter extends BasePresenter<AchievementsTopPanelView>
        implements PagerBarChartView.OnPeriodChangeListener, AchievementsTopPanelView.EventsListener

{
    /**
     * Used both as the launching context and the Intent's package context for the detail screens.
     */
    private Activity activity;
    private AchievementsTopPanelModel model;
    private PeriodChangerView periodChangerView;

    public AchievementsTopPanelPresenter(Activity activity, AchievementsTopPanelModel model, PeriodChangerView periodChangerView) {
        this.model = model;
        this.periodChangerView = periodChangerView;
        this.activity = activity;
    }

    @Override
    public void attachView(AchievementsTopPanelView view) {
        super.attachView(view);
        // The initial state matches showDays, so the panel starts on the one-day window before any
        // period switch happens.
        view.setData(
                model.getSongsKnownCount(),
                model.getSongsKnownCountLastNDays(1),
                model.getChordsKnownCount(),
                model.getChordsKnownCountLastNDays(1),
                model.getTechsKnownCount(),
                model.getTechsKnownCountLastNDays(1));

        // Registered after the first setData, so a period event cannot reach this presenter before
        // the view has its initial data.
        periodChangerView.addListener(this);

        view.setListener(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        periodChangerView.removeListener(this);
        // Cleared after removing the listener, so no switcher events reach this presenter once it
        // is detached.
        periodChangerView = null;
    }

    @Override
    public void showDays() {
        getView().setData(
                model.getSongsKnownCount(),
                model.getSongsKnownCountLastNDays(1),
                model.getChordsKnownCount(),
                model.getChordsKnownCountLastNDays(1),
                model.getTechsKnownCount(),
                model.getTechsKnownCountLastNDays(1));
    }

    @Override
    public void showMonths() {
        // Only the "last N days" arguments change between the two modes; the three totals are the
        // same in both.
        getView().setData(
                model.getSongsKnownCount(),
                model.getSongsKnownCountLastNDays(7),
                model.getChordsKnownCount(),
                model.getChordsKnownCountLastNDays(7),
                model.getTechsKnownCount(),
                model.getTechsKnownCountLastNDays(7));
    }

    @Override
    public void onSongsClick() {
        // Each click handler starts a plain Intent with no extras, so the target screen loads its
        // own data.
        activity.startActivity(new Intent(activity, ActivityLogActivity.class));
    }

    @Override
    public void onChordsClick() {
        activity.startActivity(new Intent(activity, MyChordsActivity.class));
    }

    @Override
    public void onTechsClick() {
        activity.startActivity(new Intent(activity, MyTechsActivity.class));
    }
}
