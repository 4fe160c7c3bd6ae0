/*
 * Maps a tab descriptor onto the favorites_descriptors table with no extra columns; fromSuper
 * makes a new row object that holds another descriptor's copied data.
 */
package com.raldara.entity;

import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

/**
 * A TabDescriptor row of the favorites_descriptors table.
 */
@DatabaseTable(tableName = "favorites_descriptors")
public class FavoriteTabDbItem extends TabDescriptor {
    /**
     * Copy of a TabDescriptor into this table's row type, through updateDataFromOtherTabDescriptor.
     */
    public static FavoriteTabDbItem fromSuper(TabDescriptor superClass) {
        FavoriteTabDbItem item = new FavoriteTabDbItem();
        item.updateDataFromOtherTabDescriptor(superClass);
        return item;
    }
}
