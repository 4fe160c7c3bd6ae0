/*
 * Part of the score engine's stand-in (see ShadowNativeAPI): reads a Guitar Pro 3 or 5 file
 * (versions 3.00, 5.00 and 5.10) into the TuxGuitar song model of stubs/java, as far as the
 * stand-in needs it: title data, lyrics, tempo, measure headers, tracks and their notes.
 */
package com.raldara.extasyengine.standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import org.herac.tuxguitar.song.TGFactory;
import org.herac.tuxguitar.song.models.TGBeat;
import org.herac.tuxguitar.song.models.TGChord;
import org.herac.tuxguitar.song.models.TGColor;
import org.herac.tuxguitar.song.models.TGDivisionType;
import org.herac.tuxguitar.song.models.TGDuration;
import org.herac.tuxguitar.song.models.TGMarker;
import org.herac.tuxguitar.song.models.TGMeasure;
import org.herac.tuxguitar.song.models.TGMeasureHeader;
import org.herac.tuxguitar.song.models.TGNote;
import org.herac.tuxguitar.song.models.TGNoteEffect;
import org.herac.tuxguitar.song.models.TGSong;
import org.herac.tuxguitar.song.models.TGString;
import org.herac.tuxguitar.song.models.TGStroke;
import org.herac.tuxguitar.song.models.TGText;
import org.herac.tuxguitar.song.models.TGTrack;
import org.herac.tuxguitar.song.models.TGVoice;
import org.herac.tuxguitar.song.models.effects.TGEffectBend;
import org.herac.tuxguitar.song.models.effects.TGEffectGrace;
import org.herac.tuxguitar.song.models.effects.TGEffectHarmonic;
import org.herac.tuxguitar.song.models.effects.TGEffectTremoloBar;

/**
 * Reads the stream strictly in order, so read() is called once per reader. It checks the 30-byte
 * version tag and sets v3 and v500, which decide every later optional field and skip. It then
 * takes the song strings, lyrics and tempo, and a 64-channel program and volume table that
 * readTrack looks up. Next come the measure headers, with starts summed from a quarter note, then
 * the tracks, then the beats for each measure and track. Beats of the voices are merged by start
 * in a TreeMap, and most beat effects are passed on to each note of the beat. Integers are
 * little-endian and text ISO-8859-1, while lyrics, words and music stay on the fields after
 * reading.
 */
final class GuitarProReader {
    private static final String VERSION_3 = "FICHIER GUITAR PRO v3.";
    private static final String VERSION_5 = "FICHIER GUITAR PRO v5.";

    private final DataInputStream in;
    private boolean v3;
    private boolean v500;
    private final short[] programs = new short[64];
    private final short[] volumes = new short[64];
    /** Track number the lyrics belong to (from 1), 0 for none; lyricsText all their lines. */
    int lyricsTrack;
    String lyricsText = "";
    String words = "";
    String music = "";

    GuitarProReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    TGSong read() throws IOException {
        String version = byteString(30);
        v3 = version.startsWith(VERSION_3);
        if (!v3 && !version.startsWith(VERSION_5)) {
            throw new IOException("not a Guitar Pro 3 or 5 file: " + version);
        }
        v500 = version.endsWith("5.00");
        TGSong song = new TGSong();
        song.setName(intByteString());
        intByteString(); // subtitle
        song.setArtist(intByteString());
        intByteString(); // album
        words = intByteString();
        music = v3 ? words : intByteString();
        intByteString(); // copyright
        intByteString(); // tab author
        intByteString(); // instructions
        for (int n = readInt(); n > 0; n--) {
            intByteString();
        }
        int tempo;
        if (v3) {
            skip(1); // triplet feel
            tempo = readInt();
            skip(4); // key
        } else {
            tempo = readGp5Settings();
        }
        for (int i = 0; i < 64; i++) {
            programs[i] = (short) readInt();
            volumes[i] = (short) Math.max(0, Math.min(127, in.readByte() * 8 - 1));
            skip(5 + 2);
        }
        if (!v3) {
            skip(19 * 2 + 4); // directions, master reverb
        }
        int measureCount = readInt();
        int trackCount = readInt();

        TGMeasureHeader previous = null;
        long start = TGDuration.QUARTER_TIME;
        for (int i = 0; i < measureCount; i++) {
            TGMeasureHeader header = readMeasureHeader(i, previous, tempo);
            header.setStart(start);
            start += header.getLength();
            song.addMeasureHeader(header);
            previous = header;
        }
        for (int i = 0; i < trackCount; i++) {
            song.addTrack(readTrack(i + 1));
        }
        if (!v3) {
            skip(v500 ? 2 : 1);
        }
        for (int m = 0; m < measureCount; m++) {
            TGMeasureHeader header = song.getMeasureHeader(m);
            for (int t = 0; t < trackCount; t++) {
                TGTrack track = song.getTrack(t);
                TGMeasure measure = new TGMeasure(header);
                // the voices are stored one after the other; their beats are merged by start
                TreeMap<Long, TGBeat> beats = new TreeMap<Long, TGBeat>();
                for (int voice = 0; voice < (v3 ? 1 : 2); voice++) {
                    long beatStart = header.getStart();
                    for (int n = readInt(); n > 0; n--) {
                        beatStart += readBeat(track, header, beats, voice, beatStart);
                    }
                }
                if (!v3) {
                    skip(1); // line break
                }
                for (TGBeat beat : beats.values()) {
                    measure.addBeat(beat);
                }
                track.addMeasure(measure);
            }
        }
        return song;
    }

    /** Lyrics, sound and page settings of version 5, up to the tempo, which it returns. */
    private int readGp5Settings() throws IOException {
        lyricsTrack = readInt();
        StringBuilder lyrics = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            readInt();
            lyrics.append(string(readInt()));
        }
        lyricsText = lyrics.toString().trim();
        if (!v500) {
            skip(4 + 4 + 11); // master volume, reserved, equalizer
        }
        skip(4 * 7 + 2); // page size, margins, score size, header and footer flags
        for (int i = 0; i < 10; i++) {
            intByteString();
        }
        intByteString(); // tempo name
        int tempo = readInt();
        if (!v500) {
            skip(1);
        }
        skip(1 + 4); // key, octave
        return tempo;
    }

    private TGMeasureHeader readMeasureHeader(int index, TGMeasureHeader previous, int tempo) throws IOException {
        if (index > 0 && !v3) {
            skip(1);
        }
        int flags = in.readUnsignedByte();
        TGMeasureHeader header = new TGMeasureHeader();
        header.getTempo().setValue(previous != null ? previous.getTempo().getValue() : tempo);
        header.getTimeSignature().setNumerator((flags & 0x01) != 0 ? in.readByte() : previous.getTimeSignature().getNumerator());
        header.getTimeSignature().getDenominator().setValue((flags & 0x02) != 0 ? in.readByte() : previous.getTimeSignature().getDenominator().getValue());
        header.setRepeatOpen((flags & 0x04) != 0);
        if ((flags & 0x08) != 0) {
            header.setRepeatClose(in.readUnsignedByte() - (v3 ? 0 : 1));
        }
        if (v3 && (flags & 0x10) != 0) {
            // version 3 names the one ending the measure belongs to
            header.setRepeatAlternative(1 << (Math.max(1, in.readUnsignedByte()) - 1));
        }
        if ((flags & 0x20) != 0) {
            TGMarker marker = new TGMarker();
            marker.setTitle(intByteString());
            marker.setColor(color());
            header.setMarker(marker);
        }
        if (!v3 && (flags & 0x10) != 0) {
            header.setRepeatAlternative(in.readUnsignedByte());
        }
        if ((flags & 0x40) != 0) {
            skip(2);
        }
        if (v3) {
            return header;
        }
        if ((flags & 0x03) != 0) {
            skip(4);
        }
        if ((flags & 0x10) == 0) {
            skip(1);
        }
        skip(1); // triplet feel
        return header;
    }

    private TGTrack readTrack(int number) throws IOException {
        if (!v3 && (number == 1 || v500)) {
            skip(1);
        }
        int flags = in.readUnsignedByte();
        TGTrack track = new TGTrack(new TGFactory());
        track.setName(byteString(40));
        int stringCount = readInt();
        for (int i = 0; i < 7; i++) {
            int value = readInt();
            if (i < stringCount) {
                TGString string = new TGString();
                string.setValue(value);
                track.getStrings().add(string);
            }
        }
        readInt(); // port
        int channel = Math.max(0, Math.min(63, readInt() - 1));
        int effectChannel = Math.max(0, Math.min(63, readInt() - 1));
        track.getChannel().setChannel((short) ((flags & 0x01) != 0 ? 9 : channel % 16));
        track.getChannel().setEffectChannel((short) (effectChannel % 16));
        track.getChannel().setInstrument(programs[channel]);
        track.getChannel().setVolume(volumes[channel]);
        track.setSolo((flags & 0x10) != 0);
        track.setMute((flags & 0x20) != 0);
        readInt(); // frets
        track.setOffset(readInt());
        color();
        if (v3) {
            return track;
        }
        skip(2 + 1 + 1); // display flags, auto accentuation, bank
        skip(1 + 12 + 12 + 4 + 4 + 4); // RSE humanize, reserved, instrument, unknown, sound bank
        if (v500) {
            skip(2 + 1);
        } else {
            skip(4 + 4);
            intByteString();
            intByteString();
        }
        return track;
    }

    private long readBeat(TGTrack track, TGMeasureHeader header, TreeMap<Long, TGBeat> beats, int voiceIndex, long start) throws IOException {
        int flags = in.readUnsignedByte();
        int status = (flags & 0x40) != 0 ? in.readUnsignedByte() : 1;
        TGBeat beat = beats.get(start);
        if (beat == null) {
            beat = new TGBeat();
            beat.setStart(start);
            beats.put(start, beat);
        }
        TGVoice voice = beat.getVoice(voiceIndex);
        TGDuration duration = new TGDuration();
        duration.setValue(1 << Math.max(0, in.readByte() + 2));
        duration.setDotted((flags & 0x01) != 0);
        if ((flags & 0x20) != 0) {
            duration.setDivision(division(readInt()));
        }
        if ((flags & 0x02) != 0) {
            beat.setChord(readChord(track.stringCount()));
        }
        if ((flags & 0x04) != 0) {
            TGText text = new TGText();
            text.setValue(intByteString());
            beat.setText(text);
        }
        TGNoteEffect beatEffect = new TGNoteEffect();
        if ((flags & 0x08) != 0) {
            if (v3) {
                readBeatEffects3(beat, beatEffect);
            } else {
                readBeatEffects(beat, beatEffect);
            }
        }
        if ((flags & 0x10) != 0) {
            readMixTableChange(header);
        }
        int strings = in.readUnsignedByte();
        for (int number = 1; number <= track.stringCount(); number++) {
            if ((strings & (1 << (7 - number))) != 0) {
                TGNote note = readNote(number, beatEffect);
                voice.addNote(note);
            }
        }
        if (!v3 && (in.readShort() & 0x0800) != 0) {
            skip(1);
        }
        if (status != 0) {
            voice.setDuration(duration);
            voice.setEmpty(false);
            return duration.getTime();
        }
        return 0;
    }

    private static TGDivisionType division(int enters) {
        TGDivisionType division = new TGDivisionType();
        int times = enters <= 3 ? 2 : enters <= 7 ? 4 : 8;
        if (enters > 1) {
            division.setEnters(enters);
            division.setTimes(times);
        }
        return division;
    }

    private TGChord readChord(int stringCount) throws IOException {
        TGChord chord = new TGChord(stringCount);
        if (in.readUnsignedByte() == 0) {
            if (!v3) {
                throw new IOException("chord in the old format");
            }
            chord.setName(intByteString());
            if (readInt() != 0) {
                for (int i = 0; i < 6; i++) {
                    setChordFret(chord, i, readInt());
                }
            }
            return chord;
        }
        if (v3) {
            skip(25);
            chord.setName(byteString(22));
            skip(12);
        } else {
            skip(16);
            chord.setName(byteString(21));
            skip(4);
        }
        readInt(); // first fret
        for (int i = 0; i < (v3 ? 6 : 7); i++) {
            setChordFret(chord, i, readInt());
        }
        skip(v3 ? 36 : 32);
        return chord;
    }

    private static void setChordFret(TGChord chord, int string, int fret) {
        if (string < chord.getStrings().length) {
            chord.getStrings()[string] = fret;
        }
    }

    /** Beat effects in the form of version 3. */
    private void readBeatEffects3(TGBeat beat, TGNoteEffect effect) throws IOException {
        int flags = in.readUnsignedByte();
        effect.setVibrato((flags & 0x03) != 0);
        effect.setFadeIn((flags & 0x10) != 0);
        if ((flags & 0x20) != 0) {
            int slap = in.readUnsignedByte();
            int value = readInt();
            if (slap == 0) {
                TGEffectTremoloBar bar = new TGEffectTremoloBar();
                bar.addPoint(0, 0);
                bar.addPoint(6, value / 50);
                bar.addPoint(12, 0);
                effect.setTremoloBar(bar);
            }
            effect.setTapping(slap == 1);
            effect.setSlapping(slap == 2);
            effect.setPopping(slap == 3);
        }
        if ((flags & 0x40) != 0) {
            readStroke(beat);
        }
        if ((flags & 0x0C) != 0) {
            TGEffectHarmonic harmonic = new TGEffectHarmonic();
            harmonic.setType((flags & 0x04) != 0 ? 1 : 2);
            effect.setHarmonic(harmonic);
        }
    }

    private void readBeatEffects(TGBeat beat, TGNoteEffect effect) throws IOException {
        int flags1 = in.readUnsignedByte();
        int flags2 = in.readUnsignedByte();
        effect.setVibrato((flags1 & 0x02) != 0);
        effect.setFadeIn((flags1 & 0x10) != 0);
        if ((flags1 & 0x20) != 0) {
            int slap = in.readByte();
            effect.setTapping(slap == 1);
            effect.setSlapping(slap == 2);
            effect.setPopping(slap == 3);
        }
        if ((flags2 & 0x04) != 0) {
            TGEffectTremoloBar bar = new TGEffectTremoloBar();
            skip(1 + 4);
            for (int n = readInt(); n > 0; n--) {
                int position = readInt();
                bar.addPoint(position, readInt());
                skip(1);
            }
            effect.setTremoloBar(bar);
        }
        if ((flags1 & 0x40) != 0) {
            readStroke(beat);
        }
        if ((flags2 & 0x02) != 0) {
            skip(1);
        }
    }

    private void readStroke(TGBeat beat) throws IOException {
        int first = in.readByte();
        int second = in.readByte();
        if (first > 0 || second > 0) {
            TGStroke stroke = new TGStroke();
            stroke.setDirection(first > 0 ? 1 : -1);
            beat.setStroke(stroke);
        }
    }

    private void readMixTableChange(TGMeasureHeader header) throws IOException {
        skip(1); // instrument
        if (!v3) {
            skip(4 + 4 + 4); // RSE instrument, unknown, sound bank
            skip(v500 ? 2 + 1 + 1 : 4);
        }
        byte[] values = new byte[6];
        in.readFully(values);
        if (!v3) {
            intByteString(); // tempo name
        }
        int tempo = readInt();
        for (byte value : values) {
            if (value >= 0) {
                skip(1);
            }
        }
        if (tempo >= 0) {
            header.getTempo().setValue(tempo);
            skip(v3 || v500 ? 1 : 2);
        }
        if (v3) {
            return;
        }
        skip(1); // apply to all tracks flags
        if (!v500) {
            skip(1);
            intByteString();
            intByteString();
        }
    }

    private TGNote readNote(int string, TGNoteEffect beatEffect) throws IOException {
        int flags = in.readUnsignedByte();
        TGNote note = new TGNote();
        note.setString(string);
        TGNoteEffect effect = note.getEffect();
        effect.setHeavyAccentuatedNote((flags & 0x02) != 0);
        effect.setGhostNote((flags & 0x04) != 0);
        effect.setAccentuatedNote((flags & 0x40) != 0);
        effect.setVibrato(beatEffect.isVibrato());
        effect.setFadeIn(beatEffect.isFadeIn());
        effect.setTapping(beatEffect.isTapping());
        effect.setSlapping(beatEffect.isSlapping());
        effect.setPopping(beatEffect.isPopping());
        effect.setTremoloBar(beatEffect.getTremoloBar());
        int type = (flags & 0x20) != 0 ? in.readUnsignedByte() : 1;
        if (v3 && (flags & 0x01) != 0) {
            skip(2); // duration of its own
        }
        if ((flags & 0x10) != 0) {
            note.setVelocity(Math.min(127, 15 + 16 * in.readByte() - 16));
        }
        if ((flags & 0x20) != 0) {
            note.setValue(Math.max(0, Math.min(99, in.readByte())));
        }
        note.setTiedNote(type == 2);
        effect.setDeadNote(type == 3);
        if ((flags & 0x80) != 0) {
            skip(2);
        }
        if (!v3) {
            if ((flags & 0x01) != 0) {
                skip(8);
            }
            skip(1);
        }
        if ((flags & 0x08) != 0) {
            readNoteEffects(effect);
        }
        return note;
    }

    private void readNoteEffects(TGNoteEffect effect) throws IOException {
        int flags1 = in.readUnsignedByte();
        int flags2 = v3 ? 0 : in.readUnsignedByte();
        effect.setHammer((flags1 & 0x02) != 0);
        effect.setSlide(v3 && (flags1 & 0x04) != 0);
        if ((flags1 & 0x01) != 0) {
            TGEffectBend bend = new TGEffectBend();
            skip(1 + 4);
            for (int n = readInt(); n > 0; n--) {
                int position = readInt();
                bend.addPoint(position, readInt());
                skip(1);
            }
            effect.setBend(bend);
        }
        if ((flags1 & 0x10) != 0) {
            TGEffectGrace grace = new TGEffectGrace();
            grace.setFret(in.readUnsignedByte());
            skip(v3 ? 3 : 4);
            effect.setGrace(grace);
        }
        if ((flags2 & 0x04) != 0) {
            skip(1);
            effect.setTremoloPicking(true);
        }
        if ((flags2 & 0x08) != 0) {
            skip(1);
            effect.setSlide(true);
        }
        if ((flags2 & 0x10) != 0) {
            TGEffectHarmonic harmonic = new TGEffectHarmonic();
            harmonic.setType(in.readByte());
            if (harmonic.getType() == 2) {
                skip(3);
            } else if (harmonic.getType() == 3) {
                skip(1);
            }
            effect.setHarmonic(harmonic);
        }
        if ((flags2 & 0x20) != 0) {
            skip(2);
            effect.setTrill(true);
        }
        effect.setPalmMute((flags2 & 0x02) != 0);
        effect.setVibrato(effect.isVibrato() || (flags2 & 0x40) != 0);
    }

    private TGColor color() throws IOException {
        TGColor color = new TGColor();
        color.setR(in.readUnsignedByte());
        color.setG(in.readUnsignedByte());
        color.setB(in.readUnsignedByte());
        skip(1);
        return color;
    }

    private int readInt() throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private void skip(int n) throws IOException {
        if (in.skipBytes(n) < n) {
            throw new EOFException();
        }
    }

    private String string(int length) throws IOException {
        byte[] bytes = new byte[Math.max(0, length)];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** A length byte, then size bytes of which the length are text. */
    private String byteString(int size) throws IOException {
        int length = in.readUnsignedByte();
        String s = string(size);
        return s.substring(0, Math.min(length, size));
    }

    /** An int of the size, a length byte, then the text. */
    private String intByteString() throws IOException {
        int size = readInt() - 1;
        int length = in.readUnsignedByte();
        String s = string(size);
        return s.substring(0, Math.min(length, size));
    }
}
