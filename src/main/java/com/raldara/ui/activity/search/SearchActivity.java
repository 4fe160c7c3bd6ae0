/*
 * Hosts a two-page search screen: page 0 shows results and page 1 holds the advanced filter
 * options. Text typed in the search box goes to TipsModel, and the suggestions it returns through
 * onResultTipsList fill TipListAdapter. Submitting text, picking a suggestion, or switching to
 * page 0 with text in the box all go through checkSearchRequestAndStartSearch, which checks the
 * term and hands a search Intent to the result fragment. Picking a history tip opens that tab
 * through featureManager instead. When the result fragment reports it is ready, the launching
 * Intent's search is replayed, and a tapped result opens SearchDetailedActivity.
 */
package com.raldara.ui.activity.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.constants.SearchConstants;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.Song;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.model.search.tips.ITipsModelClient;
import com.raldara.model.search.tips.TipsModel;
import com.raldara.rest.api.search.SearchNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.search.TipListAdapter;
import com.raldara.ui.fragment.search.SearchAdvancedFragment;
import com.raldara.ui.fragment.search.SearchResultFragment;
import com.raldara.ui.view.search.UGTSearchView;
import com.raldara.utils.AppUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SearchActivity extends AbsActivity implements UGTSearchView.BoxListener, AdapterView.OnItemClickListener, ITipsModelClient, SearchResultFragment.OnEventFragmentListener
{
    private ViewPager       mViewPager;
    private TabLayout       tabLayout;

    private ProgressDialog  progress;

    private SearchResultFragment resultFragment;
    private SearchAdvancedFragment advancedFragment;
    private TabProSearchPageAdapter tabsPageAdapter;
    private UGTSearchView searchView;

    private TipsModel         mTipsModel;
    private TipListAdapter    mTipsListAdapter;

    /**
     * Set to true whenever page 0 is selected through a tab change. From then on, startSearch
     * builds its Intent from the advanced fragment's filters even while page 0 is current. Nothing
     * in this class sets it back to false.
     */
    private boolean                 forceAdvanced = false;

    /**
     * initSearch passes this to TipsModel during onCreate, so it must already be injected by that
     * point.
     */
    @Inject
    SearchNetworkClient searchNetworkClient;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tabs_view_pager);

        initToolBar();

        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.mViewPager = (ViewPager)findViewById(R.id.tabs_view_pager);

        searchView = (UGTSearchView) findViewById(R.id.search_view);

        progress = new ProgressDialog(this);
        progress.setCancelable(false);

        // Runs after searchView is looked up because it registers listeners on it. createTabs runs
        // last because its tab listener reads searchView.
        initSearch();

        createTabs();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On non-tablet layouts the action bar is hidden in landscape and shown again in portrait.
        // Tablets keep it as it is, and nothing happens if there is no support action bar.
        if(!getResources().getBoolean(R.bool.isTablet) && getSupportActionBar() != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.SEARCH_RESULT;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        searchView.initHomeSearchBox();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        searchView.hideSoftInput();
        // mTipsModel is created in onCreate, so it is non-null whenever the activity pauses.
        mTipsModel.stop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        searchView = null;
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    private void createTabs()
    {
        // With autoRefresh set to true, the tabs are rebuilt when the pager's adapter changes.
        // Because of that, the adapter attached later in createTabs still supplies the tab titles.
        tabLayout.setupWithViewPager(mViewPager, true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the results page. Returning to it with non-blank text in the box
                // re-runs the search, now with the advanced filters, because forceAdvanced is set
                // first.
                if (tab.getPosition() == 0) {
                    forceAdvanced = true;
                    if(!TextUtils.isEmpty(searchView.getTrimmedText()))
                        checkSearchRequestAndStartSearch(searchView.getTrimmedText());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Passes this activity so the fragment can call back into onItemClick and
        // onFragmentReadyForStartSearch.
        resultFragment = SearchResultFragment.getInstance(this);
        advancedFragment = new SearchAdvancedFragment();

        tabsPageAdapter = new TabProSearchPageAdapter(getSupportFragmentManager(), resultFragment, advancedFragment);

        mViewPager.setAdapter(tabsPageAdapter);
    }

    private void initToolBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        mActionBarToolbar.setTitle("");

        setSupportActionBar(mActionBarToolbar);
    }

    private void initSearch()
    {
        // The activity is passed both as context and as the ITipsModelClient that receives
        // onResultTipsList.
        mTipsModel = new TipsModel(this, this, searchNetworkClient);
        mTipsListAdapter = new TipListAdapter(this);

        searchView.setBoxListener(this);
        searchView.setMultipleCompleteAdapter(mTipsListAdapter);
        searchView.setMultipleCompleteOnItemClickListener(this);
    }

    @Override
    public void onSearchTyping(UGTSearchView sender, String text)
    {
        // Suggestions for the text come back through onResultTipsList. Meanwhile, the adapter is
        // rebuilt at once with the new text from its other sources.
        mTipsModel.sendSearchTitle(text);
        mTipsListAdapter.setText(text);
        mTipsListAdapter.makeItemsFromAllSources();
    }

    @Override
    public void onSearchClick(UGTSearchView sender, String text)
    {
        checkSearchRequestAndStartSearch(text);
        mTipsListAdapter.makeItemsFromAllSources();
    }

    @Override
    public void onHideCursor(){}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TipListAdapter.TipListItem item = mTipsListAdapter.getItem(position);

        // Items that are not of the advanced type are handled as suggestions carrying plain text.
        // Advanced items are handled as history entries carrying a TabDescriptor.
        if(!TipListAdapter.TipListItem.isAdvancedType(item.type))
        {
            checkSearchRequestAndStartSearch(((TipListAdapter.TipListItemSuggestion) item).text);
        }
        else
        {
            TabDescriptor object = ((TipListAdapter.TipListItemHistory) item).descriptor;

            Intent intent = new Intent();
            // Pro tabs and text tabs take different featureManager routes. Both receive an empty
            // Intent and -1.
            if(object.isPro())
            {
                featureManager.onChooseProTab(this, object, AnalyticNames.SEARCH, -1, intent);
            }
            else
            {
                featureManager.onChooseTextTab(this, object, AnalyticNames.SEARCH, -1, intent);
            }
        }
    }

    private void checkSearchRequestAndStartSearch(String text)
    {
        // The box shows the chosen term even when the checks below reject it.
        searchView.setText(text);

        boolean error = false;
        // Lowercasing with Locale.US keeps the comparison independent of the device locale. The
        // lowercased form is what gets searched and logged, while the recent-query list keeps the
        // original casing.
        String lcText = text.toLowerCase(Locale.US);

        int length = lcText.length();
        // Example: "" shows the no-term dialog, and "abc" (length 3) is searched without further
        // checks. "Ab" (length 2) is searched only if some exceptionWords entry equals "ab"
        // ignoring case; otherwise the short-term dialog appears.
        if (length == 0) {
            error = true;
            showNoSearchTermDialog();
        } else if (length < 3) {
            // Short terms are only allowed when listed as exception words
            boolean exceptionWord = false;
            String[] words = getResources().getStringArray(R.array.exceptionWords);
            for (int i = 0; i < words.length; ++i) {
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

        if (!error) {
            AppUtils.addRecentSearchQuery(text);

            searchView.setText(text);
            startSearch(lcText);
        }
    }

    private void showNoSearchTermDialog() {
        DialogManager.showQuickDialog(this, R.string.search, R.string.srchNoSearchTerm);
    }

    private void showShortSearchTermDialog() {
        DialogManager.showQuickDialog(this, R.string.search, R.string.srchShortSearchTerm);
    }

    private void startSearch(String searchTerm)
    {
        // The analytics event records the lowercased term.
        HostApplication.getInstance().analytics.logSearch(getAnalyticsScreen(), searchTerm);

        Intent intent;
        // On page 0 without forceAdvanced, the Intent carries only the SEARCH_TERM extra. In every
        // other case the advanced fragment builds the Intent, and the pager scrolls back to the
        // results page.
        if (mViewPager.getCurrentItem() == 0 && !forceAdvanced) {
            intent = new Intent();
            intent.putExtra("com.raldara.intent.extra.SEARCH_TERM", searchTerm);
        } else {
            intent = advancedFragment.getSearchIntent(searchTerm);
            mViewPager.setCurrentItem(0, true);
        }

        resultFragment.startSearch(intent);
    }

    @Override
    public void onResultTipsList(TipsModel model, List<String> data)
    {
        // Replaces the suggestion items with the latest list from TipsModel.
        mTipsListAdapter.setSuggestionsItems(data);
    }

    /**
     * Serves the two fragment instances created in createTabs rather than creating new ones.
     * Position 0 is the results page and position 1 is the filters page.
     */
    private class TabProSearchPageAdapter extends FragmentPagerAdapter {

        private SearchResultFragment resultFragment;
        private SearchAdvancedFragment advancedFragment;

        public TabProSearchPageAdapter(FragmentManager fm, SearchResultFragment resFrag, SearchAdvancedFragment advFragment) {
            super(fm);
            this.resultFragment = resFrag;
            this.advancedFragment = advFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            AbsFragment resultFragment = null;
            // getCount caps positions at 2, so the null fallback is never reached through the
            // pager.
            switch(position){
                case(0):
                    resultFragment = this.resultFragment;
                    break;
                case(1):
                    resultFragment = this.advancedFragment;
                    break;
            }
            return resultFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the filter title.
            return (position == 0) ? getString(R.string.ugt_tab_search_result) : getString(R.string.ugt_tab_search_filter);
        }
    }

    @Override
    public void onItemClick(SearchConstants.SearchType searchType, Song currentPositionSong) {
        // SearchDetailedActivity reads this value back and casts it to a HashMap keyed by
        // TabDescriptor.TabType.
        Serializable serializableSong = currentPositionSong.getSerializableObject();

        Intent intent = new Intent(this, SearchDetailedActivity.class);
        intent.putExtra("com.raldara.intent.extra.SEARCH_TYPE", searchType);
        intent.putExtra("com.raldara.intent.extra.SONG", serializableSong);

        startActivity(intent);
    }

    @Override
    public void onFragmentReadyForStartSearch() {
        // Replays the Intent that launched this activity: its search term goes into the box, and
        // the whole Intent goes to the fragment. If the extra is absent, the term is null.
        String mSearchTerm = this.getIntent().getStringExtra("com.raldara.intent.extra.SEARCH_TERM");
        searchView.setText(mSearchTerm);
        resultFragment.startSearch(getIntent());
    }
}
