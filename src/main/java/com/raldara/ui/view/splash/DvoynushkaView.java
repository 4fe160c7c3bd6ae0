/*
 * Shows a panel with a text block and a row of upgrade and close buttons, and passes the two
 * button clicks to one listener. Both blocks start invisible. Each time the view is made visible,
 * the text slides in from the bottom with a fade, and the buttons slide in the same way only after
 * that animation ends. A listener can be set at any time; clicks made while none is set are
 * dropped.
 */
package com.raldara.ui.view.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.raldara.tabs.R;

public class DvoynushkaView extends FrameLayout implements View.OnClickListener {

    public interface DvoynushkaViewListener {
        public void onUpgradeClick();
        public void onCloseClick();
    }

    private ViewGroup mRoot;

    private DvoynushkaViewListener mListener;

    private View mButtonsContainer;
    private View mTextContainer;

    public DvoynushkaView(Context context) {
        this(context, null);
    }

    public DvoynushkaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false, so the returned value is the layout's own root, which
        // is then added below as the only child.
        mRoot = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dvoynushka_view, this, false);
        mButtonsContainer = mRoot.findViewById(R.id.buttons_container);
        mTextContainer = mRoot.findViewById(R.id.text_container);
        // INVISIBLE rather than GONE keeps the blocks' space in the layout, so the panel's size
        // does not change when they appear.
        mButtonsContainer.setVisibility(INVISIBLE);
        mTextContainer.setVisibility(INVISIBLE);
        setClickListeners();

        addView(mRoot);
    }

    private void setClickListeners() {
        mRoot.findViewById(R.id.upgrade_button).setOnClickListener(this);
        mRoot.findViewById(R.id.close_button).setOnClickListener(this);
    }

    public void setEventsListener(DvoynushkaViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.upgrade_button:
                if (mListener != null) {
                    mListener.onUpgradeClick();
                }
                break;
            case R.id.close_button:
                if (mListener != null) {
                    mListener.onCloseClick();
                }
                break;
        }
    }

    /**
     * Every call with VISIBLE restarts the appear sequence, even if the view was already visible;
     * other values only change the visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            animateAppear();
        }
    }

    private void animateAppear() {
        // The animation gets no explicit start time, so it begins on the container's next draw;
        // that is why the listener attached a few steps later is in place before the animation
        // runs.
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.show_from_bottom_with_fade);
        animation.setInterpolator(getContext(),
                android.R.interpolator.accelerate_decelerate);
        mTextContainer.setVisibility(View.VISIBLE);
        mTextContainer.setAnimation(animation);
        mTextContainer.animate();
        // Buttons appear once the text animation has finished
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animation2 = AnimationUtils.loadAnimation(getContext(),
                        R.anim.show_from_bottom_with_fade);
                animation2.setInterpolator(getContext(),
                        android.R.interpolator.accelerate_decelerate);
                // The buttons become visible only here, so on the first show they cannot be tapped
                // until the text has finished appearing.
                mButtonsContainer.setVisibility(View.VISIBLE);
                mButtonsContainer.setAnimation(animation2);
                mButtonsContainer.animate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
