/*
 * Shows the user's playlists in a vertical RecyclerView and reloads them from the sync manager on
 * every resume, so changes made elsewhere appear when the page returns. The manager arrives
 * through injectFragment. onCreateView must have run before onResume, because the adapter is
 * created there.
 */
package com.raldara.ui.fragment.favorite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.playlist.PlaylistAdapter;

import javax.inject.Inject;

/**
 * Playlists page of MyTabsFragment: the user's playlists with their tab counts.
 */
public class PlaylistFragment extends AbsFragment {

    /**
     * Filled by the members injector and read in onResume, so injection has to happen before then.
     */
    @Inject
    FavoriteTabsSyncManager favoriteTabsSyncManager;

    private PlaylistAdapter adapter;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView for this cast.
        RecyclerView listView = (RecyclerView) inflater.inflate(R.layout.simple_recycler_view_layout, container, false);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PlaylistAdapter(getActivity());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than once in onCreateView picks up playlists changed while the
        // page was away.
        adapter.setPlaylists(favoriteTabsSyncManager.getPlaylists());
    }
}
