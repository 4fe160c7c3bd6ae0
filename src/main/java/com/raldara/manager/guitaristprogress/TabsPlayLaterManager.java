/*
 * Keeps a local list of "play later" tabs in the database and mirrors each change to the server.
 * Each public operation does its database work and network request on a new background thread.
 * Change notifications are posted to the main looper, so listeners run on the UI thread. Local
 * rows are written first with sync flags (sentToServer, needToDeleteFromServer) and then rewritten
 * or removed when the server reports success. Fetching from the server only adds tabs missing
 * locally and never removes local rows.
 */
package com.raldara.manager.guitaristprogress;

import android.os.Handler;
import android.os.Looper;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.PlayLaterTabDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.List;

public class TabsPlayLaterManager implements IProgressPlayLaterTabManager
{
    private GuitarProgressNetworkClient guitarProgressNetworkClient;
    private Handler uiHandler;
    /**
     * Only read inside the runnable posted by onTabsUpdated, so listeners are iterated on the main
     * thread.
     */
    private ArrayList<PlayLaterTabsChangeListener> listeners;

    public TabsPlayLaterManager(GuitarProgressNetworkClient guitarProgressNetworkClient)
    {
        listeners = new ArrayList<>();
        this.guitarProgressNetworkClient = guitarProgressNetworkClient;
        // Bound to the main looper whatever thread builds the manager, so posted notifications
        // always reach the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean isTabInPlayLater(long tabId)
    {
         // Presence of a row is the whole test. A row flagged needToDeleteFromServer still counts
         // until the server delete succeeds and removeItem drops it.
         PlayLaterTabDbItem item = HelperFactory.getHelper().getPlayLaterTabsDao().getPlayLaterById(tabId);
         return item != null;
    }

    @Override
    public void getServerPlayLaterTabs()
    {
        Thread networkThread = new Thread(() -> guitarProgressNetworkClient.getPlayLaterTabs(new GuitarProgressNetworkClient.PlayLaterTabsMethodsCallback()
        {
            @Override
            public void onReady(List<PlayLaterTabDbItem> tabsList)
            {
                for(PlayLaterTabDbItem tab: tabsList)
                {
                    UgLogger.logShit("PlayLater tab get " + tab.name + " " + tab.toString());
                }

                 // Read once before the loop, so the comparison uses this snapshot and does not
                 // see tabs added by the loop itself.
                 List<TabDescriptor> tabsInDb = HelperFactory.getHelper().getPlayLaterTabsDao().getPlayLater();

                //Parsing results: add server tabs missing from the local db
                for(PlayLaterTabDbItem tab:tabsList)
                {
                    boolean alreadyInDb = false;
                    for(TabDescriptor tabDb: tabsInDb)
                    {
                        // Ids are compared as primitives. For example, server ids [3, 7] against
                        // local [7] adds only tab 3 and sends one notification.
                        if(tabDb.id == tab.id)
                        {
                            alreadyInDb = true;
                            continue;
                        }
                    }
                    if(!alreadyInDb)
                    {
                        UgLogger.logApi("Tab with id " + tab.id + " not found in local db. Will be added.");
                        HelperFactory.getHelper().getPlayLaterTabsDao().addItem(tab);
                        // One notification for each tab added, carrying that tab.
                        onTabsUpdated(tab);
                    }
                }
            }

            @Override
            public void onError(int code, String description)
            {
                UgLogger.logApi("Error getting can play tabs. " + code + " " + description);
            }
        }));
        networkThread.start();
    }

    @Override
    public void addTabToPlayLater(TabDescriptor tab)
    {
        Thread networkThread = new Thread(() ->
        {
            // A new record starts as not yet synced, with its date in milliseconds.
            PlayLaterTabDbItem dbItem = PlayLaterTabDbItem.fromSuper(tab);
            dbItem.sentToServer = false;
            dbItem.needToDeleteFromServer = false;
            dbItem.date = System.currentTimeMillis();
            // The local save and notification happen before the request, so the UI updates without
            // waiting for the network.
            HelperFactory.getHelper().getPlayLaterTabsDao().addItem(dbItem);
            onTabsUpdated(tab);

            guitarProgressNetworkClient.addTabPlayLaterRequest(new GuitarProgressNetworkClient.ProgressNetworkCallback()
            {
                @Override
                public void onReady()
                {
                    // The same object is saved again with the flag set. If the request fails, the
                    // row stays with sentToServer false.
                    dbItem.sentToServer = true;
                    HelperFactory.getHelper().getPlayLaterTabsDao().addItem(dbItem);
                }

                @Override
                public void onError(int code, String description)
                {
                }
            }, tab.id);
        });
        networkThread.start();
    }

    public void onTabsUpdated(TabDescriptor tab)
    {
        // Posting rather than calling directly keeps listener callbacks off the background threads
        // that call this method.
        uiHandler.post(()->
        {
            for(PlayLaterTabsChangeListener l:listeners)
                l.onPlayLaterTabsUpdate(tab);
        });
    }

    @Override
    public void removeTabFromPlayLater(TabDescriptor tab)
    {
        Thread networkThread = new Thread(()->
        {
            PlayLaterTabDbItem dbItem = HelperFactory.getHelper().getPlayLaterTabsDao().getPlayLaterById(tab.id);
            if(dbItem != null)
            {
                // A tab the server never received is dropped locally right away, with no request.
                if (!dbItem.sentToServer)
                {
                    HelperFactory.getHelper().getPlayLaterTabsDao().removeItem(tab.id);
                    onTabsUpdated(tab);
                    UgLogger.logApi("Tab was not sent to server before. Local delete only. Id: " + tab.id);
                }
                else
                {
                    // The row is kept and flagged so the pending delete is recorded. It is only
                    // removed in onReady, and it stays flagged if the request fails.
                    dbItem.needToDeleteFromServer = true;
                    HelperFactory.getHelper().getPlayLaterTabsDao().addItem(dbItem);
                    onTabsUpdated(tab);

                    guitarProgressNetworkClient.deleteTabFromPlayLaterRequest(new GuitarProgressNetworkClient.ProgressNetworkCallback()
                    {
                        @Override
                        public void onReady()
                        {
                            HelperFactory.getHelper().getPlayLaterTabsDao().removeItem(tab.id);
                            UgLogger.logApi("Tab deleted locally and from server. Id: " + tab.id);
                        }

                        @Override
                        public void onError(int code, String description)
                        {
                        }
                    }, tab.id);
                }
            }
        });
        networkThread.start();
    }

    @Override
    public void addListener(PlayLaterTabsChangeListener listener)
    {
        // There is no duplicate check, so a listener added twice is notified twice per change.
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlayLaterTabsChangeListener listener)
    {
        listeners.remove(listener);
    }

}
