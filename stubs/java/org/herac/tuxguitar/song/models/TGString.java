/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** A string and the MIDI note of its open sound. */
public class TGString {
    private int value;

    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
}
