/*
 * Inflates tools_buttons_view directly into this RelativeLayout and lets the host attach one click
 * listener to its four tool buttons, which that listener tells apart by view id.
 */
package com.raldara.ui.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.raldara.tabs.R;

public class ToolsButtonsView extends RelativeLayout {
    private View mBrainTunerLayout;
    private View mChromaticTunerLayout;
    private View mLibraryLayout;
    private View mMetronomeLayout;

    public ToolsButtonsView(Context context) {
        // Delegates with null attributes so both constructors inflate and cache the buttons the
        // same way.
        this(context, null);
    }

    public ToolsButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the layout's children to this view itself, so the lookups
        // below search them directly.
        LayoutInflater.from(context).inflate(R.layout.tools_buttons_view, this);
        mBrainTunerLayout = findViewById(R.id.tools_buttons_brain_btn);
        mChromaticTunerLayout = findViewById(R.id.tools_buttons_chromatic_btn);
        mMetronomeLayout = findViewById(R.id.tools_buttons_metronome_btn);
        mLibraryLayout = findViewById(R.id.tools_buttons_chords_btn);
    }

    /**
     * The same listener goes on all four buttons and replaces any listener set on them before.
     */
    public void setButtonsOnClickListener(final OnClickListener listener) {
        mBrainTunerLayout.setOnClickListener(listener);
        mChromaticTunerLayout.setOnClickListener(listener);
        mMetronomeLayout.setOnClickListener(listener);
        mLibraryLayout.setOnClickListener(listener);
    }
}
