/*
 * Holds the base note state for orchestra tuning and turns a measured frequency into the nearest
 * table note and its cent offset. setBaseIndex must run before modify, because it fills
 * mListNotes, which modify scans. modify then writes the chosen list position back into
 * mBaseOctave and mBaseIndex and sets mBaseFrequency to the input.
 */
package com.raldara.model.tuner.chromatic.orchestra;

import com.raldara.entity.Note;
import com.raldara.entity.NoteSystem;
import com.raldara.model.guitartools.notation.MusicFacade;

import java.util.List;

public final class OrchestraResultModifyer {
	
	private final NoteSystem ETALON_NOTES;
    /**
     * Every modify call returns and overwrites this one object, so a caller that keeps it sees
     * later results; frequency stays -1 until a positive input arrives.
     */
    private OrchestraResult mResult = new OrchestraResult();
    private static final int sDigitsAfterDot = 2;
    private List<Note> mListNotes;
    private int mBaseIndex;
    private int mBaseOctave;
    private float mBaseFrequency;
    private float mCents;
    
    public int getBaseOctave() {
        return mBaseOctave;
    }

    public void setBaseOctave(int baseOctave) {
        mBaseOctave = baseOctave;
    }

    
    
    public int getBaseIndex() {
        return mBaseIndex;
    }

    /**
     * With fromSettings false, only the note list changes; the octave and the base frequency keep
     * their earlier values.
     */
    public void setBaseIndex(int baseIndex, boolean fromSettings) {
        mBaseIndex = baseIndex;
        mListNotes = ETALON_NOTES.cutNoteByIndex(mBaseIndex);
        if (fromSettings) {
            // octave derived from the base note index
            mBaseOctave = 5 - mBaseIndex / 9;
            // mBaseOctave is used as a list position, so the cut list needs more entries than its
            // value; for example, index 9 gives 5 - 9/9 = 4, the fifth entry.
            mBaseFrequency = mListNotes.get(mBaseOctave).frequency;
        }
    }

    public float getBaseFrequency() {
        return mBaseFrequency;
    }

    public void setBaseFrequency(float baseFrequency) {
        mBaseFrequency = baseFrequency;
    }

	public OrchestraResultModifyer() {
	    mResult.frequency = -1;
	    ETALON_NOTES = MusicFacade.ETALON_NOTES;
	}
	
	/**
	 * An input of zero or below changes no field and returns the previous result.
	 */
	public OrchestraResult modify(float frequency){
		final float INITIAL_VALUE = 9999;
		float delta = INITIAL_VALUE;
		int n = mListNotes.size();
		if (frequency > 0){
		    mResult.frequency = frequency;
		    mBaseFrequency = frequency;
			for (int i = 0; i < n; i ++) {
				// The strict comparison keeps the earlier note on a tie. For notes 110, 220 and
				// 440 with input 430, the deltas are 320, 210 and -10, so position 2 is picked.
				if (Math.abs(delta) > Math.abs(frequency - mListNotes.get(i).frequency)) {
					delta = frequency - mListNotes.get(i).frequency;
					mBaseOctave = i;		
				}
			}
			mResult.tableNote = mListNotes.get(mBaseOctave);
			mBaseIndex = mListNotes.get(mBaseOctave).index;
			// Cents are measured from the chosen table frequency to the input, with 2 passed as
			// the digit count.
			mCents = MusicFacade.centDifference((mListNotes.get(mBaseOctave).frequency), frequency, sDigitsAfterDot);
			mResult.cents = mCents;
		}
		
		return mResult;
	}
}
