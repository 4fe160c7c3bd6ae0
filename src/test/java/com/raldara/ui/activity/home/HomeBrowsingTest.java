/*
 * Exercises the home screen's four bottom-bar pages against the test servers. Each test starts a
 * fresh home activity, selects a tab through the BottomBar, and finds the page's fragment by its
 * "HOME_TAG_" + position tag. It then waits through TestServers.await until the page's
 * RecyclerView has rows. firstRow() forces a measure and layout so the rows exist as child views
 * before they are read or clicked. Clicks either start an activity, which is captured from the
 * shadow and built by hand, or change views inside the same page.
 */
package com.raldara.ui.activity.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.TestServers;
import com.raldara.tabs.R;
import com.raldara.ui.activity.collections.CollectionDetailedActivity;
import com.raldara.ui.fragment.collections.CollectionsFragment;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment;
import com.raldara.ui.fragment.news.NewsFragment;
import com.raldara.ui.fragment.top.TopHitsFragment;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeBrowsingTest {

    /**
     * Rebuilt before every test, so no test sees a page that another test changed.
     */
    private ActivityController<TpuHomeActivity> controller;
    private TpuHomeActivity home;

    @Before
    public void startHome() {
        controller = Robolectric.buildActivity(TpuHomeActivity.class).setup();
        home = controller.get();
    }

    /** Paused, the news page leaves the app-wide bus: a later test's news event must not reach it. */
    @After
    public void leaveHome() {
        controller.pause();
    }

    /** The bottom bar's four tabs each show their own screen and hide the others. */
    @Test
    public void eachBottomTabShowsItsScreen() {
        // The order matches the tab positions and the tags HOME_TAG_0 to HOME_TAG_3.
        Class<?>[] screens = {CollectionsFragment.class, FavoritesTabFragment.class, TopHitsFragment.class, NewsFragment.class};
        BottomBar bar = home.findViewById(R.id.bottomBar);
        assertEquals(4, bar.getTabCount());
        for (int tab = 0; tab < 4; tab++) {
            select(tab);
            for (int i = 0; i < 4; i++) {
                Fragment f = fragment(i);
                assertEquals(screens[i], f.getClass());
                // All four fragments stay added after every selection; only the selected one is
                // not hidden.
                assertEquals(i == tab, !f.isHidden());
            }
        }
    }

    /** The collections come from the server; a collection opens with its tabs. */
    @Test
    public void aCollectionOpensWithItsTabs() {
        // The collections page is the starting tab, so its view exists without a select.
        RecyclerView collections = fragment(0).getView().findViewById(R.id.collectionRecyclerView);
        TestServers.await(() -> collections.getAdapter() != null && collections.getAdapter().getItemCount() > 0);
        // Lays the list out so its rows exist as children before the scan below.
        firstRow(collections);
        View row = null;
        // Scanning from last to first leaves row set to the lowest-placed child that has a title
        // view; children without one are skipped, and if none has one, row stays null and the
        // click throws.
        for (int i = collections.getChildCount() - 1; i >= 0; i--) {
            if (collections.getChildAt(i).findViewById(R.id.title) != null) row = collections.getChildAt(i);
        }
        row.performClick();

        Intent opened;
        // Other activities started first are skipped; if the detail screen never started, the null
        // intent makes the loop throw.
        do {
            opened = shadowOf(home).getNextStartedActivity();
        } while (!CollectionDetailedActivity.class.getName().equals(opened.getComponent().getClassName()));
        // Built from the captured intent, so the detail screen gets the collection's extras.
        CollectionDetailedActivity detail = Robolectric.buildActivity(CollectionDetailedActivity.class, opened).setup().get();
        RecyclerView tabs = detail.findViewById(R.id.listView);
        TestServers.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() > 0);
        assertFalse(((TextView) detail.findViewById(R.id.title)).getText().toString().isEmpty());
    }

    /** Top hits lists the server's most played pro tabs. */
    @Test
    public void topHitsListsProTabs() {
        select(2);
        RecyclerView list = fragment(2).getView().findViewById(R.id.list_view);
        TestServers.await(() -> list.getAdapter().getItemCount() > 0);
        TextView song = firstRow(list).findViewById(R.id.tabsListViewTopItemSong);
        TextView type = firstRow(list).findViewById(R.id.badgeType);
        assertEquals("House Of The Rising Sun", song.getText().toString());
        // The badge shows the short Tab Pro type text in upper case.
        assertEquals(TabDescriptor.getTypeText(TabDescriptor.TabType.TAB_PRO, TabDescriptor.TypeTextOption.SHORT).toUpperCase(),
                type.getText().toString());
    }

    /** The news come from the server; an item shows its body. */
    @Test
    public void aNewsItemShowsItsBody() {
        select(3);
        View root = fragment(3).getView();
        RecyclerView list = root.findViewById(R.id.list_view);
        TestServers.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        firstRow(list).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.detailedScrollView).getVisibility());
        // Opening an item swaps the list for the detail scroll view within the same fragment.
        assertEquals(View.GONE, list.getVisibility());
        WebView body = root.findViewById(R.id.newsWebView);
        // Reads the last loadDataWithBaseURL call the shadow recorded, so the body must have been
        // loaded as an HTML string.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>"));
    }

    private void select(int tab) {
        ((BottomBar) home.findViewById(R.id.bottomBar)).selectTabAtPosition(tab);
        // Drains the main looper so the fragment show and hide transactions run before the
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    private Fragment fragment(int position) {
        // Returns null for a position whose page has not been added.
        return home.getSupportFragmentManager().findFragmentByTag("HOME_TAG_" + position);
    }

    private static View firstRow(RecyclerView list) {
        // measure(0, 0) passes an unspecified size and layout gives 1000 by 4000 pixels; only the
        // first child is returned, null when the list is empty.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(0);
    }
}
