/*
 * Static explanatory screen: it inflates its layout, sets its title and closes when the up arrow
 * is pressed.
 */
package com.raldara.ui.activity.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.raldara.tabs.R;

/**
 * Explains why recording practice videos helps.
 */
public class WhyVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.why_video);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes the activity, which returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
