/*
 * Defaults for the chromatic tuner's options, each paired with the preference key that stores it.
 */
package com.raldara.constants;

public class ChromaticTunerConstants {

    public static final boolean ALL_NOTES_DEFAULT = false;

    public static final boolean LINEAR_SCALE_DEFAULT = false;

    public static final int TAPER_MODE_DEFAULT = 0;

    /**
     * The threshold default is a percentage, so 50 means half; it is stored under
     * PREFERENCES_KEY_THRESHOLD_PERCENT.
     */
    public static final int TRESHOLD_PERCENT_DEFAULT = 50;

    public static final String PREFERENCES_KEY_ALL_NOTES = "chtAllNotes";
    public static final String PREFERENCES_KEY_LINEAR_SCALE = "chtLinearScale";
    public static final String PREFERENCES_KEY_TAPER_MODE = "chtTaperMode";
    public static final String PREFERENCES_KEY_THRESHOLD_PERCENT = "chtTresholdPercent";
}
