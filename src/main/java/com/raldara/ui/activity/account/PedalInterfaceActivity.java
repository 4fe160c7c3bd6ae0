/*
 * Settings screen that binds incoming key or pedal codes to seven playback actions through
 * MidiHelper. Each PedalInterfaceView row shows an action name, its stored code and set-up, clear
 * or cancel controls; row clicks go to the shared listener, which changes the helper's mapping and
 * then refreshes every row. Every key event passes through the helper first so it can capture a
 * new code. The helper reports back through SetupCallback, which clears blocked and refreshes the
 * rows. The helper is created and initialised before any row reads its codes and is destroyed with
 * the activity.
 */
package com.raldara.ui.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.tabs.R;
import com.raldara.utils.midi.MidiHelper;

public class PedalInterfaceActivity extends AbsActivity implements MidiHelper.SetupCallback{

    public interface OnButtonsClickListener {
        void onSetUpClick(String key);
        void onClearClick(String key);
        void onCancelClick(String key);
    }

    /**
     * Shared by all rows, and each branch ends with updateAllLables, so every row is redrawn after
     * any mapping change.
     */
    private OnButtonsClickListener listener = new OnButtonsClickListener() {
        @Override
        public void onSetUpClick(String key) {
            // Set-up requests are ignored while blocked is true; each SetupCallback method clears
            // it.
            if (!blocked) {
                helper.getNewCodeForKey(key);
                updateAllLables();
            }
        }

        @Override
        public void onClearClick(String key) {
            // Storing code 0 is what updateView treats as unbound, so the row returns to showing
            // the set-up control.
            helper.updateKeyCode(0, key);
            helper.updateMap();
            updateAllLables();
        }

        @Override
        public void onCancelClick(String key) {
            // Writes back the code the helper currently holds for this key, and the refresh then
            // replaces the waiting label with that stored code.
            helper.updateKeyCode(helper.getCodeForKey(key), key);
            helper.updateMap();
            updateAllLables();
        }
    };

    public class PedalInterfaceView extends FrameLayout {

        public TextView pedalName; //TextView with name of the button ("Next tab" etc)
        public TextView pedalCode; //TextView with key code (int)
        public TextView setUp; // Label "SetUP"
        public TextView clear;
        public TextView cancel;
        public String key; //Action key, e.g. "MidiHelper.NEXT_TAB_KEY"

        public PedalInterfaceView(Context context, int pedalName_, final OnButtonsClickListener listener, final String key){
            super(context);
            this.key = key;
            View v = LayoutInflater.from(context).inflate(R.layout.view_pedal_interface,null,false);
            pedalName = (TextView) v.findViewById(R.id.pedal_name);
            pedalCode = (TextView) v.findViewById(R.id.value_pedal_key);
            setUp = (TextView) v.findViewById(R.id.action_set_up);
            clear = (TextView)v.findViewById(R.id.action_clear);
            cancel = (TextView)v.findViewById(R.id.action_cancel);
            pedalName.setText(pedalName_);
            pedalName.setOnClickListener(clickedView -> {
                // The listener runs first and its refresh rewrites the code text, so the waiting
                // state has to be applied after it; otherwise the refresh would overwrite it.
                if (listener != null) listener.onSetUpClick(key);
                pedalCode.setText(R.string.waiting_for_push_label);
                setUp.setVisibility(INVISIBLE);
                cancel.setVisibility(VISIBLE);
                clear.setVisibility(GONE);
            });
            setUp.setOnClickListener(clickedView -> {
                if (listener != null) listener.onSetUpClick(key);
                pedalCode.setText(R.string.waiting_for_push_label);
                setUp.setVisibility(INVISIBLE);
                cancel.setVisibility(VISIBLE);
                clear.setVisibility(GONE);

            });
            cancel.setOnClickListener(clickedView -> {
                if (listener != null) listener.onCancelClick(key);
            });
            clear.setOnClickListener(clickedView -> {
                if (listener != null) listener.onClearClick(key);
            });
            addView(v);
        }

        /**
         * A code of 0 is shown as empty text. The controls are then picked from that text: the
         * waiting label shows cancel only, empty text shows set-up only, and any other text shows
         * clear while set-up stays invisible so it keeps its space.
         */
        public void updateView(String key, MidiHelper helper) {
            int code = helper.getCodeForKey(key);
            pedalCode.setText(code != 0 ? String.valueOf(code) : "");
            if(pedalCode.getText().toString().equals(getResources().getString(R.string.waiting_for_push_label))) {
                cancel.setVisibility(VISIBLE);
                clear.setVisibility(GONE);
                setUp.setVisibility(INVISIBLE);
            } else {
                if(TextUtils.isEmpty(pedalCode.getText().toString())){
                    cancel.setVisibility(GONE);
                    clear.setVisibility(GONE);
                    setUp.setVisibility(VISIBLE);
                } else {
                    cancel.setVisibility(GONE);
                    clear.setVisibility(VISIBLE);
                    setUp.setVisibility(INVISIBLE);
                }
            }
        }
    }

    private MidiHelper helper;
    private boolean blocked;

    /**
     * Fixed at seven slots and filled in onCreate; updateAllLables calls every slot, so all seven
     * must be set before it runs.
     */
    public PedalInterfaceView[] views = new PedalInterfaceView[7];
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null)getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_pedal_interface_layout);
        LinearLayout container = (LinearLayout) findViewById(android.support.design.R.id.container);
        helper = new MidiHelper(this);
        helper.setSetupCallback(this);
        // Must come before the rows are refreshed, because updateView reads codes from the helper.
        helper.init();
            // These literal strings are the keys each row passes to the helper when reading and
            // writing its code.
            PedalInterfaceView scrollTabDown = new PedalInterfaceView(this, R.string.pedal_interface_action_scroll_tab_down, listener,"MidiHelper.SCROLL_DOWN_KEY");
            PedalInterfaceView scrollTabUp = new PedalInterfaceView(this,R.string.pedal_interface_action_scroll_tab_up,listener,"MidiHelper.SCROLL_UP_KEY");
            PedalInterfaceView onOffAutoScroll = new PedalInterfaceView(this, R.string.pedal_interface_action_on_off_autoscroll, listener,"MidiHelper.ON_OFF_AUTOSCROLL_KEY");
            PedalInterfaceView speedUp = new PedalInterfaceView(this, R.string.pedal_interface_action_speed_up, listener,"MidiHelper.SPEED_UP_KEY");
            PedalInterfaceView speedDown = new PedalInterfaceView(this, R.string.pedal_interface_action_speed_down, listener,"MidiHelper.SPEED_DOWN_KEY");
            PedalInterfaceView nextTab = new PedalInterfaceView(this, R.string.pedal_interface_action_next_tab, listener,"MidiHelper.NEXT_TAB_KEY");
            PedalInterfaceView previousTab = new PedalInterfaceView(this, R.string.pedal_interface_action_previous_tab, listener,"MidiHelper.PREV_TAB_KEY");
            container.addView(scrollTabDown);
            container.addView(scrollTabUp);
            container.addView(onOffAutoScroll);
            container.addView(speedUp);
            container.addView(speedDown);
            container.addView(nextTab);
            container.addView(previousTab);
            views[0] = scrollTabDown;
            views[1] = scrollTabUp;
            views[2] = onOffAutoScroll;
            views[3] = speedUp;
            views[4] = speedDown;
            views[5] = nextTab;
            views[6] = previousTab;
        updateAllLables();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.PEDAL_INTERFACE_SETTINGS;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void injectActivity(ActivityComponent activityComponent) {

    }

    private void updateAllLables() {
        for(PedalInterfaceView v : views){
            v.updateView(v.key,helper);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The helper sees every key event first; if it returns true the event is consumed,
        // otherwise normal dispatch continues.
        if (helper.proceedEvent(event.getKeyCode(),event)) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStartListening(String KEY) {
        blocked = false;
    }

    @Override
    public void onKeyUpdated(int key, String KEY) {
        blocked = false;
        updateAllLables();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this,message, Toast.LENGTH_LONG).show();
        blocked = false;
        updateAllLables();
    }

    @Override
    protected void onDestroy() {
        // Releases the helper before the activity is torn down.
        if (helper != null) helper.destroy();
        super.onDestroy();
    }
}
