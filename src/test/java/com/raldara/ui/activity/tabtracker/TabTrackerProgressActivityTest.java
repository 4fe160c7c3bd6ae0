/*
 * Tests of the tracker progress screen. One marks a song as playable and records a practice
 * session through the app's managers. It then opens the screen and reads the day chart's bar
 * values, the learned-songs counter and the tasks page. The other test starts the screen with the
 * goal extra and waits for the tasks page fragment to be visible.
 */
package com.raldara.ui.activity.tabtracker;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.SessionDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The progress screen's statistics and tasks come from what was recorded and marked. */
@RunWith(RobolectricTestRunner.class)
public class TabTrackerProgressActivityTest {

    @Test
    public void recordedPracticeAndMarkedSongShowInStatisticsAndTasks() throws Exception {
        ProgressTestSupport.reset();
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        ProgressTestSupport.canPlayManager().addTabToCanPlay(tab);
        SessionDbItem session = ProgressTestSupport.practise(tab);
        // Only the can-play mark is stored in the background. The session object is kept to
        // compare its duration with the chart.
        ProgressTestSupport.waitFor("can-play tab stored",
                () -> HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay().size() == 1);

        TabTrackerProgressActivity activity = Robolectric.buildActivity(TabTrackerProgressActivity.class).setup().get();
        // The chart appears only after the screen loads its data, so its presence is awaited.
        ProgressTestSupport.waitFor("chart drawn", () -> !ProgressViews.ofType(activity.getWindow().getDecorView(), BarChart.class).isEmpty());
        View root = activity.getWindow().getDecorView();

        // The first BarChart in the tree is taken as the day chart.
        BarChart dayChart = ProgressViews.ofType(root, BarChart.class).get(0);
        float practised = 0;
        for (BarDataSet set : dayChart.getData().getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                // Each entry's first stacked value is read and the largest kept. With one session
                // recorded, that maximum should equal the session's duration.
                practised = Math.max(practised, entry.getYVals()[0]);
            }
        }
        // The 0.01 tolerance absorbs float rounding.
        assertEquals(session.getDuration(), practised, 0.01);
        assertEquals("1", ((android.widget.TextView) root.findViewById(R.id.songs_learned_tv)).getText().toString());

        // The page is switched directly through the activity.
        activity.setFragmentAtPosition(TabTrackerProgressActivity.TASKS_POSITION);
        ProgressTestSupport.waitFor("song to record in the tasks", () -> ProgressViews.showsText(activity.getWindow().getDecorView(), tab.name));
    }

    @Test
    public void otherGoalsOpenTheTasks() {
        ProgressTestSupport.reset();
        Intent intent = new Intent().putExtra(TabTrackerProgressActivity.OPEN_GOAL_EXTRA, true);
        TabTrackerProgressActivity activity = Robolectric.buildActivity(TabTrackerProgressActivity.class, intent).setup().get();
        // The tasks page is found by its fragment tag, and it must be visible, not merely added.
        ProgressTestSupport.waitFor("tasks page shown", () -> activity.getSupportFragmentManager().findFragmentByTag("TabTrackerProgressActivity.page1") != null
                && activity.getSupportFragmentManager().findFragmentByTag("TabTrackerProgressActivity.page1").isVisible());
    }
}
