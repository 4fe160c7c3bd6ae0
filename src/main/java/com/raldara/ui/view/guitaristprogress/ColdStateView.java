/*
 * Shows an empty-state panel with two actions, one for users who already know some songs and one
 * for adding a demo song, and forwards each tap to a single listener.
 */
package com.raldara.ui.view.guitaristprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.raldara.tabs.R;

public class ColdStateView extends FrameLayout {

    private ColdStateViewListener listener;
    private View rootView;

    public interface ColdStateViewListener {
        void onIKnowFewSongsClick();
        void onDemoAddClick();
    }

    public ColdStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_cold_state, null);
        addView(rootView);

        setClickListeners();
    }

    /**
     * Builds no child views; only the AttributeSet constructor inflates the panel and wires the
     * buttons.
     */
    public ColdStateView(Context context) {
        super(context, null);
    }

    private void setClickListeners() {
        rootView.findViewById(R.id.i_know_few_songs_already).setOnClickListener(view -> {
            // Taps made before a listener is set are ignored.
            if (listener != null) {
                listener.onIKnowFewSongsClick();
            }
        });

        rootView.findViewById(R.id.add_demo_song).setOnClickListener(view -> {
            if (listener != null) {
                listener.onDemoAddClick();
            }
        });
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void addListener(ColdStateViewListener listener) {
        this.listener = listener;
    }


}
