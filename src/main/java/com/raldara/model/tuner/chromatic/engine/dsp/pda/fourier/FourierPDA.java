/*
 * Base for the spectrum-based detectors. loadForPitchDetection windows the frame into the reusable
 * signal buffer, runs the forward FFT into the spectrum buffer, and then calls the subclass's
 * processSpectrum, which reads those buffers and writes the shared volume buffer. When no sample
 * exceeds 1, nothing is transformed, and outResult is left untouched with false returned. The
 * buffers are reused by every call, so calls must not overlap.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.pda.fourier;

import com.raldara.model.tuner.chromatic.engine.dsp.FourierUtils;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.FrequencyAnalyzeResult;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.PitchDetector;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.SignalWindow;

public abstract class FourierPDA extends PitchDetector {

    protected static final float SIGNAL_LEVEL = 0.025f;

    /**
     * Bins below 40 are skipped by the peak searches; at 44100 Hz with 4096 samples that is about
     * 431 Hz.
     */
    protected static final int MIN_INDEX_FOR_VOLUME_ARRAY = 40;

    protected final int mSampleRate;
    protected final float mElementaryFrequency;
    /**
     * volatile, so a window set by changeSignalWindow from another thread is used by the next
     * load.
     */
    protected volatile SignalWindow mSignalWindow;

    protected final float[] mSignalArrayRecycle;
    protected final float[] mSpectrumArrayRecycle;
    protected final float[] mVolumeArrayRecycle;

    protected FourierPDA(final float minThreshold, final float maxThreshold,
                         final int signalLength, final int sampleRate, SignalWindow signalWindow) {
        super(minThreshold, maxThreshold);

        mSignalArrayRecycle = new float[signalLength * 2];
        mSpectrumArrayRecycle = new float[signalLength * 2];
        // One magnitude per bin up to the Nyquist frequency.
        mVolumeArrayRecycle = new float[signalLength / 2];

        mSampleRate = sampleRate;
        // Hertz per bin: 44100 / 4096 ≈ 10.77.
        mElementaryFrequency = 1.0f * sampleRate / signalLength;

        mSignalWindow = signalWindow;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public final void changeSignalWindow(final SignalWindow signalWindow) {
        mSignalWindow = signalWindow;
    }

    public final boolean loadForPitchDetection(final short[] frameData, final FrequencyAnalyzeResult outResult) {
        boolean succeed = FourierUtils.audioShortArrayToFloatArray(frameData, mSignalArrayRecycle, mSignalWindow);
        if (succeed) {
            transformSignalAndProcessSpectrumForPitch(outResult);
        }
        return succeed;
    }

    private void transformSignalAndProcessSpectrumForPitch(final FrequencyAnalyzeResult outResult) {
        FourierUtils.straightTransform(mSignalArrayRecycle, mSpectrumArrayRecycle);
        processSpectrum(outResult);
    }

    protected final int calculateVolumeLevelByCurrentThreshold(final float volume) {
        final float MAX_SIGNAL_LEVEL = 100.0f;
        // Volume equal to the threshold gives 100; the fraction is truncated toward zero. A zero
        // threshold makes the float quotient infinite, and the cast gives Integer.MAX_VALUE.
        final float realResult = MAX_SIGNAL_LEVEL * volume / mThreshold;
        return (int) realResult;
    }

    protected float getMaxVolumePitch(final float[] volumeArray, final int startIndex) {
        // The running maximum starts at zero, so an empty range or all-negative values give 0.
        float max = 0.0f;
        for (int i = startIndex, length = volumeArray.length; i < length; i++) {
            max = Math.max(max, volumeArray[i]);
        }
        return max;
    }

    protected abstract void processSpectrum(final FrequencyAnalyzeResult outResult);
}
