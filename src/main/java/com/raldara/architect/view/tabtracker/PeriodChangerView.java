/*
 * Lets a view accept and drop OnPeriodChangeListener instances so that callers can react when the
 * shown chart period changes.
 */
package com.raldara.architect.view.tabtracker;

import com.raldara.architect.BaseView;

/**
 * Добавляет возможность работы с {@link PagerBarChartView.OnPeriodChangeListener}
 */
public interface PeriodChangerView extends BaseView {
    public void addListener(PagerBarChartView.OnPeriodChangeListener onPeriodChangeListener);

    public void removeListener(PagerBarChartView.OnPeriodChangeListener onPeriodChangeListener);

}
