/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

import java.util.ArrayList;
import java.util.List;

/** A song: its title data, measure headers shared by all tracks, and the tracks. */
public class TGSong {
    private String name = "";
    private String artist = "";
    private final List<TGMeasureHeader> measureHeaders = new ArrayList<TGMeasureHeader>();
    private final List<TGTrack> tracks = new ArrayList<TGTrack>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }

    public int countMeasureHeaders() { return measureHeaders.size(); }
    public TGMeasureHeader getMeasureHeader(int index) { return measureHeaders.get(index); }
    public void addMeasureHeader(TGMeasureHeader header) { measureHeaders.add(header); }

    public int countTracks() { return tracks.size(); }
    public TGTrack getTrack(int index) { return tracks.get(index); }
    public void addTrack(TGTrack track) { tracks.add(track); }
}
