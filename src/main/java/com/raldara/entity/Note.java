/*
 * Models one pitch as octave, index and frequency, and names pitch classes through the
 * NamingConvention enum. fullIndex is derived once in the constructor, while equality and hashing
 * use octave, index and the frequency bits, so two notes of the same pitch with different
 * frequencies are not equal. toString and other classes get note names from a convention by index,
 * with sharps or with flats.
 */
package com.raldara.entity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A note of a note system: octave (scientific numbering, A4 = 440 Hz), index within the octave
 * (0 = C ... 11 = B), its position in the note system (fullIndex = octave * 12 + index) and its
 * frequency in Hz.
 */
public final class Note {

    public final int octave;
    public final int index;
    public final int fullIndex;
    public final float frequency;

    public Note(int octave, int index, float frequency) {
        this.octave = octave;
        this.index = index;
        // Example: A4 is octave 4, index 9, so fullIndex is 4 * 12 + 9 = 57.
        this.fullIndex = octave * 12 + index;
        this.frequency = frequency;
    }

    @Override
    public int hashCode() {
        int result = 31 * octave + index;
        // Using floatToIntBits here as in equals keeps hashCode and equals in agreement, NaN
        // frequencies included.
        return 31 * result + Float.floatToIntBits(frequency);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Note other = (Note) obj;
        return octave == other.octave && index == other.index
                && Float.floatToIntBits(frequency) == Float.floatToIntBits(other.frequency);
    }

    @Override
    public String toString() {
        // Always English names with sharps, e.g. "A4 (440.0 Hz)".
        return NamingConvention.ENGLISH_NAMING_CONVENTION.getNoteName(index, false) + octave + " (" + frequency + " Hz)";
    }

    /**
     * Names of the twelve notes of an octave, written with sharps or with flats.
     */
    public enum NamingConvention {
        ENGLISH_NAMING_CONVENTION(
                new String[]{"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"},
                new String[]{"C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"}),
        ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS(
                new String[]{"C", "C\u266F", "D", "D\u266F", "E", "F", "F\u266F", "G", "G\u266F", "A", "A\u266F", "B"},
                new String[]{"C", "D\u266D", "D", "E\u266D", "E", "F", "G\u266D", "G", "A\u266D", "A", "B\u266D", "B"});

        private final List<String> mSharpNames;
        private final List<String> mFlatNames;

        NamingConvention(String[] sharpNames, String[] flatNames) {
            // Wrapped as unmodifiable lists, so getNoteNameList hands out lists that callers
            // cannot change.
            mSharpNames = Collections.unmodifiableList(Arrays.asList(sharpNames));
            mFlatNames = Collections.unmodifiableList(Arrays.asList(flatNames));
        }

        public List<String> getNoteNameList(boolean flats) {
            return flats ? mFlatNames : mSharpNames;
        }

        /**
         * index is the note within the octave; other values are taken modulo 12.
         */
        public String getNoteName(int index, boolean flats) {
            // Adding 12 before the second modulo keeps negative indexes in range: -1 gives ((-1 %
            // 12) + 12) % 12 = 11, "B"; 13 gives 1, "C#" with sharps.
            return getNoteNameList(flats).get(((index % 12) + 12) % 12);
        }

        public String getNoteName(Note note, boolean flats) {
            return getNoteName(note.index, flats);
        }
    }
}
