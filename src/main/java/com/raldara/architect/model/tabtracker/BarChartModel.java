/*
 * Aggregates stored practice sessions into bar-chart buckets keyed by local-time epoch
 * milliseconds: one per day for 30 days, one per week for six weeks, and one per month for twelve
 * months. The sessions are read once into a cached list. Each public getter passes that list to
 * its bucketing routine, which returns a LinkedHashMap in bucket order, or an empty map when there
 * are no sessions.
 */
package com.raldara.architect.model.tabtracker;

import com.raldara.architect.BaseModel;
import com.raldara.dagger2.scope.FragmentScope;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.SessionDbItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@FragmentScope
public class BarChartModel extends BaseModel {
    private static final int DAYS_NUM = 29;
    private static final int MONTHS_NUM = 12;
    /**
     * Cache of session rows. An empty list means the rows are not yet loaded, so if the database
     * has no sessions it is queried again on every call.
     */
    private ArrayList<BarItem> sessionDbItems = new ArrayList<>();

    @Inject
    public BarChartModel() {}

    private ArrayList<BarItem> getSessionsFromDb() {
        if (sessionDbItems.size() > 0) {
            return sessionDbItems;
        } else {
            sessionDbItems = new ArrayList<>();
            // The DAO rows are added as BarItem values, so the session rows supply the timestamp
            // and unit value used below.
            List<SessionDbItem> items = HelperFactory
                    .getHelper().getSessionDAO().getAllSessions();
            sessionDbItems.addAll(items);
            return sessionDbItems;
        }
    }

    public HashMap<Long, Float> getSessionsDataForDays() {
        List<BarItem> dbItems = getSessionsFromDb();
        return processDataForDays(dbItems);
    }

    public HashMap<Long, Float> getSessionsDataForMonths() {
        List<BarItem> dbItems = getSessionsFromDb();
        return processDataForMonths(dbItems);
    }

    public HashMap<Long, Float> getSessionsDataForWeeks() {
        List<BarItem> dbItems = getSessionsFromDb();
        return processDataForWeeks(dbItems);
    }

    private HashMap<Long, Float> processDataForWeeks(List<BarItem> items) {
        HashMap<Long, Float> dataMap;
        if (items.size() == 0) {
            dataMap = new HashMap<>();
        } else {
            Calendar calendar = Calendar.getInstance();
            // Calendar numbers SUNDAY as 1, so this steps back to Sunday: on a Wednesday (4) it
            // subtracts 3 days.
            calendar.add(Calendar.DAY_OF_WEEK, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            dataMap = new LinkedHashMap<>();

            // Buckets are inserted newest first: the current week start, then five earlier week
            // starts, for six keys in all.
            long currentWeekTimestamp = calendar.getTimeInMillis();
            dataMap.put(currentWeekTimestamp, 0f);
            for (int i = 0; i < 5; i++) {
                calendar.add(Calendar.DAY_OF_WEEK, -7);
                long lastTimestamp = calendar.getTimeInMillis();
                dataMap.put(lastTimestamp, 0f);
            }

            for (int i = 0; i < items.size(); i++) {
                BarItem item = items.get(i);
                Long lastWeekTimeStamp = 0L;
                float value = 0f;
                // Picks the latest week start strictly before the item's timestamp. An item
                // stamped exactly at a week start goes to the previous week, and items before the
                // oldest start are dropped because lastWeekTimeStamp stays 0.
                for (Map.Entry<Long, Float> entry : dataMap.entrySet()) {
                    Long currentTimestamp = entry.getKey();
                    if (item.getTimestamp() > entry.getKey() && currentTimestamp > lastWeekTimeStamp){
                        lastWeekTimeStamp = entry.getKey();
                        value = entry.getValue();
                    }
                }
                if (lastWeekTimeStamp > 0){
                    // Putting an existing key again keeps its place in the LinkedHashMap, so
                    // bucket order is unchanged.
                    dataMap.put(lastWeekTimeStamp, value + item.getValueOfUnit());
                }
            }
        }
        return dataMap;
    }

    private HashMap<Long, Float> processDataForMonths(List<BarItem> items) {
        HashMap<Long, Float> dataMap;
        if (items.size() == 0) {
            dataMap = new HashMap<>();
        } else {
            dataMap = new LinkedHashMap<>();

            // Twelve first-of-month keys are inserted oldest first, from eleven months ago up to
            // the current month.
            for (int i = MONTHS_NUM - 1; i >= 0; i--) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -i);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                dataMap.put(calendar.getTimeInMillis(), 0f);
            }

            for (int i = 0; i < items.size(); i++) {
                BarItem item = items.get(i);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(item.getTimestamp());

                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // A session outside those twelve months finds no key, starts from 0, and is added
                // as a new key at the end of the map.
                Float value = dataMap.get(calendar.getTimeInMillis());
                if (value == null) {
                    value = 0f;
                }
                dataMap.put(calendar.getTimeInMillis(), value + item.getValueOfUnit());
            }
        }
        return dataMap;
    }

    private LinkedHashMap<Long, Float> processDataForDays(List<BarItem> items) {
        LinkedHashMap<Long, Float> eventsPerDay;
        if (items.size() == 0) {
            eventsPerDay = new LinkedHashMap<>();
        } else {
            eventsPerDay = new LinkedHashMap<>();
            // i runs from -29 to 0 inclusive, giving 30 midnight keys, oldest first.
            for (int i = -DAYS_NUM; i <= 0; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                eventsPerDay.put(calendar.getTimeInMillis(), 0f);
            }

            for (int i = 0; i < items.size(); i++) {
                BarItem dbItem = items.get(i);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dbItem.getTimestamp());

                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Float songsCount = eventsPerDay.get(calendar.getTimeInMillis());
                // Sessions whose day is not among the 30 keys are skipped, so the map never grows
                // beyond 30 entries.
                if(songsCount != null) {
                    eventsPerDay.put(calendar.getTimeInMillis(), songsCount + dbItem.getValueOfUnit());
                }
            }
        }
        return eventsPerDay;
    }

    /**
     * One chartable record: a timestamp in milliseconds, to match the Calendar keys, and the
     * amount it adds to its bucket.
     */
    public interface BarItem {
        long getTimestamp();

        int getValueOfUnit();
    }
}
