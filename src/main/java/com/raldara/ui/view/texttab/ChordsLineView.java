/*
 * Shows a horizontal row of small chord diagrams, one per chord, and reports which chord's
 * variation list the user tapped. setChords rebuilds the row so that each child's index matches
 * its list index, and onClick relies on that to map a tapped cell back to its list.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.model.tab.text.chord.ChordVariation;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public final class ChordsLineView extends FrameLayout implements View.OnClickListener {

    private final ViewGroup mChordVariationLayout;
    /**
     * Runs parallel to the children of mChordVariationLayout: entry i belongs to child i.
     */
    private final List<List<ChordVariation>> mChordsList;
    private OnChordLineEventListener mOnChordLineEventListener;

    public interface OnChordLineEventListener {

        void onChordChoose(final ChordsLineView chordsLineView, final List<ChordVariation> chordVariations);

    }

    public ChordsLineView(final Context context) {
        this(context, null);
    }

    public ChordsLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.tab_text_chords_row_layout_raw, this);

        mChordVariationLayout = (ViewGroup) findViewById(R.id.tab_text_chords_horizontal_layout);
        mChordsList = new ArrayList<>();
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only cells wired by setChords carry this listener; the id is that of each inflated
        // cell's root view.
        if (id == R.id.tab_text_chord_variation_layout_small) {
            final int indexOfChild = mChordVariationLayout.indexOfChild(v);
            onChordChoose(indexOfChild);
        }
    }

    private void onChordChoose(final int position) {
        // indexOfChild gives -1 for a view that is not in the row. That, an index out of range, or
        // no listener means nothing is reported.
        if (position >= 0 && position < mChordsList.size() && mOnChordLineEventListener != null) {
            final List<ChordVariation> chordVariationList = mChordsList.get(position);
            mOnChordLineEventListener.onChordChoose(this, chordVariationList);
        }
    }

    public void setOnChordLineEventListener(final OnChordLineEventListener onChordLineEventListener) {
        mOnChordLineEventListener = onChordLineEventListener;
    }

    public void setChords(final List<List<ChordVariation>> chordsList, final String[] tuning, final boolean isLeftHandModeOn) {
        mChordsList.clear();
        // Copies the entries, so later changes to the caller's list do not shift the mapping.
        mChordsList.addAll(chordsList);
        mChordVariationLayout.removeAllViews();
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (final List<ChordVariation> chordVariationList : mChordsList) {
            final View chordVariationLayout = layoutInflater.inflate(R.layout.tab_chord_variation_view_wrapper_small, mChordVariationLayout, false);
            // An empty list still gets a blank, unclickable cell, so later indexes stay aligned
            // with mChordsList.
            if (!chordVariationList.isEmpty()) {
                chordVariationLayout.setOnClickListener(this);
                // Only the first variation is drawn and named; the whole list is passed on when
                // the chord is chosen.
                final ChordVariation chordVariation = chordVariationList.get(0);
                final TextView textView = (TextView) chordVariationLayout.findViewById(R.id.tab_text_chord_name);
                textView.setText(chordVariation.name);
                final TabChordVariationView chordVariationView = (TabChordVariationView) chordVariationLayout.findViewById(R.id.tab_text_chord_variation_view_small);
                chordVariationView.setChordVariation(chordVariation, tuning, isLeftHandModeOn);
            }
            mChordVariationLayout.addView(chordVariationLayout);
        }
    }

}
