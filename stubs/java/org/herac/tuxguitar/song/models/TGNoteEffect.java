/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

import org.herac.tuxguitar.song.models.effects.TGEffectBend;
import org.herac.tuxguitar.song.models.effects.TGEffectGrace;
import org.herac.tuxguitar.song.models.effects.TGEffectHarmonic;
import org.herac.tuxguitar.song.models.effects.TGEffectTremoloBar;

/** The effects on one note; the ones with data are set when present. */
public class TGNoteEffect {
    private TGEffectBend bend;
    private TGEffectTremoloBar tremoloBar;
    private TGEffectGrace grace;
    private TGEffectHarmonic harmonic;
    private boolean deadNote;
    private boolean ghostNote;
    private boolean hammer;
    private boolean slide;
    private boolean palmMute;
    private boolean tapping;
    private boolean popping;
    private boolean slapping;
    /**
     * Trill and tremolo picking are plain flags in this stub, where TuxGuitar keeps data objects
     * for them and tests those for null.
     */
    private boolean trill;
    private boolean vibrato;
    private boolean accentuatedNote;
    private boolean heavyAccentuatedNote;
    private boolean fadeIn;
    private boolean tremoloPicking;

    public TGEffectBend getBend() { return bend; }
    public void setBend(TGEffectBend bend) { this.bend = bend; }
    public boolean isBend() { return bend != null; }
    public TGEffectTremoloBar getTremoloBar() { return tremoloBar; }
    public void setTremoloBar(TGEffectTremoloBar tremoloBar) { this.tremoloBar = tremoloBar; }
    public boolean isTremoloBar() { return tremoloBar != null; }
    public TGEffectGrace getGrace() { return grace; }
    public void setGrace(TGEffectGrace grace) { this.grace = grace; }
    public boolean isGrace() { return grace != null; }
    public TGEffectHarmonic getHarmonic() { return harmonic; }
    public void setHarmonic(TGEffectHarmonic harmonic) { this.harmonic = harmonic; }
    public boolean isHarmonic() { return harmonic != null; }
    public boolean isDeadNote() { return deadNote; }
    /**
     * These setters only store the value, while TuxGuitar's setters also clear effects that cannot
     * go together, such as a dead note clearing bend, slide and hammer.
     */
    public void setDeadNote(boolean deadNote) { this.deadNote = deadNote; }
    public boolean isGhostNote() { return ghostNote; }
    public void setGhostNote(boolean ghostNote) { this.ghostNote = ghostNote; }
    public boolean isHammer() { return hammer; }
    public void setHammer(boolean hammer) { this.hammer = hammer; }
    public boolean isSlide() { return slide; }
    public void setSlide(boolean slide) { this.slide = slide; }
    public boolean isPalmMute() { return palmMute; }
    public void setPalmMute(boolean palmMute) { this.palmMute = palmMute; }
    public boolean isTapping() { return tapping; }
    public void setTapping(boolean tapping) { this.tapping = tapping; }
    public boolean isPopping() { return popping; }
    public void setPopping(boolean popping) { this.popping = popping; }
    public boolean isSlapping() { return slapping; }
    public void setSlapping(boolean slapping) { this.slapping = slapping; }
    public boolean isTrill() { return trill; }
    public void setTrill(boolean trill) { this.trill = trill; }
    public boolean isVibrato() { return vibrato; }
    public void setVibrato(boolean vibrato) { this.vibrato = vibrato; }
    public boolean isAccentuatedNote() { return accentuatedNote; }
    public void setAccentuatedNote(boolean accentuatedNote) { this.accentuatedNote = accentuatedNote; }
    public boolean isHeavyAccentuatedNote() { return heavyAccentuatedNote; }
    public void setHeavyAccentuatedNote(boolean heavyAccentuatedNote) { this.heavyAccentuatedNote = heavyAccentuatedNote; }
    public boolean isFadeIn() { return fadeIn; }
    public void setFadeIn(boolean fadeIn) { this.fadeIn = fadeIn; }
    public boolean isTremoloPicking() { return tremoloPicking; }
    public void setTremoloPicking(boolean tremoloPicking) { this.tremoloPicking = tremoloPicking; }
}
