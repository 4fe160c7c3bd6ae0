/*
 * Hosts the home screen: a four-tab bottom bar, a search box with live suggestions, and a side
 * drawer. onCreate builds a BottomNavigationHelper from the parallel sTabIds and sFragments
 * arrays, wires the tab-change callback, and then sets up search and the drawer. The helper's
 * current tab index is shared state that the resume, back-press and layout logic all read. Typed
 * text goes to TipsModel for suggestions, which come back through onResultTipsList into the
 * adapter. A submitted search or a picked suggestion must pass checkSearchRequestAndStartSearch
 * before SearchActivity is launched. A back press is offered in turn to the search cursor, the
 * drawer and the current tab's fragment before the double-press exit.
 */
package com.raldara.ui.activity.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.search.IActivityWithSearch;
import com.raldara.model.search.tips.ITipsModelClient;
import com.raldara.model.search.tips.TipsModel;
import com.raldara.tabs.R;
import com.raldara.ui.activity.search.SearchActivity;
import com.raldara.ui.adapter.search.TipListAdapter;
import com.raldara.ui.dialog.featurerating.RateMaterialDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerUtils;
import com.raldara.ui.fragment.collections.CollectionsFragment;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment;
import com.raldara.ui.fragment.news.NewsFragment;
import com.raldara.ui.fragment.top.TopHitsFragment;
import com.raldara.ui.view.home.TabProDrawerView;
import com.raldara.ui.view.search.UGTSearchView;
import com.raldara.utils.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TpuHomeActivity extends HomeAppIndexingActivity implements UGTSearchView.BoxListener,
        AdapterView.OnItemClickListener, ITipsModelClient, IActivityWithSearch {

    /**
     * Positions in the bottom bar; each index must match the order of sTabIds and sFragments, so
     * position 3 pairs R.id.tab_news with NewsFragment.
     */
    public static final int COLLECTIONS_PAGE_INDEX = 0;
    public static final int FAVORITES_PAGE_INDEX = 1;
    public static final int TOP_PAGE_INDEX = 2;
    public static final int NEWS_PAGE_INDEX = 3;

    private static final List<Integer> sTabIds = Arrays.asList(
            R.id.tab_home,
            R.id.tab_favorites,
            R.id.tab_top_hits,
            R.id.tab_news
    );

    /**
     * Fragment classes in tab order, aligned one-to-one with sTabIds; reordering one array without
     * the other pairs tabs with the wrong fragment.
     */
    private static final Class<?>[] sFragments = {
        CollectionsFragment.class, FavoritesTabFragment.class,
        TopHitsFragment.class, NewsFragment.class };

    private UGTSearchView searchView;
    /**
     * Time in ms of the last back press that reached the exit check; a tab switch resets it to 0.
     */
    private long mBackPressedTime;
    private TipListAdapter mTipsListAdapter;
    private TipsModel mTipsModel;
    private BottomNavigationHelper mBottomNavigationHelper;
    private ViewGroup mHideLayout;
    private AppBarLayout appBarLayout;

    /**
     * Window in ms within which a second back press closes the activity.
     */
    private static final int sTimeForDoubleBackPressed = 2000;// 2 sec

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper reads the injected productManager and marketingManager fields, so they must
        // already be set at this point.
        mBottomNavigationHelper = new BottomNavigationHelper(
                sTabIds, sFragments, sFragments,
                R.xml.bottombar_tabs_tpu, productManager, marketingManager, this);

        setContentView(R.layout.tab_pro_home_layout);

        searchView = (UGTSearchView) findViewById(R.id.search_view);
        mHideLayout = (ViewGroup) findViewById(R.id.hide_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            mBottomNavigationHelper.initFragments(this);
        }

        // On every tab switch this clears the back-press timestamp, so the exit toast must show
        // again. It also adjusts app bar scrolling and updates the search box space.
        mBottomNavigationHelper.setOnTabChangedListener(newPosition -> {
            mBackPressedTime = 0;
            setCoordinatorBehaviourBasedOnTab(newPosition);
            handleOnTabSelected(newPosition);
        });
        mBottomNavigationHelper.createTabs(this);

        initSearch();
        initDrawer(
                (DrawerLayout) findViewById(R.id.drawer_layout),
                (TabProDrawerView) findViewById(R.id.left_drawer),
                (Toolbar) findViewById(R.id.toolbar_actionbar),
                FAVORITES_PAGE_INDEX
        );

        // Applies the scroll flags for the tab the helper starts on, so the initial tab is set up
        // even if no change is reported.
        setCoordinatorBehaviourBasedOnTab(mBottomNavigationHelper.getTabIndex());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Index 1 is the favorites fragment; it gets the first chance to consume a Facebook login
        // result, and the null check covers a fragment not yet created.
        FavoritesTabFragment favFragment = (FavoritesTabFragment) mBottomNavigationHelper.getFragmentItem(this, 1);
        if (favFragment != null) {
            if (favFragment.processFacebookLogin(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    private void initSearch() {
        // This activity is passed as the client, so TipsModel delivers its suggestions back
        // through onResultTipsList.
        mTipsModel = new TipsModel(this, this, searchNetworkClient);
        mTipsListAdapter = new TipListAdapter(this);
        searchView.setBoxListener(this);
        searchView.setSpaceVisible(false);
        searchView.setDrawerEnabled(true);
        searchView.setMultipleCompleteAdapter(mTipsListAdapter);
        searchView.setMultipleCompleteOnItemClickListener(this);
        // Keeps the keyboard closed when the screen opens; onResume later switches the mode to
        // pan.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeDrawer();
        searchView.initHomeSearchBox();
        HostApplication.getInstance().analytics.logHomeScreenShow(mBottomNavigationHelper.getTabIndex());
        // The search box space shows only on the favorites tab with a signed-in user; unlike
        // handleOnTabSelected, this check does not look at the fragment's state.
        if (FAVORITES_PAGE_INDEX == mBottomNavigationHelper.getTabIndex() && AccountUtils.isUserSigned()) {
            searchView.setSpaceVisible(true);
        } else {
            searchView.setSpaceVisible(false);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void showMarketingSplash() {
        marketingManager.showMarketingSplash(this, AnalyticNames.SUDDEN_SPLASH, null, "splash.html");
    }

    @Override
    protected void showRatingSplash() {
        // The rating dialog is shown only when showUstinovFace returns false.
        if (!SteinbergerUtils.showUstinovFace(this, null, SteinbergerDialog.STEIN.USER_VOICE)){
            RateMaterialDialog rateMaterialDialog = new RateMaterialDialog(this);
            rateMaterialDialog.show();
        }
    }

    @Override
    protected void showNewsFromPush() {
        // A positive news id from a push switches to the news tab; an id of 0 or below leaves the
        // current tab.
        if (HostApplication.getInstance().getNewsIdFromPush() > 0) {
            //switch to news
            mBottomNavigationHelper.setCurrentTab(NEWS_PAGE_INDEX);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateDrawer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedDrawer(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (onOptionsItemSelectedDrawer(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The drawer handles the result first; the superclass sees it only when the drawer did not
        // consume it.
        if (!onRequestPermissionsResultDrawer(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Handling order: an active search cursor, then the drawer, then the current tab's
        // fragment, and only then the exit check.
        if (searchView.isCursorVisible()) {
            searchView.hideCursor();
        } else if (!onBackButtonHandledDrawer()) {
            // The favorites fragment at index 1 may consume the press; if it returns true, neither
            // the toast nor the exit happens.
            if (FAVORITES_PAGE_INDEX == mBottomNavigationHelper.getTabIndex()) {
                FavoritesTabFragment favFragment = (FavoritesTabFragment) mBottomNavigationHelper.getFragmentItem(this, 1);
                if (favFragment != null) {
                    if (favFragment.onBackPressed()) {
                        return;
                    }
                }
            }

            // Same check for the news fragment at index 3.
            if (NEWS_PAGE_INDEX == mBottomNavigationHelper.getTabIndex()) {
                NewsFragment newsFragment = (NewsFragment) mBottomNavigationHelper.getFragmentItem(this, 3);
                if (newsFragment != null) {
                    if (newsFragment.onBackPressed()) {
                        return;
                    }
                }
            }

            // First back press shows a toast, a second one within 2000 ms exits
            if (mBackPressedTime + sTimeForDoubleBackPressed > System.currentTimeMillis()) finish();
            else Toast.makeText(getBaseContext(), R.string.text_for_exit, Toast.LENGTH_SHORT).show();
            // The time is recorded after either branch. For example, presses at 10000 and 11500 ms
            // exit because 10000+2000 > 11500, while presses at 10000 and 12500 only show the
            // toast again.
            mBackPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * Favorites with a signed-in user shows the space unless the fragment reports state 5 or 6. A
     * null fragment leaves the visibility unchanged, and any other tab hides the space.
     */
    private void handleOnTabSelected(int newPosition) {

        // If we are in favorite tab show space in search view
        // else we hide space in search view
        if (FAVORITES_PAGE_INDEX == newPosition && AccountUtils.isUserSigned()) {
            FavoritesTabFragment favoritesTabFragment = (FavoritesTabFragment) mBottomNavigationHelper.getFragmentItem(this, 1);
            if (favoritesTabFragment != null) {
                int state = favoritesTabFragment.getState();
                searchView.setSpaceVisible(5 != state &&
                        6 != state);
            }
        } else {
            searchView.setSpaceVisible(false);
        }
    }

    @Override
    public void onSearchTyping(UGTSearchView sender, String text) {
        // Each keystroke requests remote suggestions and rebuilds the list from local sources with
        // the new text; the remote results arrive later through onResultTipsList.
        mTipsModel.sendSearchTitle(text);
        mTipsListAdapter.setText(text);
        mTipsListAdapter.makeItemsFromAllSources();
    }

    @Override
    public void onHideCursor() {
    }

    @Override
    public void onSearchClick(UGTSearchView sender, String text) {
        // Rebuilding the items after the search refreshes the list with the query just added to
        // recent searches.
        checkSearchRequestAndStartSearch(text);
        mTipsListAdapter.makeItemsFromAllSources();
    }

    @Override
    public void onResultTipsList(TipsModel tipsModel, List<String> tips) {
        mTipsListAdapter.setSuggestionsItems(tips);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Non-advanced items are plain suggestions whose text is validated and searched. Advanced
        // items are history entries that open their stored tab directly, as pro or text, through
        // featureManager with position -1.
        TipListAdapter.TipListItem item = mTipsListAdapter.getItem(position);
        if(!TipListAdapter.TipListItem.isAdvancedType(item.type)) {
            checkSearchRequestAndStartSearch(((TipListAdapter.TipListItemSuggestion)item).text);
        } else {
            TabDescriptor descriptor = ((TipListAdapter.TipListItemHistory)item).descriptor;
            Intent intent = new Intent();
            if (descriptor.isPro()) {
                featureManager.onChooseProTab(this,descriptor, AnalyticNames.SEARCH, -1, intent);
            } else {
                featureManager.onChooseTextTab(this,descriptor, AnalyticNames.SEARCH, -1, intent);
            }
        }
    }

    /**
     * Check search request and start searching if request is valid
     * @param text - search query
     */
    @Override
    public void checkSearchRequestAndStartSearch(String text) {
        // Validation uses the lowercase form. Empty text shows the no-term dialog; 1 or 2
        // characters are rejected unless they equal an entry of R.array.exceptionWords, ignoring
        // case; 3 or more always pass. For example, "ab" not in the list shows the short-term
        // dialog, while "ABC" is accepted.
        boolean error = false;
        String lcText = text.toLowerCase(Locale.US);

        int length = lcText.length();
        if (length == 0) {
            error = true;
            showNoSearchTermDialog();
        } else if (length < 3) {
            boolean exceptionWord = false;
            String[] words = getResources().getStringArray(R.array.exceptionWords);
            for (int i = 0; i < words.length; i++) {
                if (lcText.equals(words[i].toLowerCase(Locale.US))) {
                    exceptionWord = true;
                    break;
                }
            }
            if (!exceptionWord) {
                error = true;
                showShortSearchTermDialog();
            }
        }
        // The recent-search list and the search box keep the text as typed, while SearchActivity
        // receives the lowercased term.
        if (!error) {
            AppUtils.addRecentSearchQuery(text);
            searchView.setText(text);
            startSearch(lcText);
        }
    }

    private void showNoSearchTermDialog(){
        DialogManager.showTextDialog(this, this.getString(R.string.srchNoSearchTerm));
    }

    private void showShortSearchTermDialog(){
        DialogManager.showTextDialog(this, this.getString(R.string.srchShortSearchTerm));
    }

    private void startSearch(String searchTerm) {
        HostApplication.getInstance().analytics.logSearch(AnalyticNames.HOME, searchTerm);
        Intent intent = new Intent(this, SearchActivity.class);
        // The extra key is a literal string, so any reader of this intent must use exactly the
        // same key.
        intent.putExtra("com.raldara.intent.extra.SEARCH_TERM", searchTerm);
        startActivity(intent);
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }


    /**
     * On the news tab expands the app bar; sets the scroll flags of the hide layout per tab.
     */
    private void setCoordinatorBehaviourBasedOnTab(int newPosition) {
        // The hide layout must be a direct child of the AppBarLayout, otherwise this cast throws
        // ClassCastException.
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) mHideLayout.getLayoutParams();
        // On the news tab the SCROLL flag is left out, so the hide layout stays in place instead
        // of scrolling away. The bar is also expanded with animation so it is not left collapsed
        // from another tab.
        if (NEWS_PAGE_INDEX == newPosition) {
            appBarLayout.setExpanded(true, true);
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            // Other tabs let the layout scroll off and snap back on any upward scroll;
            // requestLayout makes the new flags take effect.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            appBarLayout.requestLayout();
        }
    }

}
