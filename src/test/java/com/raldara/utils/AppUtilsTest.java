package com.raldara.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** Recent searches: newest first, a repeat moves to the front, at most ten kept. */
    @Test
    public void recentSearchesKeepTheNewestTenWithoutRepeats() {
        for (int i = 1; i <= 11; i++) {
            AppUtils.addRecentSearchQuery("song " + i);
        }
        AppUtils.addRecentSearchQuery("SONG 5");
        String[] queries = AppUtils.getRecentSearchQueries();
        assertEquals(10, queries.length);
        assertEquals("SONG 5", queries[0]);
        assertArrayEquals(new String[]{"song 11", "song 10", "song 9"}, new String[]{queries[1], queries[2], queries[3]});
    }

    /** The server clock (seconds) is what expiry checks see, whatever this device's clock says. */
    @Test
    public void serverCalendarFollowsTheServerClock() {
        long serverSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(3);
        AppUtils.setUgServerTime(serverSeconds);
        long diff = AppUtils.getUgServerCalendar().getTimeInMillis() - TimeUnit.SECONDS.toMillis(serverSeconds);
        assertTrue(Math.abs(diff) < TimeUnit.SECONDS.toMillis(5));
    }
}
