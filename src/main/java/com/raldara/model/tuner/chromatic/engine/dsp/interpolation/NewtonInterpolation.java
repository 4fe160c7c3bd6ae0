/*
 * Builds a finite-difference table from evenly spaced samples around an index, then evaluates the
 * Newton interpolating polynomial through those samples. prepare must run before interpolate,
 * because interpolate only reads the table that the last prepare filled.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.interpolation;

public class NewtonInterpolation {
    private int mInterOrder;
    private float[][] mInterMatrix;

    public NewtonInterpolation(final int interOrder) {
        mInterOrder = interOrder;
        // The table is triangular: row i holds the i-th forward differences and has interOrder - i
        // entries.
        mInterMatrix = new float[mInterOrder][];
        for (int i = 0; i < mInterOrder; i++) {
            mInterMatrix[i] = new float[mInterOrder - i];
        }
    }

    public void prepare(final float[] data, final int index) {
        int i;
        for (i = 0; i < mInterOrder; i++) {
            // Row 0 takes interOrder samples starting interOrder/2 before index. For order 9 that
            // is index-4 through index+4, so index must lie between 4 and data.length-5.
            mInterMatrix[0][i] = data[index - mInterOrder / 2 + i];
        }
        for (i = 1; i < mInterOrder; ++i) {
            for (int j = 0; j < (mInterOrder - i); j++) {
                mInterMatrix[i][j] = mInterMatrix[i - 1][j + 1] - mInterMatrix[i - 1][j];
            }
        }
    }

    private float straightInterpolation(final float x, final float x0, final float xn, final float h) {
        float res = 0;
        // Forward formula from x0: each term adds row i's first difference times
        // q(q-1)...(q-i+1)/i!, with q = (x-x0)/h. The int denom reaches only 9! = 362880 for order
        // 9.
        float q = (x - x0) / h;
        float num = 1;
        int denom = 1;
        for (int i = 0; i < mInterOrder; i++) {
            res += mInterMatrix[i][0] * num / denom;
            num *= q - i;
            denom *= i + 1;
        }
        return res;
    }

    private float inverseInterpolation(final float x, final float x0, final float xn, final float h) {
        float res = 0;
        // Backward formula from xn, using the last entry of each row with q = (x-xn)/h, which is
        // zero or negative inside the range.
        float q = (x - xn) / h;
        float num = 1;
        int denom = 1;
        for (int i = 0; i < mInterOrder; ++i) {
            res += mInterMatrix[i][mInterOrder - 1 - i] * num / denom;
            num *= i + q;
            denom *= i + 1;
        }

        return res;
    }

    public float interpolate(final float x, final float x0, final float xn, final float h) {
        float result;
        // The left half uses the formula based at x0 and the right half the one based at xn, which
        // keeps |q| small near each formula's base point.
        if (x < (x0 + xn) / 2)
            result = straightInterpolation(x, x0, xn, h);
        else
            result = inverseInterpolation(x, x0, xn, h);
        return result;
    }
}
