/*
 * Gives the recommended_descriptors table its own ORMLite row class for tab descriptors; fromSuper
 * turns any TabDescriptor into a new row object of this type.
 */
package com.raldara.entity;

import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

/**
 * A TabDescriptor row of the recommended_descriptors table.
 */
@DatabaseTable(tableName = "recommended_descriptors")
public class RecommendedTabDbItem extends TabDescriptor {
    /**
     * Copy of a TabDescriptor into this table's row type, through updateDataFromOtherTabDescriptor.
     */
    public static RecommendedTabDbItem fromSuper(TabDescriptor superClass) {
        RecommendedTabDbItem item = new RecommendedTabDbItem();
        item.updateDataFromOtherTabDescriptor(superClass);
        return item;
    }
}
