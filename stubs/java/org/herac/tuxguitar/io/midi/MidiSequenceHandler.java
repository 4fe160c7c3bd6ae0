/*
 * Stand-in for TuxGuitar's MIDI sequence writer (org.herac.tuxguitar, not served by a registry in
 * the package layout the app imports): collects the events MidiSequenceParser sends and writes
 * them to the stream as a Standard MIDI File (format 1, 960 ticks a quarter note).
 */
package org.herac.tuxguitar.io.midi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.herac.tuxguitar.song.models.TGDuration;

/**
 * Unlike TuxGuitar's MidiSequenceHandler, which is abstract and leaves the output to a subclass,
 * this stub gathers the events and writes the file itself, so it also takes the output stream in
 * its constructor.
 */
public class MidiSequenceHandler {

    /** One event; order keeps note-offs ahead of note-ons on the same tick, then insertion. */
    static final class Event {
        long tick;
        final int order;
        final int seq;
        final byte[] data;

        Event(long tick, int order, int seq, byte[] data) {
            this.tick = tick;
            this.order = order;
            this.seq = seq;
            this.data = data;
        }
    }

    private final List<List<Event>> tracks = new ArrayList<List<Event>>();
    private final OutputStream out;
    private int seq;

    public MidiSequenceHandler(int trackCount, OutputStream out) {
        this.out = out;
        for (int i = 0; i < trackCount; i++) {
            tracks.add(new ArrayList<Event>());
        }
    }

    private Event add(int track, long tick, int order, int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        Event event = new Event(tick, order, seq++, data);
        tracks.get(track).add(event);
        return event;
    }

    public void addTempoInUSQ(long tick, int track, int usq) {
        add(track, tick, 1, 0xFF, 0x51, 3, usq >> 16 & 0xFF, usq >> 8 & 0xFF, usq & 0xFF);
    }

    public void addTimeSignature(long tick, int track, int numerator, int denominator) {
        add(track, tick, 1, 0xFF, 0x58, 4, numerator, Integer.numberOfTrailingZeros(denominator), 24, 8);
    }

    public void addTrackName(long tick, int track, String name) {
        byte[] text = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int[] bytes = new int[3 + text.length];
        bytes[0] = 0xFF;
        bytes[1] = 0x03;
        bytes[2] = text.length;
        for (int i = 0; i < text.length; i++) {
            bytes[3 + i] = text[i];
        }
        add(track, tick, 1, bytes);
    }

    public void addProgramChange(long tick, int track, int channel, int program) {
        add(track, tick, 1, 0xC0 | channel, program & 0x7F);
    }

    public void addControlChange(long tick, int track, int channel, int controller, int value) {
        add(track, tick, 1, 0xB0 | channel, controller & 0x7F, value & 0x7F);
    }

    public void addNoteOn(long tick, int track, int channel, int key, int velocity) {
        add(track, tick, 2, 0x90 | channel, key & 0x7F, velocity & 0x7F);
    }

    /** The returned event's tick may still be moved later, for a tied note. */
    public Event addNoteOff(long tick, int track, int channel, int key) {
        // Returns the queued event so that a tie can move its tick later, where TuxGuitar's
        // addNoteOff returns nothing.
        return add(track, tick, 0, 0x80 | channel, key & 0x7F, 0);
    }

    /** Writes the whole file to the stream. */
    public void notifyFinish() throws IOException {
        DataOut file = new DataOut();
        file.writeBytes("MThd");
        file.writeInt(6);
        file.writeShort(1);
        file.writeShort(tracks.size());
        file.writeShort((int) TGDuration.QUARTER_TIME);
        for (List<Event> events : tracks) {
            Collections.sort(events, (a, b) -> a.tick != b.tick ? Long.compare(a.tick, b.tick)
                    : a.order != b.order ? a.order - b.order : a.seq - b.seq);
            DataOut track = new DataOut();
            long last = 0;
            for (Event event : events) {
                track.writeVarLen(event.tick - last);
                last = event.tick;
                track.write(event.data, 0, event.data.length);
            }
            track.writeVarLen(0);
            track.write(new byte[]{(byte) 0xFF, 0x2F, 0}, 0, 3);
            file.writeBytes("MTrk");
            file.writeInt(track.size());
            file.write(track.toByteArray(), 0, track.size());
        }
        out.write(file.toByteArray());
        out.flush();
    }

    private static final class DataOut extends ByteArrayOutputStream {
        void writeBytes(String s) {
            for (int i = 0; i < s.length(); i++) {
                write(s.charAt(i));
            }
        }

        void writeInt(int v) {
            writeShort(v >>> 16);
            writeShort(v);
        }

        void writeShort(int v) {
            write(v >>> 8 & 0xFF);
            write(v & 0xFF);
        }

        void writeVarLen(long v) {
            int buffer = (int) (v & 0x7F);
            while ((v >>= 7) > 0) {
                buffer <<= 8;
                buffer |= 0x80 | (v & 0x7F);
            }
            while (true) {
                write(buffer & 0xFF);
                if ((buffer & 0x80) != 0) {
                    buffer >>>= 8;
                } else {
                    break;
                }
            }
        }
    }
}
