/*
 * Shows featured songbooks as a carousel that advances on its own and can be swiped almost without
 * end. The list constructor builds one CollectionItem per songbook up front. The inner adapter
 * maps every pager position back onto that list by remainder, and builds an extra card only when
 * the cached one is already attached. onResume installs a fresh adapter and schedules a page
 * advance; onPause cancels it, so the host calls them with its own lifecycle.
 */
package com.raldara.ui.view.collection;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.ui.adapter.collections.CollectionsFragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectionsViewPager extends ViewPager {

    private List<FeaturedSongbook> featuredSongbooks = new ArrayList<>();
    private Handler uiHandler = new Handler();
    private List<CollectionItem> items = new ArrayList<>();
    private CollectionsFragmentListAdapter.ClickCallback callback;

    /**
     * Leaves the list empty and the callback null, so onResume here only cancels a pending
     * advance.
     */
    public CollectionsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionsViewPager(Context context, List<FeaturedSongbook> featuredSongbooks,
                                CollectionsFragmentListAdapter.ClickCallback callback) {
        super(context);
        this.callback = callback;
        this.featuredSongbooks = featuredSongbooks;
        for (FeaturedSongbook featuredSongbook : featuredSongbooks) {
            items.add(new CollectionItem(context, featuredSongbook, callback));
        }

        // Field initializers, including switchRunnable declared further down, run before this
        // body, so the runnable exists when onResume posts it.
        onResume();
    }

    public void onResume() {
        if (featuredSongbooks.size() > 0) {
            Adapter adapter = new Adapter(featuredSongbooks);
            setAdapter(adapter);
            // 3000 ms later the runnable moves the pager one page forward.
            uiHandler.postDelayed(switchRunnable, 3000);
        } else {
            uiHandler.removeCallbacks(switchRunnable);
        }
    }

    public void onPause() {
        uiHandler.removeCallbacks(switchRunnable);
    }

    private Runnable switchRunnable = () -> {
        try {
            setCurrentItem(getCurrentItem() + 1, true);
        } catch (Exception ignore) {
        }
    };

    public class Adapter extends PagerAdapter {
        private List<FeaturedSongbook> songbooks;

        public Adapter(List<FeaturedSongbook> songbooks) {
            this.songbooks = songbooks;
        }

        @Override
        public int getCount() {
            // A near-unbounded count lets the user keep swiping; instantiateItem folds each
            // position onto the real list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CollectionItem instantiateItem(ViewGroup pager, int position) {
            // With 3 songbooks, position 7 gives index 1. When two live positions share an index,
            // as a single songbook does at positions 0 and 1, the cached card already has a
            // parent, so a new card is built.
            int index = position % songbooks.size();
            CollectionItem item = items.get(index);
            if (item.getParent() != null) {
                item = new CollectionItem(pager.getContext(), songbooks.get(index), callback);
            }
            pager.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup pager, int position, Object view) {
            // Removing the view detaches it, so its cached card can be reused when its index comes
            // round again.
            pager.removeView((View) view);
        }

    }
}
