/*
 * Plain stand-in for the un4seen BASSMIDI add-on's Java binding (proprietary, not served by a
 * registry): the members BassMidiPlayerModel calls, bound to the native libbassmidi.so, which is
 * not shipped (see BASS).
 */
package com.un4seen.bass;

public class BASSMIDI {

    public static class BASS_MIDI_FONT {
        public int font;
        public int preset;
        public int bank;
    }

    public static native int BASS_MIDI_StreamCreateFile(String file, long offset, long length, int flags, int freq);

    public static native int BASS_MIDI_StreamGetEvent(int handle, int chan, int event);

    public static native boolean BASS_MIDI_StreamEvent(int handle, int chan, int event, int param);

    public static native int BASS_MIDI_FontInit(String file, int flags);

    public static native boolean BASS_MIDI_FontFree(int handle);

    public static native boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONT[] fonts, int count);

    static {
        System.loadLibrary("bass");
        System.loadLibrary("bassmidi");
    }
}
