/*
 * Extends the platform media controller with a fullscreen button and changes how hiding is
 * scheduled. Every runnable posted through postDelayed is recorded, so hide and hideNow can cancel
 * all pending work. hide then defers the real hide by 100 ms, while hideNow hides at once.
 * dispatchKeyEvent wraps the superclass handling in flags, so that a hide caused by the back key
 * also runs an optional listener. The fullscreen button exists only after setAnchorView.
 */
package com.raldara.ui.view.guitaristprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.raldara.tabs.R;

import java.util.HashSet;
import java.util.Set;

public class FullscreenMediaController extends MediaController {
    private ImageButton fullscreenButton;
    /**
     * Filled by the postDelayed override and emptied by clearRunnable.
     */
    private final Set<Runnable> mAllRunnable = new HashSet<>();
    private boolean mInsideDispatch; // indicates, that we are inside the dispatchKeyEvent
    private boolean mShouldReturnFalse; // indicates, that someone called hide method inside dispatchKeyEvent

    private View.OnClickListener clickListener; // needed because this listener may be set before the button is created
    private Runnable mUserHideByBackButtonListener;

    public FullscreenMediaController(Context context) {
        super(context);
    }

    public FullscreenMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public void setOnFullScreenClickListener(View.OnClickListener onFullScreenClickListener) {
        this.clickListener = onFullScreenClickListener;
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(onFullScreenClickListener);
        }
    }

    public void hideFullscreenButton() {
        // Needs setAnchorView to have run, since the button is created there; showFullscreenButton
        // has the same need.
        fullscreenButton.setVisibility(View.GONE);
    }

    public void showFullscreenButton() {
        fullscreenButton.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        mInsideDispatch = true;
        mShouldReturnFalse = false;
        boolean resultValue = super.dispatchKeyEvent(event);
        // The listener runs only when hide was called during this dispatch and the key is back.
        // Both flags are reset afterwards, so a later hide outside dispatch does not trigger it.
        if (mShouldReturnFalse && KeyEvent.KEYCODE_BACK == event.getKeyCode() && mUserHideByBackButtonListener != null) {
            mUserHideByBackButtonListener.run();
        }
        mInsideDispatch = false;
        mShouldReturnFalse = false;

        return resultValue;
    }

    @Override
    public void hide() {

        clearRunnable();
        mAllRunnable.clear();

        if (mInsideDispatch) {
            mShouldReturnFalse = true;
        }

        // This delayed hide is itself recorded by the postDelayed override, so a second hide or a
        // hideNow within 100 ms cancels it first.
        postDelayed(() -> {
            try {
                FullscreenMediaController.super.hide();
            } catch (Exception ignore) {// possible the view not attached or something like that
            }
        }, 100);

    }

    public void hideNow() {
        clearRunnable();
        super.hide();
    }


    @Override
    public void show(int timeout) {
        try {
            super.show(timeout);
        } catch (Exception ignore) {
        }
    }

    private void clearRunnable() {
        for (Runnable runnable : mAllRunnable) {
            removeCallbacks(runnable);
        }
        mAllRunnable.clear();
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        mAllRunnable.add(action);
        return super.postDelayed(action, delayMillis);
    }

    @Override
    public void setAnchorView(View view) {
        // The superclass builds its controls when it is given an anchor, so the button is added
        // after that call and, as the later child, is drawn above them.
        super.setAnchorView(view);

        fullscreenButton = new ImageButton(view.getContext());
        fullscreenButton.setClickable(true);
        if (clickListener != null) {
            fullscreenButton.setOnClickListener(clickListener);
        }
        fullscreenButton.setBackgroundResource(0);
        fullscreenButton.setImageResource(R.drawable.ic_zoom_out_map_black);
        // Sizes are in dp scaled by density: at density 2.0 the button is 142 by 104 pixels, with
        // 8 pixels of top padding.
        fullscreenButton.setPadding(0, (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                (int) (71 * getResources().getDisplayMetrics().density), (int) (52 * getResources().getDisplayMetrics().density));

        frameParams.gravity = Gravity.RIGHT;
        addView(fullscreenButton, frameParams);

    }

    public void setOnUserHideByBackButtonListener(Runnable runnable) {
        this.mUserHideByBackButtonListener = runnable;
    }

}
