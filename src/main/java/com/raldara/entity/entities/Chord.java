package com.raldara.entity.entities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A chord of a text tab with its shapes. Applicature JSON, as the server sends it for a tab or
 * for /tab/applicature: [{"chord": "Am", "variations": [{"txt": [one entry a string],
 * "app": [finger per string], "fret": "1"}]}].
 */
public class Chord implements Cloneable {
    private static final String[] SHARPS = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static final String[] FLATS = {"C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"};

    private final String mName;
    private final List<Variation> mVariations;

    public Chord(String name) {
        this(name, new ArrayList<Variation>());
    }

    public Chord(String name, List<Variation> variations) {
        mName = name;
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
        try {
            JSONArray array = new JSONArray(applicatureJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject chordJson = array.getJSONObject(i);
                List<Variation> variations = new ArrayList<>();
                JSONArray vars = chordJson.optJSONArray("variations");
                for (int j = 0; vars != null && j < vars.length(); j++) {
                    JSONObject var = vars.getJSONObject(j);
                    variations.add(new Variation(toStrings(var.optJSONArray("txt")), toStrings(var.optJSONArray("app")),
                            var.optString("fret", "0")));
                }
                result.add(new Chord(chordJson.getString("chord"), variations));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String[] toStrings(JSONArray array) {
        String[] result = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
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
        if (slash > 0) {
            return transposeChord(name.substring(0, slash), transpose) + "/" + transposeChord(name.substring(slash + 1), transpose);
        }
        int rootLength = name.length() > 1 && (name.charAt(1) == '#' || name.charAt(1) == 'b') ? 2 : 1;
        String root = name.substring(0, rootLength);
        int index = indexOf(SHARPS, root);
        if (index < 0) {
            index = indexOf(FLATS, root);
        }
        if (index < 0) {
            return name;
        }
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
