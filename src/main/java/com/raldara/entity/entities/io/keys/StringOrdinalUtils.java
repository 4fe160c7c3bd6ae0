/*
 * Translates text labels for tab type, part and difficulty into TabDescriptor enum ordinals, and
 * ordinals back into enum constants. The string-to-enum methods chain the two steps: a label is
 * first matched to an ordinal, then the ordinal is looked up in the enum's values() array. A
 * negative ordinal means no match and produces null.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.TabDescriptor;

import java.util.Locale;

public class StringOrdinalUtils {

    /**
     * Matching lowercases with Locale.US, so case folding does not depend on the device locale,
     * and compares whole strings. For example, "Tab Pro" and "pro" both give TAB_PRO, while an
     * unlisted label such as "video" gives -1. The string must not be null.
     */
    public static int stringTypeToEnumOrdinal(final String strType) {
        int result = -1;
        if (strType.toLowerCase(Locale.US).equals("chords")) {
            result = TabDescriptor.TabType.CHORDS.ordinal();
        }
        else if (strType.toLowerCase(Locale.US).equals("tab")) {
            result = TabDescriptor.TabType.TAB.ordinal();
        }
        else if (strType.toLowerCase(Locale.US).equals("tab pro")) {
            result = TabDescriptor.TabType.TAB_PRO.ordinal();
        }
        else if (strType.toLowerCase(Locale.US).equals("pro")) {
            result = TabDescriptor.TabType.TAB_PRO.ordinal();
        }
        else if (strType.toLowerCase(Locale.US).equals("bass")) {
            result = TabDescriptor.TabType.BASS_TAB.ordinal();
        }
        else if (strType.toLowerCase(Locale.US).equals("drums")) {
            result = TabDescriptor.TabType.DRUM_TAB.ordinal();
        }
        else if (strType.toLowerCase(Locale.US).equals("ukulele chords")) {
            result = TabDescriptor.TabType.UKULELE_CHORDS.ordinal();
        }
        return result;
    }

    /**
     * Unlike the other two matchers, this one has no miss value. Any label other than intro, solo
     * or album, including an empty string, maps to WHOLE_SONG, so stringPartToEnumType never
     * returns null for a non-null label.
     */
    public static int stringPartTypeToEnumOrdinal(final String strPartType) {
        int result;

        if (strPartType.toLowerCase(Locale.US).equals("intro")) {
            result = TabDescriptor.Part.INTRO.ordinal();
        }
        else if (strPartType.toLowerCase(Locale.US).equals("solo")) {
            result = TabDescriptor.Part.SOLO.ordinal();
        }
        else if (strPartType.toLowerCase(Locale.US).equals("album")) {
            result = TabDescriptor.Part.ALBUM.ordinal();
        }
        else {
            result = TabDescriptor.Part.WHOLE_SONG.ordinal();
        }

        return result;
    }

    /**
     * Only the words novice, intermediate and advance match, in any letter case; anything else
     * gives -1.
     */
    public static int stringDifficultyTypeToEnumOrdinal(final String strDiff) {
        int result = -1;
        if (strDiff.toLowerCase(Locale.US).equals("novice")) {
            result = TabDescriptor.Difficulty.NOVICE.ordinal();
        }
        else if (strDiff.toLowerCase(Locale.US).equals("intermediate")) {
            result = TabDescriptor.Difficulty.INTERMEDIATE.ordinal();
        }
        else if (strDiff.toLowerCase(Locale.US).equals("advance")) {
            result = TabDescriptor.Difficulty.ADVANCE.ordinal();
        }
        return result;
    }

    /**
     * A null or negative ordinal gives null. A non-negative ordinal must be below the number of
     * TabType constants, since it indexes values() directly. Ordinals follow the enum declaration
     * order, so reordering the constants changes what stored numbers decode to.
     */
    public static TabDescriptor.TabType typeFromOrdinalOrNull(final Integer typeOrdinal) {
        TabDescriptor.TabType result = null;
        if (typeOrdinal != null && typeOrdinal >= 0) {
            result = TabDescriptor.TabType.values()[typeOrdinal];
        }
        return result;
    }

    public static TabDescriptor.TabType stringTypeToEnumType(final String strType) {
        return typeFromOrdinalOrNull(stringTypeToEnumOrdinal(strType));
    }

    public static TabDescriptor.Part partFromOrdinalOrNull(final Integer partOrdinal) {
        TabDescriptor.Part result = null;
        if (partOrdinal != null && partOrdinal >= 0) {
            result = TabDescriptor.Part.values()[partOrdinal];
        }
        return result;
    }

    public static TabDescriptor.Part stringPartToEnumType(String strPart) {
        return partFromOrdinalOrNull(stringPartTypeToEnumOrdinal(strPart));
    }

    public static TabDescriptor.Difficulty difficultyFromOrdinalOrNull(final Integer difficultyOrdinal) {
        TabDescriptor.Difficulty result = null;
        if (difficultyOrdinal != null && difficultyOrdinal >= 0) {
            result = TabDescriptor.Difficulty.values()[difficultyOrdinal];
        }
        return result;
    }

    public static TabDescriptor.Difficulty stringDifficultyToEnumType(String difficulty) {
        return difficultyFromOrdinalOrNull(stringDifficultyTypeToEnumOrdinal(difficulty));
    }

}
