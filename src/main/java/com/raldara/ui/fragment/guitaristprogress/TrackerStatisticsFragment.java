/*
 * Shows the tracker statistics screen: onCreateView inflates the layout, wires the activity-log,
 * find-song and goals buttons, and shows or hides an empty-state panel based on the stored session
 * count. attachPresenters then pairs four presenters with views built over widgets of that same
 * root view, and detachPresenters releases them. One PagerBarChartView is shared by the bar-chart,
 * period-results and achievements presenters, so all three work on the same pager.
 * attachPresenters reads the two models that injectFragment fills, so injection has to happen
 * first.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldara.architect.BasePresenterFragment;
import com.raldara.architect.model.tabtracker.AchievementsTopPanelModel;
import com.raldara.architect.model.tabtracker.BarChartModel;
import com.raldara.architect.presenter.tabtracker.AchievementsTopPanelPresenter;
import com.raldara.architect.presenter.tabtracker.PagerBarChartPresenter;
import com.raldara.architect.presenter.tabtracker.PeriodResultsPresenter;
import com.raldara.architect.presenter.tabtracker.TodaysGoalPresenter;
import com.raldara.architect.view.tabtracker.AchievementsTopPanelView;
import com.raldara.architect.view.tabtracker.PagerBarChartView;
import com.raldara.architect.view.tabtracker.PeriodResultsView;
import com.raldara.architect.view.tabtracker.TodaysGoalView;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.tabs.R;
import com.raldara.ui.activity.home.TabsPageActivity;
import com.raldara.ui.activity.tabtracker.ActivityLogActivity;
import com.raldara.ui.activity.tabtracker.TabTrackerProgressActivity;
import com.raldara.ui.view.tour.ViewPagerCircles;

import javax.inject.Inject;

public class TrackerStatisticsFragment extends BasePresenterFragment {

    public static String TAG = TrackerStatisticsFragment.class.getSimpleName();

    private PagerBarChartPresenter pagerBarChartPresenter;
    private PeriodResultsPresenter periodResultsPresenter;
    private TodaysGoalPresenter todaysGoalPresenter;
    private AchievementsTopPanelPresenter achievementsTopPanelPresenter;

    /**
     * Package-private rather than private so the member injector in this package can assign it
     * directly; it is handed to PagerBarChartPresenter in attachPresenters.
     */
    @Inject
    BarChartModel barChartModel;
    /**
     * Same access rule as barChartModel; passed to AchievementsTopPanelPresenter together with the
     * shared pager view.
     */
    @Inject
    AchievementsTopPanelModel achievementsTopPanelModel;

    /**
     * Kept from onCreateView so setEmptyState, setButtonListeners and attachPresenters can look up
     * child widgets; it is null until inflation.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners and the empty state are set only after this assignment because both look up
        // children of rootView.
        rootView = inflater.inflate(R.layout.fragment_tracker_me, container, false);
        setButtonListeners();
        setEmptyState();
        return rootView;
    }

    private void setEmptyState() {
        // Loads every stored session only to test for zero: with 0 sessions the empty panel is
        // visible, with 1 or more it is gone.
        int sessionsNum = HelperFactory.getHelper().getSessionDAO().getAllSessions().size();
        rootView.findViewById(R.id.empty_sessions_container).setVisibility(sessionsNum == 0 ? View.VISIBLE : View.GONE);
        // Does nothing when isUGTApp() is false; otherwise CLEAR_TASK with NEW_TASK wipes the
        // current task and starts TabsPageActivity as the root of a new one, with the boolean
        // extra "SHOW_SEARCH_KEYBOARD_EXTRA" set to true.
        rootView.findViewById(R.id.find_song_btn).setOnClickListener(v -> {
            if (HostApplication.getInstance().isUGTApp()) {
                Intent intent = new Intent(getContext(), TabsPageActivity.class);
                intent.putExtra("SHOW_SEARCH_KEYBOARD_EXTRA", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The cast assumes the host is TabTrackerProgressActivity, so any other host throws
        // ClassCastException on click; it asks the host to switch to its fragment at position 1.
        rootView.findViewById(R.id.goals_open_laout).setOnClickListener(v -> {
            ((TabTrackerProgressActivity)getActivity()).setFragmentAtPosition(1);
        });
    }

    private void setButtonListeners() {
        rootView.findViewById(R.id.activity_log_btn).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), ActivityLogActivity.class));
        });
    }

    /**
     * Must run after onCreateView, since every view below wraps rootView widgets; the pager view
     * is built first because three presenters share it.
     */
    @Override
    public void attachPresenters() {
        PagerBarChartView pagerBarChartView = new PagerBarChartView(getChildFragmentManager(),
                (ViewPager) rootView.findViewById(R.id.bar_chart_view_pager),
                (ViewPagerCircles) rootView.findViewById(R.id.view_pager_circles));

        // Takes the shared pager view as a constructor argument in addition to attaching its own
        // text view.
        periodResultsPresenter = new PeriodResultsPresenter(getResources(), pagerBarChartView);
        periodResultsPresenter.attachView(new PeriodResultsView(
                getContext(),
                (TextView) rootView.findViewById(R.id.period_results_tv)
        ));

        pagerBarChartPresenter = new PagerBarChartPresenter(barChartModel);
        pagerBarChartPresenter.attachView(pagerBarChartView);

        todaysGoalPresenter = new TodaysGoalPresenter();
        todaysGoalPresenter.attachView(new TodaysGoalView(
                (ProgressBar)rootView.findViewById(R.id.todays_goal_progress_bar),
                (TextView)rootView.findViewById(R.id.task_for_today_text_view)));

        // Receives the activity, the injected model and the same shared pager view.
        achievementsTopPanelPresenter = new AchievementsTopPanelPresenter(getActivity(), achievementsTopPanelModel, pagerBarChartView);
        achievementsTopPanelPresenter.attachView(new AchievementsTopPanelView(
                (TextView) rootView.findViewById(R.id.songs_learned_tv),
                (TextView) rootView.findViewById(R.id.songs_learned_last_period_tv),
                (TextView) rootView.findViewById(R.id.chords_learned_tv),
                (TextView) rootView.findViewById(R.id.chords_learned_last_period_tv),
                (TextView) rootView.findViewById(R.id.techs_learned_tv),
                (TextView) rootView.findViewById(R.id.techs_learned_last_period_tv),
                rootView.findViewById(R.id.songs_learned_container),
                rootView.findViewById(R.id.chords_learned_container),
                rootView.findViewById(R.id.techs_learned_container)
        ));
    }

    /**
     * The presenter fields are assigned only in attachPresenters, so calling this before it would
     * throw NullPointerException.
     */
    @Override
    public void detachPresenters() {
        pagerBarChartPresenter.detachView();
        periodResultsPresenter.detachView();
        todaysGoalPresenter.detachView();
        achievementsTopPanelPresenter.detachView();
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
