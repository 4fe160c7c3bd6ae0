/*
 * Declares the Java-side entry points of the native score engine as static JNI methods, and loads
 * that engine's three shared libraries in a static initializer. The loading happens when the class
 * is first initialized, so it always comes before any of these methods can run. ExtasyController
 * is the only caller shown. It calls Initialize first and passes itself in, so native code can
 * reach the controller methods that are marked as callbacks from native code. The other methods
 * forward rendering, score, playback and touch input. None of them return a value except
 * Initialize.
 */
package com.raldara.extasyengine.api;

import android.content.res.AssetManager;
import android.view.Surface;

import com.raldara.extasyengine.controller.ExtasyController;

public class NativeAPI {
    /**
     * Returns an error code. The controller treats 0 as success, and any other value is only
     * logged.
     */
    public static native int Initialize(AssetManager assetManager, String dataDir, String cacheDir,
                                        ExtasyController extasyController);

    public static native void Shutdown();

    /**
     * The controller detaches the surface by passing a null surface with all sizes and densities
     * at 0. It sends densityDpi as both the x and the y density.
     */
    public static native void SetSurface(Surface surface, int w, int h, int dpix, int dpiy);

    public static native void SetPixelPageMargins(int left, int right, int top, int bottom);

    public static native void ResizeSurface(int w, int h, int dpix, int dpiy);

    public static native void SetActiveState(boolean isActive);

    /**
     * The controller passes 1 from resume and 0 from pause, right after pausing playback.
     */
    public static native void ContextStateChanged(int action);

    /**
     * Receives the ColorScheme constant's name, either "Day" or "Night".
     */
    public static native void SetColorScheme(String colorScheme);

    public static native void SetColorSchemeColors(String schemeName, String[] items, int[] values);

    public static native void ClearScore();

    public static native void SetScoreSource(String gpPath, String title);

    public static native void SetScoreHeadingInfo(boolean showTuning, float rating, int votes, boolean[] isBold, String[] strings);

    public static native void LoadScore();

    public static native void SelectPage(int pageIndex);

    public static native void SelectTrack(int trackIndex);

    /**
     * Receives a Staves ordinal: NOTES is 0, TABS is 1 and FULL is 2.
     */
    public static native void SetEnabledStaves(int staves);

    /**
     * Receives a ScrollMode ordinal: HORIZONTAL is 0, VERTICAL is 1 and PAGE is 2.
     */
    public static native void SetScrollMode(int scrollMode);

    public static native void SetLyricsEnabled(boolean enabled);

    public static native void SetSoundFont(String sfPath);

    public static native void SetMetronomeEnabledFile(boolean isEnabled, String midiFilePath);

    public static native void SetMetronomeEnabledBinary(boolean isEnabled, byte[] content);

    public static native void DelayedPlayFile(boolean isDrawOverlay, String midiFilePath);

    public static native void DelayedPlayBinary(boolean isDrawOverlay, byte[] content);

    public static native void SetGeneralVolume(float volume);

    public static native void SetGeneralBalance(float balance);

    public static native void SetGeneralPitch(int semitones);

    public static native void SetAudioTrackVolume(int trackIndex, float volume);

    public static native void SetAudioTrackBalance(int trackIndex, float balance);

    public static native void SetAudioTrackPitch(int trackIndex, int semitones);

    public static native void SetPlaybackSpeed(float speed);

    public static native void SetLoopRegion(int fromMeasure, int toMeasure);

    public static native void SetLoopEnabled(boolean enabled);

    public static native void SetAutoscrollEnabled(boolean enabled);

    public static native void PlayClick();

    public static native void PauseClick();

    public static native void StopClick();

    public static native void RewindClick();

    public static native void SetVirtualPageMargins(float l, float r, float t, float b);

    public static native void SetTransposeValue(int semitones);

    /**
     * The controller fills the two flags from its isRepositionCamera and isRepositionPlayback
     * parameters, in that order.
     */
    public static native void SetCurrentSecond(float sec, boolean needToPostEvent, boolean needUpdatePlayback);

    public static native void SetCurrentPercent(float needSetPercent, boolean needToPostEvent, boolean needUpdatePlayback);

    public static native void SetCurrentMeasure(int needSetMeasure, boolean needToPostEvent, boolean needUpdatePlayback);

    /**
     * The controller passes its pointerIndex argument as type.
     */
    public static native void EventPointerDown(float x, float y, int type);

    public static native void EventPointerLongPress(float x, float y, int type);

    public static native void EventPointerDoubleTap(float x, float y, int type);

    public static native void EventPointerUp(int type);

    public static native void EventPointerMove(float x, float y, int type);

    public static native void EventZoomStart(float x, float y);

    public static native void EventZoomEnd();

    public static native void EventZoom(float x, float y, float factor);

    public static native void SetBackingTrack(int index, String pathToFile);

    public static native void Recenter();

    public static native void SetBouncingSides(boolean isLeft, boolean isRight, boolean isTop, boolean isBottom);

    public static native void RecalculatePageWidth();

    static {
        // The libraries load in this order. If one is missing, UnsatisfiedLinkError escapes class
        // initialization, and later uses of NativeAPI then fail with NoClassDefFoundError.
        System.loadLibrary("sndl");
        System.loadLibrary("sndlmidi");
        System.loadLibrary("Extasy");
    }
}
