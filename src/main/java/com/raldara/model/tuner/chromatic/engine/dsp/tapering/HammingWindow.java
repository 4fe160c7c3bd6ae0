/*
 * Hamming taper with A0 = 0.54 and A1 = 0.46. getValue runs from 0.54 - 0.46 = 0.08 at the edges
 * to 1.0 mid-window; getZeroValue gives 1.0 at offset zero.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.tapering;

public final class HammingWindow extends SignalWindow {

	private static final float A0 = 0.54f;
	private static final float A1 = 0.46f;
	
	@Override
	public float getZeroValue(float i, int size) {
		return (float)((A0) + (A1) * Math.cos(2 * PI * i / (size - 1)));
	}
	
	@Override
	public float getValue(float i, int size) {
		return (float)((A0) + (-A1) * Math.cos(2 * PI * i / (size - 1)));
	}
}
