// Stand-in for MPAndroidChart (v3.0.0-beta1 API, not served by a registry): a View drawing the BarData
// it is given as (stacked) bars, with value labels above them and x-axis labels; no zoom, touch or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawValueAboveBar(boolean above) {
        this.drawValueAboveBar = above;
    }

    /**
     * Does nothing here. The library's chart widens the x range by half a bar width at each end
     * when fitBars is on, and leaves the data's own range otherwise.
     */
    public void setFitBars(boolean fitBars) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * Draws no y axes, axis lines, grid lines or legend, even when they are enabled; the library's
     * chart draws each of them when enabled.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (data == null || w <= 0 || h <= 0) {
            return;
        }
        float labelSize = xAxis.getTextSize() * density;
        boolean labelsOutside = xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float bottom = getPaddingTop() + h - (labelsOutside ? labelSize * 1.5f : 0);
        float top = getPaddingTop() + maxValueTextSize(density) * 1.5f;
        viewPortHandler.contentRect.set(getPaddingLeft(), top, getPaddingLeft() + w, bottom);
        // Always pads the x range by half a unit, whatever setFitBars was given. The library pads
        // by half the bar width, and only when fitBars is on.
        float xMin = xAxis.getAxisMinimum(data.getXMin() - 0.5f);
        float xMax = xAxis.getAxisMaximum(data.getXMax() + 0.5f);
        // The y range always runs from 0 to the data's largest y. A minimum or maximum set on
        // getAxisLeft or getAxisRight is ignored here, though the library's chart applies it.
        float yMax = data.getYMax();
        if (xMax <= xMin) {
            return;
        }
        float unit = w / (xMax - xMin);
        float yScale = yMax > 0 ? (bottom - top) / yMax : 0;
        java.util.List<BarDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            for (BarEntry e : set.getEntries()) {
                float cx = getPaddingLeft() + (e.getX() - xMin) * unit;
                float half = data.getBarWidth() * unit / 2f;
                float y = bottom;
                float[] vals = e.getYVals();
                for (int i = 0; i < vals.length; i++) {
                    float barTop = y - vals[i] * yScale;
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(cx - half, barTop, cx + half, y, paint);
                    y = barTop;
                }
                if (data.isDrawValues()) {
                    String text = formatValue(set, s, e);
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    float ty = drawValueAboveBar ? y - paint.getTextSize() / 3f : y + paint.getTextSize();
                    canvas.drawText(text, cx, ty, paint);
                }
            }
        }
        if (xAxis.isEnabled()) {
            drawXLabels(canvas, xMin, xMax, unit, bottom, labelsOutside, labelSize);
        }
        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), paint);
        }
    }

    private String formatValue(BarDataSet set, int setIndex, BarEntry e) {
        ValueFormatter f = set.getValueFormatter();
        return f != null ? f.getFormattedValue(e.getY(), e, setIndex, viewPortHandler) : String.valueOf(e.getY());
    }

    private float maxValueTextSize(float density) {
        float max = 0;
        if (data.isDrawValues()) {
            for (BarDataSet set : data.getDataSets()) max = Math.max(max, set.getValueTextSize() * density);
        }
        return max;
    }

    private void drawXLabels(Canvas canvas, float xMin, float xMax, float unit, float bottom,
                             boolean outside, float labelSize) {
        // label step: the range over the label count, rounded to one significant digit, at least the granularity
        double raw = (xMax - xMin) / Math.max(1, xAxis.getLabelCount());
        double magnitude = Math.pow(10, 1 - Math.ceil(Math.log10(raw)));
        float interval = Math.max((float) (Math.round(raw * magnitude) / magnitude), xAxis.getGranularity());
        if (interval <= 0) {
            interval = 1f;
        }
        float first = (float) (Math.ceil(xMin / interval) * interval);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = outside ? bottom + labelSize * 1.2f : bottom - labelSize / 3f;
        for (float value = first; value <= xMax; value += interval) {
            canvas.drawText(xAxis.getFormattedLabel(value), getPaddingLeft() + (value - xMin) * unit, y, paint);
        }
    }
}
