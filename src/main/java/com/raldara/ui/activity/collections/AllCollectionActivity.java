/*
 * Shows a paged, endlessly scrolling list of featured songbooks that are fetched through the
 * collections manager. onCreate builds the list and its scroll listener, then requests the page
 * after the one the manager reports as already loaded. The manager answers through
 * onAllCollectionsLoaded with a list and page counts. That callback replaces the adapter's data
 * wholesale and updates currentPage and totalPageCount, which gate further requests from the
 * scroll listener. The activity is subscribed only between resume and pause, and a tap on a row
 * asks the manager to open that songbook.
 */
package com.raldara.ui.activity.collections;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.collections.AllCollectionsAdapter;
import com.raldara.ui.fragment.search.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AllCollectionActivity extends AbsActivity implements CollectionsManager.Listener {

    private RecyclerView recyclerView;
    private AllCollectionsAdapter adapter;
    /**
     * The same list object the adapter holds once onCreate has built it; after that it is cleared
     * and refilled in place, so notifyDataSetChanged sees the new rows.
     */
    private List<FeaturedSongbook> allCollections = new ArrayList<>();

    @Inject
    CollectionsManager collectionsManager;

    /**
     * These are defaults until the manager supplies real counts; currentPage is overwritten in
     * onCreate from the manager's stored page count.
     */
    private int totalPageCount = 1;
    private int currentPage = 0;
    private View progress;

    private AllCollectionsAdapter.ClickCallback callback = new AllCollectionsAdapter.ClickCallback() {
        @Override
        public void onClick(FeaturedSongbook item, View view) {
            collectionsManager.openPackAllCollections(item, AnalyticNames.COLLECTIONS, AllCollectionActivity.this, view);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_collections_activity_layout);
        initToolbar();

        progress = findViewById(R.id.progress);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Pages count from 1 here. With currentPage 2 of totalPageCount 5, page 3 is
                // requested and the spinner shown; at 5 of 5 nothing is requested and the spinner
                // is hidden. The listener's own page argument is not used.
                if (currentPage < totalPageCount) {
                    collectionsManager.loadAllCollections(currentPage + 1);
                    progress.setVisibility(View.VISIBLE);
                } else {
                    progress.setVisibility(View.GONE);
                }
            }
        };

        allCollections = new ArrayList<>();
        adapter = new AllCollectionsAdapter(allCollections, callback);

        recyclerView = (RecyclerView) findViewById(R.id.collectionRecyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
        recyclerView.setAdapter(adapter);

        // Starts from the manager's stored count, so reopening the screen asks for the next page
        // not yet loaded rather than for page 1.
        currentPage = collectionsManager.getLoadedPageCount();

        collectionsManager.loadAllCollections(currentPage + 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // adapter is assigned in onCreate, so this holds once onCreate has run; subscribing is
        // what lets onAllCollectionsLoaded reach this activity.
        if (adapter != null) {
            collectionsManager.subscribe(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        collectionsManager.unSubscribe(this);
    }

    private void initToolbar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.all_collections_activity_title);
        }
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.ALL_COLLECTIONS;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void onLoaded(List<FeaturedSongbook> fundedProjects, long time) {

    }

    @Override
    public void onAllCollectionsLoaded(List<FeaturedSongbook> allCollections, int loadedPageCount, int pagesCount) {
        totalPageCount = pagesCount;
        currentPage = loadedPageCount;
        // Writing the count back to the manager lets a later instance of this activity resume from
        // it in onCreate.
        collectionsManager.setLoadedPageCount(loadedPageCount);
        this.allCollections.clear();
        this.allCollections.addAll(allCollections);
        adapter.notifyDataSetChanged();
        // An empty list with pages still to come keeps the spinner and hides the list, e.g. size 0
        // with currentPage 1 of 3. An empty list on the last page shows the empty list instead.
        if (this.allCollections.size() <= 0 && currentPage < totalPageCount) {
            recyclerView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        activityComponent.inject(this);
    }
}
