/*
 * Configures an MPAndroidChart BarChart and fills it with stacked bars built from a map of
 * timestamps to practice seconds, for days, weeks or months. The constructor first applies the
 * shared styling, then runs one period-specific method that builds the entries, an
 * index-to-timestamp map for the axis labels, and two data sets. Each bar is stacked as its value
 * plus a fill segment up to a common maximum, so all bars reach the same height and the coloured
 * part shows each value's share. Values past a per-period threshold go into a second data set
 * drawn in a lighter colour.
 */
package com.raldara.architect.view.tabtracker;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.raldara.architect.BaseView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Добавляет график на экран (или фрагмент например). График разбивает время сессий по дням/неделям/месяцам
 */
public class SessionsBarChartView implements BaseView {

    private BarChart barChart;

    /**
     * Colour of the value segment for bars under the threshold; BAR_COLOR_MORE_THAN_30 colours
     * bars past it, and BAR_COLOR_FILL colours the segment that fills each bar up to the maximum.
     */
    private static final String BAR_COLOR = "#8F9396";
    private static final String BAR_COLOR_MORE_THAN_30 = "#FFFFFF";
    private static final String BAR_COLOR_FILL = "#2A3237";

    /**
     * Prints a value as a truncated integer and hides zeros; for example, 42.9 becomes "42" and 0
     * becomes an empty string.
     */
    private ValueFormatter valueFormatterInt = (value, entry, dataSetIndex, viewPortHandler) ->
            value == 0 ? "" :
                    Integer.toString(
                            (int) value);

    private static final float NULL_HEIGHT_BAR_COEF = 50;


    /**
     * items must not be null, since each data method reads its size; a null chartPeriod makes the
     * switch throw NullPointerException.
     */
    public SessionsBarChartView(BarChart barChart, ChartPeriod chartPeriod, HashMap<Long, Float> items) {
        this.barChart = barChart;
        initBarChartParams();

        switch (chartPeriod) {
            case Days:
                initBarDataForDays(items);
                break;
            case Weeks:
                initBarDataWeeks(items);
                break;
            case Months:
                initBarDataMonths(items);
                break;
        }
    }

    /**
     * Turns off both y axes, the legend and double-tap zoom. Granularity 1 keeps x labels on whole
     * positions, which match the integer bar indexes. The second setPosition call wins, so labels
     * sit inside the chart at the bottom.
     */
    private void initBarChartParams() {
        barChart.setFitBars(false);
        barChart.setDescription("");

        barChart.setPinchZoom(true);
        barChart.setScaleEnabled(false);

        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);

        barChart.setDoubleTapToZoomEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setDrawValueAboveBar(true);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTextSize(8f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

    }

    /**
     * Values are seconds, as the weekly 12600 = 3 h 30 min note shows, so 1800 is 30 minutes. It
     * serves as both the lowest stack height and the threshold for the highlighted set.
     */
    private void initBarDataForDays(HashMap<Long, Float> eventsPerDay) {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<BarEntry> barEntriesMoreThan30 = new ArrayList<>();

        // ключ - номер дня, значение - метка времени в миллисекундах
        final HashMap<Integer, Long> dayIndexes = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        float realValue = 0;
        float dayMax = 0;

        // Example: values 600 and 2400 give dayMax 2400, with stacks [600, 1800] in the normal set
        // and [2400, 0] in the highlighted one; with only 600, dayMax stays 1800. The size check
        // keeps Collections.max, which throws on an empty collection, from running, so an empty
        // map leaves dayMax 0.
        if (eventsPerDay.size() > 0)
            dayMax = Math.max(Collections.max(eventsPerDay.values()), 1800);

        // Positions follow the map's iteration order, not key order; dayIndexes remembers which
        // timestamp each position holds for the axis labels.
        int index = 0;
        for (Map.Entry<Long, Float> entry : eventsPerDay.entrySet()) {
            // Negative values are drawn as 0 with a full fill segment and, being below 1800,
            // always land in the normal set.
            realValue = (entry.getValue() > 0) ? entry.getValue() : 0;
            if (entry.getValue() >= 1800) {
                barEntriesMoreThan30.add(new BarEntry(index, new float[]{realValue, dayMax - realValue}));
            } else {
                barEntries.add(new BarEntry(index, new float[]{realValue, dayMax - realValue}));
            }
            dayIndexes.put(index, entry.getKey());
            index++;
        }

        // Half a slot of padding on each side keeps the first and last bars whole; for example, 7
        // days give a range of -0.5 to 6.5, and an empty map gives -0.5 to -0.5.
        barChart.getXAxis().
                setAxisMaxValue(dayIndexes.size() - 0.5f);
        barChart.getXAxis().

                setAxisMinValue(-0.5f);
        barChart.getXAxis().

                setValueFormatter(new AxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        DateFormat dateFormatter = new SimpleDateFormat("MM/dd", Locale.getDefault());
                        Calendar cal = Calendar.getInstance();
                        String xAxisValue;
                        // Positions with no stored timestamp get an empty label instead of a
                        // NullPointerException from unboxing the Long.
                        Long dateValue = dayIndexes.get((int) value);
                        if (dateValue == null) {
                            xAxisValue = "";
                        } else {
                            cal.setTimeInMillis(dateValue);
                            xAxisValue = dateFormatter.format(cal.getTimeInMillis()).toUpperCase();
                        }
                        return xAxisValue;
                    }

                    public int getDecimalDigits() {
                        return 0;
                    }
                });
        // Each set gets two colours, one per stack segment: the value, then the fill. The second
        // setValueFormatter call replaces valueFormatterInt, so value labels come out empty.
        BarDataSet barDataSetMoreThan30 = new BarDataSet(barEntriesMoreThan30, "");
        barDataSetMoreThan30.setValueFormatter(valueFormatterInt);
        barDataSetMoreThan30.setValueTextSize(12f);
        barDataSetMoreThan30.setColors(new int[]{Color.parseColor(BAR_COLOR_MORE_THAN_30), Color.parseColor(BAR_COLOR_FILL)});
        barDataSetMoreThan30.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            return "";
        });

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setValueFormatter(valueFormatterInt);
        barDataSet.setValueTextSize(12f);
        barDataSet.setColors(new int[]{Color.parseColor(BAR_COLOR), Color.parseColor(BAR_COLOR_FILL)});
        barDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            return "";
        });


        // The normal set is data set 0 and the highlighted set is data set 1; bars are 0.3 of a
        // slot wide.
        BarData theData = new BarData(barDataSet, barDataSetMoreThan30);
        theData.setBarWidth(0.3f);
        theData.setHighlightEnabled(false);
        barChart.setData(theData);
        barChart.animateY(1000);
    }

    /**
     * Weekly version with a 12600-second threshold and minimum stack height. Positions are handed
     * out from size-1 down to 0, so the first entry in map iteration order ends up rightmost; for
     * example, four weeks get positions 3, 2, 1, 0.
     */
    private void initBarDataWeeks(HashMap<Long, Float> eventsPerWeek) {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<BarEntry> barEntriesMoreThanX = new ArrayList<>();

        // ключ - номер недели, значение - метка времени в миллисекундах
        final HashMap<Integer, Long> weekIndexes = new HashMap<>();

        float realValue = 0;
        float dayMax = 0;

        if (eventsPerWeek.size() > 0)
            dayMax = Math.max(Collections.max(eventsPerWeek.values()), 12600); // минимум 3 часа 30 минут в неделю

        int index = eventsPerWeek.size() - 1;
        for (Map.Entry<Long, Float> entry : eventsPerWeek.entrySet()) {
            Long dateStamp = entry.getKey();
            realValue = (entry.getValue() > 0) ? entry.getValue() : 0;

            if (entry.getValue() >= 12600) {
                barEntriesMoreThanX.add(new BarEntry(index, new float[]{realValue, dayMax - realValue}));
            } else {
                barEntries.add(new BarEntry(index, new float[]{realValue, dayMax - realValue}));
            }
            weekIndexes.put(index, dateStamp);
            index--;
        }

        barChart.getXAxis().
                setAxisMaxValue(weekIndexes.size() - 0.5f);
        barChart.getXAxis().
                setAxisMinValue(-0.5f);
        barChart.getXAxis().
                setValueFormatter(new AxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {

                        // Labels show the day and the abbreviated month in the default locale,
                        // upper-cased, for the timestamp stored at that position.
                        DateFormat dateFormatter = new SimpleDateFormat("dd MMM", Locale.getDefault());
                        Calendar cal = Calendar.getInstance();
                        String xAxisValue;
                        Long dateValue = weekIndexes.get((int) value);
                        if (dateValue == null) {
                            xAxisValue = "";
                        } else {
                            cal.setTimeInMillis(dateValue);
                            xAxisValue = dateFormatter.format(cal.getTimeInMillis()).toUpperCase();
                        }
                        return xAxisValue;
                    }

                    public int getDecimalDigits() {
                        return 0;
                    }
                });

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setValueFormatter(valueFormatterInt);
        barDataSet.setValueTextSize(12f);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setColors(new int[]{Color.parseColor(BAR_COLOR), Color.parseColor(BAR_COLOR_FILL)});
        barDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            return "";
        });

        BarDataSet barDataSetCurrent = new BarDataSet(barEntriesMoreThanX, "");
        barDataSetCurrent.setValueFormatter(valueFormatterInt);
        barDataSetCurrent.setValueTextSize(12f);
        barDataSetCurrent.setColors(new int[]{Color.parseColor(BAR_COLOR_MORE_THAN_30), Color.parseColor(BAR_COLOR_FILL)});
        barDataSetCurrent.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            return "";
        });


        BarData theData = new BarData(barDataSet, barDataSetCurrent);
        // Weekly bars are narrower, 0.12 of a slot. Drawing values is switched on, but the
        // empty-string formatters leave the labels blank.
        theData.setBarWidth(0.12f);
        theData.setHighlightEnabled(false);
        theData.setDrawValues(true);
        barChart.setData(theData);
        barChart.animateY(1000);
    }

    /**
     * Monthly version: unlike days and weeks, the stack height is just the largest value with no
     * floor, and the threshold is strictly above 12000 seconds. Example: 6000 and 15000 give
     * dayMax 15000, with [6000, 9000] in the normal set and [15000, 0] in the highlighted one; a
     * month of exactly 12000 stays normal.
     */
    private void initBarDataMonths(HashMap<Long, Float> eventsPerMonth) {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<BarEntry> barEntriesMoreThanXMinutes = new ArrayList<>();

        // ключ - номер месяца, значение - метка времени в миллисекундах
        final HashMap<Integer, Long> monthIndexes = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        float realValue = 0;
        float dayMax = 0;

        if (eventsPerMonth.size() > 0) {
            dayMax = Collections.max(eventsPerMonth.values());
        }

        int index = 0;
        for (Map.Entry<Long, Float> entry : eventsPerMonth.entrySet()) {

            realValue = (entry.getValue() > 0) ? entry.getValue() : 0;

            if (entry.getValue() > 12000) {
                barEntriesMoreThanXMinutes.add(
                        new BarEntry(index, new float[]{realValue, dayMax - realValue}));
            } else {
                barEntries.add(new BarEntry(index, new float[]{realValue, dayMax - realValue}));
            }
            monthIndexes.put(index, entry.getKey());
            index++;
        }

        barChart.getXAxis().
                setAxisMinValue(-0.5f);
        barChart.getXAxis().
                setAxisMaxValue(monthIndexes.size() - 0.5f);

        barChart.getXAxis().
                setValueFormatter(new AxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {

                        DateFormat dateFormatter = new SimpleDateFormat("MMM", Locale.getDefault());
                        Calendar cal = Calendar.getInstance();

                        String xAxisValue;
                        Long dateValue = monthIndexes.get((int) value);
                        if (dateValue == null) {
                            xAxisValue = "";
                        } else {
                            cal.setTimeInMillis(dateValue);
                            xAxisValue = dateFormatter.format(cal.getTimeInMillis()).toUpperCase();
                        }
                        return xAxisValue;
                    }

                    public int getDecimalDigits() {
                        return 0;
                    }
                });

        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setValueFormatter(valueFormatterInt);
        barDataSet.setValueTextSize(12f);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setColors(new int[]{Color.parseColor(BAR_COLOR), Color.parseColor(BAR_COLOR_FILL)});
        barDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            return "";
        });

        BarDataSet barDataSetCurrent = new BarDataSet(barEntriesMoreThanXMinutes, "");
        barDataSetCurrent.setValueFormatter(valueFormatterInt);
        barDataSetCurrent.setValueTextSize(12f);
        barDataSetCurrent.setColors(new int[]{Color.parseColor(BAR_COLOR_MORE_THAN_30), Color.parseColor(BAR_COLOR_FILL)});
        barDataSetCurrent.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            return "";
        });


        BarData theData = new BarData(barDataSet, barDataSetCurrent);
        theData.setBarWidth(0.12f);
        theData.setHighlightEnabled(false);
        theData.setDrawValues(true);
        barChart.setData(theData);

        barChart.animateY(1000);
    }


    /**
     * Picks which of the three data builders the constructor runs.
     */
    public enum ChartPeriod {
        Days, Weeks, Months
    }
}
