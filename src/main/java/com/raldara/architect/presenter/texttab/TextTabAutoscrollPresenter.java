/*
 * Scrolls a text tab automatically by having a Handler runnable move the scroll view one pixel at
 * a time, with a delay derived from the stored speed, until a trailing container comes into view.
 * While scrolling, touches show a control panel that a second runnable hides after three seconds,
 * and registered listeners hear of each change. Play, play-from-start and pause set the shared
 * isAutoScrolling flag and post or remove both runnables.
 */
package com.raldara.architect.presenter.texttab;

import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.texttab.TextTabSettingsModel;
import com.raldara.architect.view.texttab.TextTabAutoscrollView;
import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.product.IProductManager;
import com.raldara.ui.activity.texttab.AudioSettingsFragment;
import com.raldara.ui.activity.texttab.SpotifyHelper;
import com.raldara.ui.fragment.texttab.FragmentPlayer;

import java.util.ArrayList;

public class TextTabAutoscrollPresenter extends BasePresenter<TextTabAutoscrollView> implements AutoscrollStateChanger
{
    private static final int HIDE_DELAY = 3000;

    /**
     * new Handler() binds to the Looper of the constructing thread, so both runnables run on that
     * thread.
     */
    private Handler handler = new Handler();
    private boolean isAutoScrolling;
    private AbsActivity absActivity;
    private SpotifyHelper spotifyHelper;
    private FragmentPlayer fragmentPlayer;
    private TabDescriptor tabDescriptor;
    private AppBarLayout appBarLayout;
    private IProductManager productManager;
    private View scrollMainChild;
    private TextTabSettingsModel settingsModel;
    private ArrayList<AutoscrollStateListener> listeners = new ArrayList<>();

    private static final float sMinLatency = 200;
    private static final float sMaxLatency = 3;

    public TextTabAutoscrollPresenter(TextTabSettingsModel autoscrollSettingsModel, AbsActivity absActivity,
                                      TabDescriptor tabDescriptor, IProductManager productManager,
                                      AppBarLayout appBarLayout)
    {
        this.settingsModel = autoscrollSettingsModel;
        this.absActivity = absActivity;
        this.tabDescriptor = tabDescriptor;
        this.productManager = productManager;
        this.appBarLayout = appBarLayout;

        spotifyHelper = new SpotifyHelper(absActivity);
        fragmentPlayer = new FragmentPlayer(absActivity);
    }

    /**
     * Turns speed into a per-pixel delay in milliseconds that falls as speed rises. The first
     * constant is scaled by density, but the divisor is the unscaled field. For example, at
     * density 2 and speed 50, the bounds are 100 and 3, a span of 97. Then max(100, 1) / 200 =
     * 0.5, and 100 - 0.5 * 97 = 51.5, which is cast to 51 ms.
     */
    private int convertSpeedToLatency()
    {
        float density = absActivity.getResources().getDisplayMetrics().density;
        float sMinLatency = TextTabAutoscrollPresenter.sMinLatency / density;
        float sMaxLatency = TextTabAutoscrollPresenter.sMaxLatency;
        float deltaDontConvert = sMinLatency - sMaxLatency;
        return (int)(sMinLatency - ((Math.max((settingsModel.getScrollSpeed() * 2), 1f) / TextTabAutoscrollPresenter.sMinLatency) * deltaDontConvert));
    }


    @Override
    public void attachView(TextTabAutoscrollView textTabAutoscrollView) {
        super.attachView(textTabAutoscrollView);
        scrollMainChild = textTabAutoscrollView.getScrollView().getChildAt(0);
        attachScrollViewListener();
        textTabAutoscrollView.setSpeed(this.settingsModel.getScrollSpeed() * 2);
    }

    private void attachScrollViewListener() {
        // Returning false lets touches reach the views below, so the user can still scroll by
        // hand.
        getView().getTouchLayer().setOnTouchListener((view, motionEvent) -> {
            if(isAutoScrolling) {
                showAutoscrollPanel();
            }

            if (!isAutoScrolling) {
                getView().showPlayBtn();
            }

            return false;
        });
    }

    private Runnable autoscrollRunnable = new Runnable() {
        @Override
        public void run() {
            NestedScrollView scrollView = getView().getScrollView();

            if (isAutoScrolling) {
                int afterScrollContainerY = getView().getAfterScrollContainer().getTop();
                // This stops once the container's bottom edge is visible. For example, a top of
                // 2000, a height of 300 and a 1000-pixel viewport end the run at scrollY 1300.
                if (afterScrollContainerY <= scrollView.getScrollY() + scrollView.getHeight() - getView().getAfterScrollContainer().getHeight()) {
                    isAutoScrolling = false;
                    showAutoscrollPanel();

                    getView().showPlayFromBeginningBtn();
                    handler.removeCallbacks(autoscrollRunnable);
                    // Removing the hide callback leaves the panel visible at the end, alongside
                    // the play-from-beginning button.
                    handler.removeCallbacks(hideRunnable);

                    return;
                }
            }


            // Each pass reschedules itself, so the loop runs until the end check or pauseClick
            // removes it.
            getView().getScrollView().scrollBy(0, 1);
            handler.postDelayed(autoscrollRunnable, convertSpeedToLatency());
        }
    };

    private Runnable hideRunnable = () -> {
        getView().getPanelView().setVisibility(View.INVISIBLE);
        for (AutoscrollStateListener l: listeners) {
            l.onAutoscrollPanelVisibilityChange(false);
        }

    };

    public void showAutoscrollPanel() {
        getView().getPanelView().setVisibility(View.VISIBLE);
        // Each call restarts the three-second timer, and listeners are notified even if the panel
        // was already visible.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000L);
        for (AutoscrollStateListener l: listeners) {
            l.onAutoscrollPanelVisibilityChange(true);
        }
    }

    public void playClick() {
        appBarLayout.setExpanded(false, true);
        isAutoScrolling = true;
        handler.post(autoscrollRunnable);
        handler.postDelayed(hideRunnable, 3000L);
    }

    public boolean isAutoScrolling() {
        return isAutoScrolling;
    }

    public void playFromStartClick() {
        isAutoScrolling = true;
        // Jumping to the top first keeps the end check from firing immediately after the previous
        // run.
        getView().getScrollView().scrollTo(0, 0);
        handler.post(autoscrollRunnable);
        handler.postDelayed(hideRunnable, 3000L);
    }

    public void pauseClick() {
        isAutoScrolling = false;
        handler.removeCallbacks(autoscrollRunnable);
        handler.removeCallbacks(hideRunnable);
    }

    public void speedChange(int scrollSpeed) {
        // Only the raw value is stored; the next delay calculation picks it up, while the view
        // received the doubled value.
        settingsModel.setScrollSpeed(scrollSpeed);

    }

    public void audioClick() {
        FragmentTransaction tr = absActivity.getSupportFragmentManager().beginTransaction();
        AudioSettingsFragment audioSettingsFragment = new AudioSettingsFragment();

        audioSettingsFragment.setFragmentPlayer(fragmentPlayer, tabDescriptor, spotifyHelper);

        tr.add(audioSettingsFragment, "audioSettingsFragment");
        // Each click adds a new container-less fragment sharing this presenter's player and
        // helper. The commit is allowed even after the activity's state is saved.
        tr.commitAllowingStateLoss();

    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentPlayer.onPause();
        // Pausing also removes the hide callback, so the panel keeps its current visibility.
        pauseClick();
        getView().showPlayBtn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentPlayer.onDestroy();
        spotifyHelper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        spotifyHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addListener(AutoscrollStateListener autoscrollStateListener) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        listeners.add(autoscrollStateListener);
    }
}
