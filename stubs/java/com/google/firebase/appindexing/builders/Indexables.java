// Stand-in for Firebase App Indexing (not served): builds a note document.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Indexables {
    private Indexables() {
    }

    public static Builder noteDigitalDocumentBuilder() {
        return new Builder("NoteDigitalDocument");
    }

    /**
     * A plain nested builder, where the library returns NoteDigitalDocumentBuilder, so code naming
     * that type will not compile here.
     */
    public static final class Builder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        Builder(String type) {
            fields.put("type", type);
        }

        public Builder setName(String name) {
            fields.put("name", name);
            return this;
        }

        public Builder setText(String text) {
            fields.put("text", text);
            return this;
        }

        public Builder setUrl(String url) {
            fields.put("url", url);
            return this;
        }

        public Indexable build() {
            return new Indexable(fields);
        }
    }
}
