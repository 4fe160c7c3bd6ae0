/*
 * Serializes TabDescriptor fields into a flat string-keyed HashMap and rebuilds descriptors from
 * such maps, with list versions of both that keep element order and treat a null list as empty.
 * Enum fields are written as Integer ordinals and read back through StringOrdinalUtils. Before
 * reading, the input map is copied, and any type, part or difficulty entry holding an enum
 * constant instead of an ordinal is converted, so both forms load. The reader casts each entry to
 * a fixed boxed type, so writer and reader must agree on those types.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.TabDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TabDescriptorMapKeys {

    /**
     * These keys are shared by the writer and the reader; renaming one makes existing maps read
     * back with that field null, since a missing key returns null.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_HASH = "hash";

    private static final String KEY_NAME = "name";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_BROTHER_ID = "brotherId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PART = "part";
    private static final String KEY_DIFFICULTY = "difficulty";
    private static final String KEY_VERSION = "version";
    private static final String KEY_TP_VERSION = "tp_version";

    private static final String KEY_VOTES = "votes";
    private static final String KEY_RATING = "rating";
    private static final String KEY_TUNING = "tuning";
    private static final String KEY_URL = "url";
    private static final String KEY_URL_MIDI = "urlMidi";
    private static final String KEY_URL_TG = "urlTg";

    private static final String KEY_USERNAME = "userName";
    private static final String KEY_DATE = "date";
    private static final String KEY_ONLY_VERSION = "onlyVersion";
    private static final String KEY_HITS = "hits";

    /**
     * Scalar fields are stored as they are, nulls included, while an enum field that is null is
     * left out of the map entirely. Both cases read back as null.
     */
    public static HashMap<String, Object> createHashMapFromTabDescriptor(TabDescriptor tabDescriptor) {
        final HashMap<String, Object> contentMap = new HashMap<String, Object>();

        contentMap.put(KEY_ID, tabDescriptor.id);
        contentMap.put(KEY_HASH, tabDescriptor.hash);

        contentMap.put(KEY_NAME, tabDescriptor.name);
        contentMap.put(KEY_ARTIST, tabDescriptor.artist);
        contentMap.put(KEY_BROTHER_ID, tabDescriptor.brotherId);
        if (tabDescriptor.type != null) {
            // The ordinal, boxed as an Integer, is what the reader's (Integer) cast expects; for
            // example, the third declared type constant is stored as 2.
            contentMap.put(KEY_TYPE, tabDescriptor.type.ordinal());
        }
        if (tabDescriptor.part != null) {
            contentMap.put(KEY_PART, tabDescriptor.part.ordinal());
        }
        if (tabDescriptor.difficulty != null) {
            contentMap.put(KEY_DIFFICULTY, tabDescriptor.difficulty.ordinal());
        }

        contentMap.put(KEY_VERSION, tabDescriptor.version);
        contentMap.put(KEY_TP_VERSION, tabDescriptor.tp_version);
        contentMap.put(KEY_VOTES, tabDescriptor.votes);
        contentMap.put(KEY_RATING, tabDescriptor.rating);
        contentMap.put(KEY_TUNING, tabDescriptor.tuning);
        contentMap.put(KEY_URL, tabDescriptor.url);
        contentMap.put(KEY_URL_MIDI, tabDescriptor.urlMidi);
        contentMap.put(KEY_URL_TG, tabDescriptor.urlTg);

        contentMap.put(KEY_USERNAME, tabDescriptor.username);
        contentMap.put(KEY_DATE, tabDescriptor.date);

        return contentMap;
    }

    /**
     * The caller's map is left unchanged because the repair step works on a copy. Each field then
     * comes from one key with a fixed cast: for example, rating must be a Float and date a Long,
     * and a Double rating or an Integer date throws ClassCastException. Absent keys leave the
     * field null.
     */
    public static TabDescriptor createTabDescriptorFromMap(HashMap<String, Object> map) {
        final HashMap<String, Object> healedContentMap = healTabDescriptorMapFromObfuscatorInconsistency(map);

        final TabDescriptor tabDescriptor = new TabDescriptor();

        tabDescriptor.id = (Long) healedContentMap.get(KEY_ID);
        tabDescriptor.hash = (String) healedContentMap.get(KEY_HASH);

        tabDescriptor.name = (String) healedContentMap.get(KEY_NAME);
        tabDescriptor.artist = (String) healedContentMap.get(KEY_ARTIST);
        tabDescriptor.brotherId = (Long) healedContentMap.get(KEY_BROTHER_ID);
        // After the repair step these entries are Integers or absent, so the OrNull helpers turn
        // them into enum constants or null.
        tabDescriptor.type = StringOrdinalUtils.typeFromOrdinalOrNull((Integer) healedContentMap.get(KEY_TYPE));
        tabDescriptor.part = StringOrdinalUtils.partFromOrdinalOrNull((Integer) healedContentMap.get(KEY_PART));
        tabDescriptor.difficulty = StringOrdinalUtils.difficultyFromOrdinalOrNull((Integer) healedContentMap.get(KEY_DIFFICULTY));

        tabDescriptor.version = (Integer) healedContentMap.get(KEY_VERSION);
        tabDescriptor.tp_version = (Integer) healedContentMap.get(KEY_TP_VERSION);

        tabDescriptor.votes = (Integer) healedContentMap.get(KEY_VOTES);
        tabDescriptor.rating = (Float) healedContentMap.get(KEY_RATING);

        tabDescriptor.tuning = (String) healedContentMap.get(KEY_TUNING);
        tabDescriptor.url = (String) healedContentMap.get(KEY_URL);
        tabDescriptor.urlMidi = (String) healedContentMap.get(KEY_URL_MIDI);
        tabDescriptor.urlTg = (String) healedContentMap.get(KEY_URL_TG);

        tabDescriptor.username = (String) healedContentMap.get(KEY_USERNAME);

        tabDescriptor.date = (Long) healedContentMap.get(KEY_DATE);

        return tabDescriptor;
    }

    /**
     * Each map goes through the repair step on its own, so one list may mix maps holding ordinals
     * with maps holding enum constants.
     */
    public static ArrayList<TabDescriptor> createReadyListFromRawList(List<HashMap<String, Object>> fromList) {
        final ArrayList<TabDescriptor> resultList = new ArrayList<TabDescriptor>();
        if (fromList != null) {
            final int size = fromList.size();
            for (int i = 0; i < size; i++) {
                final HashMap<String, Object> descriptorMap = fromList.get(i);
                resultList.add(createTabDescriptorFromMap(descriptorMap));
            }
        }

        return resultList;
    }

    public static ArrayList<HashMap<String, Object>> createRawListFromReadyList(List<TabDescriptor> tabDescriptors) {
        final ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        if (tabDescriptors != null) {
            final int size = tabDescriptors.size();
            for (int i = 0; i < size; i++) {
                final TabDescriptor oneItem = tabDescriptors.get(i);
                result.add(createHashMapFromTabDescriptor(oneItem));
            }
        }
        return result;
    }

    /**
     * Builds a shallow copy so the input map stays untouched. It then overwrites each of the three
     * enum entries with its ordinal when the entry holds a constant of the matching enum type.
     * Entries that are already Integers, or missing, are copied as they are; for example, a part
     * entry holding SOLO becomes SOLO.ordinal().
     */
    private static HashMap<String, Object> healTabDescriptorMapFromObfuscatorInconsistency(HashMap<String, Object> contentMap) {
        final HashMap<String, Object> resultContentMap = new HashMap<String, Object>(contentMap);

        final Object typeObject = contentMap.get(KEY_TYPE);
        if (typeObject != null && typeObject instanceof TabDescriptor.TabType) {
            resultContentMap.put(KEY_TYPE, ((TabDescriptor.TabType) typeObject).ordinal());
        }

        final Object partObject = contentMap.get(KEY_PART);
        if (partObject != null && partObject instanceof TabDescriptor.Part) {
            resultContentMap.put(KEY_PART, ((TabDescriptor.Part) partObject).ordinal());
        }

        final Object difficultyObject = contentMap.get(KEY_DIFFICULTY);
        if (difficultyObject != null && difficultyObject instanceof TabDescriptor.Difficulty) {
            resultContentMap.put(KEY_DIFFICULTY, ((TabDescriptor.Difficulty) difficultyObject).ordinal());
        }

        return resultContentMap;
    }

}
