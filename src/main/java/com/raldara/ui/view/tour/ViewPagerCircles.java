/*
 * Draws count page dots centred in its width and fills the one at currentIndex. addCircles grows
 * the count and measures again, while the setters only redraw. Size and spacing come from a fixed
 * 4 dp radius scaled by screen density.
 */
package com.raldara.ui.view.tour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots under a pager: one circle per page, the current one filled.
 */
public class ViewPagerCircles extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Configuration configuration = new Configuration(0);
    private int count;
    private int currentIndex;

    public ViewPagerCircles(Context context) {
        super(context);
    }

    public ViewPagerCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        invalidate();
    }

    public void addCircles(int number) {
        count += number;
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Each dot gets four radii of width, its own diameter plus as much gap; the height fits
        // one such cell.
        int w = (int) (count * Configuration.RADIUS_DP * 4 * d) + getPaddingLeft() + getPaddingRight();
        int h = (int) (Configuration.RADIUS_DP * 4 * d) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float r = Configuration.RADIUS_DP * d;
        float step = r * 4;
        // Centres the row: with width 100 px, radius 8 px and 3 dots, the step is 32 and the row
        // 96, so the centres are at 18, 50 and 82.
        float x = (getWidth() - step * count) / 2f + step / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(configuration.color);
            // An index outside 0..count-1 leaves every dot as an outline.
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, y, r, paint);
        }
    }

    /**
     * The dots' style: 0 dark dots for a light background, 1 light dots for a dark one.
     */
    public static class Configuration {
        static final float RADIUS_DP = 4;
        final int color;

        public Configuration(int style) {
            // Any style other than 1 gives dark gray.
            this.color = style == 1 ? Color.WHITE : Color.DKGRAY;
        }
    }
}
