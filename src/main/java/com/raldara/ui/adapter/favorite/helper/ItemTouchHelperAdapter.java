/*
 * Callbacks an adapter implements to move and dismiss items and to send the result of a reorder.
 */
package com.raldara.ui.adapter.favorite.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void sendData();
}
