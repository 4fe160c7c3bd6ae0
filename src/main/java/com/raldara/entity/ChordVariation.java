/*
 * Carries one finished chord shape as Chord builds it, and composes its display name from the
 * root, bass and type indexes. The getters return the stored arrays and list themselves, so any
 * change a caller makes shows up in the variation.
 */
package com.raldara.entity;

import android.content.Context;

import com.raldara.tabs.R;

import java.util.List;

/**
 * One shape of a chord on a 6-string neck. Arrays are indexed by string, 0 = highest string:
 * frets (-1 muted, 0 open), fingers (-1 muted, 0 open or under a barre, 1..4) and the played
 * notes as fullIndexes of the note system (-1 muted). fret is the lowest fretted fret, 0 when open
 * strings ring.
 */
public final class ChordVariation {

    /**
     * The only state that can change after construction.
     */
    public int fret;

    private final int[] mFrets;
    private final int[] mFingers;
    private final int[] mNoteFullIndexes;
    private final List<Barre> mBarres;
    private final int mRootIndex;
    private final int mBassIndex;
    private final int mTypeIndex;

    public ChordVariation(int[] frets, int[] fingers, List<Barre> barres, int[] noteFullIndexes, int fret,
                          int rootIndex, int bassIndex, int typeIndex) {
        mFrets = frets;
        mFingers = fingers;
        mBarres = barres;
        mNoteFullIndexes = noteFullIndexes;
        this.fret = fret;
        mRootIndex = rootIndex;
        mBassIndex = bassIndex;
        mTypeIndex = typeIndex;
    }

    public int[] getFrets() {
        return mFrets;
    }

    public int[] getFingers() {
        return mFingers;
    }

    public int[] getNoteFullIndexes() {
        return mNoteFullIndexes;
    }

    public List<Barre> getBarres() {
        return mBarres;
    }

    /**
     * The chord's name, e.g. "Am", or "C/E" when another chord note is in the bass.
     */
    public String getName(Context context, Note.NamingConvention namingConvention) {
        final String[] shortTypes = context.getResources().getStringArray(R.array.chlibShortChordTypesArray);
        // The suffix is looked up by type index in chlibShortChordTypesArray, whose order must
        // match ChordType's list.
        String name = namingConvention.getNoteName(mRootIndex, false) + shortTypes[mTypeIndex];
        // When the bass equals the root the name is plain; otherwise the bass note follows a
        // slash.
        if (mBassIndex != mRootIndex) {
            name += "/" + namingConvention.getNoteName(mBassIndex, false);
        }
        return name;
    }
}
