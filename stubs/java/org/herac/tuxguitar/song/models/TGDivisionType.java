/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** A tuplet: enters notes in the time of times (3 in 2 for a triplet); 1 in 1 is plain. */
public class TGDivisionType {
    private int enters = 1;
    private int times = 1;

    public int getEnters() { return enters; }
    public void setEnters(int enters) { this.enters = enters; }
    public int getTimes() { return times; }
    public void setTimes(int times) { this.times = times; }
}
