/*
 * Shows the news list and one item's detail on the same screen by switching which view is visible:
 * an empty view, a RecyclerView, or a scrolling detail body. onCreateView may start a network
 * refresh. If a news id arrived from a push and a refresh is due, it shows a progress dialog and
 * waits for the refresh event on the bus; otherwise it builds the list from the database at once.
 * The fragment is registered on the bus only between onResume and onPause. Links tapped in a
 * detail body are routed by their URI scheme, and onBackPressed goes from the detail view back to
 * the list.
 */
package com.raldara.ui.fragment.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.bus.event.BusEvent;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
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

public class NewsFragment extends AbsFragment {

    private View detailedScrollView;
    private NewsDetailedBodyView webView;

    private RecyclerView recyclerView;
    private NewsListBaseAdapter adapter;
    private View emptyView;

    /**
     * Sorted news rows from the database, with the latest giveaway put in front. The list is
     * replaced each time setUpNewsList runs.
     */
    private List<NewsDbItem> newsList;

    @Inject
    NewsNetworkClient newsNetworkClient;
    @Inject
    TabDataNetworkClient tabDataNetworkClient;


    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_activity_layout, container, false);

        recyclerView = ((RecyclerView) rootView.findViewById(R.id.list_view));
        LinearLayoutManager llm = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(llm);
        webView = (NewsDetailedBodyView) rootView.findViewById(R.id.newsWebView);
        webView.setOnHyperlinkClickListener(linkListener);
        detailedScrollView = rootView.findViewById(R.id.detailedScrollView);
        emptyView = rootView.findViewById(R.id.empty_view);
        newsList = new ArrayList<>();

        // News due for an update are requested here; their refresh event rebuilds the list in
        // onNewsUpdated.
        if (AppUtils.isInternetEnabled(HostApplication.getInstance()) && AppUtils.needUpdateNews()) {
            newsNetworkClient.getAppNews(null, false, false);
        }
        // In the push case the list is not built yet; the refresh event calls setUpNewsList, which
        // then opens the pushed item by its id.
        if (HostApplication.getInstance().getNewsIdFromPush() > 0 && AppUtils.isInternetEnabled(HostApplication.getInstance()) && AppUtils.needUpdateNews()) {
            showProgressDialog();
        } else {
            setUpNewsList();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the subscriber paired with
        // the bus; events posted while the fragment is paused are not delivered to it.
        HostApplication.getInstance().busProvider.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HostApplication.getInstance().busProvider.getEventBus().unregister(this);
    }

    @Subscribe
    public void onNewsUpdated(BusEvent event) {
        UgLogger.logCore("BUS :event=" + event.toString());
        // Any bus event hides the dialog, but the list is rebuilt only for EVENT_NEWS_UPDATED and
        // only after onCreateView has set webView.
        hideProgressDialog();
        if (event.id == BusEvent.EVENT_NEWS_UPDATED && webView != null) {
            setUpNewsList();
        }
    }

    private void setUpNewsList() {
        newsList = NewsDbItem.getNewsSorted();
        // The giveaway is added only when there is at least one regular item, so an empty table
        // shows the empty view even if a giveaway exists.
        if (newsList.size() > 0) {
            NewsDbItem giveaway = HelperFactory.getHelper().getNewsDAO().getLastGiveaway();
            if (giveaway != null) {
                // Index 0 puts the giveaway at the top: sorted [A, B] becomes [G, A, B].
                newsList.add(0, giveaway);
            }
            adapter = new NewsListBaseAdapter(getActivity(), newsList, newsClickCallback);
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            detailedScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            if (HostApplication.getInstance().getNewsIdFromPush() > 0) {
                long newsId = HostApplication.getInstance().getNewsIdFromPush();
                // The id is cleared before the item opens, so a later rebuild, such as from
                // another refresh event, does not open the same item again.
                HostApplication.getInstance().setNewsIdFromPush(0);
                NewsDbItem item = HelperFactory.getHelper().getNewsDAO().getById(newsId);
                if (item != null) {
                    // The callback never reads position, so 0 is passed.
                    newsClickCallback.onClick(0, item);
                }
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            detailedScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private NewsListAdapter.ClickCallback newsClickCallback = new NewsListAdapter.ClickCallback() {
        @Override
        public void onClick(int position, NewsDbItem item) {
            // Opening the detail needs a connection. When offline, a network error dialog is shown
            // and the list stays visible.
            if (AppUtils.isInternetEnabled(getActivity())) {
                webView.setVisibility(View.VISIBLE);
                webView.fillWebViewWithNewsData(item);
                detailedScrollView.setVisibility(View.VISIBLE);
                item.setViewed();
                recyclerView.setVisibility(View.GONE);
            } else {
                Status status = new Status(ServerResponse.createNETWORK());
                status.showDialogMessage(getActivity());
            }
        }
    };

    private void onTabUrlClick(long id, boolean isFree) {
        openTabFromDeep(id, isFree);
    }

    private NewsDetailedBodyView.OnHyperlinkClickListener linkListener = (webView, urlString) -> {
        Uri uri = Uri.parse(urlString);
        // A link without a scheme becomes "", so the equals checks below cannot throw and the link
        // falls through to the ACTION_VIEW branch.
        String deepLinkType = uri.getScheme() == null ? "" : uri.getScheme();
        try {
            if (deepLinkType.equals("texttab") || deepLinkType.equals("protab") || deepLinkType.equals("freeprotab")) {
                long id = Long.parseLong(uri.getAuthority());
                // Only "freeprotab" sets isFree, which later picks the NEWS_FREE analytics name
                // when the tab is pro.
                onTabUrlClick(id, deepLinkType.equals("freeprotab") ? true : false);
            } else if (deepLinkType.equals("rateapp")) {
                AppUtils.openRateApp(getActivity());
            } else if (deepLinkType.equals("showsaythanks")) {
                // This is a case-insensitive substring test on the whole URL. "happy" is checked
                // first, so it wins when both words appear, and a URL with neither word does
                // nothing.
                if (urlString.toLowerCase().contains("happy")) {
                    SteinbergerUtils.showUstinovFace(getActivity(), null, SteinbergerDialog.STEIN.THANKS, true);
                } else if (urlString.toLowerCase().contains("angry")) {
                    SteinbergerUtils.showUstinovFace(getActivity(), null, SteinbergerDialog.STEIN.USER_VOICE, true);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    };

    public boolean onBackPressed() {
        boolean result = false;
        // Returns true when the back press was used to close the detail view; false lets the
        // caller handle it as usual.
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            detailedScrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Clears the shown item so the next detail starts empty.
            webView.clearViewData();
            result = true;
        }
        return result;
    }

    private void openTabFromDeep(long tabId, final boolean isFreeProTab) {
        final String notReplacedLocationName = null;
        tabDataNetworkClient.requestTabDescriptor(tabId, notReplacedLocationName, new TabDataNetworkClient.TabInfoCallback() {
            @Override
            public void onResult(TabDescriptor describer) {
                // A null descriptor is ignored, so nothing opens and no message is shown.
                if (describer != null) {
                    Intent intent = new Intent();
                    if (describer.isPro()) {
                        AnalyticNames openFrom = isFreeProTab ? AnalyticNames.NEWS_FREE : AnalyticNames.NEWS;
                        // featureManager is not declared in this class;
                        // NewsFragment_MembersInjector fills it. It receives the pro/text choice,
                        // the analytics source, -1 and an empty intent.
                        featureManager.onChooseProTab(getActivity(), describer, openFrom, -1, intent);
                    } else {
                        featureManager.onChooseTextTab(getActivity(), describer, AnalyticNames.NEWS, -1, intent);
                    }
                }
            }

            @Override
            public void onError(Status status) {
                status.showDialogMessage(getActivity());
            }
        }, true, true);
    }

}
