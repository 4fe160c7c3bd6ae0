/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** A named, coloured section mark on a measure. */
public class TGMarker {
    private String title = "";
    private TGColor color = new TGColor();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public TGColor getColor() { return color; }
    public void setColor(TGColor color) { this.color = color; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TGMarker)) {
            return false;
        }
        TGMarker m = (TGMarker) o;
        return title.equals(m.title) && color.getR() == m.color.getR() && color.getG() == m.color.getG() && color.getB() == m.color.getB();
    }

    @Override
    public int hashCode() {
        return title.hashCode() * 31 + (color.getR() << 16 | color.getG() << 8 | color.getB());
    }
}
