/*
 * Builds every chord shape for one root, chord type and tuning by brute force. createChord takes
 * each interval in turn as the bass note and, for each neck position from 0 to MAX_POSITION, asks
 * findBestShape for the one best-scoring shape. findBestShape lists the usable frets per string,
 * and search tries every combination of them. Each complete combination goes to Shape.evaluate,
 * which rejects unplayable ones and scores the rest. assignFingers, tryAssign, mergeRun and
 * mergeUnits share one mutable list of finger units while they fit fingers and barres. The shapes
 * that remain are turned into ChordVariation objects with their string order reversed.
 */
package com.raldara.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The shapes of one chord (root and type) on a tuned 6-string neck, worked out from the notes:
 * every string rings a chord note or is muted (muted strings only below the bass), all chord notes
 * ring (the fifth may be left out of chords of four notes or more), frets stay within a hand span
 * and the fingering needs at most four fingers, barres included. Shapes are grouped by the bass
 * note: the first group has the root in the bass, the next ones each other chord note (slash
 * chords); within a group they go up the neck.
 */
public final class Chord {

    /**
     * Shapes with fewer ringing strings are dropped in evaluate, whatever else they have.
     */
    private static final int MIN_SOUNDING_STRINGS = 4;
    /** Frets a hand covers: a shape's fretted notes lie within fret p..p+SPAN-1. */
    private static final int SPAN = 4;
    /** Highest lowest-fret of a shape. */
    private static final int MAX_POSITION = 12;
    /**
     * tryAssign gives up when more units than this need a finger, or when a finger number would go
     * past it.
     */
    private static final int MAX_FINGERS = 4;
    /**
     * Only slash-chord groups are cut down to this many; the root group keeps one shape for every
     * position that has one.
     */
    private static final int MAX_SLASH_VARIATIONS = 4;

    /**
     * One list per bass note that produced at least one shape, in the order of the type's
     * intervals; a bass with no shape adds no group, so a group's index need not match the
     * interval's place in the chord type.
     */
    private final List<List<ChordVariation>> mGroups;

    private Chord(List<List<ChordVariation>> groups) {
        mGroups = groups;
    }

    public int getGroupsCount() {
        return mGroups.size();
    }

    public List<ChordVariation> getVariationGroupForIndex(int index) {
        return mGroups.get(index);
    }

    public static Chord createChord(ChordType type, int noteIndex, Tuning tuning) {
        final int[] intervals = type.getIntervals();
        final List<List<ChordVariation>> groups = new ArrayList<>();
        for (int interval : intervals) {
            final int bass = (noteIndex + interval) % 12;
            final List<Shape> shapes = new ArrayList<>();
            // Each position gives at most one shape, so a group holds up to MAX_POSITION + 1 = 13
            // shapes, in position order.
            for (int position = 0; position <= MAX_POSITION; position++) {
                final Shape best = findBestShape(intervals, noteIndex, bass, tuning, position);
                if (best != null) {
                    shapes.add(best);
                }
            }
            // A copy is sorted by score, highest first, and retainAll keeps its top four in the
            // original list, so the kept shapes stay in position order; Shape has no equals, so
            // retainAll matches by identity and a score tie cannot keep an extra shape.
            if (interval != 0 && shapes.size() > MAX_SLASH_VARIATIONS) {
                final List<Shape> kept = new ArrayList<>(shapes);
                Collections.sort(kept, (a, b) -> b.score - a.score);
                shapes.retainAll(kept.subList(0, MAX_SLASH_VARIATIONS));
            }
            final List<ChordVariation> group = new ArrayList<>();
            for (Shape shape : shapes) {
                group.add(shape.toVariation(tuning, noteIndex, bass, type.getIndex()));
            }
            if (!group.isEmpty()) {
                groups.add(group);
            }
        }
        return new Chord(groups);
    }

    /**
     * The best playable shape whose lowest fret is position (position 0: a shape with open
     * strings and frets up to SPAN), with the given bass note, or null.
     */
    private static Shape findBestShape(int[] intervals, int root, int bass, Tuning tuning, int position) {
        final int strings = tuning.getNotesCount();
        final List<List<Integer>> choices = new ArrayList<>();
        for (int s = 0; s < strings; s++) {
            final List<Integer> c = new ArrayList<>();
            c.add(-1);
            final int open = tuning.getNote(s).index;
            // Position 0 allows frets 0 to SPAN (five frets), so an open shape may reach fret 4; a
            // position p above 0 allows frets p to p + 3. evaluate then requires an open string at
            // position 0 and a lowest fret of exactly p elsewhere, so no shape turns up at two
            // positions.
            final int from = position == 0 ? 0 : position;
            final int to = position == 0 ? SPAN : position + SPAN - 1;
            for (int f = from; f <= to; f++) {
                if (isChordNote(intervals, root, open + f)) {
                    c.add(f);
                }
            }
            choices.add(c);
        }
        final Shape[] best = {null};
        search(choices, new int[strings], 0, intervals, root, bass, tuning, position, best);
        return best[0];
    }

    /**
     * Depth-first over the strings from the lowest up, with frets[s] holding the current choice;
     * every full combination is evaluated, so the work is the product of the per-string choice
     * counts, up to 6^6 for six strings.
     */
    private static void search(List<List<Integer>> choices, int[] frets, int s, int[] intervals, int root, int bass,
                               Tuning tuning, int position, Shape[] best) {
        if (s == frets.length) {
            final Shape shape = Shape.evaluate(frets, intervals, root, bass, tuning, position);
            // Only a strictly higher score replaces the kept shape; muting and lower frets are
            // tried first, so on a tie the earliest of those combinations wins.
            if (shape != null && (best[0] == null || shape.score > best[0].score)) {
                best[0] = shape;
            }
            return;
        }
        for (int f : choices.get(s)) {
            // strings are muted only below the bass
            if (f < 0 && s > 0 && frets[s - 1] >= 0) {
                continue;
            }
            frets[s] = f;
            search(choices, frets, s + 1, intervals, root, bass, tuning, position, best);
        }
    }

    private static boolean isChordNote(int[] intervals, int root, int note) {
        for (int interval : intervals) {
            if ((root + interval) % 12 == note % 12) {
                return true;
            }
        }
        return false;
    }

    /** A candidate shape, strings from the lowest up. */
    private static final class Shape {
        final int[] frets;
        final int[] fingers;
        final List<int[]> barres; // {fret, lowest string, highest string, finger}
        final int minFret;
        final int score;

        private Shape(int[] frets, int[] fingers, List<int[]> barres, int minFret, int score) {
            this.frets = frets;
            this.fingers = fingers;
            this.barres = barres;
            this.minFret = minFret;
            this.score = score;
        }

        /**
         * Returns null unless the shape has enough ringing strings, the wanted bass as its lowest
         * note, the position rule, every chord note (the fifth may be optional) and a fingering;
         * frets is the live search array, so the kept shape gets a clone.
         */
        static Shape evaluate(int[] frets, int[] intervals, int root, int bass, Tuning tuning, int position) {
            final int n = frets.length;
            int sounding = 0, open = 0, lowest = -1, minFret = Integer.MAX_VALUE, maxFret = 0;
            final boolean[] present = new boolean[12];
            for (int s = 0; s < n; s++) {
                if (frets[s] < 0) {
                    continue;
                }
                final int note = (tuning.getNote(s).index + frets[s]) % 12;
                present[note] = true;
                sounding++;
                // The first sounding string from the low end is the lowest one, so its note is the
                // bass.
                if (lowest < 0) {
                    lowest = note;
                }
                if (frets[s] == 0) {
                    open++;
                } else {
                    minFret = Math.min(minFret, frets[s]);
                    maxFret = Math.max(maxFret, frets[s]);
                }
            }
            if (sounding < MIN_SOUNDING_STRINGS || lowest != bass) {
                return null;
            }
            if (position == 0 ? open == 0 : minFret != position) {
                return null;
            }
            for (int interval : intervals) {
                final boolean optionalFifth = interval == 7 && intervals.length >= 4;
                if (!present[(root + interval) % 12] && !optionalFifth) {
                    return null;
                }
            }
            final int[] fingers = new int[n];
            final List<int[]> barres = new ArrayList<>();
            // assignFingers is told about open strings, because it tries a barre at the lowest
            // fret only when none ring.
            if (!assignFingers(frets, fingers, barres, open > 0)) {
                return null;
            }
            int used = barres.size();
            for (int finger : fingers) {
                if (finger > 0) {
                    used++;
                }
            }
            final int stretch = minFret == Integer.MAX_VALUE ? 0 : maxFret - minFret;
            // Ringing strings dominate: used is at most 4 and stretch at most 3, so the other
            // terms span at most 54 points and one more string (100) always wins. Example: six
            // strings, three fingers, stretch 2 and the fifth present give 600 - 30 - 6 + 5 = 569.
            final int score = sounding * 100 - used * 10 - stretch * 3 + (present[(root + 7) % 12] ? 5 : 0);
            return new Shape(frets.clone(), fingers, barres, position == 0 ? 0 : minFret, score);
        }

        /**
         * Fingers 1..4 from the lowest fret up (a finger never sits behind a lower one); when they
         * don't fit, the lowest fret is barred, then runs of neighbouring strings on one fret.
         * Strings under a barre get finger 0.
         */
        static boolean assignFingers(int[] frets, int[] fingers, List<int[]> barres, boolean hasOpen) {
            final int n = frets.length;
            final List<int[]> units = new ArrayList<>(); // {fret, low string, high string}
            int minFret = Integer.MAX_VALUE;
            for (int s = 0; s < n; s++) {
                // Fingers start at -1 for muted strings and 0 for open ones, and every fretted
                // string becomes a one-string unit, in string order.
                fingers[s] = frets[s] < 0 ? -1 : 0;
                if (frets[s] > 0) {
                    units.add(new int[]{frets[s], s, s});
                    minFret = Math.min(minFret, frets[s]);
                }
            }
            if (units.isEmpty() || tryAssign(units, minFret, fingers, barres)) {
                return true;
            }
            if (!hasOpen) {
                // barre at the lowest fret, from its lowest to its highest string
                int lo = -1, hi = -1;
                for (int s = 0; s < n; s++) {
                    if (frets[s] == minFret) {
                        if (lo < 0) {
                            lo = s;
                        }
                        hi = s;
                    }
                }
                // If a string inside the span sounds below the barre fret, the shape is rejected
                // at once, without trying runs.
                for (int s = lo; s <= hi; s++) {
                    if (frets[s] < minFret) {
                        return false;
                    }
                }
                if (hi > lo) {
                    // The barre unit stays in units even if this try fails, so the run merging
                    // below builds on it.
                    mergeUnits(units, minFret, lo, hi);
                    if (tryAssign(units, minFret, fingers, barres)) {
                        return true;
                    }
                }
            }
            // then a run of neighbouring strings on one fret under one finger
            while (mergeRun(units, minFret)) {
                if (tryAssign(units, minFret, fingers, barres)) {
                    return true;
                }
            }
            return false;
        }

        /** Fingers from the lowest fret up; fills fingers and barres only when all fit. */
        private static boolean tryAssign(List<int[]> units, int minFret, int[] fingers, List<int[]> barres) {
            if (units.size() > MAX_FINGERS) {
                return false;
            }
            final List<int[]> sorted = new ArrayList<>(units);
            // Units are sorted by fret, then by string, so the lower string on a fret gets the
            // lower finger.
            Collections.sort(sorted, (a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
            final int[] assigned = new int[sorted.size()];
            int finger = 0;
            for (int i = 0; i < sorted.size(); i++) {
                // Each finger is higher than the one before and at least the fret's distance from
                // minFret plus one. Example: with minFret 1, units at frets 1, 2, 2, 3 get fingers
                // 1, 2, 3, 4, and units at frets 1 and 4 get fingers 1 and 4.
                finger = Math.max(finger + 1, sorted.get(i)[0] - minFret + 1);
                if (finger > MAX_FINGERS) {
                    return false;
                }
                assigned[i] = finger;
            }
            // Nothing is written until every unit has a finger, and assignFingers returns on the
            // first success, so barres never keeps leftovers from a failed try.
            for (int i = 0; i < sorted.size(); i++) {
                final int[] unit = sorted.get(i);
                if (unit[1] == unit[2]) {
                    fingers[unit[1]] = assigned[i];
                } else {
                    barres.add(new int[]{unit[0], unit[1], unit[2], assigned[i]});
                }
            }
            return true;
        }

        /** Merges the first run of neighbouring single strings on one fret (above minFret). */
        private static boolean mergeRun(List<int[]> units, int minFret) {
            for (int i = 0; i + 1 < units.size(); i++) {
                final int[] a = units.get(i);
                if (a[0] == minFret || a[1] != a[2]) {
                    continue;
                }
                boolean merged = false;
                while (i + 1 < units.size()) {
                    final int[] b = units.get(i + 1);
                    // b must be a single unit on the same fret and on the very next string; units
                    // are kept in string order, so a run is contiguous in the list.
                    if (b[0] != a[0] || b[1] != a[2] + 1 || b[1] != b[2]) {
                        break;
                    }
                    a[2] = b[2];
                    units.remove(i + 1);
                    merged = true;
                }
                if (merged) {
                    return true;
                }
            }
            return false;
        }

        /** Replaces the single-string units at fret within [lo, hi] by one barre unit. */
        private static void mergeUnits(List<int[]> units, int fret, int lo, int hi) {
            for (int i = units.size() - 1; i >= 0; i--) {
                final int[] u = units.get(i);
                if (u[0] == fret && u[1] >= lo && u[2] <= hi) {
                    units.remove(i);
                }
            }
            int at = 0;
            // The barre goes in before the first unit starting at or above lo, which keeps units
            // in string order for mergeRun.
            while (at < units.size() && units.get(at)[1] < lo) {
                at++;
            }
            units.add(at, new int[]{fret, lo, hi});
        }

        /** Converts to the variation's string order (0 = highest string). */
        ChordVariation toVariation(Tuning tuning, int root, int bass, int typeIndex) {
            final int n = frets.length;
            final int[] vFrets = new int[n], vFingers = new int[n], vNotes = new int[n];
            for (int s = 0; s < n; s++) {
                // Shape string s becomes index n - 1 - s, so the lowest string ends up last.
                final int i = n - 1 - s;
                vFrets[i] = frets[s];
                vFingers[i] = fingers[s];
                vNotes[i] = frets[s] < 0 ? -1 : tuning.getNote(s).fullIndex + frets[s];
            }
            final List<Barre> vBarres = new ArrayList<>();
            for (int[] b : barres) {
                // Reversing the order swaps the barre's ends, so its high string gives the new low
                // index.
                vBarres.add(new Barre(b[0], n - 1 - b[2], n - 1 - b[1], b[3]));
            }
            return new ChordVariation(vFrets, vFingers, vBarres, vNotes, minFret, root, bass, typeIndex);
        }

        @Override
        public String toString() {
            return Arrays.toString(frets);
        }
    }
}
