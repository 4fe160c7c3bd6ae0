/*
 * Callbacks for changes to the sound bank and first-beat emphasis settings.
 */
package com.raldara.model.guitartools.metronome;

public interface IMetronomeSettingsController {

	public abstract void onSoundBankChanged(int newValue);

	public abstract void onFirstEmphasisChanged(boolean checked);

}
