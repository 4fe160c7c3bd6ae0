/*
 * Stand-in for TuxGuitar's MIDI sequence parser (org.herac.tuxguitar, not served by a registry in
 * the package layout the app imports): walks the song in playing order (repeats and alternative
 * endings) and sends tempo, time signatures, program, volume and the notes of every sounding track
 * to a MidiSequenceHandler. Track 0 of the handler holds tempo and time signatures, track i + 1
 * the song's track i.
 */
package org.herac.tuxguitar.io.midi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.herac.tuxguitar.song.TGSongManager;
import org.herac.tuxguitar.song.models.TGBeat;
import org.herac.tuxguitar.song.models.TGChannel;
import org.herac.tuxguitar.song.models.TGMeasure;
import org.herac.tuxguitar.song.models.TGMeasureHeader;
import org.herac.tuxguitar.song.models.TGNote;
import org.herac.tuxguitar.song.models.TGSong;
import org.herac.tuxguitar.song.models.TGTrack;
import org.herac.tuxguitar.song.models.TGVoice;

public class MidiSequenceParser {
    private static final int CONTROL_VOLUME = 7;
    private static final int MAX_PLAYED_MEASURES = 10000;

    private final TGSongManager manager;
    /** Tempo in percent of the written one: 50 plays at half speed. */
    private final int tempoPercent;

    public MidiSequenceParser(TGSongManager manager, int tempoPercent) {
        this.manager = manager;
        this.tempoPercent = tempoPercent;
    }

    public void parse(MidiSequenceHandler handler) throws IOException {
        TGSong song = manager.getSong();
        List<Integer> order = getPlayOrder(song);
        long[] starts = new long[order.size()];
        long tick = 0;
        int tempo = -1;
        String signature = "";
        for (int i = 0; i < order.size(); i++) {
            TGMeasureHeader header = song.getMeasureHeader(order.get(i));
            starts[i] = tick;
            if (header.getTempo().getValue() != tempo) {
                tempo = header.getTempo().getValue();
                handler.addTempoInUSQ(tick, 0, (int) (60000000L * 100 / ((long) tempo * Math.max(1, tempoPercent))));
            }
            String ts = header.getTimeSignature().getNumerator() + "/" + header.getTimeSignature().getDenominator().getValue();
            if (!ts.equals(signature)) {
                signature = ts;
                handler.addTimeSignature(tick, 0, header.getTimeSignature().getNumerator(), header.getTimeSignature().getDenominator().getValue());
            }
            tick += header.getLength();
        }

        boolean anySolo = false;
        for (int t = 0; t < song.countTracks(); t++) {
            anySolo |= song.getTrack(t).isSolo();
        }
        for (int t = 0; t < song.countTracks(); t++) {
            TGTrack track = song.getTrack(t);
            if (anySolo ? !track.isSolo() : track.isMute()) {
                continue;
            }
            int trackNumber = t + 1;
            TGChannel channel = track.getChannel();
            int midiChannel = channel.isPercussionChannel() ? TGChannel.DEFAULT_PERCUSSION_CHANNEL : channel.getChannel() & 0x0F;
            handler.addTrackName(0, trackNumber, track.getName());
            handler.addProgramChange(0, trackNumber, midiChannel, channel.getInstrument());
            handler.addControlChange(0, trackNumber, midiChannel, CONTROL_VOLUME, channel.getVolume());
            Map<Integer, MidiSequenceHandler.Event> sounding = new HashMap<Integer, MidiSequenceHandler.Event>();
            for (int i = 0; i < order.size(); i++) {
                int index = order.get(i);
                if (index >= track.countMeasures()) {
                    continue;
                }
                TGMeasure measure = track.getMeasure(index);
                for (int b = 0; b < measure.countBeats(); b++) {
                    TGBeat beat = measure.getBeat(b);
                    long beatTick = starts[i] + beat.getStart() - measure.getStart();
                    for (int v = 0; v < beat.countVoices(); v++) {
                        TGVoice voice = beat.getVoice(v);
                        long end = beatTick + voice.getDuration().getTime();
                        for (int n = 0; n < voice.countNotes(); n++) {
                            addNote(handler, track, trackNumber, midiChannel, voice.getNote(n), beatTick, end, sounding);
                        }
                    }
                }
            }
        }
        handler.notifyFinish();
    }

    /**
     * Only ties, ghost notes and dead notes change the output here, while TuxGuitar's parser also
     * turns bends, tremolo bar, vibrato, grace notes, harmonics and strokes into extra MIDI
     * events; this stub drops those effects.
     */
    private void addNote(MidiSequenceHandler handler, TGTrack track, int trackNumber, int channel, TGNote note,
                         long start, long end, Map<Integer, MidiSequenceHandler.Event> sounding) {
        MidiSequenceHandler.Event previous = sounding.get(note.getString());
        if (note.isTiedNote() && previous != null) {
            // a tied note goes on sounding: only the end of the note it continues moves
            previous.tick = end;
            return;
        }
        int key = note.getValue();
        if (note.getString() >= 1 && note.getString() <= track.stringCount()) {
            key += track.getString(note.getString()).getValue();
        }
        if (channel != TGChannel.DEFAULT_PERCUSSION_CHANNEL) {
            key += track.getOffset();
        }
        if (key < 0 || key > 127) {
            return;
        }
        int velocity = note.getEffect().isGhostNote() ? note.getVelocity() * 2 / 3 : note.getVelocity();
        if (note.getEffect().isDeadNote()) {
            end = start + (end - start) / 4;
        }
        handler.addNoteOn(start, trackNumber, channel, key, Math.max(1, Math.min(127, velocity)));
        sounding.put(note.getString(), handler.addNoteOff(end, trackNumber, channel, key));
    }

    /**
     * Measure indexes in playing order: a repeat close goes back to the last repeat open as many
     * times as it says, and a measure of alternative endings plays only on the passes its bit
     * mask names (bit 0 the first pass).
     */
    public static List<Integer> getPlayOrder(TGSong song) {
        List<Integer> order = new ArrayList<Integer>();
        int count = song.countMeasureHeaders();
        int index = 0;
        int repeatStart = 0;
        int pass = 0;
        while (index < count && order.size() < MAX_PLAYED_MEASURES) {
            TGMeasureHeader header = song.getMeasureHeader(index);
            if (header.isRepeatOpen() && index != repeatStart) {
                repeatStart = index;
                pass = 0;
            }
            int alternative = header.getRepeatAlternative();
            if (alternative != 0 && (alternative & (1 << pass)) == 0) {
                index++;
                continue;
            }
            order.add(index);
            if (header.getRepeatClose() > 0) {
                if (pass < header.getRepeatClose()) {
                    pass++;
                    index = repeatStart;
                    continue;
                }
                pass = 0;
                repeatStart = index + 1;
            }
            index++;
        }
        return order;
    }
}
