/*
 * Estimates pitch from spectral overtones. initPikes finds the three strongest bins spaced at
 * least 39 bins apart and refines each to hertz. If one of the first two is weak, the other one's
 * frequency is used directly. Otherwise detectByTwoMainPikes finds the small integer ratio linking
 * them, and correctByThirdPike may halve the result. The peak arrays, mEps and
 * mShouldLookAtThirdPike are shared between these steps, so they must run in that order each
 * frame.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.pda.fourier;

import com.raldara.model.tuner.chromatic.engine.dsp.FourierUtils;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.FrequencyAnalyzeResult;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.SignalWindow;

public class OvertonePDA extends FourierPDA {

    private static final float OVERTONE_PDA_MIN_THRESHOLD = 5.0f;
    private static final float OVERTONE_PDA_MAX_THRESHOLD = 150.0f;

    private boolean mShouldLookAtThirdPike;
    private float mEps = 0.03f;

    /**
     * Index 0 and 1 hold the two strongest peaks ordered by frequency; index 2 holds the third
     * strongest.
     */
    private final float[] mVolumePikes = new float[3];
    private final int[] mIndexPikes = new int[3];
    private final float[] mFrequencyPikes = new float[3];

    public OvertonePDA(final int signalLength, final int sampleRate, SignalWindow signalWindow) {
        super(OVERTONE_PDA_MIN_THRESHOLD, OVERTONE_PDA_MAX_THRESHOLD,
                signalLength, sampleRate, signalWindow);

    }

    private void initPikes() {
        int i;
        for (i = 0; i < 3; i++) {
            // Volumes are reset because each search only accepts bins louder than the stored
            // value.
            mVolumePikes[i] = 0;
        }

        final int WIDTH = MIN_INDEX_FOR_VOLUME_ARRAY;
        final int END_IND = mVolumeArrayRecycle.length;

        // The search stops four bins before the end, so the 9-point interpolation around any peak
        // stays inside the array.
        for (i = WIDTH; i < END_IND - INTER_ORDER / 2; i++) {
            if (mVolumePikes[0] < mVolumeArrayRecycle[i]) {
                mVolumePikes[0] = mVolumeArrayRecycle[i];
                mIndexPikes[0] = i;
            }
        }

        // second and third peaks must lie outside the neighbourhood of the peaks already found
        for (i = WIDTH; i < END_IND - INTER_ORDER / 2; i++) {
            // The bin must differ from the first peak's index by at least 39, given WIDTH 40.
            if (mVolumePikes[1] < mVolumeArrayRecycle[i])
                if (i < mIndexPikes[0] - WIDTH + 2 ||
                        i > mIndexPikes[0] + WIDTH - 2) {
                    mVolumePikes[1] = mVolumeArrayRecycle[i];
                    mIndexPikes[1] = i;
                }
        }

        for (i = WIDTH; i < END_IND - INTER_ORDER / 2; i++) {
            if (mVolumePikes[2] < mVolumeArrayRecycle[i])
                if ((i < mIndexPikes[0] - WIDTH + 2
                        || i > mIndexPikes[0] + WIDTH - 2)
                        && (i < mIndexPikes[1] - WIDTH + 2
                        || i > mIndexPikes[1] + WIDTH - 2)) {
                    mVolumePikes[2] = mVolumeArrayRecycle[i];
                    mIndexPikes[2] = i;
                }
        }

        for (i = 0; i < 3; i++) {
            mFrequencyPikes[i] = interpolateValue(mVolumeArrayRecycle, mElementaryFrequency, mIndexPikes[i], false);
        }

        // Only peaks 0 and 1 are ordered, so the ratio test sees the lower frequency divided by
        // the higher.
        if (mFrequencyPikes[0] > mFrequencyPikes[1]) {
            int tmpi = mIndexPikes[0];
            mIndexPikes[0] = mIndexPikes[1];
            mIndexPikes[1] = tmpi;
            float tmpf = mVolumePikes[0];
            mVolumePikes[0] = mVolumePikes[1];
            mVolumePikes[1] = tmpf;
            tmpf = mFrequencyPikes[0];
            mFrequencyPikes[0] = mFrequencyPikes[1];
            mFrequencyPikes[1] = tmpf;
        }
    }

    private float detectByTwoMainPikes() {
        mShouldLookAtThirdPike = false;
        // mEps narrows to the best difference found, so each later match must be strictly closer.
        mEps = 0.03f;
        float fundamentalFrequency = mFrequencyPikes[0];
        float possibleFreq;
        float diff;

        final int MAX = 20;

        for (int i = 1; i < MAX - 1; i++) {
            for (int j = i + 1; j < MAX; j++) {
                // Tries every ratio i/j with 1 ≤ i < j < 20. For 200 and 300 Hz the ratio 2/3
                // matches, giving (200/2 + 300/3)/2 = 100 Hz; 4/6 ties and is not strictly closer,
                // so lower multiples win. With no match within 0.03, the lower peak is returned.
                diff = Math.abs(mFrequencyPikes[0] / mFrequencyPikes[1] - i * 1.0f / j);
                possibleFreq = (mFrequencyPikes[0] / i + mFrequencyPikes[1] / j) / 2;

                if (diff < mEps) {
                    fundamentalFrequency = possibleFreq;
                    mEps = diff;
                    // A 1:2 ratio may be an octave pair, so the third peak is consulted
                    // afterwards.
                    mShouldLookAtThirdPike = i == 1 && j == 2;
                }
            }
        }

        return fundamentalFrequency;
    }

    private float correctByThirdPike(final float initialFundamentalFrequency, final float fundamentalVolume) {
        float diff;
        float possibleFreq;
        float fundamentalFrequency = initialFundamentalFrequency;
        // The third peak is used only after a 1:2 match, and only when it is at least 2.5 percent
        // of the loudest peak.
        if (mShouldLookAtThirdPike
                && mVolumePikes[2] / fundamentalVolume >= SIGNAL_LEVEL) {
            diff = mFrequencyPikes[2] / fundamentalFrequency;
            possibleFreq = fundamentalFrequency / 2;
            final float eps = 0.03f;
            // Starting at 2 * eps only matters in that the halving happens when some distance
            // falls below eps.
            double min = eps * 2;

            for (int i = 0; i < 4; i++) {
                // If the third peak sits near an odd half-multiple (0.5, 1.5, 2.5 or 3.5) of the
                // estimate, the true fundamental is half the estimate. With an estimate of 200 Hz
                // and a third peak at 300 Hz, the ratio is 1.5, so 100 Hz is returned.
                min = Math.min(min, Math.abs(diff - (i * 2 + 1) / 2.));
            }
            if (min < eps) fundamentalFrequency = possibleFreq;
        }
        return fundamentalFrequency;
    }

    @Override
    protected void processSpectrum(final FrequencyAnalyzeResult outResult) {
        FourierUtils.spectrumToVolume(mSpectrumArrayRecycle, mVolumeArrayRecycle);

        final float NO_FREQUENCY = -1.0f;

        float fundamentalFrequency = NO_FREQUENCY;

        initPikes();

        // The loudest of the three peaks serves as the reference volume.
        final float fundamentalVolume = getMaxVolumePitch(mVolumePikes, 0);

        if (fundamentalVolume >= mThreshold) {
            boolean noTwoPikes = false;

            for (int i = 0; i < 2; i++) {
                // A peak below 2.5 percent of the loudest one counts as absent, and the other
                // peak's frequency is used. For volumes 100 and 2, 2/100 = 0.02, so the first
                // peak's frequency is kept.
                if (mVolumePikes[i] / fundamentalVolume < SIGNAL_LEVEL) {
                    fundamentalFrequency = mFrequencyPikes[(i + 1) % 2];
                    noTwoPikes = true;
                    break;
                }
            }

            if (!noTwoPikes) {
                fundamentalFrequency = detectByTwoMainPikes();
                fundamentalFrequency = correctByThirdPike(fundamentalFrequency, fundamentalVolume);
            }
        }

        outResult.pitchFrequency = fundamentalFrequency;
        outResult.volumeLevelByThreshold = calculateVolumeLevelByCurrentThreshold(fundamentalVolume);
    }

}
