/*
 * Paints a chord diagram from a shape, tuning names and a left-hand flag handed in by the caller;
 * the grid is laid out from padding and view size on each draw. Rows start at the shape's own
 * first fret, so every dot and barre is placed relative to it. Mirroring swaps string columns
 * only.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.raldara.entity.Barre;
import com.raldara.model.tab.text.chord.ChordVariation;

/**
 * Draws one chord shape as a diagram: strings upright, frets across, a dot for each pressed
 * string, a bar for each barre, "x" or "o" above not played and open strings. Optionally the first
 * fret ("5fr") to the side and the tuning under the strings. Left-handed, the strings are mirrored.
 */
public class TabChordVariationView extends View {

    /**
     * Public switches read on every draw; changing them does not call invalidate, so the redraw
     * has to be triggered another way.
     */
    public boolean drawTuning = true;
    public boolean drawFretFr = true;
    /**
     * Mirrors the strings together with the per-chord flag; either one being true is enough.
     */
    public boolean isLeftHanded = false;

    private ChordVariation variation;
    private String[] tuning = new String[0];
    private boolean leftHandMode;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabChordVariationView(Context context) {
        this(context, null);
    }

    public TabChordVariationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(dp(1));
        dotPaint.setColor(Color.BLACK);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        fingerPaint.setColor(Color.WHITE);
        fingerPaint.setTextSize(dp(8));
        fingerPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChordVariation(ChordVariation variation, String[] tuning, boolean leftHandMode) {
        this.variation = variation;
        // A null tuning becomes an empty array, so the tuning row is simply not drawn.
        this.tuning = tuning != null ? tuning : new String[0];
        this.leftHandMode = leftHandMode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 72 by 90 dp unless the parent's spec forces another size.
        setMeasuredDimension(resolveSize((int) dp(72), widthMeasureSpec), resolveSize((int) dp(90), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs at least two strings, since the column width divides by strings minus one.
        if (variation == null || variation.getStringsCount() < 2) {
            return;
        }
        final int strings = variation.getStringsCount();
        final int rows = ChordVariation.FRETS_IN_DIAGRAM;
        final float top = getPaddingTop() + dp(14);
        final float bottom = getHeight() - getPaddingBottom() - (drawTuning ? dp(14) : dp(4));
        final float left = getPaddingLeft() + dp(drawFretFr ? 18 : 8);
        final float right = getWidth() - getPaddingRight() - dp(8);
        final float dx = (right - left) / (strings - 1);
        final float dy = (bottom - top) / rows;
        final boolean mirrored = isLeftHanded || leftHandMode;

        // A shape starting on fret 1 gets a thick top line; the width is set back to 1 dp before
        // the other lines are drawn.
        linePaint.setStrokeWidth(variation.fret == 1 ? dp(3) : dp(1));
        canvas.drawLine(left, top, right, top, linePaint);
        linePaint.setStrokeWidth(dp(1));
        for (int r = 1; r <= rows; r++) {
            canvas.drawLine(left, top + r * dy, right, top + r * dy, linePaint);
        }
        for (int s = 0; s < strings; s++) {
            float x = left + s * dx;
            canvas.drawLine(x, top, x, bottom, linePaint);
        }
        if (drawFretFr && variation.fret > 1) {
            // Right-aligned so the label ends just left of the grid; alignment goes back to center
            // because the same paint draws x, o and the tuning.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(variation.fret + "fr", left - dp(3), top + dy * 0.7f, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        // The radius is 35 percent of the smaller cell side, so a dot fits the cell both ways.
        final float radius = Math.min(dx, dy) * 0.35f;
        for (Barre barre : variation.getBarres()) {
            // A fret sits in the middle of its row, counted from the shape's first fret: with
            // first fret 5, a barre on fret 6 lies 1.5 rows below the top.
            float y = top + (barre.fret - variation.fret + 0.5f) * dy;
            float x1 = left + column(barre.startString, strings, mirrored) * dx;
            float x2 = left + column(barre.lastString, strings, mirrored) * dx;
            dotPaint.setStrokeWidth(radius * 2);
            dotPaint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(Math.min(x1, x2), y, Math.max(x1, x2), y, dotPaint);
        }
        final int[] frets = variation.getFrets();
        final int[] fingers = variation.getFingers();
        for (int s = 0; s < strings; s++) {
            float x = left + column(s, strings, mirrored) * dx;
            // A negative fret marks a string that is not played and zero an open one; both are
            // drawn above the top line.
            if (frets[s] < 0) {
                canvas.drawText("x", x, top - dp(3), textPaint);
            } else if (frets[s] == 0) {
                canvas.drawText("o", x, top - dp(3), textPaint);
            } else {
                float y = top + (frets[s] - variation.fret + 0.5f) * dy;
                canvas.drawCircle(x, y, radius, dotPaint);
                // Finger numbers are optional: a null or shorter array, or a zero entry, draws
                // only the dot.
                if (fingers != null && s < fingers.length && fingers[s] > 0) {
                    canvas.drawText(String.valueOf(fingers[s]), x, y + fingerPaint.getTextSize() / 3, fingerPaint);
                }
            }
            if (drawTuning && s < tuning.length) {
                canvas.drawText(tuning[s], x, bottom + dp(12), textPaint);
            }
        }
    }

    private static int column(int string, int strings, boolean mirrored) {
        // With 6 strings, string 0 goes to column 5 when mirrored.
        return mirrored ? strings - 1 - string : string;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
