/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models.effects;

/** A grace note before the main note, on the given fret. */
public class TGEffectGrace {
    private int fret;

    public int getFret() { return fret; }
    public void setFret(int fret) { this.fret = fret; }
}
