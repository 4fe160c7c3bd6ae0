/*
 * Checks the music model without Robolectric. EqualTemperament12 builds a note list from one base
 * note, NamingConvention turns pitch classes into names, and Chord.createChord builds fret shapes
 * for a chord type, root and Tuning. The shape check walks every type, root and variation group in
 * two tunings through assertPlayable, which ties each fret back to the tuning's open-string notes.
 */
package com.raldara.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldara.entity.temperament.EqualTemperament12;
import com.raldara.entity.tunings.Guitar6StringTuningTable;

import java.util.List;

import org.junit.Test;

/** The musical rules the tools rest on: equal temperament, note names, chord shapes. */
public class MusicRulesTest {

    @Test
    public void equalTemperamentFollowsTheOrchestraPitch() {
        // A Note is built from octave, index within the octave and frequency. So A4 at 442 Hz has
        // full index 4 * 12 + 9 = 57, and each list position equals its full index.
        List<Note> notes = new EqualTemperament12().generateNoteSystem(new Note(4, 9, 442)).getListNotes();
        for (int i = 0; i < notes.size(); i++) {
            assertEquals(i, notes.get(i).fullIndex);
        }
        assertEquals(442f, notes.get(57).frequency, 0.001f);
        // Index 45 is twelve steps lower, at half the frequency: 221 Hz. Index 60 is three steps
        // higher: 442 * 2^(3/12), about 525.6 Hz.
        assertEquals(221f, notes.get(45).frequency, 0.001f);
        assertEquals(442 * Math.pow(2, 3 / 12.0), notes.get(60).frequency, 0.01);
        // a base note other than A: C5 = 520 Hz moves every note with it
        List<Note> fromC = new EqualTemperament12().generateNoteSystem(new Note(5, 0, 520)).getListNotes();
        // C5 has full index 60, so index 57 is three steps below it: 520 * 2^(-3/12), about 437.3
        // Hz.
        assertEquals(520 * Math.pow(2, -3 / 12.0), fromC.get(57).frequency, 0.01);
        // one note per octave, the octave as position
        List<Note> as = new EqualTemperament12().generateNoteSystem(new Note(4, 9, 440)).cutNoteByIndex(9);
        assertEquals(4, as.get(4).octave);
        assertEquals(110f, as.get(2).frequency, 0.001f);
    }

    @Test
    public void noteNamesWithSharpsAndFlats() {
        Note.NamingConvention english = Note.NamingConvention.ENGLISH_NAMING_CONVENTION;
        // The boolean chooses the flat name over the sharp one for the same pitch class 1.
        assertEquals("C#", english.getNoteName(1, false));
        assertEquals("Db", english.getNoteName(1, true));
        assertEquals("A", english.getNoteName(new Note(2, 9, 110), true));
        // With special symbols, the flat is written with the musical flat sign.
        assertEquals("B\u266D", Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS.getNoteName(10, true));
        assertEquals(12, english.getNoteNameList(false).size());
        // Entry 1 of the six-string table is the tuning a half step below standard, named here in
        // the English convention.
        Tuning halfStepDown = new Guitar6StringTuningTable().getTuningTable().get(1);
        assertEquals("Eb Ab Db Gb Bb Eb", halfStepDown.getNameByNotes(english));
    }

    @Test
    public void chordShapesForRootTypeAndTuning() {
        List<Tuning> tunings = new Guitar6StringTuningTable().getTuningTable();
        Tuning standard = tunings.get(0);
        List<ChordType> types = ChordType.getAvailableChordTypes();
        // types.get(0) with root 0 yields C major in its first group. Frets and note arrays run
        // from the highest string at index 0 to the lowest, and -1 marks a muted string.
        ChordVariation c = Chord.createChord(types.get(0), 0, standard).getVariationGroupForIndex(0).get(0);
        assertArrayEquals(new int[]{0, 1, 0, 2, 3, -1}, c.getFrets());
        assertArrayEquals(new int[]{0, 1, 0, 2, 3, -1}, c.getFingers());
        // Each full index is the open string plus the fret: the fifth string's A2 (33) plus fret 3
        // gives C3 (36).
        assertArrayEquals(new int[]{52, 48, 43, 40, 36, -1}, c.getNoteFullIndexes());
        ChordVariation am = Chord.createChord(types.get(1), 9, standard).getVariationGroupForIndex(0).get(0);
        assertArrayEquals(new int[]{0, 1, 2, 2, 0, -1}, am.getFrets());
        // F major: the E shape barred at the first fret
        ChordVariation f = Chord.createChord(types.get(0), 5, standard).getVariationGroupForIndex(0).get(0);
        // The F shape frets every string and has one barre from string 0 to string 5.
        assertArrayEquals(new int[]{1, 1, 2, 3, 3, 1}, f.getFrets());
        assertEquals(1, f.getBarres().size());
        assertEquals(0, f.getBarres().get(0).startString);
        assertEquals(5, f.getBarres().get(0).lastString);

        // every shape of every chord, in the standard tuning and in Drop D: chord notes only, all of them, playable
        for (Tuning tuning : new Tuning[]{standard, tunings.get(3)}) {
            for (ChordType type : types) {
                int[] intervals = type.getIntervals();
                for (int root = 0; root < 12; root++) {
                    Chord chord = Chord.createChord(type, root, tuning);
                    assertTrue(chord.getGroupsCount() > 0);
                    for (int g = 0; g < chord.getGroupsCount(); g++) {
                        for (ChordVariation v : chord.getVariationGroupForIndex(g)) {
                            assertPlayable(v, tuning, root, intervals, g);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the strings from the lowest (index 5) to the highest, so the first sounding string
     * sets the bass pitch class.
     */
    private static void assertPlayable(ChordVariation v, Tuning tuning, int root, int[] intervals, int group) {
        boolean[] present = new boolean[12];
        // fingers starts at the barre count, so each barre counts as one finger, plus one for
        // every string whose finger number is above 0.
        int fingers = v.getBarres().size(), lowestFret = Integer.MAX_VALUE, highestFret = 0, bass = -1;
        for (int i = 5; i >= 0; i--) {
            int fret = v.getFrets()[i];
            if (fret < 0) {
                assertEquals(-1, v.getNoteFullIndexes()[i]);
                continue;
            }
            int note = v.getNoteFullIndexes()[i];
            // Shapes and tunings run in opposite directions: string i of the shape matches tuning
            // note 5 - i.
            assertEquals(tuning.getNote(5 - i).fullIndex + fret, note);
            present[note % 12] = true;
            if (bass < 0) {
                bass = note % 12;
            }
            if (v.getFingers()[i] > 0) {
                fingers++;
            }
            if (fret > 0) {
                lowestFret = Math.min(lowestFret, fret);
                highestFret = Math.max(highestFret, fret);
            }
        }
        // Group g must have intervals[g] above the root in the bass. For example, if intervals[1]
        // were 4, root 0 would need bass pitch class 4.
        assertEquals((root + intervals[group]) % 12, bass);
        for (int pc = 0; pc < 12; pc++) {
            boolean inChord = false;
            for (int interval : intervals) {
                inChord |= (root + interval) % 12 == pc;
            }
            assertTrue("a note out of the chord", !present[pc] || inChord);
        }
        // Every chord tone must sound, except that interval 7 may be left out in chords of four or
        // more intervals.
        for (int interval : intervals) {
            assertTrue("a chord note missing", present[(root + interval) % 12] || (interval == 7 && intervals.length >= 4));
        }
        // A shape may use at most four fingers. Its fretted notes, open strings aside, must span
        // fewer than four frets: frets 5 to 8 pass, 5 to 9 fail.
        assertTrue(fingers <= 4);
        assertTrue(highestFret == 0 || highestFret - lowestFret < 4);
    }
}
