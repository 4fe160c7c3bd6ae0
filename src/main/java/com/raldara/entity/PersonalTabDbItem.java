/*
 * Gives the personal_descriptors table its own ORMLite row class for tab descriptors; fromSuper
 * turns any TabDescriptor into a new row object of this type.
 */
package com.raldara.entity;

import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

/**
 * A TabDescriptor row of the personal_descriptors table.
 */
@DatabaseTable(tableName = "personal_descriptors")
public class PersonalTabDbItem extends TabDescriptor {
    /**
     * Copy of a TabDescriptor into this table's row type, through updateDataFromOtherTabDescriptor.
     */
    public static PersonalTabDbItem fromSuper(TabDescriptor superClass) {
        PersonalTabDbItem item = new PersonalTabDbItem();
        item.updateDataFromOtherTabDescriptor(superClass);
        return item;
    }
}
