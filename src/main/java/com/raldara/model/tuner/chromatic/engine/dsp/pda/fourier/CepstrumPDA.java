/*
 * Estimates pitch through the cepstrum. The spectrum's loudest bin from bin 40 up must reach the
 * threshold. Only then is the log spectrum inverse-transformed, and its strongest peak taken as
 * the period, refined by interpolation and inverted to hertz.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.pda.fourier;

import com.raldara.model.tuner.chromatic.engine.dsp.FourierUtils;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.FrequencyAnalyzeResult;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.SignalWindow;

public final class CepstrumPDA extends FourierPDA {

    private static final float CEPSTRUM_PDA_MIN_THRESHOLD = 5.0f;
    private static final float CEPSTRUM_PDA_MAX_THRESHOLD = 150.0f;

    /**
     * Both buffers hold signalLength complex pairs for the cepstrum step.
     */
    private final float[] mSpectrumIntermediateArrayRecycle;
    private final float[] mCepstrumArrayRecycle;

    public CepstrumPDA(final int signalLength, final int sampleRate, SignalWindow signalWindow) {
        super(CEPSTRUM_PDA_MIN_THRESHOLD, CEPSTRUM_PDA_MAX_THRESHOLD,
                signalLength, sampleRate, signalWindow);

        mSpectrumIntermediateArrayRecycle = new float[signalLength * 2];
        mCepstrumArrayRecycle = new float[signalLength * 2];
    }

    @Override
    protected void processSpectrum(final FrequencyAnalyzeResult outResult) {
        FourierUtils.spectrumToVolume(mSpectrumArrayRecycle, mVolumeArrayRecycle);

        final float NO_FREQUENCY = -1.0f;

        float fundamentalFrequency = NO_FREQUENCY;

        final float fundamentalVolume = getMaxVolumePitch(mVolumeArrayRecycle, MIN_INDEX_FOR_VOLUME_ARRAY);
        // Below the threshold, the pitch stays -1 while the volume level is still reported.
        if (fundamentalVolume >= mThreshold) {

            FourierUtils.spectrumToCepstrum(mSpectrumArrayRecycle, mSpectrumIntermediateArrayRecycle,
                    mCepstrumArrayRecycle, mSignalWindow);
            // This overwrites the spectrum magnitudes in the shared buffer; fundamentalVolume was
            // taken from them beforehand.
            FourierUtils.spectrumToVolume(mCepstrumArrayRecycle, mVolumeArrayRecycle);

            int quefrencyPitchIndex = -1;
            float quefrencyVolume = -1.0f;
            // The interpolation reads up to four bins past the peak, so the last four bins are not searched.
            for (int i = MIN_INDEX_FOR_VOLUME_ARRAY, length = mVolumeArrayRecycle.length - 4; i < length; i++) {
                // A later bin must beat the current best by more than 0.03, so among near-equal
                // peaks the earliest, shortest quefrency wins.
                if (mVolumeArrayRecycle[i] > quefrencyVolume + 0.03) {
                    quefrencyVolume = mVolumeArrayRecycle[i];
                    quefrencyPitchIndex = i;
                }
            }

            // Cepstrum bin i stands for a lag of i samples. At 44100 Hz, a peak refined to
            // 100/44100 s gives 441 Hz.
            final float elementaryQuefrency = 1.0f / mSampleRate;
            final float quefrency = interpolateValue(mVolumeArrayRecycle, elementaryQuefrency, quefrencyPitchIndex, true);
            fundamentalFrequency = 1 / quefrency;
        }

        outResult.pitchFrequency = fundamentalFrequency;
        outResult.volumeLevelByThreshold = calculateVolumeLevelByCurrentThreshold(fundamentalVolume);
    }

}
