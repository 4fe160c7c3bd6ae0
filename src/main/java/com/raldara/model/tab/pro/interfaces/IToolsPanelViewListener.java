/*
 * Callbacks raised by the playback tool panel and the top panel, each receiving the panel view
 * that raised it. The transpose, countdown, fretboard and speed callbacks also pass a boolean, and
 * play has separate press and long-press events.
 */
package com.raldara.model.tab.pro.interfaces;

import com.raldara.ui.view.tabpro.ToolsPanelView;
import com.raldara.ui.view.tabpro.TopPanelView;

public interface IToolsPanelViewListener {

    void onLoopButtonPressed(ToolsPanelView o);
    void onFavButtonClick(TopPanelView o);
    void onTabAddToPlaylistClick(TopPanelView o);
    void onTabProgressClick(TopPanelView o);
    void onTransposeClick(ToolsPanelView o, boolean b);
    void onPlayButtonPressed(ToolsPanelView o);
    void onPauseButtonPressed(ToolsPanelView o);
    void onRewindButtonPressed(ToolsPanelView o);
    void onShowCountdownPanelPressed(ToolsPanelView o, boolean b);
    void onShowFretboardButtonPressed(ToolsPanelView o, boolean b);
    void onShowSpeedPanelPressed(ToolsPanelView o, boolean b);
    void onPlayButtonLongPressed(ToolsPanelView o);
}
