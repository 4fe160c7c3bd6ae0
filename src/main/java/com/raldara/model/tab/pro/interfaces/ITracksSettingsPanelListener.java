/*
 * Callbacks for per-track volume, solo and mute changes, and for switching the selected track,
 * which reports both the new and the previous index.
 */
package com.raldara.model.tab.pro.interfaces;

import com.raldara.ui.view.tabpro.alltracks.AllTracksPanelView;

public interface ITracksSettingsPanelListener {

    void onTrackVolumeChanged(int position, short newValue);
    void onTrackSoloMuteChanged(int position, int newValue, boolean fromUser, boolean solo, boolean mute);
    void onTrackSelected(AllTracksPanelView.Track track, int selectedTrackIndex, int previousTrackIndex);
}
