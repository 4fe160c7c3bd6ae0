/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

import java.util.ArrayList;
import java.util.List;

import org.herac.tuxguitar.song.TGFactory;

/** A track: its strings (numbered from 1), capo offset, channel, measures, solo and mute. */
public class TGTrack {
    private String name = "";
    private int offset;
    private boolean solo;
    private boolean mute;
    private TGChannel channel;
    private final List<TGString> strings = new ArrayList<TGString>();
    private final List<TGMeasure> measures = new ArrayList<TGMeasure>();

    public TGTrack(TGFactory factory) {
        this.channel = factory.newChannel();
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public boolean isSolo() { return solo; }
    public void setSolo(boolean solo) { this.solo = solo; }
    public boolean isMute() { return mute; }
    public void setMute(boolean mute) { this.mute = mute; }
    public TGChannel getChannel() { return channel; }

    public List<TGString> getStrings() { return strings; }
    public int stringCount() { return getStrings().size(); }

    /** number counts from 1, the highest string first. */
    public TGString getString(int number) { return getStrings().get(number - 1); }

    public int countMeasures() { return measures.size(); }
    public TGMeasure getMeasure(int index) { return measures.get(index); }
    public void addMeasure(TGMeasure measure) { measures.add(measure); }
}
