// Stand-in for Firebase App Indexing (not served): an indexed document's fields.
package com.google.firebase.appindexing;

import java.util.Map;

public final class Indexable {
    private final Map<String, String> fields;

    public Indexable(Map<String, String> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
