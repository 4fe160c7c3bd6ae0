/*
 * Checks that the history screen groups previously opened tabs under day headings, newest first.
 * The first test records two tabs through HistoryManager, drains the main looper and builds the
 * activity, then reads the list adapter, whose items mix heading strings and TabDescriptor rows.
 * The second test builds HistoryListAdapter directly from descriptors whose date fields lie today,
 * yesterday and thirty days back. It expects each heading to come just before its tabs. tab()
 * fills only the fields the adapter and headings need.
 */
package com.raldara.ui.activity.history;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.history.HistoryManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.history.HistoryListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** The tabs opened before are listed under today's heading, newest first. */
    @Test
    public void tabsOpenedBeforeAreListedNewestFirst() throws Exception {
        HistoryManager historyManager = new HistoryManager();
        historyManager.addTabInHistory(tab(1007, "Scarborough Fair", 0));
        // The pause keeps the second add at least 5 ms later on the wall clock, so the
        // newest-first order the test checks is unambiguous.
        Thread.sleep(5);
        historyManager.addTabInHistory(tab(1001, "House of the Rising Sun", 0));
        // Runs any work the manager posted, so the activity reads both entries.
        shadowOf(getMainLooper()).idle();

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.history_list_view);

        // One "Today" heading plus two tabs gives 3 items.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Today", list.getAdapter().getItem(0));
        assertEquals(1001, ((TabDescriptor) list.getAdapter().getItem(1)).id);
        assertEquals(1007, ((TabDescriptor) list.getAdapter().getItem(2)).id);
    }

    /** Older tabs go under one heading per day: today, yesterday, then the date. */
    @Test
    public void headingsFollowTheDayATabWasOpened() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Given out of order (old, today, yesterday), so the asserts also check that the adapter
        // sorts newest first.
        HistoryListAdapter adapter = new HistoryListAdapter(context, Arrays.asList(
                tab(1, "old", now - 30 * DateUtils.DAY_IN_MILLIS),
                tab(2, "today", now),
                tab(3, "yesterday", now - DateUtils.DAY_IN_MILLIS)));

        // Three headings, each followed by its one tab, give 6 items.
        assertEquals(6, adapter.getCount());
        assertEquals("Today", adapter.getItem(0));
        assertEquals(2, ((TabDescriptor) adapter.getItem(1)).id);
        assertEquals("Yesterday", adapter.getItem(2));
        assertEquals(3, ((TabDescriptor) adapter.getItem(3)).id);
        // Older days are headed by the formatted date with the year, not a relative word.
        assertEquals(DateUtils.formatDateTime(context, now - 30 * DateUtils.DAY_IN_MILLIS,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR), adapter.getItem(4));
        assertEquals(1, ((TabDescriptor) adapter.getItem(5)).id);
    }

    private static TabDescriptor tab(long id, String name, long date) {
        TabDescriptor tab = new TabDescriptor();
        tab.id = id;
        tab.name = name;
        tab.artist = "The Riverside Band";
        tab.type = TabDescriptor.TabType.CHORDS;
        tab.date = date;
        return tab;
    }
}
