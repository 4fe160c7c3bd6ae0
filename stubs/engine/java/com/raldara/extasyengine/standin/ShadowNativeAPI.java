/*
 * Plain stand-in for the native score engine (libExtasy.so with libsndl.so and libsndlmidi.so,
 * which are not here) behind com.raldara.extasyengine.api.NativeAPI: a Robolectric shadow of
 * NativeAPI's native methods, registered in src/test/resources/robolectric.properties, so the app
 * under ./run and the tests use it while NativeAPI and ExtasyController stay as they are.
 * It does not render or sound. It reads the Guitar Pro 5 score (GuitarProReader), reports its
 * metadata through ExtasyController.onScoreLoaded, and runs a playback clock on its own thread
 * that follows the song's tempo, repeats, speed and loop, sending the playback status, position
 * and the fretboard of the playing beat of the selected track, as the engine's callbacks do.
 */
package com.raldara.extasyengine.standin;

import android.content.res.AssetManager;
import android.view.Surface;

import com.raldara.extasyengine.api.NativeAPI;
import com.raldara.extasyengine.callback.ExtasyCallback;
import com.raldara.extasyengine.controller.ExtasyController;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.herac.tuxguitar.io.midi.MidiSequenceParser;
import org.herac.tuxguitar.song.models.TGBeat;
import org.herac.tuxguitar.song.models.TGMeasure;
import org.herac.tuxguitar.song.models.TGMeasureHeader;
import org.herac.tuxguitar.song.models.TGNote;
import org.herac.tuxguitar.song.models.TGSong;
import org.herac.tuxguitar.song.models.TGTrack;
import org.herac.tuxguitar.song.models.TGVoice;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeAPI.class, isInAndroidSdk = false)
public class ShadowNativeAPI {
    private static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static final int MAX_FRET = 24;
    private static final long TICK_MS = 30;

    /** One measure as it is played: its index, start and length in seconds at speed 1. */
    private static final class Played {
        int measure;
        double start;
        double length;
    }

    private static ExtasyController controller;
    private static Surface surface;
    private static int surfaceWidth;
    private static int surfaceHeight;
    private static String scorePath;
    private static String soundFont;
    private static TGSong song;
    private static final List<Played> timeline = new ArrayList<Played>();
    private static int track;
    private static int transpose;
    private static float speed = 1f;
    private static boolean loop;
    private static int loopFrom = -1;
    private static int loopTo = -1;
    private static final Map<Integer, Float> trackVolumes = new HashMap<Integer, Float>();
    private static int status = ExtasyCallback.STATE_EMPTY;
    /** Seconds into the timeline at speed 1. */
    private static double position;
    private static int lastBeat = -1;
    private static int lastMeasure = -1;
    private static Thread clock;

    /**
     * Robolectric runs this empty method in place of NativeAPI's own static initializer, so none
     * of that class's static setup happens.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    /** Forgets the score and playback state, as a new process of the engine would start. */
    public static synchronized void reset() {
        stopClock();
        surface = null;
        scorePath = null;
        soundFont = null;
        song = null;
        timeline.clear();
        track = 0;
        transpose = 0;
        speed = 1f;
        loop = false;
        loopFrom = -1;
        loopTo = -1;
        trackVolumes.clear();
        status = ExtasyCallback.STATE_EMPTY;
        position = 0;
    }

    // What the engine was told, for a look from outside (./run prints nothing of it; tests read it).

    public static synchronized String getScorePath() { return scorePath; }
    public static synchronized String getSoundFont() { return soundFont; }
    public static synchronized int getSelectedTrack() { return track; }
    public static synchronized int getTranspose() { return transpose; }
    public static synchronized float getSpeed() { return speed; }
    public static synchronized boolean isLoopEnabled() { return loop; }
    public static synchronized int getStatus() { return status; }
    public static synchronized Float getTrackVolume(int index) { return trackVolumes.get(index); }
    public static synchronized boolean hasSurface() { return surface != null; }

    /** The measure playing now, or -1 without a score. */
    public static synchronized int getCurrentMeasure() {
        Played played = playedAt(position);
        return played == null ? -1 : played.measure;
    }

    @Implementation
    protected static synchronized int Initialize(AssetManager assetManager, String dataDir, String cacheDir, ExtasyController extasyController) {
        controller = extasyController;
        return 0;
    }

    @Implementation
    protected static synchronized void Shutdown() {
        reset();
    }

    @Implementation
    protected static synchronized void SetSurface(Surface newSurface, int w, int h, int dpix, int dpiy) {
        surface = newSurface;
        surfaceWidth = w;
        surfaceHeight = h;
    }

    @Implementation
    protected static synchronized void ResizeSurface(int w, int h, int dpix, int dpiy) {
        surfaceWidth = w;
        surfaceHeight = h;
    }

    @Implementation
    protected static synchronized void ClearScore() {
        stopClock();
        song = null;
        scorePath = null;
        timeline.clear();
        position = 0;
        setStatus(ExtasyCallback.STATE_EMPTY);
    }

    @Implementation
    protected static synchronized void SetScoreSource(String gpPath, String title) {
        scorePath = gpPath;
    }

    @Implementation
    protected static synchronized void LoadScore() {
        stopClock();
        song = null;
        timeline.clear();
        position = 0;
        lastMeasure = -1;
        lastBeat = -1;
        byte[] metadata;
        try (InputStream in = new FileInputStream(scorePath)) {
            GuitarProReader reader = new GuitarProReader(in);
            song = reader.read();
            buildTimeline();
            track = Math.max(0, Math.min(track, song.countTracks() - 1));
            metadata = metadata(reader).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            song = null;
            controller.onMessageReceived(true, ("score not loaded: " + e).getBytes(StandardCharsets.UTF_8));
            controller.onScoreLoaded(1, new byte[0]);
            return;
        }
        controller.onScoreLoaded(0, metadata);
        controller.onScoreSizeScrollChanged(surfaceWidth, surfaceHeight, 0, 0);
        status = ExtasyCallback.STATE_STOPPED;
        controller.onPlaybackStatusChanged(status);
    }

    @Implementation
    protected static synchronized void SelectTrack(int x) {
        track = x;
        lastBeat = -1;
        report(true);
    }

    @Implementation
    protected static synchronized void SetSoundFont(String sfPath) {
        soundFont = sfPath;
    }

    @Implementation
    protected static synchronized void SetAudioTrackVolume(int x, float y) {
        trackVolumes.put(x, y);
    }

    @Implementation
    protected static synchronized void SetPlaybackSpeed(float s) {
        speed = s;
    }

    @Implementation
    protected static synchronized void SetLoopRegion(int fromMeasure, int toMeasure) {
        loopFrom = fromMeasure;
        loopTo = toMeasure;
    }

    /** Without a region set, the loop holds the measure that plays when it is switched on. */
    @Implementation
    protected static synchronized void SetLoopEnabled(boolean enabled) {
        loop = enabled;
        if (enabled && loopFrom < 0 && song != null) {
            loopFrom = loopTo = getCurrentMeasure();
        } else if (!enabled) {
            loopFrom = loopTo = -1;
        }
    }

    @Implementation
    protected static synchronized void SetTransposeValue(int semitones) {
        transpose = semitones;
        lastBeat = -1;
        report(true);
    }

    @Implementation
    protected static synchronized void PlayClick() {
        if (song == null || status == ExtasyCallback.STATE_PLAYING) {
            return;
        }
        setStatus(ExtasyCallback.STATE_PLAYING);
        startClock();
    }

    @Implementation
    protected static synchronized void PauseClick() {
        if (status == ExtasyCallback.STATE_PLAYING) {
            stopClock();
            setStatus(ExtasyCallback.STATE_PAUSED);
        }
    }

    @Implementation
    protected static synchronized void StopClick() {
        if (song != null) {
            stopClock();
            position = 0;
            setStatus(ExtasyCallback.STATE_STOPPED);
            report(true);
        }
    }

    @Implementation
    protected static synchronized void RewindClick() {
        if (song != null) {
            position = loop ? startOf(loopFrom) : 0;
            report(true);
        }
    }

    @Implementation
    protected static synchronized void SetCurrentSecond(float sec, boolean needToPostEvent, boolean needUpdatePlayback) {
        moveTo(sec, needToPostEvent, needUpdatePlayback);
    }

    @Implementation
    protected static synchronized void SetCurrentPercent(float needSetPercent, boolean needToPostEvent, boolean needUpdatePlayback) {
        moveTo(needSetPercent * duration(), needToPostEvent, needUpdatePlayback);
    }

    @Implementation
    protected static synchronized void SetCurrentMeasure(int needSetMeasure, boolean needToPostEvent, boolean needUpdatePlayback) {
        moveTo(startOf(needSetMeasure), needToPostEvent, needUpdatePlayback);
    }

    // Calls that only change what the engine draws or how it sounds: nothing to draw or sound here.

    @Implementation protected static void SetActiveState(boolean isActive) { }
    @Implementation protected static void ContextStateChanged(int action) { }
    @Implementation protected static void SetPixelPageMargins(int left, int right, int top, int bottom) { }
    @Implementation protected static void SetColorScheme(String colorScheme) { }
    @Implementation protected static void SetColorSchemeColors(String schemeName, String[] items, int[] values) { }
    @Implementation protected static void SetScoreHeadingInfo(boolean showTuning, float rating, int votes, boolean[] isBold, String[] strings) { }
    @Implementation protected static void SelectPage(int x) { }
    @Implementation protected static void SetEnabledStaves(int x) { }
    @Implementation protected static void SetScrollMode(int x) { }
    @Implementation protected static void SetLyricsEnabled(boolean enabled) { }
    @Implementation protected static void SetMetronomeEnabledFile(boolean isEnabled, String midiFilePath) { }
    @Implementation protected static void SetMetronomeEnabledBinary(boolean isEnabled, byte[] content) { }
    @Implementation protected static void DelayedPlayFile(boolean isDrawOverlay, String midiFilePath) { }
    @Implementation protected static void DelayedPlayBinary(boolean isDrawOverlay, byte[] content) { }
    @Implementation protected static void SetGeneralVolume(float volume) { }
    @Implementation protected static void SetGeneralBalance(float balance) { }
    @Implementation protected static void SetGeneralPitch(int semitones) { }
    @Implementation protected static void SetAudioTrackBalance(int x, float y) { }
    @Implementation protected static void SetAudioTrackPitch(int x, int semitones) { }
    @Implementation protected static void SetAutoscrollEnabled(boolean enabled) { }
    @Implementation protected static void SetVirtualPageMargins(float l, float r, float t, float b) { }
    @Implementation protected static void EventPointerDown(float x, float y, int type) { }
    @Implementation protected static void EventPointerLongPress(float x, float y, int type) { }
    @Implementation protected static void EventPointerDoubleTap(float x, float y, int type) { }
    @Implementation protected static void EventPointerUp(int type) { }
    @Implementation protected static void EventPointerMove(float x, float y, int type) { }
    @Implementation protected static void EventZoomStart(float x, float y) { }
    @Implementation protected static void EventZoomEnd() { }
    @Implementation protected static void EventZoom(float x, float y, float factor) { }
    @Implementation protected static void SetBackingTrack(int index, String pathToFile) { }
    @Implementation protected static void Recenter() { }
    @Implementation protected static void SetBouncingSides(boolean isLeft, boolean isRight, boolean isTop, boolean isBottom) { }
    @Implementation protected static void RecalculatePageWidth() { }

    // The playback clock.

    private static void setStatus(int newStatus) {
        status = newStatus;
        if (controller != null) {
            controller.onPlaybackStatusChanged(newStatus);
        }
    }

    private static void moveTo(double seconds, boolean post, boolean updatePlayback) {
        if (song == null) {
            return;
        }
        if (updatePlayback) {
            position = Math.max(0, Math.min(seconds, duration()));
        }
        if (post) {
            report(true);
        }
    }

    private static void startClock() {
        final Thread thread = new Thread(() -> {
            long last = System.nanoTime();
            while (true) {
                try {
                    Thread.sleep(TICK_MS);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (ShadowNativeAPI.class) {
                    if (clock != Thread.currentThread()) {
                        return;
                    }
                    long now = System.nanoTime();
                    position += (now - last) / 1e9 * speed;
                    last = now;
                    if (loop && loopFrom >= 0 && position >= startOf(loopTo) + lengthOf(loopTo)) {
                        position = startOf(loopFrom);
                    }
                    if (position >= duration()) {
                        clock = null;
                        position = 0;
                        setStatus(ExtasyCallback.STATE_STOPPED);
                        report(true);
                        return;
                    }
                    report(false);
                }
            }
        }, "score engine stand-in clock");
        thread.setDaemon(true);
        clock = thread;
        thread.start();
    }

    private static void stopClock() {
        Thread thread = clock;
        clock = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Sends the position, and the fretboard when the beat changed (or always when forced). */
    private static void report(boolean force) {
        Played played = playedAt(position);
        if (played == null || controller == null) {
            return;
        }
        TGMeasure measure = song.getTrack(track).getMeasure(played.measure);
        double into = position - played.start;
        int beat = -1;
        for (int i = 0; i < measure.countBeats(); i++) {
            if (secondsInto(measure, measure.getBeat(i)) <= into + 1e-9) {
                beat = i;
            }
        }
        controller.onPlaybackPositionChanged((float) position, played.measure, Math.max(beat, 0));
        if (force || beat != lastBeat || played.measure != lastMeasure) {
            lastBeat = beat;
            lastMeasure = played.measure;
            controller.onPlayingInfo(played.measure, fretboard(measure, beat));
        }
    }

    /** Fret, string (from 0), 0, and 1 for the playing beat's notes or 0 for the rest of the measure. */
    private static int[] fretboard(TGMeasure measure, int playing) {
        TGTrack selected = song.getTrack(track);
        if (selected.getChannel().isPercussionChannel()) {
            return new int[0];
        }
        List<Integer> values = new ArrayList<Integer>();
        for (int b = 0; b < measure.countBeats(); b++) {
            TGBeat beat = measure.getBeat(b);
            for (int v = 0; v < beat.countVoices(); v++) {
                TGVoice voice = beat.getVoice(v);
                for (int n = 0; n < voice.countNotes(); n++) {
                    TGNote note = voice.getNote(n);
                    int fret = note.getValue() + transpose;
                    if (fret >= 0 && fret <= MAX_FRET) {
                        values.add(fret);
                        values.add(note.getString() - 1);
                        values.add(0);
                        values.add(b == playing ? 1 : 0);
                    }
                }
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    private static void buildTimeline() {
        double start = 0;
        for (int index : MidiSequenceParser.getPlayOrder(song)) {
            Played played = new Played();
            played.measure = index;
            played.start = start;
            played.length = seconds(song.getMeasureHeader(index), song.getMeasureHeader(index).getLength());
            timeline.add(played);
            start += played.length;
        }
    }

    private static double seconds(TGMeasureHeader header, long ticks) {
        return ticks / 960.0 * 60.0 / header.getTempo().getValue();
    }

    private static double secondsInto(TGMeasure measure, TGBeat beat) {
        return seconds(measure.getHeader(), beat.getStart() - measure.getStart());
    }

    private static double duration() {
        return timeline.isEmpty() ? 0 : timeline.get(timeline.size() - 1).start + timeline.get(timeline.size() - 1).length;
    }

    private static Played playedAt(double seconds) {
        Played result = null;
        for (Played played : timeline) {
            if (played.start <= seconds + 1e-9) {
                result = played;
            }
        }
        return result;
    }

    /** The first time the measure plays, 0 for an unknown one. */
    private static double startOf(int measure) {
        for (Played played : timeline) {
            if (played.measure == measure) {
                return played.start;
            }
        }
        return 0;
    }

    private static double lengthOf(int measure) {
        for (Played played : timeline) {
            if (played.measure == measure) {
                return played.length;
            }
        }
        return 0;
    }

    /** The score's metadata, in the JSON that ScoreHolder.parse reads. */
    private static String metadata(GuitarProReader reader) throws Exception {
        JSONObject json = new JSONObject();
        json.put("title", song.getName());
        json.put("subtitle", "");
        json.put("composer", reader.music);
        json.put("name", song.getArtist());
        json.put("poet", reader.words);
        json.put("hasLyrics", reader.lyricsText.isEmpty() ? 0 : 1);
        json.put("duration", duration());
        json.put("nstaves", song.countTracks());
        json.put("ntracks", song.countTracks());
        json.put("nmeasures", song.countMeasureHeaders());
        json.put("npages", Math.max(1, (song.countMeasureHeaders() + 15) / 16));
        JSONArray parts = new JSONArray();
        for (int t = 0; t < song.countTracks(); t++) {
            TGTrack tgTrack = song.getTrack(t);
            boolean percussion = tgTrack.getChannel().isPercussionChannel();
            int lowest = MAX_FRET;
            int highest = 0;
            JSONArray active = new JSONArray();
            for (int m = 0; m < tgTrack.countMeasures(); m++) {
                boolean notes = false;
                TGMeasure measure = tgTrack.getMeasure(m);
                for (int b = 0; b < measure.countBeats(); b++) {
                    for (int v = 0; v < measure.getBeat(b).countVoices(); v++) {
                        TGVoice voice = measure.getBeat(b).getVoice(v);
                        for (int n = 0; n < voice.countNotes(); n++) {
                            notes = true;
                            lowest = Math.min(lowest, voice.getNote(n).getValue());
                            highest = Math.max(highest, voice.getNote(n).getValue());
                        }
                    }
                }
                active.put(notes ? 1 : 0);
            }
            StringBuilder tuning = new StringBuilder();
            for (int s = tgTrack.stringCount(); s >= 1 && !percussion; s--) {
                tuning.append(NOTE_NAMES[tgTrack.getString(s).getValue() % 12]).append(s > 1 ? " " : "");
            }
            JSONObject part = new JSONObject();
            part.put("show", 1);
            part.put("mute", tgTrack.isMute() ? 1 : 0);
            part.put("volume", tgTrack.getChannel().getVolume() / 127.0);
            part.put("hasLyrics", reader.lyricsTrack == t + 1 && !reader.lyricsText.isEmpty() ? 1 : 0);
            part.put("stringsCount", tgTrack.stringCount());
            part.put("instrumentId", tgTrack.getChannel().getInstrument());
            part.put("isPercussion", percussion ? 1 : 0);
            part.put("minTranspose", percussion || lowest > highest ? 0 : -lowest);
            part.put("maxTranspose", percussion || lowest > highest ? 0 : MAX_FRET - highest);
            part.put("partName", tgTrack.getName());
            part.put("capo", tgTrack.getOffset());
            part.put("tuningString", tuning.toString());
            part.put("activeMeasures", active);
            parts.put(part);
        }
        json.put("parts", parts);
        JSONArray marks = new JSONArray();
        for (int m = 0; m < song.countMeasureHeaders(); m++) {
            if (song.getMeasureHeader(m).getMarker() != null) {
                JSONObject mark = new JSONObject();
                mark.put("name", song.getMeasureHeader(m).getMarker().getTitle());
                mark.put("time", startOf(m));
                marks.put(mark);
            }
        }
        json.put("marks", marks);
        return json.toString();
    }
}
