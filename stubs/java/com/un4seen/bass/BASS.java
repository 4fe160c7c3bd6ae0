/*
 * Plain stand-in for the un4seen BASS audio library's Java binding (proprietary, not served by a
 * registry): the members BassMidiPlayerModel calls, bound to the native libbass.so, which is not
 * shipped. Loading the class fails with a LinkageError, so BassMidiPlayerModel reports itself
 * unavailable and the player falls back to android.media.MediaPlayer.
 */
package com.un4seen.bass;

public class BASS {
    public static final int BASS_POS_BYTES = 0;
    public static final int BASS_SYNC_END = 2;

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static native int BASS_GetDevice();

    public static native boolean BASS_Init(int device, int freq, int flags);

    public static native boolean BASS_Free();

    public static native boolean BASS_StreamFree(int handle);

    public static native boolean BASS_ChannelPlay(int handle, boolean restart);

    public static native boolean BASS_ChannelPause(int handle);

    public static native boolean BASS_ChannelSetAttribute(int handle, int attrib, float value);

    public static native int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user);

    public static native long BASS_ChannelGetLength(int handle, int mode);

    public static native long BASS_ChannelGetPosition(int handle, int mode);

    public static native boolean BASS_ChannelSetPosition(int handle, long pos, int mode);

    public static native double BASS_ChannelBytes2Seconds(int handle, long pos);

    public static native long BASS_ChannelSeconds2Bytes(int handle, double pos);

    static {
        System.loadLibrary("bass");
    }
}
