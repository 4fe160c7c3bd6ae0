/*
 * Builds the Paint objects used to draw a tablature's title, artist, tuning, string and measure
 * lines, notes, measure numbers, markers and tempo, one per field, all in the constructor. Text
 * sizes come from dimension resources, and colors come from the constants at the top. Two static
 * helpers turn a paint's font metrics into a line height and a descent, for placing text
 * vertically.
 */
package com.raldara.model.tab.pro.tablature;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldara.tabs.R;

public final class TablaturePaints {

    /**
     * Colors are packed ARGB ints with alpha in the top byte, so 0xFF000000 is opaque black. The
     * parsed strings also carry a full FF alpha.
     */
    private static final int TABLATURE_COLOR = 0xFF000000;
    private static final int TEXT_COLOR = 0xFF000000;
    private static final int ARTIST_TEXT_COLOR = Color.parseColor("#FF666666");
    private static final int STRING_COLOR = Color.parseColor("#FFCCCCCC");
    private static final int MEASURE_INDEX_COLOR = Color.parseColor("#FFDD0000");

    public final Paint songTextPaint;
    public final Paint artistTextPaint;
    public final Paint tuningTextPaint;
    public final Paint stringLinePaint;
    public final Paint measureLinePaint;
    public final Paint notePaint;
    public final Paint measureIndexPaint;
    public final Paint markerPaint;
    public final Paint tempoPaint;

    /**
     * Each Paint is created once and shared through a public final field. Paint is mutable, so a
     * caller that changes a color or size changes it for every later draw that uses the same
     * field.
     */
    public TablaturePaints(final Resources res) {
        songTextPaint = createSongTextPaint(res);
        artistTextPaint = createArtistTextPaint(res);
        tuningTextPaint = createTuningTextPaint(res);
        stringLinePaint = createStringLinePaint(res);
        measureLinePaint = createMeasureLinePaint(res);
        notePaint = createNotePaint(res);
        measureIndexPaint = createMeasureIndexPaint(res);
        markerPaint = createMarkerPaint(res);
        tempoPaint = createTempoPaint(res);
    }

    private static Paint createSongTextPaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(res.getDimension(R.dimen.text_size_medium));
        // Center alignment makes the x passed to drawText the middle of the title rather than its
        // left end.
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint createArtistTextPaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ARTIST_TEXT_COLOR);
        paint.setTextSize(res.getDimension(R.dimen.text_size_small));
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint createTuningTextPaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(res.getDimension(R.dimen.text_size_small));
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    /**
     * String and measure line paints set no stroke width or text size, so their thickness has to
     * come from the drawing call, for example from the widths in TablatureDimensions.
     */
    private static Paint createStringLinePaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(STRING_COLOR);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private static Paint createMeasureLinePaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(TABLATURE_COLOR);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private static Paint createNotePaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(TEXT_COLOR);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(res.getDimension(R.dimen.text_size_small));
        return paint;
    }

    private static Paint createMeasureIndexPaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(MEASURE_INDEX_COLOR);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(res.getDimension(R.dimen.text_size_small));
        return paint;
    }

    /**
     * Neither the marker paint nor the tempo paint sets a color, so both keep Paint's default
     * black until a caller sets one.
     */
    private static Paint createMarkerPaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(res.getDimension(R.dimen.text_size_small));
        return paint;
    }

    private static Paint createTempoPaint(final Resources res) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(res.getDimension(R.dimen.text_size_medium_large));
        return paint;
    }

    /**
     * Ascent is negative (above the baseline) and descent is positive (below it), so the
     * difference is the full text height. For example, an ascent of -20 and a descent of 5 give
     * 25.
     */
    public static float getPaintHeight(final Paint paint) {
        final Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Returns only the part below the baseline. Subtracting it from a bottom edge gives a baseline
     * that keeps descenders inside that edge.
     */
    public static float getPaintDescent(final Paint paint) {
        final Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent;
    }
}
