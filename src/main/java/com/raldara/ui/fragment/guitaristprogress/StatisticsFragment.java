/*
 * Draws a bar chart of when the user's can-play songs, can-play chords or can-play techniques were
 * recorded, counted per month, week or day, alongside running totals and a child feed fragment. A
 * type link picks the item source. initBarDataArrays buckets that source's timestamps into three
 * ordered maps. The spinner position then picks whether initBarDataMonths, initBarDataWeeks or
 * initBarDataDays turns its map into chart entries. Tab updates redraw at once, while chord and
 * technique updates only refresh their totals and set needRefreshGraph so onResume rebuilds the
 * graph.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Registered with all three progress managers; every callback reads rootView, so registration
 * happens in onCreateView only after rootView has been assigned.
 */
public class StatisticsFragment extends DashboardFragment implements IProgressTechniquesManager.TechniquesChangeListener, IProgressChordsManager.ChordsCanPlayChangeListener, IProgressTabCanPlayManager.CanPlayTabsChangeListener {

    @Inject
    GuitarProgressNetworkClient guitarProgressNetworkClient;
    @Inject
    TabDataNetworkClient tabDataNetworkClient;
    @Inject
    IProgressTechniquesManager techniquesManager;
    @Inject
    IProgressChordsManager chordsManager;
    @Inject
    IProgressTabCanPlayManager tabsCanPlayManager;
    @Inject
    IProgressChordsManager progressChordsManager;

    private View rootView;
    private BarChart barChart;
    private Spinner periodSpinner;
    private View songsLink;
    private View chordsLink;
    private View techLink;

    /**
     * Set by the chord and technique callbacks and cleared by onResume when it rebuilds the
     * current graph. setTotalNumbers calls both callbacks, so the flag is also true after every
     * onCreateView.
     */
    private boolean needRefreshGraph;


    // Datasets
    HashMap<Long, Float> eventsPerMonth = new HashMap<>();
    /**
     * Keys are period-start epoch millis and values are event counts as floats. eventsPerMonth is
     * replaced by a LinkedHashMap in initBarDataArrays. The drawing methods rely on insertion
     * order: months and days are stored oldest first, weeks newest first.
     */
    LinkedHashMap<Long, Float> eventsPerWeek = new LinkedHashMap<>();
    LinkedHashMap<Long, Float> eventsPerDay = new LinkedHashMap<>();

    /**
     * String shown in the empty-graph placeholder; each type link sets it before reloading, so
     * initBarDataArrays shows the message for the chosen type.
     */
    private int emptyMsgRes = R.string.empty_songs_graph;
    enum GraphType {Songs, Chords, Techs}

    private static final String BAR_COLOR = "#67C4F4";
    private static final String BAR_COLOR_CURRENT = "#67C4F4";
    private static final String BAR_COLOR_CURRENT_BORDER = "#56B3E3";
    /**
     * Kept across view recreation and resumes so every refresh rebuilds the same source the user
     * picked.
     */
    private GraphType currentGraphType = GraphType.Songs;
    /**
     * Divisor for the stub height given to empty periods: with a largest count of 10, an empty
     * bucket is drawn at 10 / 50 = 0.2 so it still shows as a sliver.
     */
    private static final float NULL_HEIGHT_BAR_COEF = 50f;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached in the field and reused when the view is recreated, so inflation,
        // chart setup and click wiring run once per fragment instance. Nothing is drawn in this
        // block; drawing happens in onResume and the spinner listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dashboard_statistics_fragment, container, false);
            barChart = (BarChart) rootView.findViewById(R.id.bar_chart);
            periodSpinner = (Spinner) rootView.findViewById(R.id.period_spinner);

            songsLink = rootView.findViewById(R.id.songs_link);
            chordsLink = rootView.findViewById(R.id.chords_link);
            techLink = rootView.findViewById(R.id.tech_link);

            // Needs rootView and the three link views assigned first, since it toggles their
            // selected state and sets the title.
            initBarDataArraysAndSetView(currentGraphType);

            initBarChart();
            initPeriodSpinner();
            initClickListeners();
        }

        // Also runs onChordsUpdate and onTechniqueUpdate, which set needRefreshGraph, so the
        // following onResume rebuilds and draws the chart.
        setTotalNumbers();

        // The child fragment manager keeps the feed fragment across view recreation, so adding it
        // only when the container is empty avoids stacking a second feed.
        if (getChildFragmentManager().findFragmentById(R.id.feed_fragment_container) == null) {
            addFeedFragment();
        }

        // Paired with removeListener in onDestroyView; because onCreateView can run again for the
        // same instance, registering here ties the listeners to the lifetime of the view.
        techniquesManager.addListener(this);
        chordsManager.addListener(this);
        tabsCanPlayManager.addListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Chord and technique changes are deferred to this point, so several updates that arrive
        // while paused cost a single rebuild and redraw.
        if (needRefreshGraph) {
            needRefreshGraph = false;

            initBarDataArraysAndSetView(currentGraphType);

            drawBarByPeriod();
        }
    }

    /**
     * Loads the items for the chosen type into the period maps, marks the matching link as
     * selected and sets the title. It does not draw, so every caller follows it with
     * drawBarByPeriod.
     */
    private void initBarDataArraysAndSetView(GraphType type) {
        switch (type) {
            case Songs:
                // Songs
                initBarDataArraysSongs();
                songsLink.setSelected(true);
                chordsLink.setSelected(false);
                techLink.setSelected(false);

                ((TextView) rootView.findViewById(R.id.graph_type)).setText(R.string.songs);
                break;
            case Chords:
                // Chords
                initBarDataArraysChords();
                songsLink.setSelected(false);
                chordsLink.setSelected(true);
                techLink.setSelected(false);

                ((TextView) rootView.findViewById(R.id.graph_type)).setText(R.string.chords);
                break;
            case Techs:
                // Tech
                initBarDataArraysTech();
                songsLink.setSelected(false);
                chordsLink.setSelected(false);
                techLink.setSelected(true);

                ((TextView) rootView.findViewById(R.id.graph_type)).setText(R.string.techniques);
                break;
        }
    }

    /**
     * Songs source: every tab the can-play DAO returns, with no filter. Each tab is a
     * ProgressFeedItem, and its getTimestamp drives the bucketing.
     */
    private void initBarDataArraysSongs() {
        ArrayList<ProgressFeedFragment.ProgressFeedItem> resultList = new ArrayList<>();

        // Songs
        List<TabDescriptor> items = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        for(TabDescriptor item : items) {
            resultList.add(item);
        }

        initBarDataArrays(resultList);
    }

    private void initBarDataArraysChords() {
        ArrayList<ProgressFeedFragment.ProgressFeedItem> resultList = new ArrayList<>();

        // Chords
        List<CanPlayChordDbItem> items = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
        for(CanPlayChordDbItem item : items) {
            resultList.add(item);
        }

        initBarDataArrays(resultList);
    }

    /**
     * Techniques, unlike songs and chords, are filtered here: only entries with canPlay set reach
     * the graph.
     */
    private void initBarDataArraysTech() {
        ArrayList<ProgressFeedFragment.ProgressFeedItem> resultList = new ArrayList<>();

        // Tech
        List<TechniqueDbItem> items = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
        for(TechniqueDbItem item : items) {
            if (item.canPlay) {
                resultList.add(item);
            }
        }

        initBarDataArrays(resultList);
    }

    /**
     * Called only from onCreateView, and only when the container holds no fragment yet.
     */
    private void addFeedFragment() {
        // feed list
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        ProgressFeedFragment feedFragment = new ProgressFeedFragment();
        transaction.add(R.id.feed_fragment_container, feedFragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView stays cached, but the callbacks stop until onCreateView registers them again.
        techniquesManager.removeListener(this);
        chordsManager.removeListener(this);
        tabsCanPlayManager.removeListener(this);
    }

    /**
     * Tab changes redraw immediately instead of going through needRefreshGraph. This rebuilds the
     * maps for whichever type is shown and refreshes the song total; the tab argument itself is
     * not read.
     */
    @Override
    public void onCanPlayTabsUpdate(TabDescriptor tab) {
        initBarDataArraysAndSetView(currentGraphType);
        drawBarByPeriod();
        updateSongsCount();
    }

    /**
     * Counts with getCanPlay().size(), whereas setTotalNumbers uses countOf on the same DAO.
     */
    private void updateSongsCount() {
        ((TextView) rootView.findViewById(R.id.total_songs_num)).setText(String.valueOf(HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay().size()));
    }

    /**
     * Refreshes only the chord total and defers the graph rebuild to onResume. Any exception from
     * the count is printed and the previous number stays on screen.
     */
    @Override
    public void onChordsUpdate() {
        needRefreshGraph = true;
        try {
            ((TextView) rootView.findViewById(R.id.total_chords_num)).setText(String.valueOf(HelperFactory.getHelper().getCanPlayChordsDao().countOf()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows can-play techniques over all techniques: 3 flagged out of 12 loaded items gives
     * "3/12". The graph rebuild is deferred to onResume.
     */
    @Override
    public void onTechniqueUpdate() {
        needRefreshGraph = true;
        List<TechniqueDbItem> techItems = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
        int canPlayTechCount = 0;
        for(TechniqueDbItem item : techItems) {
            if (item.canPlay) {
                canPlayTechCount++;
            }
        }
        ((TextView) rootView.findViewById(R.id.total_tech_num)).setText(canPlayTechCount + "/" + techItems.size());
    }

    /**
     * If the songs countOf throws, the chord and technique totals are skipped as well, since they
     * follow it inside the same try.
     */
    private void setTotalNumbers() {
        try {
            ((TextView) rootView.findViewById(R.id.total_songs_num)).setText(String.valueOf(HelperFactory.getHelper().getCanPlayTabsDao().countOf()));

            onChordsUpdate();

            onTechniqueUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initClickListeners() {
        // Each link sets the empty message and graph type, then reloads and redraws. The chords
        // link reuses the songs empty message.
        songsLink.setOnClickListener(view -> {
            emptyMsgRes = R.string.empty_songs_graph;
            currentGraphType = GraphType.Songs;
            initBarDataArraysAndSetView(currentGraphType);
            drawBarByPeriod();
        });

        chordsLink.setOnClickListener(view -> {

            emptyMsgRes = R.string.empty_songs_graph;
            currentGraphType = GraphType.Chords;
            initBarDataArraysAndSetView(currentGraphType);
            drawBarByPeriod();
        });

        techLink.setOnClickListener(view -> {
            emptyMsgRes = R.string.empty_tech_graph;
            currentGraphType = GraphType.Techs;
            initBarDataArraysAndSetView(currentGraphType);
            drawBarByPeriod();
        });
    }

    /**
     * Hides zero and truncates other values, so 3.0 shows as "3". Each period method then gives
     * the non-current data set its own formatter that hides anything below 1, so stub bars of
     * nullHeight stay unlabeled there.
     */
    private ValueFormatter valueFormatterInt = (value, entry, dataSetIndex, viewPortHandler)
            -> value == 0 ? "" : Integer.toString((int)value);

    /**
     * Positions follow the adapter's title order: 0 monthly, 1 weekly, 2 daily. Any other position
     * leaves the chart as it was.
     */
    private void drawBarByPeriod() {
        int position = periodSpinner.getSelectedItemPosition();
        if (position == 0) {
            initBarDataMonths();
        } else if (position == 1) {
            initBarDataWeeks();
        } else if (position == 2) {
            initBarDataDays();
        }

    }

    /**
     * Turns item timestamps into counts for six months, six weeks and fourteen days ending now.
     * With no items it only swaps the chart for the empty message and does not touch the maps.
     */
    private void initBarDataArrays(List<ProgressFeedFragment.ProgressFeedItem> items) {
        if (items.size() == 0) {
            barChart.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.empty_message)).setText(emptyMsgRes);
            rootView.findViewById(R.id.empty_graph).setVisibility(View.VISIBLE);
        } else {
            barChart.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_graph).setVisibility(View.GONE);

            // fill null data
            eventsPerMonth = new LinkedHashMap<>();

            // i runs from 5 down to 0, so keys go in oldest first: in June this inserts the first
            // local instants of January through June.
            for (int i = 5; i >= 0 ; i--)
            {
                final Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -i);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                eventsPerMonth.put(calendar.getTimeInMillis(), 0f);
            }

            // count monthly activities
            for(int i = 0; i < items.size(); i++) {
                ProgressFeedFragment.ProgressFeedItem item = items.get(i);
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(item.getTimestamp());
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Float count = eventsPerMonth.get(calendar.getTimeInMillis());
                if (count != null) {
                    count++;

                    // Float is immutable, so the incremented count only takes effect once it is
                    // put back under the same key.
                    eventsPerMonth.put(calendar.getTimeInMillis(), count);
                }
            }

            Calendar calendar = Calendar.getInstance();
            // Java's DAY_OF_WEEK counts Sunday as 1, so stepping back (day - 1) days lands on this
            // week's Sunday: a Wednesday (4) steps back 3 days.
            calendar.add(Calendar.DAY_OF_WEEK, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // generate timestamps for weekly activities
            eventsPerWeek = new LinkedHashMap<>();

            // The current Sunday goes in first and five earlier Sundays follow, so this map is
            // newest first, unlike the month and day maps.
            long lastSundayMillis = calendar.getTimeInMillis();
            eventsPerWeek.put(lastSundayMillis, 0f);

            for (int i = 0; i < 5; i++) {
                calendar.add(Calendar.DAY_OF_WEEK, -7);
                long sundayMillis = calendar.getTimeInMillis();
                eventsPerWeek.put(sundayMillis, 0f);
            }

            for(int i = 0; i < items.size(); i++) {
                ProgressFeedFragment.ProgressFeedItem item = items.get(i);

                Long lastWeekTimeStamp = 0L;
                float value = 0f;

                // Picks the latest week start strictly before the item's timestamp. An item
                // exactly at Sunday midnight therefore counts in the previous week, and items
                // later than now still land in the current week.
                for(Map.Entry<Long, Float> entry : eventsPerWeek.entrySet()) {
                    Long sundayMillis = entry.getKey();

                    if (item.getTimestamp() > entry.getKey() && sundayMillis > lastWeekTimeStamp) {
                        lastWeekTimeStamp = entry.getKey();
                        value = entry.getValue();
                    }
                }

                // Zero means no stored Sunday preceded the item, so it is older than the sixth
                // week start and is ignored.
                if (lastWeekTimeStamp > 0) {
                    eventsPerWeek.put(lastWeekTimeStamp, value + 1);
                }
            }

            // generate timestamps for daily activities
            eventsPerDay = new LinkedHashMap<>();

            // Fourteen local midnights, from 13 days ago through today, oldest first.
            for (int i = -13; i <= 0; i++) {
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                eventsPerDay.put(calendar.getTimeInMillis(), 0f);
            }

            // Same truncation as for months, but to local midnight; items outside the fourteen
            // days are dropped.
            for (int i = 0; i < items.size(); i++) {
                ProgressFeedFragment.ProgressFeedItem tab = items.get(i);

                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(tab.getTimestamp());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Float songsCount = eventsPerDay.get(calendar.getTimeInMillis());

                if (songsCount != null) {

                    songsCount++;

                    eventsPerDay.put(calendar.getTimeInMillis(), songsCount);
                }
            }
        }
    }

    /**
     * x follows map order, so the oldest day is at 0 and today at 13. dayIndexes maps each index
     * back to its midnight for the axis labels.
     */
    private void initBarDataDays() {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<BarEntry> barEntriesCurrent = new ArrayList<>();

        final HashMap<Integer, Long> dayIndexes = new HashMap<>();

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        float nullHeight = 0f;
        // Collections.max throws on an empty collection, hence the size check. If every count is
        // 0, nullHeight is 0 as well.
        if (eventsPerDay.size() > 0) {
            nullHeight = Collections.max(eventsPerDay.values()) / NULL_HEIGHT_BAR_COEF;
        }

        int dayIndex = 0;
        for(Map.Entry<Long, Float> entry : eventsPerDay.entrySet()) {
            // showing bar for current day
            if (entry.getKey() == calendar.getTimeInMillis()) {
                // Empty days get nullHeight instead of zero so that every day still shows a bar.
                barEntriesCurrent.add(new BarEntry(dayIndex,new float[] {entry.getValue() > 0f ? entry.getValue() : nullHeight}));
            } else {
                barEntries.add(new BarEntry(dayIndex, new float[]{entry.getValue() > 0f ? entry.getValue() : nullHeight}));
            }

            dayIndexes.put(dayIndex, entry.getKey());
            dayIndex++;
        }

        // Half a unit of margin on each side fits bars of width 0.9 centered on whole indices: 14
        // days span -0.5 to 13.5.
        barChart.getXAxis().setAxisMaxValue(dayIndexes.size() - 0.5f);
        barChart.getXAxis().setAxisMinValue(-0.5f);

        barChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DateFormat formatter = new SimpleDateFormat("dd MMM", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                // The axis passes floats; the cast truncates to the bar index, and positions with
                // no stored day get an empty label.
                Long stamp = dayIndexes.get((int)value);
                String s;
                if (stamp == null) {
                    s = "";
                } else {
                    calendar.setTimeInMillis(stamp);
                    s = formatter.format(calendar.getTimeInMillis()).toUpperCase();
                }

                return s;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        BarDataSet barDataSetCurrent  = new BarDataSet(barEntriesCurrent, "");

        barDataSetCurrent.setValueFormatter(valueFormatterInt);
        barDataSetCurrent.setValueTextSize(12f);
        barDataSetCurrent.setColor(Color.parseColor(BAR_COLOR));

        BarDataSet barDataSet = new BarDataSet(barEntries, "");

        barDataSet.setValueFormatter(valueFormatterInt);
        barDataSet.setValueTextSize(12f);
        barDataSet.setColor(Color.parseColor(BAR_COLOR));
        barDataSet.setValueFormatter((value1, entry, dataSetIndex, viewPortHandler) ->
                value1 < 1 ? "" : ""+ (int) value1);

        // The current bucket's data set is added second, after the rest.
        BarData barData = new BarData(barDataSet, barDataSetCurrent);
        barData.setBarWidth(.9f);
        barData.setHighlightEnabled(false);

        barChart.setData(barData);
        barChart.animateY(1000);
    }

    /**
     * Indexes run backward from size - 1 because eventsPerWeek is newest first, so the current
     * Sunday gets x = 5 and sits rightmost while the oldest week gets x = 0.
     */
    private void initBarDataWeeks() {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<BarEntry> barEntriesCurrent = new ArrayList<>();

        final HashMap<Integer, Long> weekIndexes = new HashMap<>();

        float nullHeight = 0f;
        if (eventsPerWeek.size() > 0) {
            // Same divisor as NULL_HEIGHT_BAR_COEF, written here as a literal.
            nullHeight = Collections.max(eventsPerWeek.values()) / 50f;
        }

        int i = eventsPerWeek.size() - 1;

        for(Map.Entry<Long, Float> entry : eventsPerWeek.entrySet()) {
            Long weekStamp = entry.getKey();

            // Only the first entry, the current week, gets index size - 1, so it alone goes into
            // the current data set.
            if (i != eventsPerWeek.size() - 1) {
                barEntries.add(new BarEntry(i, new float[]{entry.getValue() > 0f ? entry.getValue() : nullHeight}));
            } else {
                barEntriesCurrent.add(new BarEntry(i, new float[]{entry.getValue() > 0f ? entry.getValue() : nullHeight}));
            }

            weekIndexes.put(i, weekStamp);
            i--;
        }

        final float minValue = -0.5f;
        final float maxValue = weekIndexes.size() - 0.5f;
        barChart.getXAxis().setAxisMaxValue(maxValue);
        barChart.getXAxis().setAxisMinValue(minValue);

        BarDataSet barDataSet = new BarDataSet(barEntries, "");

        barDataSet.setValueFormatter(valueFormatterInt);
        barDataSet.setValueTextSize(12f);
        barDataSet.setColor(Color.parseColor(BAR_COLOR));
        barDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                value < 1 ? "" : ""+ (int) value);

        barChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DateFormat formatter = new SimpleDateFormat("dd MMM", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                Long stamp = weekIndexes.get((int)value);
                String s;
                if (stamp == null) {
                    s = "";
                } else {
                    calendar.setTimeInMillis(stamp);
                    s = formatter.format(calendar.getTimeInMillis()).toUpperCase();
                }

                return s;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        BarDataSet barDataSetCurrent  = new BarDataSet(barEntriesCurrent, "");

        barDataSetCurrent.setValueFormatter(valueFormatterInt);
        barDataSetCurrent.setValueTextSize(12f);
        barDataSetCurrent.setColor(Color.parseColor(BAR_COLOR));

        BarData barData = new BarData(barDataSet, barDataSetCurrent);
        barData.setBarWidth(.9f);
        barData.setHighlightEnabled(false);

        barChart.setData(barData);
        barChart.animateY(1000);
    }

    /**
     * Mirrors the day graph: the oldest of the six month starts sits at x = 0, and the bucket
     * equal to the first instant of this month goes into the current data set.
     */
    private void initBarDataMonths() {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<BarEntry> barEntriesCurrent = new ArrayList<>();

        final HashMap<Integer, Long> monthIndexes = new HashMap<>();

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        float nullHeight = 0f;
        if (eventsPerMonth.size() > 0) {
            nullHeight = Collections.max(eventsPerMonth.values()) / NULL_HEIGHT_BAR_COEF;
        }

        int monthIndex = 0;
        for(Map.Entry<Long, Float> entry : eventsPerMonth.entrySet()) {

            if (entry.getKey() == calendar.getTimeInMillis()) {
                barEntriesCurrent.add(new BarEntry(monthIndex,new float[] {entry.getValue() > 0f ? entry.getValue() : nullHeight}));
            } else {
                barEntries.add(new BarEntry(monthIndex, new float[]{entry.getValue() > 0f ? entry.getValue() : nullHeight}));
            }

            monthIndexes.put(monthIndex, entry.getKey());
            monthIndex++;
        }

        barChart.getXAxis().setAxisMinValue(-0.5f);
        barChart.getXAxis().setAxisMaxValue(monthIndexes.size() - 0.5f);

        barChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // "MMM" gives a month abbreviation in the device locale, which is then
                // upper-cased.
                DateFormat formatter = new SimpleDateFormat("MMM", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                Long stamp = monthIndexes.get((int)value);
                String s;
                if (stamp == null) {
                    s = "";
                } else {
                    calendar.setTimeInMillis(stamp);
                    s = formatter.format(calendar.getTimeInMillis()).toUpperCase();
                }

                return s;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setValueFormatter(valueFormatterInt);
        barDataSet.setValueTextSize(12f);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setColors(new int[]{Color.parseColor(BAR_COLOR)});
        barDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                value < 1 ? "" : ""+ (int) value);

        BarDataSet barDataSetCurrent  = new BarDataSet(barEntriesCurrent, "");
        barDataSetCurrent.setValueFormatter(valueFormatterInt);
        barDataSetCurrent.setValueTextSize(12f);
        barDataSetCurrent.setColor(Color.parseColor(BAR_COLOR));

        BarData barData = new BarData(barDataSet, barDataSetCurrent);
        barData.setBarWidth(.9f);
        barData.setHighlightEnabled(false);
        barData.setDrawValues(true);

        barChart.setData(barData);
        barChart.animateY(1000);
    }

    /**
     * One-time chart setup: both y axes, the legend, scaling and double-tap zoom are off.
     * Granularity 1 keeps one x label per whole bar index, which the index-based label formatters
     * depend on.
     */
    private void initBarChart() {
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
    }

    /**
     * Adapter with three fixed titles in the order drawBarByPeriod expects. Observers are ignored
     * and getItem returns null, so the list never changes and only positions matter.
     */
    private void initPeriodSpinner() {
        periodSpinner.setAdapter(new SpinnerAdapter() {

            final int[] titles = new int[]{R.string.monthly, R.string.weekly, R.string.daily};

            @Override
            public View getDropDownView(int i, View view, ViewGroup viewGroup) {
                // Dropdown rows and the closed view inflate a fresh view on every call instead of
                // reusing the view passed in.
                View v = View.inflate(getContext(), R.layout.spinner_period_item_dropdown, null);
                ((TextView) v.findViewById(R.id.text_view)).setText(titles[i]);

                return v;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView tv = (TextView) View.inflate(getContext(), R.layout.spinner_period_item, null);
                tv.setText(titles[i]);
                return tv;
            }

            @Override
            public int getItemViewType(int i) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });

        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                drawBarByPeriod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
