/*
 * Stores tab descriptors in the play_later_descriptors table with two sync flags beyond the
 * inherited TabDescriptor fields; fromSuper builds a row object from any descriptor.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

/**
 * A TabDescriptor row of the play_later_descriptors table.
 */
@DatabaseTable(tableName = "play_later_descriptors")
public class PlayLaterTabDbItem extends TabDescriptor {
    /**
     * Public column names let queries filter on these flags by name; defaultValue "false" applies
     * in the database column itself.
     */
    public static final String COLUMN_SENT_TO_SERVER = "sent_to_server";
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_SENT_TO_SERVER, defaultValue = "false")
    public boolean sentToServer;
    public static final String COLUMN_NEED_TO_DELETE = "need_to_delete";
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_NEED_TO_DELETE, defaultValue = "false")
    public boolean needToDeleteFromServer;

    /**
     * Copy of a TabDescriptor into this table's row type, through updateDataFromOtherTabDescriptor.
     */
    public static PlayLaterTabDbItem fromSuper(TabDescriptor superClass) {
        // The new object starts with both flags false as Java defaults, so neither flag is set
        // unless the copy step sets it.
        PlayLaterTabDbItem item = new PlayLaterTabDbItem();
        item.updateDataFromOtherTabDescriptor(superClass);
        return item;
    }
}
