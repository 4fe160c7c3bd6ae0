// Stand-in for TapTargetView (served only AndroidX-based, which does not run beside the support library
// here): the description of one highlighted view, with the builder calls the app makes.
package com.getkeepsafe.taptargetview;

import android.support.annotation.ColorRes;
import android.view.View;

public class TapTarget {
    final View view;
    final CharSequence title;
    final CharSequence description;
    @ColorRes int outerCircleColor = android.R.color.black;
    float outerCircleAlpha = 0.96f;
    @ColorRes int textColor = android.R.color.white;
    @ColorRes int dimColor = android.R.color.black;
    int titleTextSize = 20;
    int descriptionTextSize = 18;
    int targetRadius = 44;
    boolean cancelable = true;

    protected TapTarget(View view, CharSequence title, CharSequence description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, CharSequence title) {
        return forView(view, title, null);
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, title, description);
    }

    public TapTarget outerCircleColor(@ColorRes int color) {
        outerCircleColor = color;
        return this;
    }

    public TapTarget outerCircleAlpha(float alpha) {
        outerCircleAlpha = alpha;
        return this;
    }

    /**
     * This setter is ignored, as are drawShadow, tintTarget and transparentTarget, since the stub
     * draws no target circle at all.
     */
    public TapTarget targetCircleColor(@ColorRes int color) {
        return this;
    }

    public TapTarget titleTextSize(int sp) {
        titleTextSize = sp;
        return this;
    }

    /**
     * Title, description and textColor share one colour here, so the last of these calls wins for
     * both texts, while the library keeps the title and description colours apart.
     */
    public TapTarget titleTextColor(@ColorRes int color) {
        textColor = color;
        return this;
    }

    public TapTarget descriptionTextSize(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    public TapTarget descriptionTextColor(@ColorRes int color) {
        textColor = color;
        return this;
    }

    public TapTarget textColor(@ColorRes int color) {
        textColor = color;
        return this;
    }

    public TapTarget dimColor(@ColorRes int color) {
        dimColor = color;
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        return this;
    }

    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TapTarget tintTarget(boolean tint) {
        return this;
    }

    public TapTarget transparentTarget(boolean transparent) {
        return this;
    }

    public TapTarget targetRadius(int dp) {
        targetRadius = dp;
        return this;
    }
}
