/*
 * Picks the spectral bin with the largest magnitude after weighting by 1/frequency, refines it by
 * interpolation, and reports it as the pitch.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.pda.fourier;

import com.raldara.model.tuner.chromatic.engine.dsp.FourierUtils;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.FrequencyAnalyzeResult;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.SignalWindow;

public final class SingleMaximumPDA extends FourierPDA {

    private float mAverageFrequency;

    public SingleMaximumPDA(final int signalLength, final int sampleRate, SignalWindow signalWindow) {
        // Limits 0 and 100 give a starting threshold of 50.
        super(0, 100.0f,
                signalLength, sampleRate, signalWindow);

        // The geometric mean of 80 and 1000, about 282.8 Hz.
        mAverageFrequency = (float) Math.sqrt(80 * 1000);
    }

    @Override
    protected void processSpectrum(final FrequencyAnalyzeResult outResult) {
        float fundamentalFrequency = NO_FREQUENCY;
        float fundamentalVolume = 0.0f;

        FourierUtils.spectrumToVolume(mSpectrumArrayRecycle, mVolumeArrayRecycle);

        double bestVolume = 0.0;
        double currentFrequency;
        double normalizedVolume;
        for (int i = 40, length = mVolumeArrayRecycle.length; i < length - INTER_ORDER / 2; i++) {
            currentFrequency = i * mElementaryFrequency;

            // A bin at 282.8 Hz keeps its magnitude, while one at 565.7 Hz counts half, so lower
            // peaks are favoured over their overtones.
            normalizedVolume = (mVolumeArrayRecycle[i] * mAverageFrequency) / currentFrequency;
            if (bestVolume < normalizedVolume) {
                bestVolume = normalizedVolume;
                // The interpolation reruns every time a new best bin is found, so the last best
                // bin decides the frequency.
                fundamentalFrequency = interpolateValue(mVolumeArrayRecycle, mElementaryFrequency, i, false);
            }

            if (mVolumeArrayRecycle[i] > mThreshold) {
                // The last scanned bin above the threshold sets the volume, scaled by the
                // frequency chosen so far.
                fundamentalVolume = mVolumeArrayRecycle[i] * mAverageFrequency / fundamentalFrequency;
            }
        }

        // The frequency itself is compared with the threshold, and anything below it is reported
        // as -1.
        if (fundamentalFrequency < mThreshold) fundamentalFrequency = -1.0f;

        outResult.pitchFrequency = fundamentalFrequency;
        outResult.volumeLevelByThreshold = calculateVolumeLevelByCurrentThreshold(fundamentalVolume);
    }
}
