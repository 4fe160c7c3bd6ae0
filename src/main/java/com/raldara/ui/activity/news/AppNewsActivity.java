/*
 * Shows stored news items as a list and opens one item at a time in a detail pane, switching
 * visibility between the list, the detail views and an empty placeholder. onCreate either builds
 * the list at once or waits behind a progress dialog for a bus event. It waits only when a pushed
 * news id is pending, internet is on and news needs updating, and onNewsUpdated then builds the
 * list. setUpNewsList also uses up the pushed id and opens that item through the same click
 * callback the adapter uses. Links tapped inside the detail view are routed by URI scheme to tab
 * opening, rating, feedback dialogs or an external viewer.
 */
package com.raldara.ui.activity.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.bus.event.BusEvent;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewsDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.news.NewsNetworkClient;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.news.NewsListAdapter;
import com.raldara.ui.adapter.news.NewsListBaseAdapter;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerUtils;
import com.raldara.ui.view.news.NewsDetailedBodyView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AppNewsActivity  extends AbsActivity {

    /**
     * Set by the members injector; used only to fetch a tab descriptor when a tab deep link is
     * tapped.
     */
    @Inject
    TabDataNetworkClient tabDataNetworkClient;

    @Inject
    NewsNetworkClient newsNetworkClient;

    private RecyclerView recyclerView;
    private NewsDetailedBodyView webView;
    private View emptyView;
    private View detailedScrollView;
    /**
     * Replaced on each setUpNewsList call; starts as an empty list so the field is not null before
     * the first build.
     */
    private List<NewsDbItem> newsList;

    private NewsListBaseAdapter adapter;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_layout);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        webView = (NewsDetailedBodyView) findViewById(R.id.newsWebView);
        webView.setOnHyperlinkClickListener(linkListener);

        detailedScrollView = findViewById(R.id.detailedScrollView);
        emptyView = findViewById(R.id.empty_view);

        newsList = new ArrayList<>();

        // A pending pushed id with internet on may need fresh news first; in every other case the
        // list is built straight from the database. Example: pushed id 42, online and
        // needUpdateNews true gives a progress dialog and no list until a bus event with id 1
        // arrives.
        if (HostApplication.getInstance().getNewsIdFromPush() > 0 && AppUtils.isInternetEnabled(HostApplication.getInstance())) {
            if (AppUtils.needUpdateNews()) {
                // No list is built here; onNewsUpdated hides this dialog and calls setUpNewsList
                // once the update event is posted.
                showProgressDialog();

            } else {
                setUpNewsList();
            }
        } else {
            setUpNewsList();
        }
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.NEWS;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.NEWS;
    }

    /**
     * Routes by scheme; a null scheme becomes empty and so falls through to the generic
     * ACTION_VIEW branch.
     */
    private NewsDetailedBodyView.OnHyperlinkClickListener linkListener = new NewsDetailedBodyView.OnHyperlinkClickListener() {
        @Override
        public void onHyperlinkClick(NewsDetailedBodyView sender, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme() == null ? "" : uri.getScheme();
            try {
                if (scheme.equals("texttab") || scheme.equals("protab") || scheme.equals("freeprotab")) { // tab deep link
                    final long tabId = Long.parseLong(uri.getAuthority());
                    onTabUrlClick(tabId, scheme.equals("freeprotab"));
                } else if (scheme.equals("rateapp")) {
                    AppUtils.openRateApp(AppNewsActivity.this);
                } else if (scheme.equals("showsaythanks")) {
                    // Matching is case-insensitive on the whole URL; a showsaythanks link
                    // containing neither word does nothing.
                    if (url.toLowerCase().contains("happy")) {
                        SteinbergerUtils.showUstinovFace(AppNewsActivity.this, null, SteinbergerDialog.STEIN.THANKS, true);
                    } else if (url.toLowerCase().contains("angry")) {
                        SteinbergerUtils.showUstinovFace(AppNewsActivity.this, null, SteinbergerDialog.STEIN.USER_VOICE, true);
                    }
                } else {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } catch (final ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by the adapter and by the pushed-news path in setUpNewsList; the detail pane opens
     * only with internet, otherwise a network-error dialog appears and the list stays shown.
     */
    private NewsListAdapter.ClickCallback newsClickCallback = new NewsListAdapter.ClickCallback() {

        @Override
        public void onClick(int position, NewsDbItem newsItem) {
            if (AppUtils.isInternetEnabled(AppNewsActivity.this)) {
                webView.setVisibility(View.VISIBLE);
                webView.fillWebViewWithNewsData(newsItem);
                detailedScrollView.setVisibility(View.VISIBLE);
                // Marks the item viewed as it opens, which also covers a pushed item opened
                // without a tap.
                newsItem.setViewed();
                recyclerView.setVisibility(View.GONE);
            } else {
                (new Status(ServerResponse.createNETWORK())).showDialogMessage(AppNewsActivity.this);
            }
        }
    };

    /**
     * Receives events only between onResume and onPause, while this activity is registered on the
     * bus.
     */
    @Subscribe
    public void onNewsUpdated(BusEvent event) {

        UgLogger.logCore("BUS :event=" + event.toString());

        // Hidden for any event id, so the dialog shown in onCreate does not stay up once an event
        // arrives.
        hideProgressDialog();

        // Only event id 1 rebuilds the list; other ids just close the dialog.
        switch (event.id) {
            case 1: { // news updated
                if(webView != null){
                    setUpNewsList();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so the bus does not deliver to this activity while
        // it is paused.
        HostApplication.getInstance().busProvider.getEventBus().register(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        HostApplication.getInstance().busProvider.getEventBus().unregister(this);
    }

    /**
     * Rebuilds the adapter from the database on each call and resets visibility to list mode,
     * closing any open detail view.
     */
    private void setUpNewsList() {

        newsList = NewsDbItem.getNewsSorted();

        // The giveaway item is only looked up when regular news exists, so an empty sorted list
        // shows the empty view even if a giveaway is stored.
        if (newsList.size() > 0) {
            //find last giveaway news. Add it to news list if exists
            NewsDbItem giveaway = HelperFactory.getHelper().getNewsDAO().getLastGiveaway();
            if (giveaway != null) {
                // Inserted first so the giveaway sits above the sorted news.
                newsList.add(0, giveaway);
            }

            adapter = new NewsListBaseAdapter(AppNewsActivity.this, newsList, newsClickCallback);

            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            detailedScrollView.setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            
            if (HostApplication.getInstance().getNewsIdFromPush() > 0) {
                //Open news from out of the application
                long idToOpen = HostApplication.getInstance().getNewsIdFromPush();
                // Cleared before the lookup so later rebuilds, e.g. after another update event, do
                // not reopen the same item; an id with no stored row is dropped without notice.
                HostApplication.getInstance().setNewsIdFromPush(0);
                NewsDbItem news = HelperFactory.getHelper().getNewsDAO().getById(idToOpen);
                if (news != null) {
                    // Goes through the click callback, so opening still needs internet; position
                    // is passed as 0.
                    newsClickCallback.onClick(0, news);
                }
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            detailedScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void onTabUrlClick(final long tabId, final boolean isFreeTab) {
        openTabFromDeep(tabId, isFreeTab);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Calls the superclass back handling directly, skipping the detail-closing step in this
        // class's onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail item and returns to the list; only from the list does
        // it reach the superclass handling.
        if(webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            detailedScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Drops the shown item's content once the detail pane is hidden.
            webView.clearViewData();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the tab descriptor asynchronously and hands it to the feature manager from the base
     * class; a null descriptor is ignored and a failure shows the status dialog.
     */
    private void openTabFromDeep(final long tabId, final boolean isFreeTab) {
        tabDataNetworkClient.requestTabDescriptor(tabId, null, new TabDataNetworkClient.TabInfoCallback() {
            @Override
            public void onResult(TabDescriptor descriptor) {
                if (descriptor != null) {
                    final Intent intent = new Intent();
                    if (descriptor.isPro()) {
                        // Pro tabs record NEWS_FREE when reached through a freeprotab link and
                        // NEWS otherwise; text tabs always record NEWS.
                        featureManager.onChooseProTab(AppNewsActivity.this, descriptor, isFreeTab ? AnalyticNames.NEWS_FREE : AnalyticNames.NEWS, -1, intent);
                    } else {
                        featureManager.onChooseTextTab(AppNewsActivity.this, descriptor, AnalyticNames.NEWS, -1, intent);
                    }
                }
            }

            @Override
            public void onError(Status status) {
                status.showDialogMessage(AppNewsActivity.this);
            }
        }, true, true);
    }

}
