/*
 * Shared values for the tab player: level and button codes, preference keys, resource-based
 * indents, MIDI limits, and sound font and file names.
 */
package com.raldara.constants;

import android.content.res.Resources;

import com.raldara.tabs.R;

public class TabProConstants {

    public static final int CLIP_DRAWABLE_MAX_LEVEL = 100;

    public static final int BUTTON_SOLO = 1;
    public static final int BUTTON_MUTE = 2;

    public static final String PREFERENCES_KEY_IS_FREATBOARD_VISIBLE = "com.raldara.tabs.show.pro.preferences.IS_FREATBOARD_VISIBLE";
    public static final String PREFERENCES_KEY_SELECTED_SOUND_FONT_UID = "com.raldara.preferences.SELECTED_SOUND_FONT_UID";
    public static final String PREFERENCES_KEY_COUNTDOWN = "com.raldara.tabs.show.pro.preferences.PREFERENCES_KEY_COUNTDOWN";

    /**
     * Reads the dimension in pixels for the current screen density, rounded to a whole pixel by
     * getDimensionPixelSize.
     */
    public static final int getLeftEdgeIndentation(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.left_edge_indentation);
    }

    public static final int getLoopIndentation(Resources resources) {
        return resources.getDimensionPixelSize(R.dimen.loop_indentation);
    }

    /**
     * 127 is the top of the 7-bit range MIDI uses for values such as volume.
     */
    public static final int sVolumeMax = 127;

    /**
     * Folder, index file and default uid for sound fonts, whose files carry the .sf2 extension
     * defined below.
     */
    public static final String SOUNDFONTS_FOLDER = "soundfonts";
    public static final String SOUNDFONTS_INDEX_FILE = "soundfonts.ind";
    public static final String DEFAULT_SOUNDFONT_UID = "default_font";

    public static final int sPercussionChannelInstrument = 9; // Percussion instrument in midi standard
    public static final String DEMO_TAB_FILENAME =  "demo.tg";
    public static final String SF2_EXTENSION =  ".sf2";

    public static final String MIDI_FILENAME = "file.midi";
}
