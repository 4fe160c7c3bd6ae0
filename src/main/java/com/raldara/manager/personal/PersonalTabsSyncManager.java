/*
 * Keeps the user's personal tab list on the device in step with the server: reads go straight to
 * the local DAO, while edits, removals and full syncs run off the main thread and report back
 * through PersonalManagerListener. Add and remove requests each start a new Thread and call
 * PersonalTabNetworkClient, and a full sync is handed to a fresh PersonalTabSyncronizator. The
 * volatile isSync flag is the shared state that blocks a second sync and rejects removals while a
 * sync runs. Every listener callback is posted to the main looper through uiHandler, so listeners
 * run on the UI thread whichever thread finished the work.
 */
package com.raldara.manager.personal;

import android.os.Handler;
import android.os.Looper;

import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.personal.PersonalTabSyncronizator;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.personal.PersonalTabNetworkClient;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.utils.AppUtils;
import com.raldara.utils.TabsSortUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalTabsSyncManager {

    public interface PersonalSyncProgressListener {

        /**
         * Method reports data about progress of synchronizing to UI.
         *
         *
         * @param isDeterminatedProgress is progress determinated
         * @param progressValue - current progress
         * @param maxValue - max progress value
         * @param infoText - text information about progress or {@code null}
         */
        void postProgress(boolean isDeterminatedProgress, int progressValue, int maxValue, String infoText);
    }

    public interface PersonalManagerListener {

        void onSyncPersonalStarted();

        void onSyncPersonalStopped();

        void onSyncPersonalFinished();

        void onSyncPersonalError(Status status);

        void onTabEdit(Status status, TabDescriptor personalTab);

        void onAddTabToPersonal(Status status);

        void onDeletedFromPersonal(Status status);
    }

    private PersonalTabNetworkClient personalTabNetworkClient;

    private NewApiNetworkClient newApiNetworkClient;

    private IMusicGlobalStateManager mMusicGlobalStateManager;

    private SettingsNetworkClient settingsNetworkClient;

    /**
     * addListener refuses duplicates, and the list is iterated on the main thread inside the
     * posted callbacks.
     */
    private List<PersonalManagerListener> listeners = new ArrayList<PersonalManagerListener>();

    private PersonalSyncProgressListener progressCallback;

    /**
     * Replaced on each startSync that passes its checks; stopSync cancels it but keeps the
     * reference.
     */
    private PersonalTabSyncronizator syncManager;

    /**
     * Written by whichever thread starts or ends a sync and read through isSync(), hence volatile.
     */
    private volatile boolean isSync;

    private Handler uiHandler;

    public PersonalTabsSyncManager(PersonalTabNetworkClient personalTabNetworkClient,
                                   NewApiNetworkClient newApiNetworkClient,
                                   SettingsNetworkClient settingsNetworkClient,
                                   IMusicGlobalStateManager musicGlobalStateManager) {
        this.personalTabNetworkClient = personalTabNetworkClient;
        this.newApiNetworkClient = newApiNetworkClient;
        this.settingsNetworkClient = settingsNetworkClient;
        mMusicGlobalStateManager = musicGlobalStateManager;

        // Bound to the main looper, so every callback below reaches listeners on the UI thread.
        this.uiHandler = new Handler(Looper.getMainLooper());

        this.isSync = false;
    }

    //************************************** get methods ************************************

    public List<TabDescriptor> getPersonal() {
        List<TabDescriptor> personalTabs = HelperFactory.getHelper().getPersonalTabsDAO().getPersonal();
        // Sorts the DAO's list in place before returning it.
        TabsSortUtils.sortDescriptorsByAlphabet(personalTabs);

        return personalTabs;
    }

    public boolean isTabInPersonal(long tabID) {
        // Checks the local table only; no network request is made.
        return HelperFactory.getHelper().getPersonalTabsDAO().getPersonalById(tabID) != null;
    }

    //**************************************************************************************

    public void editTab(final TabDescriptor tab) {

        new Thread(() -> {
            if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                // When offline, listeners get onAddTabToPersonal with a network-unavailable
                // Status, not onTabEdit.
                callbackEditTab(new Status(ServerResponse.CODE_NETWORK_UNAVAILABLE));
            } else {
                // The analytics event is logged only on the online path, before the request is
                // sent.
                HostApplication.getInstance().analytics.logSaveTabButtonPressed();

                PersonalTabNetworkClient.PersonalMethodsListener addTabListener = new PersonalTabNetworkClient.PersonalMethodsListener() {
                    // The no-argument result triggers no callback, so listeners hear nothing in
                    // that case.
                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onReady(TabDescriptor addedTab) {
                        // The tab returned by the server is stored locally before listeners hear
                        // about it, so a listener that re-reads getPersonal sees it.
                        HelperFactory.getHelper().getPersonalTabsDAO().addItem(addedTab);
                        callbackEditTab(new Status(), addedTab);
                    }

                    @Override
                    public void onError(int errorCode, String errorExplain) {
                        // Server errors arrive through onAddTabToPersonal, not onTabEdit, carrying
                        // the server code and text.
                        callbackEditTab(new Status(errorCode, errorExplain));
                    }
                };

                personalTabNetworkClient.addTabToPersonalRequest(addTabListener, tab);
            }
        }).start();
    }

    public void removeTabFromPersonal(final TabDescriptor tab) {
        // Checked on the caller's thread; the rejection is still delivered on the UI thread
        // through the handler.
        if (isSync()) {
            callbackDeletedFromPersonal(new Status(ServerResponse.CODE_UNAVAILABLE_WHILE_SYNC_RUNNING));
        } else {
            new Thread(() -> {
                // Local removal and the success callback come first and are not rolled back; the
                // server outcome reaches only the empty listener methods below, so a failed remote
                // delete still leaves the tab gone on this device.
                HelperFactory.getHelper().getPersonalTabsDAO().removeItem(tab.id);

                // notify list to update after deleting
                callbackDeletedFromPersonal(new Status());

                // post to remote server afterwards
                PersonalTabNetworkClient.PersonalMethodsListener removeTabListener = new PersonalTabNetworkClient.PersonalMethodsListener() {
                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onReady(TabDescriptor deletedTab) {
                    }

                    @Override
                    public void onError(int errorCode, String errorExplain) {
                    }
                };

                personalTabNetworkClient.deleteTabFromPersonalRequest(removeTabListener, tab.id);
            }).start();
        }
    }

    public void getOptionsTab() {

        // Runs the request on its own thread; this method returns at once and yields no result.
        new Thread(() -> personalTabNetworkClient.optionsEditSettings()).start();
    }

    public boolean isLogClear() {
        // True when the logged tasks table has no rows; it loads every row to count them.
        return HelperFactory.getHelper().getLoggedTasksDAO().getAll().size() == 0;
    }

    public boolean isSync() {
        return isSync;
    }

    public void stopSync() {
        // Does nothing unless isSync is set, so a sync started with showInformation false cannot
        // be stopped through here.
        if (isSync) {

            if (syncManager != null) {
                syncManager.cancel();
            }

            // Clears isSync and tells listeners onSyncPersonalStopped.
            callbackStopSync();
        }
    }

    public void startSync(boolean showInformation) {

        // Guards against overlapping syncs, but only once callbackStartSync has set isSync.
        if (isSync) {
            return;
        }

        if (showInformation) {
            // Only this path sets isSync to true; with showInformation false the sync runs while
            // isSync stays false, so removeTabFromPersonal is not blocked during it.
            callbackStartSync();
        }

        // Offline or signed out, the sync ends at once with onSyncPersonalStopped, which also
        // clears an isSync set just above.
        if (!AppUtils.isInternetEnabled(HostApplication.getInstance()) || !AccountUtils.isUserSigned()) {
            callbackStopSync();
        } else {
            // add new sync manager
            syncManager = new PersonalTabSyncronizator(
                    new PersonalTabSyncronizator.Callback() {
                        @Override
                        public void onSuccess() {
                            callbackEndSync();
                        }

                        @Override
                        public void onError(boolean isRateLimitError) {
                            callbackErrorSync(isRateLimitError);
                        }
                    },
                    progressCallback,
                    newApiNetworkClient,
                    settingsNetworkClient,
                    mMusicGlobalStateManager);

            // showInformation is passed on to the synchronizer; success maps to
            // onSyncPersonalFinished and failure to onSyncPersonalError.
            syncManager.start(showInformation);
        }
    }

    public void setProgressListener(PersonalSyncProgressListener listener) {
        this.progressCallback = listener;

        // A listener set while a sync is running is pushed into the current synchronizer, so
        // progress keeps flowing to it.
        if (syncManager != null) {
            syncManager.setProgressCallback(progressCallback);
        }
    }

    public void addListener(PersonalManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PersonalManagerListener listener) {
        // Null is ignored, and removing an unknown listener has no effect.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void callbackStartSync() {
        // The flag changes before the post, so isSync() reports the new state at once, before any
        // listener runs.
        isSync = true;
        uiHandler.post(() -> {
            for (PersonalManagerListener l : listeners) {
                l.onSyncPersonalStarted();
            }
        });
    }

    private void callbackEndSync() {
        isSync = false;
        uiHandler.post(() -> {
            for (PersonalManagerListener l : listeners) {
                l.onSyncPersonalFinished();
            }
        });
    }

    /**
     * @param isRateLimitError whether the sync failed with HTTP 429
     */
    private void callbackErrorSync(boolean isRateLimitError) {
        isSync = false;
        uiHandler.post(() -> {
            for (PersonalManagerListener l : listeners) {
                // For example, a rate-limit failure gives listeners Status(429), and any other
                // failure gives CODE_INTERNAL_ERROR.
                l.onSyncPersonalError(isRateLimitError ? new Status(429) : new Status(ServerResponse.CODE_INTERNAL_ERROR));
            }
        });
    }

    private void callbackStopSync() {
        isSync = false;
        uiHandler.post(() -> {
            for (PersonalManagerListener l : listeners) {
                l.onSyncPersonalStopped();
            }
        });
    }

    private void callbackEditTab(Status state, final TabDescriptor tab) {
        // Reads tab_access_type, so tab must not be null; listeners receive onTabEdit with the
        // stored tab and the given state.
        if ("personal".equals(tab.tab_access_type)) {
            uiHandler.post(() -> {
                for (PersonalManagerListener l : listeners) {
                    l.onTabEdit(state, tab);
                }
            });
        } else {
            uiHandler.post(() -> {
                for (PersonalManagerListener l : listeners) {
                    l.onTabEdit(state, tab);
                }
            });
        }
    }

    /**
     * Callback called after request to add tab to personal execute
     */
    private void callbackEditTab(Status state) {
        uiHandler.post(() -> {
            for (PersonalManagerListener l : listeners) {
                l.onAddTabToPersonal(state);
            }
        });
    }

    /**
     * Callback called after request to remove tab from personal execute
     */
    private void callbackDeletedFromPersonal(Status state) {
        uiHandler.post(() -> {
            for (PersonalManagerListener l : listeners) {
                l.onDeletedFromPersonal(state);
            }
        });
    }

}
