/*
 * Callback asked to begin dragging the given view holder, triggered from the handle touch.
 */
package com.raldara.ui.adapter.favorite.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
