/*
 * Callback for picks in an all-tracks list, reported by track index and setting index.
 */
package com.raldara.model.tab.pro.interfaces;

public interface IAllTracksSelectionListener {
    void onAllTracksItemClick(int trackIndex, int settingIndex);
    void onSettingsTracksItemClick(int trackIndex);
}
