/*
 * Converts between a SparseBooleanArray of flags at keys 0 to size-1 and a string of '1' and '0'
 * characters, one character per key, so a set of selections can be kept as text and rebuilt later.
 */
package com.raldara.model.search.advanced;

import android.util.SparseBooleanArray;

public final class AdvancedParamsConverter {

    public static final String sparseBooleanArrayToString(int size, SparseBooleanArray booleanArray) {
        StringBuilder string_builder = new StringBuilder();
        for(int index = 0; index < size; index++) {
            // A key that was never put reads as false and is written as 0, so for size 3 with only
            // key 1 true the result is "010".
            string_builder.append((booleanArray.get(index)) ? 1 : 0);
        }
        return string_builder.toString();
    }

    public static final SparseBooleanArray stringToSparseBooleanArray(int size, String string_value) {
        int string_length = string_value.length();
        // Reading stops at the shorter of size and string length, so keys past the end of the
        // string are not put at all.
        int new_size = Math.min(size, string_length);

        SparseBooleanArray new_boolean_array = new SparseBooleanArray();
        for(int index = 0; index < new_size; index++) {
            boolean item_value = false;
            try {
                String char_str = String.valueOf(string_value.charAt(index));
                int int_value = Integer.valueOf(char_str).intValue();
                item_value = (int_value == 1);
            }
            catch (Exception ex) { }
            new_boolean_array.put(index, item_value);
        }

        return new_boolean_array;
    }
}
