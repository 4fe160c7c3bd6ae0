package com.raldara.model.chords.fretboard;

import com.raldara.entity.Chord;
import com.raldara.entity.ChordVariation;

/**
 * Controller of the chords library: provides chords and plays their sounds.
 */
public interface IChordsLibraryController {
        // =================================================================================== //
        // ===================================== Constants =================================== //
        // =================================================================================== //

        /** Identifier for 'show notes' option in items array */
        public static final int                             SHOW_NOTES_ITEM                 = 0;

        /** Identifier for 'tunings' option in items array */
        public static final int                             TUNINGS_ITEM                    = 1;

        // =================================================================================== //
        // ====================================== Public methods ============================= //
        // =================================================================================== //

        /**
         * Api method for getting a <code>Chord</code>.
         *
         * @param chordId Id of a chord.
         * @param tuningId Id of a tuning to work with.
         * @return Instance of <code>Chord</code>.
         */
        public Chord getChord(int chordId, int tuningId);

        /**
         * Used to play chord on library screen. Play chord variation sound.
         * @param chordVariation Chord variation.
         */
        public void playChord(ChordVariation chordVariation);


        /**
         * Make a sound represent from model depending on user options.
         * @param instrumentId Instrument id.
         * @param chordVariation Chord variation for playing.
         *
         */
        public void playSound(int instrumentId, ChordVariation chordVariation);
    }
