/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models.effects;

/** A harmonic of the given type (1 natural, 2 artificial, 3 tapped, 4 pinch, 5 semi). */
public class TGEffectHarmonic {
    private int type;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
