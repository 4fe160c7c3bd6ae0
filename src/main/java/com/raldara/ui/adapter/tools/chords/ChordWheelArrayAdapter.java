/*
 * Wheel adapter over a string array that restyles each item as left-aligned, vertically centred
 * text, with a fixed height and left padding read from dimension resources.
 */
package com.raldara.ui.adapter.tools.chords;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.raldara.model.chords.fretboard.IChordsLibraryController;
import com.raldara.tabs.R;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public final class ChordWheelArrayAdapter extends ArrayWheelAdapter<String> {
    /**
     * These fields are static, so every construction rereads the resources and overwrites the
     * values shared by all instances.
     */
    private static int sItemHeight;
    private static int sItemPaddingLeft;

    public ChordWheelArrayAdapter(Context context, IChordsLibraryController chlibController, String[] items) {
        super(context, items);
        initDimenstions();
    }

    private void initDimenstions() {
        sItemHeight = context.getResources().getDimensionPixelSize(R.dimen.chlib_wheel_item_height);
        sItemPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.chlib_wheel_item_padding_left);
    }

    @Override
    protected void configureTextView(TextView textView) {
        // Runs first so that the gravity, padding and height set below override anything the base
        // sets for the same properties.
        super.configureTextView(textView);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(sItemPaddingLeft, 0, 0, 0);
        textView.setHeight(sItemHeight);
    }
}
