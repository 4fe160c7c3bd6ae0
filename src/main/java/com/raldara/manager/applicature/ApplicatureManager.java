/*
 * Asks TabDataNetworkClient for chord shapes and rebuilds the answer in the order the chords were
 * asked. A copy of the asked list is taken before the request. When the answer arrives,
 * pairWithAsked matches each asked chord to a received chord by its transposed name. Errors pass
 * straight through to the caller's callback, and an empty request is answered at once, with no
 * request sent.
 */
package com.raldara.manager.applicature;

import com.raldara.entity.entities.Chord;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the shapes (applicatures) of chords. The server answers each distinct chord
 * name once, in no fixed order; the answer is handed on in the order of the asked chords, one chord
 * per asked chord, so that callers can pair the two lists by index. A chord the server did not
 * answer stays in its place without shapes.
 */
public final class ApplicatureManager {

    private ApplicatureManager() {
    }

    public static void getAplicatures(TabDataNetworkClient client, String tuning, final List<Chord> chords,
                                      final int transpose, boolean guitar,
                                      final TabDataNetworkClient.ApplicatureCallback callback,
                                      boolean UI, boolean singleThread) {
        // The copy is taken so that changes the caller makes to its list during the request cannot
        // shift the pairing by index.
        final List<Chord> asked = new ArrayList<>(chords);
        // no chords asked: no shapes, without a request (the client reports an empty answer as an error)
        if (asked.isEmpty()) {
            // The caller gets an empty list and the literal response "[]" on the same thread,
            // before this method returns.
            callback.onResult(asked, "[]");
            return;
        }
        client.requestApplicature(tuning, asked, transpose, guitar, new TabDataNetworkClient.ApplicatureCallback() {
            @Override
            public void onResult(List<Chord> received, String response) {
                // Only the received list is reordered. The raw response string is passed on
                // unchanged.
                callback.onResult(pairWithAsked(asked, transpose, received), response);
            }

            @Override
            public void onError(com.raldara.rest.api.Status status) {
                callback.onError(status);
            }
        }, UI, singleThread);
    }

    /**
     * Each asked chord is first transposed by name and then matched against the received chords by
     * exact name. With asked [X, Y] and received [Y2], where Y2's name equals Y's transposed name,
     * the result is [a shapeless chord named after X's transposed name, Y2]. Duplicate asked
     * chords each get the same received chord, and received chords that match nothing are dropped.
     */
    static List<Chord> pairWithAsked(List<Chord> asked, int transpose, List<Chord> received) {
        List<Chord> result = new ArrayList<>(asked.size());
        for (Chord chord : asked) {
            String name = Chord.transposeChord(chord.getName(), transpose);
            Chord found = null;
            for (Chord candidate : received) {
                if (candidate.getName().equals(name)) {
                    found = candidate;
                    break;
                }
            }
            // A chord with no match becomes a new Chord with only the transposed name. The
            // result's size always equals the asked list's.
            result.add(found != null ? found : new Chord(name));
        }
        return result;
    }
}
