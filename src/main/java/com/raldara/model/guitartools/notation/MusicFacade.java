package com.raldara.model.guitartools.notation;

import com.raldara.entity.Note;
import com.raldara.entity.NoteSystem;
import com.raldara.entity.temperament.EqualTemperament12;
import com.raldara.entity.temperament.Temperament;

/**
 * Creates NoteSystems for the supported temperaments and compares frequencies.
 */
public final class MusicFacade {
	
	/**
	 * Cached so centDifference can turn a natural log into a base-2 log.
	 */
	private static final float sLog2 = (float) Math.log(2);
	
    
	private static final EqualTemperament12 sEqualTemperament12 = new EqualTemperament12();
	
	public static final Note BASENOTE = new Note(4, 9, 440);// A 440 Hz 
	
	/**
	 * Static fields initialise in textual order, so sEqualTemperament12 and BASENOTE must stay
	 * declared above this line.
	 */
	public static final NoteSystem ETALON_NOTES = sEqualTemperament12.generateNoteSystem(BASENOTE);
	
	/**
	 * Returns difference between two freqs measured in cents, cent - is 1/100 of a semitone
	 * 
	 * @param freq1
	 * @param freq2
	 * @param afterDot
	 * @return number of cents
	 */
	public static float centDifference(float freq1, float freq2, int afterDot){
		// Each frequency is rounded to a multiple of 1/(10*afterDot). With afterDot 1, 440.04
		// becomes 440.0.
		final float accuracy = 10*afterDot;
		freq1 = Math.round(freq1*accuracy)/accuracy;
		freq2 = Math.round(freq2*accuracy)/accuracy;
		// 1200 cents per octave: 440 Hz against 880 Hz gives 1200, and the result is negative when
		// freq2 is below freq1.
		return (float) (1200 * Math.log(freq2 / freq1) / sLog2);
	}
	 
	public static NoteSystem generateNoteSystem(Temperament.TemperamentTypes type, Note baseNote){
		NoteSystem toReturn = null;
		switch(type){
		case EQUAL_12:
			toReturn = sEqualTemperament12.generateNoteSystem(baseNote);
			break;
		// Any type other than EQUAL_12 yields null.
		default:
			break;
		}
		return toReturn;
	}

}
