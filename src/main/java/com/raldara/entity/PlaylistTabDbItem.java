/*
 * Gives the playlists_descriptors table its own ORMLite row class for tab descriptors; fromSuper
 * turns any TabDescriptor into a new row object of this type.
 */
package com.raldara.entity;

import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

/**
 * A TabDescriptor row of the playlists_descriptors table.
 */
@DatabaseTable(tableName = "playlists_descriptors")
public class PlaylistTabDbItem extends TabDescriptor {
    /**
     * Copy of a TabDescriptor into this table's row type, through updateDataFromOtherTabDescriptor.
     */
    public static PlaylistTabDbItem fromSuper(TabDescriptor superClass) {
        PlaylistTabDbItem item = new PlaylistTabDbItem();
        item.updateDataFromOtherTabDescriptor(superClass);
        return item;
    }
}
