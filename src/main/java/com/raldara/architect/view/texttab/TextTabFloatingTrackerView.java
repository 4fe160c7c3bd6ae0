/*
 * Shows a floating action menu for tracking a tab. When collapsed it shows one fab: the open
 * button, or the timer container while tracking. When expanded it shows four buttons: start
 * tracking, can play, play later and record video. Every button click goes to a
 * TrackerPanelPresenter, so attachPresenter must run before the first click. The interface setters
 * update fab selection, visibility and timer text. A self-reposting Handler runnable hides the
 * single fab with a scale-out animation after idle time. Touches on the touch layer collapse the
 * expanded menu or bring the hidden fab back and restart that timer.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.architect.presenter.tabtracker.TrackerPanelPresenter;
import com.raldara.architect.view.tabtracker.ITrackerPanelView;
import com.raldara.tabs.R;

public class TextTabFloatingTrackerView extends FrameLayout implements ITrackerPanelView {

    private View rootView;

    private FloatingActionButton openBtn;
    private View startTrackingBtn;
    private View canPlayBtn;
    private View playLaterBtn;
    private View recordVideoBtn;

    private FloatingActionButton startTrackingFab;
    private FloatingActionButton canPlayFab;
    private FloatingActionButton playLaterFab;
    private FloatingActionButton recordVideoFab;
    private View timeFabContainer;
    private TextView timeTextView;
    private TextView startTrackingText;

    private TrackerPanelPresenter trackerPanelPresenter;

    private boolean isTracking;

    public TextTabFloatingTrackerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without attaching it and is then added by hand, so rootView is
        // this FrameLayout's only child.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_tracker_fab, this, false);
        addView(rootView);

        // Field initializers run before the constructor body, so hideAnimListener, fabHideHandler
        // and fabHideRunnable already exist here even though they are declared further down.
        hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out);
        hideAnim.setAnimationListener(hideAnimListener);
        showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);

        openBtn = (FloatingActionButton) findViewById(R.id.open_tracker_btn);
        startTrackingBtn = findViewById(R.id.start_tracking_btn);
        canPlayBtn = findViewById(R.id.can_play_btn);
        playLaterBtn = findViewById(R.id.play_later_btn);
        recordVideoBtn = findViewById(R.id.record_video_btn);

        startTrackingFab = (FloatingActionButton) findViewById(R.id.start_tracking_fab);
        canPlayFab = (FloatingActionButton) findViewById(R.id.i_can_play_fab);
        playLaterFab = (FloatingActionButton) findViewById(R.id.play_later_fab);
        recordVideoFab = (FloatingActionButton) findViewById(R.id.record_video_fab);

        timeFabContainer = findViewById(R.id.time_fab_container);
        timeTextView = (TextView) findViewById(R.id.time_tv);

        startTrackingText = (TextView) findViewById(R.id.start_tracking_text);

        openBtn.setOnClickListener(v -> onOpenBtnClick());
        startTrackingBtn.setOnClickListener(v -> onStartTrackingClick());
        canPlayBtn.setOnClickListener(v -> onICanPlayClick());
        playLaterBtn.setOnClickListener(v -> onPlayLaterClick());
        recordVideoBtn.setOnClickListener(v -> onRecordVideoClick());
        timeFabContainer.setOnClickListener(v -> onStopTrackingClick());

        // This must come after every findViewById above, because it sets visibility on those views
        // and wires the touch layer.
        setInitialState();
    }

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler fabHideHandler = new Handler();

    // Hides whichever single fab is showing, then keeps re-scheduling itself
    private Runnable fabHideRunnable = new Runnable() {
        @Override
        public void run() {
            // The open button is checked first, as in hideAnimListener, so the animation's end
            // handler hides the same fab that was animated here.
            if (openBtn.getVisibility() == VISIBLE) {
                openBtn.startAnimation(hideAnim);
            } else if (timeFabContainer.getVisibility() == VISIBLE) {
                timeFabContainer.startAnimation(hideAnim);
            }
            // Reposts unconditionally, so the check repeats every 1500 ms until removeCallbacks in
            // showFabs, the touch handler or onDetachedFromWindow stops it.
            fabHideHandler.postDelayed(fabHideRunnable, FAB_HIDE_DELAY);
        }
    };

    /**
     * Delay in milliseconds for every reschedule; only the first hide in setInitialState uses 3000
     * ms.
     */
    private static final int FAB_HIDE_DELAY = 1500;


    /**
     * Starts collapsed: the four menu buttons and the timer are GONE, so only the open button from
     * the layout can show.
     */
    private void setInitialState() {
        startTrackingBtn.setVisibility(GONE);
        canPlayBtn.setVisibility(GONE);
        playLaterBtn.setVisibility(GONE);
        recordVideoBtn.setVisibility(GONE);
        timeFabContainer.setVisibility(GONE);

        // Any touch on the content collapses the expanded menu or brings the hidden fab back
        rootView.findViewById(R.id.touch_layer).setOnTouchListener((v, event) -> {
            // The menu is expanded when the open button is hidden and the start button is visible;
            // a touch then collapses it back to the open button.
            if (openBtn.getVisibility() != VISIBLE && startTrackingBtn.getVisibility() == VISIBLE) {
                openBtn.setVisibility(VISIBLE);
                startTrackingBtn.setVisibility(GONE);
                canPlayBtn.setVisibility(GONE);
                playLaterBtn.setVisibility(GONE);
                recordVideoBtn.setVisibility(GONE);
            }
            // After a collapse the start button is GONE, so this branch also runs on that same
            // touch. For example, while tracking, a hidden timer fab is scaled back in and hides
            // again 1500 ms after the last touch.
            if (startTrackingBtn.getVisibility() != VISIBLE) {
                if (isTracking && timeFabContainer.getVisibility() != VISIBLE) {
                    timeFabContainer.setVisibility(VISIBLE);
                    timeFabContainer.startAnimation(showAnim);
                } else if (!isTracking && openBtn.getVisibility() != VISIBLE) {
                    openBtn.setVisibility(VISIBLE);
                    openBtn.startAnimation(showAnim);
                }
                fabHideHandler.removeCallbacks(fabHideRunnable);
                fabHideHandler.postDelayed(fabHideRunnable, FAB_HIDE_DELAY);
            }
            // Returning false leaves the event unconsumed, so normal touch handling for the
            // content still happens.
            return false;
        });

        // The first auto-hide fires 3 seconds after setup, which is longer than the usual 1500 ms.
        fabHideHandler.postDelayed(fabHideRunnable, 3000);
    }

    @Override
    public void setTabCanPlay(boolean value) {
        canPlayFab.setSelected(value);
        playLaterFab.setSelected(false);
        startTrackingFab.setSelected(false);
    }

    @Override
    public void setTabPlayLater(boolean value) {
        canPlayFab.setSelected(false);
        playLaterFab.setSelected(value);
        startTrackingFab.setSelected(false);
    }

    @Override
    public void updateTimerText(String timerText) {
        timeTextView.setText(timerText);
    }

    /**
     * This view has no tooltips or saved view states, so these interface members return fixed
     * values or do nothing.
     */
    @Override
    public boolean allowsToSeeFunctions() {
        return true;
    }

    @Override
    public void setRootTooltip(ViewGroup rootTooltip) {

    }

    @Override
    public boolean startTooltipShown() {
        return true;
    }

    @Override
    public boolean finishTooltipShown() {
        return true;
    }

    @Override
    public void showStartTooltip() {
    }

    @Override
    public void showFinishTooltip() {
    }

    @Override
    public int getLastViewState() {
        return 0;
    }

    @Override
    public void setViewState(View btnControll, int viewState) {
    }

    @Override
    public void setLastViewState(View btnControll) {
    }

    @Override
    public void switchViewState(View btnControll) {
    }

    /**
     * Stopping is reached only by tapping the timer container, which is shown only while tracking.
     */
    private void onStopTrackingClick() {
        trackerPanelPresenter.stopTrackingClick();
    }

    private void onStartTrackingClick() {
        trackerPanelPresenter.startTrackingClick();
        // The label switches to the continue text at once, without waiting for the presenter.
        setTackingBtnText(true);
    }

    private void onICanPlayClick() {
        // The fab's current selection decides between cancel and mark. The selection itself
        // changes only when setTabCanPlay or setTabIsTracking is called, not on click.
        if (canPlayFab.isSelected()) {
            trackerPanelPresenter.canPlayCancelClick();
        } else {
            trackerPanelPresenter.canPlayClick();
        }
    }

    private void onPlayLaterClick() {
        if (playLaterFab.isSelected()) {
            trackerPanelPresenter.playLaterCancelClick();
        } else {
            trackerPanelPresenter.playLaterClick();
        }
    }

    private void onRecordVideoClick() {
        trackerPanelPresenter.recordVideoClick();
        // Starting a recording also collapses the menu.
        hideFabs();
    }

    /**
     * These two animations are shared by the open button and the timer container; hideAnimListener
     * decides which of them to hide when the animation ends.
     */
    Animation hideAnim;
    Animation showAnim;

    /**
     * Collapses to the open button and schedules the next auto-hide check.
     */
    private void hideFabs() {
        openBtn.setVisibility(VISIBLE);
        startTrackingBtn.setVisibility(GONE);
        canPlayBtn.setVisibility(GONE);
        playLaterBtn.setVisibility(GONE);
        recordVideoBtn.setVisibility(GONE);
        fabHideHandler.postDelayed(fabHideRunnable, FAB_HIDE_DELAY);
    }

    /**
     * Expands the menu and cancels auto-hide, so the buttons stay on screen until something
     * collapses them.
     */
    private void showFabs() {
        openBtn.setVisibility(GONE);
        timeFabContainer.setVisibility(GONE);
        startTrackingBtn.setVisibility(VISIBLE);
        canPlayBtn.setVisibility(VISIBLE);
        playLaterBtn.setVisibility(VISIBLE);
        recordVideoBtn.setVisibility(VISIBLE);
        fabHideHandler.removeCallbacks(fabHideRunnable);
    }

    private void onOpenBtnClick() {
        // The menu opens only when the presenter's proccessTracker returns true; otherwise the
        // click leaves the view unchanged.
        if (trackerPanelPresenter.proccessTracker()) {
            showFabs();
        }
    }

    @Override
    public void setTabIsTracking(boolean value) {
        // Read by the touch handler to choose between restoring the timer fab and restoring the
        // open button.
        isTracking = value;
        canPlayFab.setSelected(false);
        playLaterFab.setSelected(false);
        // While tracking, the menu collapses and the timer container replaces the open button as
        // the single fab. When tracking ends, the menu is expanded again.
        if (value) {
            hideFabs();
            openBtn.setVisibility(GONE);
            timeFabContainer.setVisibility(VISIBLE);
        } else {
            showFabs();
        }
    }

    public Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs when the scale-out ends and makes the faded fab GONE. It uses the same priority
            // as fabHideRunnable, so the open button wins if both are visible.
            if (openBtn.getVisibility() == VISIBLE) {
                openBtn.setVisibility(GONE);
            } else if (timeFabContainer.getVisibility() == VISIBLE) {
                timeFabContainer.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void attachPresenter(TrackerPanelPresenter presenter) {
        trackerPanelPresenter = presenter;
        // The start button label reflects past tracking from the moment the presenter is attached.
        setTackingBtnText(trackerPanelPresenter.isEverTracked());
    }

    private void setTackingBtnText(boolean isTrackered) {
        // true gives the continue_tracking text; false gives start_tracking.
        startTrackingText.setText(isTrackered ? R.string.continue_tracking : R.string.start_tracking);
    }

    @Override
    public void setViewVisibility(int visibilityState) {
        setVisibility(visibilityState);
        // Hiding the whole view collapses the menu, so it comes back collapsed.
        if (visibilityState == GONE) {
            hideFabs();
        }
    }

    @Override
    public void setupShare(boolean show) {
        // In share mode the open button shows the share icon and the menu collapses; turning it
        // off only restores the plus icon and leaves visibility alone.
        if (show) {
            openBtn.setImageResource(R.drawable.ic_toolbar_share);
            hideFabs();
        } else {
            openBtn.setImageResource(R.drawable.ic_floating_plus);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach the hide loop restarts only if the open button is showing; removing first
        // keeps a single pending post.
        if (openBtn.getVisibility() == VISIBLE) {
            fabHideHandler.removeCallbacks(fabHideRunnable);
            fabHideHandler.postDelayed(fabHideRunnable, FAB_HIDE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting runnable so it does not keep animating a detached view.
        fabHideHandler.removeCallbacks(fabHideRunnable);
    }
}
