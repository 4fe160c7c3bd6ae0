/*
 * Defaults and preference keys shared by the music tools: base note tuning, font choice, left-hand
 * mode, the chords panel and tuning mode.
 */
package com.raldara.constants;

public class MusicToolsConstants {

    /**
     * The three base note defaults work as a set, frequency 440 for the note at index 9 in octave
     * 4, stored under the three chtBaseNote keys.
     */
    public static final float BASE_NOTE_FREQUENCY_DEFAULT = 440;

    public static final int BASE_NOTE_INDEX_DEFAULT = 9;

    public static final int BASE_NOTE_OCTAVE_DEFAULT = 4;

    public static final int DEFAULT_FONT_INDEX = 0;

    public static final boolean DEFAULT_LEFT_HAND_MODE = false;

    public static final String PREFERENCES_KEY_LEFT_HAND_MODE = "com.raldara.tools.preferences.LEFT_HAND_MODE";

    public static final String PREFERENCES_KEY_DISPLAY_CHORDS_PANEL = "displayChordsPanel";

    public static final String PREFERENCES_KEY_BASE_NOTE_FREQUENCY = "chtBaseNoteFrequency";

    public static final String PREFERENCES_KEY_BASE_NOTE_INDEX = "chtBaseNoteIndex";

    public static final String PREFERENCES_KEY_BASE_NOTE_OCTAVE = "chtBaseNoteOctave";

    public static final String PREFERENCES_KEY_TUNING = "toolsTuningMode";

    public static final String PREFERENCES_KEY_FONT_INDEX = "fontIndex";

    public static final boolean DEFAULT_DISPLAY_CHORDS_PANEL = false;
}
