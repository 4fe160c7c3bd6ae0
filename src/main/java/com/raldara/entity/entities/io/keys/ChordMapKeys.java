/*
 * Converts Chord objects to and from string-keyed HashMaps that hold a name and a list of raw
 * variation maps. Variation entries are handed to VariationMapKeys in both directions. The list
 * helpers apply the single-chord conversions element by element in index order, so a list written
 * by createRawListFromReadyList reads back in the same order through createReadyListFromRawList.
 */
package com.raldara.entity.entities.io.keys;

import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.Variation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChordMapKeys {

    private static final String KEY_CHORD_NAME = "chord_name";

    private static final String KEY_CHORD_VARS = "chord_vars";

    public static HashMap<String, Object> createHashMapFromChord(Chord of) {
        HashMap<String, Object> chordMap = new HashMap<String, Object>();

        chordMap.put(KEY_CHORD_NAME, of.getName());

        final List<Variation> variations = of.getVariations();
        final List<HashMap<String, Object>> rawVariations = VariationMapKeys.createRawListFromReadyList(variations);
        chordMap.put(KEY_CHORD_VARS, rawVariations);

        return chordMap;
    }

    /**
     * Reading expects the layout written above: the name entry must be a String and the variations
     * entry an ArrayList, otherwise the casts throw ClassCastException.
     */
    public static Chord createChordFromHashMap(HashMap<String, Object> of) {
        String name = (String) of.get(KEY_CHORD_NAME);

        final ArrayList<HashMap<String, Object>> rawVariations = (ArrayList<HashMap<String, Object>>) of.get(KEY_CHORD_VARS);
        final List<Variation> variations = VariationMapKeys.createReadyListFromRawList(rawVariations);

        return new Chord(name, variations);
    }

    /**
     * A null source gives an empty list rather than null, and the reverse helper below does the
     * same.
     */
    public static List<Chord> createReadyListFromRawList(ArrayList<HashMap<String, Object>> source) {
        List<Chord> resultList = new ArrayList<Chord>();
        if (source != null) {
            final int size = source.size();
            for (int i = 0; i < size; i++) {
                final HashMap<String, Object> chordMap = source.get(i);
                resultList.add(createChordFromHashMap(chordMap));
            }
        }
        return resultList;
    }

    public static ArrayList<HashMap<String, Object>> createRawListFromReadyList(List<Chord> source) {
        ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();

        if (source != null) {
            final int size = source.size();
            for (int i = 0; i < size; i++) {
                final Chord chord = source.get(i);
                resultList.add(createHashMapFromChord(chord));
            }
        }
        return resultList;
    }

}
