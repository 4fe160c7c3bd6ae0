/*
 * Holds one view reference that attachView sets and detachView clears, and gives presenters empty
 * hooks for the host's lifecycle, activity-result, permission and configuration callbacks, so a
 * subclass overrides only the ones it needs.
 */
package com.raldara.architect;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

/**
 * Base of the presenters: holds the attached view between attachView and detachView and receives
 * the host screen's lifecycle calls, which do nothing unless a presenter overrides them.
 */
public abstract class BasePresenter<V extends BaseView> {

    /**
     * Null until attachView runs and null again after detachView; nothing else writes it, so
     * callers of getView must check before use.
     */
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Null once the view has been detached.
     */
    public V getView() {
        return view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
