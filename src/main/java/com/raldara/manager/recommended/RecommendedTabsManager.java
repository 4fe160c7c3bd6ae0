/*
 * Keeps a single current tab recommendation and a daily reminder for it. add runs on a new
 * background thread: it saves the whole list through the recommended-tabs DAO, sorts it with
 * TabsSortUtils.sortDescriptorsByVotes and takes the first entry. If that entry is not pro, the
 * client is asked for a related tab and the result is used instead. setRecommendedTab stores the
 * chosen tab's id and "artist - name" in application preferences, saves it to the DAO and
 * schedules an alarm that fires RecommendedTabsNewsReceiver. The static intent helpers mark and
 * detect screens opened from that recommendation.
 */
package com.raldara.manager.recommended;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.receiver.RecommendedTabsNewsReceiver;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.utils.AppUtils;
import com.raldara.utils.TabsSortUtils;
import com.raldara.utils.UgLogger;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecommendedTabsManager
{
    public static final String KEY_OPEN_FROM_RECOMMENDED = "RecommendedTabsManager.KEY_OPEN_FROM_RECOMMENDED";
    public static final String KEY_OPEN_FROM_RECOMMENDED_ID = "RecommendedTabsManager.KEY_OPEN_FROM_RECOMMENDED_ID";
    public static final String RECOMMENDED_TODAY_TAB_NAME = "RecommendedTabsManager.RECOMMENDED_TODAY_TAB_NAME1";
    public static final String RECOMMENDED_TODAY_TAB_ID = "RecommendedTabsManager.RECOMMENDED_TODAY_TAB_ID1";
    public static final String RECOMMENDED_TAB_NAME = "RecommendedTabsManager.RECOMMENDED_TAB_NAME1";
    public static final String RECOMMENDED_TAB_ID = "RecommendedTabsManager.RECOMMENDED_TAB_ID1";

    /**
     * Used only by add, to look up the related tab when the top entry is not pro.
     */
    public TabDataNetworkClient client;


    public RecommendedTabsManager(TabDataNetworkClient client)
    {
        this.client = client;
    }

    /**
     * Does nothing when the app is not the UGTC variant; a null or empty list is ignored on the
     * worker thread, so nothing is saved or scheduled.
     */
    public void add(final List<TabDescriptor> list)
    {
        if (HostApplication.getInstance().isUGTCApp())
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (list != null && !list.isEmpty())
                    {
                        HelperFactory.getHelper().getRecommendedTabsDAO().addItems(list);

                        // The sort reorders the caller's list in place, after all of its items
                        // were already saved.
                        TabsSortUtils.sortDescriptorsByVotes(list);
                        final TabDescriptor rec = list.get(0);

                        if (!rec.isPro())
                        {
                            // The callback result becomes the recommendation; the empty onError
                            // leaves the stored recommendation and alarm unchanged.
                            client.requestTabProBrother(rec.id, new TabDataNetworkClient.TabInfoCallback()
                            {
                                @Override
                                public void onResult(TabDescriptor tabDescriptor)
                                {
                                    setRecommendedTab(tabDescriptor);
                                }

                                @Override
                                public void onError(Status status)
                                {

                                }
                            }, true, true);
                        }
                        else
                        {
                            setRecommendedTab(rec);
                        }
                    }
                }
            }).start();
        }
    }

    public static void addAlarm(int minutes)
    {
        if (HostApplication.getInstance().isUGTCApp())
        {
            try
            {
                // Absolute wall-clock trigger time; for example, 1440 minutes gives now plus
                // 86,400,000 ms.
                long time = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes);

                UgLogger.logShit("RECOMMEND: addAlarm to" + new Date(time).toString());

                // Any exception from looking up the service or setting the alarm is swallowed, so
                // no alarm is set and the caller gets no signal.
                AlarmManager mAlarmManager = (AlarmManager) HostApplication.getInstance().getSystemService(Context.ALARM_SERVICE);

                PendingIntent pendingIntent = createPendingIntentReceiver(RecommendedTabsNewsReceiver.class);

                AppUtils.setAlarm(mAlarmManager, AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * The intent targets the receiver class explicitly; with request code 0 and
     * FLAG_UPDATE_CURRENT, repeated calls for the same receiver return an equal PendingIntent with
     * refreshed extras.
     */
    private static PendingIntent createPendingIntentReceiver(Class<?> receiver)
    {
        Intent intent = new Intent(HostApplication.getInstance(), receiver);
        return PendingIntent.getBroadcast(HostApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Synchronous: the DAO is read on the caller's thread and the callback runs before this method
     * returns.
     */
    public void getRecommendedTabs(ResultCallback callBack)
    {
        callBack.onResult(HelperFactory.getHelper().getRecommendedTabsDAO().getAllTabs());
    }

    public interface ResultCallback
    {
        void onResult(List<TabDescriptor> list);
    }

    public static boolean openFromRecommendedPush(Intent intent)
    {
        if (intent != null && intent.getExtras() != null)
        {
            // A missing key reads as false, so only intents prepared by addInfoToIntent report
            // true.
            return intent.getExtras().getBoolean(KEY_OPEN_FROM_RECOMMENDED, false);
        }

        return false;
    }

    public static String getRecName()
    {
        return AppUtils.getApplicationPreferences().getString(RECOMMENDED_TAB_NAME, "");
    }

    /**
     * Returns 0 until setRecommendedTab has stored an id.
     */
    public static long getRecID()
    {
        return AppUtils.getApplicationPreferences().getLong(RECOMMENDED_TAB_ID, 0);
    }

    public static long getRecTodayID()
    {
        return AppUtils.getApplicationPreferences().getLong(RECOMMENDED_TODAY_TAB_ID, 0);
    }

    public static String getTodayRecName()
    {
        return AppUtils.getApplicationPreferences().getString(RECOMMENDED_TODAY_TAB_NAME, "");
    }

    public static void setRecommendedTab(TabDescriptor descriptor)
    {
        UgLogger.logShit("RECOMMEND: setRecommendedTab" + descriptor.artist + " - " + descriptor.name);

        // The stored id is 0 only before the first recommendation, so "today" keeps the first tab
        // ever set. Nothing in this class clears it later.
        if (getRecTodayID() == 0)
        {
            AppUtils.getApplicationPreferences().edit().putLong(RECOMMENDED_TODAY_TAB_ID, descriptor.id).commit();
            AppUtils.getApplicationPreferences().edit().putString(RECOMMENDED_TODAY_TAB_NAME, descriptor.artist + " - " + descriptor.name).commit();
        }

        // Delay in minutes: 1 in debug builds, otherwise 1440, which is one day.
        int time = HostApplication.getInstance().isDebugBuild() ? 1 : 1440;

        // Both values go into one editor and one commit, so the id and name are written together.
        AppUtils.getApplicationPreferences().edit().putLong(RECOMMENDED_TAB_ID, descriptor.id).putString(RECOMMENDED_TAB_NAME, descriptor.artist + " - " + descriptor.name).commit();
        HelperFactory.getHelper().getRecommendedTabsDAO().addItem(descriptor);
        addAlarm(time);
    }

    /**
     * Marks the intent for openFromRecommendedPush and attaches the current recommended id, which
     * is 0 if none is stored.
     */
    public static void addInfoToIntent(Intent intent)
    {
        intent.putExtra(RecommendedTabsManager.KEY_OPEN_FROM_RECOMMENDED, true);
        intent.putExtra(RecommendedTabsManager.KEY_OPEN_FROM_RECOMMENDED_ID, RecommendedTabsManager.getRecID());
    }
}
