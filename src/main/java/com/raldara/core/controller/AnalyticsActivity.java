/*
 * Base activity that reports each lifecycle step to HostApplication's analytics object and logs a
 * screen view on every onStart using the subclass's getAnalyticsScreen(). When created, it reads
 * the creation-source extra into mCreationCause.
 */
package com.raldara.core.controller;

import android.os.Bundle;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.dagger2.DaggerActivity;

public abstract class AnalyticsActivity extends DaggerActivity
{
    /**
     * Stays null when the intent has no extras or no such key.
     */
    public AnalyticNames mCreationCause = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        HostApplication.getInstance().analytics.onCreateActivity(this);
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            // The extra must hold an AnalyticNames value; any other serializable type makes this
            // cast throw ClassCastException.
            mCreationCause = (AnalyticNames) getIntent().getSerializableExtra("com.raldara.constants.CREATION_SOURCE_KEY");
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
        HostApplication.getInstance().analytics.onStartActivity(this);
        logScreenShow();
    }

    @Override
    public void onStop()
    {
        // Analytics events are sent after super in create, start and resume, and before super in
        // stop, pause and destroy.
        HostApplication.getInstance().analytics.onStopActivity(this);
        super.onStop();
    }

    protected void logScreenShow()
    {
        HostApplication.getInstance().analytics.logScreenShow(getAnalyticsScreen());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        HostApplication.getInstance().analytics.onResumeActivity(this);
    }

    @Override
    protected void onPause()
    {
        HostApplication.getInstance().analytics.onPauseActivity(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        HostApplication.getInstance().analytics.onDestroyActivity(this);
        super.onDestroy();
    }

    public abstract AnalyticNames getAnalyticsScreen();

    /**
     * Subclasses must implement this, though nothing in this class calls it.
     */
    public abstract AnalyticNames getPurchaseFeature();

}
