/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

import java.util.ArrayList;
import java.util.List;

/** One track's measure: its header and beats. */
public class TGMeasure {
    private final TGMeasureHeader header;
    private final List<TGBeat> beats = new ArrayList<TGBeat>();

    public TGMeasure(TGMeasureHeader header) {
        this.header = header;
    }

    public TGMeasureHeader getHeader() { return header; }
    public TGTempo getTempo() { return header.getTempo(); }
    public TGTimeSignature getTimeSignature() { return header.getTimeSignature(); }
    public boolean isRepeatOpen() { return header.isRepeatOpen(); }
    public int getRepeatClose() { return header.getRepeatClose(); }
    public TGMarker getMarker() { return header.getMarker(); }
    public long getStart() { return header.getStart(); }
    public long getLength() { return header.getLength(); }

    public int countBeats() { return beats.size(); }
    public TGBeat getBeat(int index) { return beats.get(index); }
    public void addBeat(TGBeat beat) { beats.add(beat); }
}
