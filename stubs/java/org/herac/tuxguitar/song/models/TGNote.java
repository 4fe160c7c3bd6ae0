/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** A note: fret (value), string number (from 1), velocity, tie and effects. */
public class TGNote {
    private int value;
    private int string = 1;
    private int velocity = 95;
    private boolean tiedNote;
    private TGNoteEffect effect = new TGNoteEffect();

    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    public int getString() { return string; }
    public void setString(int string) { this.string = string; }
    public int getVelocity() { return velocity; }
    public void setVelocity(int velocity) { this.velocity = velocity; }
    public boolean isTiedNote() { return tiedNote; }
    public void setTiedNote(boolean tiedNote) { this.tiedNote = tiedNote; }
    public TGNoteEffect getEffect() { return effect; }
    public void setEffect(TGNoteEffect effect) { this.effect = effect; }
}
