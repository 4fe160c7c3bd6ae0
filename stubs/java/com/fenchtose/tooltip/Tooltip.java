/*
 * Stand-in for the fenchtose Tooltip library (not served by any registry): a bubble with the given
 * content view and a small coloured tip, added into a parent view next to an anchor view, and
 * removed again by dismiss(). Only the members the app calls are here.
 */
package com.fenchtose.tooltip;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Tooltip extends FrameLayout {

    /** Sides of the anchor the bubble can stand on. */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /** The little square that points from the bubble to the anchor. */
    public static class Tip {
        final int width;
        final int height;
        final int color;

        public Tip(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private int position = BOTTOM;
        private View content;
        private ViewGroup root;
        private Tip tip;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder into(ViewGroup root) {
            this.root = root;
            return this;
        }

        public Builder withTip(Tip tip) {
            this.tip = tip;
            return this;
        }

        public Tooltip show() {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            Tooltip tooltip = new Tooltip(context, anchor, position, content, root, tip);
            root.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return tooltip;
        }
    }

    private final View anchor;
    private final int position;
    private final ViewGroup root;

    private Tooltip(Context context, View anchor, int position, View content, ViewGroup root, Tip tip) {
        super(context);
        this.anchor = anchor;
        this.position = position;
        this.root = root;
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (tip != null) {
            View tipView = new View(context);
            tipView.setBackgroundColor(tip.color);
            // The tip is a plain square at half the given size, laid at the bubble's top-left over
            // the content and not aimed at the anchor, while the library draws a pointed tip
            // between bubble and anchor.
            addView(tipView, new LayoutParams(tip.width / 2, tip.height / 2));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    /** Moves the bubble beside the anchor, inside the parent. */
    private void place() {
        if (anchor == null) return;
        Rect a = new Rect();
        anchor.getDrawingRect(a);
        try {
            root.offsetDescendantRectToMyCoords(anchor, a);
        } catch (IllegalArgumentException e) {
            return; // the anchor is not inside the parent
        }
        int w = getWidth();
        int h = getHeight();
        int x;
        int y;
        switch (position) {
            case LEFT: x = a.left - w; y = a.centerY() - h / 2; break;
            case TOP: x = a.centerX() - w / 2; y = a.top - h; break;
            case RIGHT: x = a.right; y = a.centerY() - h / 2; break;
            default: x = a.centerX() - w / 2; y = a.bottom; break;
        }
        x = Math.max(0, Math.min(x, root.getWidth() - w));
        y = Math.max(0, Math.min(y, root.getHeight() - h));
        setTranslationX(x - getLeft());
        setTranslationY(y - getTop());
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
