/*
 * Maps a tab descriptor onto the history_descriptors table with one extra flag column, false by
 * default in the schema. fromSuper copies another descriptor's data into a new row and then sets
 * the flag from its argument.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

/**
 * A TabDescriptor row of the history_descriptors table.
 */
@DatabaseTable(tableName = "history_descriptors")
public class HistoryTabDbItem extends TabDescriptor {
    public static final String COLUMN_SENT_TO_SERVER = "sent_to_server";
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_SENT_TO_SERVER, defaultValue = "false")
    public boolean sentToServer;

    /**
     * Copy of a TabDescriptor into this table's row type, through updateDataFromOtherTabDescriptor.
     */
    public static HistoryTabDbItem fromSuper(TabDescriptor superClass, boolean isSentToServer) {
        HistoryTabDbItem item = new HistoryTabDbItem();
        item.updateDataFromOtherTabDescriptor(superClass);
        // The flag is set after the copy, so the row holds the caller's value.
        item.sentToServer = isSentToServer;
        return item;
    }
}
