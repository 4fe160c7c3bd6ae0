/*
 * Defines a tuning system as something that turns one base note into a complete NoteSystem.
 * Subclasses choose how frequencies are spread over OCTAVES_COUNT octaves. EQUAL_12 is the only
 * listed type.
 */
package com.raldara.entity.temperament;

import com.raldara.entity.Note;
import com.raldara.entity.NoteSystem;

/**
 * A tuning system: builds the frequencies of all notes from one base note.
 */
public abstract class Temperament {

    public enum TemperamentTypes {
        EQUAL_12
    }

    /** Octaves 0..8 (C0 to B8) are generated. */
    public static final int OCTAVES_COUNT = 9;

    /**
     * Subclasses build every note of every octave from this one note, so the base note fixes all
     * the other pitches.
     */
    public abstract NoteSystem generateNoteSystem(Note baseNote);
}
