/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** Strum direction of a beat: 0 none, 1 up, -1 down. */
public class TGStroke {
    private int direction;

    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
}
