// Stand-in for Firebase App Indexing (not served): keeps the indexed documents on this device;
// no search index service here.
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();
    private final List<Indexable> indexables = new ArrayList<>();

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    /**
     * Returns nothing, while the real update returns a Task.
     */
    public synchronized void update(Indexable... items) {
        for (Indexable item : items) {
            indexables.add(item);
        }
    }
}
