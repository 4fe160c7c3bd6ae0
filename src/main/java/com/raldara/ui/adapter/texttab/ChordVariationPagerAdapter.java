/*
 * Creates a TabChordVariationView for a page when the pager asks for it and removes that view when
 * the pager drops the page. The object returned to the pager for each page is the view itself, and
 * isViewFromObject depends on that. The tuning and the hand setting are shared by all pages.
 */
package com.raldara.ui.adapter.texttab;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.model.tab.text.chord.ChordVariation;
import com.raldara.ui.view.texttab.TabChordVariationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the chord panel, one diagram per shape of the chord.
 */
public class ChordVariationPagerAdapter extends PagerAdapter {

    private final List<ChordVariation> mVariations;
    private final String[] mTuning;
    private final boolean mLeftHand;

    /**
     * Gives an adapter with no pages, an empty tuning and the left-hand flag off.
     */
    public ChordVariationPagerAdapter() {
        this(new ArrayList<ChordVariation>(), new String[0], false);
    }

    public ChordVariationPagerAdapter(List<ChordVariation> variations, String[] tuning, boolean leftHand) {
        mVariations = variations;
        mTuning = tuning;
        mLeftHand = leftHand;
    }

    @Override
    public int getCount() {
        return mVariations.size();
    }

    public ChordVariation getItem(int position) {
        return mVariations.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabChordVariationView view = new TabChordVariationView(container.getContext());
        view.isLeftHanded = mLeftHand;
        view.setChordVariation(getItem(position), mTuning, mLeftHand);
        // The view has to be attached to the container here, because the pager only shows what
        // instantiateItem adds.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added, so the cast always holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check is enough because instantiateItem returns the view itself as the
        // page key.
        return view == object;
    }
}
