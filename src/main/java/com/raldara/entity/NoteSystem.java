/*
 * Holds a fixed, read-only list of notes and extracts the notes that share one pitch class,
 * keeping the list's order.
 */
package com.raldara.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The notes of a temperament from C0 up, in order: a note's position in the list is its fullIndex.
 */
public final class NoteSystem {

    private final List<Note> mNotes;

    public NoteSystem(List<Note> notes) {
        // Copying first means later changes to the caller's list do not reach this system.
        mNotes = Collections.unmodifiableList(new ArrayList<>(notes));
    }

    public List<Note> getListNotes() {
        return mNotes;
    }

    /**
     * The notes with the given index within the octave (0 = C ... 11 = B), one per octave: the
     * position in the returned list is the octave.
     */
    public List<Note> cutNoteByIndex(int index) {
        final List<Note> result = new ArrayList<>();
        for (Note note : mNotes) {
            // An index outside 0..11 matches no note and yields an empty list.
            if (note.index == index) {
                result.add(note);
            }
        }
        return result;
    }
}
