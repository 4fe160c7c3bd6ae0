/*
 * Keeps the local list of tabs the user can play in step with the server, and tells registered
 * listeners on the main thread whenever a tab changes locally. Adds and removals are written to
 * the local database first, on a background thread, and only then sent to the server. The flags
 * sentToServer and needToDeleteFromServer record which server step is still owed if a request
 * fails. Server tabs are merged in by id, and local ones are never removed by a fetch.
 */
package com.raldara.manager.guitaristprogress;

import android.os.Handler;
import android.os.Looper;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayTabDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.List;

public class TabsCanPlayManager implements IProgressTabCanPlayManager {
    private ArrayList<CanPlayTabsChangeListener> listeners = new ArrayList<>();
    private GuitarProgressNetworkClient guitarProgressNetworkClient;
    /**
     * Bound to the main looper, so listener callbacks posted through it run on the main thread
     * whatever thread made the change.
     */
    private Handler uiHandler;

    public TabsCanPlayManager(GuitarProgressNetworkClient guitarProgressNetworkClient) {
        this.guitarProgressNetworkClient = guitarProgressNetworkClient;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * True when the DAO returns a row for the id; the lookup runs on the caller's thread.
     */
    @Override
    public boolean isTabInCanPlay(long id) {
        return HelperFactory.getHelper().getCanPlayTabsDao().getCanPlayById(id) != null;
    }

    @Override
    public void getServerCanPlayTabs() {
        // Merge only: each server tab whose id has no local match is added and announced, and
        // local tabs missing from the server are kept. For server ids 1, 2, 3 and local id 2, tabs
        // 1 and 3 are added and listeners are notified twice. The nested scan compares every
        // server tab with every local one.
        new Thread(() -> guitarProgressNetworkClient.getCanPlayTabs(new GuitarProgressNetworkClient.CanPlayTabsMethodsCallback() {
            @Override
            public void onReady(List<CanPlayTabDbItem> items) {
                List<TabDescriptor> tabsInDb = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
                for (CanPlayTabDbItem tab : items) {
                    boolean tabFoundInDb = false;
                    for (TabDescriptor tabDb : tabsInDb) {
                        if (tabDb.id == tab.id) {
                            tabFoundInDb = true;
                            break;
                        }
                    }
                    if (!tabFoundInDb) {
                        UgLogger.logApi("Tab with id " + tab.id + " not found in local db. Will be added.");
                        HelperFactory.getHelper().getCanPlayTabsDao().addItem(tab);
                        onTabsUpdated(tab);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                UgLogger.logApi("Error getting can play tabs. " + code + " " + message);
            }
        })).start();
    }

    @Override
    public void addTabToCanPlay(TabDescriptor tab) {
        new Thread(() -> {
            CanPlayTabDbItem dbItem = CanPlayTabDbItem.fromSuper(tab);
            // The row is saved with both flags false before any request. A failed upload therefore
            // still leaves a local can-play row with sentToServer false.
            dbItem.sentToServer = false;
            dbItem.needToDeleteFromServer = false;
            dbItem.date = System.currentTimeMillis();
            HelperFactory.getHelper().getCanPlayTabsDao().addItem(dbItem);
            onTabsUpdated(tab);

            // On success the same object is saved again with sentToServer true; errors are
            // ignored.
            guitarProgressNetworkClient.addTabCanPlayRequest(new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                @Override
                public void onReady() {
                    dbItem.sentToServer = true;
                    HelperFactory.getHelper().getCanPlayTabsDao().addItem(dbItem);
                }

                @Override
                public void onError(int code, String message) {

                }
            }, tab.id);
        }).start();
    }

    /**
     * Posts through the main-looper handler instead of calling listeners directly, so they always
     * run on the main thread.
     */
    public void onTabsUpdated(TabDescriptor tab) {
        uiHandler.post(() -> {
            for (CanPlayTabsChangeListener listener : listeners) {
                listener.onCanPlayTabsUpdate(tab);
            }
        });
    }

    @Override
    public void removeTabFromCanPlay(TabDescriptor tab) {
        // There are three outcomes. With no local row nothing happens and no listener is told. A
        // row never sent to the server is deleted locally at once. A sent row is kept, flagged for
        // server deletion, and removed only when the server confirms.
        new Thread(() -> {
            CanPlayTabDbItem dbItem = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlayById(tab.id);

            if (dbItem != null) {
                if (!dbItem.sentToServer) {
                    HelperFactory.getHelper().getCanPlayTabsDao().removeItem(tab.id);
                    onTabsUpdated(tab);

                    UgLogger.logApi("Tab was not sent to server before. Local delete only. Id: " + tab.id);
                } else {
                    //mark tab to be deleted from server. it will be deleted on next user data sync
                    dbItem.needToDeleteFromServer = true;
                    HelperFactory.getHelper().getCanPlayTabsDao().addItem(dbItem);
                    onTabsUpdated(tab);

                    //try send request to server now
                    guitarProgressNetworkClient.deleteTabFromCanPlayRequest(new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                        @Override
                        public void onReady() {
                            HelperFactory.getHelper().getCanPlayTabsDao().removeItem(tab.id);
                            UgLogger.logApi("Tab deleted locally and from server. Id: " + tab.id);
                        }

                        // On error the flagged row stays in the database with
                        // needToDeleteFromServer set.
                        @Override
                        public void onError(int code, String message) {

                        }
                    }, tab.id);
                }
            }
        }).start();
    }

    @Override
    public void addListener(CanPlayTabsChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CanPlayTabsChangeListener listener) {
        listeners.remove(listener);
    }
}
