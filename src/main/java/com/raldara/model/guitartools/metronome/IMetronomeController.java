/*
 * Callbacks a metronome controller answers: start and stop, a single drum tick, and changes to
 * speed, tick mask, subtick mask and multiplier, the last two also reported together in one call.
 */
package com.raldara.model.guitartools.metronome;

public interface IMetronomeController {

	public abstract void startMetronome();

	public abstract void stopMetronome();

	public abstract void onSpeedChanged(int newValue);

	public abstract void playDrumTic();

	public abstract void onTickMaskChanged(int newValue);

	public abstract void onSubtickMaskChanged(int newValue);

	public abstract void onMultiplyerChanged(int newValue);

	public abstract void onMultiplyerAndSubtickMaskChanged(int newMultiplyer, int newSubtickMask);

}
