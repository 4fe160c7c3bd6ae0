package com.raldara.ui.activity.tabtracker;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.guitaristprogress.MyVideosFragment;
import com.raldara.ui.fragment.guitaristprogress.StatisticsFragment;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dashboard's pages and the tab's progress pages, behind the tracker purchase. */
@RunWith(RobolectricTestRunner.class)
public class GuitaristProgressActivityTest {

    @Test
    public void withoutTheTrackerTheDashboardCloses() {
        ProgressTestSupport.reset();
        assertTrue(Robolectric.buildActivity(GuitaristProgressActivity.class).create().get().isFinishing());
    }

    @Test
    public void bottomBarShowsTheChosenPage() {
        ProgressTestSupport.reset();
        ProgressTestSupport.grantTracker();
        GuitaristProgressActivity activity = Robolectric.buildActivity(GuitaristProgressActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof StatisticsFragment);

        ((BottomBar) activity.findViewById(R.id.bottom_bar)).selectTabAtPosition(GuitaristProgressActivity.MY_VIDEOS_FRAGMENT_INDEX);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyVideosFragment);
    }

    @Test
    public void recordingFromTheTabProgressGoesToItsVideosPage() {
        ProgressTestSupport.reset();
        ProgressTestSupport.grantTracker();
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        TabProgressActivity.initialize(tab, new ArrayList<Chord>(), new ArrayList<TechniqueDbItem>(), tab.tuning, tab.getInstrument());
        TabProgressActivity activity = Robolectric.buildActivity(TabProgressActivity.class).setup().get();
        activity.findViewById(R.id.add_video_progress_btn).performClick();
        assertEquals(TabProgressActivity.VIDEO_PAGER_INDEX, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(activity.getVideosFragment().isAdded());
    }
}
