/*
 * Shows a dialog where the user picks audio for the current tab from up to three sources: a Google
 * Play Music lookup, Spotify and local storage, each on its own `ViewPager` page. Results are
 * cached per source in `mAllResults`, where null means "not loaded yet". `setResultData` stores a
 * result, starts loading when it is null, and redraws the matching page if that page exists.
 * Loaders call back into it: the `AsyncTask` for Google, the `SpotifyHelper` listener and the
 * local file search callbacks. `setFragmentPlayer` must be called before the dialog is created.
 * Choosing a list item hands the list and its source to the shared `FragmentPlayer`.
 */
package com.raldara.ui.activity.texttab;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.tab.text.player.AudioFileInfo;
import com.raldara.model.tab.text.player.AudioFilesSearchModel;
import com.raldara.rest.parser.GooglePlayMusicParser;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.texttab.PlayerAdapter;
import com.raldara.ui.dialog.texttab.GooglePlayMusicDialog;
import com.raldara.ui.fragment.texttab.FragmentPlayer;
import com.raldara.ui.view.texttab.PlayerView;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.PermissionsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioSettingsFragment extends DialogFragment
		implements AudioFilesSearchModel.AudioFilesSearchCallback, SpotifyHelper.DataListener {
	/**
	 * `onRequestPermissionsResult` checks for this code before it starts the local search.
	 */
	private static final int STORAGE_PERMISSION_REQUEST_CODE = 0x01dc;

	/**
	 * Guards against parallel local searches: `runAudioSearchLogic` sets it, and
	 * `onPlayerSearchFinish` clears it and accepts a result only while it is set.
	 */
	@NonNull
	private final AtomicBoolean mLocalSearching = new AtomicBoolean(false);
	@NonNull
	private final Map<Tabs, List<AudioFileInfo>> mAllResults = new EnumMap<>(Tabs.class);

	/**
	 * True from dialog content creation until `onDestroyView`. While false, `setResultData` only
	 * caches results, and `loadData` starts nothing.
	 */
	private boolean mActive;
	private SpotifyHelper mSpotifyHelper;
	private Toolbar mToolbar;
	private AbsActivity mAbsActivity;
	private ViewPager mViewPager;

	private FragmentPlayer mFragmentPlayer;
	private PlayerView mPlayerView;
	private TabDescriptor mTabDescriptor;
	/**
	 * Source whose list the player currently holds. It decides which page highlights the playing
	 * item.
	 */
	private Tabs mCurrentPlayerTab;
	private GpmLoadTask mGoogleTask;


	/**
	 * Page order. Positions index this list, so with Spotify included GOOGLE=0, SPOTIFY=1,
	 * LOCAL=2. Without Spotify, LOCAL is 1.
	 */
	private static final List<Tabs> TABS;

	static {
		TABS = new ArrayList<>();
		TABS.add(Tabs.GOOGLE);
		if (Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 <= Build.VERSION.SDK_INT) {
			TABS.add(Tabs.SPOTIFY);
		}
		TABS.add(Tabs.LOCAL);
	}

	/**
	 * Keeps the instance across configuration changes, so cached results, the player and the
	 * helper survive.
	 */
	public AudioSettingsFragment() {
		setRetainInstance(true);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbsActivity = (AbsActivity) getActivity();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mAbsActivity = (AbsActivity) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(mAbsActivity);
		AlertDialog dialog;
		// Without a player or descriptor there is nothing to show. An empty dialog is returned,
		// and the fragment's removal is posted to run after this creation pass; the
		// state-loss-tolerant commit lets it run even after state was saved.
		if (mFragmentPlayer == null || mTabDescriptor == null) {
			mAbsActivity.getWindow()
					.getDecorView()
					.post(() -> mAbsActivity.getSupportFragmentManager()
							.beginTransaction()
							.remove(this)
							.commitAllowingStateLoss());
			dialog = builder.create();
		} else {
			View view = LayoutInflater.from(mAbsActivity)
					.inflate(R.layout.fragment_audio_settings, null);
			initView(view);
			builder.setView(view);
			// Set before pages are built, so the `setResultData` calls from `instantiateItem`
			// actually update the views.
			mActive = true;
			dialog = builder.create();
		}
		return dialog;
	}

	private void initView(@NonNull View root) {
		TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
		mToolbar = (Toolbar) root.findViewById(R.id.toolbar_audio_settings);

		mViewPager = (ViewPager) root.findViewById(R.id.tabs_view_pager);
		mViewPager.setOffscreenPageLimit(4);

		mPlayerView = (PlayerView) root.findViewById(R.id.player_view);
		// The player draws its controls into this dialog's view.
		mFragmentPlayer.setPlayerView(mPlayerView);


		createTabs(tabLayout, mViewPager);
	}

	private void createTabs(@NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
		tabLayout.setupWithViewPager(viewPager, true);
		AudioPageAdapter tabsPageAdapter = new AudioPageAdapter(TABS, tabLayout.getContext());
		viewPager.setAdapter(tabsPageAdapter);
		// A limit of at least count minus one keeps every page alive, so `getTabLayout` can find
		// any page after it is first created.
		viewPager.setOffscreenPageLimit(TABS.size());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Re-applying the cached value redraws the page. A null entry also triggers
				// loading for that source.
				Tabs currentTab = TABS.get(position);
				setResultData(currentTab, mAllResults.get(currentTab));
				updateToolbar(currentTab);
			}
		});
		// If the player already holds a list, it is seeded into the cache under the source stored
		// by `resetFragmentPlayer`, and the pager opens that page. The cast relies on the player's
		// additional info being a `Tabs` value.
		if (mFragmentPlayer.getList() != null) {
			mCurrentPlayerTab = (Tabs) mFragmentPlayer.getAdditionalInfo();
			mAllResults.put(mCurrentPlayerTab, mFragmentPlayer.getList());
			viewPager.setCurrentItem(TABS.indexOf(mCurrentPlayerTab));
			updateToolbar(mCurrentPlayerTab);
		}
	}


	private void updateToolbar(Tabs currentTab) {
		Menu menu = mToolbar.getMenu();
		// The menu is cleared on every call, so the sign-out item exists only while the Spotify
		// page is shown and the user is logged in.
		menu.clear();
		if (Tabs.SPOTIFY == currentTab && mSpotifyHelper.isLogin()) {
			mToolbar.inflateMenu(R.menu.audio_settings_spotify);
			mToolbar.setOnMenuItemClickListener(item -> {
				boolean result = false;
				if (R.id.sign_out_button == item.getItemId()) {
					mSpotifyHelper.logout(AudioSettingsFragment.this);
					result = true;
				}
				return result;
			});
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one permission is requested, so only the first grant result is checked.
		if (requestCode == STORAGE_PERMISSION_REQUEST_CODE
				&& grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			runAudioSearchLogic();
		}
	}

	private void loadGPMInfo() {
		List<AudioFileInfo> loaded = mAllResults.get(Tabs.GOOGLE);
		// Runs again only when there is no result or an empty one, and no task is pending or
		// running; a task whose status is not FINISHED blocks a second one.
		if (loaded == null || loaded.isEmpty()) {
			if (mGoogleTask == null || AsyncTask.Status.FINISHED == mGoogleTask.getStatus()) {
				mGoogleTask = new GpmLoadTask(mTabDescriptor, mAbsActivity);
				mGoogleTask.execute();
			}
		}
	}

	private void runAudioSearchLogic() {
		// Both the permission helper callback and `onRequestPermissionsResult` can reach this. The
		// compare-and-set lets only the first caller start a search while none has finished.
		if (mAllResults.get(Tabs.LOCAL) == null && mLocalSearching.compareAndSet(false, true)) {
			startAudioFilesSearch();
		}
	}


	private void startAudioFilesSearch() {
		// The search model receives a handler bound to the main looper along with this fragment as
		// the callback.
		Handler callBackHandler = new Handler(Looper.getMainLooper());
		AudioFilesSearchModel.getInstance()
				.getAudioFilesModern(mAbsActivity, this, callBackHandler, mTabDescriptor);
	}

	/**
	 * Must run before `onCreateDialog`; otherwise the dialog removes itself.
	 */
	public void setFragmentPlayer(FragmentPlayer fragmentPlayer,
	                              TabDescriptor tabDescriptor,
	                              SpotifyHelper spotifyHelper) {
		this.mFragmentPlayer = fragmentPlayer;
		this.mTabDescriptor = tabDescriptor;
		mSpotifyHelper = spotifyHelper;
	}

	@Override
	public void onPlayerSearchStart() {
		// Storing null shows the spinner. The resulting `loadData` reaches `runAudioSearchLogic`,
		// whose compare-and-set fails while the running search holds the flag, so no second search
		// starts.
		setResultData(Tabs.LOCAL, null);
	}

	@Override
	public void onPlayerSearchFinish(List<AudioFileInfo> list) {
		// Results are dropped if the activity is finishing or no search is marked running. The
		// compare-and-set clears the flag for the next search.
		if (!mAbsActivity.isFinishing() && mLocalSearching.compareAndSet(true, false)) {
			setResultData(Tabs.LOCAL, list);
		}
	}

	@Override
	public void onDestroy() {
		/*Invalidate cover images loaded for the Google tab*/
		List<AudioFileInfo> list = mAllResults.get(Tabs.GOOGLE);
		// Only entries wrapped as `GoogleAudioFileInfo` carry a cover URL.
		if (list != null) {
			for (AudioFileInfo info : list) {
				if (info instanceof GoogleAudioFileInfo) {
					ImageLoaderUtils.invalidateImage(((GoogleAudioFileInfo) info).mGpmSongInfo.getCoverUrl());
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Used when a page is created, to fill it from the cache or start loading.
	 */
	private void updateResultData(@NonNull Tabs tabs) {
		setResultData(tabs, mAllResults.get(tabs));
	}

	private void setResultData(@NonNull Tabs tabs, @Nullable List<AudioFileInfo> result) {
		setResultData(tabs, result, true);
	}

	private void setResultData(@NonNull Tabs tabs, @Nullable List<AudioFileInfo> result, boolean requestData) {
		// Null means "pending", so loading is requested for this source.
		if (result == null && requestData) {
			loadData(tabs);
		}
		mAllResults.put(tabs, result);
		// The page view exists only once the pager has created it; before that, only the cache is
		// updated.
		View tabLayout = getTabLayout(tabs);
		if (tabLayout != null && mActive) {
			updateToolbar(tabs);
			final View progressBar = tabLayout.findViewById(R.id.progress_bar);
			final ListView listView = (ListView) tabLayout.findViewById(R.id.lv_audio);
			final View nothingFound = tabLayout.findViewById(R.id.things_found);
			final View spotifyLogin = tabLayout.findViewById(R.id.spotify_login);

			if (result == null) {
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				nothingFound.setVisibility(View.GONE);
				// Spotify requests data when logged in. Otherwise it hides the spinner and shows a
				// login button that logs in and then requests data.
				if (Tabs.SPOTIFY == tabs) {
					tabLayout.findViewById(R.id.tv_error).setVisibility(View.GONE);
					if (mSpotifyHelper.isLogin()) {
						spotifyLogin.setVisibility(View.GONE);
						mSpotifyHelper.requestData(mTabDescriptor, this);
					} else {
						progressBar.setVisibility(View.GONE);
						spotifyLogin.setVisibility(View.VISIBLE);
						spotifyLogin.setOnClickListener(
								view -> mSpotifyHelper.loginAndRequestData(mTabDescriptor, AudioSettingsFragment.this));
					}
				}
			} else {
				progressBar.setVisibility(View.GONE);
				if (result.isEmpty()) {
					nothingFound.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					nothingFound.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				if (Tabs.SPOTIFY == tabs) {
					spotifyLogin.setVisibility(View.GONE);
				}
				// An existing adapter is refilled instead of replaced.
				PlayerAdapter adapter = (PlayerAdapter) listView.getAdapter();
				if (adapter == null) {
					PlayerAdapter newAdapter = new PlayerAdapter();
					newAdapter.reset(result);
					listView.setAdapter(newAdapter);
				} else {
					adapter.reset(result);
				}
				// The listener captures this exact list, so a click position indexes the list
				// being shown.
				listView.setOnItemClickListener((parent, view, position, id) -> {
					// Giving the player the whole list and source first makes `mCurrentPlayerTab`
					// follow the last click.
					resetFragmentPlayer(tabs, result);
					AudioFileInfo audioFileInfo = result.get(position);
					// A Google entry opens the store for the song instead of playing. A Spotify
					// entry switches the player to Spotify's player before the file is chosen.
					if (audioFileInfo instanceof GoogleAudioFileInfo) {
						GooglePlayMusicDialog.openMarketWithSong(mAbsActivity,
								((GoogleAudioFileInfo) audioFileInfo).mGpmSongInfo);
					} else if (audioFileInfo instanceof SpotifyHelper.SpotifyAudioFileInfo) {
						mFragmentPlayer.setPlayer(mSpotifyHelper.getPlayer());
						mFragmentPlayer.onAudioFileInfoChosen(mPlayerView, audioFileInfo);
					} else {
						mFragmentPlayer.onAudioFileInfoChosen(mPlayerView, audioFileInfo);
					}
				});
				// Highlights the playing entry on the player's own source, falling back to index 0
				// when the player reports no index.
				if (mCurrentPlayerTab == tabs && !result.isEmpty()) {
					final Integer currentFileIndex = mFragmentPlayer.getCurrentFileIndex();
					listView.setItemChecked(currentFileIndex != null ? currentFileIndex : 0, true);
				}
			}
		}
	}

	private void loadData(Tabs tabs) {
		if (mActive) {
			if (Tabs.LOCAL == tabs) {
				// Local search needs storage read permission. The helper gets two dialog texts,
				// the request code, and `runAudioSearchLogic` as the callback to run.
				String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
				PermissionsHelper.requestPermissions(
						permissions,
						this,
						R.string.audio_permission_dialog,
						R.string.audio_permission_dialog_2,
						STORAGE_PERMISSION_REQUEST_CODE,
						this::runAudioSearchLogic);
			} else if (Tabs.GOOGLE == tabs) {
				loadGPMInfo();
			} else if (Tabs.SPOTIFY == tabs && mSpotifyHelper.isLogin()) {
				mSpotifyHelper.requestData(mTabDescriptor, this);
			}
		}
	}

	private void resetFragmentPlayer(Tabs tab, List<AudioFileInfo> result) {
		// This source is read back through `getAdditionalInfo` in `createTabs` the next time the
		// dialog opens.
		mCurrentPlayerTab = tab;
		mFragmentPlayer.reset(result, mCurrentPlayerTab);
	}

	@Nullable
	private View getTabLayout(Tabs tabs) {
		View tabLayout = null;
		int count = mViewPager.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mViewPager.getChildAt(i);
			// Pages are found by the `Tabs` tag set in `instantiateItem`. The result is null if
			// that page has not been created.
			if (child.getTag() == tabs) {
				tabLayout = child;
				break;
			}
		}
		return tabLayout;
	}

	@Override
	public void onSpotifyResult(List<AudioFileInfo> result) {
		this.setResultData(Tabs.SPOTIFY, result);
	}

	@Override
	public void onSpotifyError(String error) {
		// Only without earlier Spotify results: the token is dropped and the page reset. The error
		// text is shown after `setResultData`, because that call hides `tv_error` for Spotify.
		if (mAllResults.get(Tabs.SPOTIFY) == null) {
			mSpotifyHelper.clearToken();
			setResultData(Tabs.SPOTIFY, null);
			View layout = getTabLayout(Tabs.SPOTIFY);
			if (layout != null) {
				layout.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.tv_error))
						.setText(getString(R.string.error_spotify_error, error));
			}
		}
		// The toast appears even when older results stay visible.
		Toast.makeText(mAbsActivity, error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSpotifyLoading() {
		// Switches the Spotify page to its spinner while the helper loads.
		View layout = getTabLayout(Tabs.SPOTIFY);
		if (layout != null) {
			final View progressBar = layout.findViewById(R.id.progress_bar);
			final View spotifyLogin = layout.findViewById(R.id.spotify_login);
			progressBar.setVisibility(View.VISIBLE);
			spotifyLogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		// Results stay cached in the retained fragment, but they no longer touch the destroyed
		// dialog's views.
		mActive = false;
		super.onDestroyView();
	}

	/**
	 * Looks up the tab's song with Google Play Music off the main thread, then stores the outcome
	 * under GOOGLE.
	 */
	private class GpmLoadTask extends AsyncTask<Void, Void, GooglePlayMusicParser.GPMSongInfo> {
		private final TabDescriptor mTabDescriptor;
		private final Context mContext;

		GpmLoadTask(TabDescriptor tabDescriptor, Context ctx) {
			mTabDescriptor = tabDescriptor;
			// The application context lets the background lookup run without referencing the
			// activity.
			mContext = ctx.getApplicationContext();
		}

		@Override
		protected GooglePlayMusicParser.GPMSongInfo doInBackground(Void[] params) {
			return GooglePlayMusicParser
					.getSongIds(mTabDescriptor.artist, mTabDescriptor.name, mContext);
		}

		@Override
		protected void onPostExecute(GooglePlayMusicParser.GPMSongInfo gpmSongInfo) {
			super.onPostExecute(gpmSongInfo);
			// An empty list marks "nothing found" rather than null, which would start loading
			// again.
			if (gpmSongInfo == null) {
				setResultData(Tabs.GOOGLE, Collections.emptyList());
			} else {
				setResultData(Tabs.GOOGLE,
						Collections.singletonList(new GoogleAudioFileInfo(gpmSongInfo)));
			}
		}
	}

	/**
	 * Wraps a Play Music song as an `AudioFileInfo` with an empty first argument and 0 as the
	 * last. The song info is kept for the store link and for invalidating the cover.
	 */
	private static class GoogleAudioFileInfo extends AudioFileInfo {
		final GooglePlayMusicParser.GPMSongInfo mGpmSongInfo;

		GoogleAudioFileInfo(@NonNull GooglePlayMusicParser.GPMSongInfo gpmSongInfo) {
			super("", gpmSongInfo.getArtist(), gpmSongInfo.getTitle(), 0);
			mGpmSongInfo = gpmSongInfo;
		}
	}

	private class AudioPageAdapter extends PagerAdapter {
		@NonNull
		private final List<Tabs> mTabsList;
		@NonNull
		private final Context mContext;

		AudioPageAdapter(@NonNull List<Tabs> tabs, @NonNull Context ctx) {
			// The adapter gets a read-only view of the page list.
			mTabsList = Collections.unmodifiableList(tabs);
			mContext = ctx;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			Tabs tab = mTabsList.get(position);
			// Inflated without attaching, then added by hand and tagged so `getTabLayout` can find
			// it.
			ViewGroup layout = (ViewGroup) inflater.inflate(tab.mLayoutId, collection, false);
			collection.addView(layout);
			layout.setTag(tab);
			updateResultData(tab);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		@Override
		public int getCount() {
			return mTabsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mContext.getString(mTabsList.get(position).mTitleId);
		}
	}


	/**
	 * Each source's page title and layout. Spotify's layout adds the login button and error text.
	 */
	private enum Tabs {
		GOOGLE(R.string.text_audio_tab_google, R.layout.view_item_audio_list),
		SPOTIFY(R.string.text_audio_tab_spotify, R.layout.view_item_audio_list_spotify),
		LOCAL(R.string.text_audio_tab_local, R.layout.view_item_audio_list);
		@StringRes
		final int mTitleId;
		@LayoutRes
		final int mLayoutId;

		Tabs(int titleId, int layoutId) {
			mTitleId = titleId;
			mLayoutId = layoutId;
		}
	}
}
