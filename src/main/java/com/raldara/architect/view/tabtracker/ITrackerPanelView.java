/*
 * Declares what a tracker panel widget bound to TrackerPanelPresenter must support: setting,
 * switching and recalling view states, marking a tab as playable, tracking or play-later, updating
 * timer text, toggling sharing, and showing start and finish tooltips inside a given root.
 */
package com.raldara.architect.view.tabtracker;

import android.view.View;
import android.view.ViewGroup;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.tabtracker.TrackerPanelPresenter;

public interface ITrackerPanelView extends BaseWidgetView<TrackerPanelPresenter> {

    void setViewState(View view, int state);

    void setTabPlayLater(boolean playLater);

    int getLastViewState();

    void setLastViewState(View view);

    void setTabCanPlay(boolean playable);

    void setTabIsTracking(boolean playable);

    void setViewVisibility(int visibility);

    void switchViewState(View view);

    void updateTimerText(String title);

    void setupShare(boolean share);

    void showStartTooltip();

    void showFinishTooltip();

    boolean allowsToSeeFunctions();

    boolean startTooltipShown();

    boolean finishTooltipShown();

    void setRootTooltip(ViewGroup rootTooltip);
}
