/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song;

import org.herac.tuxguitar.song.models.TGChannel;

/** Creates the parts a track owns. */
public class TGFactory {

    public TGChannel newChannel() {
        return new TGChannel();
    }
}
