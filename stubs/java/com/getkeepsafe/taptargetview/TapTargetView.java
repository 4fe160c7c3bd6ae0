// Stand-in for TapTargetView (served only AndroidX-based, which does not run beside the support library
// here): a dimmed overlay over the activity with the target's title and description. A tap on the
// target view calls onTargetClick, a tap elsewhere cancels it when the target is cancelable.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TapTargetView extends FrameLayout {
    private final ViewGroup parent;
    private final TapTarget target;
    private final Listener listener;
    private boolean visible;

    TapTargetView(Activity activity, ViewGroup parent, TapTarget target, Listener listener) {
        super(activity);
        this.parent = parent;
        this.target = target;
        this.listener = listener != null ? listener : new Listener();
        int dim = ContextCompat.getColor(activity, target.dimColor);
        setBackgroundColor((Math.round(target.outerCircleAlpha * 255) << 24) | (dim & 0xFFFFFF));
        TextView text = new TextView(activity);
        text.setTextColor(ContextCompat.getColor(activity, target.textColor));
        // Title and description share one TextView at the title size, so descriptionTextSize goes
        // unused, while the library sizes them apart.
        text.setTextSize(target.titleTextSize);
        text.setText(TextUtils.isEmpty(target.description) ? target.title : target.title + "\n" + target.description);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public static TapTargetView showFor(Activity activity, TapTarget target) {
        return showFor(activity, target, null);
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView view = new TapTargetView(activity, decor, target, listener);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.visible = true;
        return view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && visible) {
            Rect bounds = new Rect();
            // A hit is any point in the target view's visible rectangle and targetRadius is
            // unused, while the library measures the touch's distance from the target circle's
            // centre.
            if (target.view != null && target.view.getGlobalVisibleRect(bounds)
                    && bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                listener.onTargetClick(this);
            } else if (target.cancelable) {
                listener.onTargetCancel(this);
            }
        }
        return true;
    }

    public boolean isVisible() {
        return visible;
    }

    public void dismiss(boolean tappedTarget) {
        if (visible) {
            visible = false;
            parent.removeView(this);
            listener.onTargetDismissed(this, tappedTarget);
        }
    }

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        public void onTargetLongClick(TapTargetView view) {
            onTargetClick(view);
        }

        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }

        public void onOuterCircleClick(TapTargetView view) {
        }

        public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
        }
    }
}
