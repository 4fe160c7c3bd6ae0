/*
 * Holds the fixed table of chord types, each an index with its intervals, built once in a static
 * block and shared as an unmodifiable list. Chord reads the intervals to find chord notes and bass
 * groups. ChordVariation uses the index to pick a name suffix, so each entry's index must match
 * its place in this list and in the name arrays.
 */
package com.raldara.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A kind of chord: its intervals in semitones above the root. The order of
 * getAvailableChordTypes() is the order of the arrays chlibChordTypesArray and
 * chlibShortChordTypesArray.
 */
public final class ChordType {

    private static final List<ChordType> sAvailableChordTypes;

    static {
        final List<ChordType> types = new ArrayList<>();
        types.add(new ChordType(0, 0, 4, 7));          // major
        types.add(new ChordType(1, 0, 3, 7));          // minor
        types.add(new ChordType(2, 0, 4, 7, 10));      // 7
        types.add(new ChordType(3, 0, 3, 7, 10));      // minor 7
        types.add(new ChordType(4, 0, 4, 7, 11));      // major 7
        types.add(new ChordType(5, 0, 4, 7, 9));       // 6
        types.add(new ChordType(6, 0, 3, 7, 9));       // minor 6
        types.add(new ChordType(7, 0, 2, 7));          // sus2
        types.add(new ChordType(8, 0, 5, 7));          // sus4
        types.add(new ChordType(9, 0, 3, 6));          // dim
        types.add(new ChordType(10, 0, 4, 8));         // aug
        // Intervals need not rise: the ninth comes last here, so Chord builds the slash group on
        // the ninth after the one on the seventh.
        types.add(new ChordType(11, 0, 4, 7, 10, 2));  // 9
        types.add(new ChordType(12, 0, 4, 7, 2));      // add9
        types.add(new ChordType(13, 0, 5, 7, 10));     // 7sus4
        types.add(new ChordType(14, 0, 3, 6, 9));      // dim7
        types.add(new ChordType(15, 0, 3, 6, 10));     // minor 7 flat 5
        sAvailableChordTypes = Collections.unmodifiableList(types);
    }

    private final int mIndex;
    private final int[] mIntervals;

    private ChordType(int index, int... intervals) {
        mIndex = index;
        mIntervals = intervals;
    }

    public static List<ChordType> getAvailableChordTypes() {
        return sAvailableChordTypes;
    }

    /** Position of this type in the chord type arrays. */
    public int getIndex() {
        return mIndex;
    }

    /** Semitones above the root, the root (0) first. */
    public int[] getIntervals() {
        // Returns a copy, so callers cannot change the shared table.
        return mIntervals.clone();
    }
}
