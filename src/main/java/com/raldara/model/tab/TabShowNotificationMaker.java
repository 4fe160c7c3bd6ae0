/*
 * Builds toast-like views as plain FrameLayouts instead of system toasts. Each public factory
 * picks a string resource and a positive or negative type and hands them to makeToast. makeToast
 * inflates the matching layout into a new FrameLayout and writes the string into its text view.
 * The countdown variant inflates its own layout and sets no text. Every result then has the alpha
 * of its backgrounds and image drawables lowered through the whole view tree, and the caller
 * decides where to attach it.
 */
package com.raldara.model.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tabs.R;

public final class TabShowNotificationMaker {

    public static FrameLayout makeCountDownToastToast(Context context) {
        return makeCountDownToast(context);
    }

    public static FrameLayout makeFavoritesAddedToast(Context context) {
        String text = context.getResources().getString(R.string.toastAddedToFavorites);
        return makeToast(context, TOAST_TYPE_POSITIVE, text);
    }

    public static FrameLayout makeFavoritesRemovedToast(Context context) {
        String text = context.getResources().getString(R.string.toastRemovedFromFavorites);
        return makeToast(context, TOAST_TYPE_NEGATIVE, text);
    }

    public static FrameLayout makeClipboardCopiedToast(Context context) {
        String text = context.getResources().getString(R.string.toastCopiedToClipboard);
        return makeToast(context, TOAST_TYPE_POSITIVE, text);
    }

    public static FrameLayout makeRatingSuccessToast(Context context) {
        String text = context.getResources().getString(R.string.toastThanksForVote);
        return makeToast(context, TOAST_TYPE_POSITIVE, text);
    }

    public static FrameLayout makeSimplifyONToast(Context context) {
        String text = context.getResources().getString(R.string.toastSimpleOn);
        return makeToast(context, TOAST_TYPE_POSITIVE, text);
    }

    public static FrameLayout makeSimplifyOFFToast(Context context) {
        String text = context.getResources().getString(R.string.toastSimpleOff);
        return makeToast(context, TOAST_TYPE_NEGATIVE, text);
    }

    /**
     * Type codes that makeToast maps to the positive or negative layout.
     */
    private static final int TOAST_TYPE_POSITIVE = 1;
    private static final int TOAST_TYPE_NEGATIVE = 0;

    private static FrameLayout makeCountDownToast(Context context) {
        FrameLayout quasiToast = new FrameLayout(context);
        int resource = R.layout.show_toast_countdown;
        LayoutInflater.from(context).inflate(resource, quasiToast);

        makeViewTransparent(quasiToast);

        return quasiToast;
    }

    private static FrameLayout makeToast(Context context, int toastType, String text) {
        FrameLayout quasiToast = new FrameLayout(context);
        // Only the two type constants are passed by the factories above, so one of the branches
        // below always picks a layout.
        int resource = 0;
        if (toastType == TOAST_TYPE_POSITIVE) {
            resource = R.layout.show_toast_positive;
        } else if (toastType == TOAST_TYPE_NEGATIVE) {
            resource = R.layout.show_toast_negative;
        }
        LayoutInflater.from(context).inflate(resource, quasiToast);

        // Runs after inflation so the recursion also reaches the inflated children, not only the
        // empty container.
        makeViewTransparent(quasiToast);

        // Both toast layouts must hold a TextView with id toast_text; the cast and setText depend
        // on it.
        TextView toastText = (TextView) quasiToast.findViewById(R.id.toast_text);
        toastText.setText(text);

        return quasiToast;
    }

    /**
     * Recursively sets alpha 178 of 255 on this view's background, on an ImageView's image
     * drawable, and on every descendant of a ViewGroup. Views without a background or image are
     * skipped but still recursed into.
     */
    private static void makeViewTransparent(View view) {
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.setAlpha(sViewAlpha);
        }
        if (view instanceof ImageView) {
            drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.setAlpha(sViewAlpha);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                    View childView = group.getChildAt(i);
                    makeViewTransparent(childView);
            }
        }
    }

    // const

    private static final float sStartAnimAlpha = 178f;
    /**
     * Alpha on the 0–255 Drawable scale, roughly 70 percent opaque.
     */
    private static final int sViewAlpha = 178;

    private static final int sAnimDuration = 1000;
}
