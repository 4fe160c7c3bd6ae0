/*
 * Holds a chord name with its list of shapes, and reads the server's applicature JSON into chords
 * by grouping shapes under their names. Each Variation gets its frets and fingers as one text per
 * string, split by perString, plus the base fret as text. transposeChord moves names by semitones
 * using the two note tables.
 */
package com.raldara.entity.entities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A chord of a text tab with its shapes. Applicature JSON, as the server sends it for a tab or
 * for /tab/applicature: one entry a shape, [{"chord": "Am", "frets": "x02210", "fingers":
 * "002310", "fret": 1}], from the lowest string; frets and fingers give one character a string,
 * or are separated by spaces or commas when a fret has two digits. Shapes of one name make one
 * chord, in the order they come.
 */
public class Chord implements Cloneable {
    /**
     * SHARPS and FLATS share indexes, with C at 0, so a sharp or a flat root maps to the same
     * number; transposed names are always written from SHARPS.
     */
    private static final String[] SHARPS = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static final String[] FLATS = {"C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"};

    private final String mName;
    private final List<Variation> mVariations;

    public Chord(String name) {
        this(name, new ArrayList<Variation>());
    }

    public Chord(String name, List<Variation> variations) {
        mName = name;
        // A null list becomes an empty one, so getVariations never returns null; a given list is
        // kept, not copied.
        mVariations = variations != null ? variations : new ArrayList<Variation>();
    }

    public String getName() {
        return mName;
    }

    public List<Variation> getVariations() {
        return mVariations;
    }

    @Override
    public Chord clone() {
        // Each variation is cloned, so changing the copy's shapes leaves this chord untouched.
        List<Variation> variations = new ArrayList<>();
        for (Variation variation : mVariations) {
            variations.add(variation.clone());
        }
        return new Chord(mName, variations);
    }

    /**
     * Chords of an applicature text; empty when the text is empty or cannot be read.
     */
    public static List<Chord> createFromStringJsonArray(String applicatureJson) {
        List<Chord> result = new ArrayList<>();
        if (applicatureJson == null || applicatureJson.isEmpty()) {
            return result;
        }
        // The LinkedHashMap keeps chords in the order their names first appear, and shapes of a
        // repeated name join its list: Am, C, Am gives Am with two shapes, then C.
        Map<String, List<Variation>> byName = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(applicatureJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject shape = array.getJSONObject(i);
                String name = shape.getString("chord");
                List<Variation> variations = byName.get(name);
                if (variations == null) {
                    variations = new ArrayList<>();
                    byName.put(name, variations);
                }
                // A missing frets or fingers key reads as empty text, and so as an empty array; a
                // missing fret reads as "0".
                variations.add(new Variation(perString(shape.optString("frets")), perString(shape.optString("fingers")),
                        shape.optString("fret", "0")));
            }
        } catch (JSONException e) {
            // The loop stops at the bad entry, but chords grouped before it are still returned
            // below.
            e.printStackTrace();
        }
        for (Map.Entry<String, List<Variation>> entry : byName.entrySet()) {
            result.add(new Chord(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * "x02210" gives x,0,2,2,1,0, one character each; "x 10 12 12 10 x" or "x,10,12" is trimmed
     * and split on runs of spaces and commas.
     */
    private static String[] perString(String text) {
        if (text.contains(" ") || text.contains(",")) {
            return text.trim().split("[ ,]+");
        }
        String[] result = new String[text.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(text.charAt(i));
        }
        return result;
    }

    /**
     * The chord name moved by a number of semitones, the bass of a slash chord too: "Am" by 2 is
     * "Bm", "C/G" by 1 is "C#/G#". A name that starts with no note stays as it is.
     */
    public static String transposeChord(String name, int transpose) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        int slash = name.indexOf('/');
        // Requiring slash > 0 keeps a name that starts with '/' whole; both halves follow the same
        // rules.
        if (slash > 0) {
            return transposeChord(name.substring(0, slash), transpose) + "/" + transposeChord(name.substring(slash + 1), transpose);
        }
        // The root is the letter plus a following '#' or 'b': "Bbm" gives "Bb", and "Am7" gives
        // "A".
        int rootLength = name.length() > 1 && (name.charAt(1) == '#' || name.charAt(1) == 'b') ? 2 : 1;
        String root = name.substring(0, rootLength);
        // Sharp names are tried first, then flats; a root in neither, such as "H" or "Cb", leaves
        // the name unchanged.
        int index = indexOf(SHARPS, root);
        if (index < 0) {
            index = indexOf(FLATS, root);
        }
        if (index < 0) {
            return name;
        }
        // Adding 12 after the first modulo keeps negative shifts in 0..11: "A" (9) by -10 gives
        // -1, then 11, which is "B".
        int moved = ((index + transpose) % 12 + 12) % 12;
        return SHARPS[moved] + name.substring(rootLength);
    }

    private static int indexOf(String[] notes, String note) {
        for (int i = 0; i < notes.length; i++) {
            if (notes[i].equals(note)) {
                return i;
            }
        }
        return -1;
    }
}
