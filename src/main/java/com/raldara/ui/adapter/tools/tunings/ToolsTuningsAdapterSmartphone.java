package com.raldara.ui.adapter.tools.tunings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;

import java.util.List;

/**
 * Tunings for the single-choice tunings dialog: a checked text row each, its name and notes.
 */
public class ToolsTuningsAdapterSmartphone extends BaseAdapter {

    private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;

    private final List<Tuning> mTunings;

    public ToolsTuningsAdapterSmartphone(List<Tuning> tunings) {
        mTunings = tunings;
    }

    @Override
    public int getCount() {
        return mTunings.size();
    }

    @Override
    public Tuning getItem(int position) {
        return mTunings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView item = convertView != null ? (TextView) convertView : (TextView) LayoutInflater
                .from(parent.getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        final Tuning tuning = getItem(position);
        item.setText(tuning.getName(parent.getContext()) + " (" + tuning.getNameByNotes(sNamingConvention) + ")");
        return item;
    }
}
