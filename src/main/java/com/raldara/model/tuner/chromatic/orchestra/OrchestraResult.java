package com.raldara.model.tuner.chromatic.orchestra;

import com.raldara.entity.Note;

//mutable class
public final class OrchestraResult {

	/** Note that matches result frequency.
	 * Its frequency is not strictly equal to the frequency itself*/ 
	public Note tableNote;
	/** Frequency matched against the look up table frequency */
	public float frequency;
	/** Calculated cents value. */
	public float cents;
	
}
