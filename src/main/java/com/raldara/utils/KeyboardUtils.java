/*
 * Watches the activity's content view for layout passes and turns each pass into a keyboard shown
 * or hidden answer. It compares the root view's height with the visible window frame. One instance
 * exists per listener, and it is kept in a static map so the static add and remove calls can find
 * it again. The listener hears only changes, plus the first answer. It keeps being called until
 * removeKeyboardToggleListener unhooks it from the view tree.
 */
package com.raldara.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when the soft keyboard opens or closes, judged by how much of the activity's
 * content the visible window frame hides.
 */
public final class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    /** A hidden part larger than this share of the root height is taken for a keyboard. */
    private static final float KEYBOARD_SHARE = 0.15f;

    /**
     * Keeps each instance, and through mRootView the activity's views, until its listener is
     * removed.
     */
    private static final Map<SoftKeyboardToggleListener, KeyboardUtils> sListenerMap = new HashMap<>();

    private final View mRootView;
    private SoftKeyboardToggleListener mCallback;
    /**
     * Null until the first layout pass, so that pass always reports; later passes report only when
     * the answer flips.
     */
    private Boolean prevValue = null;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible, int heightDiff);
    }

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        mCallback = listener;
        mRootView = activity.findViewById(android.R.id.content);
        // From here on every layout pass of the content view calls onGlobalLayout.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mRootView.getRootView().getHeight();
        // With a root height of 2000 px and a visible frame 1200 px high, heightDiff is 800. That
        // is above the 300 px threshold (2000 × 0.15), so the keyboard counts as visible.
        int heightDiff = rootHeight - visible.height();
        boolean isVisible = heightDiff > rootHeight * KEYBOARD_SHARE;
        // A null mCallback means the listener was removed while this pass was already queued, so
        // nothing is reported.
        if (mCallback != null && (prevValue == null || isVisible != prevValue)) {
            prevValue = isVisible;
            mCallback.onToggleSoftKeyboard(isVisible, heightDiff);
        }
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        // Adding the same listener again first unhooks its old instance, so one listener never has
        // two observers.
        removeKeyboardToggleListener(listener);
        sListenerMap.put(listener, new KeyboardUtils(activity, listener));
    }

    public static void removeKeyboardToggleListener(SoftKeyboardToggleListener listener) {
        KeyboardUtils utils = sListenerMap.remove(listener);
        if (utils != null) {
            utils.removeListener();
        }
    }

    private void removeListener() {
        mCallback = null;
        // Clearing mCallback first silences a pass that may still run after removal.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
