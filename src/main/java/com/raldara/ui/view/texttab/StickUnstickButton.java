/*
 * A toggle button whose frame holds an inflated layout with two child views, and exactly one of
 * them is visible at a time: stick_on while the state is set and stick_off otherwise. Clicks on
 * the frame, or on any view passed to setAdditionalClickContainer, flip the state, update the
 * visibility and then tell the listener. setState changes the state without telling the listener.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.raldara.tabs.R;

public class StickUnstickButton extends FrameLayout implements View.OnClickListener {

    private View stickView;
    private View unstickView;
    private boolean isStick = false;
    private StickUnstickButtonListener listener;

    public StickUnstickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The layout is inflated with attachToRoot false and then added by hand, so the
        // findViewById calls below can only find its views after addView has run.
        View view = LayoutInflater.from(context).inflate(R.layout.view_stick_unstick_button, this, false);
        addView(view);

        stickView = findViewById(R.id.stick_on);
        unstickView = findViewById(R.id.stick_off);
        setOnClickListener(this);
        // Starts with the initial false state, so unstickView is visible first.
        setViewState();
    }

    @Override
    public void onClick(View v) {
        isStick = !isStick;
        setViewState();
        if (listener != null)
            listener.stickChanged(isStick);
    }

    public void setState(boolean stick) {
        isStick = stick;
        setViewState();
    }

    private void setViewState() {
        stickView.setVisibility(isStick ? VISIBLE : GONE);
        unstickView.setVisibility(isStick ? GONE : VISIBLE);
    }
    
    public void setAdditionalClickContainer(View view){
        view.setOnClickListener(v -> onClick(v));
    }

    public void setListener(StickUnstickButtonListener listener) {
        this.listener = listener;
    }

    public interface StickUnstickButtonListener{
        void stickChanged(boolean isSticked);
    }
}
