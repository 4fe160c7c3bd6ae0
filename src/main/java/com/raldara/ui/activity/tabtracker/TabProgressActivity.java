/*
 * Shows one tab's progress as swipeable pages under a TabLayout, and only when
 * productManager.hasTracker() is true. Its data arrives through static fields that a caller fills
 * with initialize() before starting the activity, and onCreate finishes if the tab is missing.
 * initFragments builds the pages, and adoptRestoredFragments then swaps in any instances the
 * fragment manager kept from a previous instance. initViewPager binds the resulting list to the
 * pager and sets each tab's icon, so the list is the single source for both the adapter and the
 * icons.
 */
package com.raldara.ui.activity.tabtracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.googleform.GoogleFormsManagerProgress;
import com.raldara.tabs.R;
import com.raldara.ui.activity.video.WhyVideoActivity;
import com.raldara.ui.fragment.guitaristprogress.DashboardFragment;
import com.raldara.ui.fragment.guitaristprogress.MyChordsFragment;
import com.raldara.ui.fragment.guitaristprogress.MyVideosFragment;
import com.raldara.ui.fragment.guitaristprogress.TabProgressFragment;
import com.raldara.ui.fragment.guitaristprogress.TechniquesTabFragment;

import java.util.ArrayList;
import java.util.List;

public class TabProgressActivity extends AbsActivity {
    /**
     * Position of the videos page, which initFragments adds second, after the progress page; it
     * can be passed to swipePagerToPosition.
     */
    public static final int VIDEO_PAGER_INDEX = 1;

    private ViewPager viewPager;

    /**
     * Ordered pages: progress, then videos, then chords and techniques only when their lists are
     * non-empty, so the list holds 2 to 4 entries.
     */
    private ArrayList<DashboardFragment> fragments = new ArrayList<>();
    private TabProgressFragment progressFragment;
    private MyVideosFragment videosFragment;
    private MyChordsFragment chordsFragment;
    private TechniquesTabFragment techFragment;

    /**
     * These fields are static, so their values outlive the activity and are shared by every
     * instance until initialize is called again.
     */
    private static List<Chord> chords;
    private static List<TechniqueDbItem> techs;
    private static String tuning;
    private static TabDescriptor tabDescriptor;
    private static String instrument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (productManager.hasTracker()) {
            // Only tabDescriptor is checked here; chords and techs must also be non-null, because
            // initFragments calls size() on both.
            if (tabDescriptor == null) {
                finish();
                Log.e("TabProgressActivity", "You have to call TabProgressActivity.initialize() before starting intent.");
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setElevation(0);

                setContentView(R.layout.activity_tab_progress);

                // Order matters: the fresh pages must exist before adoptRestoredFragments can find
                // their positions, and the list must be final before the adapter reads it.
                initFragments();
                adoptRestoredFragments();
                initViewPager();
            }
        } else {
            finish();
        }
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    private void initFragments() {
        progressFragment = new TabProgressFragment();
        progressFragment.setData(tabDescriptor, techs, chords, tuning, instrument);
        fragments.add(progressFragment);

        videosFragment = new MyVideosFragment();
        fragments.add(videosFragment);
        videosFragment.setTab(tabDescriptor);
        videosFragment.hideFilterBlock();
        videosFragment.showAddVideoFab();

        // Example: with no chords and three techniques, the pages become progress, videos and
        // techniques, with the techniques page at index 2.
        if (chords.size() > 0) {
            chordsFragment = new MyChordsFragment();
            fragments.add(chordsFragment);
            chordsFragment.setChords(chords, tuning, instrument);
            chordsFragment.hideHeader();
        }

        if (techs.size() > 0) {
            techFragment = new TechniquesTabFragment();
            techFragment.setTechs(techs);
            fragments.add(techFragment);
        }
    }

    private void adoptRestoredFragments() {
        // After recreation, the fragment manager still holds the old pages. instanceof is false
        // for any null entry, so nulls are skipped.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof TabProgressFragment) {
                ((TabProgressFragment) restored).setData(tabDescriptor, techs, chords, tuning, instrument);
                progressFragment = swapIn(progressFragment, (TabProgressFragment) restored);
            } else if (restored instanceof MyVideosFragment) {
                MyVideosFragment videos = (MyVideosFragment) restored;
                videos.setTab(tabDescriptor);
                videos.hideFilterBlock();
                videos.showAddVideoFab();
                videosFragment = swapIn(videosFragment, videos);
            } else if (restored instanceof MyChordsFragment) {
                MyChordsFragment chordsPage = (MyChordsFragment) restored;
                chordsPage.setChords(chords, tuning, instrument);
                chordsPage.hideHeader();
                // A restored chords page is left out of the list when this launch has no chords,
                // because swapIn then finds no built page to replace.
                chordsFragment = swapIn(chordsFragment, chordsPage);
            } else if (restored instanceof TechniquesTabFragment) {
                ((TechniquesTabFragment) restored).setTechs(techs);
                techFragment = swapIn(techFragment, (TechniquesTabFragment) restored);
            }
        }
    }

    /**
     * Puts restored at built's position in the list, so the list agrees with FragmentPagerAdapter,
     * which reuses fragments it finds already attached. Returns restored after a swap; otherwise
     * it returns built unchanged, for example when built is null because that page was not
     * created.
     */
    private <T extends DashboardFragment> T swapIn(T built, T restored) {
        int index = fragments.indexOf(built);
        if (built == null || index < 0) {
            return built;
        }
        fragments.set(index, restored);
        return restored;
    }

    public void swipePagerToPosition(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Returns the adopted instance after recreation, so callers act on the videos page that is
     * actually shown.
     */
    public MyVideosFragment getVideosFragment() {
        return videosFragment;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.view_pager);
        // The limit of 5 exceeds the four pages this list can hold, so no page is destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(5);
        TabProgressPagerAdapter adapter = new TabProgressPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, true);

        // One tab is created per adapter item, so index i here is the same page as
        // fragments.get(i).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(fragments.get(i).getIcon());
        }
    }

    /**
     * Being an inner class, it reads the outer fragments list directly; getItem is called only for
     * positions the fragment manager does not already hold.
     */
    public class TabProgressPagerAdapter extends FragmentPagerAdapter {
        public TabProgressPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }
    }

    /**
     * Call this before starting the activity each time; the values stay in place after the
     * activity finishes.
     */
    public static void initialize(TabDescriptor tab, List<Chord> chords, List<TechniqueDbItem> techs, String tuning, String instrument) {
        TabProgressActivity.chords = chords;
        TabProgressActivity.techs = techs;
        TabProgressActivity.tabDescriptor = tab;
        TabProgressActivity.tuning = tuning;
        TabProgressActivity.instrument = instrument;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_tab_progress_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;

        if(id == android.R.id.home) { // Press the back button in action bar
            finish();
        } else if (id == R.id.my_progress) {
            // Opens the overall progress dashboard, which applies its own tracker check.
            startActivity(new Intent(this, GuitaristProgressActivity.class));
        } else if (id == R.id.send_feedback) {
            new GoogleFormsManagerProgress(this).showForm();
        } else if (id == R.id.why_video) {
            startActivity(new Intent(this, WhyVideoActivity.class));
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.TAB_PROGRESS;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        // No purchase feature is tied to this screen.
        return null;
    }
}
