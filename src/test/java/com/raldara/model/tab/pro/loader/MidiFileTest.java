package com.raldara.model.tab.pro.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.raldara.entity.entities.ProTab;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.rest.parser.CommandErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiFileFormat;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.herac.tuxguitar.song.TGFactory;
import org.herac.tuxguitar.song.models.TGBeat;
import org.herac.tuxguitar.song.models.TGMeasure;
import org.herac.tuxguitar.song.models.TGMeasureHeader;
import org.herac.tuxguitar.song.models.TGNote;
import org.herac.tuxguitar.song.models.TGSong;
import org.herac.tuxguitar.song.models.TGString;
import org.herac.tuxguitar.song.models.TGTrack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The MIDI file TGSongPreparatorCommand writes for a song, read back by javax.sound.midi. */
@RunWith(RobolectricTestRunner.class)
public class MidiFileTest {

    /** Two 4/4 measures at 120 bpm between repeat signs played twice; quarter notes on string 1 frets 0..3 and 5..8. */
    private static TGSong song(boolean mute) {
        TGSong song = new TGSong();
        TGTrack track = new TGTrack(new TGFactory());
        int[] tuning = {64, 59, 55, 50, 45, 40};
        for (int i = 0; i < tuning.length; i++) {
            TGString string = new TGString();
            string.setValue(tuning[i]);
            track.getStrings().add(string);
        }
        track.getChannel().setInstrument((short) 25);
        track.getChannel().setVolume((short) 100);
        track.setMute(mute);
        for (int m = 0; m < 2; m++) {
            TGMeasureHeader header = new TGMeasureHeader();
            header.setStart(960 + m * 3840L);
            header.setRepeatOpen(m == 0);
            header.setRepeatClose(m == 1 ? 1 : 0);
            song.addMeasureHeader(header);
            TGMeasure measure = new TGMeasure(header);
            for (int b = 0; b < 4; b++) {
                TGBeat beat = new TGBeat();
                beat.setStart(header.getStart() + b * 960L);
                TGNote note = new TGNote();
                note.setValue(m * 5 + b);
                beat.getVoice(0).addNote(note);
                measure.addBeat(beat);
            }
            track.addMeasure(measure);
        }
        song.addTrack(track);
        return song;
    }

    private static Sequence write(TGSong song, float tempoScale, MidiFileFormat[] format, List<SongInfo> infos) throws Exception {
        String[] path = new String[1];
        TabDescriptor descriptor = new TabDescriptor();
        descriptor.name = "Riff";
        descriptor.artist = "The Band";
        new TGSongPreparatorCommand(RuntimeEnvironment.getApplication(), new TGSongPreparatorCommand.TGSongPreparatorCommandListener() {
            public void onSongPrepareStart(TGSongPreparatorCommand command) { }
            public void onSongPrepareFinish(TGSongPreparatorCommand command, ProTab proTab, ArrayList<SongInfo> songInfo, String pathToStoredMidi, int trackIndex, float scale) {
                path[0] = pathToStoredMidi;
                infos.addAll(songInfo);
            }
            public void onSongPrepareError(TGSongPreparatorCommand command, CommandErrorInfo error) { }
        }, new ProTab(descriptor, song), 0, tempoScale).run();
        format[0] = MidiSystem.getMidiFileFormat(new File(path[0]));
        return MidiSystem.getSequence(new File(path[0]));
    }

    @Test
    public void songIsWrittenAsStandardMidiFileWithItsNotesInPlayingOrder() throws Exception {
        MidiFileFormat[] format = new MidiFileFormat[1];
        List<SongInfo> infos = new ArrayList<>();
        Sequence sequence = write(song(false), 1f, format, infos);
        assertEquals(1, infos.size());
        assertEquals(2, infos.get(0).measures.size());
        assertEquals(1, format[0].getType());
        assertEquals(Sequence.PPQ, sequence.getDivisionType(), 0);
        assertEquals(960, sequence.getResolution());
        assertEquals(2, sequence.getTracks().length);
        assertEquals(500000, tempo(sequence.getTracks()[0]));

        List<int[]> notes = new ArrayList<>();
        int program = -1, volume = -1;
        Track track = sequence.getTracks()[1];
        for (int i = 0; i < track.size(); i++) {
            MidiEvent e = track.get(i);
            if (!(e.getMessage() instanceof ShortMessage)) continue;
            ShortMessage m = (ShortMessage) e.getMessage();
            if (m.getCommand() == ShortMessage.PROGRAM_CHANGE) program = m.getData1();
            if (m.getCommand() == ShortMessage.CONTROL_CHANGE && m.getData1() == 7) volume = m.getData2();
            if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0) notes.add(new int[]{(int) e.getTick(), m.getData1()});
        }
        assertEquals(25, program);
        assertEquals(100, volume);
        assertEquals(16, notes.size());
        int[] keys = new int[16];
        for (int i = 0; i < 16; i++) {
            assertEquals(i * 960, notes.get(i)[0]);
            keys[i] = notes.get(i)[1];
        }
        assertArrayEquals(new int[]{64, 65, 66, 67, 69, 70, 71, 72, 64, 65, 66, 67, 69, 70, 71, 72}, keys);
        assertEquals(16 * 960, sequence.getTickLength());
    }

    @Test
    public void speedScalesTheTempoAndMutedTracksStaySilent() throws Exception {
        Sequence sequence = write(song(true), 0.5f, new MidiFileFormat[1], new ArrayList<>());
        assertEquals(1000000, tempo(sequence.getTracks()[0]));
        Track track = sequence.getTracks()[1];
        for (int i = 0; i < track.size(); i++) {
            assertEquals(false, track.get(i).getMessage() instanceof ShortMessage);
        }
    }

    private static int tempo(Track track) {
        for (int i = 0; i < track.size(); i++) {
            if (track.get(i).getMessage() instanceof MetaMessage && ((MetaMessage) track.get(i).getMessage()).getType() == 0x51) {
                byte[] d = ((MetaMessage) track.get(i).getMessage()).getData();
                return (d[0] & 0xFF) << 16 | (d[1] & 0xFF) << 8 | (d[2] & 0xFF);
            }
        }
        return -1;
    }
}
