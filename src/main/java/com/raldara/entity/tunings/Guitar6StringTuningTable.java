/*
 * Lists the 6-string guitar tunings for the guitar tools. Each Tuning gets a string resource, a
 * flag and six notes, the lowest string first. Every note is made by n from an octave and a note
 * index, and n works out its frequency by equal temperament from A4 = 440 Hz.
 */
package com.raldara.entity.tunings;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tunings of a 6-string guitar offered by the guitar tools. Notes go from the lowest string
 * up; frequencies are those of A4 = 440 Hz.
 */
public class Guitar6StringTuningTable {

    // note indexes within the octave
    protected static final int C = 0, CS = 1, D = 2, DS = 3, E = 4, F = 5, FS = 6, G = 7, GS = 8, A = 9, AS = 10, B = 11;

    public List<Tuning> getTuningTable() {
        // A new list is built on each call, so a caller can change what it gets without affecting
        // other callers. The short table overrides this method rather than filtering the result.
        final List<Tuning> tunings = new ArrayList<>();
        tunings.add(new Tuning(R.string.tuningStandard, false, n(2, E), n(2, A), n(3, D), n(3, G), n(3, B), n(4, E)));
        tunings.add(new Tuning(R.string.tuningHalfStepDown, true, n(2, DS), n(2, GS), n(3, CS), n(3, FS), n(3, AS), n(4, DS)));
        tunings.add(new Tuning(R.string.tuningFullStepDown, false, n(2, D), n(2, G), n(3, C), n(3, F), n(3, A), n(4, D)));
        tunings.add(new Tuning(R.string.tuningDropD, false, n(2, D), n(2, A), n(3, D), n(3, G), n(3, B), n(4, E)));
        tunings.add(new Tuning(R.string.tuningDropCSharp, false, n(2, CS), n(2, GS), n(3, CS), n(3, FS), n(3, AS), n(4, DS)));
        tunings.add(new Tuning(R.string.tuningDropC, false, n(2, C), n(2, G), n(3, C), n(3, F), n(3, A), n(4, D)));
        tunings.add(new Tuning(R.string.tuningOpenD, false, n(2, D), n(2, A), n(3, D), n(3, FS), n(3, A), n(4, D)));
        tunings.add(new Tuning(R.string.tuningOpenE, false, n(2, E), n(2, B), n(3, E), n(3, GS), n(3, B), n(4, E)));
        tunings.add(new Tuning(R.string.tuningOpenG, false, n(2, D), n(2, G), n(3, D), n(3, G), n(3, B), n(4, D)));
        // In this tuning, the fifth string is set to octave 4 with CS, above the fourth string's A
        // in octave 3.
        tunings.add(new Tuning(R.string.tuningOpenA, false, n(2, E), n(2, A), n(3, E), n(3, A), n(4, CS), n(4, E)));
        tunings.add(new Tuning(R.string.tuningDADGAD, false, n(2, D), n(2, A), n(3, D), n(3, G), n(3, A), n(4, D)));
        return tunings;
    }

    /**
     * The note of the given octave and index, at A4 = 440 Hz.
     */
    protected static Note n(int octave, int index) {
        // Semitones between the note and A4, which has index 4 * 12 + A = 57. For example, n(2, E)
        // gives 28 - 57 = -29, so 440 * 2^(-29/12) is about 82.41 Hz. n(4, E) gives -5, which is
        // about 329.63 Hz.
        final int semitonesFromA4 = octave * 12 + index - (4 * 12 + A);
        return new Note(octave, index, (float) (440 * Math.pow(2, semitonesFromA4 / 12.0)));
    }
}
