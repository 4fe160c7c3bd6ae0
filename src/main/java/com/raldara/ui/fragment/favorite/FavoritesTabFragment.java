/*
 * Shows the signed-in user's favorite tabs, artists and playlists in three switchable lists, with
 * list building and the current screen state held by a FavoriteTabData object (tablet or
 * smartphone variant). The favorite and personal sync managers report results through listener
 * callbacks, which are registered in onResume and removed in onStop; most successful results call
 * setViewState, which rebuilds the list data once neither manager is syncing and then updates the
 * empty views. The tab buttons and list clicks change state through tabData.setStateData, and
 * tabData calls back onStartData, onStateChanged and onFinishData to hide the lists, switch views
 * and restore them. Sort and filter choices live in static fields, are saved to app preferences
 * and feed generateListData, while drags in the playlist adapter send reorders through
 * onNoteListChanged.
 */
package com.raldara.ui.fragment.favorite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.Status;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.CreateAccountActivity;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.pack.PacksActivity;
import com.raldara.ui.adapter.favorite.FavoriteBaseRecyclerAdapter;
import com.raldara.ui.adapter.favorite.FavoriteRecyclerAdapterSongsInPlaylist;
import com.raldara.ui.adapter.favorite.helper.OnPositionChangedListener;
import com.raldara.ui.adapter.favorite.helper.OnStartDragListener;
import com.raldara.ui.adapter.favorite.helper.SimpleItemTouchHelperCallback;
import com.raldara.ui.view.search.UGTSearchView;
import com.raldara.utils.AppUtils;

import java.util.List;

import javax.inject.Inject;

public class FavoritesTabFragment extends AbsFragment implements View.OnClickListener,
		FavoriteTabsSyncManager.FavoritesManagerListener, FavoriteTabsSyncManager.FavoriteSyncProgressListener,
		PersonalTabsSyncManager.PersonalManagerListener, PersonalTabsSyncManager.PersonalSyncProgressListener,
		FavoriteTabData.DataLoadingCallback, OnStartDragListener, OnPositionChangedListener {

	/**
	 * Static, so the choice is kept across fragment instances. startFilterOrSort saves it under
	 * "sorter_type", and spinnerInitialize reads it back.
	 */
	public static SortType currentSortType = SortType.DATE;
	/**
	 * Static like the sort type. It is saved under "filter_type" and restored by filterInitialize.
	 * onCreateOptionsMenu also reads it to pick the filter icon.
	 */
	public static FilterType currentFilterType = FilterType.ALL;
	public static String PERSONAL_LEARN_MORE = "https://www.songbook.example/news/introducing_personal_tabs.html";

	// screen states of the tab data
	private static final int TAB = 2;
	/**
	 * These codes, together with TAB, are compared with tabData.state in setMenuItemsState,
	 * newDataState, onStateChanged and the item listeners, so they must match the values tabData
	 * sets.
	 */
	private static final int BAND = 3;
	private static final int SELECTED_TAB = 4;
	private static final int PLAYLIST = 5;
	private static final int TAB_IN_PLAYLIST = 6;

	/**
	 * Returns a new instance on each call, so no instance is reused.
	 */
	public static FavoritesTabFragment getInstance() {
		return new FavoritesTabFragment();
	}

	/**
	 * Set by injectFragment through the fragment component. It is null until injection has run,
	 * and every sync and playlist call goes through it.
	 */
	@Inject
	FavoriteTabsSyncManager favoriteTabsSyncManager;
	
	@Inject
	PersonalTabsSyncManager personalTabsSyncManager;

	private RecyclerView mSongsListView;
	private RecyclerView mArtistsListView;
	private RecyclerView mPlaylistsListView;
	private LinearLayout authViewContainer;
	private View layoutProgress; 
	private RelativeLayout.LayoutParams lp;
	private View mEmptyView;
	private View mEmptyPersonalView;
	private TextView progressLabel;
	private View leftContainer;
	private View content_container;
	private TextView label;

	private LinearLayout spinnerLayout;
	private boolean isTablet;
	private ViewGroup rootContainer;
	private CallbackManager callbackManager;
	private Menu favoritesMenu;
	private Button learnMoreBtn;
	private ExpandableTextView expandableTextView;
	private TextView playlistDescription;
	private View plstDescView;
	private View createNewPlaylistBtn;

	/**
	 * Wraps the playlist-songs adapter through SimpleItemTouchHelperCallback and is handed to
	 * tabData. onStartDrag uses it to begin a drag that the adapter requested.
	 */
	private ItemTouchHelper mItemTouchHelper;

	/**
	 * Filled by saveViewsVisibilityState in onStartData and applied by restoreViewsVisibilityState
	 * in onFinishData. Before the first save they hold 0, which is the value of View.VISIBLE.
	 */
	private int songsViewVisibilityState;
	private int artistsViewVisibilityState;
	private int playlistsViewVisibilityState;
	private Button tabTabsBtn;
	private Button tabBandsBtn;
	private Button tabPlaylistsBtn;
	private Button lineTabs;
	private Button lineBands;
	private Button linePlaylists;

	private SwipeRefreshLayout swipeRefreshLayoutSongs;
	private SwipeRefreshLayout swipeRefreshLayoutBands;
	private SwipeRefreshLayout swipeRefreshLayoutPlaylists;
	private UGTSearchView searchView;
	/**
	 * The filter dialog builder. filterInitialize rebuilds it so that the checked item matches the
	 * saved filter before the dialog is shown.
	 */
	private AlertDialog.Builder builder;

	/**
	 * Created in onCreateView as the tablet or smartphone variant. It holds the screen state that
	 * the menu, the empty views and the item listeners branch on.
	 */
	private FavoriteTabData tabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once here. It decides which tabData class is used, whether leftContainer is looked
		// up, and how each show-view method splits the lists.
		this.isTablet = getResources().getBoolean(R.bool.isTablet);

	}

	@Override
	public void injectFragment(FragmentComponent fragmentComponent) {
		fragmentComponent.inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. The fragment framework attaches the returned view itself.
		rootContainer = (ViewGroup) inflater.inflate(R.layout.favorite_tab_fragment_layout, null, false);
		mEmptyView = rootContainer.findViewById(R.id.empty_view);
		mEmptyPersonalView = rootContainer.findViewById(R.id.empty_personal_view);
		layoutProgress = rootContainer.findViewById(R.id.progressBar);
		// The progress layout stays visible until setViewState, called from onResume, finds that
		// neither manager is syncing.
		layoutProgress.setVisibility(View.VISIBLE);

		this.label = (TextView) rootContainer.findViewById(R.id.label);
		this.progressLabel = (TextView) rootContainer.findViewById(R.id.progressLabel);
		mSongsListView = (RecyclerView) rootContainer.findViewById(R.id.songsRecyclerView);
		mSongsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mSongsListView.setHasFixedSize(true);

		mArtistsListView = (RecyclerView) rootContainer.findViewById(R.id.artistsRecyclerView);
		mArtistsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mArtistsListView.setHasFixedSize(true);
		
		mPlaylistsListView = (RecyclerView) rootContainer.findViewById(R.id.playlistsRecyclerView);
		mPlaylistsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mPlaylistsListView.setHasFixedSize(true);
		
		if (this.isTablet) {
			// Looked up only on tablets, and every later use of leftContainer is inside an
			// isTablet check.
			leftContainer = rootContainer.findViewById(R.id.left_container);
		}
		
		content_container = rootContainer.findViewById(R.id.content_container);
		authViewContainer = (LinearLayout) rootContainer.findViewById(R.id.authViewContainer);
		progressLabel.setVisibility(View.VISIBLE);
		progressLabel.setText("Loading favorites...");

		// Consumed by processFacebookLogin when the host activity forwards activity results.
		this.callbackManager = CallbackManager.Factory.create();

		// A single adapter lists the songs of a playlist. This fragment is passed as both its drag
		// listener and its position listener, and the touch helper below wraps the same adapter.
		FavoriteRecyclerAdapterSongsInPlaylist adapter = new FavoriteRecyclerAdapterSongsInPlaylist(getActivity(), this, this);
		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
		mItemTouchHelper = new ItemTouchHelper(callback);
		// The search view belongs to the activity's layout, not to rootContainer, so the activity
		// must already be attached at this point.
		searchView = ((UGTSearchView)getActivity().findViewById(R.id.search_view));
		// One shared params object whose margins setFilterPaddingSearchView changes and then
		// applies to the search view.
		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tabTabsBtn = (Button) rootContainer.findViewById(R.id.tab_tabs);
		tabBandsBtn = (Button) rootContainer.findViewById(R.id.tab_bands);
		tabPlaylistsBtn = (Button) rootContainer.findViewById(R.id.tab_playlists);

		lineTabs = (Button) rootContainer.findViewById(R.id.line_tabs);
		lineBands = (Button) rootContainer.findViewById(R.id.line_bands);
		linePlaylists = (Button) rootContainer.findViewById(R.id.line_playlists);

		swipeRefreshLayoutSongs = (SwipeRefreshLayout) rootContainer.findViewById(R.id.swipeRefreshLayoutSongs);
		swipeRefreshLayoutBands = (SwipeRefreshLayout) rootContainer.findViewById(R.id.swipeRefreshLayoutArtists);
		swipeRefreshLayoutPlaylists = (SwipeRefreshLayout) rootContainer.findViewById(R.id.swipeRefreshLayoutPlaylists);

		// All three pull-to-refresh gestures start the same combined favorites and personal sync.
		swipeRefreshLayoutSongs.setOnRefreshListener(this::startSync);
		swipeRefreshLayoutBands.setOnRefreshListener(this::startSync);
		swipeRefreshLayoutPlaylists.setOnRefreshListener(this::startSync);

		// Starting enablement matches the tabs tab. On a tablet the artists list sits beside the
		// songs, so its refresh is enabled as well.
		swipeRefreshLayoutSongs.setEnabled(true);
		swipeRefreshLayoutBands.setEnabled(isTablet);
		swipeRefreshLayoutPlaylists.setEnabled(false);

		tabTabsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.main_accent_color));
		tabBandsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.tpu_tab_text_normal_color));
		tabPlaylistsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.tpu_tab_text_normal_color));
		lineTabs.setVisibility(View.VISIBLE);
		lineBands.setVisibility(View.GONE);
		linePlaylists.setVisibility(View.GONE);

		// Each tab button handler follows the same order: enable refresh for the lists now on
		// screen, adjust the search margin, highlight its own text and underline, set the tabData
		// state, then update the empty views.
		tabTabsBtn.setOnClickListener(view -> {
			swipeRefreshLayoutSongs.setEnabled(true);
			swipeRefreshLayoutBands.setEnabled(isTablet);
			swipeRefreshLayoutPlaylists.setEnabled(false);
			setFilterPaddingSearchView(true);
			tabTabsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.main_accent_color));
			tabBandsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.tpu_tab_text_normal_color));
			tabPlaylistsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.tpu_tab_text_normal_color));
			lineTabs.setVisibility(View.VISIBLE);
			lineBands.setVisibility(View.GONE);
			linePlaylists.setVisibility(View.GONE);
			showFavoriteSongs();
			// Runs after the state change so that the empty-view check uses the new tabData.state.
			newDataState();
		});

		tabBandsBtn.setOnClickListener(view -> {
			swipeRefreshLayoutSongs.setEnabled(false);
			swipeRefreshLayoutBands.setEnabled(true);
			swipeRefreshLayoutPlaylists.setEnabled(false);
			setFilterPaddingSearchView(true);
			tabTabsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.tpu_tab_text_normal_color));
			tabBandsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.main_accent_color));
			tabPlaylistsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.tpu_tab_text_normal_color));
			lineTabs.setVisibility(View.GONE);
			lineBands.setVisibility(View.VISIBLE);
			linePlaylists.setVisibility(View.GONE);
			showFavoriteArtist();
			newDataState();
		});

		tabPlaylistsBtn.setOnClickListener(view -> {
			// On a tablet the songs list stays on screen next to the playlists, so its refresh
			// stays enabled.
			swipeRefreshLayoutSongs.setEnabled(isTablet);
			swipeRefreshLayoutBands.setEnabled(false);
			swipeRefreshLayoutPlaylists.setEnabled(true);
			setFilterPaddingSearchView(false);
			tabTabsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.tpu_tab_text_normal_color));
			tabBandsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.tpu_tab_text_normal_color));
			tabPlaylistsBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.main_accent_color));
			lineTabs.setVisibility(View.GONE);
			lineBands.setVisibility(View.GONE);
			linePlaylists.setVisibility(View.VISIBLE);
			showPlaylist();
			newDataState();
		});

		//init data states
		if (isTablet) {
			// Both variants get the same lists, label, listeners and playlist adapter. This
			// fragment is passed as the DataLoadingCallback that receives the onStartData,
			// onStateChanged and onFinishData calls.
			tabData = new TabletFavoriteTabData(favoriteTabsSyncManager, mSongsListView, mArtistsListView,
					mPlaylistsListView, label, songsListListener, artistsListListener, playlistsListListener, this, adapter, mItemTouchHelper);
		} else {
			tabData = new SmartphoneFavoriteTabData(favoriteTabsSyncManager, mSongsListView, mArtistsListView,
					mPlaylistsListView, label, songsListListener, artistsListListener, playlistsListListener, this, adapter, mItemTouchHelper);
		}
		// tabData must exist before the spinner is set up, because the spinner's item listener
		// calls startFilterOrSort, which uses tabData. The filter is loaded before the spinner so
		// that the filter value saved by that call is the restored one.
		setAuthListeners();
		filterInitialize();
		spinnerInitialize();

		//personal tabs "learn more" link
		learnMoreBtn = (Button) rootContainer.findViewById(R.id.learn_more_btn);
		// This local builder configures the custom tab and is separate from the dialog builder
		// field.
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setToolbarColor(getResources().getColor(R.color.browser_toolbar_color));
		CustomTabsIntent customTabsIntent = builder.build();
		learnMoreBtn.setOnClickListener(
				v -> customTabsIntent.launchUrl(getActivity(), Uri.parse(PERSONAL_LEARN_MORE)) );

		expandableTextView = (ExpandableTextView) rootContainer.findViewById(R.id.expand_description);
		playlistDescription = (TextView) rootContainer.findViewById(R.id.description);

		plstDescView = rootContainer.findViewById(R.id.plstDescView);
		createNewPlaylistBtn = rootContainer.findViewById(R.id.create_playlist);
		// Clicks are routed through onClick, which checks the connection before opening the create
		// dialog.
		createNewPlaylistBtn.setOnClickListener(this);

		return rootContainer;
	}

	private void setAuthListeners() {
		rootContainer.findViewById(R.id.create_account_button).setOnClickListener(this);
		rootContainer.findViewById(R.id.sign_in_button).setOnClickListener(this);
	}

	private void startSync() {
		// Without a connection, the network error dialog is shown and no sync is started. Any refresh
		// spinner is cleared only by onSyncFavoritesFinished.
		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			DialogManager.showErrorDialog(getActivity(), DialogManager.ERROR_DIALOG_NETWORK_CONNECTION);
		} else {
			// Only the favorites manager's sync flag is checked. When it is idle, both managers
			// start with false.
			if (!favoriteTabsSyncManager.isSync()) {
				favoriteTabsSyncManager.startSync(false);
				personalTabsSyncManager.startSync(false);
			}
		}
	}

	/**
	 * Adds or removes the right margin of the search view.
	 *
	 * @param isHidden If true and the user is signed in, the margin is added; otherwise it is removed
	 */
	private void setFilterPaddingSearchView(boolean isHidden){
		// The right margin is set only when the margin is requested, a user is signed in and
		// isUGTApp holds. For example, 56 dp on a screen with density 2.0 becomes 112 px.
		if(isHidden && AccountUtils.isUserSigned() && HostApplication.getInstance().isUGTApp()) {
			lp.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()), 0);
		}else{
			lp.setMargins(0, 0, 0, 0);
		}
		// In the isTabProApp variant, the search view's spacer follows the same flag.
		if(HostApplication.getInstance().isTabProApp())
			searchView.setSpaceVisible(isHidden);
		searchView.setLayoutParams(lp);
	}

	private void spinnerInitialize() {

		// The order of the entries in favorite_sort_types must match the position switch below: 0
		// is DATE, 1 is SONG and 2 is ARTIST.
		ArrayAdapter<CharSequence> spinnerAdapterSort = ArrayAdapter.createFromResource(getActivity(),
				R.array.favorite_sort_types, R.layout.simple_spinner_item);
		spinnerAdapterSort.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		
		spinnerLayout = (LinearLayout) rootContainer.findViewById(R.id.spinner_layout);
		Spinner spinnerSorter = (Spinner) rootContainer.findViewById(R.id.sort_spinner);
		spinnerSorter.setAdapter(spinnerAdapterSort);	
		spinnerSorter.setPrompt(getString(R.string.favorite_sort_types_title));
		
		spinnerSorter.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// A position above 2 leaves the sort type unchanged, but the lists are
						// still rebuilt.
						switch (position) {
	                		case 0: currentSortType = SortType.DATE; break;
	                		case 1: currentSortType = SortType.SONG; break;
	                		case 2: currentSortType = SortType.ARTIST; break;
	                		default: break;
                		}
						startFilterOrSort();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						/*DUMMY*/
					}
				});
				
				
				// The stored string is compared with the enum names. An unknown value leaves
				// currentSortType and the spinner selection as they were.
				String sorter = AppUtils.getApplicationPreferences().getString("sorter_type", SortType.DATE.toString());
				if (sorter.equals(SortType.DATE.toString())) {
            		currentSortType = SortType.DATE;
            		spinnerSorter.setSelection(0);
            	} else if (sorter.equals(SortType.SONG.toString())) {
            		currentSortType = SortType.SONG;
            		spinnerSorter.setSelection(1);
            	} else if (sorter.equals(SortType.ARTIST.toString())) {
            		currentSortType = SortType.ARTIST;
            		spinnerSorter.setSelection(2);
            	}
	}
	
	private void filterInitialize() {
		// An unknown stored value leaves currentFilterType unchanged, while the dialog checks the
		// first item because selectedItem starts at 0.
		String filter = AppUtils.getApplicationPreferences().getString("filter_type", FilterType.ALL.toString());
		int selectedItem = 0;
		if (filter.equals(FilterType.ALL.toString())) {
    		currentFilterType = FilterType.ALL;
    		selectedItem = 0;
    	} else if (filter.equals(FilterType.FAVORITE.toString())) {
    		currentFilterType = FilterType.FAVORITE;
    		selectedItem = 1;
    	} else if (filter.equals(FilterType.PERSONAL.toString())) {
    		currentFilterType = FilterType.PERSONAL;
    		selectedItem = 2;
    	}

		// A new builder is made on each call, so the checked item always reflects the filter last
		// saved to preferences.
		builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.favorite_filter_types_title)
				.setSingleChoiceItems(R.array.favorite_filter_types,
						selectedItem, (dialog, which) -> {

					// Indexes follow the order of favorite_filter_types. Any other index keeps the
					// current filter, but the menu is still refreshed and the lists rebuilt.
					switch (which) {
						case 0: currentFilterType = FilterType.ALL; break;
						case 1: currentFilterType = FilterType.FAVORITE; break;
						case 2: currentFilterType = FilterType.PERSONAL; break;
						default: break;
					}
					dialog.dismiss();
					// Makes onCreateOptionsMenu run again so the filter icon switches between its
					// off form (ALL) and its on form.
					ActivityCompat.invalidateOptionsMenu(getActivity());
					startFilterOrSort();
				});
	}

	@Override
	public void onClick(View v) {
		// Handles the two sign-in screen buttons and the create-playlist button. Any other view id
		// is ignored.
		int id = v.getId();
		if (id == R.id.create_account_button) {
			startActivity(new Intent(getContext(), CreateAccountActivity.class));
		} else if (id == R.id.sign_in_button) {
			startActivity(new Intent(getContext(), SignInAccountActivity.class));
		} else if (id == R.id.create_playlist) {
			if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
				DialogManager.showErrorDialog(getActivity(), DialogManager.ERROR_DIALOG_NETWORK_CONNECTION);
			} else {
				// ACTION_DIALOG_CREATE_NEW_PLAYLIST opens the dialog in create mode. Without a
				// connection, the network error dialog is shown instead.
				showDialogCreateNewPlaylist(DialogManager.ACTION_DIALOG_CREATE_NEW_PLAYLIST);
			}
		}
	}

	/**
	 * Show dialog for create or edit playlist
	 *
	 * @param cause If cause == ACTION_DIALOG_RENAME_PLAYLIST Dialog show edit otherwise creation
	 */
	private void showDialogCreateNewPlaylist(int cause) {
		// The selected playlist is passed even in create mode and can be null there.
		DialogManager.showCreateNewPlaylistDialog(
				getActivity(), cause, tabData.getSelectedPlaylist(), new DialogManager.DialogCallback() {
					@Override
					public void onOK() {
						/*DUMMY*/
					}

					@Override
					public void onCancel() {
						/*DUMMY*/
					}

					@Override
					public void onData(Object data) {
						/*DUMMY*/
					}

					@Override
					public void onData(Object data,Object description) {
						// Both values are cast to String. An empty or null name makes no request
						// and shows no progress dialog.
						String name = (String) data;
						String desc = (String) description;
						if (!TextUtils.isEmpty(name)) {
							// The progress dialog is hidden in onCreateNewPlaylist or
							// onRenamePlaylist, once the manager reports back.
							showProgressDialog();
							// ACTION_DIALOG_RENAME_PLAYLIST renames the currently selected playlist. Any other cause
							// creates a new one.
							if (cause == DialogManager.ACTION_DIALOG_RENAME_PLAYLIST)
								favoriteTabsSyncManager.renamePlaylist(tabData.getSelectedPlaylist(), name, desc);
							else
								favoriteTabsSyncManager.createNewPlaylist(name, desc);
						}
					}
				});
	}

	/**
	 * Returns false before onCreateView has created the callback manager, and also when the
	 * manager does not handle the result.
	 */
	public boolean processFacebookLogin(int requestCode, int resultCode, Intent data) {
		return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration happens here and removal in onStop, so callbacks still arrive while the
		// fragment is paused but started.
		favoriteTabsSyncManager.addListener(this);
		favoriteTabsSyncManager.setProgressListener(this);
		personalTabsSyncManager.addListener(this);
		personalTabsSyncManager.setProgressListener(this);
		setAuthState();
		// The options menu exists only in the isUGTApp variant or for a signed-in user. onPause
		// always turns it off.
		setHasOptionsMenu(HostApplication.getInstance().isUGTApp() || AccountUtils.isUserSigned());
		// Runs after setAuthState, so a signed-out user sees only the sign-in container.
		setViewState();
	}

	@Override
	public void onPause() {
		super.onPause();
		setHasOptionsMenu(false);
	}

	@Override
	public void onStop() {
		favoriteTabsSyncManager.removeListener(this);
		favoriteTabsSyncManager.setProgressListener(null);
		personalTabsSyncManager.removeListener(this);
		personalTabsSyncManager.setProgressListener(null);
		super.onStop();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.favoritesMenu = menu;
		inflater.inflate(R.menu.favorites_smartphone_menu, favoritesMenu);
		// Item 0 of the inflated menu is taken to be the filter item.
		favoritesMenu.getItem(0).setIcon(
       			currentFilterType == FilterType.ALL 
       			? getResources().getDrawable(R.drawable.ic_filter_off_black_24dp) 
       			: getResources().getDrawable(R.drawable.ic_filter_on_black_24dp));

		// The packs and history entries are removed in the isUGTCApp and isTabProApp variants.
		if (HostApplication.getInstance().isUGTCApp() || HostApplication.getInstance().isTabProApp()) {
			favoritesMenu.removeItem(R.id.fav_menu_show_packs);
			favoritesMenu.removeItem(R.id.fav_menu_history);
		}

		setMenuItemsState(favoritesMenu);
	}

	/**
	 * Calls setVisible only when the visibility actually changes.
	 */
	void changeMenuItemState(MenuItem item, boolean visible) {
		if (item.isVisible() != visible) {
			item.setVisible(visible);
		}
	}

	/**
	 * Each item is first made visible, then the state decides the edit-playlist item, and last a
	 * signed-out user keeps only history and packs. For example, when signed out in
	 * TAB_IN_PLAYLIST, edit-playlist is shown by the switch and then hidden by the sign-in check.
	 */
	void setMenuItemsState(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {

			MenuItem item = menu.getItem(i);
			changeMenuItemState(item, true);

			// Of the five states, only TAB_IN_PLAYLIST shows the edit-playlist item.
			switch (tabData.state) {
				case TAB:
					if (item.getItemId() == R.id.fav_menu_edit_playlist)
						changeMenuItemState(item, false);
					break;
				case BAND:
					if (item.getItemId() == R.id.fav_menu_edit_playlist)
						changeMenuItemState(item, false);
					break;
				case SELECTED_TAB:
					if (item.getItemId() == R.id.fav_menu_edit_playlist)
						changeMenuItemState(item, false);
					break;
				case PLAYLIST:
					if (item.getItemId() == R.id.fav_menu_edit_playlist)
						changeMenuItemState(item, false);
					break;
				case TAB_IN_PLAYLIST:
					if (item.getItemId() == R.id.fav_menu_edit_playlist)
						changeMenuItemState(item, true);
					break;
				default:
					break;
			}

			if (!AccountUtils.isUserSigned()) {
				if (item.getItemId() != R.id.fav_menu_history
						&& item.getItemId() != R.id.fav_menu_show_packs) {
					changeMenuItemState(item, false);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for ids it does not handle, so the host can process them.
		boolean result = true;
		int i = item.getItemId();
		if (i == R.id.fav_menu_filter) {
			// The dialog is rebuilt first so that its checked item matches the current filter.
			filterInitialize();
			builder.create().show();
		} else if (i == R.id.fav_menu_edit_playlist) {
			showDialogCreateNewPlaylist(DialogManager.ACTION_DIALOG_RENAME_PLAYLIST);
		} else if (i == R.id.fav_menu_show_packs) {
			showTabPacks();
		} else if (i == R.id.fav_menu_history) {
			AppUtils.openHistory(getActivity());
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * When neither manager is syncing, hides the progress views and rebuilds the lists with the
	 * current filter and sort. Otherwise it shows the progress views. Both paths end with
	 * newDataState.
	 */
	public void setViewState() {
		if ((!favoriteTabsSyncManager.isSync() && !personalTabsSyncManager.isSync())) {
			progressLabel.setVisibility(View.GONE);
			progressLabel.setText("");

			layoutProgress.setVisibility(View.GONE);
			tabData.generateListData(currentFilterType, currentSortType);
			layoutProgress.setVisibility(View.GONE);
			// On a tablet the left container is made visible in both branches.
			if (isTablet) leftContainer.setVisibility(View.VISIBLE);
		} else {
			progressLabel.setVisibility(View.VISIBLE);
			layoutProgress.setVisibility(View.VISIBLE);
			if (isTablet) leftContainer.setVisibility(View.VISIBLE);
		}
		newDataState();
	}

	/**
	 * Does nothing for a signed-out user. Otherwise it chooses the empty views from the static
	 * FavoriteTabData collections for the current state.
	 */
	private void newDataState() {
		if (AccountUtils.isUserSigned()) {
			if (tabData.state == TAB ||
					tabData.state == SELECTED_TAB ||
					tabData.state == TAB_IN_PLAYLIST) {
				if (FavoriteTabData.allFavoriteSongs.size() == 0) {
					// With the PERSONAL filter, the personal empty view replaces the general one
					// and the songs list keeps its visibility. Any other filter shows the general
					// empty view and hides the songs list.
					if(currentFilterType == FilterType.PERSONAL) {
						mEmptyPersonalView.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
					} else {
						mEmptyView.setVisibility(View.VISIBLE);
						mSongsListView.setVisibility(View.GONE);
					}
				} else {
					mEmptyView.setVisibility(View.GONE);
					mEmptyPersonalView.setVisibility(View.GONE);
					mSongsListView.setVisibility(View.VISIBLE);
				}
			} else if (tabData.state == BAND) {
				// With no favorite artists, the artists list keeps its visibility and only the
				// empty view is shown.
				if (FavoriteTabData.allFavoriteArtists.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
					mArtistsListView.setVisibility(View.VISIBLE);
				}
			} else if (tabData.state == PLAYLIST) {
				// The playlists state never shows an empty view, even when no playlists exist.
				mPlaylistsListView.setVisibility(View.VISIBLE);
				mEmptyPersonalView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

	private void setAuthState() {
		if (AccountUtils.isUserSigned()) {
			authViewContainer.setVisibility(View.GONE);
			content_container.setVisibility(View.VISIBLE);
		} else {
			// The progress layout is hidden for a signed-out user, since the content container is
			// gone.
			layoutProgress.setVisibility(View.GONE);
			authViewContainer.setVisibility(View.VISIBLE);
			content_container.setVisibility(View.GONE);
		}
	}
	
	private void showFavoriteSongs() {
		tabData.setStateData(TAB);
	}

	/**
	 * Records the three visibilities before onStartData hides the lists, so onFinishData can put
	 * back whichever set the state methods chose.
	 */
	private void saveViewsVisibilityState() {
		songsViewVisibilityState = mSongsListView.getVisibility();
		artistsViewVisibilityState = mArtistsListView.getVisibility();
		playlistsViewVisibilityState = mPlaylistsListView.getVisibility();
	}

	/**
	 * Applies only GONE, VISIBLE or INVISIBLE. Any other value leaves the view unchanged.
	 */
	private void setViewVisibility(View view, int visibility) {
		switch (visibility) {
			case View.GONE:
				view.setVisibility(View.GONE);
				break;
			case View.VISIBLE:
				view.setVisibility(View.VISIBLE);
				break;
			case View.INVISIBLE:
				view.setVisibility(View.INVISIBLE);
				break;
			default:break;
		}
	}

	private void restoreViewsVisibilityState() {
		setViewVisibility(mSongsListView, songsViewVisibilityState);
		setViewVisibility(mArtistsListView, artistsViewVisibilityState);
		setViewVisibility(mPlaylistsListView, playlistsViewVisibilityState);
	}
	
	/**
	 * On a tablet the songs list and sort spinner are left as they are beside the artists. On a
	 * phone the artists list replaces every other list.
	 */
	private void showArtistsView() {
		if (isTablet) {
			mArtistsListView.setVisibility(View.VISIBLE);
			mPlaylistsListView.setVisibility(View.GONE);
		} else {
			mArtistsListView.setVisibility(View.VISIBLE);
			mSongsListView.setVisibility(View.GONE); 
			mPlaylistsListView.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
		}
		plstDescView.setVisibility(View.GONE);
		createNewPlaylistBtn.setVisibility(View.GONE);
	}

	/**
	 * The create-playlist button is shown only in this state.
	 */
	private void showPlaylistsView() {
		if (isTablet) {
			mArtistsListView.setVisibility(View.GONE);
		} else {
			mArtistsListView.setVisibility(View.GONE);
			mSongsListView.setVisibility(View.GONE);
		}
		mPlaylistsListView.setVisibility(View.VISIBLE);
		spinnerLayout.setVisibility(View.GONE);
		plstDescView.setVisibility(View.GONE);
		createNewPlaylistBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * On a tablet only the description and create button are hidden, and the lists stay as they
	 * were.
	 */
	private void showSelectedSongsView() {
		if (!isTablet) {
			mArtistsListView.setVisibility(View.GONE);
			mSongsListView.setVisibility(View.VISIBLE);
			mPlaylistsListView.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
		}
		plstDescView.setVisibility(View.GONE);
		createNewPlaylistBtn.setVisibility(View.GONE);
	}

	/**
	 * The description block is shown only when the selected playlist has a non-null, non-empty
	 * description.
	 */
	private void showSelectedPlaylistView() {
		if (!isTablet) {
			mArtistsListView.setVisibility(View.GONE);
			mSongsListView.setVisibility(View.VISIBLE);
			mPlaylistsListView.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.GONE);
			createNewPlaylistBtn.setVisibility(View.GONE);
		}
		if (tabData.getSelectedPlaylist() != null && 
				tabData.getSelectedPlaylist().getDescription() != null &&
			    !tabData.getSelectedPlaylist().getDescription().equals("")) {
			
			expandableTextView.setText(tabData.getSelectedPlaylist().getDescription());
			playlistDescription.setText(tabData.getSelectedPlaylist().getDescription());
			
			// Descriptions under three lines use the plain text view, and longer ones use the
			// expandable view.
			if (playlistDescription.getLineCount() < 3) {
				playlistDescription.setVisibility(View.VISIBLE);
				expandableTextView.setVisibility(View.GONE);
			} else {
				playlistDescription.setVisibility(View.GONE);
				expandableTextView.setVisibility(View.VISIBLE);
			}
					
			plstDescView.setVisibility(View.VISIBLE);			
		} else {
			plstDescView.setVisibility(View.GONE);
		}

	}
	
	/**
	 * The sort spinner is shown only for the all-songs state and, on tablets, through the artists
	 * listener.
	 */
	private void showAllSongsView() {
		if (isTablet) {
			mArtistsListView.setVisibility(View.VISIBLE);
			mPlaylistsListView.setVisibility(View.GONE);
		} else {
			mArtistsListView.setVisibility(View.GONE);
			mSongsListView.setVisibility(View.VISIBLE);
			mPlaylistsListView.setVisibility(View.GONE);
		}
		spinnerLayout.setVisibility(View.VISIBLE);
		plstDescView.setVisibility(View.GONE);
		createNewPlaylistBtn.setVisibility(View.GONE);
	}

	private void showFavoriteArtist() {
		tabData.setStateData(BAND);
	}
	
	private void showPlaylist() {
		tabData.setStateData(PLAYLIST);
	}
	
	/**
	 * Switches tabData to the playlist-songs state.
	 */
	private void selectedPlaylist() {
		tabData.setStateData(TAB_IN_PLAYLIST);
	}
	
	private void showTabPacks() {
		Intent intent = new Intent(getActivity(), PacksActivity.class);
		getActivity().startActivity(intent);
	}
	
	/**
	 * Passes the artist name to tabData, which chooses the resulting state.
	 */
	private void setSelectedArtistView(String band) {
		tabData.setStateData(band);
	}
	
	/**
	 * Passes the playlist to tabData, whose getSelectedPlaylist later provides it for renaming,
	 * tab removal and reordering.
	 */
	private void setSelectedPlaylistView(Playlist pl) {
		tabData.setStateData(pl);
	}
	
	/**
	 * Handles clicks in the songs list. Popup actions on a tab open the playlist menu or the
	 * removal confirmation, depending on the state.
	 */
	private FavoriteBaseRecyclerAdapter.OnItemClickListener songsListListener 
		= new FavoriteBaseRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onClickTab(TabDescriptor tab, int position) {
			onTabClicked(tab);
		}

		@Override
		public void onClickPlaylist(Playlist pl, int position) {
			setSelectedPlaylistView(pl);
		}

		@Override
		public void onClickArtist(String artistName, int position) {
			setSelectedArtistView(artistName);
		}

		@Override
		public void onClickPopupTab(TabDescriptor tab, int position, int action) {
			// In the tab, band and selected-tab states the popup offers delete and playlist
			// actions. In any other state the tab is removed from the selected playlist after
			// confirmation dialog ACTION_DIALOG_DELETE_TAB_FROM_PLAYLIST.
			if (tabData.getState() == TAB || tabData.getState() == BAND || tabData.getState() == SELECTED_TAB) {
				// Playlist names are collected in list order for the dialog. The chosen name is
				// matched back to a playlist below.
				List<Playlist> plLists = favoriteTabsSyncManager.getPlaylists();
				String[] plNames = new String[plLists.size()];
				for (int i = 0; i < plLists.size(); i++) {
					plNames[i] = plLists.get(i).getName();
				}

				DialogManager.showFavPopupClickTabDialog(getActivity(), plNames,
						new DialogManager.FavFragmentLongClickTabDialogDialogCallback() {
							@Override
							public void onDeleteTabFromFavorites() {
								removeTabFromFavorites(tab);
							}

							@Override
							public void onAddTabToNewPlaylist(String name) {
								showProgressDialog();
								favoriteTabsSyncManager.createNewPlaylistWithTab(tab, name);
							}

							@Override
							public void onAddTabToExistingPlaylist(String playlistName) {
								for (Playlist pl : plLists) {
									// The match ignores case and stops at the first hit, so of two
									// names that differ only in case the earlier playlist is used.
									if (pl.getName().equalsIgnoreCase(playlistName)) {
										showProgressDialog();
										favoriteTabsSyncManager.addTabToPlaylist(tab, pl);
										break;
									}
								}
							}
						}, action);
			} else {
				// If no playlist is selected, nothing happens.
				if(tabData.getSelectedPlaylist() != null) {
					DialogManager.showActionDialog(getActivity(), DialogManager.ACTION_DIALOG_DELETE_TAB_FROM_PLAYLIST, new DialogManager.DialogCallback() {
						@Override
						public void onOK() {
							removeTabFromPlaylist(tabData.getSelectedPlaylist(), tab);
						}

						@Override
						public void onCancel() {
							/*DUMMY*/
						}

						@Override
						public void onData(Object data) {
							/*DUMMY*/
						}

						@Override
						public void onData(Object data, Object description) {
							/*DUMMY*/
						}
					});
				}
			}
		}

		// A long click on a tab in the songs list does nothing; tab actions come through
		// onClickPopupTab here.
		@Override
		public void onLongClickTab(TabDescriptor tab, int position) {

		}

		@Override
		public void onLongClickPlaylist(Playlist pl, int position) {
			// Deletes the playlist only after the user confirms.
			DialogManager.showActionDialog(getActivity(), DialogManager.ACTION_DIALOG_DELETE_PLAYLIST, new DialogManager.DialogCallback() {
				@Override
				public void onOK() {
					deletePlaylist(pl);
				}

				@Override
				public void onCancel() {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data) {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data, Object description) {
					/*DUMMY*/
				}
			});	
		}

		@Override
		public void onLongClickArtist(final String artistName, int position) {
			// Removes every favorite by this artist after confirmation, through the favorites
			// manager.
			DialogManager.showActionDialog(getActivity(), DialogManager.ACTION_DIALOG_DELETE_ALL_FAVORITES_BY_ARTIST, new DialogManager.DialogCallback() {
				@Override
				public void onOK() {
					removeTabsFromFavoritesByArtistName(artistName);
				}

				@Override
				public void onCancel() {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data) {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data, Object description) {
					/*DUMMY*/
				}
			});
		}
	};
	
	/**
	 * The listener for the playlists list. Here tab actions come from a long click instead of a
	 * popup, with the same state split as the songs listener.
	 */
	private FavoriteBaseRecyclerAdapter.OnItemClickListener playlistsListListener = new FavoriteBaseRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onClickTab(TabDescriptor tab, int position) {
			onTabClicked(tab);
		}

		@Override
		public void onClickPlaylist(Playlist pl, int position) {
			setSelectedPlaylistView(pl);
		}

		@Override
		public void onClickArtist(String artistName, int position) {
			setSelectedArtistView(artistName);
		}
		
		@Override
		public void onClickPopupTab(TabDescriptor tab, int position, int action) {
			
		}

		@Override
		public void onLongClickTab(TabDescriptor tab, int position) {
			if (tabData.getState() == TAB || tabData.getState() == BAND || tabData.getState() == SELECTED_TAB) {
				List<Playlist> plLists = favoriteTabsSyncManager.getPlaylists();
				String[] plNames = new String[plLists.size()];
				for (int i = 0; i < plLists.size(); i++) {
					plNames[i] = plLists.get(i).getName();
				}

				// Same menu as the popup path, but without an action argument.
				DialogManager.showFavLongClickTabDialog(getActivity(), plNames,
						new DialogManager.FavFragmentLongClickTabDialogDialogCallback() {
							@Override
							public void onDeleteTabFromFavorites() {
								removeTabFromFavorites(tab);
							}

							@Override
							public void onAddTabToNewPlaylist(String name) {
								showProgressDialog();
								favoriteTabsSyncManager.createNewPlaylistWithTab(tab, name);
							}

							@Override
							public void onAddTabToExistingPlaylist(String playlistName) {
								for (Playlist pl : plLists) {
									if (pl.getName().equalsIgnoreCase(playlistName)) {
										showProgressDialog();
										favoriteTabsSyncManager.addTabToPlaylist(tab, pl);
										break;
									}
								}
							}
						});
			} else {
				// Outside the tab, band and selected-tab states, a tab is removed only from the
				// selected playlist, and only after confirmation.
				if(tabData.getSelectedPlaylist() != null) {
					DialogManager.showActionDialog(getActivity(), DialogManager.ACTION_DIALOG_DELETE_TAB_FROM_PLAYLIST, new DialogManager.DialogCallback() {
						@Override
						public void onOK() {
							removeTabFromPlaylist(tabData.getSelectedPlaylist(), tab);
						}

						@Override
						public void onCancel() {
							/*DUMMY*/
						}

						@Override
						public void onData(Object data) {
							/*DUMMY*/
						}

						@Override
						public void onData(Object data, Object description) {
							/*DUMMY*/
						}
					});
				}
			}
		}

		@Override
		public void onLongClickPlaylist(final Playlist pl, int position) {
			DialogManager.showActionDialog(getActivity(), DialogManager.ACTION_DIALOG_DELETE_PLAYLIST, new DialogManager.DialogCallback() {
				@Override
				public void onOK() {
					deletePlaylist(pl);
				}

				@Override
				public void onCancel() {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data) {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data, Object description) {
					/*DUMMY*/
				}
			});	
		}

		@Override
		public void onLongClickArtist(final String artistName, int position) {
			DialogManager.showActionDialog(getActivity(), DialogManager.ACTION_DIALOG_DELETE_ALL_FAVORITES_BY_ARTIST, new DialogManager.DialogCallback() {
				@Override
				public void onOK() {
					removeTabsFromFavoritesByArtistName(artistName);
				}

				@Override
				public void onCancel() {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data) {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data, Object description) {
					/*DUMMY*/
				}
			});
		}
	};
	
	/**
	 * The listener for the artists list. Tab clicks, popups and long clicks on tabs do nothing
	 * here.
	 */
	private FavoriteBaseRecyclerAdapter.OnItemClickListener artistsListListener = new FavoriteBaseRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onClickTab(TabDescriptor tab, int position) {

		}

		@Override
		public void onClickPlaylist(Playlist pl, int position) {
			setSelectedPlaylistView(pl);
		}

		@Override
		public void onClickArtist(String artistName, int position) {
			setSelectedArtistView(artistName);
			// The sort spinner is shown only on a tablet and only for the item at position 0. Any
			// other artist hides it.
			spinnerLayout.setVisibility(isTablet && position == 0 ? View.VISIBLE : View.GONE);
		}
		
		@Override
		public void onClickPopupTab(TabDescriptor tab, int position, int action){
			
		}


		@Override
		public void onLongClickTab(TabDescriptor tab, int position) {
			
		}

		@Override
		public void onLongClickPlaylist(final Playlist pl, int position) {
			DialogManager.showActionDialog(getActivity(), DialogManager.ACTION_DIALOG_DELETE_PLAYLIST, new DialogManager.DialogCallback() {
				@Override
				public void onOK() {
					deletePlaylist(pl);
				}

				@Override
				public void onCancel() {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data) {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data, Object description) {
					/*DUMMY*/
				}
			});	
		}

		@Override
		public void onLongClickArtist(final String artistName, int position) {
			DialogManager.showActionDialog(getActivity(), DialogManager.ACTION_DIALOG_DELETE_ALL_FAVORITES_BY_ARTIST, new DialogManager.DialogCallback() {
				@Override
				public void onOK() {
					removeTabsFromFavoritesByArtistName(artistName);
				}

				@Override
				public void onCancel() {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data) {
					/*DUMMY*/
				}

				@Override
				public void onData(Object data, Object description) {
					/*DUMMY*/
				}
			});
		}
	};
	
	/**
	 * Records the tab and the selected playlist id (0L when none) before the tab is opened. Pro
	 * tabs go to onChooseProTab with -1 and other tabs to onChooseTextTab with 100. A null tab is
	 * ignored.
	 */
	private void onTabClicked(TabDescriptor tab) {
		if (tab != null) {
			tabData.setSelectedTabId(tab.id);
			HostApplication.getInstance().setSelectedPlaylist(tabData.getSelectedPlaylist() != null
					? tabData.getSelectedPlaylist().getPlaylistId()
					: 0L);
			Intent intent = new Intent();
			if (tab.isPro()) {
				featureManager.onChooseProTab(getActivity(), tab, AnalyticNames.FAVORITES, -1, intent);
			} else {
				featureManager.onChooseTextTab(getActivity(), tab, AnalyticNames.FAVORITES, 100, intent);
			}
		}
	}

	private void removeTabFromFavorites(TabDescriptor descriptor) {
		// Tabs whose access type is "personal" are removed through the personal manager. All
		// others go through the favorites manager.
		if ("personal".equals(descriptor.tab_access_type))
			personalTabsSyncManager.removeTabFromPersonal(descriptor);
		else
			favoriteTabsSyncManager.removeTabFromFavorite(AnalyticNames.FAVORITES, descriptor);
	}

	private void removeTabsFromFavoritesByArtistName(String artistName) {
		favoriteTabsSyncManager.removeTabsFromFavoriteByBand(artistName);
	}

	private void deletePlaylist(Playlist pl) {
		favoriteTabsSyncManager.removePlaylist(pl.getPlaylistId());
	}

	private void removeTabFromPlaylist(Playlist pl, TabDescriptor descriptor) {
		favoriteTabsSyncManager.removeTabFromPlaylist(descriptor, pl.getPlaylistId());
	}

	/**
	 * Calls sync manager method for move tab in playlist,
	 * passing the from/to positions stored in the playlist adapter.
	 *
	 * @param playlistId ID of changing playlist
	 * @param currentTabDescription Descriptor of a currently moving tab
	 * @param beforeTabDescription  Descriptor of the neighbouring tab before the moving one
	 * @param nextTabDescription  Descriptor of the neighbouring tab after the moving one
	 */
	public void moveTabInPlaylist(long playlistId, TabDescriptor currentTabDescription,
								  TabDescriptor beforeTabDescription, TabDescriptor nextTabDescription) {
		// The from and to positions are read from static fields on the playlist adapter, so they
		// must have been set by the drag before this call.
		favoriteTabsSyncManager.moveTabInPlaylist(playlistId,
				currentTabDescription, beforeTabDescription, nextTabDescription,
				FavoriteRecyclerAdapterSongsInPlaylist.fromPositionGlobal,
				FavoriteRecyclerAdapterSongsInPlaylist.toPositionGlobal);
	}

	@Override
	public void onAddTabToFavorites(Status status) {
		// Hides the progress dialog shown when the tab was added. On failure the status message is
		// shown and the view is not refreshed.
		hideProgressDialog();
		if (!status.success) {
			status.showDialogMessage(getActivity());
		} else {
			setViewState();
		}
	}

	@Override
	public void onDeletedFromFavorites(Status status) {
		// No progress dialog is shown for deletions, so none is hidden here.
		if (!status.success) {
			status.showDialogMessage(getActivity());
		} else {
			setViewState();
		}
	}

	@Override
	public void onCreateNewPlaylist(Status status) {
		hideProgressDialog();
		if (!status.success) {
			status.showDialogMessage(getActivity());
		} else {
			// After a successful create, the screen switches to the playlists state before
			// refreshing.
			showPlaylist();
			setViewState();
		}
	}

	@Override
	public void onDeletePlaylist(Status status) {
		if (!status.success) {
			status.showDialogMessage(getActivity());
		} else {
			setViewState();
		}
	}

	@Override
	public void onRenamePlaylist(Status status) {
		hideProgressDialog();
		if (!status.success) {
			status.showDialogMessage(getActivity());
		} else {
			showPlaylist();
			setViewState();
		}
	}

	@Override
	public void onAddTabToPlaylist(Status status) {
		hideProgressDialog();
		if (!status.success) {
			// This is the only result handler that reports failure through
			// showDialogMessageFromMessage.
			status.showDialogMessageFromMessage(getActivity());
		} else {
			setViewState();
		}
	}

	@Override
	public void onDeleteTabFromPlaylist(Status status) {
		if (!status.success) {
			status.showDialogMessage(getActivity());
		} else {
			setViewState();
		}
	}

	@Override
	public void onChangePlaylistTabsPosition(Status status) {
		if(!status.success) {
			status.showDialogMessage(getActivity());
		}else{
			setViewState();
		}
	}

	@Override
	public void onMoveTabInPlaylist(Status status) {
		
	}

	@Override
	public void onSyncFavoritesStarted() {
		progressLabel.setVisibility(View.VISIBLE);
		progressLabel.setText("");
		setViewState();
	}

	@Override
	public void onSyncFavoritesFinished() {
		// Only the end of a favorites sync clears the three refresh indicators. The personal sync
		// callbacks leave them alone.
		swipeRefreshLayoutSongs.setRefreshing(false);
		swipeRefreshLayoutBands.setRefreshing(false);
		swipeRefreshLayoutPlaylists.setRefreshing(false);
		progressLabel.setVisibility(View.GONE);
		progressLabel.setText("");
		setViewState();
	}

	@Override
	public void onSyncFavoritesStopped() {
		progressLabel.setVisibility(View.GONE);
		progressLabel.setText("");
		setViewState();
	}

	@Override
	public void onSyncFavoritesError(Status status) {
		progressLabel.setVisibility(View.GONE);
		progressLabel.setText("");
		// The error message is shown before the view is refreshed.
		status.showDialogMessage(getActivity());
		setViewState();
	}
	
	@Override
	public void onAddTabToPersonal(Status status) {
		
	}

	@Override
	public void onTabEdit(Status status, TabDescriptor desc) {
		// Rebuilds the lists whatever the status says.
		startFilterOrSort();
	}
	
	@Override
	public void onDeletedFromPersonal(Status status) {
		if (!status.success) {
			status.showDialogMessage(getActivity());
		} else {
			setViewState();
		}
	}
	
	/**
	 * Mirrors the favorites sync callbacks, but for the personal manager.
	 */
	@Override
	public void onSyncPersonalStarted() {
		progressLabel.setVisibility(View.VISIBLE);
		progressLabel.setText("");
		setViewState();
	}

	@Override
	public void onSyncPersonalFinished() {
		progressLabel.setVisibility(View.GONE);
		progressLabel.setText("");
		setViewState();
	}

	@Override
	public void onSyncPersonalStopped() {
		progressLabel.setVisibility(View.GONE);
		progressLabel.setText("");
		setViewState();
	}

	@Override
	public void onSyncPersonalError(Status status) {
		progressLabel.setVisibility(View.GONE);
		progressLabel.setText("");
		status.showDialogMessage(getActivity());
		setViewState();
	}
	
	/**
	 * Returns false before tabData exists. Otherwise tabData decides whether it consumed the back
	 * press.
	 */
	public boolean onBackPressed() {
		if (tabData != null) {
			return tabData.onBackPressed();
		}
		return false;
	}

	@Override
	public void postProgress(boolean isFinish, int total, int progress, String message) {
		if (progressLabel != null) {
			// Posted through the label's view so the updates run on the UI thread. For example,
			// message "Syncing", total 40 and progress 12 give "Syncing\n12/40". When total is 0,
			// only the message is shown.
			progressLabel.post(() -> {
				if (isFinish) {
					layoutProgress.setVisibility(View.GONE);
					progressLabel.setVisibility(View.GONE);
					progressLabel.setText("");
				} else {
					layoutProgress.setVisibility(View.VISIBLE);
					progressLabel.setVisibility(View.VISIBLE);
					String messageProgress = message != null ? message : "";
					if (total > 0) {
						messageProgress += "\n" + progress + "/" + total;
					}
					progressLabel.setText(messageProgress);
				}
			});
		}
	}

	@Override
	public void onStartData() {
		// Skipped when the fragment is not attached, which also skips saving the visibilities.
		if (isAdded()) {
			saveViewsVisibilityState();
			mSongsListView.setVisibility(View.INVISIBLE);
			mArtistsListView.setVisibility(View.INVISIBLE);
			mPlaylistsListView.setVisibility(View.INVISIBLE);
			layoutProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStateChanged() {
		// The menu is refreshed only once onCreateOptionsMenu has stored it.
		if (favoritesMenu != null) {
			setMenuItemsState(favoritesMenu);
		}
		switch (tabData.state) {
			case TAB:
				showAllSongsView();
				break;
			case BAND:
				showArtistsView();
				break;
			case SELECTED_TAB:
				showSelectedSongsView();
				break;
			case PLAYLIST:
				showPlaylistsView();
				break;
			case TAB_IN_PLAYLIST:
				showSelectedPlaylistView();
				break;
			// An unknown state falls back to the selected-songs layout.
			default:
				showSelectedSongsView();
				break;
		}
	}

	@Override
	public void onFinishData() {
		// When not attached, only setViewState runs. The saved visibilities are not restored.
		if (!isAdded()) {
			setViewState();
		} else {
			progressLabel.setVisibility(View.GONE);
			progressLabel.setText("");
			restoreViewsVisibilityState();
			layoutProgress.setVisibility(View.GONE);
			newDataState();
		}
	}

	/**
	 * Listener called when the tab position in the selected playlist is changed.
	 *
	 * @param currentTabDescription Descriptor of a currently moving tab
	 * @param beforeTabDescription  Descriptor of the neighbouring tab before the moving one
	 * @param nextTabDescription  Descriptor of the neighbouring tab after the moving one
	 */
	@Override
	public void onNoteListChanged(TabDescriptor currentTabDescription,
								  TabDescriptor beforeTabDescription,
								  TabDescriptor nextTabDescription) {
		// Without a connection the reorder is not sent and the network error dialog is shown. A reorder is sent
		// only while a playlist is selected.
		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			DialogManager.showErrorDialog(getActivity(), DialogManager.ERROR_DIALOG_NETWORK_CONNECTION);
		} else {
			if (tabData.getSelectedPlaylist() != null) {
				moveTabInPlaylist(tabData.getSelectedPlaylist().getPlaylistId(),
						currentTabDescription, beforeTabDescription, nextTabDescription);
			}
		}
	}
	
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// Called by the playlist adapter when a drag handle is touched.
		mItemTouchHelper.startDrag(viewHolder);
	}

	public void startFilterOrSort() {
		// Filter and sort are saved with two separate apply calls, and then the lists are rebuilt
		// with both values.
		AppUtils.getApplicationPreferences().edit().putString("filter_type", currentFilterType.toString()).apply();
		AppUtils.getApplicationPreferences().edit().putString("sorter_type", currentSortType.toString()).apply();
		
		tabData.generateListData(currentFilterType, currentSortType);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity result, whatever its code, rebuilds the lists.
		startFilterOrSort();
	}

	public int getState() {
		// Reports TAB until tabData has been created in onCreateView.
		return tabData == null ? TAB : tabData.state;
	}
	
	/**
	 * The constant names are what is stored in preferences, so renaming a constant stops saved
	 * values from matching.
	 */
	public enum SortType {
		DATE, SONG, ARTIST
	}
	
	public enum FilterType {
		ALL, FAVORITE, PERSONAL
	}

}
