/*
 * Shows details for one song picked in SearchActivity. The song arrives as a serialized map in the
 * SONG extra and is rebuilt with Song.getSongFromMap; it titles the screen and is handed to a
 * SearchDetailedFragment. A progress bar replaces the fragment container until the fragment calls
 * onDetailedFragmentPrepared. A tab picked inside the fragment is copied and opened through
 * featureManager as either a pro tab or a text tab.
 */
package com.raldara.ui.activity.search;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.Song;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.search.SearchDetailedFragment;
import com.raldara.utils.StringUtils;

import java.util.HashMap;

public class SearchDetailedActivity extends AbsActivity implements SearchDetailedFragment.OnEventDetailedFragmentListener
{
    private ProgressBar mProgressBar;
    private FrameLayout mFragmentView;
    private Song mSong;

    private static String getTitleOfSong(Song song) {

        StringBuilder sb = new StringBuilder();

        // For artist "abba" and song "waterloo", this builds "abba - waterloo" before
        // StringUtils.getCapitalize is applied.
        sb.append(song.getArtistName()).append(" - ").append(song.getSongName());

        return StringUtils.getCapitalize(sb.toString());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        // The unchecked cast relies on SearchActivity putting getSerializableObject's result, a
        // map of this type, under the same key.
        HashMap<TabDescriptor.TabType, Object> song = (HashMap<TabDescriptor.TabType, Object>) getIntent().getSerializableExtra("com.raldara.intent.extra.SONG");
        mSong = Song.getSongFromMap(song);
        String title = getTitleOfSong(mSong);
        setTitle(title);

        setContentView(R.layout.search_result_detailed_layout);

        // After recreation, the FragmentManager restores the fragment under TAG, so this lookup
        // finds it. Adding the fragment only when there is no saved state avoids attaching a
        // second copy.
        SearchDetailedFragment fragment = (SearchDetailedFragment)
                getSupportFragmentManager().findFragmentByTag(SearchDetailedFragment.TAG);
        if (fragment == null)
            fragment = new SearchDetailedFragment();

        if (savedInstanceState == null)
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.search_result_detailed_container, fragment, SearchDetailedFragment.TAG);
            fragmentTransaction.commit();
        }

        // Runs for both a new and a restored fragment, so either one gets the Song rebuilt from
        // this Intent.
        fragment.setSong(mSong);

        mFragmentView = (FrameLayout) findViewById(R.id.search_result_detailed_container);
        mProgressBar = (ProgressBar) findViewById(R.id.search_result_detailed_progress_bar);
        // The container stays hidden, including after recreation, until onDetailedFragmentPrepared
        // swaps the two views.
        mProgressBar.setVisibility(View.VISIBLE);
        mFragmentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void injectActivity(ActivityComponent component) {

    }

    @Override
    public AnalyticNames getAnalyticsScreen()
    {
        return AnalyticNames.SEARCH_RESULT_DETAIL;
    }

    @Override
    public AnalyticNames getPurchaseFeature()
    {
        return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Up button acts like Back, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) super.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetailedFragmentPrepared()
    {
        mProgressBar.setVisibility(View.INVISIBLE);
        mFragmentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(TabDescriptor object)
    {
        Intent intent = new Intent();

        // featureManager receives a copy, so it works on a separate object from the one held by
        // the fragment.
        final TabDescriptor tabDescriptor = new TabDescriptor();
        tabDescriptor.updateDataFromOtherTabDescriptor(object);

        if(tabDescriptor.isPro())
            featureManager.onChooseProTab(this, tabDescriptor, AnalyticNames.SEARCH, -1, intent);
        else
            featureManager.onChooseTextTab(this, tabDescriptor, AnalyticNames.SEARCH, -1, intent);
    }
}
