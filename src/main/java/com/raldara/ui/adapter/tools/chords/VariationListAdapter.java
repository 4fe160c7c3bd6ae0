/*
 * Flattens a chord's variation groups into one list in which each non-empty group starts with a
 * header row, holding the name of its first variation, followed by one row per variation.
 * resetChordInternal rebuilds the item list and three position maps together. setChord and
 * setLeftHandModeOn change that state and then notify the list. getView creates a view for the row
 * type only when none is recycled, and bindView then fills it. Header rows are disabled, so only
 * variation rows respond to clicks.
 */
package com.raldara.ui.adapter.tools.chords;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldara.entity.Chord;
import com.raldara.entity.ChordVariation;
import com.raldara.entity.Note;
import com.raldara.tabs.R;
import com.raldara.ui.view.tools.chords.VariationListItemView;

import java.util.ArrayList;
import java.util.List;

public final class VariationListAdapter extends BaseAdapter {
    private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;
    private static final int ITEM_TYPE_SEPARATOR = 0;
    private static final int ITEM_TYPE_VARIATION = 1;
    private static final int ITEM_TYPE_COUNT = 2;


    /**
     * Row type per position, read by getItemViewType and isEnabled. An absent key reads as 0, the
     * separator type.
     */
    private final SparseIntArray mTypesArray = new SparseIntArray();
    /**
     * Group index for every position, header and variation rows alike.
     */
    private final SparseIntArray mSectionForPosition = new SparseIntArray();
    /**
     * Position of each group's header row, keyed by a group index that counts only non-empty
     * groups.
     */
    private final SparseIntArray mPositionForSection = new SparseIntArray();
    private final List<Object> mItemsList = new ArrayList<Object>();

    /**
     * Read at bind time, so a change needs only a rebind of the visible rows.
     */
    private boolean mLeftHandModeOn;

    public VariationListAdapter(Context context) {
        // A null chord leaves the list empty.
        this(context, null, false);
    }

    public VariationListAdapter(Context context, Chord chord, boolean isLeftHandModeOn) {
        mLeftHandModeOn = isLeftHandModeOn;
        resetChordInternal(context, chord);
    }

    /**
     * All four collections are cleared together so that items, types and sections stay aligned by
     * position.
     */
    private void resetChordInternal(Context context, Chord chord) {
        mItemsList.clear();
        mTypesArray.clear();
        mSectionForPosition.clear();
        mPositionForSection.clear();

        if (chord != null) {
            // Both counters start at -1, so the first increment yields position 0 and section 0.
            // For groups of sizes 2, 0 and 1: header at 0 (section 0), variations at 1 and 2, the
            // empty group skipped, header at 3 (section 1) and variation at 4.
            // Position-for-section ends as 0 to 0 and 1 to 3.
            int overallCount = -1;
            int groupCount = -1;
            int groupsCount = chord.getGroupsCount();
            for (int i = 0; i < groupsCount; ++i) {
                List<ChordVariation> chordVariations = chord.getVariationGroupForIndex(i);
                final int chordVariationsCount = chordVariations.size();
                if (chordVariationsCount > 0) {
                    ++groupCount;
                    ++overallCount; // first item in group is a separator

                    // The header text is the first variation's name in English naming with special
                    // symbols.
                    String chordName = chordVariations.get(0).getName(context, sNamingConvention);
                    mItemsList.add(chordName);
                    mTypesArray.put(overallCount, ITEM_TYPE_SEPARATOR);
                    mSectionForPosition.put(overallCount, groupCount);
                    mPositionForSection.put(groupCount, overallCount);
                    for (int j = 0; j < chordVariationsCount; ++j) {
                        ChordVariation chordVariation = chordVariations.get(j);
                        ++overallCount;

                        mTypesArray.put(overallCount, ITEM_TYPE_VARIATION);
                        mSectionForPosition.put(overallCount, groupCount);
                        mItemsList.add(chordVariation);
                    }
                }
            }
        }
    }

    public void setChord(Context context, Chord chord) {
        resetChordInternal(context, chord);
        notifyDataSetChanged();
    }

    public void setLeftHandModeOn(boolean isLeftHandModeOn) {
        mLeftHandModeOn = isLeftHandModeOn;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mTypesArray.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        final int type = mTypesArray.get(position);
        return (ITEM_TYPE_VARIATION == type);
    }

    @Override
    public int getCount() {
        return mItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);

        View view;
        if (convertView == null) {
            view = newView(position, itemViewType, parent);
        } else {
            view = convertView;
        }
        bindView(position, itemViewType, view);
        return view;
    }

    private View newView(int position, int itemViewType, ViewGroup parent) {
        View view = null;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (itemViewType == ITEM_TYPE_SEPARATOR) {
            // Inflated against the parent but not attached, so the layout's own parameters apply.
            view = inflater.inflate(R.layout.chlib_variations_list_separator, parent, false);
            SeparatorViewHolder holder = new SeparatorViewHolder();
            holder.groupNameTextView = (TextView) view.findViewById(R.id.chlib_variation_list_chord_name);
            view.setTag(holder);
        } else if (itemViewType == ITEM_TYPE_VARIATION) {
            // bindView casts this layout's root to VariationListItemView.
            view = inflater.inflate(R.layout.chlib_variations_list_item, parent, false);
        }
        return view;
    }

    private void bindView(int position, int itemViewType, View view) {
        if (itemViewType == ITEM_TYPE_SEPARATOR) {
            SeparatorViewHolder holder = (SeparatorViewHolder) view.getTag();
            String chordName = (String) mItemsList.get(position);
            holder.groupNameTextView.setText(chordName);
        } else if (itemViewType == ITEM_TYPE_VARIATION) {
            VariationListItemView variationListItemView = (VariationListItemView) view;
            ChordVariation chordVariation = (ChordVariation) mItemsList.get(position);
            // For example, a variation on fret 3 shows as 3, a space, then the localized fret
            // string.
            String variationInfo = chordVariation.fret + " " + view.getContext().getString(R.string.fret);
            variationListItemView.setInfo(variationInfo, chordVariation, mLeftHandModeOn);
        }
    }

    /**
     * Kept on the header view's tag so the name TextView is looked up once per view, not on every
     * bind.
     */
    private static class SeparatorViewHolder {
        public TextView groupNameTextView;
    }
}
