/*
 * Syncs the user's personal tabs from the server into the local database on a background worker
 * thread. start first launches a separate thread that uploads unsent settings and pulls account
 * settings, and migrates old settings rows on the caller's thread. The worker then runs a fixed
 * pipeline: clear logged tasks, fetch the short descriptor list, drop tabs already stored locally,
 * fetch full info for the rest, and save it. Each step runs only while the previous ones succeeded
 * and stopped is unset. The outcome reaches Callback on the main thread, with is429 telling
 * whether any request was rate-limited.
 */
package com.raldara.model.personal;

import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.NewTabSettingsDAO;
import com.raldara.database.ormlite.dao.TabSettingsDAO;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.TabSettings;
import com.raldara.entity.TracksSettings;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.exception.SyncException;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalTabSyncronizator {
    /**
     * Passed as the second argument of every getTabInfo request made by loadFullInfo.
     */
    private static final String OPEN_FROM_PERS = "personal";

    /**
     * Queue of descriptors still to fetch in full: filled by loadDescriptors, shortened by
     * removeDescriptorsWithLocalCopy, and consumed from the head by loadFullInfo.
     */
    private List<TabDescriptor> personalShortInfo = new ArrayList<>();
    /**
     * Full descriptors collected by loadFullInfo; savePersonalToDB writes exactly this list.
     */
    private List<TabDescriptor> personalFullInfo  = new ArrayList<>();

    /**
     * Progress counters sent with every postProgress call; loadFullInfo sets totalTabs only after
     * local copies have been removed.
     */
    private int loadedTabs;
    private int totalTabs;

    /**
     * Worker from the latest start; cancel interrupts it.
     */
    private Thread thread;

    private Callback callback;
    private PersonalTabsSyncManager.PersonalSyncProgressListener progressCallback;
    private Handler uiHandler;

    private NewApiNetworkClient newApiNetworkClient;
    private SettingsNetworkClient settingsNetworkClient;

    private IMusicGlobalStateManager mMusicGlobalStateManager;

    /**
     * Set by cancel and read by the worker between steps and on each loadFullInfo iteration;
     * volatile so the worker sees the change.
     */
    private volatile boolean stopped;
    /**
     * Set on any HTTP 429, including by the account-settings thread, cleared by start, and passed
     * to Callback.onError.
     */
    private volatile boolean is429;

    public interface Callback {
        void onSuccess();
        void onError(boolean is429);
    }

    public PersonalTabSyncronizator(Callback listener, PersonalTabsSyncManager.PersonalSyncProgressListener progressCallback, NewApiNetworkClient newApiNetworkClient, SettingsNetworkClient settingsNetworkClient, IMusicGlobalStateManager musicGlobalStateManager) {
        this.callback = listener;
        this.progressCallback = progressCallback;
        // Bound to the main looper, so Callback methods run on the UI thread whichever thread
        // calls onSuccess or onError.
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.newApiNetworkClient = newApiNetworkClient;
        this.settingsNetworkClient = settingsNetworkClient;
        this.mMusicGlobalStateManager = musicGlobalStateManager;
    }

    private void onSuccess() {
        if (callback != null) {
            uiHandler.post(() -> callback.onSuccess());
        }
    }

    private void onError() {
        if (callback != null) {
            // The lambda reads is429 when the posted runnable runs, not when it is posted, so a
            // later 429 is still reported.
            uiHandler.post(() -> callback.onError(is429));
        }
    }

    /**
     * Replaces the listener used by later postProgress calls; null stops progress reports.
     */
    public void setProgressCallback(PersonalTabsSyncManager.PersonalSyncProgressListener progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Runs on the calling thread, the worker, rather than through uiHandler; nothing is sent when
     * needSendToUI is false.
     */
    private void postProgress(boolean finished, String progText, boolean needSendToUI) {
        if (progressCallback != null && needSendToUI) {
            progressCallback.postProgress(finished, totalTabs, loadedTabs, progText);
        }
    }

    public void start(boolean needSendToUI) {

        // getAccountSettings returns at once because it starts its own thread, so server settings
        // may still be arriving while the worker runs; migrateFromOldSettings blocks the caller.
        getAccountSettings();
        migrateFromOldSettings();

        // Reset before the worker exists, so a cancel or 429 from an earlier run does not fail
        // this one.
        is429 = false;
        stopped = false;

        thread = new Thread(new ThreadGroup("sync"), () -> {

            // Per-run state is recreated so a repeated start carries nothing over from a previous
            // sync.
            totalTabs = 0;
            loadedTabs = 0;
            personalShortInfo = new ArrayList<>();
            personalFullInfo = new ArrayList<>();

            postProgress(false, HostApplication.getInstance().getResources().getString(R.string.prepare), needSendToUI);

            boolean result = true;

            // With no connection the result is already false, but the cleanup below still runs.
            if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                result = false;
            }

            //cleanup garbage
            HelperFactory.getHelper().getLoggedTasksDAO().removeAll();

            // A cancel stops the pipeline only at these checkpoints; a step already running
            // finishes, except loadFullInfo, whose loop also checks stopped.
            if (stopped) {
                result = false;
            }
            if (result) {
                result = loadDescriptors();
            }

            if (stopped) {
                result = false;
            }
            if (result) {
                // Its return value is ignored, so this step can never fail the sync.
                removeDescriptorsWithLocalCopy();
            }

            if (stopped) {
                result = false;
            }
            if (result) {
                result = loadFullInfo(needSendToUI);
            }

            if (stopped) {
                result = false;
            }
            if (result) {
                result = savePersonalToDB(needSendToUI);
            }

            // A stopped sync ends here with result false; onError is skipped then because cancel
            // has already delivered it.
            if (result) {
                postProgress(true, "success", needSendToUI);
                onSuccess();
            }
            else {
                postProgress(true, "error", needSendToUI);
                if (!stopped) {
                    onError();
                }
            }

        });
        thread.start();
    }

    public void cancel() {
        stopped = true;

        if (thread != null) {
            thread.interrupt();
        }

        // The worker thread skips its own onError once stopped is set, so a cancelled sync
        // delivers onError from here.
        onError();
    }

    /**
     * For each locally stored personal tab, a server entry with the same id is dropped from the
     * queue because it needs no download, while a local tab absent from the server is deleted from
     * the database. Example: server ids [1,2,3], local ids [2,4] leaves queue [1,3], deletes 4,
     * returns 1. The inner loop keeps the last matching index, so a duplicated server id loses
     * only one of its copies.
     */
    private int removeDescriptorsWithLocalCopy() {
        int removedFromPersonal = 0;
        List<TabDescriptor> localPersonalDescriptors = HelperFactory.getHelper().getPersonalTabsDAO().getPersonal();
        List<TabDescriptor> todoRemoveFromDB = new ArrayList<>();
        for (TabDescriptor localDescriptor : localPersonalDescriptors) {
            int pos = -1;
            for (int i=0; i<personalShortInfo.size(); ++i) {
                if (personalShortInfo.get(i).id == localDescriptor.id) {
                    pos = i;
                }
            }
            if (pos != -1) {
                personalShortInfo.remove(pos);
                ++removedFromPersonal;
            }
            else {
                todoRemoveFromDB.add(localDescriptor);
            }
        }

        HelperFactory.getHelper().getPersonalTabsDAO().removeItems(todoRemoveFromDB);
        return removedFromPersonal;
    }

    /**
     * Tab settings are posted one request per item; a 429 only sets the flag and the loop goes on
     * with the next item. Track settings go out as a single batch.
     */
    private void sendSettingsToServer() {
        List<NewTabSettings> itemsToSend = HelperFactory.getHelper().getNewTabSettingsDAO().getSettingsToSend();
        if(itemsToSend != null) {
            for (NewTabSettings item : itemsToSend) {
                ServerResponse response = newApiNetworkClient.postResponse(NewApiUrlBuilder.sendTabsSettings(item));
                switch (response.code) {
                    case 200:
                        item.isSentToServer = true;
                        // Stored again with isSentToServer set so the row is marked as already
                        // uploaded.
                        HelperFactory.getHelper().getNewTabSettingsDAO().addItem(item);
                        break;
                    case 429:
                        is429 = true;
                        break;
                    default:
                        Crashlytics.logException(new SyncException("PersonalTabSyncronizator:sendSettingsToServer:sendTabsSettings: response=" + response.response + "; code=" + response.code));
                        break;
                }
            }
        }

        List<TracksSettings> tracksToSend = HelperFactory.getHelper().getTracksSettingsDAO().getSettingsToSend();
        // An empty list sends no request.
        if(tracksToSend != null && tracksToSend.size() > 0) {
            ServerResponse response = newApiNetworkClient.postResponse(NewApiUrlBuilder.sendTracksSettings(tracksToSend));
            switch (response.code) {
                case 200:
                    // The batch succeeded as a whole, so every track setting in it is marked as
                    // sent.
                    for (TracksSettings item : tracksToSend) {
                        item.isSentToServer = true;
                        HelperFactory.getHelper().getTracksSettingsDAO().addItem(item);
                    }
                    break;
                case 429:
                    is429 = true;
                    break;
                default:
                    Crashlytics.logException(new SyncException("PersonalTabSyncronizator:sendSettingsToServer:sendTracksSettings: response=" + response.response + "; code=" + response.code));
                    break;
            }
        }
    }

    private void getAccountSettings() {
        new Thread() {
            @Override
            public void run() {
                // Local unsent settings are pushed before the server copy is fetched, so the
                // fetched values already include them.
                sendSettingsToServer();
                settingsNetworkClient.getAccountSettings(new SettingsNetworkClient.AccountGetSettingMethodsListener() {
                    @Override
                    public void onReady(SettingsNetworkClient.NetworkAccountSettingsContainer networkAccountSettingsContainer) {

                        //set handedness
                        mMusicGlobalStateManager.setLeftHandModeOn(networkAccountSettingsContainer.leftHanded);

                        //save settings and save to db
                        for (NewTabSettings tabSettings : networkAccountSettingsContainer.tabsSettings) {
                            // Settings that came from the server are stored as already sent.
                            tabSettings.isSentToServer = true;
                            HelperFactory.getHelper().getNewTabSettingsDAO().addItem(tabSettings);
                        }

                        // Run again after the server settings are saved, so old rows whose id now
                        // exists in the new table are deleted rather than converted.
                        migrateFromOldSettings();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Only the flag and a log entry result; the sync Callback is not notified
                        // from here.
                        if (code == 429) {
                            is429 = true;
                        }
                        Crashlytics.logException(new SyncException("PersonalTabSyncronizator:getAccountSettings:onError: message=" + message + "; code=" + code));
                    }
                });
            }
        }.start();
    }

    /**
     * For each old row: if the new table already has its id, the new row wins and the old one is
     * deleted; otherwise it is converted, inserted and then deleted. Deleting only after a
     * successful insert leaves a failed row in place for the next run. Errors are logged per row
     * and the loop continues.
     */
    private void migrateFromOldSettings() {
        NewTabSettingsDAO newSettingsDao = HelperFactory.getHelper().getNewTabSettingsDAO();
        TabSettingsDAO oldSettingsDao = HelperFactory.getHelper().getTabSettingsDAO();
        List<TabSettings> oldSettings = oldSettingsDao.getAllSettings();
        for(int i = 0; i < oldSettings.size(); i++) {
            try {
                if (newSettingsDao.idExists(oldSettings.get(i).id)) {
                    oldSettingsDao.deleteById(oldSettings.get(i).id);
                } else {
                    try {
                        newSettingsDao.addItem(NewTabSettings.fromOldObject(oldSettings.get(i)));
                        oldSettingsDao.deleteById(oldSettings.get(i).id);
                    } catch (Exception e) {
                        Crashlytics.logException(new SyncException("PersonalTabSyncronizator:migrateFromOldSettings: Exception=" + e.getMessage()));
                        e.printStackTrace();
                    }
                }
            } catch (SQLException e) {
                Crashlytics.logException(new SyncException("PersonalTabSyncronizator:migrateFromOldSettings: Exception=" + e.getMessage()));
                e.printStackTrace();
            }
        }
    }

    /**
     * Load personal descriptors (without full info)
     *
     * @return true = success
     */
    private boolean loadDescriptors() {
        // On 200 the JSON array is parsed and entries that parse to null are skipped; any parse
        // exception makes the step fail. 404 counts as success with an empty list; 401 and no
        // network fail without logging; 429 sets the flag; other codes are logged.
        boolean ok = false;

        ServerResponse response = newApiNetworkClient.getResponse(NewApiUrlBuilder.getPersonal());
        switch (response.code) {
            case 200:
                personalShortInfo = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response.response);
                    if (array != null) {
                        for (int i = 0; i < array.length(); ++i) {
                            TabDescriptor desc = TabDescriptor.parseJson(array.getJSONObject(i));
                            if (desc != null) {
                                personalShortInfo.add(desc);
                            }
                        }
                        ok = true;
                    }
                } catch (Exception e) {
                    Crashlytics.logException(new SyncException("PersonalTabSyncronizator:loadDescriptors: Exception=" + e.getMessage()));
                    e.printStackTrace();
                }
                break;

            case 401:
            case ServerResponse.CODE_NETWORK_UNAVAILABLE:
                break;

            case 404: //no personal tabs
                personalShortInfo = new ArrayList<>();
                ok = true;
                break;

            case 429:
                is429 = true;
                break;

            default:
                Crashlytics.logException(new SyncException("PersonalTabSyncronizator:loadDescriptors: message=" + response.response + "; code=" + response.code));
                break;
        }
        return ok;
    }

    /**
     * Load full info for personal tabs from internet by queue
     *
     * @return true = success
     */
    private boolean loadFullInfo(boolean needSendToUI) {
        // Handles the head of the queue each pass. On 200 the full descriptor is parsed from the
        // short one. A parse failure still removes the head. 401, no network or 429 abort the
        // whole sync, leaving the head in place. Other codes are logged and the tab skipped.
        // Example: three queued tabs where the second returns 500 end with loadedTabs 3, two full
        // descriptors, and true.
        totalTabs = personalShortInfo.size();
        loadedTabs = 0;

        postProgress(false, HostApplication.getInstance().getResources().getString(R.string.loading_personal), needSendToUI);

        while (personalShortInfo.size() > 0 && !stopped) {

            ServerResponse response = newApiNetworkClient.getResponse(NewApiUrlBuilder.getTabInfo(personalShortInfo.get(0).id, OPEN_FROM_PERS, "personal"));
            switch (response.code) {
                case 200:
                    TabDescriptor fullTabDesc = null;
                    try {
                        JSONObject obj = new JSONObject(response.response);
                        fullTabDesc = TabDescriptor.parseJson(obj, personalShortInfo.get(0));
                    } catch (Exception e) {
                        Crashlytics.logException(new SyncException("PersonalTabSyncronizator:loadFullInfo: Exception=" + e.getMessage()));
                        e.printStackTrace();
                    }
                    if (fullTabDesc != null) {
                        personalFullInfo.add(fullTabDesc);
                    }
                    personalShortInfo.remove(0);
                    break;

                case 401:
                case ServerResponse.CODE_NETWORK_UNAVAILABLE:
                    return false;

                case 429:
                    is429 = true;
                    return false;

                default:
                    Crashlytics.logException(new SyncException("PersonalTabSyncronizator:loadFullInfo: message=" + response.response + "; code=" + response.code + "; id=" + personalShortInfo.get(0).id));
                    personalShortInfo.remove(0);
                    break;
            }

            // Counts skipped and unparsable tabs too, so progress always reaches totalTabs on a
            // completed loop.
            ++loadedTabs;
            postProgress(false, HostApplication.getInstance().getResources().getString(R.string.loading_personal), needSendToUI);
        }

        // Also reached when stopped ends the loop early; start turns that into failure through its
        // own stopped check.
        return true;
    }

    /**
     * Try save new personal tabs to DB
     *
     * @return true = ok
     */
    private boolean savePersonalToDB(boolean needSendToUI) {
        // Writes every collected descriptor in one call, even an empty list; any exception fails
        // the sync and leads to onError.
        boolean ok = false;

        postProgress(false, HostApplication.getInstance().getResources().getString(R.string.finishing), needSendToUI);

        try {
            HelperFactory.getHelper().getPersonalTabsDAO().addItems(personalFullInfo);
            ok = true;
        } catch (Exception e) {
            Crashlytics.logException(new SyncException("PersonalTabSyncronizator:savePersonalToDB: Exception=" + e.getMessage()));
            e.printStackTrace();
        }
        return ok;
    }
}
