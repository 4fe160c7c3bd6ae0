/*
 * Hosts the techniques layout under a Techniques title with an up arrow. Tapping the arrow
 * finishes the activity, and other menu items go to the base class.
 */
package com.raldara.ui.activity.tabtracker;

import android.os.Bundle;
import android.view.MenuItem;

import com.raldara.dagger2.DaggerActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;

public class MyTechsActivity extends DaggerActivity {
    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_techs);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.techniques);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Up finishes this screen rather than navigating to a parent activity, returning to the
        // screen below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
