/*
 * Bottom bar that behaves like the library's BottomBar, except that each time it is attached to a
 * window it sets its background to the bottom_bar_shadow drawable. The four constructors only pass
 * their arguments to the parent, so views inflated from XML and views built in code get the same
 * styling at attach time.
 */
package com.raldara.ui.view.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

import com.roughike.bottombar.BottomBar;
import com.raldara.tabs.R;

public final class HomeBottomBar extends BottomBar {

    public HomeBottomBar(Context context) {
        super(context);
    }

    public HomeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HomeBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This runs after super so that this background is set last in the attach step.
        // ViewCompat.setBackground keeps the call working on API levels that lack
        // View.setBackground.
        ViewCompat.setBackground(
                this,
                ContextCompat.getDrawable(getContext(), R.drawable.bottom_bar_shadow)
        );
    }
}
