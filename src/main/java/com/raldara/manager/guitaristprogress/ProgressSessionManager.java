/*
 * Syncs sessions with the tracker server, running each operation on its own new thread.
 * getServerSessions pages through the server's sessions and replaces the local session table with
 * the result. sendAllSessions first fills in each unsent session's tracker id, looking in a
 * per-run cache, then in the local learning tabs, then in the server's learning tabs. It then
 * sends each session and marks it sent on success. The errorHappened and page fields are shared
 * between a fetch's loop and its callbacks, and both are reset at the start of each fetch.
 */
package com.raldara.manager.guitaristprogress;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.SessionDbItem;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgressSessionManager implements IProgressSessionManager
{
    private TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient;
    /**
     * Stop flag for the page loop, set either by an error or by a short page. It is shared by
     * every fetch made on this instance.
     */
    boolean errorHappened = false;
    /**
     * The loop starts from this value, onReady increases it, and it also appears in the log lines.
     */
    int page = 1;

    public ProgressSessionManager(TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient)
    {
        this.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClient;
    }

    public void getServerSessions()
    {
        // Collects the sessions from every page. The callbacks write to it, and it is read after
        // the loop ends.
        ArrayList<SessionDbItem> itemsResult = new ArrayList<>();
        errorHappened = false;
        page = 1;
        // A one-element array so the anonymous callback can set it. Unlike errorHappened, it is
        // set only by a real failure, never by a short page.
        final boolean[] failed = {false};
        new Thread(() -> {
            // Requests at most pages 1 to 4, because i < 5, and stops once errorHappened is set.
            // For example, page 1 returns 50 sessions and page 2 returns 12. onReady sets the flag
            // after page 2, so page 3 is not requested, provided each callback runs before the
            // loop checks again.
            for (int i = page; i < 5 && !errorHappened; i++)
            {
                tabTrackerSessionsNetworkClient.getAllSessions(i, 0L, new TabTrackerSessionsNetworkClient.SessionsCallback()
                {
                    @Override
                    public void onReady(List<SessionDbItem> sessions)
                    {
                        itemsResult.addAll(sessions);
                        UgLogger.logShit("SESSIONS received " + sessions.size() + " with page " + page);
                        page++;
                        // A page with fewer than 50 sessions is treated as the last one. It sets
                        // the stop flag but not failed[0], so its sessions are still stored.
                        if (sessions.size() < 50)
                        {
                            errorHappened = true;
                        }
                    }

                    @Override
                    public void onError(int code, String message)
                    {
                        errorHappened = true;
                        failed[0] = true;
                        UgLogger.logShit("SESSIONS error happened " + code + " with page " + page);
                    }
                }, false, false);
            }
            // The local table is replaced only when something arrived and no page failed, so a
            // failure on any page keeps the old sessions. Remove and add are one step, so two
            // syncs at once store each session once.
            if (itemsResult.size() > 0 && !failed[0])
            {
                synchronized (this)
                {
                    HelperFactory.getHelper().getSessionDAO().removeAll();
                    HelperFactory.getHelper().getSessionDAO().addItems(itemsResult);
                }
            }
        }).start();
    }

    public void sendAllSessions()
    {
        new Thread(() -> {
            // Only the sessions the DAO reports as not yet sent.
            List<SessionDbItem> array = HelperFactory.getHelper().getSessionDAO().getNotSentSessions();

            // Per-run cache from tab id to tracker id, so later sessions for the same tab skip the
            // lookups.
            HashMap<Long, Long> tabIdTrackedIdMap = new HashMap<>();

            UgLogger.logShit("SESSIONS not sent " + array.size());

            for (SessionDbItem session : array)
            {
                // A tracker id of zero or less means none is set yet. Sessions that already have
                // one go straight to sending.
                if (session.trackerId <= 0)
                {
                    // A cache hit sets the id and skips both lookups.
                    if (tabIdTrackedIdMap.get(session.tabId) != null)
                    {
                        session.trackerId = tabIdTrackedIdMap.get(session.tabId);
                        tabIdTrackedIdMap.put(session.tabId, session.trackerId);
                        UgLogger.logShit("SESSIONS found in map");
                        continue;
                    }
                    UgLogger.logShit("SESSIONS tracker_id not found for " + session.tabId);
                    // The local lookup wants the learning tab whose id equals the session's tab id
                    // and whose tracker id is positive.
                    List<LearningTabDbItem> dbItems = HelperFactory.getHelper().getLearningTabsDAO().getAllLearningTabs();
                    boolean found = false;
                    for (LearningTabDbItem learningTabDbItem : dbItems)
                    {
                        if (learningTabDbItem.id == session.tabId && learningTabDbItem.trackerId > 0)
                        {
                            session.trackerId = learningTabDbItem.trackerId;
                            found = true;
                            tabIdTrackedIdMap.put(session.tabId, session.trackerId);
                            UgLogger.logShit("SESSIONS found in local");
                            break;
                        }
                    }
                    if (!found)
                    {
                        UgLogger.logShit("SESSIONS could not find in local");
                        // Last resort: ask the server for its learning tabs and apply the same
                        // match. On error the session keeps its unset tracker id.
                        tabTrackerSessionsNetworkClient.getLearningTabs(new TabTrackerSessionsNetworkClient.LearningTabsMethodsCallback()
                        {
                            @Override
                            public void onReady(List<LearningTabDbItem> learningTabs)
                            {
                                for (LearningTabDbItem learningTabDbItem : learningTabs)
                                {
                                    if (learningTabDbItem.id == session.tabId && learningTabDbItem.trackerId > 0)
                                    {
                                        session.trackerId = learningTabDbItem.trackerId;
                                        tabIdTrackedIdMap.put(session.tabId, session.trackerId);
                                        UgLogger.logShit("SESSIONS found in web");
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String message)
                            {
                                UgLogger.logShit("SESSIONS not found in web");
                            }
                        }, false, false);
                    }
                }
            }
            // A second pass sends every session in the list, one request each, after the id pass
            // has finished.
            for (SessionDbItem session : array)
            {
                tabTrackerSessionsNetworkClient.sendSession(session, new TabTrackerSessionsNetworkClient.TabTrackerReceiveCallback()
                {
                    @Override
                    public void onReady()
                    {
                        // Only a successful send marks the session sent and saves it. A session
                        // whose send failed keeps sentToServer false for the next call.
                        session.sentToServer = true;
                        HelperFactory.getHelper().getSessionDAO().addItem(session);
                        UgLogger.logShit("SESSION sent success");
                    }

                    @Override
                    public void onError(int code, String message)
                    {
                        UgLogger.logShit("SESSION sent fail");
                    }
                }, false, false);
            }
        }).start();
    }
}
