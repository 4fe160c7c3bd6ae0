/*
 * Base activity that builds a fresh ActivityComponent around itself on every onCreate, from the
 * application-wide graph, and hands it to the subclass's injectActivity; onDestroy drops the
 * reference.
 */
package com.raldara.dagger2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.dagger2.module.ActivityModule;

public abstract class DaggerActivity extends AppCompatActivity {

    protected ActivityComponent activityComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs inside super.onCreate, so a subclass's fields are injected once its own super call
        // returns.
        activityComponent = HostApplication.getComponent().plusActivityComponent(new ActivityModule(this));
        injectActivity(activityComponent);
    }

    @Override
    protected void onDestroy() {
        activityComponent = null;
        super.onDestroy();
    }

    public abstract void injectActivity(ActivityComponent activityComponent);
}
