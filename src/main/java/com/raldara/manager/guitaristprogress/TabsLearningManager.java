/*
 * Tracks which tabs the user is currently learning, using a local table and a tab-tracker server
 * that starts and stops learning sessions. Starting or stopping writes the local row first on a
 * background thread, notifies listeners on the main thread, then calls the server. A stopped row
 * keeps a nonzero dateFinish until the server confirms and the row is removed. A server fetch
 * replaces the local table wholesale.
 */
package com.raldara.manager.guitaristprogress;

import android.os.Handler;
import android.os.Looper;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.List;

public class TabsLearningManager implements IProgressLearningTabManager {
    private ArrayList<LearningTabsChangeListener> listeners = new ArrayList<>();
    private TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient;
    private Handler uiHandler;

    public TabsLearningManager(TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient) {
        this.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClient;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A tab counts as learning only while its row exists and dateFinish is still 0. A row stopped
     * locally but not yet confirmed by the server already reads as not learning.
     */
    @Override
    public boolean isTabInLearning(long id) {
        LearningTabDbItem dbItem = HelperFactory.getHelper().getLearningTabsDAO().getByTabId(id);
        return dbItem != null && dbItem.dateFinish == 0;
    }

    @Override
    public void getServerLearningTabs() {
        // Runs on the caller's thread, since no thread is started here. On success every local row
        // is deleted and the server list stored in its place, so any local row missing from that
        // list is gone afterwards. On error the table is left alone.
        tabTrackerSessionsNetworkClient.getLearningTabs(new TabTrackerSessionsNetworkClient.LearningTabsMethodsCallback() {
            @Override
            public void onReady(List<LearningTabDbItem> items) {
                for (LearningTabDbItem tab : items) {
                    UgLogger.logShit("Learning tab get " + tab.name + " " + tab.toString());
                }
                HelperFactory.getHelper().getLearningTabsDAO().removeAll();
                HelperFactory.getHelper().getLearningTabsDAO().addItems(items);
            }

            @Override
            public void onError(int code, String message) {

            }
        }, true, true);
    }

    @Override
    public void addTabToLearning(TabDescriptor tab) {
        new Thread(() -> {

            LearningTabDbItem dbItem = LearningTabDbItem.fromSuper(tab);
            dbItem.sentToServer = false;
            dbItem.date = System.currentTimeMillis();
            // date is in milliseconds; dateStart is in seconds, as the server and the readers keep
            // it. The server gets seconds taken from the server calendar.
            dbItem.dateStart = System.currentTimeMillis() / 1000;
            HelperFactory.getHelper().getLearningTabsDAO().addItem(dbItem);
            onTabsUpdated(tab);

            tabTrackerSessionsNetworkClient.startTabLearning(tab.id, tab.tab_access_type, AppUtils.getUgServerCalendar().getTimeInMillis() / 1000, new TabTrackerSessionsNetworkClient.StartTrackingCallback() {
                @Override
                public void onReady(LearningTabDbItem trackerDbItem) {
                    // The row returned by the server, rather than the locally built one, is what
                    // gets marked sent and saved.
                    trackerDbItem.sentToServer = true;
                    HelperFactory.getHelper().getLearningTabsDAO().addItem(trackerDbItem);
                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }).start();

    }

    public void onTabsUpdated(TabDescriptor tab) {
        uiHandler.post(() -> {
            for (LearningTabsChangeListener listener : listeners) {
                listener.onLearningTabsUpdate(tab);
            }
        });
    }

    @Override
    public void removeTabFromLearning(TabDescriptor tab) {
        // Stopping keeps the row: dateFinish is set, sentToServer is cleared and the row is saved,
        // so isTabInLearning turns false at once. The stop request uses the row's trackerId and a
        // server-calendar time in seconds. Only on success is the row deleted by its local id, and
        // with no local row for the tab nothing happens.
        new Thread(() -> {
            LearningTabDbItem dbItem = HelperFactory.getHelper().getLearningTabsDAO().getByTabId(tab.id);

            if (dbItem != null) {
                dbItem.dateFinish = System.currentTimeMillis();

                dbItem.sentToServer = false;
                HelperFactory.getHelper().getLearningTabsDAO().addItem(dbItem);
                onTabsUpdated(tab);

                tabTrackerSessionsNetworkClient.stopTabLearning(dbItem.trackerId, AppUtils.getUgServerCalendar().getTimeInMillis() / 1000, new TabTrackerSessionsNetworkClient.TabTrackerReceiveCallback() {
                    @Override
                    public void onReady() {
                        HelperFactory.getHelper().getLearningTabsDAO().removeItem(dbItem.id);
                    }

                    // On error the finished, unsent row remains in the table.
                    @Override
                    public void onError(int code, String message) {

                    }
                });
            }
        }).start();
    }

    @Override
    public void addListener(LearningTabsChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(LearningTabsChangeListener listener) {
        listeners.remove(listener);
    }
}
