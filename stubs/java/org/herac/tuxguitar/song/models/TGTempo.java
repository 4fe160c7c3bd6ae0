/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** Tempo in quarter notes per minute. */
public class TGTempo {
    private int value = 120;

    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
}
