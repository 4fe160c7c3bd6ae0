/*
 * Keeps the user's favorite tabs and playlists in step between the local ORMLite store and the
 * server, and reports every outcome to registered listeners on the main thread. Reads go straight
 * to the DAOs on the calling thread. Most mutations run on a new worker thread and combine a local
 * write, a LoggedTasksDbItem record for later replay, and a FavoriteTabNetworkClient request, in
 * an order chosen per operation. A full sync runs through FavoriteTabSyncronizator, and processLog
 * replays pending logged tasks. While the volatile isSync flag is set, each mutation is refused at
 * once with CODE_UNAVAILABLE_WHILE_SYNC_RUNNING.
 */
package com.raldara.manager.favorite;

import android.os.Handler;
import android.os.Looper;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.PlaylistDAO;
import com.raldara.entity.LoggedTasksDbItem;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.ProTab;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.favorite.FavoriteAppHolder;
import com.raldara.model.favorite.FavoriteTabSyncronizator;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.favorite.FavoritesTabFragment;
import com.raldara.utils.AppUtils;
import com.raldara.utils.TabsSortUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTabsSyncManager {

    /**
     * Synchronizer for the current full sync. startSync replaces it on each run and stopSync
     * cancels it. processLog builds its own local instance and never stores it here, so stopSync
     * cannot cancel a log replay.
     */
    private FavoriteTabSyncronizator syncManager;

    /**
     * Bound to the main looper, so every listener notification runs on the UI thread even though
     * the work that triggers it runs on worker threads.
     */
    private Handler uiHandler;
    /**
     * addListener keeps entries unique. The callback methods iterate this list only inside
     * runnables posted to uiHandler.
     */
    private List<FavoritesManagerListener> listeners = new ArrayList<>();
    /**
     * Volatile because callers read it on their own threads while sync callbacks write it. Only
     * callbackStartSync sets it to true, and startSync calls that only when isShowInfo is true.
     * end, error and stop clear it.
     */
    private volatile boolean isSync;
    /**
     * Handed to each new synchronizer when it is built. setProgressListener also pushes it into
     * the one that is already running.
     */
    private FavoriteSyncProgressListener progressCallback;

    private FavoriteTabNetworkClient favoriteTabNetworkClient;
    private NewApiNetworkClient newApiNetworkClient;
    private SettingsNetworkClient settingsNetworkClient;
    private IMusicGlobalStateManager mMusicGlobalStateManager;

    public FavoriteTabsSyncManager(FavoriteTabNetworkClient favoriteTabNetworkClient,
                                   NewApiNetworkClient newApiNetworkClient,
                                   SettingsNetworkClient settingsNetworkClient,
                                   IMusicGlobalStateManager musicGlobalStateManager) {
        this.favoriteTabNetworkClient = favoriteTabNetworkClient;
        this.newApiNetworkClient = newApiNetworkClient;
        this.settingsNetworkClient = settingsNetworkClient;
        this.mMusicGlobalStateManager = musicGlobalStateManager;
        uiHandler = new Handler(Looper.getMainLooper());
        isSync = false;
    }

    /**
     * Thin public wrapper over generateList. The DAO queries run on the calling thread.
     */
    public List<TabDescriptor> getFavorites(FavoritesTabFragment.FilterType filterType) {
        return generateList(filterType);
    }

    /**
     * FAVORITE returns the favorites DAO list, and PERSONAL returns the personal DAO list. Any
     * other filter, including null, which the == checks route to the else branch, gets both
     * appended in that order. For example, 3 favorites and 2 personal tabs give a list of 5 with
     * the favorites first.
     */
    private List<TabDescriptor> generateList(FavoritesTabFragment.FilterType filterType) {
        // Only the else branch fills this fresh list. The other two branches replace it with the
        // list the DAO returns.
        List<TabDescriptor> allTabs = new ArrayList<>();

        if (filterType == FavoritesTabFragment.FilterType.FAVORITE) {
            allTabs = HelperFactory.getHelper().getFavoriteTabsDAO().getFavorites();
        } else if (filterType == FavoritesTabFragment.FilterType.PERSONAL) {
            allTabs = HelperFactory.getHelper().getPersonalTabsDAO().getPersonal();
        } else {
            allTabs.addAll(HelperFactory.getHelper().getFavoriteTabsDAO().getFavorites());
            allTabs.addAll(HelperFactory.getHelper().getPersonalTabsDAO().getPersonal());
        }
        return allTabs;
    }

    public int getFavoritesCount() {
        return HelperFactory.getHelper().getFavoriteTabsDAO().getCount();
    }

    /**
     * Membership is decided only by whether the local favorites table has a row for this id.
     */
    public boolean isTabInFavorites(long id) {
        return HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(id) != null;
    }

    /**
     * Logs the analytics click first, even when the request is then refused because a sync is
     * running. Offline, the change is applied locally, logged for replay and reported as a success
     * right away. Online, the local row is written only after the server confirms.
     */
    public void addTabToFavorite(AnalyticNames fromScreenName, final TabDescriptor descriptor) {
        HostApplication.getInstance().analytics.logCLick(fromScreenName, AnalyticNames.FAVORITE_ADD);
        // Refused without starting a thread. The status still reaches listeners through
        // onAddTabToFavorites on the UI thread.
        if (isSync()) {
            callbackAddTabToFavorites(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            // A new thread per call keeps the connectivity check, the DAO writes and the request
            // off the calling thread.
            new Thread(() -> {
                if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                    // The task is recorded before the local write, so a later sync or processLog
                    // replays this add against the server.
                    LoggedTasksDbItem.createAddTabToFavoriteTask(descriptor.id);
                    HelperFactory.getHelper().getFavoriteTabsDAO().addItem(descriptor);
                    callbackAddTabToFavorites(new Status());
                    FavoriteAppHolder.getInstance().addDescriptorToFavorite(descriptor.id);
                } else {
                    // Online path: pending favorite tasks for this id and any existing local row
                    // are cleared before the request. On error the status is only reported and
                    // nothing is written back.
                    LoggedTasksDbItem.removeFavoriteTasks(descriptor.id);
                    HelperFactory.getHelper().getFavoriteTabsDAO().removeItem(descriptor.id);
                    favoriteTabNetworkClient.addTabToFavoritesRequest(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                        @Override
                        public void onReady() {
                            // Stamps the add time in whole seconds, for example 12345678 ms
                            // becomes 12345, before the descriptor is stored again.
                            descriptor.date = System.currentTimeMillis() / 1000;
                            HelperFactory.getHelper().getFavoriteTabsDAO().addItem(descriptor);
                            callbackAddTabToFavorites(new Status());
                            FavoriteAppHolder.getInstance().addDescriptorToFavorite(descriptor.id);
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {
                            callbackAddTabToFavorites(new Status(statusCode, errorMessage));
                        }
                    }, descriptor.id);
                }
            }).start();
        }
    }

    /**
     * Same flow as the TabDescriptor overload. Every id and every write goes through
     * pro.getTabDescriptor().
     */
    public void addTabToFavorite(AnalyticNames fromScreenName, final ProTab pro) {
        HostApplication.getInstance().analytics.logCLick(fromScreenName, AnalyticNames.FAVORITE_ADD);
        if (isSync()) {
            callbackAddTabToFavorites(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                    LoggedTasksDbItem.createAddTabToFavoriteTask(pro.getTabDescriptor().id);
                    HelperFactory.getHelper().getFavoriteTabsDAO().addItem(pro.getTabDescriptor());
                    callbackAddTabToFavorites(new Status());
                    FavoriteAppHolder.getInstance().addDescriptorToFavorite(pro.getTabDescriptor().id);
                } else {
                    LoggedTasksDbItem.removeFavoriteTasks(pro.getTabDescriptor().id);
                    HelperFactory.getHelper().getFavoriteTabsDAO().removeItem(pro.getTabDescriptor().id);
                    favoriteTabNetworkClient.addTabToFavoritesRequest(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                        @Override
                        public void onReady() {
                            pro.getTabDescriptor().date = System.currentTimeMillis() / 1000;
                            HelperFactory.getHelper().getFavoriteTabsDAO().addItem(pro.getTabDescriptor());
                            callbackAddTabToFavorites(new Status());
                            FavoriteAppHolder.getInstance().addDescriptorToFavorite(pro.getTabDescriptor().id);
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {
                            callbackAddTabToFavorites(new Status(statusCode, errorMessage));
                        }
                    }, pro.getTabDescriptor().id);
                }
            }).start();
        }
    }

    /**
     * Optimistic delete. The local row, the logged delete task, the success callback and the
     * in-memory holder are all handled before the request is sent. The logged task is cleared only
     * when the server confirms, so a failed request leaves it for replay.
     */
    public void removeTabFromFavorite(AnalyticNames fromScreenName, final TabDescriptor descriptor) {
        HostApplication.getInstance().analytics.logCLick(fromScreenName, AnalyticNames.FAVORITE_REMOVED);
        if (isSync()) {
            callbackDeletedFromFavorites(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                HelperFactory.getHelper().getFavoriteTabsDAO().removeItem(descriptor.id);
                LoggedTasksDbItem.createDeleteTabFromFavoriteTask(descriptor.id);
                // Success is reported before the network call, so listeners never wait on the
                // server for a delete.
                callbackDeletedFromFavorites(new Status());
                FavoriteAppHolder.getInstance().deleteDescriptorFromFavorite(descriptor.id);

                favoriteTabNetworkClient.deleteTabFromFavoritesRequest(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                    @Override
                    public void onReady() {
                        LoggedTasksDbItem.removeFavoriteTasks(descriptor.id);
                    }

                    @Override
                    public void onError(int statusCode, String errorMessage) {

                    }
                }, descriptor.id);
            }).start();
        }
    }

    /**
     * Unlike removeTabFromFavorite, no analytics click is logged. Each favorite whose artist
     * matches band gets a logged delete task before the batch removal, then one request per tab,
     * and each request clears only its own task on success. If nothing matches, success is still
     * reported and no request is sent.
     */
    public void removeTabsFromFavoriteByBand(String band) {
        if (isSync()) {
            callbackDeletedFromFavorites(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                List<TabDescriptor> deletedItems = HelperFactory.getHelper().getFavoriteTabsDAO().getFavoritesByArtist(band);
                for (TabDescriptor desc : deletedItems) {
                    LoggedTasksDbItem.createDeleteTabFromFavoriteTask(desc.id);
                }
                // The whole list is removed in one DAO call after every task has been logged.
                HelperFactory.getHelper().getFavoriteTabsDAO().removeItems(deletedItems);
                callbackDeletedFromFavorites(new Status());
                FavoriteAppHolder.getInstance().deleteDescriptorsFromFavorite(deletedItems);

                for (TabDescriptor desc : deletedItems) {
                    favoriteTabNetworkClient.deleteTabFromFavoritesRequest(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                        @Override
                        public void onReady() {
                            LoggedTasksDbItem.removeFavoriteTasks(desc.id);
                        }

                        @Override
                        public void onError(int statusCode, String errorMessage) {
                        }
                    }, desc.id);
                }
            }).start();
        }
    }

    /**
     * Sorts alphabetically through TabsSortUtils before returning. The sort is applied to the list
     * that Playlist.getAllPlaylists returned.
     */
    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = Playlist.getAllPlaylists();
        TabsSortUtils.sortPlaylistsByAlphabet(playlists);
        return playlists;
    }

    /**
     * The duplicate check runs on the caller's thread before any worker starts. A tab already in
     * the playlist gets CODE_INTERNAL_ERROR with the localized already-exists message and no
     * request.
     */
    public void addTabToPlaylist(final TabDescriptor descriptor, final Playlist playlist) {
        if (isSync()) {
            callbackAddTabToPlaylist(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            if (Playlist.isTabExistInPlaylist(playlist.getPlaylistId(), descriptor.id)) {
                callbackAddTabToPlaylist(new Status(ServerResponse.CODE_INTERNAL_ERROR, HostApplication.getInstance().getString(R.string.ERROR_DIALOG_TAB_ALREADY_EXISTS_IN_PLAYLIST)));
            } else {
                new Thread(() -> {
                    // Offline: records an add task keyed by playlist id and tab id, adds the tab
                    // locally, reports success and refreshes the holder's playlists.
                    if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                        LoggedTasksDbItem.createAddTabToPlaylistTask(playlist.getPlaylistId(), descriptor.id);
                        Playlist.addTabToPlaylist(playlist.getPlaylistId(), descriptor);
                        callbackAddTabToPlaylist(new Status());
                        FavoriteAppHolder.getInstance().updatePlaylists();
                    } else {
                        // Online: pending tasks for this playlist and tab pair are cleared, and
                        // the local add happens only in onReady. An error is only reported.
                        LoggedTasksDbItem.removePlaylistTasks(playlist.getPlaylistId(), descriptor.id);
                        favoriteTabNetworkClient.addTabToPlaylist(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                            @Override
                            public void onReady() {
                                Playlist.addTabToPlaylist(playlist.getPlaylistId(), descriptor);
                                callbackAddTabToPlaylist(new Status());
                                FavoriteAppHolder.getInstance().updatePlaylists();
                            }

                            @Override
                            public void onError(int statusCode, String errorMessage) {
                                callbackAddTabToPlaylist(new Status(statusCode, errorMessage));
                            }
                        }, playlist.getPlaylistId(), descriptor.id, descriptor.tab_access_type);
                    }
                }).start();
            }
        }
    }

    /**
     * Mirrors the TabDescriptor overload. The only difference is that the whole ProTab is passed
     * to Playlist.addTabToPlaylist, while ids and the access type come from its descriptor.
     */
    public void addTabToPlaylist(final ProTab tab, final Playlist playlist) {
        if (isSync()) {
            callbackAddTabToPlaylist(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            if (Playlist.isTabExistInPlaylist(playlist.getPlaylistId(), tab.getTabDescriptor().id)) {
                callbackAddTabToPlaylist(new Status(ServerResponse.CODE_INTERNAL_ERROR, HostApplication.getInstance().getString(R.string.ERROR_DIALOG_TAB_ALREADY_EXISTS_IN_PLAYLIST)));
            } else {
                new Thread(() -> {
                    if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                        LoggedTasksDbItem.createAddTabToPlaylistTask(playlist.getPlaylistId(), tab.getTabDescriptor().id);
                        Playlist.addTabToPlaylist(playlist.getPlaylistId(), tab);
                        callbackAddTabToPlaylist(new Status());
                        FavoriteAppHolder.getInstance().updatePlaylists();
                    } else {
                        LoggedTasksDbItem.removePlaylistTasks(playlist.getPlaylistId(), tab.getTabDescriptor().id);
                        favoriteTabNetworkClient.addTabToPlaylist(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                            @Override
                            public void onReady() {
                                Playlist.addTabToPlaylist(playlist.getPlaylistId(), tab);
                                callbackAddTabToPlaylist(new Status());
                                FavoriteAppHolder.getInstance().updatePlaylists();
                            }

                            @Override
                            public void onError(int statusCode, String errorMessage) {
                                callbackAddTabToPlaylist(new Status(statusCode, errorMessage));
                            }
                        }, playlist.getPlaylistId(), tab.getTabDescriptor().id, tab.getTabDescriptor().tab_access_type);
                    }
                }).start();
            }
        }
    }

    /**
     * Optimistic, like removeTabFromFavorite: the local delete, the logged task and the success
     * callback come first. The two-argument removePlaylistTasks in onReady clears only this pair's
     * tasks, and a failed request leaves them in the log.
     */
    public void removeTabFromPlaylist(final TabDescriptor descriptor, final long playlistId) {
        if (isSync()) {
            callbackDeleteTabFromPlaylist(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                Playlist.deleteTabFromPlaylist(playlistId, descriptor.id);
                LoggedTasksDbItem.createDeleteTabFromPlaylistTask(playlistId, descriptor.id);
                callbackDeleteTabFromPlaylist(new Status());
                FavoriteAppHolder.getInstance().updatePlaylists();

                favoriteTabNetworkClient.deleteTabFromPlaylist(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                    @Override
                    public void onReady() {
                        LoggedTasksDbItem.removePlaylistTasks(playlistId, descriptor.id);
                    }

                    @Override
                    public void onError(int statusCode, String errorMessage) {

                    }
                }, playlistId, descriptor.id, descriptor.tab_access_type);
            }).start();
        }
    }

    /**
     * Deletes the playlist locally and logs a delete task before the request. onReady uses the
     * one-argument removePlaylistTasks, which takes only the playlist id.
     */
    public void removePlaylist(final long playlistId) {
        if (isSync()) {
            callbackDeletePlaylist(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                Playlist.deletePlaylist(playlistId);
                LoggedTasksDbItem.createDeletePlaylistTask(playlistId);
                callbackDeletePlaylist(new Status());
                FavoriteAppHolder.getInstance().updatePlaylists();

                favoriteTabNetworkClient.deletePlaylist(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                    @Override
                    public void onReady() {
                        LoggedTasksDbItem.removePlaylistTasks(playlistId);
                    }

                    @Override
                    public void onError(int statusCode, String errorMessage) {

                    }
                }, playlistId);
            }).start();
        }
    }

    /**
     * Has no offline path and no logged task. The local rename runs only after the server
     * confirms. setTableUpdated marks the playlist table as changed. On error the local name stays
     * as it was.
     */
    public void renamePlaylist(final Playlist playlist, final String newPlaylistName, final String newPlaylistDescription) {
        if (isSync()) {
            callbackRenamePlaylist(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                favoriteTabNetworkClient.renamePlaylist(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                    @Override
                    public void onReady() {
                        Playlist.renamePlaylist(playlist.getPlaylistId(), newPlaylistName, newPlaylistDescription);
                        HelperFactory.getHelper().setTableUpdated(PlaylistDAO.class);
                        callbackRenamePlaylist(new Status());
                    }

                    @Override
                    public void onError(int statusCode, String errorMessage) {
                        callbackRenamePlaylist(new Status(statusCode, errorMessage));
                    }
                }, playlist.getPlaylistId(), newPlaylistName, newPlaylistDescription);
            }).start();
        }
    }

    /**
     * Creates the playlist on the server with null info. After success it finds the new playlist
     * by name in the local store.
     */
    public void createNewPlaylistWithTab(final TabDescriptor descriptor, final String name) {
        if (isSync()) {
            callbackCreateNewPlaylist(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                favoriteTabNetworkClient.createNewPlaylist(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                    @Override
                    public void onReady() {
                        Playlist pl = Playlist.getPlaylistByName(name);
                        if (pl != null) {
                            // Chains into addTabToPlaylist, which checks isSync and duplicates
                            // again. Success is then reported only through onAddTabToPlaylist, not
                            // onCreateNewPlaylist.
                            addTabToPlaylist(descriptor, pl);
                        } else {
                            // The server call succeeded, but no local playlist has that name, so
                            // listeners get CODE_INTERNAL_ERROR.
                            callbackCreateNewPlaylist(new Status(ServerResponse.CODE_INTERNAL_ERROR));
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMessage) {
                        callbackCreateNewPlaylist(new Status(statusCode, errorMessage));
                    }
                }, name, null);
            }).start();
        }
    }

    /**
     * Nothing is written locally here. Success is reported with an explicit RESPONSE_SUCCESS code
     * rather than the no-argument Status.
     */
    public void createNewPlaylist(final String name, final String info) {
        if (isSync()) {
            callbackCreateNewPlaylist(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                favoriteTabNetworkClient.createNewPlaylist(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                    @Override
                    public void onReady() {
                        callbackCreateNewPlaylist(new Status(ServerResponse.RESPONSE_SUCCESS));
                    }

                    @Override
                    public void onError(int statusCode, String errorMessage) {
                        callbackCreateNewPlaylist(new Status(statusCode, errorMessage));
                    }
                }, name, info);
            }).start();
        }
    }

    /**
     * Reorders locally by position and reports success before the request. The server outcome is
     * ignored in both callbacks, and no task is logged, so a move the server rejects is not
     * replayed.
     */
    public void moveTabInPlaylist(final long playlistId, final TabDescriptor currentTabDescriptor, final TabDescriptor beforeTabDescriptor,
                                  final TabDescriptor afterTabDescriptor, final int fromPosition, final int toPosition) {
        if (isSync()) {
            callbackMoveTabInPlaylist(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                Playlist.moveTabInPlaylist(playlistId, currentTabDescriptor.id, fromPosition, toPosition);
                callbackMoveTabInPlaylist(new Status());

                favoriteTabNetworkClient.moveTabInPlaylist(new FavoriteTabNetworkClient.FavoriteMethodsListener() {
                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onError(int statusCode, String errorMessage) {

                    }
                }, playlistId, currentTabDescriptor.id, currentTabDescriptor.tab_access_type,
                        beforeTabDescriptor == null ? null : beforeTabDescriptor.id,
                        beforeTabDescriptor == null ? null : beforeTabDescriptor.tab_access_type,
                        afterTabDescriptor == null ? null : afterTabDescriptor.id,
                        afterTabDescriptor == null ? null : afterTabDescriptor.tab_access_type);
            }).start();
        }
    }

    /**
     * Loads every logged task just to compare the count with zero. An empty log means there is
     * nothing left to replay.
     */
    public boolean isLogClear() {
        return HelperFactory.getHelper().getLoggedTasksDAO().getAll().size() == 0;
    }

    /**
     * An empty log calls done synchronously on the caller's thread. Otherwise a separate
     * synchronizer replays the log and forwards its result to listener, which may be null. This
     * path never touches isSync, so mutations are not blocked while it runs.
     */
    public void processLog(final LogListener listener) {
        if (isLogClear()) {
            if (listener != null) {
                listener.done();
            }
        } else {
            FavoriteTabSyncronizator syncManager = new FavoriteTabSyncronizator(new FavoriteTabSyncronizator.Callback() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.done();
                    }
                }

                @Override
                public void onError(boolean is429) {
                    if (listener != null) {
                        listener.error(is429);
                    }
                }
            }, progressCallback, newApiNetworkClient, settingsNetworkClient, mMusicGlobalStateManager);
            syncManager.processLogListOutside();
        }
    }

    /**
     * Always answers false, whatever setAskMeToRateTab was given.
     */
    public boolean isNeverAskMeToRateTab() {
        return false;
    }

    /**
     * Ignores its argument; no state is kept.
     */
    public void setAskMeToRateTab(boolean state) {
    }

    public boolean isSync() {
        return isSync;
    }

    /**
     * Acts only while the flag is set. It cancels the current synchronizer, if any, then
     * callbackStopSync clears the flag, rebuilds the holder lists and notifies listeners. The
     * field keeps its reference.
     */
    public void stopSync() {
        if (isSync) {
            if (syncManager != null) {
                syncManager.cancel();
            }
            callbackStopSync();
        }
    }

    /**
     * Does nothing while a sync is flagged. With isShowInfo true, start is announced before the
     * checks. No internet or no signed-in user ends at once through callbackStopSync, so listeners
     * can get onSyncFavoritesStopped without a matching start.
     */
    public void startSync(boolean isShowInfo) {
        if (!isSync) {
            if (isShowInfo) {
                callbackStartSync();
            }
            if (!AppUtils.isInternetEnabled(HostApplication.getInstance()) || !AccountUtils.isUserSigned()) {
                callbackStopSync();
            } else {
                // A synchronizer from an earlier run is cancelled before the field is replaced, so
                // only the new one reports through the end and error callbacks.
                if (syncManager != null) {
                    syncManager.cancel(true);
                }

                syncManager = new FavoriteTabSyncronizator(new FavoriteTabSyncronizator.Callback() {
                    @Override
                    public void onSuccess() {
                        callbackEndSync();
                    }

                    @Override
                    public void onError(boolean is429) {
                        callbackErrorSync(is429);
                    }
                }, progressCallback, newApiNetworkClient, settingsNetworkClient, mMusicGlobalStateManager);
                syncManager.start(isShowInfo);
            }
        }
    }

    /**
     * Stored for future synchronizers and applied to the current one at once, so a screen attached
     * mid-sync starts getting progress.
     */
    public void setProgressListener(FavoriteSyncProgressListener progressCallback) {
        this.progressCallback = progressCallback;
        if (syncManager != null) {
            syncManager.setProgressCallback(progressCallback);
        }
    }

    /**
     * A listener that is already present, by equals, is not added again, so it is never notified
     * twice.
     */
    public void addListener(FavoritesManagerListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * A null argument is ignored. Removing an absent listener changes nothing.
     */
    public void removeListener(FavoritesManagerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The holder flag and isSync are set on the calling thread before anything is posted, so
     * isSync() turns true at once and new mutations are refused.
     */
    private void callbackStartSync() {
        FavoriteAppHolder.getInstance().isUpdating = true;
        isSync = true;
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onSyncFavoritesStarted();
            }
        });
    }

    /**
     * The holder lists are rebuilt before the flag is cleared, so by the time listeners hear
     * onSyncFavoritesFinished the holder already reflects the synced data.
     */
    private void callbackEndSync() {
        FavoriteAppHolder.getInstance().generateLists();
        isSync = false;
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onSyncFavoritesFinished();
            }
        });
    }

    /**
     * is429 true gives listeners new Status(429); any other error gives CODE_INTERNAL_ERROR. A
     * fresh Status is built for each listener.
     */
    private void callbackErrorSync(boolean is429) {
        FavoriteAppHolder.getInstance().generateLists();
        isSync = false;
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onSyncFavoritesError(is429 ? new Status(429) : new Status(ServerResponse.CODE_INTERNAL_ERROR));
            }
        });
    }

    /**
     * Same order as end and error: rebuild the holder lists, clear the flag, then notify on the UI
     * thread.
     */
    private void callbackStopSync() {
        FavoriteAppHolder.getInstance().generateLists();
        isSync = false;
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onSyncFavoritesStopped();
            }
        });
    }


    /**
     * Like the other result callbacks below, it posts one runnable that hands the same Status
     * instance to every listener on the main thread.
     */
    private void callbackAddTabToFavorites(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onAddTabToFavorites(status);
            }
        });
    }

    private void callbackDeletedFromFavorites(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onDeletedFromFavorites(status);
            }
        });
    }

    private void callbackCreateNewPlaylist(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onCreateNewPlaylist(status);
            }
        });
    }

    private void callbackDeletePlaylist(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onDeletePlaylist(status);
            }
        });
    }

    private void callbackRenamePlaylist(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onRenamePlaylist(status);
            }
        });
    }

    private void callbackAddTabToPlaylist(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onAddTabToPlaylist(status);
            }
        });
    }

    private void callbackDeleteTabFromPlaylist(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onDeleteTabFromPlaylist(status);
            }
        });
    }

    /**
     * Forwards to onChangePlaylistTabsPosition on the UI thread, following the same pattern as the
     * other callbacks.
     */
    private void callbackChangePlaylistTabsPosition(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onChangePlaylistTabsPosition(status);
            }
        });
    }

    private void callbackMoveTabInPlaylist(final Status status) {
        uiHandler.post(() -> {
            for (FavoritesManagerListener item : listeners) {
                item.onMoveTabInPlaylist(status);
            }
        });
    }

    /**
     * Each method is invoked only from runnables posted to the main-looper handler. Every
     * operation result carries a Status built from either a server code or the no-argument success
     * form.
     */
    public interface FavoritesManagerListener {

        void onSyncFavoritesStarted();

        void onSyncFavoritesFinished();

        void onSyncFavoritesError(Status status);

        void onSyncFavoritesStopped();

        void onDeletedFromFavorites(Status status);

        void onAddTabToFavorites(Status status);

        void onCreateNewPlaylist(Status status);

        void onDeletePlaylist(Status status);

        void onRenamePlaylist(Status status);

        void onAddTabToPlaylist(Status status);

        void onDeleteTabFromPlaylist(Status status);

        void onChangePlaylistTabsPosition(Status status);

        void onMoveTabInPlaylist(Status status);

    }

    /**
     * Stored by setProgressListener and handed to each FavoriteTabSyncronizator, which reports
     * sync progress through it.
     */
    public interface FavoriteSyncProgressListener {
        void postProgress(boolean isInfinite, int currentPosition, int maxValue, String message);
    }

    /**
     * done comes directly from processLog when the log is empty, and otherwise from the
     * synchronizer's onSuccess. error receives the synchronizer's is429 flag unchanged.
     */
    public interface LogListener {
        void done();

        void error(boolean is429);
    }


}
