/*
 * Reads one tracker record from a JSON object into two public fields.
 */
package com.raldara.entity.progress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A learning tracker the server opened for a tab: {"tracker_id", "tab_id"}.
 */
public class TabTrackerDbItem {
    public long tracker_id;
    public long tab_id;

    public static TabTrackerDbItem fromJson(JSONObject obj) throws JSONException {
        TabTrackerDbItem item = new TabTrackerDbItem();
        item.tracker_id = obj.getLong("tracker_id");
        // The two keys are read differently: a missing tracker_id makes getLong throw
        // JSONException, while a missing tab_id leaves the field at 0 through optLong.
        item.tab_id = obj.optLong("tab_id");
        return item;
    }
}
