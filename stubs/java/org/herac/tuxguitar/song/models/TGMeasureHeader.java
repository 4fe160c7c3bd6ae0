/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/**
 * What all tracks share in one measure: start tick, tempo, time signature, repeats (repeatClose is
 * the number of repeats, repeatAlternative a bit mask of the endings it belongs to) and marker.
 */
public class TGMeasureHeader {
    private long start = TGDuration.QUARTER_TIME;
    private TGTempo tempo = new TGTempo();
    private TGTimeSignature timeSignature = new TGTimeSignature();
    private boolean repeatOpen;
    private int repeatClose;
    private int repeatAlternative;
    private TGMarker marker;

    public long getStart() { return start; }
    public void setStart(long start) { this.start = start; }
    public TGTempo getTempo() { return tempo; }
    public void setTempo(TGTempo tempo) { this.tempo = tempo; }
    public TGTimeSignature getTimeSignature() { return timeSignature; }
    public void setTimeSignature(TGTimeSignature timeSignature) { this.timeSignature = timeSignature; }
    public boolean isRepeatOpen() { return repeatOpen; }
    public void setRepeatOpen(boolean repeatOpen) { this.repeatOpen = repeatOpen; }
    public int getRepeatClose() { return repeatClose; }
    public void setRepeatClose(int repeatClose) { this.repeatClose = repeatClose; }
    public int getRepeatAlternative() { return repeatAlternative; }
    public void setRepeatAlternative(int repeatAlternative) { this.repeatAlternative = repeatAlternative; }
    public TGMarker getMarker() { return marker; }
    public void setMarker(TGMarker marker) { this.marker = marker; }

    /** Length in ticks: numerator times the denominator's duration. */
    public long getLength() {
        return getTimeSignature().getNumerator() * getTimeSignature().getDenominator().getTime();
    }
}
