/*
 * Stand-in for the TuxGuitar song model (org.herac.tuxguitar, not served by a registry in the
 * package layout the app imports): only the members the app and the score engine stand-in call.
 */
package org.herac.tuxguitar.song.models;

/** MIDI output of a track: channel, effect channel, program and volume (0..127). */
public class TGChannel {
    public static final short DEFAULT_PERCUSSION_CHANNEL = 9;

    private short channel;
    private short effectChannel;
    private short instrument;
    private short volume = 127;

    public short getChannel() { return channel; }
    public void setChannel(short channel) { this.channel = channel; }
    public short getEffectChannel() { return effectChannel; }
    public void setEffectChannel(short effectChannel) { this.effectChannel = effectChannel; }
    public short getInstrument() { return instrument; }
    public void setInstrument(short instrument) { this.instrument = instrument; }
    public short getVolume() { return volume; }
    public void setVolume(short volume) { this.volume = volume; }

    public boolean isPercussionChannel() {
        return getChannel() == DEFAULT_PERCUSSION_CHANNEL;
    }
}
