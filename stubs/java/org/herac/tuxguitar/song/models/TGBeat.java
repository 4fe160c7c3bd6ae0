/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** A beat: its start tick, two voices, and optional text, chord and stroke. */
public class TGBeat {
    public static final int MAX_VOICES = 2;

    private long start = TGDuration.QUARTER_TIME;
    private final TGVoice[] voices = new TGVoice[MAX_VOICES];
    private TGText text;
    private TGChord chord;
    private TGStroke stroke;

    public TGBeat() {
        for (int i = 0; i < MAX_VOICES; i++) {
            voices[i] = new TGVoice();
        }
    }

    public long getStart() { return start; }
    public void setStart(long start) { this.start = start; }
    public TGVoice getVoice(int index) { return voices[index]; }
    public int countVoices() { return voices.length; }
    public TGText getText() { return text; }
    public void setText(TGText text) { this.text = text; }
    public TGChord getChord() { return chord; }
    public void setChord(TGChord chord) { this.chord = chord; }
    public TGStroke getStroke() { return stroke; }
    public void setStroke(TGStroke stroke) { this.stroke = stroke; }

    /** True when no voice holds a note. */
    public boolean isRestBeat() {
        for (TGVoice voice : voices) {
            if (!voice.isEmpty() && !voice.isRestVoice()) {
                return false;
            }
        }
        return true;
    }
}
