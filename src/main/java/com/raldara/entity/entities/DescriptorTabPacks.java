/*
 * Reads the server's tab-pack list into an ordered map from pack name to tabs, and hands out
 * copies of it. Reading is all or nothing: any JSON error empties the whole map.
 */
package com.raldara.entity.entities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tab packs of /tab/list/tabPack: [{"name", "tabs": [tab objects]}], in the server's order.
 * A text that cannot be read gives no packs.
 */
public class DescriptorTabPacks {
    private final Map<String, List<TabDescriptor>> mPacks = new LinkedHashMap<>();

    /**
     * Used only by getCopy, which fills the map itself.
     */
    private DescriptorTabPacks() {
    }

    public DescriptorTabPacks(String rawResponse) {
        try {
            JSONArray array = new JSONArray(rawResponse);
            for (int i = 0; i < array.length(); i++) {
                JSONObject pack = array.getJSONObject(i);
                List<TabDescriptor> tabs = new ArrayList<>();
                JSONArray tabsJson = pack.optJSONArray("tabs");
                // A pack without a tabs array gets an empty list, and tabs that parseJson returns
                // as null are skipped.
                for (int j = 0; tabsJson != null && j < tabsJson.length(); j++) {
                    TabDescriptor tab = TabDescriptor.parseJson(tabsJson.getJSONObject(j));
                    if (tab != null) {
                        tabs.add(tab);
                    }
                }
                // A repeated name replaces the earlier pack's tabs but keeps its first position.
                mPacks.put(pack.getString("name"), tabs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Packs read before the error are dropped as well, so a partly read answer never
            // shows.
            mPacks.clear();
        }
    }

    public List<String> getNames() {
        return new ArrayList<>(mPacks.keySet());
    }

    /**
     * Null for a name that is no pack.
     */
    public List<TabDescriptor> getTabsForName(String name) {
        List<TabDescriptor> tabs = mPacks.get(name);
        // A new list, so callers can change it without touching the stored pack; the TabDescriptor
        // objects are shared.
        return tabs == null ? null : new ArrayList<>(tabs);
    }

    /**
     * Each list is copied, but the tabs inside it are not.
     */
    public DescriptorTabPacks getCopy() {
        DescriptorTabPacks copy = new DescriptorTabPacks();
        for (Map.Entry<String, List<TabDescriptor>> entry : mPacks.entrySet()) {
            copy.mPacks.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }
}
