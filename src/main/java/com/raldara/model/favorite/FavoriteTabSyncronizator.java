/*
 * Synchronizes the user's favorite tabs and playlists with the server on a background thread, and
 * posts progress and a single final result to the main thread. start launches a separate thread
 * that pushes unsent tab and track settings and pulls account settings, migrates old settings on
 * the calling thread, and then starts a worker that runs a fixed chain of steps. The chain replays
 * queued offline tasks, fetches the favorites list, prunes tabs that already have a local copy,
 * fetches full info per tab, downloads files for pro tabs, fetches playlists and writes everything
 * to the database. Each step runs only while every earlier step succeeded and stopped is still
 * false, and any 429 reply sets is429, which Callback.onError reports. The working lists are
 * instance fields shared between steps, and onSuccess, onError and cancel each null the callback
 * after posting, so a run delivers at most one result.
 */
package com.raldara.model.favorite;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.NewTabSettingsDAO;
import com.raldara.database.ormlite.dao.TabSettingsDAO;
import com.raldara.entity.LoggedTasksDbItem;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.TabSettings;
import com.raldara.entity.TracksSettings;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.exception.SyncException;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;
import com.raldara.utils.TabStorageUtils;
import com.raldara.utils.UgLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteTabSyncronizator {
    /**
     * Full favorite descriptors filled by loadFullInfo and emptied from the head by loadProTabs.
     */
    private List<TabDescriptor> favoritesFullInfo = new ArrayList<TabDescriptor>();
    /**
     * Full playlist-tab descriptors; loadFullInfo also adds a favorite's descriptor here once per
     * playlist entry with the same id, so one descriptor can appear several times.
     */
    private List<TabDescriptor> playlistTabsFullInfo = new ArrayList<TabDescriptor>();

    /**
     * Favorites that passed loadProTabs; saveFavoritesToDB writes exactly this list to the
     * favorites table.
     */
    private List<TabDescriptor> downloadedFavoritesTabs = new ArrayList<TabDescriptor>();
    /**
     * Playlist tabs to save; loadProTabs keeps entries unique with a contains check, which relies
     * on TabDescriptor equality.
     */
    private List<TabDescriptor> downloadedPlaylistsTabs = new ArrayList<TabDescriptor>();

    /**
     * Nulled after the first delivery, so a cancel followed by the worker's own onError reports
     * only once.
     */
    private Callback callback;
    /**
     * Bound to the main looper so Callback methods run on the UI thread, whichever thread triggers
     * them.
     */
    private Handler uiHandler;
    private FavoriteTabsSyncManager.FavoriteSyncProgressListener progressCallback;
    /**
     * Sent as the open-from value in every getTabInfo request.
     */
    private static final String OPEN_FROM_FAV = "favorites";
    /**
     * Reported to the progress listener; loadFullInfo sets it to favorites plus playlist count,
     * and loadProTabs resets it to zero.
     */
    private int totalTabs;
    private int loadedTabs;
    private Thread thread;
    /**
     * Written by cancel from another thread and read between steps and in every loop, hence
     * volatile.
     */
    private volatile boolean stopped;
    // Определяет, если в процессе синхронизации сервер вернул 429 бан
    private volatile boolean is429;

    private NewApiNetworkClient newApiNetworkClient;
    private final SettingsNetworkClient settingsNetworkClient;
    private final IMusicGlobalStateManager mMusicGlobalStateManager;

    public FavoriteTabSyncronizator(Callback listener,
                                    FavoriteTabsSyncManager.FavoriteSyncProgressListener progressCallback,
                                    NewApiNetworkClient newApiNetworkClient,
                                    SettingsNetworkClient settingsNetworkClient,
                                    IMusicGlobalStateManager mMusicGlobalStateManager) {
        callback = listener;
        this.progressCallback = progressCallback;
        uiHandler = new Handler(Looper.getMainLooper());

        this.newApiNetworkClient = newApiNetworkClient;
        this.settingsNetworkClient = settingsNetworkClient;
        this.mMusicGlobalStateManager = mMusicGlobalStateManager;
    }

    /**
     * Copies the field to a local first, so the posted lambda still has the listener after the
     * field is nulled below.
     */
    private void onSuccess() {
        cleanUp();
        Callback callback = this.callback;
        if (callback != null) {
            uiHandler.post(() -> callback.onSuccess());
        }
        this.callback = null;
    }

    /**
     * ignoreOnError suppresses only the delivery; lists and callback are still cleared. The lambda
     * reads is429 when it runs on the main thread, not when it is posted.
     */
    private void onError(boolean ignoreOnError) {
        cleanUp();
        Callback callback = this.callback;
        if (callback != null && !ignoreOnError) {
            uiHandler.post(() -> callback.onError(is429));
        }
        this.callback = null;
    }

    private void cleanUp() {
        favoritesFullInfo.clear();
        playlistTabsFullInfo.clear();

        downloadedFavoritesTabs.clear();
        downloadedPlaylistsTabs.clear();
    }

    /**
     * postProgress reads this field on every call, so swapping the listener mid-run takes effect
     * at the next progress post.
     */
    public void setProgressCallback(FavoriteTabsSyncManager.FavoriteSyncProgressListener progressCallback) {
        this.progressCallback = progressCallback;
    }

    private void postProgress(boolean finished, String status, boolean showInformation) {
        // Progress is sent only when the run asked to show information.
        if (progressCallback != null && showInformation) {
            // finished is true only in the final success or error post from start.
            progressCallback.postProgress(
                    finished,
                    totalTabs,
                    loadedTabs,
                    status
            );
        }
    }

    public void start(boolean showInformation) {
        // Runs on its own thread and is not awaited, so settings upload and download can overlap
        // the sync below.
        getAccountSettings();
        // Runs synchronously on the caller's thread, before the worker exists.
        migrateFromOldSettings();
        is429 = false;
        stopped = false;
        // The worker resets counters and replaces the lists on its own thread, so nothing left
        // from an earlier run is reused.
        thread = new Thread(new ThreadGroup("sync"), () -> {
            totalTabs = 0;
            loadedTabs = 0;
            favoritesFullInfo = new ArrayList<>();
            playlistTabsFullInfo = new ArrayList<>();
            downloadedFavoritesTabs = new ArrayList<>();
            downloadedPlaylistsTabs = new ArrayList<>();

            postProgress(
                    false,
                    HostApplication.getInstance().getResources().getString(R.string.prepare),
                    showInformation
            );

            boolean result = true;

            // Проверим наличие интернета
            if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                result = false;
            }

            if (stopped) result = false;

            // обработаем список запросов
            if (result) {
                // logList returns false on 429, 401 or network unavailable, which ends the run
                // before anything is downloaded.
                result = logList();
            }

            // Queued tasks are dropped only when logList finished and the run was not stopped, so
            // unsent tasks stay for the next sync. The playlist table is emptied and refilled
            // from loadPlaylists in saveFavoritesToDB.
            if (result && !stopped) {
                HelperFactory.getHelper().getLoggedTasksDAO().removeAll();
            }

            if (stopped) result = false;

            // Процедура загрузки
            List<TabDescriptor> favoritesShortInfo = null;

            // loadDescriptors returns null for failure; a 404 yields an empty list, so the run
            // continues with nothing to fetch.
            if (result) {
                favoritesShortInfo = loadDescriptors();
                if (favoritesShortInfo != null) {
                    result = true;
                }
                else {
                    result = false;
                }
            }

            if (stopped) result = false;

            List<TabDescriptor> playlistTabsShortInfo = null;
            if (result) {
                // The local playlist-tab table acts as the to-do list of playlist tabs whose
                // details should be fetched.
                playlistTabsShortInfo = HelperFactory.getHelper().getPlaylistTabsDAO().getAll();
                // Prunes both lists in place, so loadFullInfo requests only tabs that are missing
                // or incomplete locally.
                removeDescriptorsWithLocalCopyOptimized(favoritesShortInfo, playlistTabsShortInfo);
            }

            if (stopped) result = false;

            if (result) {
                result = loadFullInfo(favoritesShortInfo, playlistTabsShortInfo, showInformation);
            }

            if (stopped) result = false;

            if (result) {
                // loadProTabs returns true on every path, so only the stopped check below can fail
                // this step.
                result = loadProTabs(showInformation);
            }

            if (stopped) result = false;

            List<Playlist> playlists = null;

            if (result) {
                playlists = loadPlaylists();
                if (playlists != null) {
                    result = true;
                }
                else {
                    result = false;
                }
            }

            if (stopped) result = false;

            if (result) {
                // There is no stopped check after the save; if cancel already posted onError, the
                // onSuccess below finds callback null and posts nothing.
                result = saveFavoritesToDB(playlists, showInformation);
            }

            if (result) {
                postProgress(
                        true,
                        "success",
                        showInformation
                );
                onSuccess();
            }
            else {
                postProgress(
                        true,
                        "error",
                        showInformation
                );
                onError(false);
            }

        });
        thread.start();
    }

    public void cancel() {
        cancel(false);
    }

    /**
     * The worker notices stopped only at its next check, so the current request or database step
     * finishes first. The error is posted at once from the caller's thread with the current is429.
     */
    public void cancel(boolean ignoreOnError) {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
        // The lists are left to the worker, which clears them in its own onError when it ends.
        Callback callback = this.callback;
        if (callback != null && !ignoreOnError) {
            uiHandler.post(() -> callback.onError(is429));
        }
        this.callback = null;
    }

    // речь про избранные и плейлисты
    private void removeDescriptorsWithLocalCopyOptimized(List<TabDescriptor> favoritesShortInfo,
                                                          List<TabDescriptor> playlistTabsShortInfo) {
        // Удаляем избранные локально, которых больше нет в списке избранных
        List<Long> favoriteInfoIds = new ArrayList<>();
        // Collects the server's favorite ids; local favorites whose id is not among them are
        // deleted before pruning.
        for (TabDescriptor favoriteShortInfo : favoritesShortInfo) {
            favoriteInfoIds.add(favoriteShortInfo.id);
        }
        HelperFactory.getHelper().getFavoriteTabsDAO().removeFavoriteNotInIds(favoriteInfoIds);


        // Удаляем оффлайн-копии избранных
        Iterator<TabDescriptor> iterator = favoritesShortInfo.iterator();
        // Drops ids already stored locally unless the tab is pro and its player files lack READY.
        // For example, stored non-pro id 5 is dropped, stored pro id 7 with READY files is
        // dropped, and stored pro id 9 without READY stays to be refetched.
        while (iterator.hasNext()) {
            TabDescriptor item = iterator.next();
            if (HelperFactory.getHelper().getFavoriteTabsDAO().hasFavoriteWithId(item.id)) {
                if (!item.isPro()) {
                    iterator.remove();
                }
                else if (TabStorageUtils.isPlayerFilesReady(item.id).contains(TabStorageUtils.FILE_STATUS.READY)) {
                    iterator.remove();
                }
            }
        }

        // Удаляем оффлайн-копии плейлистов
        List<TabDescriptor> todoRemoveFromDownload = new ArrayList<>();
        // Playlist entries already marked full version need no fetch. They are gathered first and
        // removed afterwards, so the list is not modified while it is iterated.
        for (TabDescriptor desc : playlistTabsShortInfo) {
            if (desc.isFullVersion()) {
                todoRemoveFromDownload.add(desc);
            }
        }

        playlistTabsShortInfo.removeAll(todoRemoveFromDownload);
    }

    /**
     * Replays only the queued tasks on a thread that is not stored in thread. cancel can still
     * stop it through stopped, and it reports through the same onSuccess and onError, which also
     * clear the shared lists.
     */
    public void processLogListOutside() {
        stopped = false;
        new Thread(() -> {
            boolean result = true;
            if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                result = false;
            }
            if (result) {
                result = logList();
            }
            if (result) {
                onSuccess();
            }
            else {
                onError(false);
            }
        }
        ).start();
    }

    private boolean logList() {
        // Works on a copy of all queued tasks, taken from the head in stored order. Each task that
        // gets a definite answer is deleted from the database one by one.
        List<LoggedTasksDbItem> logs = new ArrayList<>(HelperFactory.getHelper().getLoggedTasksDAO().getAll()); // models exist in db
        while (logs.size() > 0 && !stopped) {

            ServerResponse response = null;

            final LoggedTasksDbItem logItem = logs.get(0);
            // Favorite tasks map TASK_ADD to POST and any other task value to DELETE. For
            // playlists, a parent task yields a request only for TASK_DELETE, and a child task
            // maps add to POST and anything else to DELETE.
            if (logItem.fromFavorite()) {
                if (logItem.task == LoggedTasksDbItem.TASK_ADD) {
                    response = newApiNetworkClient.postResponse(
                            NewApiUrlBuilder.addTabToFavorites(logItem.tab_id)
                    );
                }
                else {
                    response = newApiNetworkClient.deleteResponse(
                            NewApiUrlBuilder.removeTabFromFavorites(logItem.tab_id)
                    );
                }
            }
            else {
                if (logItem.isPlaylistParentTask()) {
                    if (logItem.task == LoggedTasksDbItem.TASK_DELETE) {
                        response = newApiNetworkClient.deleteResponse(
                                NewApiUrlBuilder.deletePlaylist(logItem.playlist_id)
                        );
                    }
                } else if (logItem.isPlaylistChildTask()) {
                    if (logItem.task == LoggedTasksDbItem.TASK_ADD) {
                        response = newApiNetworkClient.postResponse(
                                NewApiUrlBuilder.addTabToPlaylist(
                                        logItem.tab_id,
                                        logItem.playlist_id,
                                        "public"
                                )
                        );
                    } else {
                        response = newApiNetworkClient.deleteResponse(
                                NewApiUrlBuilder.deleteTabFromPlaylist(
                                        logItem.tab_id,
                                        logItem.playlist_id,
                                        "public"
                                )
                        );
                    }
                }
            }


            // Tasks that map to no request leave the database row in place; the removeAll in start
            // clears such rows only after a full, unstopped replay.
            if (response == null) {
                // для этой задачи нет запроса, пропускаем её
                logs.remove(0);
                continue;
            }

            // 200 and any unlisted code, such as 500, count as handled and delete the task. 429,
            // 401 and network unavailable return false and keep the task and the rest of the queue
            // for the next sync.
            switch (response.code) {
                case 200 :
                    break;
                case 429 :
                    is429 = true;
                    return false;
                case ServerResponse.CODE_NETWORK_UNAVAILABLE:
                case 401:
                    return false;
                default:
                    break;
            }
            HelperFactory.getHelper().getLoggedTasksDAO().removeItem(logItem);
            logs.remove(0);
        }
        // Also reached when stopped ends the loop early; start's !stopped check then keeps the
        // remaining tasks.
        return true;
    }

    /**
     * Each pending tab setting is posted separately, and a 429 only sets the flag before moving on
     * to the next item. Tracks settings go in one batch, and all of them are marked sent only when
     * that batch gets 200.
     */
    private void sendSettingsToServer() {
        List<NewTabSettings> itemsToSend = HelperFactory.getHelper().getNewTabSettingsDAO().getSettingsToSend();
        if (itemsToSend != null) {
            for (NewTabSettings item : itemsToSend) {
                ServerResponse response = newApiNetworkClient.postResponse(
                        NewApiUrlBuilder.sendTabsSettings(item)
                );
                switch (response.code) {
                    case 200:
                        // Marked as sent and stored again through addItem, so a later sync can
                        // tell it has reached the server.
                        item.isSentToServer = true;
                        HelperFactory.getHelper().getNewTabSettingsDAO().addItem(item);
                        break;
                    case 429:
                        is429 = true;
                        break;
                    default:
                        Crashlytics.logException(
                                new SyncException("FavoriteTabSyncronizator:sendSettingsToServer:sendTabsSettings: " +
                                        "response=" + response.response + "; code=" + response.code));
                        break;
                }
            }
        }

        List<TracksSettings> tracksToSend = HelperFactory.getHelper().getTracksSettingsDAO().getSettingsToSend();
        if (tracksToSend != null && tracksToSend.size() > 0) {
            ServerResponse response = newApiNetworkClient.postResponse(
                    NewApiUrlBuilder.sendTracksSettings(tracksToSend)
            );
            switch (response.code) {
                case 200:
                    for (TracksSettings item : tracksToSend) {
                        item.isSentToServer = true;
                        HelperFactory.getHelper().getTracksSettingsDAO().addItem(item);
                    }
                    break;
                case 429:
                    is429 = true;
                    break;
                default:
                    Crashlytics.logException(
                            new SyncException("FavoriteTabSyncronizator:sendSettingsToServer:sendTracksSettings: " +
                                    "response=" + response.response + "; code=" + response.code));
                    break;
            }
        }
    }

    private void getAccountSettings() {
        new Thread() {
            @Override
            public void run() {
                sendSettingsToServer();
                // onReady applies left-hand mode and stores each server tab setting as already
                // sent. It then migrates again, so old settings whose id now exists in the new
                // table are deleted instead of copied.
                settingsNetworkClient.getAccountSettings(new SettingsNetworkClient.AccountGetSettingMethodsListener() {
                    @Override
                    public void onReady(SettingsNetworkClient.NetworkAccountSettingsContainer networkAccountSettingsContainer) {
                        mMusicGlobalStateManager.setLeftHandModeOn(networkAccountSettingsContainer.leftHanded);
                        for (NewTabSettings tabSettings : networkAccountSettingsContainer.tabsSettings) {
                            tabSettings.isSentToServer = true;
                            HelperFactory.getHelper().getNewTabSettingsDAO().addItem(tabSettings);
                        }
                        migrateFromOldSettings();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Sets the shared is429 flag that the worker's final onError reports, even
                        // though this runs on a different thread.
                        if (code == 429) {
                            is429 = true;
                        }
                        Crashlytics.logException(
                                new SyncException("FavoriteTabSyncronizator:getAccountSettings:onError: " +
                                        "message=" + message + "; code=" + code));
                    }
                });
            }
        }.start();
    }

    /**
     * Called once synchronously from start and again after account settings arrive. For each old
     * setting, an existing new-table id wins and the old row is just deleted; otherwise the row is
     * converted and inserted before the old row is deleted.
     */
    private void migrateFromOldSettings() {
        NewTabSettingsDAO newSettingsDao = HelperFactory.getHelper().getNewTabSettingsDAO();
        TabSettingsDAO oldSettingsDao = HelperFactory.getHelper().getTabSettingsDAO();

        List<TabSettings> oldSettings = oldSettingsDao.getAllSettings();
        for (int i = 0; i < oldSettings.size(); i++) {
            try {
                if (newSettingsDao.idExists(oldSettings.get(i).id)) {
                    oldSettingsDao.deleteById(oldSettings.get(i).id);
                }
                else {
                    try {
                        newSettingsDao.addItem(NewTabSettings.fromOldObject(oldSettings.get(i)));
                        oldSettingsDao.deleteById(oldSettings.get(i).id);
                    }
                    catch (Exception e) {
                        Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:migrateFromOldSettings: " +
                                "Exception=" + e.getMessage()));
                        e.printStackTrace();
                    }
                }
            }
            catch (SQLException e) {
                Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:migrateFromOldSettings: " +
                        "Exception=" + e.getMessage()));
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for failure and a list, possibly empty, for success. Any parse exception
     * discards the whole list instead of returning part of it, while entries that parseJson turns
     * into null are skipped.
     */
    private List<TabDescriptor> loadDescriptors() {
        ServerResponse response = newApiNetworkClient.getResponse(
                NewApiUrlBuilder.getFavorites()
        );
        switch (response.code) {
            case 200: {
                List<TabDescriptor> favoritesShortInfo = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response.response);
                    for (int i = 0; i < array.length(); i++) {
                        TabDescriptor desc = TabDescriptor.parseJson(array.getJSONObject(i));
                        if (desc != null) {
                            favoritesShortInfo.add(desc);
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:loadDescriptors: " +
                            "Exception=" + e.getMessage()));
                    e.printStackTrace();
                    return null;
                }
                return favoritesShortInfo;
            }
            case 404: {
                return Collections.emptyList();
            }
            case 429: {
                is429 = true;
                return null;
            }
            case ServerResponse.CODE_NETWORK_UNAVAILABLE:
            case 401: {
                return null;
            }
            default : {
                Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:loadDescriptors: " +
                        "message=" + response.response + "; code=" + response.code));
                return null;
            }
        }
    }

    /**
     * Consumes both to-do lists from the head, favorites first. A tab in both lists is fetched
     * once: its favorite descriptor also fills playlistTabsFullInfo. For example, favorites [3]
     * and playlist [3, 8] set totalTabs to 3, send requests for 3 and 8, and end with loadedTabs
     * at 2. It returns true when stopped ends a loop early, and start then turns that into
     * failure.
     */
    private boolean loadFullInfo(
            List<TabDescriptor> favoritesShortInfo,
            List<TabDescriptor> playlistTabsShortInfo,
            boolean showInformation) {
        totalTabs = favoritesShortInfo.size() + playlistTabsShortInfo.size();
        loadedTabs = 0;
        postProgress(
                false,
                HostApplication.getInstance().getResources().getString(R.string.loading_favorites),
                showInformation
        );

        while (favoritesShortInfo.size() > 0 && !stopped) {
            ServerResponse response = newApiNetworkClient.getResponse(
                    NewApiUrlBuilder.getTabInfo(favoritesShortInfo.get(0).id,
                            favoritesShortInfo.get(0).tab_access_type,
                            OPEN_FROM_FAV)
            );
            switch (response.code) {
                case 200:
                    TabDescriptor fullTabDesc = null;
                    try {
                        JSONObject obj = new JSONObject(response.response);
                        fullTabDesc = TabDescriptor.parseJson(obj, favoritesShortInfo.get(0));
                    }
                    catch (Exception e) {
                        Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:loadFullInfo: " +
                                "Exception=" + e.getMessage()));
                        e.printStackTrace();
                    }
                    if (fullTabDesc != null) {
                        favoritesFullInfo.add(fullTabDesc);

                        List<TabDescriptor> dublicatesPlDescriptors = new ArrayList<>();
                        for (TabDescriptor plDesc : playlistTabsShortInfo) {
                            // Every playlist entry with this id is removed from the to-do list,
                            // and the favorite's descriptor is added once per match.
                            if (plDesc.id == fullTabDesc.id) {
                                dublicatesPlDescriptors.add(plDesc);
                                playlistTabsFullInfo.add(fullTabDesc);
                            }
                        }
                        if (dublicatesPlDescriptors.size() > 0) {
                            playlistTabsShortInfo.removeAll(dublicatesPlDescriptors);
                        }
                    }
                    favoritesShortInfo.remove(0);
                    break;
                case 429:
                    is429 = true;
                // 429 falls through to these labels, so it also returns false. These three codes
                // keep the current head item and skip the loadedTabs increment.
                case ServerResponse.CODE_NETWORK_UNAVAILABLE:
                case 401:
                    return false;
                // Any other code is logged and that one tab is skipped, so a single bad tab does
                // not fail the run.
                default:
                    Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:loadFullInfo: " +
                            "message=" + response.response + "; code=" + response.code + "; id=" + favoritesShortInfo.get(0).id));
                    favoritesShortInfo.remove(0);
                    break;
            }
            // Counts every handled head item, including parse failures and skipped codes.
            loadedTabs++;
            postProgress(
                    false,
                    HostApplication.getInstance().getResources().getString(R.string.loading_favorites),
                    showInformation
            );
        }
        postProgress(
                false,
                HostApplication.getInstance().getResources().getString(R.string.loading_playlists),
                showInformation
        );
        while (playlistTabsShortInfo.size() > 0 && !stopped) {
            ServerResponse response = newApiNetworkClient.getResponse(
                    NewApiUrlBuilder.getTabInfo(playlistTabsShortInfo.get(0).id,
                            playlistTabsShortInfo.get(0).tab_access_type,
                            OPEN_FROM_FAV)
            );
            switch (response.code) {
                case 200:
                    TabDescriptor fullTabDesc = null;
                    try {
                        JSONObject obj = new JSONObject(response.response);
                        fullTabDesc = TabDescriptor.parseJson(obj, playlistTabsShortInfo.get(0));
                    }
                    catch (Exception e) {
                        Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:loadFullInfo: " +
                                "Exception=" + e.getMessage()));
                        e.printStackTrace();
                    }
                    if (fullTabDesc != null) {
                        playlistTabsFullInfo.add(fullTabDesc);
                    }
                    playlistTabsShortInfo.remove(0);
                    break;
                case 429:
                    is429 = true;
                case ServerResponse.CODE_NETWORK_UNAVAILABLE:
                case 401:
                    return false;
                default:
                    Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:loadFullInfo: " +
                            "message=" + response.response + "; code=" + response.code + "; id=" + playlistTabsShortInfo.get(0).id));
                    playlistTabsShortInfo.remove(0);
                    break;
            }
            loadedTabs++;
            postProgress(
                    false,
                    HostApplication.getInstance().getResources().getString(R.string.loading_playlists),
                    showInformation
            );
        }

        return true;
    }

    private boolean loadProTabs(boolean showInformation) {
        // Resets the counters and never raises totalTabs again, so progress during this step
        // reports 0 of 0.
        totalTabs = 0;
        loadedTabs = 0;
        long time = System.currentTimeMillis();
        Log.i("TIME_LOG", "start loading all tabs");
        postProgress(
                false,
                HostApplication.getInstance().getResources().getString(R.string.loading_pro_tabs),
                showInformation
        );

        while (favoritesFullInfo.size() > 0 && !stopped) {
            // Non-pro tabs pass straight through. A pro tab is kept only if requestTabProFiles
            // succeeds, so a pro favorite whose file failed to download is not saved in this run.
            if (favoritesFullInfo.get(0).isPro()) {
                if (requestTabProFiles(favoritesFullInfo.get(0))) {
                    //если все удачно, то добавляем в массив для сохранения в бд
                    downloadedFavoritesTabs.add(favoritesFullInfo.get(0));
                }
                favoritesFullInfo.remove(0);
            }
            else {
                downloadedFavoritesTabs.add(favoritesFullInfo.get(0));
                favoritesFullInfo.remove(0);
            }
        }

        //прелоад платных табов для плейлитов
        while (playlistTabsFullInfo.size() > 0 && !stopped) {
            if (playlistTabsFullInfo.get(0).isPro()) {
                if (requestTabProFiles(playlistTabsFullInfo.get(0))) {
                    //если все удачно, то добавляем в массив для сохранения в бд
                    if (!downloadedPlaylistsTabs.contains(playlistTabsFullInfo.get(0))) {
                        downloadedPlaylistsTabs.add(playlistTabsFullInfo.get(0));
                    }
                }
                playlistTabsFullInfo.remove(0);
            }
            else {
                if (!downloadedPlaylistsTabs.contains(playlistTabsFullInfo.get(0))) {
                    downloadedPlaylistsTabs.add(playlistTabsFullInfo.get(0));
                }
                playlistTabsFullInfo.remove(0);
            }
        }
        // Elapsed milliseconds for this step, written to the log under the TIME_LOG tag.
        long total = System.currentTimeMillis() - time;
        Log.i("TIME_LOG", "finish loading time=" + total);
        return true;
    }

    /**
     * Запрос файлов для платных и премиум табов.
     *
     * @param descriptor - дескриптор платного таба. ( Запись из таблиц FavoriteTab либо
     * PlaylistTab )
     * @return - результат выполнения запросов. True - все хорошо.
     */
    public boolean requestTabProFiles(TabDescriptor descriptor) {
        boolean result;
        Set<TabStorageUtils.FILE_STATUS> statusSet = TabStorageUtils.isPlayerFilesReady(descriptor.id);
        UgLogger.logApi("FAV requestTabProFiles status=" + statusSet.toString() + " descriptor=" + descriptor.name);
        result = statusSet.contains(TabStorageUtils.FILE_STATUS.READY);
        // Downloads only when the status set lacks READY, and requests the Guitar Pro file only
        // when NOT_LOADED_GP is present.
        if (!result) {
            List<ServerResponse> responses = new ArrayList<ServerResponse>();
            if (statusSet.contains(TabStorageUtils.FILE_STATUS.NOT_LOADED_GP)) {
                responses.add(newApiNetworkClient.loadGuitarProFileFromNetwork(descriptor.id, descriptor.sourceFileUrl));
            }

            // Success means every collected response returned 200. If the set has neither READY
            // nor NOT_LOADED_GP, nothing is requested and the result is still true.
            // {NOT_LOADED_GP} with a 404 reply gives false.
            result = true;
            for (ServerResponse response : responses) {
                if (response.code != 200) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    private boolean saveFavoritesToDB(List<Playlist> playlists, boolean showInformation) {
        postProgress(
                false,
                HostApplication.getInstance().getResources().getString(R.string.finishing),
                showInformation
        );
        boolean result;
        try {
            // Favorites are added, and then the playlist table is emptied and refilled from the
            // server list. An empty list from a 404 therefore leaves no playlists locally.
            HelperFactory.getHelper().getFavoriteTabsDAO().addItems(downloadedFavoritesTabs);
            HelperFactory.getHelper().getPlaylistDAO().removeAll();
            HelperFactory.getHelper().getPlaylistDAO().addItems(playlists);
            HelperFactory.getHelper().getPlaylistTabsDAO().addItems(downloadedPlaylistsTabs);
            // Gathers every tab still referenced by the can-play, favorites and playlist-tab
            // tables. Because this runs after the writes above, newly saved tabs count as used
            // when unused pro files are removed.
            List<TabDescriptor> allDBtabs = new ArrayList<>();
            allDBtabs.addAll(HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay());
            allDBtabs.addAll(HelperFactory.getHelper().getFavoriteTabsDAO().getFavorites());
            allDBtabs.addAll(HelperFactory.getHelper().getPlaylistTabsDAO().getAll());
            TabStorageUtils.removeUnusedProFiles(allDBtabs);
            result = true;
        }
        catch (Exception e) {
            result = false;
            Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:saveFavoritesToDB: " +
                    "Exception=" + e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as loadDescriptors: null for failure, an empty list for 404, and a parse
     * exception discards the whole list.
     */
    private List<Playlist> loadPlaylists() {
        ServerResponse response = newApiNetworkClient.getResponse(
                NewApiUrlBuilder.getPlaylists()
        );
        switch (response.code) {
            case 200: {
                List<Playlist> playlists = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response.response);
                    for (int i = 0; i < array.length(); i++) {
                        Playlist pl = Playlist.fromJson(array.getJSONObject(i), true);
                        if (pl != null) {
                            playlists.add(pl);
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:loadPlaylists: " +
                            "Exception=" + e.getMessage()));
                    e.printStackTrace();
                    return null;
                }
                return playlists;
            }
            case 404: {
                return Collections.emptyList();
            }
            case 429: {
                is429 = true;
                return null;
            }
            case ServerResponse.CODE_NETWORK_UNAVAILABLE:
            case 401: {
                return null;
            }
            default : {
                Crashlytics.logException(new SyncException("FavoriteTabSyncronizator:loadPlaylists: " +
                        "message=" + response.response + "; code=" + response.code));
                return null;
            }
        }
    }

    /**
     * Both methods are posted to the main thread. is429 is true when any part of the run,
     * including the settings thread, received a 429.
     */
    public interface Callback {
        void onSuccess();

        void onError(boolean is429);
    }

}
