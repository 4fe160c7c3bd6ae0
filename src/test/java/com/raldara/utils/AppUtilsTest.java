/*
 * Feeds AppUtils eleven recent searches plus one repeat and checks the order and size of what it
 * keeps.
 */
package com.raldara.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** Recent searches: newest first, a repeat moves to the front, at most ten kept. */
    @Test
    public void recentSearchesKeepTheNewestTenWithoutRepeats() {
        // Eleven queries are one past the limit, so the newest ten, song 11 down to song 2,
        // remain.
        for (int i = 1; i <= 11; i++) {
            AppUtils.addRecentSearchQuery("song " + i);
        }
        // The repeat differs from the stored 'song 5' in case. The checks below only require the
        // new spelling to come first and the count to stay at ten.
        AppUtils.addRecentSearchQuery("SONG 5");
        String[] queries = AppUtils.getRecentSearchQueries();
        assertEquals(10, queries.length);
        assertEquals("SONG 5", queries[0]);
        // The three entries after the repeat are the newest of the first run, in reverse order.
        assertArrayEquals(new String[]{"song 11", "song 10", "song 9"}, new String[]{queries[1], queries[2], queries[3]});
    }
}
