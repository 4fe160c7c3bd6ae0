package com.raldara.model.tuner.brain;

/**
 * These positions must match the row order of brtSettingsArray and the row flags set in
 * BrainTunerDialogGenerator.
 */
public interface IBrainTunerController {
	
	/**
	 * position of loop sound setting in brain settings dialog 
	 */
	int LOOP_SOUND_ITEM = 0;
	/**
	 * position of brain tunings setting in brain settings dialog 
	 */
	int BRAIN_TUNINGS_ITEM =1;
	/**
	 * plays the sound for the given item
	 * @param item index of the item
	 */
	void playSound(int item);
}
