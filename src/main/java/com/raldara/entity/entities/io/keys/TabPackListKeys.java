/*
 * Converts a TabPackList to and from a map with three entries: the raw pack list built through
 * TabPackKeys, a map from each unloaded hash to a version number, and a list of unloaded hashes.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.TabPack;
import com.raldara.entity.entities.TabPackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TabPackListKeys {

    public static final byte CUR_TABPACK_LIST_VER = 2;
    public static final String KEY_TABPACKS_LIST = "tab_packs_list";
    public static final String KEY_UNLOADED_PAIRS = "unloaded_pairs";
    public static final String KEY_UNLOADED_HASHES = "unloaded_hashes";


    public static TabPackList createTabPackListFromHashMap(HashMap<String, Object> packListMap) {
        final ArrayList<HashMap<String, Object>> rawPacks = (ArrayList<HashMap<String, Object>>)
                packListMap.get(KEY_TABPACKS_LIST);
        final List<TabPack> packs = TabPackKeys.createReadyListFromRawList(rawPacks);

        final HashMap<String, Integer> unloadedHashesVersions =
                (HashMap<String, Integer>) packListMap.get(KEY_UNLOADED_PAIRS);

        // When the hash list entry is missing, the pairs map must be present, since its key set
        // supplies the hashes. That fallback list follows HashMap iteration order, not the order
        // in which the hashes were added.
        ArrayList<String> unloadedHashes =
                (ArrayList<String>) packListMap.get(KEY_UNLOADED_HASHES);
        if (unloadedHashes == null) {
            // No stored hash list: take the hashes from the hash/version pairs
            unloadedHashes = new ArrayList<String>(unloadedHashesVersions.keySet());
        }

        return new TabPackList(packs, unloadedHashesVersions, unloadedHashes);
    }

    public static HashMap<String, Object> createHashMapFromTabPackList(TabPackList packList) {
        final HashMap<String, Object> descriptorMap = new HashMap<String, Object>();

        // All three entries are always written here, so the reader's fallback only applies to maps
        // that lack a hash list entry.
        final List<TabPack> packs = packList.copyPacksList();
        final ArrayList<HashMap<String, Object>> rawPacks =
                TabPackKeys.createRawListFromReadyList(packs);
        descriptorMap.put(KEY_TABPACKS_LIST, rawPacks);

        descriptorMap.put(KEY_UNLOADED_PAIRS, packList.copyUnloadedHashesVersions());
        descriptorMap.put(KEY_UNLOADED_HASHES, packList.copyUnloadedHashes());

        return descriptorMap;
    }

}
