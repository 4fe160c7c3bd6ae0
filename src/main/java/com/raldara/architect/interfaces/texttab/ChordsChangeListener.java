/*
 * Callback that receives the previous and the new chord lists when chords change.
 */
package com.raldara.architect.interfaces.texttab;

import com.raldara.entity.entities.Chord;

import java.util.List;

public interface ChordsChangeListener {
    void onChordsChanged(List<Chord> oldChords, List<Chord> newChords);
}
