/*
 * Panel of tracking buttons for a tab, built from its layout, with each click forwarded to the
 * attached TrackerPanelPresenter, which in turn calls the setTab methods to choose which buttons
 * and the timer are visible. attachPresenter must run before the first click, because the
 * listeners read presenter only when clicked. One-time onboarding tooltips and the panel's shown
 * or hidden state are stored in the application preferences, so both survive across sessions.
 * switchViewState toggles that stored state, logs the action and applies it to the panel and its
 * control button.
 */
package com.raldara.ui.view.guitaristprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fenchtose.tooltip.Tooltip;
import com.raldara.architect.presenter.tabtracker.TrackerPanelPresenter;
import com.raldara.architect.view.tabtracker.ITrackerPanelView;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

public class TrackerPanelView extends FrameLayout implements ITrackerPanelView {

    private View iCanPlayButton;
    private View playLaterButton;
    private View startTrackingButton;
    private View stopTrackingButton;

    private View iCanPlayCancelButton;
    private View playLaterCancelButton;

    private TextView timerTv;

    /**
     * Container the tooltips are drawn into; while it is null neither tooltip is shown and its
     * shown flag stays unset.
     */
    private ViewGroup rootTooltip;
    private TrackerPanelPresenter presenter;

    public TrackerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true puts the layout's children inside this view, which lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_tracker_panel, this, true);

        startTrackingButton = findViewById(R.id.start_tracking_btn);
        stopTrackingButton  = findViewById(R.id.stop_tracking_btn );
        iCanPlayButton      = findViewById(R.id.i_can_play_btn);
        iCanPlayCancelButton= findViewById(R.id.i_can_play_cancel_btn );
        playLaterButton     = findViewById(R.id.play_later_btn    );
        playLaterCancelButton = findViewById(R.id.play_later_cancel_btn);

        timerTv             = (TextView) findViewById(R.id.timer_tv);

        setOnClickListeners();
    }

    @Override
    public boolean allowsToSeeFunctions() {
        return false;
    }

    @Override
    public void setViewVisibility(int visibility) {
    }

    @Override
    public void setupShare(boolean visibility) {

    }

    /**
     * Both cancel buttons are hidden in either case; tracking shows stop and the timer and hides
     * the rest, while not tracking restores start, can-play and play-later and may show the finish
     * tooltip once.
     */
    @Override
    public void setTabIsTracking(boolean isTracking) {
        iCanPlayCancelButton    .setVisibility(GONE);
        playLaterCancelButton   .setVisibility(GONE);

        if (isTracking) {
            stopTrackingButton  .setVisibility(VISIBLE);
            startTrackingButton .setVisibility(GONE);

            timerTv             .setVisibility(VISIBLE);

            iCanPlayButton      .setVisibility(GONE);
            playLaterButton     .setVisibility(GONE);

        } else {
            stopTrackingButton  .setVisibility(GONE);
            startTrackingButton .setVisibility(VISIBLE);

            timerTv             .setVisibility(GONE);

            iCanPlayButton      .setVisibility(VISIBLE);
            playLaterButton     .setVisibility(VISIBLE);
            showFinishTooltip();
        }
    }

    /**
     * Swaps the can-play button with its cancel button and resets the rest to the non-tracking
     * state, with play-later shown uncancelled.
     */
    @Override
    public void setTabCanPlay(boolean canPlay) {
        if (canPlay) {
            iCanPlayButton      .setVisibility(GONE);
            iCanPlayCancelButton.setVisibility(VISIBLE);

        } else {
            iCanPlayButton      .setVisibility(VISIBLE);
            iCanPlayCancelButton.setVisibility(GONE);
        }
        startTrackingButton .setVisibility(VISIBLE);
        stopTrackingButton  .setVisibility(GONE);

        playLaterButton     .setVisibility(VISIBLE);
        playLaterCancelButton.setVisibility(GONE);

        timerTv             .setVisibility(GONE);
    }

    /**
     * Mirror of setTabCanPlay for the play-later pair: a true flag shows the cancel button, and
     * the other controls return to the non-tracking state.
     */
    @Override
    public void setTabPlayLater(boolean canPlay) {
        if (canPlay) {
            playLaterButton     .setVisibility(GONE);
            playLaterCancelButton.setVisibility(VISIBLE);
        } else {
            playLaterButton     .setVisibility(VISIBLE);
            playLaterCancelButton.setVisibility(GONE);
        }

        startTrackingButton .setVisibility(VISIBLE);
        stopTrackingButton  .setVisibility(GONE);

        iCanPlayButton      .setVisibility(VISIBLE);
        iCanPlayCancelButton.setVisibility(GONE);

        timerTv             .setVisibility(GONE);
    }

    @Override
    public void updateTimerText(String text) {
        timerTv.setText(text);
    }

    @Override
    public void setRootTooltip(ViewGroup rootTooltip) {
        this.rootTooltip = rootTooltip;
    }

    private void setOnClickListeners() {
        iCanPlayButton.setOnClickListener(view -> presenter.canPlayClick());
        iCanPlayCancelButton.setOnClickListener(view -> presenter.canPlayCancelClick());

        playLaterButton.setOnClickListener(view -> presenter.playLaterClick());
        playLaterCancelButton.setOnClickListener(view -> presenter.playLaterCancelClick());

        startTrackingButton.setOnClickListener(view -> presenter.startTrackingClick());

        stopTrackingButton.setOnClickListener(view -> presenter.stopTrackingClick());
    }

    @Override
    public void attachPresenter(TrackerPanelPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public boolean startTooltipShown() {
        return AppUtils.getApplicationPreferences().getBoolean("start_tooltip_tracker.shown", false);
    }
    @Override
    public boolean finishTooltipShown() {
        return AppUtils.getApplicationPreferences().getBoolean("finish_tooltip_tracker.shown", false);
    }

    @Override
    public void showStartTooltip() {
        // The preference flag makes this a once-only tooltip; it is written before the tooltip is
        // built, so the next call already sees it as shown.
        if (!startTooltipShown() && rootTooltip != null) {
            AppUtils.getApplicationPreferences().edit().putBoolean("start_tooltip_tracker.shown", true).apply();  //set that tooltip was shown
            View content = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_text_tab_item, null, false);
            ((TextView) content.findViewById(R.id.toolTipText)).setText(R.string.onboarding_1);
            Tooltip.Builder builder = new Tooltip.Builder(getContext())
                    .anchor(startTrackingButton, 3)
                    .content(content)
                    .into(rootTooltip)
                    .withTip(new Tooltip.Tip(50, 50, getResources().getColor(R.color.main_blue_color)));
            builder.show();
        }

    }
    @Override
    public void showFinishTooltip() {
        // Same once-only rule as the start tooltip, with its own preference key and anchored to
        // the can-play button.
        if (!finishTooltipShown() && rootTooltip != null) {
            AppUtils.getApplicationPreferences().edit().putBoolean("finish_tooltip_tracker.shown", true).apply();  //set that tooltip was shown
            View content = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_text_tab_item, null, false);
            ((TextView) content.findViewById(R.id.toolTipText)).setText(R.string.onboarding_2);
            Tooltip.Builder builder = new Tooltip.Builder(getContext())
                    .anchor(iCanPlayButton, 3)
                    .content(content)
                    .into(rootTooltip)
                    .withTip(new Tooltip.Tip(50, 50, getResources().getColor(R.color.main_blue_color)));
            builder.show();
        }

    }
    @Override
    public int getLastViewState() {
        // With nothing saved yet the panel counts as VISIBLE.
        return AppUtils.getApplicationPreferences().getInt("finish_tooltip_tracker.viewstate", VISIBLE);
    }
    @Override
    public void setViewState(View btnControll, int state) {
        AppUtils.getApplicationPreferences().edit().putInt("finish_tooltip_tracker.viewstate", state).apply();
        // The state is saved first, then applied; any value but GONE, INVISIBLE included, selects
        // the button and shows the panel.
        btnControll.setSelected(state == GONE ? false : true);
        setVisibility(state == GONE ? GONE : VISIBLE);
    }
    /**
     * Restores the saved state without writing it, using the same GONE-versus-visible rule as
     * setViewState.
     */
    @Override
    public void setLastViewState(View btnControll) {
        int state = getLastViewState();
        btnControll.setSelected(state == GONE ? false : true);
        setVisibility(state == GONE ? GONE : VISIBLE);
    }

    @Override
    public void switchViewState(View btnControll) {
        // The event names the action about to happen: a saved GONE logs SHOW_PANEL_CLICK and then
        // sets VISIBLE; any other saved state logs CLOSE_PANEL_CLICK and then sets GONE.
        Answers.getInstance().logCustom(new CustomEvent(getLastViewState() == GONE ? "TabTrackerEvent.SHOW_PANEL_CLICK" : "TabTrackerEvent.CLOSE_PANEL_CLICK"));
        setViewState(btnControll, getLastViewState() == GONE ? VISIBLE : GONE);
    }

}
