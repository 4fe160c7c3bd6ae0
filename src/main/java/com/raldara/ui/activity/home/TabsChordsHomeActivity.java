/*
 * Runs the app's home screen: a five-tab pager, a side drawer of navigation entries, and a search
 * box with live suggestions. onCreate builds the toolbar, then the drawer (whose toggle needs that
 * toolbar), then the tabs and search, then selects the first tab. Tab selection updates tabIndex,
 * resets the double-back timer and manages a "today" icon on the recommended tab, with
 * wasEmptyRecScreen carrying that state into onResume. Typed or picked search text passes through
 * checkSearchRequestAndStartSearch, which checks its length before opening the search screen. Back
 * presses first close the tooltip, cursor, drawer or favorites state, then need two presses within
 * two seconds to exit.
 */
package com.raldara.ui.activity.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenchtose.tooltip.Tooltip;
import com.raldara.analytics.amplitude.AmplitudeHelper;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.appinvites.AppInviteManager;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.recommended.RecommendedTabsManager;
import com.raldara.model.search.IActivityWithSearch;
import com.raldara.model.search.tips.ITipsModelClient;
import com.raldara.model.search.tips.TipsModel;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.AccountAndSettingsActivity;
import com.raldara.ui.activity.guitartools.BrainTunerActivity;
import com.raldara.ui.activity.guitartools.BrainTunerTabletActivity;
import com.raldara.ui.activity.guitartools.ChordsLibraryActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerActivity;
import com.raldara.ui.activity.guitartools.ChromaticTunerTabletActivity;
import com.raldara.ui.activity.guitartools.MetronomeActivity;
import com.raldara.ui.activity.guitartools.MetronomeTabletActivity;
import com.raldara.ui.activity.lesson.LessonsFragmentActivity;
import com.raldara.ui.activity.news.AppNewsActivity;
import com.raldara.ui.activity.pack.PacksActivity;
import com.raldara.ui.activity.rating.SmartFeedbackActivity;
import com.raldara.ui.activity.search.SearchActivity;
import com.raldara.ui.adapter.search.TipListAdapter;
import com.raldara.ui.dialog.collections.FeaturedCollectionDialog;
import com.raldara.ui.dialog.recommended.TodayFreeDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerUtils;
import com.raldara.ui.fragment.collections.CollectionsFragment;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment;
import com.raldara.ui.fragment.guitaristprogress.freemium.FreemiumTrackerFragment;
import com.raldara.ui.fragment.recommended.RecommendedFragment;
import com.raldara.ui.fragment.top.TopHitsFragment;
import com.raldara.ui.view.home.TabsDrawerView;
import com.raldara.ui.view.search.UGTSearchView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.PermissionsHelper;

import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the listener for the search box, the suggestion list, the tips model and
 * the drawer, so each of those sends its callbacks to methods below.
 */
public class TabsChordsHomeActivity extends HomeAppIndexingActivity implements UGTSearchView.BoxListener, AdapterView.OnItemClickListener, ITipsModelClient, IActivityWithSearch, TabsDrawerView.DrawerCallback {

    /**
     * fClasses and titles are parallel arrays: index i gives the fragment class and the title of
     * tab i. The adapter's page count comes from fClasses, while createTabs loops over titles, so
     * both arrays must keep the same length and order as the position constants.
     */
    private static final Class<?>[] fClasses = new Class<?>[]{
            RecommendedFragment.class, CollectionsFragment.class, TopHitsFragment.class, FavoritesTabFragment.class, FreemiumTrackerFragment.class
    };
    private static final int[] titles = new int[]{
            R.string.tab_title_recommended, R.string.tab_title_collections, R.string.tab_title_top_hits, R.string.tab_title_favorites, R.string.tab_title_tracker
    };

    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int sTimeForDoubleBackPressed = 2000;
    /**
     * These are indexes into fClasses and titles; position 2, the top hits tab, has no constant.
     */
    public static final int RECOMMENDED_TAB_POSITION = 0;
    public static final int COLLECTIONS_TAB_POSITION = 1;
    public static final int FAVORITE_TAB_POSITION = 3;
    public static final int TRACKER_TAB_POSITION = 4;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private UGTSearchView searchView;
    private TipsModel tipsModel;
    private TipListAdapter tipsListAdapter;
    private FrameLayout contentFrame;
    private DrawerLayout drawerLayout;
    private TabsDrawerView drawerView;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Last selected tab position; onBackPressed reads it to decide whether the favorites fragment
     * may consume a back press.
     */
    private int tabIndex;
    /**
     * Time in milliseconds of the last counted back press; 0 means none is pending, so the next
     * press only shows the exit toast.
     */
    private long backPressedTime;

    private TabsPageAdapter tabsPageAdapter;



    private Toolbar actionBarToolbar;
    /**
     * True when no rec-today ID existed as tabs were built, so onResume can add the icon once the
     * ID appears.
     */
    private boolean wasEmptyRecScreen = false;

    /**
     * The builder is made once, on the first showTabTooltip call, and reused; tooltipFreeTab holds
     * the tooltip on screen, or null when none is shown.
     */
    private Tooltip.Builder tooltipFreeTabBuilder;
    private Tooltip tooltipFreeTab;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabs_chords_home_layout);
        initToolBar();

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.tabs_view_pager);
        // With five tabs, an offscreen limit of 4 keeps every page alive from any position, so the
        // adapter's cached fragments stay attached.
        viewPager.setOffscreenPageLimit(4);
        searchView = (UGTSearchView) findViewById(R.id.search_view);

        // Must follow initToolBar, because the drawer toggle is built with actionBarToolbar.
        initDrawer();

        tabIndex = RECOMMENDED_TAB_POSITION;
        // Tabs must exist before setCurrentItem below and before any tab listener fires.
        createTabs();
        initSearch();

        viewPager.setCurrentItem(tabIndex);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer's restored open or closed state once the activity
        // has finished creating.
        drawerToggle.syncState();
    }


    private void initToolBar() {

        // the toolbar ontop which is our action bar
        actionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        actionBarToolbar.setTitle("");
        setSupportActionBar(actionBarToolbar);


        // Home-as-up must be enabled so the toggle's icon shows and its clicks reach
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = (TabsDrawerView) findViewById(R.id.left_drawer);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        // A transparent scrim leaves the content undimmed, since onDrawerSlide moves the content
        // aside instead of covering it.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        drawerLayout.setDrawerElevation(getResources().getDimension(R.dimen.mg_padding_micro));
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, actionBarToolbar,
                R.string.tab_title_home, R.string.close
        ) {
            @Override
            public void onDrawerClosed(View view) {
                // Rebuilds the options menu whenever the drawer finishes closing or opening.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Pushes the content by the drawer's visible width: a 300px drawer at offset 0.5
                // moves the content 150px. The drawer is then brought to the front and laid out
                // again so it stays drawn above the moved content.
                contentFrame.setTranslationX(drawerView.getWidth() * slideOffset);
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }

        };
        drawerView.setListener(this);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void initSearch() {
        // searchNetworkClient comes from the superclass; suggestions come back through
        // onResultTipsList.
        tipsModel = new TipsModel(this, this, searchNetworkClient);
        tipsListAdapter = new TipListAdapter(this);
        searchView.setBoxListener(this);
        searchView.setSpaceVisible(false);

        searchView.setDrawerEnabled(true);
        searchView.setMultipleCompleteAdapter(tipsListAdapter);
        searchView.setMultipleCompleteOnItemClickListener(this);
        // Keeps the soft keyboard hidden when the screen opens, even though the search box is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        AmplitudeHelper.addUserInfo(false, productManager);
        drawerView.onResume(drawerLayout);

        searchView.initHomeSearchBox();


        // Logs the visible tab on each resume, not only on tab changes.
        HostApplication.getInstance().analytics.logHomeScreenShow(viewPager.getCurrentItem());

        // show tab today icon when a "rec today" tab became available after an empty recommended screen
        if (RecommendedTabsManager.getRecTodayID() > 0 && wasEmptyRecScreen) {
            // Clearing the flag makes the icon appear only once when the screen goes from no
            // rec-today ID to one.
            wasEmptyRecScreen = false;
            TabLayout.Tab tab = tabLayout.getTabAt(RECOMMENDED_TAB_POSITION);
            TextView tabName = (TextView) tab.getCustomView();
            tabName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tab_indicator_image, 0);
        }

    }

    @Override
    protected void showMarketingSplash() {
        new FeaturedCollectionDialog(this).show();
    }

    @Override
    protected void showRatingSplash() {
        SteinbergerUtils.showUstinovFace(this, null, SteinbergerDialog.STEIN.USER_VOICE);
    }

    @Override
    protected void showNewsFromPush() {
        // do nothing in this tab screen
    }

    protected void createTabs() {
        // Linking the TabLayout to the pager lets it build its tabs from the adapter's page
        // titles, so getTabAt in the loop below works only after setAdapter.
        tabLayout.setupWithViewPager(viewPager, true);
        tabsPageAdapter = new TabsPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabsPageAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleOnTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        trackViewPagerSwipes();

        // A rec-today ID above zero means a today pick is available; the same check appears in
        // onResume and handleOnTabSelected.
        boolean showIcon = RecommendedTabsManager.getRecTodayID() > 0;
        wasEmptyRecScreen = !showIcon;
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            // A custom view replaces the default tab label so a drawable can be attached; its
            // layout root must be a TextView because of the cast below.
            tab.setCustomView(R.layout.tab_title_custom_view);
            TextView tv = (TextView) tab.getCustomView();
            tv.setText(titles[i]);

            // create tab today icon for show to user
            if (i == RECOMMENDED_TAB_POSITION && showIcon) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tab_indicator_image, 0);
            }

        }

    }


    private void trackViewPagerSwipes() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the page where a drag began, or -1 when no drag is being tracked.
            int lastPage = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    lastPage = viewPager.getCurrentItem();
                } else if ((state == ViewPager.SCROLL_STATE_IDLE) && (lastPage != -1) && (lastPage != viewPager.getCurrentItem())) {
                    lastPage = -1;
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: dismiss the tooltip, hide the search cursor, close the
        // drawer, let the favorites fragment consume it, and finally the double-press exit check.
        if ( !hideTooltip() ) {
            if ( searchView.isCursorVisible() ) {
                searchView.hideCursor();
            } else if ( drawerLayout.isDrawerOpen(drawerView) ) {
                drawerLayout.closeDrawer(drawerView, true);
            } else {
                // handle back button inside fragment
                if ((tabIndex == FAVORITE_TAB_POSITION) && (tabsPageAdapter != null)) {
                    // getItem returns the instance cached by the adapter, not a new fragment.
                    FavoritesTabFragment favFragment = (FavoritesTabFragment)tabsPageAdapter.getItem(FAVORITE_TAB_POSITION);
                    if (favFragment.onBackPressed()) {
                        return;
                    }
                }

                // Example: a press at 10000 ms stores 10000; a second at 11500 ms passes 12000 >
                // 11500 and finishes. A second at 12500 ms only shows the toast again and restarts
                // the window.
                if ((backPressedTime + sTimeForDoubleBackPressed) > System.currentTimeMillis()) {
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), R.string.text_for_exit, Toast.LENGTH_SHORT).show();
                }
                backPressedTime = System.currentTimeMillis();
            }
        }
    }


    private void handleOnTabSelected(int newPosition) {
        // The search view's space is visible only while the favorites tab is selected.
        searchView.setSpaceVisible(newPosition == FAVORITE_TAB_POSITION);
        HostApplication.getInstance().analytics.logHomeScreenShow(newPosition);
        // turn off tab today icon when user open recommended screen with tab "rec today"
        if ((newPosition == RECOMMENDED_TAB_POSITION) && (RecommendedTabsManager.getRecTodayID() > 0)) {
            TabLayout.Tab tab = tabLayout.getTabAt(RECOMMENDED_TAB_POSITION);
            TextView tabName = (TextView) tab.getCustomView();
            tabName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The dialog shows on every selection of the recommended tab while a rec-today ID
            // exists, and the icon is removed each time.
            new TodayFreeDialog(this).show();
        }
        // Switching tabs clears backPressedTime, so a back press on the new tab starts a fresh
        // double-press window.
        if (tabIndex != newPosition) {
            backPressedTime = 0;
            tabIndex = newPosition;
        }
    }


    public void showTabTooltip() {
        RecommendedFragment recFr = (RecommendedFragment)tabsPageAdapter.getItem(RECOMMENDED_TAB_POSITION);
        // Returns silently when the fragment or its anchor or root view does not exist yet, for
        // example before it is laid out.
        if ( (recFr == null) || (recFr.getAnchor() == null) || (recFr.getRoot() == null) ) {
            return;
        }
        // The builder keeps the anchor and root views of the fragment seen on the first call;
        // later calls reuse those views.
        if (tooltipFreeTabBuilder == null) {
            View content = (View) LayoutInflater.from(this)
                    .inflate(R.layout.tooltip_text_tab_item, null, false);
            ((TextView) content.findViewById(R.id.toolTipText)).setText(R.string.free_tab_tooltip_text);

            tooltipFreeTabBuilder = new Tooltip.Builder(this)
                    .anchor(recFr.getAnchor(), 3)
                    .content(content)
                    .into(recFr.getRoot())
                    .withTip(new Tooltip.Tip(50,50,getResources().getColor(R.color.main_blue_color)));
        }
        // Each call shows a new tooltip and replaces the stored reference with it.
        tooltipFreeTab = tooltipFreeTabBuilder.show();
    }


    public boolean hideTooltip() {
        // Returning true tells onBackPressed that this press was used to dismiss the tooltip.
        if (tooltipFreeTab != null) {
            tooltipFreeTab.dismiss();
            tooltipFreeTab = null;
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onSearchTyping(UGTSearchView sender, String text) {
        // Each keystroke sends the text to the tips model and rebuilds the list at once; the
        // network suggestions are added later through onResultTipsList.
        tipsModel.sendSearchTitle(text);
        tipsListAdapter.setText(text);
        tipsListAdapter.makeItemsFromAllSources();
    }

    @Override
    public void onHideCursor() {

    }

    @Override
    public void onSearchClick(UGTSearchView sender, String text) {
        checkSearchRequestAndStartSearch(text);
        tipsListAdapter.makeItemsFromAllSources();
    }

    @Override
    public void onResultTipsList(TipsModel tipsModel, List<String> tips) {
        tipsListAdapter.setSuggestionsItems(tips);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TipListAdapter.TipListItem item = tipsListAdapter.getItem(position);
        // Non-advanced items are text suggestions and start a search; advanced items are history
        // entries whose tab is opened directly.
        if (!TipListAdapter.TipListItem.isAdvancedType(item.type)) {
            checkSearchRequestAndStartSearch(((TipListAdapter.TipListItemSuggestion)item).text);
        } else {
            TabDescriptor descriptor = ((TipListAdapter.TipListItemHistory)item).descriptor;
            Intent intent = new Intent();

            // Pro and text tabs go through different feature manager paths, each given the search
            // source, -1 and an empty intent.
            if (descriptor.isPro()) {
                featureManager.onChooseProTab(this, descriptor, AnalyticNames.SEARCH, -1, intent);
            } else {
                featureManager.onChooseTextTab(this, descriptor, AnalyticNames.SEARCH, -1, intent);
            }
        }
    }


    @Override
    public void checkSearchRequestAndStartSearch(String text) {
        boolean error = false;

        // Lowercasing with Locale.US gives the same result on every device locale, for example
        // keeping "I" as "i" under Turkish rules.
        String lcText = text.toLowerCase(java.util.Locale.US);

        int len = lcText.length();

        // Empty input gets the no-term dialog; one or two characters pass only if they match an
        // entry of exceptionWords, ignoring case; three or more always pass. For example, "ab" is
        // rejected unless it is listed.
        if (len == 0) {
            error = true;
            showNoSearchTermDialog();
        } else if (len < 3) {
            boolean exceptionWord = false;
            String[] words = getResources().getStringArray(R.array.exceptionWords);
            for (int i=0; i<words.length; i++) {
                if (lcText.equals(words[i].toLowerCase(java.util.Locale.US))) {
                    exceptionWord = true;
                    break;
                }
            }
            if (!exceptionWord) {
                error = true;
                showShortSearchTermDialog();
            }
        }

        if (!error) {
            // History and the search box keep the text as typed, while the search itself gets the
            // lowercased copy.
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
        Intent intent = new Intent(this, SearchActivity.class);
        // The search screen reads the term from this extra key.
        intent.putExtra("com.raldara.intent.extra.SEARCH_TERM", searchTerm);
        startActivity(intent);
    }

    @Override
    public void onAccountClick() {
        Intent intent = new Intent(this, AccountAndSettingsActivity.class);
        // CLEAR_TOP removes any activities above an existing account screen instance in the task
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onHistoryClick() {
        AppUtils.openHistory(this);
    }

    @Override
    public void onTabPacksClick() {
        Intent intent = new Intent(this, PacksActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNewsClick() {
        Intent intent = new Intent(this, AppNewsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onInviteClick() {
        AppInviteManager.showInvintationDialog(this);
    }

    @Override
    public void onSupportClick() {
        startActivity(new Intent(this, SmartFeedbackActivity.class));
    }

    @Override
    public void onMetronomeButtonClick() {
        // The isTablet resource selects the tablet or phone version of each tool screen.
        Class activityClass = isTablet() ? MetronomeTabletActivity.class : MetronomeActivity.class;
        Intent call = new Intent(this, activityClass);

        // Passes this screen's analytics name so the tool screen can record where it was opened
        // from.
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }

    @Override
    public void onChordsLibraryButtonClick() {
        Intent call = new Intent(this, ChordsLibraryActivity.class);
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }

    @Override
    public void onChromaticTunerButtonClick() {
        // Request code 139 must match the case in onRequestPermissionsResult; the lambda opens the
        // tuner screen.
        PermissionsHelper.requestPermissions(
                new String[]{Manifest.permission.RECORD_AUDIO},
                TabsChordsHomeActivity.this,
                R.string.tuner_permission_dialog,
                R.string.tuner_permission_dialog_2,
                139,
                () -> { onChromaticTunerButtonClickInner(); } );

    }

    private void onChromaticTunerButtonClickInner() {
        Class activityClass = isTablet() ? ChromaticTunerTabletActivity.class : ChromaticTunerActivity.class;
        // getActivity comes from the superclass and is used in place of this, unlike the other
        // launch methods.
        Intent call = new Intent(getActivity(), activityClass);
        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }



    @Override
    public void onBrainTunerButtonClick() {
        Class activityClass = isTablet() ? BrainTunerTabletActivity.class : BrainTunerActivity.class;
        Intent call = new Intent(this, activityClass);

        call.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", getAnalyticsScreen());
        startActivity(call);
    }

    @Override
    public void onLessonsClick() {
        Intent call = new Intent(this, LessonsFragmentActivity.class);
        startActivity(call);
    }

    @Override
    public void onGuitarProgressClick() {
        launchProgress();
    }

    private boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 139: {
                // Only the first result is checked, since RECORD_AUDIO is the only permission
                // requested; a grant goes back through onChromaticTunerButtonClick.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    onChromaticTunerButtonClick();
                }
                break;
            }
        }
    }


    private class TabsPageAdapter extends FragmentPagerAdapter {

        /**
         * Caches one fragment per tab, indexed like fClasses; getCount is this array's length.
         */
        private Fragment[] fragments = new Fragment[fClasses.length];

        public TabsPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds
            // instead of calling getItem, so storing the result keeps the cache pointing at the
            // live instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Creates the fragment through its no-argument constructor only the first time;
                // later calls return the cached instance.
                if (fragments[position] == null) {
                    Fragment fragment = (Fragment) fClasses[position].newInstance();
                    fragments[position] = fragment;
                }
            } catch (Exception e) {
            }
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return HostApplication.getInstance().getString(titles[position]);
        }

    }

    public void requestPremium() {
        // "subs" marks the premium product as a subscription purchase.
        requestPurchase(
                featureManager.getPremiumProduct()
                , "subs"
                , null);
    }

}
