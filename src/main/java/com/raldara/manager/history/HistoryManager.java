/*
 * Records tabs into a stored history and tells one registered widget listener, on the main thread,
 * that it should refresh. Adding a tab copies the given descriptor, saves the copy through the
 * history DAO and then posts the notification. Reading returns the stored list sorted by date.
 */
package com.raldara.manager.history;

import android.os.Handler;
import android.os.Looper;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.utils.TabsSortUtils;

import java.util.List;

public class HistoryManager {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread from whichever thread
     * adds a tab.
     */
    private final Handler mHandler;
    /**
     * Only one listener is held. Setting another replaces it, and null turns notifications off.
     */
    private WidgetListener widgetListener;

    public interface WidgetListener {
        void onPrepared();

        void onNeedUpdate();
    }

    public interface OnContentChangeListener {
        void onAddTab(HistoryManager historyManager, TabDescriptor tabDescriptor);
    }

    public HistoryManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isReady() {
        return true;
    }

    public void setWidgetListener(WidgetListener historyWidgetListener) {
        this.widgetListener = historyWidgetListener;
    }

    public void addTabInHistory(TabDescriptor tabDescriptor) {
        // A fresh descriptor is filled from the argument, so the saved entry is a separate object
        // from the caller's tab.
        TabDescriptor historyTabDescriptor = new TabDescriptor();
        historyTabDescriptor.updateDataFromOtherTabDescriptor(tabDescriptor);
        HelperFactory.getHelper().getHistoryTabsDAO().addItem(historyTabDescriptor, false);
        notifyListenersAboutAddTab(historyTabDescriptor);
    }

    /**
     * Linear scan for the smallest date. On equal dates the earlier entry in the DAO list is kept,
     * and an empty history yields null.
     */
    private TabDescriptor getOldestTabDescriptor() {
        TabDescriptor oldestTabDescriptor = null;

        List<TabDescriptor> historyList = HelperFactory.getHelper().getHistoryTabsDAO().getHistory();
        for (TabDescriptor tabDescriptor : historyList) {
            if (oldestTabDescriptor == null) {
                oldestTabDescriptor = tabDescriptor;
            } else if (tabDescriptor.date < oldestTabDescriptor.date) {
                oldestTabDescriptor = tabDescriptor;
            }
        }

        return oldestTabDescriptor;
    }

    private void notifyListenersAboutAddTab(final TabDescriptor tabDescriptor) {

        class NotifyAddTabRunnable implements Runnable {

            @Override
            public void run() {
                // The field is read when the task runs, not when it is posted, so a listener set
                // or cleared in between is the one used.
                if (widgetListener != null)
                    widgetListener.onNeedUpdate();
            }
        }

        mHandler.post(new NotifyAddTabRunnable());
    }


    public List<TabDescriptor> getTabsHistoryList() {
        List<TabDescriptor> historyList = HelperFactory.getHelper().getHistoryTabsDAO().getHistory();
        // Sorted in place on the list the DAO returned.
        TabsSortUtils.sortDescriptorsByDate(historyList);
        return historyList;
    }
}
