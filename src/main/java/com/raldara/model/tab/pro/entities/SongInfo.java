/*
 * Holds a tablature score as a tree of measures, beats and notes, and converts between playback
 * time and horizontal pixel position on the drawn sheet. Each Measure stores absolute pixel and
 * time starts, and each Beat stores offsets from its measure's starts, so every lookup adds the
 * two. getPixelPositionFromPlayerTimePosition finds the measure and beat under a time and
 * interpolates toward the next beat. At a repeat-end or alternative beat it calls itself with a
 * shifted time and a higher iteration count, and it records the found indices as the song's
 * current cursor. getPlayerTimePositionFromScrollXPosition runs the reverse search over pixels
 * without repeat handling, and both lookups are synchronized on the instance.
 */
package com.raldara.model.tab.pro.entities;

import com.raldara.extasy.data.ScoreHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.herac.tuxguitar.song.models.TGChord;
import org.herac.tuxguitar.song.models.TGMarker;

public class SongInfo {
    //describes the part of a song showed on the sheet
    public ScoreHolder.Part part;

    /**
     * Creates one empty Measure per entry of part.measures, each indexed by its list position, and
     * falls back to six strings when stringsCnt is zero or negative, e.g. stringsCnt 0 gives
     * stringsCount 6. part must be non-null, since getDisplay is called on it.
     */
    public SongInfo(ScoreHolder.Part part, int stringsCnt){
        this.part = part;
        artistName = "";
        songName = "";
        trackName = part.getDisplay();

        this.measures = new ArrayList<Measure>(part.measures.length);
        for (int i = 0; i < part.measures.length; i++){
            this.measures.add(new Measure(this, i));
        }


        this.stringsCount = stringsCnt <= 0 ? 6 : stringsCnt;
	}

    /**
     * Leaves part null and stringsCount 0 and starts with no measures, so measures must be
     * appended with addNewMeasure before getLastMeasure or either position lookup is used.
     */
    public SongInfo(){
        this.measures = new ArrayList<Measure>();
        artistName = "";
        songName = "";
        trackName = "";
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, since size() - 1 is then -1.
     */
    public Measure getLastMeasure()
    {
        return this.measures.get(this.measures.size() - 1);
    }

    /**
     * The new measure's index is the list size before adding, which keeps indexOfMeasure equal to
     * its list position while measures are only appended this way; getBeat relies on that match.
     */
    public Measure addNewMeasure()
    {
        this.measures.add(new Measure(this, this.measures.size()));
        return this.measures.get(this.measures.size() - 1);
    }

    /**
     * pixelPosition and timePosition are absolute starts on the sheet and in playback, and each
     * beat's delta values are offsets added to them. repeatAlternative is read as a bitmask by
     * getMaxVoltaOfBit and getCountOfBitsIs1.
     */
    public static class Measure {

		public Measure(SongInfo songInfoAsParent, int indexOfMeasure)
		{
            this.songInfoAsParent = songInfoAsParent;
            this.beats = new ArrayList<Beat>();
            this.indexOfMeasure = indexOfMeasure;
            // -1 marks that no repeat-open measure is set; the time lookup indexes measures with
            // it directly at repeat and alternative beats, so a -1 there throws and lands in that
            // method's catch.
            this.indexOfRepeatOpenMeasure = -1;
			this.marker = null;
		}
		public boolean repeatOpen;
		public int repeatCount;
        public int repeatAlternative;
    	public int pixelPosition;
    	public int pixelDuration;

        public final SongInfo songInfoAsParent;
        public ArrayList<Beat> beats;
        public int denominator;
        public int numerator;
		public TGMarker marker;
		public int bpm;

        public double timePosition;
        public double timeDuration;

        public final int indexOfMeasure;
        public int indexOfRepeatOpenMeasure;

        /**
         * Throws IndexOutOfBoundsException on a measure with no beats.
         */
        public Beat getLastBeat()
        {
            return this.beats.get(this.beats.size() - 1);
        }

        /**
         * Gives each beat its list position as indexOfBeat, matching what getBeat uses to find it
         * again.
         */
        public Beat addNewBeat()
        {
            this.beats.add(new Beat(this, this.beats.size()));
            return this.beats.get(this.beats.size() - 1);
        }

        public int getLengthInBeats()
        {
            return beats.size();
        }

        public static class Beat {
            public Beat(Measure measureAsParent, int indexOfBeat)
            {
                this.measureAsParent = measureAsParent;
                this.indexOfBeat = indexOfBeat;
                this.notes = new ArrayList<Note>();
                this.chord = null;
                this.text = "";
                this.jump = 0;
                this.harmonic = 0;
                this.stroke = 0;
                this.tremoloBarYCoords = null;
            }

            //Describes a note of the beat
            public static class Note{
                public byte fret;
                public byte string;
                public byte grace;
                public int effect;
                /**
                 * Stays null until set; Arrays.hashCode gives 0 for null and Arrays.equals treats
                 * two nulls as equal, so such notes still hash and compare normally.
                 */
                public byte[] bendYCoords;

                public Note()
                {
                    this.fret = 0;
                    this.string = 0;
                    this.grace = 0;
                    this.effect = 0;
                    this.bendYCoords = null;
                }

                /**
                 * Each mask is its own power of two from 1 to 262144, so several can share one
                 * effect value: 1 | 32 = 33 carries both the dead-note and palm-mute bits, tested
                 * with effect & mask.
                 */
                public static final int EFFECT_MASK_DEAD_NOTE = 1;
                public static final int EFFECT_MASK_GHOST_NOTE = 2;
                public static final int EFFECT_MASK_BEND = 4;
                public static final int EFFECT_MASK_HAMMER = 8;
                public static final int EFFECT_MASK_SLIDE = 16;
                public static final int EFFECT_MASK_PALM_MUTE = 32;
                public static final int EFFECT_MASK_TAPPING = 64;
                public static final int EFFECT_MASK_POPPING = 128;
                public static final int EFFECT_MASK_SLAPPING = 256;
                public static final int EFFECT_MASK_TIED_NOTE = 512;
                public static final int EFFECT_MASK_THRILL = 1024;
                public static final int EFFECT_MASK_VIBRATO = 2048;
                public static final int EFFECT_MASK_ACCENTUATED_NOTE = 4096;
                public static final int EFFECT_MASK_HEAVY_ACCENTUATED_NOTE = 8192;
                public static final int EFFECT_MASK_FADE_IN = 16384;
                public static final int EFFECT_MASK_TREMOLO_PICKING = 32768;
                public static final int EFFECT_MASK_TREMOLO_BAR = 65536;
                public static final int EFFECT_MASK_GRACE = 131072;
                public static final int EFFECT_MASK_HARMONIC = 262144;

                /**
                 * Covers the same five fields as equals, so equal notes always get equal hashes.
                 */
                @Override
                public int hashCode() {
                    final int prime = 31;
                    int result = 1;
                    result = prime * result + Arrays.hashCode(bendYCoords);
                    result = prime * result + effect;
                    result = prime * result + fret;
                    result = prime * result + grace;
                    result = prime * result + string;
                    return result;
                }

                /**
                 * Uses getClass rather than instanceof, so an instance of a subclass never equals
                 * a plain Note.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (this == obj)
                        return true;
                    if (obj == null || getClass() != obj.getClass())
                        return false;
                    Note other = (Note) obj;
                    if (!Arrays.equals(bendYCoords, other.bendYCoords)
                            || effect != other.effect || fret != other.fret
                            || grace != other.grace
                            || string != other.string)
                        return false;
                    return true;
                }
            }
            /**
             * Not part of hashCode or equals, which keeps those methods from walking back up to
             * the measure.
             */
            public final Measure measureAsParent;
            public final int indexOfBeat;
            public ArrayList<Beat.Note> notes;
            public byte dotted;
            public int duration; // 1/1, 1/2, 1/4, e.t.c
            public boolean rest;

            public byte[] tremoloBarYCoords;
            public byte tuplet;
            public byte tremoloBarBeginString;

            public TGChord chord;
            /**
             * Offset from the parent measure's pixelPosition; the lookups add the two to get the
             * absolute pixel.
             */
            public int deltaPixelPosition;
            /**
             * Offset from the parent measure's timePosition, added to it the same way for the
             * absolute time.
             */
            public double deltaTimePosition;
            public double timeDuration;
            public String text;
            /**
             * The lookups branch on this: 3 on a measure with repeatCount above 0 and 2 on a
             * measure with an alternative mask restart the time search, any value above 1 makes
             * the scroll lookup move to the next measure, and 1 on a measure's last beat is one
             * condition for the break offset.
             */
            public byte jump;
            public byte stroke;
            public byte harmonic;

            public Note getLastNote()
            {
                return this.notes.get(this.notes.size() - 1);
            }

            public Note addNewNote()
            {
                this.notes.add(new Note());
                return this.notes.get(this.notes.size() - 1);
            }

            /**
             * Leaves out measureAsParent: Measure.hashCode already covers its beats, so hashing
             * the parent here would recurse without end.
             */
            @Override
            public int hashCode() {
                final int prime = 31;
                int result = 1;
                result = prime * result + ((chord == null) ? 0 : chord.hashCode());
                result = prime * result + deltaPixelPosition;
                long temp;
                temp = Double.doubleToLongBits(deltaTimePosition);
                result = prime * result + (int) (temp ^ (temp >>> 32));
                result = prime * result + dotted;
                result = prime * result + duration;
                result = prime * result + harmonic;
                result = prime * result + indexOfBeat;
                result = prime * result + jump;
                // ArrayList.hashCode combines each Note's hash in order, so the same notes in a
                // different order usually hash differently.
                result = prime * result + ((notes == null) ? 0 : notes.hashCode());
                result = prime * result + (rest ? 1231 : 1237);
                result = prime * result + stroke;
                result = prime * result + ((text == null) ? 0 : text.hashCode());
                temp = Double.doubleToLongBits(timeDuration);
                result = prime * result + (int) (temp ^ (temp >>> 32));
                result = prime * result + tremoloBarBeginString;
                result = prime * result + Arrays.hashCode(tremoloBarYCoords);
                result = prime * result + tuplet;
                return result;
            }

            /**
             * Since the parent is not compared, beats with the same index and content in two
             * different measures compare equal.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (obj == null || getClass() != obj.getClass())
                    return false;
                Beat other = (Beat) obj;
                if (chord == null) {
                    if (other.chord != null)
                        return false;
                } else if (!chord.equals(other.chord))
                    return false;
                if (deltaPixelPosition != other.deltaPixelPosition)
                    return false;
                // Comparing raw bits matches Double.equals: NaN equals NaN, while 0.0 and -0.0
                // differ.
                if (Double.doubleToLongBits(deltaTimePosition) != Double
                        .doubleToLongBits(other.deltaTimePosition))
                    return false;
                if (dotted != other.dotted)
                    return false;
                if (duration != other.duration)
                    return false;
                if (harmonic != other.harmonic)
                    return false;
                if (indexOfBeat != other.indexOfBeat)
                    return false;
                if (jump != other.jump)
                    return false;
                if (notes == null) {
                    if (other.notes != null)
                        return false;
                } else if (!notes.equals(other.notes))
                    return false;
                if (rest != other.rest)
                    return false;
                if (stroke != other.stroke)
                    return false;
                if (text == null) {
                    if (other.text != null)
                        return false;
                } else if (!text.equals(other.text))
                    return false;
                if (Double.doubleToLongBits(timeDuration) != Double
                        .doubleToLongBits(other.timeDuration))
                    return false;
                if (tremoloBarBeginString != other.tremoloBarBeginString)
                    return false;
                if (!Arrays.equals(tremoloBarYCoords, other.tremoloBarYCoords))
                    return false;
                if (tuplet != other.tuplet)
                    return false;
                return true;
            }

		}

        /**
         * songInfoAsParent is left out because SongInfo.hashCode already hashes this measure
         * through its list, so including it would loop.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((beats == null) ? 0 : beats.hashCode());
            result = prime * result + bpm;
            result = prime * result + denominator;
            result = prime * result + indexOfMeasure;
            result = prime * result + indexOfRepeatOpenMeasure;
            result = prime * result + ((marker == null) ? 0 : marker.hashCode());
            result = prime * result + numerator;
            result = prime * result + pixelDuration;
            result = prime * result + pixelPosition;
            result = prime * result + repeatAlternative;
            result = prime * result + repeatCount;
            result = prime * result + (repeatOpen ? 1231 : 1237);
            long temp;
            temp = Double.doubleToLongBits(timeDuration);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(timePosition);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            Measure other = (Measure) obj;
            if (beats == null) {
                if (other.beats != null)
                    return false;
            } else if (!beats.equals(other.beats))
                return false;
            if (bpm != other.bpm)
                return false;
            if (denominator != other.denominator)
                return false;
            if (indexOfMeasure != other.indexOfMeasure)
                return false;
            if (indexOfRepeatOpenMeasure != other.indexOfRepeatOpenMeasure)
                return false;
            if (marker == null) {
                if (other.marker != null)
                    return false;
            } else if (!marker.equals(other.marker))
                return false;
            if (numerator != other.numerator)
                return false;
            if (pixelDuration != other.pixelDuration)
                return false;
            if (pixelPosition != other.pixelPosition)
                return false;
            if (repeatAlternative != other.repeatAlternative)
                return false;
            if (repeatCount != other.repeatCount)
                return false;
            if (repeatOpen != other.repeatOpen)
                return false;
            if (Double.doubleToLongBits(timeDuration) != Double
                    .doubleToLongBits(other.timeDuration))
                return false;
            if (Double.doubleToLongBits(timePosition) != Double
                    .doubleToLongBits(other.timePosition))
                return false;
            return true;
        }
	}

    /**
     * All fields are zero by default, which is also what the time lookup returns on any exception,
     * so a failed lookup reads like the first beat of measure 0 at pixel 0.
     */
    public static class PixelPositionPlayingInfo {
        public int pixelPosition = 0;
        public int pixelPositionInMeasure = 0;

        public int measureIndex = 0;
        public int beatIndex = 0;
    }
    
	/**
	 * Returns the absolute pixel, the pixel within the measure and the measure and beat indices
	 * for a playback time, and on success also stores those indices in currentMeasureIndex and
	 * currentBeatIndex. Any exception, such as an empty list or an index past the end, yields a
	 * fresh all-zero result. The repeat recursions re-enter the same monitor, which Java allows.
	 */
	public synchronized PixelPositionPlayingInfo getPixelPositionFromPlayerTimePosition(int playerTimePosition, int iterationOfRepeat, int continuationOfIteration) {
        PixelPositionPlayingInfo result = new PixelPositionPlayingInfo();
        try
        {
            int currentMeasureIndex = 0;

            boolean breakNoteTimeOffsetIsNeeded = false;

            //Find current measure
            int measuresCnt = this.measures.size();
            // Picks the last measure whose start is at or before the time and whose successor
            // starts after it, e.g. starts 0, 2000 and 4000 with time 2500 give index 1. A time
            // before the first start matches nothing and leaves index 0.
            mline:
            for (int i = 0; i < measuresCnt; i++){
                if  (measures.get(i).timePosition <= playerTimePosition) {
                    if (i == measuresCnt - 1){ // it is the last measure
                        currentMeasureIndex = i;
                        break mline;
                    }
                    if  (measures.get(i + 1).timePosition > playerTimePosition){
                        currentMeasureIndex = i;
                    	break mline;
                    }
                }
            }

            result.measureIndex = currentMeasureIndex;

            //find current note
            int currentNoteIndex = 0;

            Measure siMeasure = measures.get(currentMeasureIndex);
            double measureTimePosition = siMeasure.timePosition;
            int beatsCnt = siMeasure.beats.size();
            //noteIndex ends up equal to beatsCnt when no note matches
            int noteIndex;
            // Same search over beats, with each beat's time being the measure start plus its
            // offset; a time before the first beat leaves currentNoteIndex at 0.
            nline:
            for (noteIndex = 0; noteIndex < beatsCnt; noteIndex++){
                if  (siMeasure.beats.get(noteIndex).deltaTimePosition + measureTimePosition <= playerTimePosition) {
                    if (noteIndex == beatsCnt - 1){ //it is the last note
                        currentNoteIndex = noteIndex;
                        break nline;
                    }
                    if  (siMeasure.beats.get(noteIndex + 1).deltaTimePosition + measureTimePosition > playerTimePosition){
                        currentNoteIndex = noteIndex;
                        break nline;
                    }
                }
            }
            result.beatIndex = currentNoteIndex;

            // A measure outside any alternative adds one extra iteration. continuationOfIteration
            // is then raised to at least the highest alternative bit plus iterations plus that
            // extra, e.g. mask 0b10 gives getMaxVoltaOfBit 2, so at iteration 1 the floor is 2 + 1
            // + 0 = 3.
            int addIterationNumber = 0;
            if (measures.get(currentMeasureIndex).repeatAlternative == 0){
                addIterationNumber = 1;
            }

            if (getMaxVoltaOfBit(measures.get(currentMeasureIndex).repeatAlternative) + iterationOfRepeat + addIterationNumber > continuationOfIteration){
                continuationOfIteration = getMaxVoltaOfBit(measures.get(currentMeasureIndex).repeatAlternative) + iterationOfRepeat + addIterationNumber;
            }

            // On the second-to-last beat of a measure with no alternative, once the iteration
            // count equals its repeatCount, the break offset applies. noteIndex equals
            // currentNoteIndex only when a beat matched; otherwise it is beatsCnt and this never
            // holds.
            if  (iterationOfRepeat > 0 && measures.get(currentMeasureIndex).repeatAlternative == 0
            		&& iterationOfRepeat == measures.get(currentMeasureIndex).repeatCount
            		&& noteIndex == measures.get(currentMeasureIndex).beats.size() - 2){
            	breakNoteTimeOffsetIsNeeded = true;
            }

            // The same break offset applies on the second-to-last beat of a plain measure (no
            // alternative, no repeat count) whose last beat has jump 1, while the next measure's
            // highest alternative is at least continuationOfIteration.
            if (currentMeasureIndex < measuresCnt - 1 &&
            		continuationOfIteration <= getMaxVoltaOfBit(measures.get(currentMeasureIndex + 1).repeatAlternative)
            		&& measures.get(currentMeasureIndex).repeatAlternative == 0 && measures.get(currentMeasureIndex).repeatCount == 0
            		&& noteIndex == measures.get(currentMeasureIndex).beats.size() - 2
            		&& measures.get(currentMeasureIndex).getLastBeat().jump == 1){
            	breakNoteTimeOffsetIsNeeded = true;
            }
                                                         
            int thisNoteStartPosition = measures.get(currentMeasureIndex).beats.get(currentNoteIndex).deltaPixelPosition + measures.get(currentMeasureIndex).pixelPosition;
            double thisNoteStartTimePosition = measures.get(currentMeasureIndex).beats.get(currentNoteIndex).deltaTimePosition + measures.get(currentMeasureIndex).timePosition;

            int nextNoteStartPosition;
            double nextNoteStartTimePosition;

            // With the break offset, the pixel goal is the next measure's first beat while the
            // time goal is the current measure's end, so the cursor moves across the last beat and
            // reaches the next measure just as this measure's time runs out.
            if (breakNoteTimeOffsetIsNeeded) {
                nextNoteStartPosition = measures.get(currentMeasureIndex + 1).pixelPosition + measures.get(currentMeasureIndex + 1).beats.get(0).deltaPixelPosition;
                nextNoteStartTimePosition = measures.get(currentMeasureIndex).timePosition + measures.get(currentMeasureIndex).timeDuration;
            }
            else if (measures.get(currentMeasureIndex).beats.size() > currentNoteIndex + 1) {
                nextNoteStartPosition = measures.get(currentMeasureIndex).beats.get(currentNoteIndex + 1).deltaPixelPosition + measures.get(currentMeasureIndex).pixelPosition;
                nextNoteStartTimePosition = measures.get(currentMeasureIndex).beats.get(currentNoteIndex + 1).deltaTimePosition + measures.get(currentMeasureIndex).timePosition;
            }
            else if (currentMeasureIndex < measures.size() -1) {
                nextNoteStartPosition = measures.get(currentMeasureIndex + 1).pixelPosition
                        + measures.get(currentMeasureIndex + 1).beats.get(0).deltaPixelPosition;
                nextNoteStartTimePosition = measures.get(currentMeasureIndex + 1).timePosition;
            } else {
                nextNoteStartPosition = thisNoteStartPosition;
                nextNoteStartTimePosition = measures.get(currentMeasureIndex).timeDuration + measures.get(currentMeasureIndex).timePosition;
            }

            // Keeps the divisor below positive, avoiding division by zero when two beats share a
            // time or the goal lies behind.
            if (nextNoteStartTimePosition <= thisNoteStartTimePosition)
            {
                nextNoteStartTimePosition = thisNoteStartTimePosition + 1;
            }

            // Linear interpolation, truncated to int: with beat times 1000 and 1500, pixels 200
            // and 300 and time 1250, the result is 250 * 100 / 500 = 50.
            int animationDeltaPixels = (int)((playerTimePosition - thisNoteStartTimePosition) * (nextNoteStartPosition - thisNoteStartPosition) / (nextNoteStartTimePosition - thisNoteStartTimePosition));

            // These two additions rebuild thisNoteStartPosition, so in the example above a measure
            // at pixel 180 with beat offset 20 gives 200 + 50 = 250.
            animationDeltaPixels += measures.get(currentMeasureIndex).pixelPosition;
            animationDeltaPixels += measures.get(currentMeasureIndex).beats.get(currentNoteIndex).deltaPixelPosition;

            // Time past a repeat-closing beat is moved back by the span from the repeat-open
            // measure's start to this measure's end, e.g. open at 0 and end at 8000 turn time 9000
            // into 1000, and the search restarts one iteration higher.
            if  (measures.get(currentMeasureIndex).repeatCount > 0 && measures.get(currentMeasureIndex).beats.get(currentNoteIndex).jump == 3){
                //go to measure indexOfRepeatOpenMeasure
                double diff = measures.get(currentMeasureIndex).timePosition + measures.get(currentMeasureIndex).timeDuration - measures.get(measures.get(currentMeasureIndex).indexOfRepeatOpenMeasure).timePosition;
                return getPixelPositionFromPlayerTimePosition((int)(playerTimePosition - diff), iterationOfRepeat + 1, continuationOfIteration);
            }

            // At an alternative's closing beat the time is either sent back into the repeated
            // section or moved past it, depending on how far it lies beyond this beat.
            if  (measures.get(currentMeasureIndex).repeatAlternative > 0 && measures.get(currentMeasureIndex).beats.get(currentNoteIndex).jump == 2){

                int localRepeatAlternative = measures.get(currentMeasureIndex).repeatAlternative;
                // Counts only the low eight bits, so a mask with none of them set skips the
                // recursion entirely.
                int localRepeatCount = getCountOfBitsIs1(localRepeatAlternative);
                int localIndexOfRepeatOpenMeasure = measures.get(currentMeasureIndex).indexOfRepeatOpenMeasure;
                double currentTimePosition = measures.get(currentMeasureIndex).timePosition + measures.get(currentMeasureIndex).beats.get(currentNoteIndex).deltaTimePosition;
                int firstRepeatAlternativeMeasureIndex = 0;
                if  (localRepeatCount >= 1) {
                    // The compound += narrows each double duration to int before summing.
                    int timeDuration0 = 0;
                    for (int i = localIndexOfRepeatOpenMeasure; i < currentMeasureIndex; i++) {
                        //sum durations of measures without alternative, from the repeat open up to the current measure
                        if (measures.get(i).repeatAlternative == 0) {
                            timeDuration0 += measures.get(i).timeDuration;
                        }
                    }
                    int timeDuration1 = 0;
                    for (int i = localIndexOfRepeatOpenMeasure + 1; i <= currentMeasureIndex; i++) {
                        //sum durations of measures with the same alternative as the current one
                        if (measures.get(i).repeatAlternative == siMeasure.repeatAlternative) {
                            if (firstRepeatAlternativeMeasureIndex == 0) {
                                firstRepeatAlternativeMeasureIndex = i;
                            }
                            timeDuration1 += measures.get(i).timeDuration;
                        }
                    }
                    // Example: repeat opens at measure 2 (time 4000), measures 2 and 3 are plain
                    // and last 2000 each, and measure 4 carries the alternative and lasts 2000.
                    // That gives sums 4000 and 2000, and with the beat at 7500, time 8000 is only
                    // 500 past it, so it becomes 8000 - 7500 + 4000 = 4500.
                    if (playerTimePosition - currentTimePosition < timeDuration0) {
                        //go to measure indexOfRepeatOpenMeasure
                        double diff = -currentTimePosition + measures.get(localIndexOfRepeatOpenMeasure).timePosition;
                        return getPixelPositionFromPlayerTimePosition((int) (playerTimePosition + diff), iterationOfRepeat + 1, continuationOfIteration);
                    } else if (playerTimePosition - currentTimePosition >= timeDuration0) {
                        //skip the repeated part and the played alternative
                        return getPixelPositionFromPlayerTimePosition(playerTimePosition - timeDuration0 - timeDuration1, iterationOfRepeat + 1, continuationOfIteration);
                    }

                }
            }
            // Stored only on success, so getCurrentBeat and getCurrentMeasure keep the last
            // position that resolved without an exception.
            this.currentBeatIndex = currentNoteIndex;
            this.currentMeasureIndex = currentMeasureIndex;
            result.pixelPosition = animationDeltaPixels;

            result.pixelPositionInMeasure = animationDeltaPixels - measures.get(currentMeasureIndex).pixelPosition;

        } catch (Exception e){
            return new PixelPositionPlayingInfo();
        }
        return result;
    }
    
    /**
     * Maps a pixel back to a playback time by the same measure and beat search run over pixels,
     * then interpolates within the beat. Nothing is caught here: an empty list, or a pixel left of
     * the first measure's pixelPosition (which leaves currentMeasureIndex at -1), ends in
     * IndexOutOfBoundsException.
     */
    public synchronized double getPlayerTimePositionFromScrollXPosition(int changedPixelPosition) {
        // Clamps to the last pixel inside the sheet, e.g. a last measure at 900 with duration 100
        // turns any pixel of 1000 or more into 999.
        if (changedPixelPosition >= getLastMeasure().pixelPosition + getLastMeasure().pixelDuration)
            changedPixelPosition = getLastMeasure().pixelPosition + getLastMeasure().pixelDuration - 1;

		int currentMeasureIndex = -1;
		
		//Find current measure
		int measuresCnt = this.measures.size();
		mline:
		for (int i = 0; i < measuresCnt; i++){
		    if  (measures.get(i).pixelPosition <= changedPixelPosition) {
		        if (i == measuresCnt - 1){ // it is the last measure
		            currentMeasureIndex = i;
		            break mline;
		        }
		        if  (measures.get(i + 1).pixelPosition > changedPixelPosition){
		            currentMeasureIndex = i;
		            break mline;
		        }
		    }
		}

		//find current note
		int currentNoteIndex = 0;

		Measure siMeasure = measures.get(currentMeasureIndex);
		int measurePixelPosition = siMeasure.pixelPosition;
		int beatsCnt = siMeasure.beats.size();
		nline:
		for (int i = 0; i < beatsCnt; i++){
		    if  (siMeasure.beats.get(i).deltaPixelPosition + measurePixelPosition <= changedPixelPosition) {
		        if (i == beatsCnt - 1){ //it is the last note
		            currentNoteIndex = i;
		            break nline;
		        }
		        if  (siMeasure.beats.get(i + 1).deltaPixelPosition + measurePixelPosition > changedPixelPosition){
		            currentNoteIndex = i;
		            break nline;
		        }
		    }
		}

		// Beats with jump above 1 carry no time of their own, so the position moves to the start
		// of the next measure. On the last measure the index steps back and the pixel becomes that
		// measure's end pixel.
		if (measures.get(currentMeasureIndex).beats.get(currentNoteIndex).jump > 1){
			currentMeasureIndex++;
			currentNoteIndex = 0;
			if (currentMeasureIndex >= measuresCnt) {
				changedPixelPosition = measures.get(currentMeasureIndex - 1).pixelPosition + measures.get(currentMeasureIndex - 1).pixelDuration;
				currentMeasureIndex--;
			}
			else {
				changedPixelPosition = measures.get(currentMeasureIndex).pixelPosition;
			}
		}

		int thisNoteStartPosition;
		int nextNoteStartPosition;
		double thisNoteStartTimePosition;
		double nextNoteStartTimePosition;

		thisNoteStartPosition = measures.get(currentMeasureIndex).beats.get(currentNoteIndex).deltaPixelPosition + measures.get(currentMeasureIndex).pixelPosition;
		thisNoteStartTimePosition = measures.get(currentMeasureIndex).beats.get(currentNoteIndex).deltaTimePosition + measures.get(currentMeasureIndex).timePosition;

		if (measures.get(currentMeasureIndex).beats.size() > currentNoteIndex + 1) {
		    nextNoteStartPosition = measures.get(currentMeasureIndex).beats.get(currentNoteIndex + 1).deltaPixelPosition + measures.get(currentMeasureIndex).pixelPosition;
		    nextNoteStartTimePosition = measures.get(currentMeasureIndex).beats.get(currentNoteIndex + 1).deltaTimePosition + measures.get(currentMeasureIndex).timePosition;
		}
		else if (currentMeasureIndex < measures.size() -1) {
		    // Here the pixel goal is the next measure's pixelPosition alone, without its first
		    // beat's offset as the time-to-pixel lookup adds.
		    nextNoteStartPosition = measures.get(currentMeasureIndex + 1).pixelPosition;
		    nextNoteStartTimePosition = measures.get(currentMeasureIndex + 1).timePosition;
		} else {
		    // Past the last beat the slope is one time unit per pixel, since both goals are the
		    // start plus 1.
		    nextNoteStartPosition = thisNoteStartPosition + 1;
		    nextNoteStartTimePosition = thisNoteStartTimePosition + 1;
		}

		double changedPlayerTimePosition = measures.get(currentMeasureIndex).timePosition + measures.get(currentMeasureIndex).beats.get(currentNoteIndex).deltaTimePosition;

		// Example: beat pixels 200 and 300, beat times 1000 and 1500 and pixel 250 give 1000 + 50
		// * 500 / 100 = 1250.
		changedPlayerTimePosition += (changedPixelPosition - thisNoteStartPosition) * (nextNoteStartTimePosition - thisNoteStartTimePosition) / (nextNoteStartPosition - thisNoteStartPosition);

		return changedPlayerTimePosition;
    }

    /**
     * Returns the 1-based position of the highest set bit among the low eight, e.g. 5 (0b101)
     * gives 3; 0, or a value with only higher bits set, gives 0.
     */
    public int getMaxVoltaOfBit(int number){
        for (int i = 7; i >= 0; i--) {
            if ((number & (1 << i)) == 1 << i)
                return i + 1;
        }
        return 0;
    }

    /**
     * Counts set bits among the low eight only, e.g. 5 (0b101) gives 2.
     */
    public int getCountOfBitsIs1(int number){
        int res = 0;
        for (int i = 0; i < 8; i++) {
            if ((number & (1 << i)) == 1 << i)
                res++;
        }
        return res;
    }

    /**
     * Returns the first beat's offset alone, without adding measure 0's pixelPosition; 0 when that
     * measure has no beats.
     */
    public int getBeginPixelPosition(){
        return measures.get(0).beats.size() > 0 ? measures.get(0).beats.get(0).deltaPixelPosition : 0;
    }

    /**
     * Measure start plus its first beat's offset, or just the measure start when the measure is
     * empty.
     */
    public int getBeginPixelPositionOfMeasure(int measureIndex){
        return measures.get(measureIndex).beats.size() > 0 ? measures.get(measureIndex).pixelPosition + measures.get(measureIndex).beats.get(0).deltaPixelPosition : measures.get(measureIndex).pixelPosition;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the measures or beats lists.
     */
    public int getBeginBeatPixelPosition(int measureIndex, int beatIndex) {
        return measures.get(measureIndex).pixelPosition + measures.get(measureIndex).beats.get(beatIndex).deltaPixelPosition;
    }

    /**
     * Maps a number to one of twelve names by its remainder, e.g. 60 gives "C" and 69 gives "A"; a
     * negative number gives a negative remainder and throws ArrayIndexOutOfBoundsException.
     */
    public String getNameOfNote(final int noteNumber)
    {
        String noteAsString[] = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };
        return noteAsString[noteNumber % 12];
    }

    public String capitalizedArtistName; //part of artistName characters in capital register
    public String capitalizedSongName; //part of songName characters in capital register
    public int capo;
    /**
     * Written by getPixelPositionFromPlayerTimePosition and read by getCurrentBeat and
     * getCurrentMeasure.
     */
    public int currentBeatIndex; //note, on which currently is the Player cursor
    public int currentMeasureIndex; //measure, on which currently is the Player cursor
    public int indentationOfMeasure;
    public ArrayList<Measure> measures;
    public String songName;
    public String trackName;
	public String artistName;
    public int stringsCount;
    public String tuning;

	/**
	 * Last measure's start plus its last beat's offset, so the length ends at that beat, not at
	 * the measure's pixel end; e.g. start 900 with last beat offset 80 gives 980.
	 */
	public int getPixelsLength() {
		int s = this.getLastMeasure().pixelPosition; 
		int cs = this.getLastMeasure().beats.size();
		if (cs > 0) {
			s += this.getLastMeasure().beats.get(cs - 1).deltaPixelPosition;
		}
		return s;
	}

	/**
	 * Looks the beat up by its parent's indexOfMeasure and its own indexOfBeat, so a beat taken
	 * from another SongInfo yields the beat at the same place in this one.
	 */
	public Measure.Beat getBeat(final Measure.Beat targetBeat) {
		return measures.get(targetBeat.measureAsParent.indexOfMeasure).beats.get(targetBeat.indexOfBeat);
	}

	/**
	 * Uses the cursor indices set by the time lookup; both start at 0, so on a song without
	 * measures this throws.
	 */
	public Measure.Beat getCurrentBeat() {
		return getCurrentMeasure().beats.get(this.currentBeatIndex);
	}

	public Measure getCurrentMeasure() {
		return this.measures.get(this.currentMeasureIndex);
	}

	/**
	 * Sums beat counts over all measures, e.g. measures with 4, 3 and 0 beats give 7.
	 */
	public int getLengthInBeats() {
		int length = 0;
		for (final Measure measure: this.measures) {
			length += measure.getLengthInBeats();
		}
		return length;
	}

	/**
	 * Without a part, a measure counts when any beat is neither a rest nor has a nonzero jump.
	 * With a part, the answer is whether its entry for that index equals 1, and an index past its
	 * end gives false.
	 */
	public boolean isMeasureNotRest(final int indexOfMeasure) {
		if (this.part == null) {
			boolean result = false;
			final Measure measure = this.measures.get(indexOfMeasure);
			final int beatsCnt = measure.beats.size();
			for (int i = 0; i < beatsCnt; i++){
				final Measure.Beat beat = measure.beats.get(i);
				if (beat.rest == false && beat.jump == 0){
					result = true;
					break;
				}
			}
			return result;
		}

		return this.part.measures.length > indexOfMeasure ? this.part.measures[indexOfMeasure] == 1 : false;
	}

    /**
     * Includes the cursor indices but not part, so two songs with identical content compare
     * unequal while their cursors differ, and the hash changes whenever the time lookup moves the
     * cursor.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((artistName == null) ? 0 : artistName.hashCode());
        result = prime * result + ((capitalizedArtistName == null) ? 0 : capitalizedArtistName.hashCode());
        result = prime * result + ((capitalizedSongName == null) ? 0 : capitalizedSongName.hashCode());
        result = prime * result + currentBeatIndex;
        result = prime * result + currentMeasureIndex;
        result = prime * result + indentationOfMeasure;
        result = prime * result + ((measures == null) ? 0 : measures.hashCode());
        result = prime * result + ((songName == null) ? 0 : songName.hashCode());
        result = prime * result + stringsCount;
        result = prime * result + ((trackName == null) ? 0 : trackName.hashCode());
        result = prime * result + ((tuning == null) ? 0 : tuning.hashCode());
        result = prime * result + capo;
        return result;
    }

    /**
     * Uses getClass, so a subclass instance never equals a plain SongInfo.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        SongInfo other = (SongInfo) obj;
        if (artistName == null) {
            if (other.artistName != null)
                return false;
        } else if (!artistName.equals(other.artistName))
            return false;
        if (capitalizedArtistName == null) {
            if (other.capitalizedArtistName != null)
                return false;
        } else if (!capitalizedArtistName.equals(other.capitalizedArtistName))
            return false;
        if (capitalizedSongName == null) {
            if (other.capitalizedSongName != null)
                return false;
        } else if (!capitalizedSongName.equals(other.capitalizedSongName))
            return false;
        if (currentBeatIndex != other.currentBeatIndex)
            return false;
        if (currentMeasureIndex != other.currentMeasureIndex)
            return false;
        if (indentationOfMeasure != other.indentationOfMeasure)
            return false;
        if (measures == null) {
            if (other.measures != null)
                return false;
        } else if (!measures.equals(other.measures))
            return false;
        if (songName == null) {
            if (other.songName != null)
                return false;
        } else if (!songName.equals(other.songName))
            return false;
        if (stringsCount != other.stringsCount)
            return false;
        if (trackName == null) {
            if (other.trackName != null)
                return false;
        } else if (!trackName.equals(other.trackName))
            return false;
        if (tuning == null) {
            if (other.tuning != null)
                return false;
        } else if (!tuning.equals(other.tuning))
            return false;
        if (capo != other.capo)
            return false;
        return true;
    }
	
}
