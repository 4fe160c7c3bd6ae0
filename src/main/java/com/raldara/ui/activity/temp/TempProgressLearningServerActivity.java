/*
 * Debug screen that asks TabTrackerSessionsNetworkClient for learning tabs. It prints them into
 * one TextView, or prints the error code and body when the request fails.
 */
package com.raldara.ui.activity.temp;

import android.os.Bundle;
import android.widget.TextView;

import com.raldara.dagger2.DaggerActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;
import com.raldara.tabs.R;

import java.util.List;

import javax.inject.Inject;

/**
 * Debug screen: the learning trackers the server holds for the signed-in user, one a line.
 */
public class TempProgressLearningServerActivity extends DaggerActivity {

    @Inject
    TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient;

    private TextView textView;

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_progress);
        textView = (TextView) findViewById(R.id.temp_text);
        // The result reaches the screen only through the callback. textView is assigned before
        // this call because both callback methods write to it.
        tabTrackerSessionsNetworkClient.getLearningTabs(new TabTrackerSessionsNetworkClient.LearningTabsMethodsCallback() {
            @Override
            public void onReady(List<LearningTabDbItem> tabs) {
                StringBuilder sb = new StringBuilder();
                for (LearningTabDbItem tab : tabs) {
                    // Each line reads like "trackerId: artist - name [dateStart - dateFinish]". An
                    // empty list leaves the text empty.
                    sb.append(tab.trackerId).append(": ").append(tab.artist).append(" - ").append(tab.name)
                            .append(" [").append(tab.dateStart).append(" - ").append(tab.dateFinish).append("]\n");
                }
                textView.setText(sb.toString());
            }

            @Override
            public void onError(int code, String errorResponse) {
                textView.setText(code + " " + errorResponse);
            }
        }, true, false);
    }
}
