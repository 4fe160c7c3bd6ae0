/*
 * Hann taper: getValue is 0 at i = 0 and at i = size - 1, and 1 mid-window; getZeroValue is the
 * center-based form.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.tapering;

public final class HannWindow extends SignalWindow {

	@Override
	public float getZeroValue(float i, int size) {
		return (float)(0.5d * (1 + Math.cos(2 * PI * i / (size - 1))));
	}

	@Override
	public float getValue(float i, int size) {
		return (float)(0.5d * (1 - Math.cos(2 * PI * i / (size - 1))));
	}
}
