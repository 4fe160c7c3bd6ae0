/*
 * Gives parts of a screen fragment-like lifecycle hooks without the fragment machinery; nothing
 * calls them automatically, so the host activity must invoke each one from its own matching
 * callback, and the defaults do nothing.
 */
package com.raldara.core.controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

/**
 * A piece of a screen that lives inside its activity and follows the activity's lifecycle, which the
 * host forwards by hand. Subclasses give the activity and the view they manage.
 */
public abstract class PseudoFragment {

    /**
     * Set once by the constructor; being protected and non-final, subclasses can read or reassign
     * it.
     */
    protected Activity mActivity;

    public PseudoFragment(Activity activity) {
        mActivity = activity;
    }

    public abstract Activity getActivity();

    public abstract View getView();

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigChanged(Configuration newConfig) {
    }
}
