/*
 * Each method replaces the decor view's whole system UI flag set in one call, so flags from
 * separate calls never add up. enterFullscreen hides both bars, enterFullscreenPaddingOnly keeps
 * them shown over the content, and exitFullscreen clears every flag; hasNavigationBar only looks
 * at hardware keys.
 */
package com.raldara.utils;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

/**
 * Switches an activity's window in and out of full screen (status and navigation bars hidden).
 */
public class FullscreenLayoutHelper {

    /**
     * Shared by both full-screen modes so the content keeps its size when the bars show or hide.
     */
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /**
     * A device without hardware back and home keys draws an on-screen navigation bar.
     */
    public static boolean hasNavigationBar() {
        // Both keys must be missing: a device with only a hardware back key counts as having no
        // navigation bar.
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

    public static void enterFullscreen(Activity activity) {
        // Sticky immersive mode lets a swipe show the bars for a while, then hides them again
        // without clearing these flags.
        setFlags(activity, LAYOUT_FLAGS
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Lays the content out under the bars without hiding them; views keep clear of them with
     * padding (see FullscreenAnchorView).
     */
    public static void enterFullscreenPaddingOnly(Activity activity) {
        setFlags(activity, LAYOUT_FLAGS);
    }

    public static void exitFullscreen(Activity activity) {
        // The visible flag carries no layout flags, so content moves back inside the bars as well.
        setFlags(activity, View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private static void setFlags(Activity activity, int flags) {
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
