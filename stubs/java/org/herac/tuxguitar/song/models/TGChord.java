/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

import java.util.Arrays;

/** A chord diagram: its name and the fret of each string (-1 not played). */
public class TGChord {
    private String name = "";
    private int[] strings;

    public TGChord(int stringCount) {
        strings = new int[stringCount];
        Arrays.fill(strings, -1);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int[] getStrings() { return strings; }

    @Override
    public boolean equals(Object o) {
        return o instanceof TGChord && name.equals(((TGChord) o).name) && Arrays.equals(strings, ((TGChord) o).strings);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Arrays.hashCode(strings);
    }
}
