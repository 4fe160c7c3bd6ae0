/*
 * Hosts sliding panels, a tracks list and short-lived toast notifications on top of other content,
 * animating each one in and out and detaching it afterwards. Each show method adds a view and
 * tells the AnimationPanelListener that an animation is starting. It then starts a
 * SpeedPanelAnimation or TracksListAnimation whose listener is this view, and onAnimationEnd
 * reports the end and, for closing slides, queues a message that handleMessage turns into
 * removeView. Notifications are faded and removed by posted runnables, while the countdown runs a
 * Timer task that plays a tick sound each second. The countdown counters are fields written from
 * the Timer thread.
 */
package com.raldara.ui.view.tabpro.animation;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.model.tab.TabShowNotificationMaker;
import com.raldara.tabs.R;
import com.raldara.ui.view.tabpro.SoundFontLoadView;
import com.raldara.ui.view.tabpro.countdown.CountDownPanelView;
import com.raldara.ui.view.tabpro.countdown.CountDownToast;
import com.raldara.ui.view.tabpro.speed.SpeedPanelViewOld;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationPanelView extends FrameLayout implements Animation.AnimationListener, Handler.Callback {
    /**
     * Built with this view as its Callback, so every message sent here is handled by handleMessage
     * on the looper of the thread that created the view.
     */
    private final Handler mHandler = new Handler(this);

    /**
     * Slide durations in milliseconds: panels take 200 ms and the tracks list takes 400 ms.
     */
    private static final int sSpeedAnimationDuration = 200;
    private static final int sTracksAnimationDuration = 400;
    /**
     * Delay before a favorites toast appears; calls made within this window collapse into one
     * showing, as handleMessage removes the other pending add messages.
     */
    private static final int sAddInterval = 100;
    /**
     * Passed as an absolute uptime to sendEmptyMessageAtTime, a time already past, so removal
     * messages are handled on the next pass of the looper rather than after 10 ms.
     */
    private static final int sRemoveInterval = 10;
    private static final int sRemoveSpeedPanelMessage = 2;
    private static final int sCountdownNotificationMessage = 5;
    private static final int sRemoveTracksListMessage = 1;
    private static final int sRemoveNotificationMessage = 3;
    private static final int sAddNotificationMessage = 4;

    private FrameLayout mNotification;
    private SoundFontLoadView mSoundFontLoadView;
    private ListView mTracksListView;
    /**
     * Panel last passed to a show method; onAnimationEnd reads it to pick a removal message and
     * then resets it to null.
     */
    SpeedPanelViewOld lastSpeedPanelView;

    private AnimationPanelListener mListener;

    public AnimationPanelView(Context context) {
        this(context, null);
    }

    public AnimationPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The tracks list is created once here and is attached to this layout only while it is
        // shown.
        mTracksListView = new ListView(context);
        mTracksListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mTracksListView.setVerticalFadingEdgeEnabled(false);

        mTracksListView.setBackgroundResource(R.drawable.backrepeat);
    }

    public void setListener(AnimationPanelListener listener) {
        mListener = listener;
    }

    /**
     * Drops every message pending on mHandler and cancels the countdown task; runnables posted by
     * the notification methods go to other handlers and still run.
     */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
        mTracksListView.clearAnimation();
        stopCountDownTask();
    }

    public SoundFontLoadView getSoundFontLoadView() {
        return mSoundFontLoadView;
    }

    /**
     * With show true, re-attaches the panel so it sits on top and becomes visible, then slides it
     * down from animationY pixels above; with show false it only slides the panel up, leaving
     * removal to onAnimationEnd.
     */
    public void showSpeedPanelView(SpeedPanelViewOld speedPanelView, int animationY, boolean show) {
        lastSpeedPanelView = speedPanelView;
        if (show) {
            if (speedPanelView.getParent() != null) {
                removeView(speedPanelView);
            }
            addView(speedPanelView);
            speedPanelView.setVisibility(View.VISIBLE);
        }
        // The listener gets start true before the slide begins; the matching call with start false
        // comes from onAnimationEnd.
        Animation animation = new SpeedPanelAnimation(animationY, show);
        mListener.onAnimationStateChanged(this, animation, true, show);
        speedPanelView.startAnimation(animation);
    }

    /**
     * Same as showSpeedPanelView, except that the panel is detached from whatever parent holds it,
     * not only from this layout.
     */
    public void showCountDownPanelView(SpeedPanelViewOld speedPanelView, int animationY, boolean show) {
        lastSpeedPanelView = speedPanelView;
        if (show) {
            if (speedPanelView.getParent() != null) {
                ((ViewGroup)speedPanelView.getParent()).removeView(speedPanelView);
            }
            addView(speedPanelView);
            speedPanelView.setVisibility(View.VISIBLE);
        }
        Animation animation = new SpeedPanelAnimation(animationY, show);
        mListener.onAnimationStateChanged(this, animation, true, show);
        speedPanelView.startAnimation(animation);
    }

    /**
     * Slides the list up from the bottom edge by this layout's current height when showing, or
     * down by that height when hiding.
     */
    public void showTracksList(boolean show) {
        if (show) {
          // Cancels a removal queued by a closing slide that just finished, which would otherwise
          // detach the list right after it is re-added.
          mHandler.removeMessages(sRemoveTracksListMessage);
          if (mTracksListView.getParent() != null) {
              ((ViewGroup)mTracksListView.getParent()).removeView(mTracksListView);
          }
          addView(mTracksListView);
        }

        Animation animation = new TracksListAnimation(getHeight(), show);
        mListener.onAnimationStateChanged(this, animation, true, show);
        mTracksListView.startAnimation(animation);
    }

    /**
     * Builds the toast now but shows it 100 ms later through sAddNotificationMessage; a second
     * call in that window replaces mNotification, so only the newest toast appears.
     */
    public void showFavsResultNotification(boolean positive) {
        if (positive) {
            mNotification = TabShowNotificationMaker.makeFavoritesAddedToast(getContext());
        } else {
            mNotification = TabShowNotificationMaker.makeFavoritesRemovedToast(getContext());
        }
        mHandler.sendEmptyMessageDelayed(sAddNotificationMessage, sAddInterval);
    }

    /**
     * Notification view currently attached to this layout, kept so hideNotification can detach it.
     */
    View addedView;

    /**
     * Countdown task running on a Timer thread; cancelled by hideNotification, stopCountDownTask
     * and clear.
     */
    TimerTask countdownTimerTask;

    /**
     * Milliseconds added on each timer run; set to 10 before a task is created, so the initial 25
     * never reaches a task.
     */
    long countdownTimerInterval = 25;
    long countdownTimePassed = 0;
    long countdownTimePassedThousands = 0;



    /**
     * Shows a countdown toast at once in the centre and starts the ticking task, then uses the
     * caller's handler to fade the toast after secs seconds and remove it 900 ms after the fade
     * starts.
     */
    public void showCountDownNotification(final int secs, final Handler handler) {
        // Detaches any earlier toast and cancels an earlier countdown task so it stops ticking.
        hideNotification();

        mNotification = TabShowNotificationMaker.makeCountDownToastToast(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mNotification.setVisibility(View.INVISIBLE);
        addedView = mNotification;

        addView(addedView, params);

        final Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);

        // The fade lasts 500 ms, and fillAfter keeps the toast transparent until it is removed 900
        // ms after the fade starts.
        anim.setRepeatCount(0);
        anim.setDuration(500);
        anim.setFillAfter(true);

        addedView.setVisibility(View.VISIBLE);

        startCountDownNotificationTask(secs);

        // Captured so the delayed runnables remove this toast even if addedView later points at
        // another one.
        final View toast = addedView;

        // fade the toast out once the countdown is over, then remove it
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                toast.startAnimation(anim);

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toast.clearAnimation();
                        toast.setVisibility(View.INVISIBLE);

                        removeView(toast);
                    }
                }, 900);
            }
        }, secs * 1000);
    }

    /**
     * Schedules a task every 10 ms that advances elapsed time, plays the tick sound once per
     * second and at the end, and passes the counters to CountDownToast.doStep.
     */
    private void startCountDownNotificationTask(final int secs) {

        final MediaPlayer mp = MediaPlayer.create(getContext().getApplicationContext(), R.raw.met_subtick1);

        final ImageView iv = (ImageView) mNotification.findViewById(R.id.imageView);
        final TextView tv = (TextView) mNotification.findViewById(R.id.toast_text);

        Timer t = new Timer();

        // With secs 0, the first run already exceeds millis, so the task cancels itself and plays
        // the sound at once.
        final long millis = secs * 1000;

        countdownTimerInterval = 10;

        final CountDownToast countDownToast = new CountDownToast(tv, iv, millis, countdownTimerInterval, new Handler());
        countdownTimePassed = 0;
        countdownTimePassedThousands = 0;

        countdownTimerTask = new TimerTask() {

            @Override
            public void run() {

                boolean thousandsRefreshed = false;
                countdownTimePassed += countdownTimerInterval;
                countdownTimePassedThousands += countdownTimerInterval;

                // For secs 3, the run at 3010 ms is the first past 3000, so it cancels the task
                // and plays the final tick instead of calling doStep.
                if (countdownTimePassed > millis) {
                    countdownTimerTask.cancel();
                    mp.start();
                    return;
                }

                // tick once per elapsed second
                if (countdownTimePassedThousands > 1000) {
                    // Resetting to the interval rather than zero keeps later ticks 100 runs apart:
                    // the first tick comes at 1010 ms, when the counter first exceeds 1000, then
                    // the next at 2010 ms.
                    countdownTimePassedThousands = countdownTimerInterval;
                    thousandsRefreshed = true;
                    mp.start();
                }

                // Runs on the Timer thread; thousandsRefreshed is true only on a run that just
                // ticked.
                countDownToast.doStep(countdownTimePassed, countdownTimePassedThousands, thousandsRefreshed);
            }
        };
        // Starts immediately and repeats at a fixed rate on the Timer's own thread, not the UI
        // thread.
        t.scheduleAtFixedRate(countdownTimerTask, 0, countdownTimerInterval);
    }


    /**
     * Hides and detaches the current toast and cancels the countdown task; with nothing shown,
     * only the null checks run.
     */
    public void hideNotification() {
        if (mNotification != null) {
            mNotification.setVisibility(View.INVISIBLE);
        }

        if (addedView != null) {
            addedView.clearAnimation();
            addedView.setVisibility(View.INVISIBLE);

            removeView(addedView);
        }


        if (countdownTimerTask != null) {
            countdownTimerTask.cancel();
        }

    }

    public void stopCountDownTask() {

        if ( countdownTimerTask != null ) {
            countdownTimerTask.cancel();
        }

    }

    /**
     * Attaches mNotification in the centre and keeps it fully visible for 2000 ms. It then starts
     * a 1000 ms fade and removes the toast 900 ms after the fade begins, using a handler on the
     * main looper.
     */
    private void showNotification() {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mNotification.setVisibility(View.INVISIBLE);
        addedView = mNotification;

        addView(addedView, params);

        final Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);

        anim.setRepeatCount(0);
        anim.setDuration(1000);
        anim.setFillAfter(true);

        addedView.setVisibility(View.VISIBLE);

        final Handler handler = new Handler(Looper.getMainLooper());

        final View toast = addedView;

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                toast.startAnimation(anim);

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toast.clearAnimation();
                        toast.setVisibility(View.INVISIBLE);

                        removeView(toast);
                    }
                }, 900);
            }
        }, 2000);
    }

    /**
     * Vertical slide for panels: with y 300, opening moves from -300 to 0 and closing moves from 0
     * to -300.
     */
    public class SpeedPanelAnimation extends TranslateAnimation {
        /**
         * Read by onAnimationEnd to tell whether the finished slide was opening or closing.
         */
        public boolean openMode;

        public SpeedPanelAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        public SpeedPanelAnimation(int y, boolean openMode) {
            this(0, 0, openMode ? -y : 0, openMode ? 0 : -y);
            this.openMode = openMode;
            setDuration(sSpeedAnimationDuration);
            // Only an opening slide keeps its end position; a closing slide snaps back when done,
            // after which the removal message detaches the panel.
            setFillAfter(openMode);
            setInterpolator(getContext(), android.R.anim.linear_interpolator);
            // Makes the enclosing view's onAnimationEnd run when the slide finishes.
            setAnimationListener(AnimationPanelView.this);
        }
    }

    /**
     * Same pattern as SpeedPanelAnimation but offset downward: with height 800, opening goes from
     * 800 to 0 and closing goes from 0 to 800.
     */
    public class TracksListAnimation extends TranslateAnimation {
        public boolean openMode;

        public TracksListAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        public TracksListAnimation(int y, boolean openMode) {
            super(0, 0, openMode ? y : 0, openMode ? 0 : y);
            this.openMode = openMode;
            setDuration(sTracksAnimationDuration);
            setFillAfter(openMode);
            setInterpolator(getContext(), android.R.anim.linear_interpolator);
            setAnimationListener(AnimationPanelView.this);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Branches on the exact runtime class, so subclasses of these animations match no branch.
        if (animation.getClass().equals(AlphaAnimation.class)) {
            mHandler.removeMessages(sRemoveNotificationMessage);
            mHandler.sendEmptyMessageAtTime(sRemoveNotificationMessage, sRemoveInterval);
        } else if (animation.getClass().equals(SpeedPanelAnimation.class)) {
            boolean openMode = ((SpeedPanelAnimation)animation).openMode;
            mListener.onAnimationStateChanged(this, animation, false, openMode);
            if (!openMode && lastSpeedPanelView != null) {
                // Exact class check: only a CountDownPanelView gets the countdown removal message,
                // and only a plain SpeedPanelViewOld gets the speed panel one.
                if (lastSpeedPanelView.getClass().equals(CountDownPanelView.class)) {
                    mHandler.removeMessages(sCountdownNotificationMessage);
                    mHandler.sendEmptyMessageAtTime(sCountdownNotificationMessage, sRemoveInterval);
                } else if (lastSpeedPanelView.getClass().equals(SpeedPanelViewOld.class)) {
                    mHandler.removeMessages(sRemoveSpeedPanelMessage);
                    mHandler.sendEmptyMessageAtTime(sRemoveSpeedPanelMessage, sRemoveInterval);
                }
            }
        } else if (animation.getClass().equals(TracksListAnimation.class)) {
            boolean openMode = ((TracksListAnimation)animation).openMode;
            mListener.onAnimationStateChanged(this, animation, false, openMode);
            if (!openMode) {
                mHandler.removeMessages(sRemoveTracksListMessage);
                mHandler.sendEmptyMessageAtTime(sRemoveTracksListMessage, sRemoveInterval);
            }
        }
        // Cleared after any animation ends, including the tracks list slide, so a later end has no
        // panel to remove unless a show method set one again.
        lastSpeedPanelView = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Looks panels up by id rather than through lastSpeedPanelView, which onAnimationEnd has
        // already cleared; returning false lets the Handler's own handleMessage run too.
        if (msg.what == sRemoveSpeedPanelMessage) {
            SpeedPanelViewOld speedPanelView = (SpeedPanelViewOld)findViewById(R.id.speed_panel_view);
            removeView(speedPanelView);
        }
        else if (msg.what == sCountdownNotificationMessage) {
            SpeedPanelViewOld speedPanelView = (SpeedPanelViewOld)findViewById(R.id.countdown_panel_view);
            removeView(speedPanelView);
        }
        else if (msg.what == sRemoveTracksListMessage) {
            removeView(mTracksListView);
        }
        else if (msg.what == sAddNotificationMessage) {
            // Removing pending add messages collapses a burst of favorites calls into one showing
            // of the latest toast.
            mHandler.removeMessages(sAddNotificationMessage);
            mHandler.removeMessages(sRemoveNotificationMessage);
            showNotification();
        }
        return false;
    }

    /**
     * Called with start true when a panel or list slide begins and with start false when it ends,
     * with openMode saying whether it opens or closes.
     */
    public interface AnimationPanelListener {
        public void onAnimationStateChanged(AnimationPanelView animationView, Animation animation, boolean start, boolean openMode);
    }
}
