/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models.effects;

import java.util.ArrayList;
import java.util.List;

/** A bend: points of (position, value in quarter tones). */
public class TGEffectBend {
    private final List<BendPoint> points = new ArrayList<BendPoint>();

    public void addPoint(int position, int value) {
        points.add(new BendPoint(position, value));
    }

    public List<BendPoint> getPoints() {
        return points;
    }

    public static class BendPoint {
        private final int position;
        private final int value;

        public BendPoint(int position, int value) {
            this.position = position;
            this.value = value;
        }

        public int getPosition() { return position; }
        public int getValue() { return value; }
    }
}
