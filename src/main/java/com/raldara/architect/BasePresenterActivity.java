package com.raldara.architect;

import android.os.Bundle;

import com.raldara.core.controller.AbsActivity;

@SuppressWarnings("WeakerAccess")
public abstract class BasePresenterActivity extends AbsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenters attach only after super.onCreate has finished setting up the activity.
        attachPresenters();
    }

    @Override
    protected void onDestroy() {
        // Detaching happens before super.onDestroy, the reverse of the attach order.
        detachPresenters();
        super.onDestroy();
    }

    /**
     * Should attach all fragments and activity presenters to the fragment's/activity's views
     */
    public abstract void attachPresenters();

    /**
     * Should detach all fragments and activity presenters from the fragment's/activity's views
     */
    public abstract void detachPresenters();
}
