/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** A note value (1 whole, 2 half, 4 quarter...), dots and tuplet division; time in ticks. */
public class TGDuration {
    /** Ticks of a quarter note. */
    public static final long QUARTER_TIME = 960;

    private int value = 4;
    private boolean dotted;
    private boolean doubleDotted;
    private TGDivisionType division = new TGDivisionType();

    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public boolean isDotted() { return dotted; }
    public void setDotted(boolean dotted) { this.dotted = dotted; }
    public boolean isDoubleDotted() { return doubleDotted; }
    public void setDoubleDotted(boolean doubleDotted) { this.doubleDotted = doubleDotted; }
    public TGDivisionType getDivision() { return division; }
    public void setDivision(TGDivisionType division) { this.division = division; }

    public long getTime() {
        long time = QUARTER_TIME * 4 / getValue();
        if (isDotted()) {
            time += time / 2;
        } else if (isDoubleDotted()) {
            time += time / 4 * 3;
        }
        return time * getDivision().getTimes() / getDivision().getEnters();
    }
}
