/*
 * Contract for the chord manager: listener registration, loading the server list, adding chords
 * for a given tuning and instrument, and deleting a stored row. Listeners get a bare
 * onChordsUpdate signal that carries no data.
 */
package com.raldara.manager.guitaristprogress;

import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.entities.Chord;

import java.util.List;

public interface IProgressChordsManager
{
    void addListener(ChordsCanPlayChangeListener listener);

    void removeListener(ChordsCanPlayChangeListener listener);

    void getServerChords();

    void addChords(List<Chord> chords, String tuning, String instrument);

    void deleteChord(CanPlayChordDbItem dbItem);

    //region Listener interfaces

    interface ChordsCanPlayChangeListener
    {
        void onChordsUpdate();
    }

    //endregion
}
