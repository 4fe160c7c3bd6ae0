/*
 * Keeps one process-wide controller that wraps NativeAPI and relays native callbacks to the app.
 * getInstance creates it and runs native Initialize, passing the controller itself so native code
 * can call its onX methods. Each of those methods reposts its work to the main looper before
 * touching the ExtasyCallback, and each post skips the work if no callback is set. Score loading
 * is deferred: loadScoreFileWithParameters stores a runnable that sends every setting, then the
 * source, then LoadScore. The runnable runs immediately if the view's surface already exists, or
 * else from surfaceCreated after SetSurface. Volatile fields mirror playback status, scroll mode,
 * track, measure and loop state for the getters.
 */
package com.raldara.extasyengine.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.crashlytics.android.Crashlytics;
import com.raldara.extasy.data.ExtasyUserParameters;
import com.raldara.extasy.data.ScoreHolder;
import com.raldara.extasyengine.api.NativeAPI;
import com.raldara.extasyengine.callback.ExtasyCallback;
import com.raldara.extasyengine.view.ExtasyScoreSurfaceView;

import java.util.Arrays;

public final class ExtasyController {

    private static final String TAG = "Extasy controller->";
    /**
     * Set by getInstance and cleared by destroy.
     */
    private static ExtasyController instance;

    /**
     * Read only inside main-thread posts, and may be null at any point; each post checks it first.
     */
    private ExtasyCallback extasyCallback;
    private Context applicationContext;
    /**
     * Written by onPlaybackStatusChanged on whatever thread native code calls from, and read by
     * getters on other threads. volatile makes the latest write visible to readers. It stays
     * PAUSED until the first native status arrives.
     */
    private volatile int playbackStatus = ExtasyCallback.STATE_PAUSED;
    /**
     * Recenter acts only when this is HORIZONTAL.
     */
    private volatile ScrollMode scrollMode = ScrollMode.VERTICAL;
    /**
     * track, measure and loop state are reset to 0 and false by loadScoreFileWithParameters,
     * clearScore and destroy.
     */
    private volatile int trackIndex = 0;
    private volatile int measureIndex = 0;
    private volatile boolean loopEnabled = false;
    //gui links:
    private ExtasyScoreSurfaceView extasyView;
    // deferred score loading, run once the surface exists
    private Runnable loadScoreRunnable = null;

    /**
     * Private, so objects come only from getInstance.
     */
    private ExtasyController(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @NonNull
    public static ExtasyController getInstance(Context applicationContext) {
        // Until destroy, only the first call's context is kept and Initialize runs once; context
        // arguments passed on later calls are ignored.
        if (instance == null) {
            instance = new ExtasyController(applicationContext);
            // Runs after instance is assigned, so the fully built object is what native Initialize
            // receives as its callback target.
            instance.initialize();
        }
        return instance;
    }

    /**
     * Hands native code the asset manager, the app data directory, the absolute cache path and
     * this controller. A nonzero code is only logged, so getInstance still returns the instance
     * after a failed Initialize.
     */
    private void initialize() {
        Log.i(TAG, "initialization started...");
        final int errcode = NativeAPI.Initialize(applicationContext.getResources().getAssets(), applicationContext.getApplicationInfo().dataDir, applicationContext.getCacheDir().getAbsolutePath(), this);
        if (errcode != 0) {
            Log.e(TAG, "initialize error");
        } else {
            Log.i(TAG, "initialize success");
        }
    }

    /**
     * With null, unlinks any previous view and tells native code there is no surface. With a view,
     * links the view and the controller both ways but sends no surface; that waits for
     * surfaceCreated. Returns true only for a non-null view.
     */
    @UiThread
    public boolean setSurface(ExtasyScoreSurfaceView view) {
        boolean viewReady = false;
        Log.i(TAG, "setSurface " + view);
        if (view == null) {
            if (extasyView != null) {
                extasyView.setExtasyController(null);
                extasyView = null;
            }
            NativeAPI.SetSurface(null, 0, 0, 0, 0);
        } else {
            extasyView = view;
            extasyView.setExtasyController(this);
            viewReady = true;
        }
        return viewReady;
    }

    @UiThread
    public void setActiveState(boolean isActive) {
        Log.i(TAG, "setActiveState isActive=" + isActive);
        NativeAPI.SetActiveState(isActive);
    }

    @UiThread
    public void surfaceCreated(SurfaceHolder holder, int width, int height) {
        Log.i(TAG, "surfaceCreated width=" + width + " height=" + height);
        final DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
        // densityDpi is sent for both axes, so x and y density are always equal here.
        NativeAPI.SetSurface(holder.getSurface(), width, height, displayMetrics.densityDpi, displayMetrics.densityDpi);
        if (loadScoreRunnable != null) {
            // The pending load runs only after native code has the new surface. The runnable
            // clears itself, so a later surfaceCreated does not load the score again.
            loadScoreRunnable.run();
        }
    }

    @UiThread
    public void surfaceChanged(int width, int height) {
        Log.i(TAG, "surfaceChanged");
        final DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
        NativeAPI.ResizeSurface(width, height, displayMetrics.densityDpi, displayMetrics.densityDpi);
    }

    @UiThread
    public void surfaceDestroyed() {
        Log.i(TAG, "surfaceDestroyed");
        // Detaches the native surface but keeps the view link, so the next surfaceCreated
        // reattaches it and can run a pending load.
        NativeAPI.SetSurface(null, 0, 0, 0, 0);
    }

    @UiThread
    public void setCallback(ExtasyCallback clb) {
        extasyCallback = clb;
    }

    //===---  Callbacks from native code ---===//
    public void onScoreLoaded(int errcode, byte[] metadata) {
        // On the main thread: code 0 decodes the metadata bytes with the platform default charset
        // and parses them. A successful parse reaches onScoreLoaded and then turns progress off.
        // If parsing throws or returns null, the listener gets GET_META, and any nonzero code
        // gives LOAD_SCORE. Progress is turned off only on the success path.
        Log.i(TAG, "onScoreLoaded " + errcode);
        (new Handler(Looper.getMainLooper())).post(() -> {
            if (extasyCallback != null) {
                if (errcode == 0) {
                    ScoreHolder meta = null;
                    try {
                        meta = ScoreHolder.parse(new String(metadata));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (meta != null) {
                        extasyCallback.onScoreLoaded(meta);
                        // Checked again because the listener's onScoreLoaded may have called
                        // setCallback with null.
                        if (extasyCallback != null) {
                            extasyCallback.onProgressEnable(false);
                        }
                    } else {
                        extasyCallback.onError(ExtasyCallback.ERROR.GET_META);
                    }
                } else {
                    extasyCallback.onError(ExtasyCallback.ERROR.LOAD_SCORE);
                }
            }
        });
    }

    /**
     * Both branches send the text to Crashlytics; only the Logcat level differs. The bytes are
     * decoded with the default charset on the main thread.
     */
    public void onMessageReceived(boolean isError, byte[] msg) {
        (new Handler(Looper.getMainLooper())).post(() -> {
            final String sData = new String(msg);
            if (isError) {
                Log.e(TAG, "onMessageReceived: " + sData);
                Crashlytics.log(sData);
            } else {
                Log.i(TAG, "onMessageReceived: " + sData);
                Crashlytics.log(sData);
            }
        });
    }

    public void onScoreSizeScrollChanged(int width, int height, int scrollX, int scrollY) {
        (new Handler(Looper.getMainLooper())).post(() -> {
            if (extasyCallback != null) {
                extasyCallback.onScoreSizeScrollChanged(width, height, scrollX, scrollY);
            }
        });
    }

    public void onPlaybackPositionChanged(float seconds, int measureIndex, int eventIndex) {
        (new Handler(Looper.getMainLooper())).post(() -> {
            if (extasyCallback != null) {
                extasyCallback.onPlaybackPositionChanged(seconds, measureIndex, eventIndex);
            }
        });
    }

    public void onPlayingInfo(int measureIndex, int[] info) {
        // Stored at once on the calling thread, so getMeasureIndex reflects it before the
        // main-thread post runs. The listener then receives this same info array reference.
        this.measureIndex = measureIndex;
        (new Handler(Looper.getMainLooper())).post(() -> {
            if (extasyCallback != null) {
                extasyCallback.onPlayingInfo(measureIndex, info);
            }
        });
    }

    public void onPlaybackStatusChanged(int newStatus) {
        Log.i(TAG, "onPlaybackStatusChanged newStatus=" + newStatus);
        // Stored before posting, so isPlaying answers with the new status right away, even before
        // listeners hear of it.
        playbackStatus = newStatus;
        (new Handler(Looper.getMainLooper())).post(() -> {
            if (extasyCallback != null) {
                extasyCallback.onPlaybackStatusChanged(newStatus);
            }
        });
    }

    //===---  Setters / calls of events to native code ---===//
    public void loadScoreFileWithParameters(@NonNull String pathGP, @NonNull String pathSF, @NonNull ScrollMode scrollMode, @NonNull ColorScheme colorScheme, int track, int transpose) {
        // Resets track, measure and loop state immediately and replaces any pending load with a
        // new runnable. For example, a call made before the view exists stores track at once but
        // sends nothing to native code until surfaceCreated runs the runnable.
        Log.i(TAG, "loadScoreFileWithParameters :" +
                "\n pathGP=" + pathGP +
                "\n pathSF=" + pathSF +
                "\n scrollMode=" + scrollMode.name() +
                "\n colorScheme=" + colorScheme +
                "\n track=" + track);
        trackIndex = track;
        measureIndex = 0;
        loopEnabled = false;
        loadScoreRunnable = () -> {
            (new Handler(Looper.getMainLooper())).post(() -> {
                if (extasyCallback != null) {
                    extasyCallback.onProgressEnable(true);
                }
            });

            // The user preferences are read when the runnable runs, not when the load was
            // requested, so changes made before the surface appears still apply.
            final ExtasyUserParameters extasyUserParameters = new ExtasyUserParameters(applicationContext);

            this.scrollMode = scrollMode;
            setColorScheme(colorScheme);
            // Shown notes select FULL (ordinal 2); otherwise TABS (ordinal 1). NOTES is never
            // chosen here.
            setEnabledStaves((extasyUserParameters.isNotesShown()) ? Staves.FULL : Staves.TABS);
            setLyricsEnabled(extasyUserParameters.isLyricsShown());
            setScrollMode(scrollMode);
            selectTrack(track);
            setSoundFont(pathSF);
            setTransposeValue(transpose);
            // Every setting goes to native code before the source and LoadScore, so the score
            // loads with them already in place.
            setScoreSource(pathGP);
            loadScore();
            loadScoreRunnable = null;
        };
        // If there is no view or its surface does not exist yet, the runnable waits for
        // surfaceCreated.
        if (extasyView != null && extasyView.isSurfaceExists()) {
            loadScoreRunnable.run();
        }
    }


    public void resume() {
        Log.i(TAG, "resume");
        NativeAPI.ContextStateChanged(1);
    }

    public void pause() {
        Log.i(TAG, "pause");
        // Playback is paused before native code is told the context went inactive.
        onPauseClick();
        NativeAPI.ContextStateChanged(0);
    }

    public void clearScore() {
        // Dropping the pending load keeps a later surfaceCreated from loading a score that was
        // cleared.
        loadScoreRunnable = null;
        trackIndex = 0;
        measureIndex = 0;
        loopEnabled = false;
        Log.i(TAG, "clearScore");
        NativeAPI.ClearScore();
    }

    public void destroy() {
        // The static instance is cleared, so getInstance after this creates a new object and
        // calls Initialize again.
        loadScoreRunnable = null;
        trackIndex = 0;
        measureIndex = 0;
        loopEnabled = false;
        Log.i(TAG, "destroy");
        // The view and the callback links are left as they are; only native code and the singleton
        // are reset.
        NativeAPI.Shutdown();
        instance = null;
    }

    public boolean isPlaying() {
        // Only STATE_PLAYING counts; PAUSED, STOPPED and EMPTY all return false.
        return playbackStatus == ExtasyCallback.STATE_PLAYING;
    }

    private void loadScore() {
        Log.i(TAG, "loadScore ");
        NativeAPI.LoadScore();
    }

    private void setScoreSource(@NonNull String gp) {
        Log.i(TAG, "setScoreSource " + gp);
        NativeAPI.SetScoreSource(gp, "");
    }

    public void setScoreHeadingInfo(boolean showTuning, float rating, int votes, boolean[] isBold, String[] strings) {
        Log.i(TAG, "setScoreHeadingInfo" +
                " showTuning=" + showTuning +
                " rating=" + rating +
                " votes=" + votes +
                " isBold" + Arrays.toString(isBold) +
                " strings=" + Arrays.toString(strings));
        NativeAPI.SetScoreHeadingInfo(showTuning, rating, votes, isBold, strings);
    }

    public void setPage(int pageIndex) {
        Log.i(TAG, "setPage " + pageIndex);
        NativeAPI.SelectPage(pageIndex);
    }

    public void setColorSchemeColors(String schemeName, String[] colorNames, int[] colorRGBAs) {
        NativeAPI.SetColorSchemeColors(schemeName, colorNames, colorRGBAs);
    }

    public void setColorScheme(@NonNull ColorScheme colorScheme) {
        Log.i(TAG, "setColorScheme " + colorScheme.name());
        // Sends the constant's name, so renaming a ColorScheme constant changes what native code
        // receives.
        NativeAPI.SetColorScheme(colorScheme.name());
    }

    public void selectTrack(int trackIndex) {
        // Stored so getTrackIndex reports the track last sent to native code.
        this.trackIndex = trackIndex;
        Log.i(TAG, "selectTrack " + trackIndex);
        NativeAPI.SelectTrack(trackIndex);
    }

    public void setEnabledStaves(@NonNull Staves enabledStaves) {
        Log.i(TAG, "setEnabledStaves " + enabledStaves.name() + " " + enabledStaves.ordinal());
        // Sends the ordinal, so reordering Staves changes the value native code receives.
        NativeAPI.SetEnabledStaves(enabledStaves.ordinal());
    }

    public void setScrollMode(@NonNull ScrollMode scrollMode) {
        // Stored before the native call, so Recenter sees the new mode at once.
        this.scrollMode = scrollMode;
        Log.i(TAG, "setScrollMode " + scrollMode.name() + " " + scrollMode.ordinal());
        NativeAPI.SetScrollMode(scrollMode.ordinal());
    }

    public void onPlayClick() {
        Log.i(TAG, "onPlayClick");
        NativeAPI.PlayClick();
    }

    public void onPauseClick() {
        Log.i(TAG, "onPauseClick");
        NativeAPI.PauseClick();
    }

    public void onStopClick() {
        Log.i(TAG, "onStopClick");
        NativeAPI.StopClick();
    }

    public void onRewindClick() {
        Log.i(TAG, "onRewindClick");
        NativeAPI.RewindClick();
    }

    public void delayedPlayFile(boolean isDrawOverlay, @NonNull String pathMidi) {
        NativeAPI.DelayedPlayFile(isDrawOverlay, pathMidi);
    }

    public void delayedPlayBinary(boolean isDrawOverlay, @NonNull byte[] content) {
        NativeAPI.DelayedPlayBinary(isDrawOverlay, content);
    }

    public void setMetronomeEnabledFile(boolean isEnabled, @NonNull String pathMidi) {
        NativeAPI.SetMetronomeEnabledFile(isEnabled, pathMidi);
    }

    public void setMetronomeEnabledBinary(boolean isEnabled, @NonNull byte[] content) {
        NativeAPI.SetMetronomeEnabledBinary(isEnabled, content);
    }

    public void setSoundFont(@NonNull String pathSF) {
        Log.i(TAG, "setSoundFont " + pathSF);
        NativeAPI.SetSoundFont(pathSF);
    }

    public void setCurrentMeasure(int measureIndex, boolean isRepositionCamera, boolean isRepositionPlayback) {
        // Updates measureIndex locally. setCurrentSecond and setCurrentPercent do not; they leave
        // it to later onPlayingInfo callbacks.
        this.measureIndex = measureIndex;
        Log.i(TAG, "setPlayingMeasure" +
                " measure=" + measureIndex +
                " isRepositionCamera=" + isRepositionCamera +
                " isRepositionPlayback=" + isRepositionPlayback);
        NativeAPI.SetCurrentMeasure(measureIndex, isRepositionCamera, isRepositionPlayback);
    }

    public void setCurrentSecond(float second, boolean isRepositionCamera, boolean isRepositionPlayback) {
        Log.i(TAG, "setPlaybackSecond" +
                " second=" + second +
                " isRepositionCamera=" + isRepositionCamera +
                " isRepositionPlayback=" + isRepositionPlayback);
        NativeAPI.SetCurrentSecond(second, isRepositionCamera, isRepositionPlayback);
    }

    public void setCurrentPercent(float period, boolean isRepositionCamera, boolean isRepositionPlayback) {
        Log.i(TAG, "setPlaybackPercent " + period +
                " isRepositionCamera=" + isRepositionCamera +
                " isRepositionPlayback=" + isRepositionPlayback);
        NativeAPI.SetCurrentPercent(period, isRepositionCamera, isRepositionPlayback);
    }

    public void setGeneralVolume(float volume) {
        Log.i(TAG, "setGeneralVolume " + volume);
        NativeAPI.SetGeneralVolume(volume);
    }

    public void setGeneralBalance(float balance) {
        Log.i(TAG, "setGeneralBalance " + balance);
        NativeAPI.SetGeneralBalance(balance);
    }

    public void setGeneralPitch(int semitones) {
        Log.i(TAG, "setGeneralPitch " + semitones);
        NativeAPI.SetGeneralPitch(semitones);
    }

    public void setAudioTrackVolume(int trackIndex, float volume) {
        Log.i(TAG, "setAudioTrackVolume track=" + trackIndex + " volume=" + volume);
        NativeAPI.SetAudioTrackVolume(trackIndex, volume);
    }

    public void setAudioTrackBalance(int trackIndex, float balance) {
        Log.i(TAG, "setAudioTrackBalance track=" + trackIndex + " balance=" + balance);
        NativeAPI.SetAudioTrackBalance(trackIndex, balance);
    }

    public void setAudioTrackPitch(int trackIndex, int semitones) {
        Log.i(TAG, "setAudioTrackPitch track=" + trackIndex + " pitch=" + semitones);
        NativeAPI.SetAudioTrackPitch(trackIndex, semitones);
    }

    public void setPlaybackSpeed(float speed) {
        Log.i(TAG, "setPlaybackSpeed speed=" + speed);
        NativeAPI.SetPlaybackSpeed(speed);
    }

    public void setLoopEnabled(boolean enabled) {
        // Mirrors the flag for isLoopEnabled; a new score load, clearScore or destroy resets it to
        // false.
        loopEnabled = enabled;
        Log.i(TAG, "setLoopEnabled enabled=" + enabled);
        NativeAPI.SetLoopEnabled(enabled);
    }

    public void setLyricsEnabled(boolean enabled) {
        Log.i(TAG, "setLyricsEnabled enabled=" + enabled);
        NativeAPI.SetLyricsEnabled(enabled);
    }

    public void setVirtualPageMargins(float left, float right, float top, float bottom) {
        Log.i(TAG, "setVirtualPageMargins" +
                " left=" + left +
                " right=" + right +
                " top=" + top +
                " bottom=" + bottom);
        NativeAPI.SetVirtualPageMargins(left, right, top, bottom);
    }

    public void setPixelPageMargins(int left, int right, int top, int bottom) {
        Log.i(TAG, "setPixelPageMargins" +
                " left=" + left +
                " right=" + right +
                " top=" + top +
                " bottom=" + bottom);
        NativeAPI.SetPixelPageMargins(left, right, top, bottom);
    }

    public void setTransposeValue(int transposeValue) {
        Log.i(TAG, "setTransposeValue transposeValue=" + transposeValue);
        NativeAPI.SetTransposeValue(transposeValue);
    }

    public void EventPointerDown(float x, float y, int pointerIndex) {
        // Pointer events are forwarded without logging, and pointerIndex becomes the native type
        // argument.
        NativeAPI.EventPointerDown(x, y, pointerIndex);
    }

    public void EventPointerLongPress(float x, float y, int pointerIndex) {
        NativeAPI.EventPointerLongPress(x, y, pointerIndex);
    }

    public void EventPointerDoubleTap(float x, float y, int pointerIndex) {
        NativeAPI.EventPointerDoubleTap(x, y, pointerIndex);
    }

    public void EventZoomStart(float x, float y) {
        Log.i(TAG, "EventZoomStart");
        NativeAPI.EventZoomStart(x, y);
    }

    public void EventZoomEnd() {
        Log.i(TAG, "EventZoomEnd");
        NativeAPI.EventZoomEnd();
    }

    public void EventZoom(float x, float y, float factor) {
        Log.i(TAG, "EventZoom focusPointX=" + x + " focusPointY=" + y + " delta=" + factor);
        NativeAPI.EventZoom(x, y, factor);
    }

    public void EventPointerMove(float x, float y, int pointerIndex) {
        NativeAPI.EventPointerMove(x, y, pointerIndex);
    }

    public void EventPointerUp(int pointerIndex) {
        NativeAPI.EventPointerUp(pointerIndex);
    }

    public void setBackingTrack(int trackIndex, @NonNull String pathToFile) {
        Log.i(TAG, "setBackingTrack trackIndex=" + trackIndex + " pathToFile=" + pathToFile);
        NativeAPI.SetBackingTrack(trackIndex, pathToFile);
    }

    public void Recenter() {
        // In VERTICAL or PAGE mode the call does nothing and is not logged.
        if (this.scrollMode == ScrollMode.HORIZONTAL) {
            Log.i(TAG, "Recenter");
            NativeAPI.Recenter();
        }
    }

    public void SetBouncingSides(boolean isLeft, boolean isRight, boolean isTop, boolean isBottom) {
        Log.i(TAG, "SetBouncingSides isLeft " + isLeft + " isRight " + isRight + " isTop " + isTop + " isBottom " + isBottom);
        NativeAPI.SetBouncingSides(isLeft, isRight, isTop, isBottom);
    }

    public void setAutoscrollEnabled(boolean enabled) {
        Log.i(TAG, "setAutoscrollEnabled " + enabled);
        NativeAPI.SetAutoscrollEnabled(enabled);
    }

    public int getPlaybackStatus() {
        // Each getter returns the last value stored by a setter or a native callback, not a value
        // read back from native code.
        return playbackStatus;
    }

    public ScrollMode getScrollMode() {
        return scrollMode;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getMeasureIndex() {
        return measureIndex;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }
}
