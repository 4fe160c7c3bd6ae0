/*
 * Hooks a view holder implements to restyle itself when picked up or released.
 */
package com.raldara.ui.adapter.favorite.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
