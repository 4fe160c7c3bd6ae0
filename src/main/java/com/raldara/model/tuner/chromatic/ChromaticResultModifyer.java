/*
 * Turns a measured frequency and volume into a ChromaticResult by finding the nearest note and its
 * cent offset. setBaseNote must be called before modify, since it builds the equal-12 note list
 * that modify searches. The search covers either every note in that list or only the notes of the
 * current tuning, chosen by the allNotes flag. Each call fills in and returns the same
 * ChromaticResult instance, so callers that keep a reading should copy it.
 */
package com.raldara.model.tuner.chromatic;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.entity.temperament.Temperament;
import com.raldara.model.guitartools.notation.MusicFacade;

import java.util.List;

public final class ChromaticResultModifyer {

    private static final int sDigitsAfterDot = 2;
    private ChromaticResult mResult = new ChromaticResult();
    private List<Note> mListNotes;
    private Note mBaseNote;
    
    
    
    /**
     * Starts with frequency -1 so the result object holds a value no real reading produces before
     * the first modify.
     */
    public ChromaticResultModifyer() {
        mResult.frequency = -1.0f;
    }
    
    public void setTuning (final Tuning tuning) {
        mResult.tuning = tuning;
    }

    public void setAllNotes (final boolean all) {
        mResult.allNotes = all;
    }
    
    public void setBaseNote (final Note newNote) {
        mBaseNote = newNote;
        // The note list is rebuilt from the base note; later fullIndex lookups in modify index
        // into this list.
        mListNotes = MusicFacade.generateNoteSystem(Temperament.TemperamentTypes.EQUAL_12, mBaseNote)
                .getListNotes();
    }

    /**
     * Resets the shared result in place and returns it with isDefault set; allNotes is kept, and
     * the next modify with a positive frequency clears isDefault.
     */
    public ChromaticResult getDefaultResult() {
        mResult.tableNote = null;
        mResult.frequency = 0;
        mResult.cents = 0;
        mResult.volumeLevelByThreshold = 0;
        mResult.isDefault = true;
        mResult.tuning = null;
        return mResult;
    }
    
    
    public ChromaticResult modify(float frequency, int volumeLeveByThreshold) {
        mResult.volumeLevelByThreshold = volumeLeveByThreshold;
        // A frequency of zero or less updates only the volume, leaving the previous note,
        // frequency and cents in the returned object.
        if (frequency > 0) {
            mResult.frequency = frequency;
            mResult.isDefault = false;
            int index = 0;
            float cents, closesHalfToneDistance;

            {   /* set closest half-tone index */
                // Starts with a distance of 9999 so the first candidate always replaces it; the
                // strict comparison keeps the earlier note on a tie.
                closesHalfToneDistance = 9999;
                final int n = mListNotes.size();

                if (mResult.allNotes) {
                    // Searches by absolute distance in Hz. For example, with notes at 440 and
                    // 466.16 Hz, a reading of 450 gives distances 10 and -16.16, so index points
                    // to the 440 Hz note.
                    for (int i = 0; i < n; ++i) {
                        if (Math.abs(closesHalfToneDistance) > 
                            Math.abs(frequency - mListNotes.get(i).frequency)) {
                            closesHalfToneDistance = frequency - mListNotes.get(i).frequency;
                            index = i;
                        }
                    }
                }
                else {
                    final int size = mResult.tuning.getNotesCount();
                    for (int i = 0; i < size; ++i) {
                        // Tuning notes are matched through their fullIndex, which must be a valid
                        // position in the note list; index stores that list position, not the
                        // tuning position.
                        final int noteFullIndex = mResult.tuning.getNote(i).fullIndex;
                        if (Math.abs(closesHalfToneDistance) > 
                            Math.abs(frequency - mListNotes.get(noteFullIndex).frequency)) {
                            closesHalfToneDistance = frequency - mListNotes.get(noteFullIndex).frequency;
                            index = noteFullIndex;
                        }
                    }
                }
            }
            mResult.tableNote = mListNotes.get(index);
            {
                final float tableFrequency = mListNotes.get(index).frequency;
                // The cent offset is measured from the matched note's frequency to the reading,
                // passing sDigitsAfterDot (2) to centDifference.
                cents = MusicFacade.centDifference(tableFrequency, frequency, sDigitsAfterDot);
            }
            mResult.cents = cents;
        }
        
        return mResult;
    }

}
