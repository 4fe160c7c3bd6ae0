/*
 * Mutable holder for a single integer volume level.
 */
package com.raldara.model.tuner.chromatic.engine.dsp.pda;

public final class VolumeAnalyzeResult {

    public int volumeLevel;

}
