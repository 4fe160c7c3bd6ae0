/*
 * Loads favorite tabs and playlists on a background thread and shows them in three RecyclerViews
 * through a five-state screen model. generateListData queues a filter and sort request and starts
 * a worker thread. The worker keeps only the newest queued request and rebuilds the shared static
 * lists and maps only when the database tables have changed or the cached favorites cannot be
 * reused. It then posts back to the main thread, where updateData picks the screen for the current
 * state and calls one of the abstract set*State hooks that subclasses implement. The setStateData
 * overloads and onBackPressed move between states, and each call runs updateData and notifies the
 * callback.
 */
package com.raldara.ui.fragment.favorite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.FavoriteTabsDAO;
import com.raldara.database.ormlite.dao.PersonalTabsDAO;
import com.raldara.database.ormlite.dao.PlaylistDAO;
import com.raldara.database.ormlite.dao.PlaylistTabsDAO;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.favorite.FavoriteBaseRecyclerAdapter;
import com.raldara.ui.adapter.favorite.FavoriteRecyclerAdapterArtists;
import com.raldara.ui.adapter.favorite.FavoriteRecyclerAdapterPlaylists;
import com.raldara.ui.adapter.favorite.FavoriteRecyclerAdapterSongs;
import com.raldara.ui.adapter.favorite.FavoriteRecyclerAdapterSongsInPlaylist;
import com.raldara.utils.AppUtils;
import com.raldara.utils.TabsSortUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class FavoriteTabData {
    /**
     * The state codes run from 2 to 6, and updateData sends any other value to the all-songs
     * screen.
     */
    public static final int STATE_ALL_FAVORITES_SONGS = 0x02;
    public static final int STATE_ALL_FAVORITES_ARTISTS = 0x03;
    public static final int STATE_FAVORITES_BY_ARTIST = 0x04;
    public static final int STATE_ALL_PLAYLISTS = 0x05;
    public static final int STATE_SELECTED_PLAYLIST = 0x06;

    /**
     * onStartData is posted to the main thread when a worker begins real work, onFinishData after
     * the reloaded data has been shown, and onStateChanged after each screen change.
     */
    public interface DataLoadingCallback {
        void onStateChanged();

        void onStartData();

        void onFinishData();
    }

    /**
     * *******************************************************************************************
     *                                      Fields
     * ******************************************************************************************
     */

    protected Context mContext;

    /**
     * May be null, so every call through it checks it first.
     */
    protected DataLoadingCallback dataCallback;

    /**
     * The songs listener also goes to the playlist-songs adapter, so both adapters report taps on
     * songsList through it.
     */
    protected FavoriteBaseRecyclerAdapter.OnItemClickListener songsListListener;
    protected FavoriteBaseRecyclerAdapter.OnItemClickListener artistsListListener;
    protected FavoriteBaseRecyclerAdapter.OnItemClickListener playlistListListener;

    protected FavoriteTabsSyncManager manager;

    /**
     * lastState starts at -1 so it differs from any state, which makes the first showSongs call
     * refresh its rows.
     */
    protected int state = STATE_ALL_FAVORITES_SONGS;
    protected int lastState = -1;

    /**
     * A value of 0 means nothing has been loaded yet and forces the favorites and the playlists to
     * reload. Otherwise it holds the time of the last reload, which is compared with each table's
     * last update time.
     */
    protected long lastUpdateTime = 0;

    /**
     * Cleared when a load is requested, set just before the worker's results are applied on the
     * main thread, and cleared again at the end of updateData.
     */
    protected boolean needUpdate;

    /**
     * Reset to -1 at the end of every updateData, so an id set by setSelectedTabId lasts only
     * until the next screen update.
     */
    protected long selectedTabId = -1;

    /**
     * Attached to songsList only while the playlist-songs adapter is shown, which makes only those
     * rows draggable.
     */
    protected ItemTouchHelper helper;

    /**
     * The filter used for the last favorites rebuild, compared with the stored "filter_type"
     * preference to decide whether the cached favorites can be reused.
     */
    private static FavoritesTabFragment.FilterType lastFilterType;

    //current data
    public static List<TabDescriptor> allFavoriteSongs = new ArrayList<>();
    /**
     * These statics are shared by all instances. The worker builds local lists and maps and
     * assigns them here only once they are complete.
     */
    public static List<String> allFavoriteArtists = new ArrayList<>();
    /**
     * Maps each artist name to that artist's favorites. On tablets it also holds an all-artists
     * label mapped to every favorite, and artistsMap has no count for that label.
     */
    public static Map<String, List<TabDescriptor>> tabletFavoritesMap = new HashMap<>();
    public static Map<String, Integer> artistsMap = new HashMap<>();

    public static List<Playlist> allPlaylists = new ArrayList<>();
    /**
     * Maps each playlist to its descriptors in the order of the playlist's tab ids.
     */
    public static Map<Playlist, List<TabDescriptor>> tabletPlaylistMap = new HashMap<>();

    //current selected data
    protected String selectedArtist = "";
    /**
     * Null when no playlist is selected.
     */
    protected Playlist selectedPlaylist;

    /**
     * Copies taken at the end of each updateData, so they hold the selection that was last shown.
     */
    protected String lastSelectedArtist = "";
    
    protected Playlist lastSelectedPlaylist;


    /**
     * Holds at most 100 pending requests. offer returns false and drops a request when the queue
     * is full.
     */
    private final ArrayBlockingQueue<Pair<FavoritesTabFragment.FilterType,
            FavoritesTabFragment.SortType>> mQueue
            = new ArrayBlockingQueue<Pair<FavoritesTabFragment.FilterType,
            FavoritesTabFragment.SortType>>(100);

    /**
     * *******************************************************************************************
     *                                      Constructor and initialization
     * *******************************************************************************************
     */

    protected RecyclerView songsList;
    protected RecyclerView artistsList;
    protected RecyclerView playlistsList;
    protected TextView label;

    /**
     * The songs, artists and playlists adapters are created here. The playlist-songs adapter is
     * passed in.
     */
    protected FavoriteRecyclerAdapterSongs mFavoriteListAdapterSongs;
    protected FavoriteRecyclerAdapterArtists mFavoriteListAdapterArtists;
    protected FavoriteRecyclerAdapterSongsInPlaylist mSongsInPlaylistAdapter;
    protected FavoriteRecyclerAdapterPlaylists mFavoriteListAdapterPlaylists;

    /**
     * Gives each list its adapter, click listener and a vertical LinearLayoutManager. The
     * playlist-songs adapter gets a listener but is not put on any list here, and the touch helper
     * is only stored. showPlaylistSongs later swaps that adapter onto songsList and attaches the
     * helper.
     */
    public FavoriteTabData(FavoriteTabsSyncManager manager,
                           RecyclerView songsListParam,
                           RecyclerView artistsListParam,
                           RecyclerView playlistsListParam,
                           TextView labelParam,
                           FavoriteBaseRecyclerAdapter.OnItemClickListener songsListListenerParam,
                           FavoriteBaseRecyclerAdapter.OnItemClickListener artistsListListenerParam,
                           FavoriteBaseRecyclerAdapter.OnItemClickListener playlistListListenerParam,
                           DataLoadingCallback dataCallback,
                           FavoriteRecyclerAdapterSongsInPlaylist songsInPlaylistAdapter,
                           ItemTouchHelper helper
                           ) {
        this.dataCallback = dataCallback;
        this.songsListListener = songsListListenerParam;
        this.artistsListListener = artistsListListenerParam;
        this.playlistListListener = playlistListListenerParam;

        this.manager = manager;

        songsList = songsListParam;
        artistsList = artistsListParam;
        playlistsList = playlistsListParam;
        label = labelParam;

        // The context comes from songsList, so songsList must not be null.
        mContext = songsList.getContext();
        mFavoriteListAdapterSongs = new FavoriteRecyclerAdapterSongs(mContext);
        mFavoriteListAdapterArtists = new FavoriteRecyclerAdapterArtists(mContext);
        mFavoriteListAdapterPlaylists = new FavoriteRecyclerAdapterPlaylists(mContext);
        mSongsInPlaylistAdapter = songsInPlaylistAdapter;

        songsList.setAdapter(mFavoriteListAdapterSongs);
        mFavoriteListAdapterSongs.setListener(songsListListenerParam);
        songsList.setLayoutManager(new LinearLayoutManager(mContext));

        // Zero and -1 make the first generateListData a full reload, and the first screen update
        // counts as a state change.
        lastUpdateTime = 0;
        lastState = -1;

        artistsList.setAdapter(mFavoriteListAdapterArtists);
        mFavoriteListAdapterArtists.setListener(artistsListListenerParam);
        artistsList.setLayoutManager(new LinearLayoutManager(mContext));


        playlistsList.setAdapter(mFavoriteListAdapterPlaylists);
        mFavoriteListAdapterPlaylists.setListener(playlistListListenerParam);
        playlistsList.setLayoutManager(new LinearLayoutManager(mContext));

        // The playlist-songs adapter reports through the songs listener because it is shown in
        // songsList.
        mSongsInPlaylistAdapter.setListener(songsListListenerParam);

        this.helper = helper;
    }


    /**
     * *******************************************************************************************
     *                                      List data generation
     * *******************************************************************************************
     */

    public void generateListData(final FavoritesTabFragment.FilterType filterType,
                                 final FavoritesTabFragment.SortType sortType) {
        needUpdate = false;

        Log.e("!!!!!!!!!!!!!!!", "add");

        // The request is queued before the thread starts, so whichever worker takes the queue lock
        // first can see it.
        mQueue.offer(new Pair<FavoritesTabFragment.FilterType, FavoritesTabFragment.SortType>(filterType, sortType));

        // Each call starts its own thread, and the threads take turns on the queue's monitor. The
        // first one in drains every pending request and keeps the last. Later threads find the
        // queue empty and stop. Example: if calls with filters A, B and C are all queued before
        // the first thread gets the lock, only C is loaded and the other two threads stop without
        // loading anything.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mQueue) {
                    Log.e("!!!!!!!!!!!!!!!", "run");
                    Pair<FavoritesTabFragment.FilterType, FavoritesTabFragment.SortType> dataToWork;

                    // only the most recent request is processed
                    do {
                        // poll runs at least once and returns null on an empty queue, and the loop
                        // ends with the newest request.
                        dataToWork = mQueue.poll();
                        Log.e("!!!!!!!!!!!!!!!", "run poll");
                    } while (!mQueue.isEmpty());

                    // Another worker has already taken this request, so nothing is loaded and no
                    // callbacks are posted.
                    if (dataToWork == null) {
                        Log.e("!!!!!!!!!!!!!!!", "run abort");
                        return;
                    }
                    
                    // onStartData is posted only when there is a request to work on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (dataCallback != null)
                                dataCallback.onStartData();
                        }
                    });

                    final FavoritesTabFragment.FilterType filterType = dataToWork.first;
                    final FavoritesTabFragment.SortType sortType = dataToWork.second;
                    Log.e("!!!!!!!!!!!!!!!", "run work: " + filterType + "; " + sortType);
                    List<TabDescriptor> localAllFavoriteSongs = null;

                    // Each table counts as changed if it was written after the last reload.
                    // Example: with lastUpdateTime at 1000 and the favorites table last written at
                    // 1500, favorites reload.
                    boolean favoriteNeedUpdate = lastUpdateTime == 0 || HelperFactory.getHelper().getLastTableUpdateTime(FavoriteTabsDAO.class) > lastUpdateTime;
                    boolean personalNeedUpdate = lastUpdateTime == 0 || HelperFactory.getHelper().getLastTableUpdateTime(PersonalTabsDAO.class) > lastUpdateTime;

                    // Playlists reload if either the playlists table or the playlist-tabs table
                    // has changed.
                    boolean playlistNeedUpdate = lastUpdateTime == 0 ||
                            (HelperFactory.getHelper().getLastTableUpdateTime(PlaylistDAO.class) > lastUpdateTime
                                    || HelperFactory.getHelper().getLastTableUpdateTime(PlaylistTabsDAO.class) > lastUpdateTime);

                    // The stamp moves forward only when something reloads.
                    if (favoriteNeedUpdate || personalNeedUpdate || playlistNeedUpdate)
                        lastUpdateTime = System.currentTimeMillis();

                    // The cached favorites are reused only if neither the favorites nor the
                    // personal table changed, the cache is not empty, and the stored "filter_type"
                    // preference (default "all") matches the filter of the last rebuild. An empty
                    // cache always leads to a reload.
                    if (!favoriteNeedUpdate && !personalNeedUpdate && !allFavoriteSongs.isEmpty() && lastFilterType != null
                            && AppUtils.getApplicationPreferences().getString("filter_type", "all").equals(lastFilterType.toString()))
                        localAllFavoriteSongs = allFavoriteSongs;
                    else {
                        localAllFavoriteSongs = manager.getFavorites(filterType);
                        lastFilterType = filterType;


                        // Artists are collected in first-seen order. contains is case-sensitive,
                        // so spellings that differ only in case become separate entries.
                        List<String> localAllFavoriteArtists = new ArrayList<>();
                        for (TabDescriptor fav : localAllFavoriteSongs) {
                            if (!localAllFavoriteArtists.contains(fav.artist))
                                localAllFavoriteArtists.add(fav.artist);
                        }
                        TabsSortUtils.sortStringsByAlphabet(localAllFavoriteArtists);

                        // The all-artists label is added after sorting, so it stays at index 0.
                        if (AppUtils.isTablet())
                            localAllFavoriteArtists.add(0, mContext.getResources().getString(R.string.all_artists));

                        Map<String, List<TabDescriptor>> localTabletFavoritesMap = new HashMap<>();
                        Map<String, Integer> localAllArtistsMap = new HashMap<>();

                        for (String fav : localAllFavoriteArtists) {

                            List<TabDescriptor> favByArtistList = new ArrayList<>();

                            // The all-artists entry takes every favorite and gets no count. Every
                            // other artist collects the songs whose artist matches it ignoring
                            // case, and the count records how many there are.
                            if (AppUtils.isTablet() && fav.equalsIgnoreCase(mContext.getResources()
                                    .getString(R.string.all_artists)))
                                favByArtistList.addAll(localAllFavoriteSongs);
                            else {
                                int count = 0;
                                for (TabDescriptor descriptor : localAllFavoriteSongs) {
                                    if (fav.equalsIgnoreCase(descriptor.artist)) {
                                        favByArtistList.add(descriptor);
                                        count++;
                                    }
                                }
                                localAllArtistsMap.put(fav, count);
                            }

                            // Within each artist, the songs are sorted with
                            // sortDescriptorsByAlphabet.
                            TabsSortUtils.sortDescriptorsByAlphabet(favByArtistList);
                            localTabletFavoritesMap.put(fav, favByArtistList);
                        }

                        // Replaces the copied all-artists list with the favorites list itself.
                        if (AppUtils.isTablet())
                            localTabletFavoritesMap.put(mContext.getResources()
                                    .getString(R.string.all_artists), localAllFavoriteSongs);


                        artistsMap = localAllArtistsMap;
                        allFavoriteArtists = localAllFavoriteArtists;
                        tabletFavoritesMap = localTabletFavoritesMap;

                    }

                    // sortList sorts in place. When the cache is reused, this re-sorts the
                    // existing static list for the new sort type.
                    allFavoriteSongs = localAllFavoriteSongs;
                    sortList(sortType, allFavoriteSongs);

                    // The all-artists entry is pointed at the sorted list in both branches, so on
                    // tablets it always follows the current sort.
                    if (AppUtils.isTablet())
                        tabletFavoritesMap.put(mContext.getResources()
                                .getString(R.string.all_artists), allFavoriteSongs);

                    // Without a playlist change, the previous playlists and playlist map are kept.
                    if (playlistNeedUpdate) {

                        final List<Playlist> localAllPlaylists = manager.getPlaylists();
                        List<TabDescriptor> allPlaylistsDescriptors = HelperFactory.getHelper()
                                .getPlaylistTabsDAO().getAll();
                        TabsSortUtils.sortDescriptorsByAlphabet(allPlaylistsDescriptors);
                        final Map<Playlist, List<TabDescriptor>> localTabletPlaylistMap = new HashMap<>();

                        // For each tab id in the playlist, the first descriptor with that id is
                        // added, and ids with no descriptor are skipped. The order therefore
                        // follows getTabIds, not the alphabetical sort above.
                        for (Playlist playlist : localAllPlaylists) {
                            List<TabDescriptor> plDescriptors = new ArrayList<>();
                            List<Long> tabIds = playlist.getTabIds();
                            for (long tabId : tabIds)
                                for (TabDescriptor descriptor : allPlaylistsDescriptors)
                                    if (descriptor.id == tabId) {
                                        plDescriptors.add(descriptor);
                                        break;
                                    }
                            localTabletPlaylistMap.put(playlist, plDescriptors);
                        }

                        allPlaylists = localAllPlaylists;
                        tabletPlaylistMap = localTabletPlaylistMap;
                    }

                    Log.e("!!!!!!!!!!!!!!!", "run finish");
                    // Back on the main thread, the new data is shown, then onFinishData and then
                    // onStateChanged are called.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            needUpdate = true;
                            updateData();
                            if (dataCallback != null)
                                dataCallback.onFinishData();
                            onChangeScreen();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * SONG sorts by title, ARTIST by artist, and any other value, including null, by date with the
     * newest first.
     */
    private void sortList(final FavoritesTabFragment.SortType sortType, List<TabDescriptor> filteredList) {
        if(sortType == FavoritesTabFragment.SortType.SONG)
            TabsSortUtils.sortDescriptorsByAlphabet(filteredList);
        else if(sortType == FavoritesTabFragment.SortType.ARTIST)
            TabsSortUtils.sortDescriptorsByArtist(filteredList);
        else TabsSortUtils.sortDescriptorsByDateReverse(filteredList);
    }


    /**
     * *******************************************************************************************
     *                              Items update and navigation
     * *******************************************************************************************
     */

    private void onChangeScreen() {
        if (dataCallback != null)
            dataCallback.onStateChanged();
    }

    protected void updateData() {
        // If the selected artist is empty or missing from the reloaded map, the screen falls back
        // to the artist list. The same happens for a selected playlist that is gone.
        if (state == STATE_FAVORITES_BY_ARTIST &&
                (TextUtils.isEmpty(selectedArtist) || tabletFavoritesMap.get(selectedArtist) == null)) {
            state = STATE_ALL_FAVORITES_ARTISTS;
            selectedArtist = "";
            needUpdate = true;
        }
        if (state == STATE_SELECTED_PLAYLIST && (selectedPlaylist == null || tabletPlaylistMap.get(selectedPlaylist) == null)) {
            state = STATE_ALL_PLAYLISTS;
            selectedPlaylist = null;
            needUpdate = true;
        }

        // Each state has one hook, and an unknown state shows all songs.
        switch (state) {
            case STATE_ALL_FAVORITES_SONGS:
                setAllFavoriteSongsState();
                break;
            case STATE_ALL_FAVORITES_ARTISTS:
                setAllFavoriteArtistsState();
                break;
            case STATE_FAVORITES_BY_ARTIST:
                setFavoritesByArtistState();
                break;
            case STATE_ALL_PLAYLISTS:
                setAllPlaylistsState();
                break;
            case STATE_SELECTED_PLAYLIST:
                setSelectedPlaylistState();
                break;
            default:
                setAllFavoriteSongsState();
                break;
        }

        // The last* fields, lastState and the cleared selectedTabId record what was just shown.
        // The set*State hooks run before this and can still compare with the previous values.
        lastSelectedArtist = new String(selectedArtist);
        lastSelectedPlaylist = selectedPlaylist;
        needUpdate = false;
        lastState = state;
        selectedTabId = -1;
    }

    /**
     * Subclasses fill the lists and label for each screen, using helpers such as showSongs,
     * showPlaylistSongs and setLabelText.
     */
    protected abstract void setAllFavoriteSongsState();

    protected abstract void setAllFavoriteArtistsState();

    protected abstract void setFavoritesByArtistState();

    protected abstract void setAllPlaylistsState();

    protected abstract void setSelectedPlaylistState();

    /** Songs in the songs list, through the songs adapter, grouped as the state says. */
    protected void showSongs(List<TabDescriptor> songs) {
        // When switching back from the playlist adapter, the drag helper is detached first, so
        // rows in the normal songs view cannot be dragged.
        if (songsList.getAdapter() != mFavoriteListAdapterSongs) {
            helper.attachToRecyclerView(null);
            songsList.setAdapter(mFavoriteListAdapterSongs);
        }
        // The state is set before the songs, so the adapter groups them for the current screen.
        mFavoriteListAdapterSongs.setState(state);
        mFavoriteListAdapterSongs.setSongsList(songs);
        // The grouping of the rows depends on the state, so a state change redraws them.
        if (lastState != state) mFavoriteListAdapterSongs.refreshList();
    }

    /** A playlist's songs in the songs list, through the playlist adapter, whose rows can be dragged. */
    protected void showPlaylistSongs(List<TabDescriptor> songs) {
        // The drag helper is attached only when this adapter is put on songsList, so it is
        // attached once per switch.
        if (songsList.getAdapter() != mSongsInPlaylistAdapter) {
            songsList.setAdapter(mSongsInPlaylistAdapter);
            helper.attachToRecyclerView(songsList);
        }
        mSongsInPlaylistAdapter.setSongsList(songs);
    }


    /**
     * Asking for the current state does nothing. A real switch clears the artist and playlist
     * selections before the screen is redrawn.
     */
    public void setStateData(int state) {
        if (this.state != state) {
            this.state = state;
            selectedArtist = "";
            selectedPlaylist = null;
            updateData();
            onChangeScreen();
        }
    }

    /**
     * The match ignores case, so choosing the same artist in another case leaves the screen as it
     * is.
     */
    public void setStateData(String selectedArtist) {
        if ((this.selectedArtist == null || !this.selectedArtist.equalsIgnoreCase(selectedArtist))) {
            this.selectedArtist = new String(selectedArtist);
            selectedPlaylist = null;
            state = STATE_FAVORITES_BY_ARTIST;
            updateData();
            onChangeScreen();
        }
    }

    /**
     * Playlists are compared by getPlaylistId, so a different object with the same id does not
     * reload the screen.
     */
    public void setStateData(Playlist playlist) {
        if (selectedPlaylist == null || this.selectedPlaylist.getPlaylistId() != playlist.getPlaylistId()) {
            selectedArtist = "";
            selectedPlaylist = playlist;
            state = STATE_SELECTED_PLAYLIST;
            updateData();
            onChangeScreen();
        }
    }

    /**
     * Returns true only when it moved up from an artist's songs or a playlist's songs. In the
     * other states nothing is redrawn, but the selections are still cleared.
     */
    public boolean onBackPressed() {
        boolean back = false;
        selectedArtist = "";
        selectedPlaylist = null;
        lastState = state;

        switch (state) {
            case STATE_FAVORITES_BY_ARTIST:
                state = STATE_ALL_FAVORITES_ARTISTS;
                onChangeScreen();
                updateData();
                back = true;
                break;
            case STATE_SELECTED_PLAYLIST:
                state = STATE_ALL_PLAYLISTS;
                updateData();
                onChangeScreen();
                back = true;
                break;
            default:
                break;
        }

        return back;
    }

    protected void setLabelText(String text) {
        label.setText(text);
    }

    public int getState() {
        return state;
    }

    public Playlist getSelectedPlaylist(){
        return selectedPlaylist;
    }

    /**
     * Kept only until the next updateData, which resets it to -1.
     */
    public void setSelectedTabId(long id){
        selectedTabId = id;
    }
}
