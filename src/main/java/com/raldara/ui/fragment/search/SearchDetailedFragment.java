/*
 * Shows the tab descriptors of one Song as a vertical list and reports taps and readiness to the
 * host activity. The host must implement OnEventDetailedFragmentListener, because onCreate casts
 * the activity to it. onCreate also starts a loader whose completion is passed on as
 * onDetailedFragmentPrepared. The song can be stored with setSong before the view exists, and
 * onCreateView or onResume then builds the adapter. It can also be pushed with refreshView once
 * the view exists. A tapped row's adapter item is cast to TabDescriptor and handed to the host's
 * onItemClick.
 */
package com.raldara.ui.fragment.search;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.Song;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.search.detailed.SearchDetailedFragmentLoader;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.search.TabListSectionAdapter;

public class SearchDetailedFragment extends AbsFragment implements AdapterView.OnItemClickListener{

    public static final String TAG = SearchDetailedFragment.class.getSimpleName();

    /**
     * Callbacks into the host: onItemClick receives the tapped descriptor, and
     * onDetailedFragmentPrepared fires once the loader delivers its result.
     */
    public interface OnEventDetailedFragmentListener{
        void onItemClick(TabDescriptor tabDescriptor);

        void onDetailedFragmentPrepared();
    }

    /**
     * Loader ids are scoped to this fragment's LoaderManager, so this value only has to be unique
     * among this fragment's loaders.
     */
    private static final int SEARCH_DETAILED_LOADER_ID = 2;

    private RecyclerView mTabListView;
    private TabListSectionAdapter mTabListAdapter;
    private OnEventDetailedFragmentListener mFragmentListener;

    private Activity mActivity;
    private Song mSong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Throws ClassCastException at creation if the host activity does not implement the
        // listener interface.
        mFragmentListener = (OnEventDetailedFragmentListener)mActivity;
        LoaderManager loaderManager = getLoaderManager();
        // initLoader reuses an existing loader with the same id instead of creating a new one, so
        // recreating the fragment does not restart the load.
        loaderManager.initLoader(SEARCH_DETAILED_LOADER_ID, savedInstanceState, new SearchDetailedLoaderCallbacks());
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTabListView = (RecyclerView) inflater.inflate(R.layout.simple_recycler_view_layout, container, false);
        mTabListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring itself.
        mTabListView.setHasFixedSize(true);

        // Builds the adapter now if setSong ran before the view existed; with a null song the list
        // stays empty until refreshView gets a song.
        refreshView(mSong);
        return mTabListView;
    }

    /**
     * Replaces the adapter with one built for the given song; mTabListView is dereferenced, so a
     * non-null song may only be passed after onCreateView has run, and a null song just clears the
     * stored song and leaves the current adapter in place.
     */
    public void refreshView(Song song){
        mSong = song;
        if(mSong != null){
            mTabListAdapter = new TabListSectionAdapter(mActivity, mSong, productManager);
            mTabListAdapter.setOnClickListener(new SearchResultFragment.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    // Assumes every clickable item in the adapter is a TabDescriptor.
                    TabDescriptor tabDescriptor = (TabDescriptor) mTabListAdapter.getItem(position);
                    mFragmentListener.onItemClick(tabDescriptor);
                }
            });
            mTabListView.setAdapter(mTabListAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSong != null) {
            // Builds the adapter if none exists yet, otherwise hands the current song back to it
            // each time the fragment resumes.
            if (mTabListAdapter == null) {
                refreshView(mSong);
            } else {
                mTabListAdapter.setSong(mSong);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only stores the song without touching any views, which makes it the way to supply a song
     * before onCreateView.
     */
    public void setSong(Song song){
        mSong = song;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
        TabDescriptor tabDescriptor = (TabDescriptor) mTabListAdapter.getItem(position);
        mFragmentListener.onItemClick(tabDescriptor);
    }

    private class SearchDetailedLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean>{

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            // Any id other than SEARCH_DETAILED_LOADER_ID yields a null loader.
            Loader<Boolean> loader = null;
            if(id == SEARCH_DETAILED_LOADER_ID){
                loader = new SearchDetailedFragmentLoader(getActivity());
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            // The Boolean result is ignored; only the arrival of a result is reported.
            mFragmentListener.onDetailedFragmentPrepared();
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    }
}
