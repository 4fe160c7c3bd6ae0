/*
 * Gives a shorter tuning list for the search filter by overriding getTuningTable. Its notes are
 * built with the n helper and note-index constants of the full table, so they carry the same A4 =
 * 440 Hz frequencies.
 */
package com.raldara.entity.tunings;

import com.raldara.entity.Tuning;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The most common 6-string guitar tunings, offered as the search filter.
 */
public class Guitar6StringTuningShortTable extends Guitar6StringTuningTable {

    @Override
    public List<Tuning> getTuningTable() {
        // A new list is built on each call, so changing the returned list does not affect later
        // calls. These five entries match their counterparts in the full table, note for note and
        // flag for flag.
        final List<Tuning> tunings = new ArrayList<>();
        tunings.add(new Tuning(R.string.tuningStandard, false, n(2, E), n(2, A), n(3, D), n(3, G), n(3, B), n(4, E)));
        tunings.add(new Tuning(R.string.tuningHalfStepDown, true, n(2, DS), n(2, GS), n(3, CS), n(3, FS), n(3, AS), n(4, DS)));
        tunings.add(new Tuning(R.string.tuningFullStepDown, false, n(2, D), n(2, G), n(3, C), n(3, F), n(3, A), n(4, D)));
        tunings.add(new Tuning(R.string.tuningDropD, false, n(2, D), n(2, A), n(3, D), n(3, G), n(3, B), n(4, E)));
        tunings.add(new Tuning(R.string.tuningOpenG, false, n(2, D), n(2, G), n(3, D), n(3, G), n(3, B), n(4, D)));
        return tunings;
    }
}
