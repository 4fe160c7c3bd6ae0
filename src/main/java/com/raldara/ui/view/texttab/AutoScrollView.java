/*
 * A FrameLayout overlay for a text tab screen that combines auto-scroll controls (play/pause,
 * speed minus/plus, close) with a floating tools menu. onRedraw inflates the layout, caches the
 * child views, routes every click to onClick and applies the current view state. viewState picks
 * one of three layouts through updateViewState, and scrollState records whether scrolling runs.
 * User actions are forwarded to an OnAutoscrollSettingsListener. Two Handlers hide the speed label
 * one second after a speed change, and hide the tools button or scroll controls three seconds
 * after the last show. Speed is held as an absolute value on 0.5 steps and reported to the
 * listener as a percentage of the min..max range passed to setSpeed.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenchtose.tooltip.Tooltip;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.Locale;

public class AutoScrollView extends FrameLayout implements View.OnClickListener {

    /**
     * Whether auto-scroll is running; changed by the play button, by onBackPressed and by
     * stopAutoscroll.
     */
    public enum SCROLL_STATE {
        ON, OFF
    }

    /**
     * BUTTON_TOOLS shows only the tools FAB, ALL_BUTTONS expands the tool FABs over a tinted
     * background, and SCROLL_MENU shows the scroll controls and hides the action bar.
     */
    public enum VIEW_STATE {
        BUTTON_TOOLS,
        ALL_BUTTONS,
        SCROLL_MENU
    }

    /**
     * Both Handlers are built with the no-argument constructor during construction, so they post
     * to the looper of the thread that creates the view.
     */
    private Handler mHandler = new Handler();
    private Handler mHideDelayedHandler = new Handler();

    private HideRunnable mHideRunnable = new HideRunnable();
    private HideDelayedRunnable mHideDelayedRunnable = new HideDelayedRunnable();

    /**
     * Absolute speed on 0.5 steps; plus and minus clamp it to 1..20, not to mMin..mMax.
     */
    private float mSpeedValue;

    /**
     * These references are replaced on every onRedraw, so they always point at the latest inflated
     * layout.
     */
    private View rootContainer;
    private View controlsContainer;
    /**
     * Supplied from outside via setActionbar and may stay null; updateViewState skips it in that
     * case.
     */
    private View actionbar;
    private View floating_buttons_container;

    private Tooltip.Builder tooltipInstrumentsBuilder;
    private Tooltip tooltipInstruments;

    private ImageButton startPauseButton;
    private TextView mSpeedTextView;

    private SCROLL_STATE scrollState = SCROLL_STATE.OFF;
    private VIEW_STATE viewState = VIEW_STATE.BUTTON_TOOLS;
    @SuppressWarnings("CanBeFinal")
    private OnAutoscrollSettingsListener mOnAutoscrollSettingsListener;
    /**
     * Range used by getSpeedPercents; both stay 0 until setSpeed is called.
     */
    private float mMin;
    private float mMax;

    private FloatingActionButton showTools;
    private FloatingActionButton btnMusic;
    private FloatingActionButton btnChords;
    private FloatingActionButton btnTuner;
    private FloatingActionButton btnMetronome;
    private FloatingActionButton btnPrint;
    private FloatingActionButton btnSimplify;
    private FloatingActionButton btnFormatting;

    /**
     * Callbacks for every user action on the panel; each call site checks for a null listener
     * first.
     */
    public static interface OnAutoscrollSettingsListener {
        public void onSpeedChange(AutoScrollView view, int newValue);

        public void onStartClick(AutoScrollView view);

        public void onHideAutoscrollClick(AutoScrollView view);

        public void onShowAutoscrollClick(AutoScrollView view);

        public void onPauseClick(AutoScrollView view);

        public void onMusicFromToolsClick(AutoScrollView view);

        public void onChordsFromToolsClick(AutoScrollView view);

        void onTunerFromToolsClick(AutoScrollView autoScrollView);

        void onMetronomeFromToolsClick(AutoScrollView autoScrollView);

        void onPrintFromToolsClick(AutoScrollView autoScrollView);

        void onSimplifyFromToolsClick(AutoScrollView autoScrollView);

        void onFormatFromToolsClick(AutoScrollView autoScrollView);

    }

    /**
     * Builds the layout immediately, so HostApplication must already have a selected tab
     * descriptor when this view is created.
     */
    public AutoScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onRedraw();
    }

    public AutoScrollView(final Context context) {
        this(context, null);
    }

    /**
     * removeAllViews runs first so that a repeated call replaces the layout instead of stacking a
     * second copy; viewState and scrollState survive the rebuild.
     */
    public void onRedraw() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.tab_text_autoscroll, this);

        rootContainer = findViewById(R.id.tabs_text_autoscroll_root);
        mSpeedTextView = (TextView) findViewById(R.id.tabs_text_autoscroll_speed);
        controlsContainer = findViewById(R.id.circ);
        startPauseButton = (ImageButton) findViewById(R.id.play_button);

        floating_buttons_container = findViewById(R.id.floating_buttons_container);
        showTools = (FloatingActionButton) findViewById(R.id.btnFabShowTools);
        btnMusic = (FloatingActionButton) findViewById(R.id.btnFabMusic);
        btnChords = (FloatingActionButton) findViewById(R.id.btnFabChords);
        btnTuner = (FloatingActionButton) findViewById(R.id.btnFabTuner);
        btnMetronome = (FloatingActionButton) findViewById(R.id.btnFabMetronome);
        btnPrint = (FloatingActionButton) findViewById(R.id.btnFabPrint);
        btnSimplify = (FloatingActionButton) findViewById(R.id.btnFabSimplify);
        btnFormatting = (FloatingActionButton) findViewById(R.id.btnFabFormat);

        // Tool actions are wired to the clickTools* views rather than to the btnFab* buttons; only
        // the show-tools FAB is clicked directly.
        findViewById(R.id.play_button).setOnClickListener(this);
        findViewById(R.id.minus_button).setOnClickListener(this);
        findViewById(R.id.plus_button).setOnClickListener(this);
        findViewById(R.id.btnFabShowTools).setOnClickListener(this);
        findViewById(R.id.btnCloseAutoscroll).setOnClickListener(this);
        findViewById(R.id.clickToolsMusic).setOnClickListener(this);
        findViewById(R.id.clickToolsChords).setOnClickListener(this);
        findViewById(R.id.clickToolsTuner).setOnClickListener(this);
        findViewById(R.id.clickToolsMetronome).setOnClickListener(this);
        findViewById(R.id.clickToolsPrint).setOnClickListener(this);
        findViewById(R.id.clickToolsSimplify).setOnClickListener(this);
        findViewById(R.id.clickToolsFormat).setOnClickListener(this);


        // The speed label starts hidden and only appears briefly after plus or minus.
        shownSpeedPanel(false);


        // While the menu is expanded, the first touch-down collapses it and consumes the event. In
        // other states a touch-down re-shows the controls and restarts the three-second hide
        // timer, then returns false so the touch still reaches the content below.
        rootContainer.setOnTouchListener((view, event) -> {
            if (viewState == VIEW_STATE.ALL_BUTTONS && event.getAction() == MotionEvent.ACTION_DOWN) {
                updateViewState(VIEW_STATE.BUTTON_TOOLS);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showIfNeed();
            }
            return false;
        });

        // Re-applies the current state so the fresh views match it; on first creation this is
        // BUTTON_TOOLS.
        updateViewState(viewState);

        // The simplify entry is kept only for chord or ukulele tabs.
        if (!HostApplication.getInstance().getSelectedTabDescriptor().isChordOrUkuleleType())
            findViewById(R.id.clickToolsSimplify).setVisibility(GONE);

        showPanelTooltip();
    }

    /**
     * The preference flag is committed before the tooltip is built, so the tooltip appears at most
     * once even if showing it fails.
     */
    public void showPanelTooltip() {
        if (!AppUtils.getApplicationPreferences().getBoolean("panel_tooltip_was_shown", false)) {
            AppUtils.getApplicationPreferences().edit().putBoolean("panel_tooltip_was_shown", true).commit();
            View tooltipContent = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_text_tab_item, null, false);
            TextView timer = (TextView) tooltipContent.findViewById(R.id.toolTipText);
            timer.setText("Extra tools for tab and guitar");

            tooltipInstrumentsBuilder = new Tooltip.Builder(getContext())
                    .anchor(showTools, 1)
                    .content(tooltipContent)
                    .into(this)
                    .withTip(new Tooltip.Tip(50, 50, getResources().getColor(R.color.main_blue_color)));

            tooltipInstruments = tooltipInstrumentsBuilder.show();
            showTools.show();
        }
    }

    /**
     * Dismisses the tooltip and restores the auto-hide cycle. The reference is not cleared, so
     * later calls dismiss again, and any exception is printed and swallowed.
     */
    public void hidePanelTooltip() {
        try {
            if (tooltipInstruments != null) {
                tooltipInstruments.dismiss();
                showIfNeed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setActionbar(View actionbar) {
        this.actionbar = actionbar;
    }

    /**
     * Always shows the controls for the current state and restarts the three-second hide timer.
     */
    public void showIfNeed() {
        animatedChangeUIState(true);
    }

    public void setOnAutoscrollSettingsListener(final OnAutoscrollSettingsListener
                                                        onAutoscrollSettingsListener) {
        mOnAutoscrollSettingsListener = onAutoscrollSettingsListener;
    }

    /**
     * Example: min 1, max 20, percents 37 gives 1 + 19 * 0.37 = 8.03; 2 * 8.03 = 16.06 rounds to
     * 16, and 16 / 2 = 8.0, shown as "8.0". Locale.US keeps the decimal point a dot.
     */
    public void setSpeed(float min, float max, int percents) {
        mMax = max;
        mMin = min;
        mSpeedValue = min + (max - min) * percents / 100.0f;
        // rounding to 0.5 step
        mSpeedValue = (float) Math.round(2 * mSpeedValue) / 2;
        mSpeedTextView.setText(String.format(Locale.US, "%.1f", mSpeedValue));
    }

    /**
     * Inverse of setSpeed: with min 1 and max 20, speed 8.0 gives 7 / 19 * 100 = 36.84, which
     * rounds to 37. When min equals max and the speed equals them (also before setSpeed is ever
     * called), 0/0 is NaN and Math.round returns 0. Because plus and minus clamp to 1..20, a
     * narrower range can yield values outside 0..100; with min 2 and max 10, a speed of 20 reports
     * 225.
     */
    public int getSpeedPercents() {
        return Math.round((mSpeedValue - mMin) / (mMax - mMin) * 100.0f);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        int id = v.getId();

        if (id == R.id.play_button) {
            if (scrollState == SCROLL_STATE.OFF) {
                onStartButtonClick();
            } else {
                onPauseButtonClick();
            }
        } else if (id == R.id.minus_button) {
            onMinusButtonClick();
        } else if (id == R.id.plus_button) {
            onPlusButtonClick();
        } else if (id == R.id.btnCloseAutoscroll) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            if (mOnAutoscrollSettingsListener != null) {
                mOnAutoscrollSettingsListener.onPauseClick(this);
                mOnAutoscrollSettingsListener.onHideAutoscrollClick(this);
            }
        } else if (id == R.id.btnFabShowTools) {
            // Toggles between collapsed and expanded; the analytics event is logged only when
            // expanding.
            if (viewState == VIEW_STATE.BUTTON_TOOLS) {
                updateViewState(VIEW_STATE.ALL_BUTTONS);
                HostApplication.getInstance().analytics.logCLick(AnalyticNames.TEXT_TAB, AnalyticNames.TOOLS_PANEL);
            } else {
                updateViewState(VIEW_STATE.BUTTON_TOOLS);
            }
        } else if (id == R.id.clickToolsMusic) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            if (mOnAutoscrollSettingsListener != null) {
                mOnAutoscrollSettingsListener.onMusicFromToolsClick(this);
            }
        } else if (id == R.id.clickToolsChords) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            if (mOnAutoscrollSettingsListener != null) {
                mOnAutoscrollSettingsListener.onChordsFromToolsClick(this);
            }
        } else if (id == R.id.clickToolsTuner) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            if (mOnAutoscrollSettingsListener != null) {
                mOnAutoscrollSettingsListener.onTunerFromToolsClick(this);
            }
        } else if (id == R.id.clickToolsMetronome) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            if (mOnAutoscrollSettingsListener != null) {
                mOnAutoscrollSettingsListener.onMetronomeFromToolsClick(this);
            }
        } else if (id == R.id.clickToolsPrint) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            if (mOnAutoscrollSettingsListener != null) {
                mOnAutoscrollSettingsListener.onPrintFromToolsClick(this);
            }
        } else if (id == R.id.clickToolsSimplify) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            if (mOnAutoscrollSettingsListener != null) {
                mOnAutoscrollSettingsListener.onSimplifyFromToolsClick(this);
            }
        } else if (id == R.id.clickToolsFormat) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            if (mOnAutoscrollSettingsListener != null) {
                mOnAutoscrollSettingsListener.onFormatFromToolsClick(this);
            }
        }


    }

    /**
     * scrollState is set before the listener runs, so getScrollState already returns ON inside
     * onStartClick.
     */
    private void onStartButtonClick() {
        scrollState = SCROLL_STATE.ON;
        if (mOnAutoscrollSettingsListener != null) {
            mOnAutoscrollSettingsListener.onStartClick(this);
        }
        startPauseButton.setImageResource(R.drawable.tab_text_autoscroll_pause_button);
    }

    private void onPauseButtonClick() {
        scrollState = SCROLL_STATE.OFF;
        if (mOnAutoscrollSettingsListener != null) {
            mOnAutoscrollSettingsListener.onPauseClick(this);
        }

        startPauseButton.setImageResource(R.drawable.tab_text_autoscroll_play);
    }

    /**
     * Example: 19.5 becomes 20.0, and 20.0 stays at 20.0. The label is shown, and any pending hide
     * is cancelled so it disappears one second after the last press.
     */
    private void onPlusButtonClick() {
        mSpeedValue = Math.min(mSpeedValue + 0.5f, 20);
        mSpeedTextView.setText(String.format(Locale.US, "%.1f", mSpeedValue));
        notifyListenerAboutSpeedChange();
        shownSpeedPanel(true);

        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, 1000);
    }

    /**
     * Same flow as plus with a floor of 1: 1.5 becomes 1.0, and 1.0 stays at 1.0.
     */
    private void onMinusButtonClick() {
        mSpeedValue = Math.max(mSpeedValue - 0.5f, 1);
        mSpeedTextView.setText(String.format(Locale.US, "%.1f", mSpeedValue));
        notifyListenerAboutSpeedChange();
        shownSpeedPanel(true);

        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, 1000);
    }

    /**
     * The percentage is computed only when a listener is set.
     */
    private void notifyListenerAboutSpeedChange() {
        if (mOnAutoscrollSettingsListener != null) {
            int currentPercents = getSpeedPercents();
            mOnAutoscrollSettingsListener.onSpeedChange(this, currentPercents);
        }
    }

    private void shownSpeedPanel(boolean isShown) {
        mSpeedTextView.setVisibility(isShown ? VISIBLE : GONE);
    }

    /**
     * Resets the state and icon without calling the listener, for stops that start outside this
     * view.
     */
    public void stopAutoscroll() {
        scrollState = SCROLL_STATE.OFF;
        startPauseButton.setImageResource(R.drawable.tab_text_autoscroll_play);
    }

    public VIEW_STATE getViewState() {
        return viewState;
    }

    public SCROLL_STATE getScrollState() {
        return scrollState;
    }

    /**
     * Pausing a running scroll takes priority over collapsing a menu. Returns true when the back
     * press was consumed, false when the caller should handle it.
     */
    public boolean onBackPressed() {
        if (scrollState == SCROLL_STATE.ON) {
            onPauseButtonClick();
            return true;
        } else if (viewState == VIEW_STATE.ALL_BUTTONS) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            return true;
        } else if (viewState == VIEW_STATE.SCROLL_MENU) {
            updateViewState(VIEW_STATE.BUTTON_TOOLS);
            return true;
        }
        return false;
    }

    /**
     * The field is written before the switch because showIfNeed reads viewState. ALL_BUTTONS does
     * not call showIfNeed, and animatedChangeUIState has no ALL_BUTTONS case, so a pending hide
     * timer leaves the expanded menu as it is.
     */
    public void updateViewState(VIEW_STATE viewState) {
        this.viewState = viewState;

        switch (viewState) {
            case BUTTON_TOOLS:
                showTools.setImageResource(R.drawable.ic_tab_fab_tools);
                showTools.show();
                btnMusic.hide();
                btnChords.hide();
                btnTuner.hide();
                btnMetronome.hide();
                btnPrint.hide();
                btnSimplify.hide();
                btnFormatting.hide();
                controlsContainer.setVisibility(GONE);
                rootContainer.setBackgroundColor(Color.TRANSPARENT);
                if (actionbar != null)
                    actionbar.setVisibility(VISIBLE);
                floating_buttons_container.setVisibility(GONE);
                showIfNeed();

                break;
            case ALL_BUTTONS:
                showTools.setImageResource(R.drawable.ic_tab_fab_tools_close);
                showTools.show();
                floating_buttons_container.setVisibility(VISIBLE);
                btnMusic.show();
                btnChords.show();
                btnTuner.show();
                btnMetronome.show();
                btnPrint.show();
                btnSimplify.show();
                btnFormatting.show();
                controlsContainer.setVisibility(GONE);
                rootContainer.setBackgroundColor(getResources().getColor(R.color.text_tab_tools_background_layer_color));
                if (actionbar != null)
                    actionbar.setVisibility(VISIBLE);
                break;
            case SCROLL_MENU:
                showTools.hide();
                btnMusic.hide();
                btnChords.hide();
                btnTuner.hide();
                btnMetronome.hide();
                btnPrint.hide();
                btnSimplify.hide();
                btnFormatting.hide();
                floating_buttons_container.setVisibility(GONE);
                controlsContainer.setVisibility(VISIBLE);
                rootContainer.setBackgroundColor(Color.TRANSPARENT);
                if (actionbar != null)
                    actionbar.setVisibility(GONE);
                showIfNeed();
                break;
        }
    }

    /**
     * Only BUTTON_TOOLS and SCROLL_MENU change visibility here. A hide never schedules anything; a
     * show cancels and re-posts the three-second hide, so only the last show in a burst counts.
     */
    private void animatedChangeUIState(boolean isShow) {
        switch (viewState) {
            case BUTTON_TOOLS:
                if (isShow)
                    showTools.show();
                else showTools.hide();
                break;
            case SCROLL_MENU:
                controlsContainer.setVisibility(isShow ? VISIBLE : GONE);
                break;
        }


        if (isShow) {
            mHideDelayedHandler.removeCallbacks(mHideDelayedRunnable);
            mHideDelayedHandler.postDelayed(mHideDelayedRunnable, 3000);
        }
    }

    /**
     * Fires three seconds after the latest show and hides the controls for whatever viewState
     * holds at that moment.
     */
    private class HideDelayedRunnable implements Runnable {
        @Override
        public void run() {
            animatedChangeUIState(false);
        }
    }

    /**
     * Fires one second after the latest plus or minus press and hides the speed label again.
     */
    private class HideRunnable implements Runnable {
        @Override
        public void run() {
            shownSpeedPanel(false);
        }
    }
}
