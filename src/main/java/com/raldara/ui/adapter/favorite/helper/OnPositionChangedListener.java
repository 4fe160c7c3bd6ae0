/*
 * Receives a moved tab with its new neighbours; a missing neighbour at either end of the list
 * arrives as null.
 */
package com.raldara.ui.adapter.favorite.helper;

import com.raldara.entity.entities.TabDescriptor;

public interface OnPositionChangedListener {

    void onNoteListChanged(TabDescriptor currentTabDescriptor, TabDescriptor beforeTabDescriptor, TabDescriptor afterTabDescriptor);
}
