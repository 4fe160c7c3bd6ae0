/*
 * Mutable holder that a detector fills once per analysed frame: the pitch in hertz, or -1 when no
 * pitch passed the detector's checks, and the volume as a percentage of the current threshold.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.pda;

public class FrequencyAnalyzeResult {

    public float pitchFrequency;

    public int volumeLevelByThreshold;

    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        // Floats are hashed and compared by their bit patterns, so NaN equals NaN and 0.0 differs
        // from -0.0, which keeps hashCode consistent with equals.
        result = prime * result + Float.floatToIntBits(pitchFrequency);
        result = prime * result + volumeLevelByThreshold;

        return result;
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FrequencyAnalyzeResult other = (FrequencyAnalyzeResult) obj;
        return (Float.floatToIntBits(pitchFrequency) == Float.floatToIntBits(other.pitchFrequency))
                && volumeLevelByThreshold == other.volumeLevelByThreshold;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [pitchFrequency=" + pitchFrequency + ", volumeLevelByThreshold=" +
                volumeLevelByThreshold + "]";
    }
}
