/*
 * Debug screen that reads every stored session from the local database inside onCreate and lists
 * them in a TextView, one per line.
 */
package com.raldara.ui.activity.temp;

import android.os.Bundle;
import android.widget.TextView;

import com.raldara.dagger2.DaggerActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.SessionDbItem;
import com.raldara.tabs.R;

/**
 * Debug screen: the practice sessions stored on the device, one a line.
 */
public class TempProgressSessionActivity extends DaggerActivity {

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_progress);
        StringBuilder sb = new StringBuilder();
        for (SessionDbItem session : HelperFactory.getHelper().getSessionDAO().getAllSessions()) {
            // Line format: "tab <tabId> tracker <trackerId> start <dateStart> <duration> s", plus
            // " sent" when sentToServer is true. An empty table gives empty text.
            sb.append("tab ").append(session.tabId).append(" tracker ").append(session.trackerId)
                    .append(" start ").append(session.dateStart).append(" ").append(session.getDuration())
                    .append(" s").append(session.sentToServer ? " sent" : "").append('\n');
        }
        ((TextView) findViewById(R.id.temp_text)).setText(sb.toString());
    }
}
