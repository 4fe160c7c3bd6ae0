/*
 * Gives one CheckableItemOneText per Tuning, with text from getLabel, and subclasses reuse
 * getLabel with their own row views. Note names always use the English convention with special
 * symbols, whatever the device locale.
 */
package com.raldara.ui.adapter.tools.tunings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.ui.view.cell.CheckableItemOneText;

import java.util.List;

/**
 * Tunings for a single-choice list (tablet pane): one checkable row each, its name and notes.
 */
public class ToolsTuningsAdapter extends BaseAdapter {

    /**
     * A single convention shared by every label this adapter and its subclasses build.
     */
    private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;

    private final List<Tuning> mTunings;

    public ToolsTuningsAdapter(List<Tuning> tunings) {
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
        // Ids are positions, so they follow the list order and not the tuning.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any non-null convertView is cast, so the list must only hand back rows that this method
        // made.
        final CheckableItemOneText item = convertView == null
                ? new CheckableItemOneText(parent.getContext()) : (CheckableItemOneText) convertView;
        item.setText(getLabel(parent, position));
        return item;
    }

    /** The tuning's name and its notes, e.g. "Drop D (D A D G B E)". */
    protected String getLabel(ViewGroup parent, int position) {
        final Tuning tuning = getItem(position);
        return tuning.getName(parent.getContext()) + " (" + tuning.getNameByNotes(sNamingConvention) + ")";
    }
}
