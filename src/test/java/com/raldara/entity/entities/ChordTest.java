/*
 * Checks two helpers of Chord: transposing a chord name by semitones, and grouping shapes parsed
 * from JSON by chord name.
 */
package com.raldara.entity.entities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChordTest {

    @Test
    public void transposeMovesRootAndBass() {
        // Transposing moves the root and any bass after the slash, and wraps below C, so C down 3
        // is A. It writes Bb up one as B and leaves N.C. unchanged.
        assertEquals("Bm7", Chord.transposeChord("Am7", 2));
        assertEquals("C#/G#", Chord.transposeChord("C/G", 1));
        assertEquals("B", Chord.transposeChord("Bb", 1));
        assertEquals("A", Chord.transposeChord("C", -3));
        assertEquals("N.C.", Chord.transposeChord("N.C.", 5));
    }

    @Test
    public void shapesOfOneNameMakeOneChord() {
        // Two Am shapes and one C become two chords in first-seen order, with both Am shapes under
        // one name. Frets are read both as one character per string and as space-separated
        // numbers, and the fret field comes back as text.
        List<Chord> chords = Chord.createFromStringJsonArray("[{\"chord\":\"Am\",\"frets\":\"x02210\",\"fingers\":\"002310\",\"fret\":1},"
                + "{\"chord\":\"C\",\"frets\":\"x32010\",\"fingers\":\"032010\",\"fret\":1},"
                + "{\"chord\":\"Am\",\"frets\":\"5 7 7 5 5 5\",\"fingers\":\"1 3 4 1 1 1\",\"fret\":5}]");
        assertEquals(2, chords.size());
        assertEquals("Am", chords.get(0).getName());
        assertEquals(2, chords.get(0).getVariations().size());
        assertArrayEquals(new String[]{"x", "0", "2", "2", "1", "0"}, chords.get(0).getVariations().get(0).getTxt());
        assertArrayEquals(new String[]{"5", "7", "7", "5", "5", "5"}, chords.get(0).getVariations().get(1).getTxt());
        assertEquals("5", chords.get(0).getVariations().get(1).getFret());
        // Text that is not JSON gives an empty list, not an exception.
        assertEquals(0, Chord.createFromStringJsonArray("not json").size());
    }
}
