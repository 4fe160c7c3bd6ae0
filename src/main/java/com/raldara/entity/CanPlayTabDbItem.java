/*
 * Maps a tab descriptor onto the canplay_descriptors table and adds two boolean columns, both
 * false by default in the schema. fromSuper builds a fresh row object and copies another
 * descriptor's data into it. It sets neither flag itself, so on the new object both keep the Java
 * default of false.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

/**
 * A TabDescriptor row of the canplay_descriptors table.
 */
@DatabaseTable(tableName = "canplay_descriptors")
public class CanPlayTabDbItem extends TabDescriptor {
    public static final String COLUMN_SENT_TO_SERVER = "sent_to_server";
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_SENT_TO_SERVER, defaultValue = "false")
    public boolean sentToServer;
    public static final String COLUMN_NEED_TO_DELETE = "need_to_delete";
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = COLUMN_NEED_TO_DELETE, defaultValue = "false")
    public boolean needToDeleteFromServer;

    /**
     * Copy of a TabDescriptor into this table's row type, through updateDataFromOtherTabDescriptor.
     */
    public static CanPlayTabDbItem fromSuper(TabDescriptor superClass) {
        CanPlayTabDbItem item = new CanPlayTabDbItem();
        item.updateDataFromOtherTabDescriptor(superClass);
        return item;
    }
}
