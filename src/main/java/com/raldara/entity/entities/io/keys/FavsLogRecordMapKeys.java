/*
 * Turns FavsLogRecord objects into three-entry maps holding tab id, operation and date, and back
 * again. Whole lists are converted in both directions by applying the per-record methods in index
 * order. Reading and writing share the three private keys, so a map made by
 * createHashMapFromFavsLogRecord is exactly what createFavsLogRecordFromHashMap expects.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.FavsLogRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FavsLogRecordMapKeys {

    private static final String MAP_KEY_TAB_ID = "tabId";
    private static final String MAP_KEY_OPERATION = "operation";
    private static final String MAP_KEY_DATE = "date";


    /**
     * The tab id must be stored as a Long and the other two entries as Strings. A missing key
     * reads back as null and is passed to the constructor unchanged.
     */
    public static FavsLogRecord createFavsLogRecordFromHashMap(HashMap<String, Object> from) {
        final Long tabId = (Long) from.get(MAP_KEY_TAB_ID);
        final String operation = (String) from.get(MAP_KEY_OPERATION);
        final String date = (String) from.get(MAP_KEY_DATE);
        return new FavsLogRecord(tabId, operation, date);
    }

    public static HashMap<String, Object> createHashMapFromFavsLogRecord(FavsLogRecord from) {
        final HashMap<String, Object> to = new HashMap<String, Object>();
        to.put(MAP_KEY_TAB_ID, from.getTabId());
        to.put(MAP_KEY_OPERATION, from.getOperation());
        to.put(MAP_KEY_DATE, from.getDate());
        return to;
    }


    /**
     * Null input yields an empty list; for example, three records produce three maps in the same
     * order.
     */
    public static ArrayList<HashMap<String, Object>> createRawListFromReadyList(List<FavsLogRecord> from) {
        ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();

        if (from != null) {
            final int size = from.size();
            for (int i = 0; i < size; i++) {
                final FavsLogRecord oneFromList = from.get(i);
                final HashMap<String, Object> oneToList = createHashMapFromFavsLogRecord(oneFromList);
                resultList.add(oneToList);
            }
        }
        return resultList;
    }

    public static List<FavsLogRecord> createReadyListFromRawList(ArrayList<HashMap<String, Object>> from) {
        List<FavsLogRecord> resultList = new ArrayList<FavsLogRecord>();

        if (from != null) {
            final int size = from.size();
            for (int i = 0; i < size; i++) {
                final HashMap<String, Object> oneFromList = from.get(i);
                final FavsLogRecord oneToList = createFavsLogRecordFromHashMap(oneFromList);
                resultList.add(oneToList);
            }
        }

        return resultList;
    }

}
