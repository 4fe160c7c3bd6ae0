/*
 * Stops view-state saving and restoring at this layout, so no child's state enters or leaves the
 * saved container.
 */
package com.raldara.ui.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children neither save nor restore their view state, so a wrapped view that
 * cannot restore itself (such as a video player) is not handed stale state.
 */
public class NoSaveStateFrameLayout extends FrameLayout {

    public NoSaveStateFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Saves only this layout's own state; children are skipped, so their ids never reach the
        // container.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
