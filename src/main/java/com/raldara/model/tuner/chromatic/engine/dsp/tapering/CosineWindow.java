/*
 * Sine taper that is 0 at both ends and 1 mid-window; getZeroValue first shifts i by the integer
 * half-width (size - 1)/2.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.tapering;

public final class CosineWindow extends SignalWindow{

	@Override
	public float getZeroValue(float i, int size) {
		return (float)Math.sin((PI * ((((size - 1)/2) + i))) / (size - 1));
	}

	@Override
	public float getValue(float i, int size){
		return (float)Math.sin((PI * i) / (size - 1));
	}
}
