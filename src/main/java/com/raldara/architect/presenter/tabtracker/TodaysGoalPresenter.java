/*
 * Shows today's practice progress against a fixed goal. It sums the durations of today's sessions
 * from the database and passes the goal and the sum to the view. This happens once, on attach.
 */
package com.raldara.architect.presenter.tabtracker;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.tabtracker.TodaysGoalView;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.SessionDbItem;

import java.util.List;

/**
 * Presenter for {@link TodaysGoalView}
 */
public class TodaysGoalPresenter extends BasePresenter<TodaysGoalView> {
    /**
     * Compared with summed session durations, so it must use the same unit as
     * SessionDbItem.getDuration.
     */
    private static final long DAY_GOAL = 1800L;

    @Override
    public void attachView(TodaysGoalView view) {
        super.attachView(view);
        getTodaysProgress();
    }

    private void getTodaysProgress() {
        long result = 0;
        List<SessionDbItem> todaysSessions = HelperFactory.getHelper().getSessionDAO().getTodaysSessions();
        for (SessionDbItem item : todaysSessions) {
            result += item.getDuration();
        }

        // The raw sum is passed even when it exceeds the goal; any capping or percentage is left
        // to the view.
        getView().setDailyProgress(DAY_GOAL, result);
    }
}
