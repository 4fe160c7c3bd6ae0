/*
 * Keeps the parent's tunings and labels but draws each row with the platform's single-choice list
 * item, whose checkmark follows the ListView's choice mode.
 */
package com.raldara.ui.adapter.tools.tunings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.entity.Tuning;

import java.util.List;

/**
 * Tunings for the single-choice tunings dialog: a checked text row each, its name and notes.
 */
public class ToolsTuningsAdapterSmartphone extends ToolsTuningsAdapter {

    public ToolsTuningsAdapterSmartphone(List<Tuning> tunings) {
        super(tunings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_single_choice is a CheckedTextView, so the TextView cast
        // holds for inflated and recycled rows alike.
        final TextView item = convertView != null ? (TextView) convertView : (TextView) LayoutInflater
                .from(parent.getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        item.setText(getLabel(parent, position));
        return item;
    }
}
