/*
 * Three tabs on a TabLayout drive one fragment container. Selecting a tab calls showPage. The
 * first time a position is shown, showPage adds its fragment under a fixed tag. After that it
 * shows the existing fragment and hides the others in the same transaction. setFragmentAtPosition
 * is the single way to pick a page, whether from onCreate, from a new intent or from outside, and
 * it goes through tab selection so the tab strip and the visible page stay in step. The fragment
 * manager, searched by tag, is the only record of which pages exist.
 */
package com.raldara.ui.activity.tabtracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.guitaristprogress.MyVideosNewFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerStatisticsFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerTasksFragment;

/**
 * The practice tracker: statistics, tasks and the user's videos, one page per tab. The pages are
 * added once and shown or hidden, so each keeps its state while another is shown. Opened with
 * OPEN_GOAL_EXTRA it starts on the tasks page. Its callers check the tracker purchase first.
 */
public class TabTrackerProgressActivity extends AbsActivity {

    /**
     * A boolean extra. When it is true, the activity opens on, or switches to, the tasks page.
     */
    public static final String OPEN_GOAL_EXTRA = "TabTrackerProgressActivity.OPEN_GOAL_EXTRA";

    /**
     * These positions index PAGE_TITLES, the tab order and the switch in createPage at once, so a
     * change to one needs the other two to follow.
     */
    public static final int STATISTICS_POSITION = 0;
    public static final int TASKS_POSITION = 1;
    public static final int VIDEOS_POSITION = 2;

    private static final int[] PAGE_TITLES = {R.string.tracker_me, R.string.tracker_tasks, R.string.tracker_videos};

    private TabLayout tabLayout;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_tracker_progress);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tab_tracker);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tab_layout);
        // The first addTab selects tab 0 on its own. This happens before the listener is
        // registered, so it fires no showPage.
        for (int title : PAGE_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Example without the extra: the position is 0, and tab 0 is already selected, so the
        // listener would not fire; setFragmentAtPosition therefore calls showPage itself. With the
        // extra, tab 1 gets selected and the listener shows it.
        setFragmentAtPosition(getIntent().getBooleanExtra(OPEN_GOAL_EXTRA, false) ? TASKS_POSITION : STATISTICS_POSITION);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra leaves the current page as it is.
        if (intent.getBooleanExtra(OPEN_GOAL_EXTRA, false)) {
            setFragmentAtPosition(TASKS_POSITION);
        }
    }

    public void setFragmentAtPosition(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // Calling select on an already selected tab only reaches onTabReselected, which does
        // nothing here, so the page is shown directly. A position outside 0..2 makes getTabAt
        // return null and this line throw.
        if (tab.isSelected()) {
            showPage(position);
        } else {
            tab.select();
        }
    }

    private void showPage(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Example: position 2 with pages 0 and 1 already added hides 0 and 1 and adds 2. A later
        // call for 0 hides 1 and 2 and shows the existing 0 with its state kept.
        for (int i = 0; i < PAGE_TITLES.length; i++) {
            Fragment page = fragmentManager.findFragmentByTag(pageTag(i));
            if (i == position) {
                if (page == null) {
                    transaction.add(R.id.fragment_container, createPage(i), pageTag(i));
                } else {
                    transaction.show(page);
                }
            } else if (page != null) {
                transaction.hide(page);
            }
        }
        transaction.commit();
    }

    /**
     * The tag is unique per position and the same on every call, which is how showPage finds the
     * pages it added earlier.
     */
    private static String pageTag(int position) {
        return "TabTrackerProgressActivity.page" + position;
    }

    /**
     * Any position other than 1 or 2, including 0, yields the statistics page.
     */
    private static Fragment createPage(int position) {
        switch (position) {
            case TASKS_POSITION:
                return new TrackerTasksFragment();
            case VIDEOS_POSITION:
                return new MyVideosNewFragment();
            default:
                return new TrackerStatisticsFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.FEATURE_TRACKER;
    }
}
