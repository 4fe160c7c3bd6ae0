/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models.effects;

import java.util.ArrayList;
import java.util.List;

/** A tremolo-bar dive: points of (position, value). */
public class TGEffectTremoloBar {
    private final List<TremoloBarPoint> points = new ArrayList<TremoloBarPoint>();

    public void addPoint(int position, int value) {
        points.add(new TremoloBarPoint(position, value));
    }

    public List<TremoloBarPoint> getPoints() {
        return points;
    }

    public static class TremoloBarPoint {
        private final int position;
        private final int value;

        public TremoloBarPoint(int position, int value) {
            this.position = position;
            this.value = value;
        }

        public int getPosition() { return position; }
        public int getValue() { return value; }
    }
}
