/*
 * Title bar for a tab screen, with favorite, progress-tracker and add-to-playlist buttons whose
 * clicks go to an IToolsPanelViewListener, plus optional previous, next and all-songs navigation
 * through the selected playlist. initView inflates the layout and rebinds every view field, and
 * setConfigurationChanged repeats that while re-applying the stored favorite and can-play flags.
 * initPlaylist reads the selected playlist and tab from HostApplication, finds the tab's position,
 * and shows large or small navigation buttons depending on device size. Next and previous wrap
 * around, and picking a different song opens it through the feature manager.
 */
package com.raldara.ui.view.tabpro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.view.texttab.TextTabToolbarView;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.model.tab.pro.interfaces.IToolsPanelViewListener;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.List;

public class TopPanelView extends FrameLayout implements View.OnClickListener
{
	public ImageButton mTabInFavoritesView;
	public ImageButton mTabInCanplayView;
	public ImageButton mTabInAddToPlaylist;

	public IToolsPanelViewListener mListener;
	/**
	 * These flags are kept apart from the buttons so the state survives the re-inflation in
	 * setConfigurationChanged.
	 */
	public boolean mTabInFavorites = false;
	public boolean mTabInCanPlay = false;

	public View playlistLarge;
	public View playlistSmall;
	public View nextLarge;
	public View nextSmall;
	public View prevLarge;
	public View prevSmall;
	public AbsActivity activity;
	public Playlist currentPlaylist;
	public TextTabToolbarView.PlaylistAdapter adapter;
	public List<TabDescriptor> playlistDescriptors;
	/**
	 * Index of the open tab in playlistDescriptors; it keeps its previous value (0 initially) if
	 * the tab is not found in the list.
	 */
	public int currentPlaylistPosition;
	public IFeatureManager featureManager;


	public TopPanelView(Context context)
	{
		this(context, null);

	}

	public TopPanelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.top_panel_view, this);

		mTabInFavoritesView = (ImageButton) findViewById(R.id.is_in_favorites);
		mTabInCanplayView = (ImageButton) findViewById(R.id.tab_titlebar_canplay_button);
		mTabInAddToPlaylist = (ImageButton) findViewById(R.id.tab_titlebar_add_to_plst_button);
		mTabInFavoritesView.setOnClickListener(this);
		mTabInCanplayView.setOnClickListener(this);
		mTabInAddToPlaylist.setOnClickListener(this);
		mTabInAddToPlaylist.setOnClickListener(this);

		// Re-applies the stored flags, which matters when initView runs again after a
		// configuration change.
		mTabInFavoritesView.setSelected(mTabInFavorites);
		mTabInCanplayView.setSelected(mTabInCanPlay);

		setTrackerVisibility();
		playlistLarge = findViewById(R.id.playlists_btn_large);
		playlistSmall = findViewById(R.id.playlists_btn_small);
		nextLarge = findViewById(R.id.next_navigation_btn_large);
		nextSmall = findViewById(R.id.next_navigation_btn_small);
		prevLarge = findViewById(R.id.prev_navigation_btn_large);
		prevSmall = findViewById(R.id.prev_navigation_btn_small);
	}

	private void setTrackerVisibility() {
		// When isTabProApp is true, the tracker button is set to GONE, so it takes no space in the
		// layout.
		if (HostApplication.getInstance().isTabProApp()) {
			mTabInCanplayView.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		if (id == mTabInFavoritesView.getId())
		{
			mListener.onFavButtonClick(this);
		}
		else if (id == mTabInCanplayView.getId())
		{
			mListener.onTabProgressClick(this);
		} else if (id == mTabInAddToPlaylist.getId()) {
			mListener.onTabAddToPlaylistClick(this);
		}
	}

	public void setTabInFavorites(boolean tabInFavorites)
	{
		mTabInFavorites = tabInFavorites;
		mTabInFavoritesView.setSelected(mTabInFavorites);
	}

	public void setTabInCanPlay(boolean tabInCanPlay)
	{
		mTabInCanPlay = tabInCanPlay;
		mTabInCanplayView.setSelected(mTabInCanPlay);
	}

	public View getTrackerBtn() {
		return mTabInCanplayView;
	}

	public void setListener(IToolsPanelViewListener client)
	{
		mListener = client;
	}

	public void setConfigurationChanged() {
		// Drops the old views and inflates fresh ones; the new playlist buttons have their layout
		// defaults and no click listeners, so initPlaylist must run again to restore navigation.
		removeAllViews();
		initView();
	}

	public void initPlaylist(IFeatureManager featureManager, AbsActivity activity) {
		// The selected playlist id comes from HostApplication; if no playlist matches, navigation
		// setup is skipped.
		currentPlaylist = Playlist.getPlaylistById(HostApplication.getInstance().getSelectedPlaylist());
		if (currentPlaylist != null) {
			this.featureManager = featureManager;
			this.activity = activity;
			playlistDescriptors = Playlist.getPlaylistDescriptors(currentPlaylist.getPlaylistId());
			long currentId = HostApplication.getInstance().getSelectedTabDescriptor().id;
			// Linear search by tab id; the first match wins.
			for (int i = 0; i < playlistDescriptors.size(); i++) {
				if (playlistDescriptors.get(i).id == currentId) {
					currentPlaylistPosition = i;
					break;
				}
			}

			// Navigation appears only when the playlist holds at least two songs.
			if (hasPlaylistNavigation()) {
				// Tablets use the large next and previous buttons, with big tablets also getting
				// the large playlist button showing the playlist name and other tablets the small
				// one; phones use all small buttons.
				if (AppUtils.isTablet()) {
					nextLarge.setVisibility(VISIBLE);
					prevLarge.setVisibility(VISIBLE);
					if (AppUtils.isBigTablet()) {
						playlistLarge.setVisibility(VISIBLE);
						((TextView) findViewById(R.id.playlists_btn_large_text)).setText(currentPlaylist.getName());
					} else {
						playlistSmall.setVisibility(VISIBLE);
					}
				} else {
					playlistSmall.setVisibility(VISIBLE);
					nextSmall.setVisibility(VISIBLE);
					prevSmall.setVisibility(VISIBLE);
				}

				// The getters pick whichever variant was just made visible, so the listeners
				// attach to the shown buttons.
				getPlaylistView().setOnClickListener(view -> onShowAllSongsClicked());
				getNextView().setOnClickListener(view -> onNextSongClicked());
				getPrevView().setOnClickListener(view -> onPrevSongClicked());
				// The adapter is created only on this branch, and showSongsList depends on it.
				adapter = new TextTabToolbarView.PlaylistAdapter();
			} else {
				getPlaylistView().setVisibility(GONE);
				getNextView().setVisibility(GONE);
				getPrevView().setVisibility(GONE);
			}
		} else {
			// An id that resolves to no playlist is reset to 0 in HostApplication.
			HostApplication.getInstance().setSelectedPlaylist(0L);
		}
	}


	private View getPlaylistView() {
		// The small view wins when visible; otherwise the large one is returned whatever its
		// visibility.
		return playlistSmall.getVisibility() == VISIBLE ? playlistSmall : playlistLarge;
	}

	private View getNextView() {
		return nextSmall.getVisibility() == VISIBLE ? nextSmall : nextLarge;
	}

	private View getPrevView() {
		return prevSmall.getVisibility() == VISIBLE ? prevSmall : prevLarge;
	}

	public boolean hasPlaylistNavigation()
	{
		// Requires a resolved playlist with more than one song; a single-song playlist has nothing
		// to step through.
		return currentPlaylist != null && playlistDescriptors.size() > 1;
	}

	public void onNextSongClicked()
	{
		if (hasPlaylistNavigation())
		{
			// Wraps to the start: with 4 songs at position 3, next is 0.
			int nextPosition = currentPlaylistPosition + 1 < playlistDescriptors.size() ? currentPlaylistPosition + 1 : 0;
			onSongFromListClicked(nextPosition);
		}
	}

	public void onPrevSongClicked()
	{
		if (hasPlaylistNavigation())
		{
			// Wraps to the end: with 4 songs at position 0, previous is 3.
			int nextPosition = currentPlaylistPosition - 1 >= 0 ? currentPlaylistPosition - 1 : playlistDescriptors.size() - 1;
			onSongFromListClicked(nextPosition);
		}
	}

	public void onShowAllSongsClicked()
	{
		showSongsList(playlistDescriptors, currentPlaylistPosition);
	}

	public void onSongFromListClicked(int which)
	{
		int position = which;
		// Choosing the song already open does nothing; otherwise the tab opens through the feature
		// manager with the FAVORITES analytics name and an empty Intent.
		if (currentPlaylistPosition != position) {
			featureManager.smoothOpenNewTab(activity, playlistDescriptors.get(position), AnalyticNames.FAVORITES, new Intent());
		}
	}

	public void showSongsList(List<TabDescriptor> songs, int currentPosition)
	{
		// Requires initPlaylist to have created the adapter; the open song's position is passed
		// along with the list.
		adapter.updateData(songs, currentPosition);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.DialogTheme);
		// Tapping a row reuses onSongFromListClicked, so picking the current song only dismisses
		// the dialog.
		alertDialogBuilder.setAdapter(adapter, (dialog, which) -> onSongFromListClicked(which));
		alertDialogBuilder.setTitle(currentPlaylist.getName());
		AlertDialog dialog = alertDialogBuilder.create();
		dialog.show();
	}
}
