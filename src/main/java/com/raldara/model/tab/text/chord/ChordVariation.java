package com.raldara.model.tab.text.chord;

import com.raldara.entity.Barre;

import java.util.ArrayList;
import java.util.List;

/**
 * One shape of a chord on a fretted instrument. Arrays hold one entry per string, from the lowest
 * string to the highest: the fret pressed (0 open, -1 not played), the finger (0 none) and the
 * full index of the note that sounds (octave * 12 + semitone from C, -1 not played).
 */
public class ChordVariation {

    /** Frets shown in a diagram, starting at {@link #fret}. */
    public static final int FRETS_IN_DIAGRAM = 5;

    public String name;

    /** True for a shape read from a pro tab's beat rather than from the chord library. */
    public boolean fromProTab;

    /** The first fret a diagram shows: 1 when the whole shape fits from the nut, else its lowest pressed fret. */
    public int fret;

    private final int[] frets;
    private final int[] fingers;
    private final List<Barre> barres;
    private final int[] noteFullIndexes;

    public ChordVariation(int[] fingers, int[] frets, List<Barre> barres, int[] noteFullIndexes, String name) {
        this.fingers = fingers;
        this.frets = frets;
        this.barres = barres != null ? barres : new ArrayList<Barre>();
        this.noteFullIndexes = noteFullIndexes;
        this.name = name;
        this.fret = firstShownFret(frets);
    }

    public int[] getFrets() {
        return frets;
    }

    public int[] getFingers() {
        return fingers;
    }

    public List<Barre> getBarres() {
        return barres;
    }

    public int[] getNoteFullIndexes() {
        return noteFullIndexes;
    }

    public int getStringsCount() {
        return frets.length;
    }

    static int firstShownFret(int[] frets) {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int f : frets) {
            if (f > 0) {
                min = Math.min(min, f);
                max = Math.max(max, f);
            }
        }
        return max <= FRETS_IN_DIAGRAM ? 1 : min;
    }
}
