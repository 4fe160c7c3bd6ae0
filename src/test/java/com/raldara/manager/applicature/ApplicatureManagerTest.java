/*
 * Checks that ApplicatureManager.pairWithAsked transposes the asked chords, matches each one by
 * name against the server's answer, and keeps the asked order and length. The answer lists each
 * chord once, in its own order.
 */
package com.raldara.manager.applicature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raldara.entity.entities.Chord;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The server answers each distinct chord once, in any order; the answer is paired with the chords asked. */
public class ApplicatureManagerTest {

    @Test
    public void answerIsPairedWithTheAskedChordsAfterTransposing() {
        Chord bm = new Chord("Bm");
        Chord d = new Chord("D");
        List<Chord> asked = Arrays.asList(new Chord("Am"), new Chord("C"), new Chord("Am"), new Chord("F"));
        // transposed by 2: Bm, D, Bm, G; the server knows no G
        List<Chord> paired = ApplicatureManager.pairWithAsked(asked, 2, Arrays.asList(d, bm));
        assertEquals(4, paired.size());
        // assertSame: both Bm positions get the very instance the server returned, so a chord
        // asked twice shares one answer object.
        assertSame(bm, paired.get(0));
        assertSame(d, paired.get(1));
        assertSame(bm, paired.get(2));
        // A name missing from the answer still yields an entry in its place, built from the name
        // alone with no variations.
        assertEquals("G", paired.get(3).getName());
        assertTrue(paired.get(3).getVariations().isEmpty());
    }
}
