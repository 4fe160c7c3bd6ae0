package com.raldara.model.tab.text.chord;

import com.raldara.entity.Barre;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.Variation;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the chord shapes a text tab receives (text per string) into drawable and playable
 * variations. A Variation's txt holds each string's fret from the lowest string ("x" or "-1" for a
 * string not played, "0" for open), app the finger on it ("0" or "" for none).
 */
public final class ChordConverter {

    /** Full note indexes of the open strings of standard guitar tuning, E2 A2 D3 G3 B3 E4. */
    private static final int[] GUITAR_OPEN_NOTES = {28, 33, 38, 43, 47, 52};

    /** Full note indexes of the open strings of standard ukulele tuning, G4 C4 E4 A4. */
    private static final int[] UKULELE_OPEN_NOTES = {55, 48, 52, 57};

    private ChordConverter() {
    }

    public static List<List<ChordVariation>> convertChords(List<Chord> chords) {
        List<List<ChordVariation>> result = new ArrayList<>();
        for (Chord chord : chords) {
            result.add(convertChord(chord));
        }
        return result;
    }

    public static List<ChordVariation> convertChord(Chord chord) {
        List<ChordVariation> result = new ArrayList<>();
        if (chord == null || chord.getVariations() == null) {
            return result;
        }
        for (Variation variation : chord.getVariations()) {
            ChordVariation converted = convertVariation(chord.getName(), variation);
            if (converted != null) {
                result.add(converted);
            }
        }
        return result;
    }

    static ChordVariation convertVariation(String name, Variation variation) {
        String[] txt = variation.getTxt();
        if (txt == null || txt.length == 0) {
            return null;
        }
        String[] app = variation.getApp();
        int n = txt.length;
        int[] frets = new int[n];
        int[] fingers = new int[n];
        int[] notes = new int[n];
        int[] open = n == UKULELE_OPEN_NOTES.length ? UKULELE_OPEN_NOTES : GUITAR_OPEN_NOTES;
        for (int i = 0; i < n; i++) {
            frets[i] = parse(txt[i], -1);
            fingers[i] = app != null && i < app.length ? Math.max(0, parse(app[i], 0)) : 0;
            notes[i] = frets[i] < 0 || i >= open.length ? -1 : open[i] + frets[i];
        }
        return new ChordVariation(fingers, frets, findBarres(frets, fingers), notes, name);
    }

    /**
     * A finger that presses two or more strings at the same fret lies across them as a barre.
     */
    static List<Barre> findBarres(int[] frets, int[] fingers) {
        List<Barre> barres = new ArrayList<>();
        for (int finger = 1; finger <= 4; finger++) {
            int first = -1;
            int last = -1;
            int fret = -1;
            for (int i = 0; i < fingers.length; i++) {
                if (fingers[i] == finger && frets[i] > 0) {
                    if (first < 0) {
                        first = i;
                        fret = frets[i];
                    }
                    if (frets[i] == fret) {
                        last = i;
                    }
                }
            }
            if (first >= 0 && last > first) {
                barres.add(new Barre(fret, first, last, finger));
            }
        }
        return barres;
    }

    private static int parse(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
