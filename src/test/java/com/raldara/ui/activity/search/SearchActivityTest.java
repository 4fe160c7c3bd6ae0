/*
 * Robolectric tests of the search screen started with a term. Results are read from the rows the
 * RecyclerView has laid out, and filters are chosen on the pager's second page. Each test then
 * returns to the results and waits for the list to narrow. TestServers.await repeats a condition
 * until it holds, so each step waits for the server-backed list to change before checking it. The
 * helpers start the screen with the search extra, tap a row by its text, and list the song titles
 * shown.
 */
package com.raldara.ui.activity.search;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.rest.api.TestServers;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.ProgressViews;
import com.raldara.ui.adapter.filter.RatingFilterAdapter;
import com.raldara.ui.view.cell.FilterGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** A word lists the songs that match it; the five-star rating filter narrows them. */
    @Test
    public void aWordListsMatchingSongsAndTheRatingFilterNarrowsThem() {
        SearchActivity activity = searchFor("mara");
        RecyclerView list = activity.findViewById(R.id.list_view);
        // The first query is answered asynchronously, so the count is awaited rather than asserted
        // at once.
        TestServers.await(() -> songs(list).size() == 2);
        assertTrue(songs(list).contains("Amazing Grace"));
        assertTrue(songs(list).contains("Greensleeves"));

        ViewPager pager = activity.findViewById(R.id.tabs_view_pager);
        // Page 1 of the pager holds the filter groups.
        pager.setCurrentItem(1);
        // Idling the main looper lets the pager create the filters page before its views are
        // searched.
        shadowOf(getMainLooper()).idle();
        ViewGroup filters = activity.findViewById(R.id.scroll_view_content);
        FilterGroupView rating = null;
        // Several filter groups share the container. The rating group is picked out by its adapter
        // type, and the last match wins.
        for (int i = 0; i < filters.getChildCount(); i++) {
            View child = filters.getChildAt(i);
            if (child instanceof FilterGroupView && ((FilterGroupView) child).getAdapter() instanceof RatingFilterAdapter) {
                rating = (FilterGroupView) child;
            }
        }
        // performItemClick is called with no view, selecting adapter position 0 directly.
        rating.performItemClick(null, 0, 0); // five stars
        pager.setCurrentItem(0); // back to the results, as a swipe does
        // Returning to the results page comes before the narrowed count, so the wait covers the
        // new query that follows.
        TestServers.await(() -> songs(list).size() == 1);
        assertEquals("Amazing Grace", songs(list).get(0));
    }

    /** A part chosen on the Filters tab narrows the results once the Results tab is tapped. */
    @Test
    public void aPartChosenInFiltersNarrowsTheResultsWhenTheResultsTabIsTapped() {
        SearchActivity activity = searchFor("riverside");
        RecyclerView list = activity.findViewById(R.id.list_view);
        // the second page loads at once (the list asks for it twice): the progress dialog shows
        // until the first answer is in, and a moment later the other is too, as a user waits
        TestServers.await(() -> songs(list).size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Half a second more of real time covers the later second answer, so it lands before the
        // filter changes the query.
        long settled = System.currentTimeMillis() + 500;
        TestServers.await(() -> System.currentTimeMillis() > settled);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The tab is selected through the TabLayout, the path a user's tap takes, rather than by
        // setting the pager item directly.
        tabs.getTabAt(1).select(); // the Filters tab, as a tap on it does
        shadowOf(getMainLooper()).idle();
        tap(activity.findViewById(R.id.scroll_view_content), "Part");
        tap(activity.findViewById(R.id.scroll_view_content), "Solo");
        tabs.getTabAt(0).select(); // the Results tab
        // The list must hold exactly this one title, so any leftover row keeps the wait going.
        TestServers.await(() -> songs(list).equals(Collections.singletonList("Scarborough Fair")));
    }

    /** The search screen started with a term, as the home screen's search box starts it. */
    private static SearchActivity searchFor(String term) {
        // The term travels as the string extra the screen is started with, and setup runs create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("com.raldara.intent.extra.SEARCH_TERM", term);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** A tap on the row showing this text: the click goes to its nearest clickable parent. */
    private static void tap(View root, String text) {
        // Takes the first TextView under root whose whole text equals the text; get throws if
        // nothing matches.
        View view = ProgressViews.ofType(root, TextView.class).stream()
                .filter(t -> t.getText().toString().equals(text)).findFirst().get();
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Titles in row order. Children without the song view are skipped.
     */
    private static List<String> songs(RecyclerView list) {
        List<String> result = new ArrayList<>();
        // Nothing lays the list out under Robolectric, so it is measured and laid out in a 1000 by
        // 4000 box to make the adapter bind rows as children. Rows beyond that height are not
        // counted.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView song = list.getChildAt(i).findViewById(R.id.srch_result_list_item_song);
            if (song != null) result.add(song.getText().toString());
        }
        return result;
    }
}
