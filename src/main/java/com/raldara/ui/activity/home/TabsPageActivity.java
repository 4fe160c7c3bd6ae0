/*
 * Hosts the home screen: a bottom navigation bar that switches among five tab fragments, with a
 * search box above them. onCreate builds a BottomNavigationHelper from the tab ids and the phone
 * and tablet fragment lists. It then wires a tab-change listener that resets the back-press timer,
 * reshapes app bar scrolling and toggles video playback. Typed text flows from the search view
 * into TipsModel and TipListAdapter for suggestions, and a chosen term must pass a length check
 * before SearchActivity starts. The helper's current tab index is the shared state most methods
 * read, and permission and activity results are forwarded to the tab fragments that use them.
 */
package com.raldara.ui.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.VideoItemBase;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.appinvites.AppInviteManager;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.search.IActivityWithSearch;
import com.raldara.model.search.tips.ITipsModelClient;
import com.raldara.model.search.tips.TipsModel;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.news.AppNewsActivity;
import com.raldara.ui.activity.search.SearchActivity;
import com.raldara.ui.adapter.search.TipListAdapter;
import com.raldara.ui.dialog.featurerating.RateMaterialDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerUtils;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment;
import com.raldara.ui.fragment.guitaristprogress.TrackerPublicFragment;
import com.raldara.ui.fragment.home.TabsHomeFragment;
import com.raldara.ui.fragment.lesson.SmartphoneLessonTabFragment;
import com.raldara.ui.fragment.lesson.TabletLessonTabFragment;
import com.raldara.ui.fragment.tools.GuitarToolsCompositeFragment;
import com.raldara.ui.fragment.top.TopHitsFragment;
import com.raldara.ui.view.search.UGTSearchView;
import com.raldara.utils.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class TabsPageActivity extends HomeAppIndexingActivity implements UGTSearchView.BoxListener, AdapterView.OnItemClickListener, ITipsModelClient, IActivityWithSearch {

    /**
     * Preference key holding the date of the newest video seen on the last fetch;
     * setNewVideosTabCount compares fetched dates against it to count new videos.
     */
    private static final String PREF_LAST_VIDEO_DATE = "TabsPageActivity.PREF_LAST_VIDEO_DATE";

    /**
     * Tab positions; each must match the index of its id in sTabIds and of its fragment class in
     * both fragment arrays, because the helper's index is used to fetch and cast fragments, for
     * example VIDEO_PAGE_INDEX 4 to TrackerPublicFragment.
     */
    public static final int HOME_PAGE_INDEX = 0;
    private static final int FAVORITES_PAGE_INDEX = 1;
    private static final int GUITAR_TOOLS_INDEX = 2;
    private static final int LESSONS_INDEX = 3;
    private static final int VIDEO_PAGE_INDEX = 4;

    private static final List<Integer> sTabIds = Arrays.asList(
            R.id.tab_home,
            R.id.tab_favorites,
            R.id.tab_tools,
            R.id.tab_lessons,
            R.id.tab_videos
    );

    /**
     * The phone and tablet lists differ only at position 3, where the lesson fragment depends on
     * the device type; the helper receives both lists.
     */
    private static final Class<?>[] sTabletTabsFragments = {
            TabsHomeFragment.class,
            FavoritesTabFragment.class,
            GuitarToolsCompositeFragment.class,
            TabletLessonTabFragment.class,
            TrackerPublicFragment.class,
            TopHitsFragment.class
    };

    private static final Class<?>[] sSmartphoneTabsFragments = {
            TabsHomeFragment.class,
            FavoritesTabFragment.class,
            GuitarToolsCompositeFragment.class,
            SmartphoneLessonTabFragment.class,
            TrackerPublicFragment.class,
            TopHitsFragment.class
    };

    public static final String SHOW_SEARCH_KEYBOARD_EXTRA = "SHOW_SEARCH_KEYBOARD_EXTRA";

    /**
     * Window, in milliseconds, within which a second back press closes the activity.
     */
    private static final int sTimeForDoubleBackPressed = 2000;

    private BottomNavigationHelper mBottomNavigationHelper;

    private UGTSearchView searchView;

    private TipsModel mTipsModel;
    private TipListAdapter mTipsListAdapter;
    private ViewGroup mHideLayout;

    @Inject GuitarProgressNetworkClient guitarProgressNetworkClient;

    /**
     * Time of the last back press not consumed by the search box or the favorites tab; reset to 0
     * on every tab change, so the next press only shows the exit hint.
     */
    private long mBackPressedTime;
    
    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is built first because the tab listener, createTabs and every later lookup of
        // fragments or the tab index go through it.
        mBottomNavigationHelper = new BottomNavigationHelper(sTabIds, sSmartphoneTabsFragments, sTabletTabsFragments, R.xml.bottombar_tabs_ugt, productManager, marketingManager, this);

        setContentView(R.layout.tabs_view_pager_new);

        mHideLayout = (ViewGroup) findViewById(R.id.hide_layout);

        initToolBar();

        searchView = (UGTSearchView) findViewById(R.id.search_view);

        // Fragments are added only on a first start; when the activity is recreated from saved
        // state this step is skipped.
        if (savedInstanceState == null)
            mBottomNavigationHelper.initFragments(this);

        // On each tab switch, a pending back press is forgotten, the app bar and bottom margin are
        // adapted, and video playback is recomputed; the search view's spacer is hidden only on
        // the video tab.
        mBottomNavigationHelper.setOnTabChangedListener(newPosition -> {
            mBackPressedTime = 0;
            setCoordinatorBehaviourBasedOnTab(newPosition);
            setUpVideoFragment(true);
            if (VIDEO_PAGE_INDEX == newPosition)
                searchView.setSpaceVisible(false);
            else
                searchView.setSpaceVisible(true);
        });

        createTabs();
        initSearch();

        // The listener covers later switches; this call sets up the layout for whichever tab is
        // current at start.
        setCoordinatorBehaviourBasedOnTab(mBottomNavigationHelper.getTabIndex());

        if (!AppUtils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Favorites, lessons and videos let the hide layout scroll away with the content and give the
     * container no bottom margin; the other tabs drop SCROLL_FLAG_SCROLL so it stays pinned,
     * expand the app bar with animation and reserve the bottom bar's height. Example: switching to
     * tab 2 (tools) leaves the bar fixed and ends the container bottom_bar_height pixels above the
     * bottom.
     */
    private void setCoordinatorBehaviourBasedOnTab(int newPosition) {
        boolean useScroll = (FAVORITES_PAGE_INDEX == newPosition) || (VIDEO_PAGE_INDEX == newPosition)
                || (LESSONS_INDEX == newPosition);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        AppBarLayout.LayoutParams hideParams = (AppBarLayout.LayoutParams) mHideLayout.getLayoutParams();
        View container = findViewById(android.support.design.R.id.container);
        CoordinatorLayout.LayoutParams containerParams = (CoordinatorLayout.LayoutParams) container.getLayoutParams();

        if (useScroll) {
            hideParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            containerParams.bottomMargin = 0;
        } else {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);
            hideParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);

            containerParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
        }

        // The edited params are set back so the views apply the new flags and margin.
        mHideLayout.setLayoutParams(hideParams);
        container.setLayoutParams(containerParams);

        // On the favorites tab, for a signed-in user when isUGTApp holds, 56dp is reserved to the
        // right of the search view; applyDimension converts it to pixels, e.g. 168 px at density
        // 3.
        if ((FAVORITES_PAGE_INDEX == newPosition) && AccountUtils.isUserSigned() && HostApplication.getInstance().isUGTApp()) {
            lp.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()), 0);
        } else
            lp.setMargins(0, 0, 0, 0);

        searchView.setLayoutParams(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the home fragment reacts to a configuration change; the lookup may return null,
        // which is checked.
        TabsHomeFragment homeFragment = (TabsHomeFragment) mBottomNavigationHelper.getFragmentItem(this, HOME_PAGE_INDEX);
        if (homeFragment != null)
            homeFragment.updateCollections();
    }

    private void initToolBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mActionBarToolbar.setTitle("");
        setSupportActionBar(mActionBarToolbar);
    }

    /**
     * Connects the search view to the suggestion pipeline: typing reaches onSearchTyping,
     * TipsModel answers through onResultTipsList, and taps on adapter rows reach onItemClick.
     */
    private void initSearch() {
        mTipsModel = new TipsModel(this, this, searchNetworkClient);
        mTipsListAdapter = new TipListAdapter(this);
        searchView.setBoxListener(this);

        searchView.setSpaceVisible(true);

        searchView.setMultipleCompleteAdapter(mTipsListAdapter);
        searchView.setMultipleCompleteOnItemClickListener(this);
        // Keeps the soft keyboard hidden when the screen opens and pans the window instead of
        // resizing it when the keyboard shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onResume() {
        super.onResume();

        searchView.initHomeSearchBox();

        HostApplication.getInstance().analytics.logHomeScreenShow(mBottomNavigationHelper.getTabIndex());

        // The extra is cleared before acting, so later resumes with the same intent do not refocus
        // the search box; focus and cursor follow after 500 ms.
        if (getIntent().getBooleanExtra(SHOW_SEARCH_KEYBOARD_EXTRA, false)) {
            getIntent().putExtra(SHOW_SEARCH_KEYBOARD_EXTRA, false);
            new Handler().postDelayed(() -> {
                searchView.setFocusToEditText();
                searchView.showCursor();
            }, 500);
        }
        // Tracker availability is checked again on every resume, so a change in the product state
        // is picked up when the user returns.
        setupTracker();
    }

    private void setupTracker() {
        final boolean hasTracker = productManager.hasTracker();
        mBottomNavigationHelper.setupTracker(hasTracker);
        if (hasTracker) {
            setUpVideoFragment(true);
        }
    }

    @Override
    protected void showMarketingSplash() {
        marketingManager.showMarketingSplash(this, AnalyticNames.SUDDEN_SPLASH, null, "splash.html");
    }

    @Override
    protected void showRatingSplash() {
        // The rating dialog is shown only when the first call returns false.
        if (!SteinbergerUtils.showUstinovFace(this, null, SteinbergerDialog.STEIN.USER_VOICE)) {
            new RateMaterialDialog(this).show();
        }
    }

    @Override
    protected void showNewsFromPush() {
        // Opens the news screen only when a positive news id arrived by push.
        if (HostApplication.getInstance().getNewsIdFromPush()>0) {
            Intent intent = new Intent(this, AppNewsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always stops video playback; onResume and tab switches turn it back on only for
        // the video tab.
        setUpVideoFragment(false);
    }

    protected void createTabs() {
        mBottomNavigationHelper.createTabs(this);
        setNewVideosTabCount();
    }

    /**
     * Fetches videos ordered by date, counts how many at the head of the list are newer than the
     * stored date, then stores the first item's date as the new mark. Example: stored 100 and
     * fetched dates 130, 120, 90 give a count of 2, since the loop stops at 90; the badge shows 2
     * and 130 is saved.
     */
    private void setNewVideosTabCount() {
        guitarProgressNetworkClient.getExploreVideos(0, GuitarProgressNetworkClient.ExploreVideosOrder.Date, new GuitarProgressNetworkClient.VideosExploreCallback() {
            @Override
            public void onReady(List<VideoItemBase> items) {
                // An empty result, like an error, leaves the stored date unchanged.
                if (items == null || items.size() == 0) {
                    return;
                }
                int newVideosCount = 0;
                final long lastVideoDate = AppUtils.getApplicationPreferences().getLong(PREF_LAST_VIDEO_DATE, 0);
                // Counting stops at the first item not newer than the mark, so only a leading run
                // counts; it also stops once the count reaches 10, which the badge caps at 9.
                for (VideoItemBase item : items) {
                    if (item.date > lastVideoDate) {
                        newVideosCount++;
                        if (newVideosCount > 9) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // No badge on the first run, when no date was stored (0), but the date below is
                // still saved so the next fetch has a mark.
                if (newVideosCount > 0 && lastVideoDate != 0) {
                    mBottomNavigationHelper.setBadgeCount(VIDEO_PAGE_INDEX, Math.min(9, newVideosCount));
                }

                // The first item is taken as the newest, relying on the date order requested
                // above.
                final VideoItemBase lastNewItem = items.get(0);
                AppUtils.getApplicationPreferences().edit().putLong(PREF_LAST_VIDEO_DATE, lastNewItem.date).apply();
            }

            @Override
            public void onError(int code, String message) {
            }
        }, true, true);
    }

    /**
     * Back presses are consumed first by the search cursor, then by the favorites fragment;
     * otherwise two presses within 2000 ms close the activity. Example: a press at 10000 ms shows
     * the exit toast; a press at 11500 finishes, since 12000 > 11500, while one at 12500 shows the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        if (searchView.isCursorVisible()) {
            searchView.hideCursor();
        } else {
            if (FAVORITES_PAGE_INDEX == mBottomNavigationHelper.getTabIndex()) {
                FavoritesTabFragment favFragment = (FavoritesTabFragment) mBottomNavigationHelper.getFragmentItem(this, FAVORITES_PAGE_INDEX);
                if (favFragment != null) {
                    if (favFragment.onBackPressed())
                        return;
                }
            }

            if (mBackPressedTime + sTimeForDoubleBackPressed > System.currentTimeMillis()) {
                finish();
            } else {
                Toast.makeText(getBaseContext(), R.string.text_for_exit, Toast.LENGTH_SHORT).show();
            }

            // Recorded after either branch, so each unconsumed press starts a new window.
            mBackPressedTime = System.currentTimeMillis();
        }
    }

    /**
     * Does nothing without the tracker feature; otherwise the video fragment plays only when asked
     * to and its tab is the current one.
     */
    private void setUpVideoFragment(boolean isVisible) {
        if(!productManager.hasTracker()) {
            return;
        }
        TrackerPublicFragment videoFragment = (TrackerPublicFragment) mBottomNavigationHelper.getFragmentItem(this, VIDEO_PAGE_INDEX);
        if (videoFragment != null) {
            videoFragment.setVideoVisibleState(isVisible && (VIDEO_PAGE_INDEX == mBottomNavigationHelper.getTabIndex()));
        }
    }

    @Override
    public void onSearchTyping(UGTSearchView sender, String text) {
        mTipsModel.sendSearchTitle(text);
        mTipsListAdapter.setText(text);

        // The list is rebuilt from the adapter's sources on each keystroke; server tips arrive
        // later through onResultTipsList.
        mTipsListAdapter.makeItemsFromAllSources();
    }

    @Override
    public void onHideCursor() {}

    @Override
    public void onSearchClick(UGTSearchView sender, String text) {
        checkSearchRequestAndStartSearch(text);
        mTipsListAdapter.makeItemsFromAllSources();
    }

    @Override
    public void onResultTipsList(TipsModel tipsModel, List<String> tips) {
        mTipsListAdapter.setSuggestionsItems(tips);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        TipListAdapter.TipListItem item = mTipsListAdapter.getItem(position);
        // Non-advanced rows are suggestion strings and start a search; advanced rows are history
        // entries carrying a TabDescriptor, opened through the feature manager as a pro or a text
        // tab.
        if (!TipListAdapter.TipListItem.isAdvancedType(item.type)) {
            checkSearchRequestAndStartSearch(((TipListAdapter.TipListItemSuggestion) item).text);
        } else {
            TabDescriptor descriptor = ((TipListAdapter.TipListItemHistory) item).descriptor;
            final Intent intent = new Intent();
            if (descriptor.isPro())
                featureManager.onChooseProTab(TabsPageActivity.this, descriptor, AnalyticNames.SEARCH, -1, intent);
            else
                featureManager.onChooseTextTab(TabsPageActivity.this, descriptor, AnalyticNames.SEARCH, -1, intent);
        }
    }

    /**
     * Validates a term before searching: empty text shows one dialog, and one or two characters
     * pass only if they match an entry of R.array.exceptionWords, ignoring case, otherwise another
     * dialog shows. Example: "ab" not in the list fails, "abc" passes. The recent-query list and
     * the search box keep the original text, while the search itself uses the lowercase form.
     */
    @Override
    public void checkSearchRequestAndStartSearch(String text) {
        boolean error = false;
        // Lowercasing with Locale.US makes the result independent of the device language.
        String lcText = text.toLowerCase(Locale.US);
        int length = lcText.length();
        if (length == 0) {
            error = true;
            showNoSearchTermDialog();
        } else if (length < 3) {
            boolean exceptionWord = false;
            String[] words = getResources().getStringArray(R.array.exceptionWords);
            for (int i = 0; i < words.length; i++)
                if (lcText.equals(words[i].toLowerCase(Locale.US))) {
                    exceptionWord = true;
                    break;
                }
            if (!exceptionWord) {
                error = true;
                showShortSearchTermDialog();
            }
        }

        if (!error) {
            AppUtils.addRecentSearchQuery(text);
            searchView.setText(text);
            startSearch(lcText);
        }
    }

    private void showNoSearchTermDialog() {
        DialogManager.showTextDialog(this, getString(R.string.srchNoSearchTerm));
    }

    private void showShortSearchTermDialog() {
        DialogManager.showTextDialog(this, getString(R.string.srchShortSearchTerm));
    }

    private void startSearch(String searchTerm) {
        HostApplication.getInstance().analytics.logSearch(AnalyticNames.HOME, searchTerm);
        final Intent searchIntent = new Intent(this, SearchActivity.class);
        searchIntent.putExtra("com.raldara.intent.extra.SEARCH_TERM", searchTerm);
        startActivity(searchIntent);
    }

    public void invite() {
        AppInviteManager.showInvintationDialog(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // chromatic tuner permission request
            case 139:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GuitarToolsCompositeFragment fragment = (GuitarToolsCompositeFragment) mBottomNavigationHelper.getFragmentItem(this, GUITAR_TOOLS_INDEX);
                    if (fragment != null) {
                        fragment.onChromaticTunerButtonClick();
                    }
                }
                break;
            default:
                break;
        }
        // Every permission result, whatever its code, also goes to the video tab's fragment if it
        // exists.
        final TrackerPublicFragment trackerPublicFragment = (TrackerPublicFragment) mBottomNavigationHelper.getFragmentItem(this, VIDEO_PAGE_INDEX);
        if (trackerPublicFragment != null) {
            trackerPublicFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result goes to both the video and the favorites fragment, regardless of request
        // code.
        final TrackerPublicFragment trackerPublicFragment = (TrackerPublicFragment) mBottomNavigationHelper.getFragmentItem(this, VIDEO_PAGE_INDEX);
        if (trackerPublicFragment != null) {
            trackerPublicFragment.onActivityResult(requestCode, resultCode, data);
        }

        final FavoritesTabFragment favoritesTabFragment = (FavoritesTabFragment) mBottomNavigationHelper.getFragmentItem(this, FAVORITES_PAGE_INDEX);
        if (favoritesTabFragment != null) {
            favoritesTabFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
