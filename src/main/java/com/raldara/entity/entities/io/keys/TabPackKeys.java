/*
 * Converts TabPack objects to and from maps holding a name, a list of raw tab descriptor maps and
 * a set of hashes under the freshness key. The descriptor list is handed to TabDescriptorMapKeys
 * in both directions. The list helpers apply the per-pack conversions in index order and give an
 * empty list for null input, and TabPackListKeys builds on them for a whole pack list.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TabPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TabPackKeys {

    public static final byte CUR_TABPACK_VER = 2;

    private static final String TAB_PACK_KEY_FRESHNESS = "freshness";
    private static final String TAB_PACK_KEY_NAME = "name";
    private static final String TAB_PACK_KEY_TAB_LIST = "tab_list";

    /**
     * The tab list must be an ArrayList and the freshness entry a HashSet of Strings, or the casts
     * fail. A missing tab list becomes an empty descriptor list, while a missing freshness set is
     * passed on as null.
     */
    public static TabPack createTabPackFromHashMap(HashMap<String, Object> map) {
        final String name = (String) map.get(TAB_PACK_KEY_NAME);

        final ArrayList<HashMap<String, Object>> rawTabDescriptorsList =
                (ArrayList<HashMap<String, Object>>) map.get(TAB_PACK_KEY_TAB_LIST);
        final ArrayList<TabDescriptor> tabDescriptorsList =
                TabDescriptorMapKeys.createReadyListFromRawList(rawTabDescriptorsList);

        final HashSet<String> newHashes = (HashSet<String>) map.get(TAB_PACK_KEY_FRESHNESS);

        return new TabPack(name, tabDescriptorsList, newHashes);
    }

    public static HashMap<String, Object> createHashMapFromTabPack(TabPack pack) {
        HashMap<String, Object> packMap = new HashMap<String, Object>();

        packMap.put(TAB_PACK_KEY_NAME, pack.getName());

        final List<TabDescriptor> tabDescriptorsList = pack.getTabDescriptors();
        final ArrayList<HashMap<String, Object>> rawTabDescriptorsList
                = TabDescriptorMapKeys.createRawListFromReadyList(tabDescriptorsList);
        packMap.put(TAB_PACK_KEY_TAB_LIST, rawTabDescriptorsList);

        // The set is stored as getNewHashes() returns it, so the HashSet cast on reading only
        // succeeds if that object is a HashSet.
        packMap.put(TAB_PACK_KEY_FRESHNESS, pack.getNewHashes());

        return packMap;
    }

    public static ArrayList<HashMap<String, Object>> createRawListFromReadyList(List<TabPack> from) {
        final ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();

        if (from != null) {
            final int size = from.size();
            for (int i = 0; i < size; i++) {
                final TabPack pack = from.get(i);
                resultList.add(createHashMapFromTabPack(pack));
            }
        }

        return resultList;
    }

    public static List<TabPack> createReadyListFromRawList(ArrayList<HashMap<String, Object>> rawPacks) {
        List<TabPack> resultList = new ArrayList<TabPack>();

        if (rawPacks != null) {
            final int size = rawPacks.size();
            for (int i = 0; i < size; i++) {
                final HashMap<String, Object> packMap = rawPacks.get(i);
                resultList.add(createTabPackFromHashMap(packMap));
            }
        }

        return resultList;
    }
}
