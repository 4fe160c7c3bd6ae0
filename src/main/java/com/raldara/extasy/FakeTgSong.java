/*
 * Adapts a ScoreHolder to TuxGuitar's TGSong by building one TGTrack per part and overriding the
 * track count and lookup to read that list. Each track and its channel are anonymous subclasses
 * that read and write the part's fields directly, so solo, mute and volume changes made through
 * the song land in the shared ScoreHolder.
 */
package com.raldara.extasy;

import com.raldara.extasy.data.ScoreHolder;

import java.util.ArrayList;
import java.util.List;

import org.herac.tuxguitar.song.TGFactory;
import org.herac.tuxguitar.song.models.TGChannel;
import org.herac.tuxguitar.song.models.TGSong;
import org.herac.tuxguitar.song.models.TGString;
import org.herac.tuxguitar.song.models.TGTrack;

public class FakeTgSong extends TGSong {
    private List<TGTrack> tracks = new ArrayList<TGTrack>();


    public FakeTgSong(ScoreHolder scoreHolder) {
        super();
        tracks = new ArrayList<TGTrack>(scoreHolder.parts.size());
        // Tracks are added in part order, so track i always wraps parts.get(i).
        for (int i = 0; i < scoreHolder.parts.size(); i++) {
            tracks.add(createTrack(scoreHolder.parts.get(i)));
        }
    }

    @Override
    public int countTracks() {
        return tracks.size();
    }

    @Override
    public TGTrack getTrack(int number) {
        // An index outside 0 to countTracks() - 1 throws IndexOutOfBoundsException from the list.
        return tracks.get(number);
    }

    private TGTrack createTrack(final ScoreHolder.Part part) {
        TGTrack track = new TGTrack(new TGFactory()) {
            // The channel is created once per track, so getChannel returns the same object on
            // every call.
            TGChannel channel = createChannel(part);

            public TGChannel getChannel() {
                return channel;
            }

            public String getName() {
                return part.getDisplay();
            }


            // Solo and mute are stored as ints: only 1 reads as true, and the setters write 1 or
            // 0.
            public boolean isSolo() {
                return part.isSolo == 1;
            }


            public void setSolo(boolean isSolo) {
                part.isSolo = isSolo ? 1 : 0;
            }


            public boolean isMute() {
                return part.isMuted == 1;
            }


            public void setMute(boolean isMute) {
                part.isMuted = isMute ? 1 : 0;
            }

            public List<TGString> getStrings() {
                return super.getStrings();
            }
        };

        return track;
    }

    private TGChannel createChannel(final ScoreHolder.Part part) {
        TGChannel tgChannel = new TGChannel() {

            public short getInstrument() {
                // Percussion parts report the fixed instrument 9; other parts narrow instrumentID
                // to short.
                return isPercussionChannel() ? 9 : (short) part.instrumentID;
            }


            public short getVolume() {
                return (short) part.volume;
            }


            public void setVolume(short v) {
                part.volume = v;
            }


            // Both channel numbers are fixed at 0 for every track.
            public short getChannel() {
                return 0;
            }

            public short getEffectChannel() {
                return 0;
            }

            public boolean isPercussionChannel() {
                return part.isPercussion == 1;
            }
        };

        return tgChannel;
    }
}
