/*
 * Loads a tab's chords through a ChordsContainer, applies the saved transposition, and builds
 * simplified chord sets on request, reporting every outcome to a ChordsApplicatureReceiveListener.
 * prepareChords must run first: it creates the container that transposeChords, unSimplifyChords
 * and simplifyChords use without a null check, while getActualChords and getOriginalChords fall
 * back to empty lists. Simplified sets are built from the untransposed originals, fetched once and
 * cached in the container under transpose 0.
 */
package com.raldara.architect.model.texttab;

import com.raldara.architect.BaseModel;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.ChordsContainer;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.applicature.ApplicatureManager;
import com.raldara.manager.history.HistoryManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextTabChordsModel extends BaseModel {

    private TabDataNetworkClient tabDataNetworkClient;
    /**
     * Null until prepareChords runs.
     */
    private ChordsContainer chordsContainer;
    private TabDescriptor tabDescriptor;
    /**
     * Its transpose field is written here after a successful transposition and reset to 0 when the
     * first transposition fails; this model never persists it.
     */
    private NewTabSettings tabSettings;

    public TextTabChordsModel(TabDescriptor tabDescriptor, NewTabSettings tabSettings, TabDataNetworkClient tabDataNetworkClient) {
        this.tabDataNetworkClient = tabDataNetworkClient;
        this.tabDescriptor = tabDescriptor;
        this.tabSettings = tabSettings;
    }

    public boolean hasAnyChords() {
        return tabDescriptor.isChordOrUkuleleType();
    }

    public void prepareChords(final ChordsApplicatureReceiveListener chordsApplicatureReceiveListener) {
        // The first callback re-applies the stored transpose once the container has loaded, and
        // posts the result with postResult(..., true). It reads the chordsContainer field, so the
        // container must invoke it only after this assignment has completed. The second callback
        // refreshes the stored copies of the descriptor.
        chordsContainer = new ChordsContainer(tabDataNetworkClient, tabDescriptor, tabSettings, result -> new Runnable() {
            @Override
            public void run() {
                chordsContainer.transposeChords(tabSettings.transpose, new ChordsContainer.ChordsTaskListener() {
                    @Override
                    public void result(final ChordsContainer.TaskResult taskResult) {
                        // On failure the stored transpose drops to 0, and the listener still
                        // receives the container's current chords with the failure status.
                        if(taskResult.failed)
                            tabSettings.transpose = 0;

                        postResult(() -> chordsApplicatureReceiveListener.onFinishLoading(chordsContainer.getActualChords(), taskResult.status), true);
                    }
                });
            }
        }.run(), () -> onNeedReSaveDescriptor());
    }

    public List<Chord> getActualChords() {
        return chordsContainer == null ? new ArrayList<Chord>() : chordsContainer.getActualChords();
    }

    /**
     * Calls onStartLoading, then onFinishLoading directly from the container callback rather than
     * through postResult. The new transpose is stored only on success; on failure the listener
     * gets an empty list and the error status, and tabSettings keeps its old value.
     */
    public void transposeChords(final int transpose, final ChordsApplicatureReceiveListener listener) {
        listener.onStartLoading();

        chordsContainer.transposeChords(transpose, result -> {
            if (!result.failed) {
                tabSettings.transpose = transpose;
                listener.onFinishLoading(chordsContainer.getActualChords(), new Status());
            } else {
                listener.onFinishLoading(new ArrayList<Chord>(), result.status);
            }
        });
    }

    public List<Chord> getOriginalChords(int transpose) {
        return chordsContainer == null ? new ArrayList<Chord>() : chordsContainer.getOriginalChords(transpose);
    }

    /**
     * The tab is added to history on every call, but it is re-added to the favorites, playlist or
     * personal tables only where an entry with its id already exists. Stored copies are refreshed
     * without adding the tab to any new list.
     */
    public void onNeedReSaveDescriptor() {
        new HistoryManager().addTabInHistory(tabDescriptor);
        if (HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(tabDescriptor.id) != null) {
            HelperFactory.getHelper().getFavoriteTabsDAO().addItem(tabDescriptor);
        }
        if(HelperFactory.getHelper().getPlaylistTabsDAO().getByTabId(tabDescriptor.id) != null){
            HelperFactory.getHelper().getPlaylistTabsDAO().addItem(tabDescriptor);
        }
        if(HelperFactory.getHelper().getPersonalTabsDAO().getPersonalById(tabDescriptor.id) != null) {
            HelperFactory.getHelper().getPersonalTabsDAO().addItem(tabDescriptor);
        }
    }

    /**
     * Maps each name longer than one character to its root plus an optional m. Single-letter names
     * get no entry, so callers keep them unchanged. Names must be non-empty, because every other
     * length reaches charAt(1).
     */
    public Map<String, String> makeChordsNamesSimplified(List<Chord> chords) {
        HashMap<String, String> chordMap = new HashMap<>();
        for (Chord chord : chords) {
            String originalName = chord.getName();
            if (originalName.length() != 1) {
                String simpleName = "";

                int keyLength;
                String key;
                // A second character of '#' or 'b' belongs to the root, so F#m7 gives key F# and
                // keyLength 2.
                if (originalName.charAt(1) == '#' || originalName.charAt(1) == 'b') {
                    key = originalName.substring(0, 2);
                    keyLength = 2;
                } else {
                    key = originalName.substring(0, 1);
                    keyLength = 1;
                }

                // An m right after the root means minor, unless it begins ma, which stays major
                // except for madd. Traces: F#m7 gives F#m, Am gives Am, Cmaj7 gives C, Cmadd9
                // gives Cm, and C# stays C# because nothing follows the root.
                if (originalName.length() >= keyLength + 1 && originalName.substring(keyLength, keyLength + 1).equals("m")) {
                    if (originalName.length() >= keyLength + 2) {
                        if (originalName.substring(keyLength, keyLength + 2).equals("ma")) {
                            if (originalName.length() >= keyLength + 4 && originalName.substring(keyLength, keyLength + 4).equals("madd")) {
                                key += "m";
                            }
                        } else {
                            key += "m";
                        }
                    } else {
                        key += "m";
                    }
                }
                simpleName += key;

                // Diminished chords are simplified to minor, so Bdim gives Bm.
                if (originalName.contains("dim")) {
                    simpleName += "m";
                }

                chordMap.put(originalName, simpleName);
            }
        }
        return chordMap;
    }

    /**
     * Acts only when the descriptor is currently simplified; otherwise the listener is never
     * called.
     */
    public void unSimplifyChords(final ChordsApplicatureReceiveListener listener) {
        if(tabDescriptor.isSimple()) {
            tabDescriptor.setSimplify(false);
            listener.onFinishLoading(chordsContainer.getActualChords(), new Status());
        }
    }

    /**
     * A nonzero transpose goes through transposeChords, which also sends onStartLoading and stores
     * the value. With 0, the current chords are reported at once.
     */
    private void setUpSimplifyChords(final int transpose, final ChordsApplicatureReceiveListener listener) {
        tabDescriptor.setSimplify(true);
        if (transpose != 0) {
            transposeChords(transpose, listener);
        } else {
            listener.onFinishLoading(chordsContainer.getActualChords(), new Status());
        }
    }

    public void simplifyChords(final int transpose, final ChordsApplicatureReceiveListener listener) {

        // Cache check: chord tabs need both simplified sets stored under transpose 0, while
        // ukulele tabs need only the first.
        if (tabDescriptor.isChordType() && !chordsContainer.getSimpleChords(0).isEmpty() && !chordsContainer.getSimpleAlternativeChords(0).isEmpty() ) {
            setUpSimplifyChords(transpose, listener);

        } else if (tabDescriptor.isUkuleleType() && !chordsContainer.getSimpleChords(0).isEmpty()) {
            setUpSimplifyChords(transpose, listener);

        } else {

            listener.onStartLoading();
            // The requested transpose is applied afterwards by setUpSimplifyChords, so fetching
            // always starts from key 0.
            final List<Chord> chords = chordsContainer.getOriginalChords(0);
            final Map<String, String> chordsForReplace = makeChordsNamesSimplified(chords);

            final List<Chord> chordsNew = new ArrayList<>();
            for (int i = 0; i < chords.size(); i++) {
                Chord chord = chords.get(i);
                String newChordName = chord.getName();
                if (chordsForReplace.containsKey(chord.getName())) {
                    newChordName = chordsForReplace.get(chord.getName());
                }

                chordsNew.add(new Chord(newChordName));
            }

            if (tabDescriptor.isChordType()) {
                // Chord tabs fetch two fingering sets in sequence, first E A D G B E and then G C
                // E A. Simplify is switched on only after both succeed, and either error ends the
                // flow with an empty list.
                ApplicatureManager.getAplicatures(tabDataNetworkClient, "E A D G B E", chordsNew, 0, true, new TabDataNetworkClient.ApplicatureCallback() {
                    @Override
                    public void onResult(List<Chord> chords, String sections) {
                        chordsContainer.addSimpleChords(0, chords);
                        ApplicatureManager.getAplicatures(tabDataNetworkClient, "G C E A", chordsNew, 0, false, new TabDataNetworkClient.ApplicatureCallback() {
                            @Override
                            public void onResult(List<Chord> chords, String sections) {
                                chordsContainer.addSimpleAlternativeChords(0, chords);
                                setUpSimplifyChords(transpose, listener);
                            }

                            @Override
                            public void onError(Status status) {
                                listener.onFinishLoading(new ArrayList<Chord>(), status);
                            }
                        }, true, true);
                    }

                    @Override
                    public void onError(Status status) {
                        listener.onFinishLoading(new ArrayList<Chord>(), status);
                    }
                }, true, true);
            } else {
                // Every other tab type fetches only the G C E A set and stores it as the primary
                // simplified chords.
                ApplicatureManager.getAplicatures(tabDataNetworkClient, "G C E A", chordsNew, 0, false, new TabDataNetworkClient.ApplicatureCallback() {
                    @Override
                    public void onResult(List<Chord> chords, String sections) {
                        chordsContainer.addSimpleChords(0, chords);
                        setUpSimplifyChords(transpose, listener);
                    }

                    @Override
                    public void onError(Status status) {
                        listener.onFinishLoading(new ArrayList<Chord>(), status);
                    }
                }, true, true);
            }
        }
    }

    /**
     * onStartLoading is sent only by transposeChords and by the uncached simplify path. The other
     * paths report only onFinishLoading.
     */
    public interface ChordsApplicatureReceiveListener {
        void onStartLoading();
        void onFinishLoading(List<Chord> chords, Status status);
    }

}
