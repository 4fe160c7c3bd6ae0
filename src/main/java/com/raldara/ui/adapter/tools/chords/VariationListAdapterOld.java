package com.raldara.ui.adapter.tools.chords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldara.entity.Chord;
import com.raldara.entity.ChordVariation;
import com.raldara.ui.view.tools.chords.VariationViewOld;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Main list adapter for displaying all chord variations.
 */
public final class VariationListAdapterOld extends BaseAdapter {

    private Context mContext;

    private List<ChordVariation> mVariations;

    /**
     * For groups of sizes 2 and 3, this holds {0, 2}. An empty group adds the same index as the
     * group after it.
     */
    private Set<Integer> mGroups; // indices to 'mVariations' list where groups start

    private Chord mChord;

    /**
     * Shows whether left handed mode is on.
     */
    private boolean mIsLeftHandModeOn;

    public VariationListAdapterOld(Context context, Chord chord) {
        mContext = context;
        mChord = chord;

        mVariations = new ArrayList<ChordVariation>();
        mGroups = new HashSet<Integer>();

        // The chord must not be null.
        int groupCount = mChord.getGroupsCount();

        for (int i = 0; i < groupCount; i++) {
            // Variations of the current group
            List<ChordVariation> group = mChord.getVariationGroupForIndex(i);

            // Add group index (just next index of list of variations, i.e. size of list)
            mGroups.add(mVariations.size());

            mVariations.addAll(group);
        }
    }

    @Override
    public int getCount() {
        return mVariations.size();
    }

    @Override
    public ChordVariation getItem(int index) {
        return mVariations.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChordVariation cv = mVariations.get(position);

        // A new view is built on every call, and convertView is not used.
        VariationViewOld item = new VariationViewOld(mContext, cv, mIsLeftHandModeOn);

        // With a single variation, only the first branch runs, so the bottom edge is not shown.
        if (position == 0) {
            item.setBoardTopVisibility(true);
        } else if (position == mVariations.size() - 1) {
            item.setBoardBottomVisibility(true);
        }

        // If it is the first item in some group
        if (mGroups.contains(position)) {
            item.buildChordText(cv);
            item.setBoardTopVisibility(true);
        }

        return item;
    }

    /**
     * Views built after this call use the new mode. Nothing here refreshes the list.
     */
    public void setLeftHandModeOn(boolean isLeftHandModeOn) {
        mIsLeftHandModeOn = isLeftHandModeOn;
    }
}
