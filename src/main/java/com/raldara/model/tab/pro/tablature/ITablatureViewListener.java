/*
 * Callbacks a tablature view uses to query fretboard and MIDI player state, control playback, set
 * position from touch or scroll, release data and draw the current beat.
 */
package com.raldara.model.tab.pro.tablature;

import com.raldara.model.tab.pro.entities.SongInfo;

public interface ITablatureViewListener {
    public boolean isFretboardShown();
    public boolean isMidiPlayerPlayingFromButton();
    public void playMidiPlayer();
    public void pauseMidiPlayer();
    public void destroyData();
    public void onUnlockButtonPressed();
    public void setMidiPlayerPositionFromTouch(double xTouched, int startX);
    public void setMidiPlayerPositionFromScrollXPosition(int mScrollXPoistion);

    public void drawBeat(SongInfo songInfo);
}
