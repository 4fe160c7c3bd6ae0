/*
 * Builds the note table for twelve-tone equal temperament. Every note from octave 0 to
 * OCTAVES_COUNT - 1 is placed a whole number of semitones from the base note. Its frequency is the
 * base note's frequency times 2 raised to the semitone distance over 12.
 */
package com.raldara.entity.temperament;

import com.raldara.entity.Note;
import com.raldara.entity.NoteSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Twelve-tone equal temperament: each semitone is a frequency ratio of 2^(1/12), counted from the
 * base note (the orchestra pitch, e.g. A4 = 440 Hz).
 */
public final class EqualTemperament12 extends Temperament {

    @Override
    public NoteSystem generateNoteSystem(Note baseNote) {
        // The list is filled octave by octave and index by index, so the note at octave o and
        // index i sits at position o * 12 + i.
        final List<Note> notes = new ArrayList<>(OCTAVES_COUNT * 12);
        for (int octave = 0; octave < OCTAVES_COUNT; octave++) {
            for (int index = 0; index < 12; index++) {
                // The signed semitone distance from the base note. For example, with a base note
                // whose fullIndex is 57 at 440 Hz, octave 4 index 0 gives 48 - 57 = -9, and 440 *
                // 2^(-9/12) is about 261.63 Hz.
                final int semitones = octave * 12 + index - baseNote.fullIndex;
                final float frequency = (float) (baseNote.frequency * Math.pow(2, semitones / 12.0));
                notes.add(new Note(octave, index, frequency));
            }
        }
        return new NoteSystem(notes);
    }
}
