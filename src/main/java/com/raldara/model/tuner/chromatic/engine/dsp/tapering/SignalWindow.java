package com.raldara.model.tuner.chromatic.engine.dsp.tapering;

/**
 * Applying a window function to a signal before running
 * an FFT to deal with such imperfections.
 * Many of window function's are specified by a cosine series:
 * w[k] = SUM_m  { aBetta * math.cos(n * k/(N-1)) }
 * <p>
 * k = [0... N]  N - size of the window
 * <p>
 * Most commonly used:
 * <ul>
 * <li>rectangular:
 *     w[k] = 1 (equivalent to no window)
 * <li>cosine: 
 *     w[k] = math.sin(Pi * k/(N-1))
 * <li>Hann: 
 *     w[k] = aBetta0 + aBetta1 * math.cos(2 * Pi * k/(N-1))
 *     <ul>
 *       <li>rectangular: aBetta0 = 1, aBetta1 = 0,
 *       <li>Hann: aBetta0 = 0.5, aBetta1 = 0.5
 *       <li>Hamming: aBetta0 = 0.54, aBetta1 = 0.46
 *     </ul>
 * </ul>
 */
public abstract class SignalWindow {
	
	/**
	 * Float copy of Math.PI shared by the subclass formulas.
	 */
	protected static final float PI = (float) Math.PI;

	/**
	 * @param i - offset from the center of the window.
	 * @param size - width of the window
	 */
	public abstract float getZeroValue(float i, int size);
	
	/**
	 * Converts an index 0..size-1 to a centre offset; size 9, i 0 gives -4. Every subclass shown
	 * overrides this.
	 */
	public float getValue(float i, int size){
		return getZeroValue(i - (size - 1)/2, size);
	}
}
