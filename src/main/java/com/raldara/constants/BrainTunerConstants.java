/*
 * Default and preference key for whether the brain tuner sound loops.
 */
package com.raldara.constants;

public class BrainTunerConstants {

    public static final boolean LOOP_SOUND_DEFAULT = false;

    public static final String PREFERENCES_KEY_LOOP_SOUND = "brtLoopSound";
}
