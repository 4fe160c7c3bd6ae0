package com.raldara.ui.activity.search;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.rest.api.TestServers;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.filter.RatingFilterAdapter;
import com.raldara.ui.view.cell.FilterGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** H2: a word lists the songs that match it; the five-star rating filter narrows them. */
    @Test
    public void aWordListsMatchingSongsAndTheRatingFilterNarrowsThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("com.raldara.intent.extra.SEARCH_TERM", "mara");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        TestServers.await(() -> songs(list).size() == 2);
        assertTrue(songs(list).contains("Amazing Grace"));
        assertTrue(songs(list).contains("Greensleeves"));

        ViewPager pager = activity.findViewById(R.id.tabs_view_pager);
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        ViewGroup filters = activity.findViewById(R.id.scroll_view_content);
        FilterGroupView rating = null;
        for (int i = 0; i < filters.getChildCount(); i++) {
            View child = filters.getChildAt(i);
            if (child instanceof FilterGroupView && ((FilterGroupView) child).getAdapter() instanceof RatingFilterAdapter) {
                rating = (FilterGroupView) child;
            }
        }
        rating.performItemClick(null, 0, 0); // five stars
        pager.setCurrentItem(0); // back to the results, as a swipe does
        TestServers.await(() -> songs(list).size() == 1);
        assertEquals("Amazing Grace", songs(list).get(0));
    }

    private static List<String> songs(RecyclerView list) {
        List<String> result = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView song = list.getChildAt(i).findViewById(R.id.srch_result_list_item_song);
            if (song != null) result.add(song.getText().toString());
        }
        return result;
    }
}
