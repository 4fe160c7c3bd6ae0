/*
 * Flat taper that returns 1 for every index and size, so applying it leaves the signal unchanged;
 * getInstance hands out one shared instance.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.tapering;

public final class RectangularWindow extends SignalWindow {
	
	//singleton
	private static final RectangularWindow sInstance = new RectangularWindow();
	
	public static RectangularWindow getInstance(){
		return sInstance;
	}
	
	@Override
	public float getZeroValue(float i, int size) {
		return 1;
	}

	@Override
	public float getValue(float i, int size) {
		return 1;
	}
}
