/*
 * Checks ChordConverter and ChordsContainer on small cases. A chord's text shape becomes a
 * ChordVariation with frets, fingers, sounding notes, start fret and barres. A chord without a
 * shape gives no variation. Chord names are pulled from tab markup. The chord helper wraps one
 * Variation built from text frets, finger numbers and a start fret.
 */
package com.raldara.model.tab.text.chord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.ChordsContainer;
import com.raldara.entity.entities.Variation;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The chord rules the text tab rests on: shapes from text, barres, sounding notes, names in a tab. */
public class ChordRulesTest {

    private static Chord chord(String name, String[] txt, String[] app, String fret) {
        return new Chord(name, Arrays.asList(new Variation(txt, app, fret)));
    }

    @Test
    public void textShapesBecomeFretsFingersNotesAndBarres() {
        Chord am = chord("Am", new String[]{"x", "0", "2", "2", "1", "0"}, new String[]{"0", "0", "2", "3", "1", "0"}, "1");
        ChordVariation v = ChordConverter.convertChord(am).get(0);
        assertEquals("Am", v.name);
        // An "x" string becomes -1 in the frets and again in the note indexes, so an unplayed
        // string carries the same marker in both.
        assertArrayEquals(new int[]{-1, 0, 2, 2, 1, 0}, v.getFrets());
        assertArrayEquals(new int[]{0, 0, 2, 3, 1, 0}, v.getFingers());
        // A2 open, E3, A3, C4, E4 sound; the low E string is not played
        assertArrayEquals(new int[]{-1, 33, 40, 45, 48, 52}, v.getNoteFullIndexes());
        assertEquals(1, v.fret);
        // Am puts finger 1 on a single string, so no barre is formed.
        assertTrue(v.getBarres().isEmpty());

        // F barred at the fifth fret: the first finger lies across all six strings
        Chord a = chord("A", new String[]{"5", "7", "7", "6", "5", "5"}, new String[]{"1", "3", "4", "2", "1", "1"}, "5");
        ChordVariation barred = ChordConverter.convertChord(a).get(0);
        assertEquals(5, barred.fret);
        // Finger 1 sits on strings 0, 4 and 5, all at fret 5, so the one barre runs from string 0
        // to string 5.
        assertEquals(1, barred.getBarres().size());
        assertEquals(0, barred.getBarres().get(0).startString);
        assertEquals(5, barred.getBarres().get(0).lastString);

        // four strings are a ukulele: G4 C4 E4 A4
        Chord c = chord("C", new String[]{"0", "0", "0", "3"}, new String[]{"0", "0", "0", "3"}, "1");
        // The number of strings picks the set of open notes. The fourth string's fret 3 raises its
        // open note by three semitones, giving 60.
        assertArrayEquals(new int[]{55, 48, 52, 60}, ChordConverter.convertChord(c).get(0).getNoteFullIndexes());
    }

    @Test
    public void chordsWithoutShapesGiveNoVariations() {
        // A chord with no variations and one whose shape arrays are empty both give an empty list,
        // and there is still one list per chord, in input order.
        List<List<ChordVariation>> converted = ChordConverter.convertChords(Arrays.asList(new Chord("Bm"),
                chord("E", new String[0], new String[0], "0")));
        assertTrue(converted.get(0).isEmpty());
        assertTrue(converted.get(1).isEmpty());
    }

    @Test
    public void chordNamesOfATabInOrderOfFirstUse() {
        // Am appears twice, once in the text and once inside [tab], but is listed only once, at
        // its first use. The blank [ch] [/ch] adds nothing, so three names remain.
        List<Chord> chords = ChordsContainer.getChordsNamedInContent(
                "[Intro]\n[ch]Am[/ch] [ch]C[/ch]\n[tab][ch]Am[/ch]   [ch]E7[/ch]\nwords[/tab]\n[ch] [/ch]");
        assertEquals(3, chords.size());
        assertEquals("Am", chords.get(0).getName());
        assertEquals("C", chords.get(1).getName());
        assertEquals("E7", chords.get(2).getName());
        // Null content gives an empty list rather than an exception.
        assertTrue(ChordsContainer.getChordsNamedInContent(null).isEmpty());
    }
}
