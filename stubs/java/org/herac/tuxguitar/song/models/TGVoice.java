/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

import java.util.ArrayList;
import java.util.List;

/** One voice of a beat: a duration and its notes; empty when the voice is not used at all. */
public class TGVoice {
    private TGDuration duration = new TGDuration();
    private final List<TGNote> notes = new ArrayList<TGNote>();
    private boolean empty = true;

    public TGDuration getDuration() { return duration; }
    public void setDuration(TGDuration duration) { this.duration = duration; }
    public boolean isEmpty() { return empty; }
    public void setEmpty(boolean empty) { this.empty = empty; }
    public boolean isRestVoice() { return notes.isEmpty(); }
    public int countNotes() { return notes.size(); }
    public TGNote getNote(int index) { return notes.get(index); }

    /**
     * TuxGuitar's addNote also sets the note's voice to this one; this stub does not.
     */
    public void addNote(TGNote note) {
        notes.add(note);
        empty = false;
    }
}
