/*
 * Loads and keeps the chord shapes of one tab in four maps keyed by semitone shift: original,
 * ukulele shapes of a guitar tab, simplified, and simplified ukulele. The constructor starts
 * loadOriginal, which fills shift 0 from the stored applicature or from one server request.
 * transposeChords and prepareChords queue a Step for each map missing the wanted key, and runSteps
 * sends these through ApplicatureManager one at a time, stopping at the first error. Every other
 * shift is derived from the lists at 0, and the simplified lists at 0 come only from
 * addSimpleChords; without them, simplified transpositions are stored empty.
 */
package com.raldara.entity.entities;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.raldara.entity.NewTabSettings;
import com.raldara.manager.applicature.ApplicatureManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chords of one text tab with their shapes, per transposition: the original chords, their
 * simplified forms, and for guitar chord tabs the ukulele ("alternative") shapes. Lists at every
 * transposition are paired by index with the original chords at 0.
 *
 * The original chords at 0 come from the shapes stored with the tab; a tab without them asks the
 * server for the chords its text names, keeps the answer in the tab and asks for it to be saved
 * again. Other transpositions are asked from the server once and kept.
 */
public class ChordsContainer {

    public static final String GUITAR_TUNING = "E A D G B E";
    public static final String UKULELE_TUNING = "G C E A";

    /**
     * The lazy match takes each [ch]...[/ch] pair separately, so "[ch]Am[/ch] [ch]C[/ch]" yields
     * Am and C rather than one span.
     */
    private static final Pattern CHORD_MARKUP = Pattern.compile("\\[ch\\](.*?)\\[/ch\\]");

    public interface ChordsTaskListener {
        void result(TaskResult taskResult);
    }

    public static class TaskResult {
        public final boolean failed;
        public final Status status;

        public TaskResult(Status status) {
            this.status = status;
            this.failed = !status.success;
        }
    }

    private final TabDataNetworkClient client;
    private final TabDescriptor descriptor;
    private final Runnable onNeedReSave;
    /**
     * This handler is on the main looper; results that need no request are posted here, so
     * listeners run later and never inside the call that asked.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * An absent key means not loaded yet, while an empty list means loaded with no chords.
     */
    private final Map<Integer, List<Chord>> originalChords = new HashMap<>();
    private final Map<Integer, List<Chord>> ukuleleChords = new HashMap<>();
    private final Map<Integer, List<Chord>> simpleChords = new HashMap<>();
    private final Map<Integer, List<Chord>> simpleAlternativeChords = new HashMap<>();

    /**
     * Changes only when every request of a transposition succeeds.
     */
    private int transpose;

    public ChordsContainer(TabDataNetworkClient client, TabDescriptor descriptor, NewTabSettings settings,
                           ChordsTaskListener onLoaded, Runnable onNeedReSave) {
        this.client = client;
        this.descriptor = descriptor;
        this.onNeedReSave = onNeedReSave;
        // The stored and no-chord paths post onLoaded, so it runs after the constructor has
        // returned.
        loadOriginal(onLoaded);
    }

    /** The chords shown now: simplified or original, at the current transposition. */
    public List<Chord> getActualChords() {
        return descriptor.isSimple() ? getSimpleChords(transpose) : getOriginalChords(transpose);
    }

    /** Ukulele shapes of the chords shown now. */
    public List<Chord> getActualChordsUkulele() {
        // A ukulele tab's own chords already are ukulele shapes.
        if (descriptor.isUkuleleType()) {
            return getActualChords();
        }
        return get(descriptor.isSimple() ? simpleAlternativeChords : ukuleleChords, transpose);
    }

    public List<Chord> getOriginalChords(int transpose) {
        return get(originalChords, transpose);
    }

    public List<Chord> getSimpleChords(int transpose) {
        return get(simpleChords, transpose);
    }

    public List<Chord> getSimpleAlternativeChords(int transpose) {
        return get(simpleAlternativeChords, transpose);
    }

    /**
     * The list is copied, so later changes by the caller do not reach the stored chords.
     */
    public void addSimpleChords(int transpose, List<Chord> chords) {
        simpleChords.put(transpose, new ArrayList<>(chords));
    }

    public void addSimpleAlternativeChords(int transpose, List<Chord> chords) {
        simpleAlternativeChords.put(transpose, new ArrayList<>(chords));
    }

    /**
     * Makes the chords of the given transposition the actual ones, asking the server for the
     * shapes not kept yet. On failure the transposition stays as it was.
     */
    public void transposeChords(final int newTranspose, final ChordsTaskListener listener) {
        // Steps are made only for maps lacking this key; if all are kept, runSteps posts success
        // without a request.
        List<Step> steps = new ArrayList<>();
        if (!originalChords.containsKey(newTranspose)) {
            // Originals are moved from the list at 0 in the tab's own tuning: its custom guitar
            // tuning, standard guitar or ukulele.
            steps.add(new Step(originalChords, getOriginalChords(0), instrumentTuning(), !descriptor.isUkuleleType()));
        }
        if (descriptor.isSimple() && !simpleChords.containsKey(newTranspose)) {
            // Simplified chords always use the instrument's standard tuning, never a custom guitar
            // tuning.
            steps.add(new Step(simpleChords, getSimpleChords(0), descriptor.isUkuleleType() ? UKULELE_TUNING : GUITAR_TUNING,
                    !descriptor.isUkuleleType()));
        }
        // Lists fetched before a failing step stay in their maps; only the transpose field waits
        // for full success. Moving to 2 with the original request done and the simplified one
        // failed keeps the originals at 2 but leaves the old transposition shown.
        runSteps(steps, newTranspose, status -> {
            if (status.success) {
                transpose = newTranspose;
            }
            listener.result(new TaskResult(status));
        });
    }

    /**
     * Makes sure the chords shown now, and for guitar chord tabs their ukulele shapes, are loaded.
     */
    public void prepareChords(final ChordsTaskListener listener) {
        // This runs first at the current transposition, which usually finds everything kept and
        // succeeds at once; it then fetches the ukulele shapes.
        transposeChords(transpose, result -> {
            // Ukulele tabs have no alternative shapes, and a failure is passed on without trying
            // them.
            if (result.failed || descriptor.isUkuleleType()) {
                listener.result(result);
                return;
            }
            List<Step> steps = new ArrayList<>();
            if (!ukuleleChords.containsKey(transpose)) {
                // A guitar tab's ukulele shapes come from its original chords at 0, asked for in
                // ukulele tuning with the guitar flag false.
                steps.add(new Step(ukuleleChords, getOriginalChords(0), UKULELE_TUNING, false));
            }
            if (descriptor.isSimple() && !simpleAlternativeChords.containsKey(transpose)) {
                steps.add(new Step(simpleAlternativeChords, getSimpleChords(0), UKULELE_TUNING, false));
            }
            runSteps(steps, transpose, status -> listener.result(new TaskResult(status)));
        });
    }

    private void loadOriginal(final ChordsTaskListener onLoaded) {
        // A ukulele tab prefers its ukulele applicature and falls back to the general one when
        // that is empty.
        final String stored = descriptor.isUkuleleType() && !TextUtils.isEmpty(descriptor.applicature_ukulele)
                ? descriptor.applicature_ukulele : descriptor.applicature;
        if (!TextUtils.isEmpty(stored)) {
            originalChords.put(0, Chord.createFromStringJsonArray(stored));
            handler.post(() -> onLoaded.result(new TaskResult(new Status())));
            return;
        }
        List<Chord> named = getChordsNamedInContent(descriptor.content);
        // A text that names no chords is stored as an empty list at 0 without asking the server.
        if (named.isEmpty()) {
            originalChords.put(0, named);
            handler.post(() -> onLoaded.result(new TaskResult(new Status())));
            return;
        }
        ApplicatureManager.getAplicatures(client, instrumentTuning(), named, 0, !descriptor.isUkuleleType(),
                new TabDataNetworkClient.ApplicatureCallback() {
                    @Override
                    public void onResult(List<Chord> chords, String response) {
                        // The raw answer goes into the descriptor field for its instrument, so a
                        // later load reads it from storage; onNeedReSave lets the owner save the
                        // changed descriptor.
                        originalChords.put(0, chords);
                        if (descriptor.isUkuleleType()) {
                            descriptor.applicature_ukulele = response;
                        } else {
                            descriptor.applicature = response;
                        }
                        onNeedReSave.run();
                        onLoaded.result(new TaskResult(new Status()));
                    }

                    @Override
                    public void onError(Status status) {
                        // No list is put at 0 here, so getOriginalChords(0) keeps returning a new
                        // empty list.
                        onLoaded.result(new TaskResult(status));
                    }
                }, true, true);
    }

    /** The distinct chord names of a tab's text, in the order they first appear. */
    public static List<Chord> getChordsNamedInContent(String content) {
        // The LinkedHashSet drops repeats and keeps first-appearance order; since names are
        // trimmed, "[ch]G[/ch] [ch]Am[/ch] [ch] G [/ch]" gives G, then Am.
        Set<String> names = new LinkedHashSet<>();
        if (content != null) {
            Matcher matcher = CHORD_MARKUP.matcher(content);
            while (matcher.find()) {
                String name = matcher.group(1).trim();
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        List<Chord> chords = new ArrayList<>();
        for (String name : names) {
            chords.add(new Chord(name));
        }
        return chords;
    }

    private String instrumentTuning() {
        if (descriptor.isUkuleleType()) {
            return UKULELE_TUNING;
        }
        // A guitar tab without a tuning of its own uses standard tuning.
        return TextUtils.isEmpty(descriptor.tuning) ? GUITAR_TUNING : descriptor.tuning;
    }

    private static List<Chord> get(Map<Integer, List<Chord>> map, int transpose) {
        // A missing key gives a new empty list on each call, and changes to it are not kept;
        // containsKey, not this method, tells loaded from not loaded.
        List<Chord> chords = map.get(transpose);
        return chords == null ? new ArrayList<Chord>() : chords;
    }

    private interface StatusListener {
        void done(Status status);
    }

    /** One request: the shapes of the given chords at a transposition, kept in the given map. */
    private static class Step {
        /**
         * The map that receives the answer, under the transposition passed to runSteps.
         */
        final Map<Integer, List<Chord>> target;
        final List<Chord> chordsAtZero;
        final String tuning;
        final boolean guitar;

        Step(Map<Integer, List<Chord>> target, List<Chord> chordsAtZero, String tuning, boolean guitar) {
            this.target = target;
            this.chordsAtZero = chordsAtZero;
            this.tuning = tuning;
            this.guitar = guitar;
        }
    }

    /**
     * Each answer stores its list and then starts the next step, so at most one request is open,
     * and an error stops the rest and is reported at once. The list is used up by remove(0), so
     * each caller builds a new one.
     */
    private void runSteps(final List<Step> steps, final int transpose, final StatusListener done) {
        if (steps.isEmpty()) {
            handler.post(() -> done.done(new Status()));
            return;
        }
        final Step step = steps.remove(0);
        // There is nothing to ask for, so an empty list is stored to mark the key as loaded.
        if (step.chordsAtZero.isEmpty()) {
            step.target.put(transpose, new ArrayList<Chord>());
            runSteps(steps, transpose, done);
            return;
        }
        ApplicatureManager.getAplicatures(client, step.tuning, step.chordsAtZero, transpose, step.guitar,
                new TabDataNetworkClient.ApplicatureCallback() {
                    @Override
                    public void onResult(List<Chord> chords, String response) {
                        step.target.put(transpose, chords);
                        runSteps(steps, transpose, done);
                    }

                    @Override
                    public void onError(Status status) {
                        done.done(status);
                    }
                }, true, true);
    }
}
