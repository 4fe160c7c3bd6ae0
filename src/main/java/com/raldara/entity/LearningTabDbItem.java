/*
 * Maps a learning-tracker tab onto its table: the shared descriptor columns plus a sent flag, the
 * tracker id and two dates. parseJson lets TabDescriptor.parseJson read the tab from the tracker
 * object, copies it through fromSuper, then reads the tracker fields from the same object.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

import org.json.JSONObject;

/**
 * A tab in the learning tracker, one row per tab id in learning_descriptors. trackerId is the
 * server's tracker id; dateStart and dateFinish are 0 while unknown or not finished.
 */
@DatabaseTable(tableName = "learning_descriptors")
public class LearningTabDbItem extends TabDescriptor {
    public static final String COLUMN_SENT_TO_SERVER = "sent_to_server";
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_SENT_TO_SERVER, defaultValue = "false")
    public boolean sentToServer;

    @DatabaseField(dataType = DataType.LONG, columnName = "tracker_id")
    public long trackerId;

    @DatabaseField(dataType = DataType.LONG, columnName = "date_start")
    public long dateStart;

    @DatabaseField(dataType = DataType.LONG, columnName = "date_finish")
    public long dateFinish;

    /**
     * Leaves trackerId and both dates at 0 and the sent flag at false.
     */
    public static LearningTabDbItem fromSuper(TabDescriptor superClass) {
        LearningTabDbItem item = new LearningTabDbItem();
        item.updateDataFromOtherTabDescriptor(superClass);
        return item;
    }

    /**
     * A tracker object of /list/learning/tracker: the tab wrapper {"tab": {tab}, ...} with the
     * tracker's "tracker_id", "date_start" and "date_finish" (seconds). Null when the tab cannot be
     * parsed.
     */
    public static LearningTabDbItem parseJson(JSONObject obj) {
        TabDescriptor tab = TabDescriptor.parseJson(obj);
        if (tab == null) {
            return null;
        }
        LearningTabDbItem item = fromSuper(tab);
        // optLong gives 0 for a missing key or a value that is not a number, which is how unknown
        // dates end up as 0.
        item.trackerId = obj.optLong("tracker_id");
        item.dateStart = obj.optLong("date_start");
        item.dateFinish = obj.optLong("date_finish");
        return item;
    }
}
