/*
 * Lanczos taper built on a normalized sinc: getValue maps i across the window to x in [-1, 1], so
 * both ends give sinc(±1) = 0 and the center gives 1.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.tapering;

public final class LanczosWindow extends SignalWindow{
	
	public static final float EPS = 1.e-6f;
	
	/**
	 * For |x| below EPS it returns 1 directly, which avoids the 0/0 that sin(arg)/arg would give
	 * at zero.
	 */
	private float sinc(float x){
		final float result;
		if (Math.abs(x) < EPS)
			result = 1;
		else {
			final float arg = PI * x;
			result = (float)(Math.sin (arg) / arg);
		}
		return result;
	}

	@Override
	public float getZeroValue(float i, int size) {
		return sinc(2 * i / (size - 1));
	}

	@Override
	public float getValue(float i, int size) {
		return sinc(2 * i / (size - 1) - 1);
	}
}
