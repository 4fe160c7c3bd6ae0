/*
 * Holds a bar-chart pager view and, on attach, hands it session data for both days and weeks in
 * one call. This lets the view switch between the two without asking the presenter again. The
 * extra view reference is cleared on detach.
 */
package com.raldara.architect.presenter.tabtracker;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.tabtracker.BarChartModel;
import com.raldara.architect.view.tabtracker.PagerBarChartView;

/**
 * Presenter for {@link PagerBarChartView}
 */
public class PagerBarChartPresenter extends BasePresenter<PagerBarChartView> {

    private PagerBarChartView pagerBarChartView;
    private BarChartModel barChartModel;

    public PagerBarChartPresenter(BarChartModel barChartModel) {
        this.barChartModel = barChartModel;
    }

    @Override
    public void attachView(PagerBarChartView view) {
        super.attachView(view);
        pagerBarChartView = view;
        // Both datasets are computed up front on attach; nothing refreshes them while the view
        // stays attached.
        pagerBarChartView.setChartsData(barChartModel.getSessionsDataForDays(), barChartModel.getSessionsDataForWeeks());
    }

    @Override
    public void detachView() {
        super.detachView();
        pagerBarChartView = null;
    }
}
