/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** Text shown over a beat. */
public class TGText {
    private String value;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
