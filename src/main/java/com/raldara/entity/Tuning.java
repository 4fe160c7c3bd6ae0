/*
 * Describes an instrument tuning as a fixed array of open-string notes, a name resource and a
 * sharps-or-flats choice for naming. Callers read strings by position, find a string by pitch, or
 * render the notes as a space-separated line of names; equality covers the name, the naming choice
 * and every note.
 */
package com.raldara.entity;

import android.content.Context;

import java.util.Arrays;

/**
 * The open-string notes of an instrument, from the lowest string up, with a name (a string
 * resource) and whether its note names are written with flats.
 */
public final class Tuning {

    private final int mNameResId;
    private final boolean mSupposeNoteNamesWithFlats;
    private final Note[] mNotes;

    public Tuning(int nameResId, boolean supposeNoteNamesWithFlats, Note... notes) {
        mNameResId = nameResId;
        mSupposeNoteNamesWithFlats = supposeNoteNamesWithFlats;
        // Cloning the varargs array keeps later changes to the caller's array out of this tuning.
        mNotes = notes.clone();
    }

    public int getNotesCount() {
        return mNotes.length;
    }

    public Note getNote(int position) {
        // Positions outside 0..getNotesCount() - 1 throw ArrayIndexOutOfBoundsException.
        return mNotes[position];
    }

    /**
     * Position of the string tuned to the given note (same fullIndex), or -1.
     */
    public int getNoteIndex(Note note) {
        for (int i = 0; i < mNotes.length; i++) {
            // Only fullIndex is compared, so frequency is ignored and the first matching string
            // wins.
            if (mNotes[i].fullIndex == note.fullIndex) {
                return i;
            }
        }
        return -1;
    }

    public String getName(Context context) {
        return context.getString(mNameResId);
    }

    /**
     * The note names from the lowest string up, e.g. "E A D G B E".
     */
    public String getNameByNotes(Note.NamingConvention namingConvention) {
        final StringBuilder sb = new StringBuilder();
        for (Note note : mNotes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Names carry no octave, so both E strings of a standard guitar tuning print as E.
            sb.append(namingConvention.getNoteName(note, mSupposeNoteNamesWithFlats));
        }
        return sb.toString();
    }

    public boolean isSupposeNoteNamesWithFlats() {
        return mSupposeNoteNamesWithFlats;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses; hashing notes by fullIndex stays
        // consistent with equals, since equal notes share octave and index.
        int result = 31 * mNameResId + (mSupposeNoteNamesWithFlats ? 1231 : 1237);
        for (Note note : mNotes) {
            result = 31 * result + note.fullIndex;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Tuning other = (Tuning) obj;
        return mNameResId == other.mNameResId && mSupposeNoteNamesWithFlats == other.mSupposeNoteNamesWithFlats
                && Arrays.equals(mNotes, other.mNotes);
    }

    @Override
    public String toString() {
        return getNameByNotes(Note.NamingConvention.ENGLISH_NAMING_CONVENTION);
    }
}
