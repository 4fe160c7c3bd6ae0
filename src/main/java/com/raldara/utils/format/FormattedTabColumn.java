/*
 * Holds one vertical slice of a text tab: header lines and content lines cut to the same character
 * range, and either array may be null. merge glues two adjacent slices together line by line after
 * checking that their arrays match in nullness and count. equals, hashCode and toString all work
 * on the array contents.
 */
package com.raldara.utils.format;

import java.util.Arrays;

public final class FormattedTabColumn {
    public String[] headers;
    public String[] texts;

    public FormattedTabColumn(String[] headers, String[] texts) {
        this.headers = headers;
        this.texts = texts;
    }

    /**
     * Gives the character width of the first string, not the number of strings; a null or empty
     * array or a null first entry counts as 0.
     */
    private static int getArrayLength(String[] strArray) {
        if (strArray == null || strArray.length <= 0 || strArray[0] == null) {
            return 0;
        } else {
            return strArray[0].length();
        }
    }

    /**
     * Example: lhs headers ["ab"] and texts ["cd","ef"] with rhs headers ["-"] and texts ["g","h"]
     * yields headers ["ab-"] and texts ["cdg","efh"].
     */
    public static FormattedTabColumn merge(FormattedTabColumn lhs, FormattedTabColumn rhs) {
        checkBothArrayNullOrHaveSameLength(lhs.headers, rhs.headers);
        checkBothArrayNullOrHaveSameLength(lhs.texts, rhs.texts);
        StringBuilder recycle = new StringBuilder();
        String[] headers = null;
        if (lhs.headers != null) {
            headers = mergeStringArrays(recycle, lhs.headers, rhs.headers);
        }
        String[] texts = null;
        if (lhs.texts != null) {
            texts = mergeStringArrays(recycle, lhs.texts, rhs.texts);
        }
        return new FormattedTabColumn(headers, texts);
    }

    /**
     * Throws IllegalArgumentException unless both arrays are null or both hold the same number of
     * entries; once the first check passes, a non-null lhs means rhs is non-null too.
     */
    private static void checkBothArrayNullOrHaveSameLength(String[] lhs, String[] rhs) {
        boolean error = (lhs == null && rhs != null) || (lhs != null && rhs == null);
        if (error) {
            throw new IllegalArgumentException("Both or none of arrays should be null");
        }
        if (lhs != null) {
            if (lhs.length != rhs.length) {
                throw new IllegalArgumentException("Both arrays should have equal length");
            }
        }
    }

    private static String[] mergeStringArrays(StringBuilder recycle, String[] lhs, String[] rhs) {
        int length = lhs.length;
        String[] strings = new String[length];
        for (int i = 0; i < length; i++) {
            strings[i] = mergeStrings(recycle, lhs[i], rhs[i]);
        }
        return strings;
    }

    private static String mergeStrings(StringBuilder recycle, String lhs, String rhs) {
        // The shared builder still holds the previous line's result, so it is emptied first. A
        // null pair stays null, while a single null side adds nothing, e.g. "ab" and null gives
        // "ab".
        recycle.delete(0, recycle.length());
        String result = null;
        if (lhs != null || rhs != null) {
            if (lhs != null) {
                recycle.append(lhs);
            }
            if (rhs != null) {
                recycle.append(rhs);
            }
            result = recycle.toString();
        }
        return result;
    }

    /**
     * Width in characters, taken from the first header and first text line; for headers ["ab"] and
     * texts null this is 2.
     */
    public int getLength() {
        return Math.max(getArrayLength(headers), getArrayLength(texts));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(headers);
        result = prime * result + Arrays.hashCode(texts);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        } else {
            FormattedTabColumn other = (FormattedTabColumn) obj;
            result = Arrays.equals(headers, other.headers);
            if (result && Arrays.equals(texts, other.texts)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [headers=" + Arrays.toString(headers) + ", " + "strings="
                + Arrays.toString(texts) + "]";
    }
}
