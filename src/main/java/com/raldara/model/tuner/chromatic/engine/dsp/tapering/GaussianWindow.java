/*
 * Gaussian taper whose width is mSigma, 0.5 by default. getValue peaks at 1 mid-window; at i = 0,
 * tmp = -1/sigma = -2, giving exp(-2), about 0.135. getZeroValue gives the same curve measured
 * from the center.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.tapering;

public final class GaussianWindow extends SignalWindow{

	private static final float DEFAULT_SIGMA = 0.5f;
	
	private float mSigma = 0;
	
	public GaussianWindow(float sigma){
		mSigma = sigma;
	}
	
	public GaussianWindow(){
		this(DEFAULT_SIGMA);
	}
	
	public float getZeroValue(float i, int size){
		final float tmp = 2 * i / (mSigma * (size - 1));
		return (float)Math.exp(-tmp*tmp/2);
	}
	
	public float getValue(float i, int size){
		final float tmp = (2 * i - size + 1) / (mSigma * (size - 1));
		return (float)Math.exp(-tmp*tmp/2);
	}
}
