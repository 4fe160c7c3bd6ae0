/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song;

import org.herac.tuxguitar.song.models.TGSong;

/** Holds the song that the MIDI sequence parser reads. */
public class TGSongManager {
    private TGSong song;

    public TGSong getSong() {
        return song;
    }

    public void setSong(TGSong song) {
        this.song = song;
    }
}
