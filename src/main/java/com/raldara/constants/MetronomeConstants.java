/*
 * Intent extra keys for passing metronome settings and the do-not-stop-at-finish flag.
 */
package com.raldara.constants;

public class MetronomeConstants {
    public static final String EXTRA_METRONOME_SETTINGS = "com.raldara.intent.extra.METRONOME_SETTINGS";
    public static final String EXTRA_METRONOME_DO_NOT_STOP_AT_FINISH = "com.raldara.intent.extra.METRONOME_DO_NOT_STOP";
}
