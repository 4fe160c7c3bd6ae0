/*
 * Base for the detectors: holds a sensitivity threshold placed between a minimum and a maximum,
 * plus a 9-point Newton interpolator. Subclasses use interpolateValue to locate a peak between
 * bins more finely.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.pda;

import com.raldara.model.tuner.chromatic.engine.dsp.interpolation.NewtonInterpolation;

public abstract class PitchDetector {
    private static final int INTERPOLATION_ATTEMPTS = 900;
    protected static final float NO_FREQUENCY = -1;

    protected static final int INTER_ORDER = 9;

    protected float mThreshold;
    protected final float mMinThreshold;
    protected final float mMaxThreshold;
    protected NewtonInterpolation mInterpolator;

    protected PitchDetector(final float minThreshold, final float maxThreshold) {
        mMinThreshold = minThreshold;
        mMaxThreshold = maxThreshold;
        mInterpolator = new NewtonInterpolation(INTER_ORDER);
        // The threshold starts halfway: with limits 5 and 150, 50 percent gives 5 + 50*145/100 =
        // 77.5.
        changeSensitivity(50);

    }

    public final void changeSensitivity(final int percent) {
        mThreshold = mMinThreshold + percent * (mMaxThreshold - mMinThreshold) / 100;
    }

    protected final float interpolateValue(final float[] valueData, final float delta, final int index, final boolean debug) {
        mInterpolator.prepare(valueData, index);

        // The fitted span covers bins index-4 to index+4, converted to x units by delta (hertz per
        // bin or seconds per sample).
        final float x0 = (index - INTER_ORDER / 2) * delta;
        final float xn = (index + INTER_ORDER / 2) * delta;

        float x, y;
        final float step = (xn - x0) / INTERPOLATION_ATTEMPTS;

        // Scanning starts from the left sample as the best value, so if no point inside the span
        // rises above it, x0 itself is returned.
        float maxY = valueData[index - INTER_ORDER / 2];
        float result = x0;
        // Tests up to 899 points spaced (xn-x0)/900 apart and returns the x, not the height, of
        // the highest interpolated value.
        for (int i = 1; i < INTERPOLATION_ATTEMPTS; i++) {
            x = x0 + i * step;
            if (x >= xn) break;
            y = mInterpolator.interpolate(x, x0, xn, delta);

            if (y > maxY) {
                maxY = y;
                result = x;
            }
        }

        return result;
    }

}
