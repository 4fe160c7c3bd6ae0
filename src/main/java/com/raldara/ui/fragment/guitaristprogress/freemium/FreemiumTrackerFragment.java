/*
 * Shows a practice-progress screen built from local database reads: totals for songs, chords,
 * techniques, sessions and practice time, a 30-day bar chart of daily seconds, and a ranked list
 * of up to ten tabs by time. onCreateView binds the views and styles the chart once, then
 * updateData refreshes every section; onResume calls updateData again, so the figures are re-read
 * each time the fragment is shown. The lock icon and label depend on productManager.hasTracker().
 * Tapping a listed tab requests its descriptor through tabDataNetworkClient and passes it to
 * featureManager.
 */
package com.raldara.ui.fragment.guitaristprogress.freemium;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.progress.freemium.FreemiumProgressSessionDbItem;
import com.raldara.entity.progress.freemium.FreemiumProgressTabDbItem;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.home.HomeAppIndexingActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class FreemiumTrackerFragment extends AbsFragment {

    /**
     * Set by fragmentComponent.inject in injectFragment and used only by the top-tab click
     * handler; it is null until injection has run.
     */
    @Inject
    TabDataNetworkClient tabDataNetworkClient;

    private View root;

    private TextView songsCount, chordsCount, techCount, sessionCount, hoursCount, minutesCount;
    private LinearLayout topTabsContainer;

    private BarChart barChart;

    private ImageView locked_icon;
    private TextView progress_text;

    private View progress_open_layout;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.freemium_progress_tracker_fragment_layout, null, false);

        songsCount = (TextView) root.findViewById(R.id.total_songs_num);
        chordsCount = (TextView) root.findViewById(R.id.total_chords_num);
        techCount = (TextView) root.findViewById(R.id.total_tech_num);
        sessionCount = (TextView) root.findViewById(R.id.total_sessions_num);
        hoursCount = (TextView) root.findViewById(R.id.total_hours_num);
        minutesCount = (TextView) root.findViewById(R.id.total_minutes_num);

        topTabsContainer = (LinearLayout) root.findViewById(R.id.topTabsContainer);

        barChart = (BarChart) root.findViewById(R.id.bar_chart);

        locked_icon = (ImageView) root.findViewById(R.id.locked_icon);
        progress_text = (TextView) root.findViewById(R.id.progress_text);

        progress_open_layout = root.findViewById(R.id.progress_open_layout);

        locked_icon.setColorFilter(ContextCompat.getColor(root.getContext(), R.color.main_blue_color));

        // The cast requires the host activity to be a HomeAppIndexingActivity; any other host
        // throws ClassCastException when the layout is tapped.
        progress_open_layout.setOnClickListener(v -> ((HomeAppIndexingActivity) getActivity()).launchProgress());

        // Chart styling is applied once here; updateData, which also runs from onResume, only
        // replaces the data, axis range and label formatter.
        initBarChart();

        updateData();

        return root;
    }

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

        barChart.setHighlightPerTapEnabled(false);
        barChart.setHighlightPerDragEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The label formatter indexes xAxisValues with (int) value, so labels must land on whole
        // positions.
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display updateData runs here as well as in onCreateView, so the database is
        // read twice.
        updateData();
    }

    private void updateData() {
        // Only the header depends on the tracker check; all statistics below are filled either
        // way.
        if (productManager.hasTracker()) {
            locked_icon.setVisibility(View.GONE);
            progress_text.setText(R.string.my_progress);
        } else {
            locked_icon.setVisibility(View.VISIBLE);
            progress_text.setText(R.string.unlock_now);
        }

        updateProgressData();
        updateSessionData();
        updateChartData();
        updateTopTabsData();
    }

    private void updateProgressData() {
        try {
            songsCount.setText("" + HelperFactory.getHelper().getCanPlayTabsDao().countOf());
            chordsCount.setText("" + HelperFactory.getHelper().getCanPlayChordsDao().countOf());
            List<TechniqueDbItem> techItems = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
            int canPlayTechCount = 0;
            for (TechniqueDbItem item : techItems) {
                if (item.canPlay) {
                    canPlayTechCount++;
                }
            }
            // An empty techniques table falls back to 19 as the denominator, giving "0/19";
            // otherwise 3 playable out of 12 shows "3/12".
            techCount.setText(canPlayTechCount + "/" + String.valueOf(techItems.size() > 0 ? techItems.size() : 19));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void updateSessionData() {
        List<FreemiumProgressSessionDbItem> sessions = HelperFactory.getHelper().getFreemiumProgressSessionDAO().getAllSessions();
        sessionCount.setText("" + sessions.size());

        long totalTime = 0;

        for (FreemiumProgressSessionDbItem item : sessions) {
            // tab_time is summed in milliseconds, matching the MILLISECONDS conversion below.
            totalTime += item.tab_time;
        }

        // For example, 5,430,000 ms gives 90 minutes, shown as "1" hours and "30" minutes;
        // leftover seconds are truncated away.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(totalTime);

        hoursCount.setText(String.valueOf(minutes / 60));
        minutesCount.setText(String.valueOf(minutes % 60));
    }

    private void updateChartData() {
        final List<String> xAxisValues = new ArrayList<>();
        List<Integer> yValuesList = new ArrayList<>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
        int additionValue = 0;

        List<FreemiumProgressSessionDbItem> allFor30Days = HelperFactory.getHelper().getFreemiumProgressSessionDAO().getAllSessionForLast30Days();
        for (FreemiumProgressSessionDbItem session : allFor30Days) {
            // If any session in the last 30 days has positive time, every day's value gets +1, so
            // idle days chart as 1 instead of 0; with no such session all idle days stay at 0.
            if (session.tab_time > 0) {
                additionValue = 1;
                break;
            }
        }

        Calendar calendar = Calendar.getInstance();
        // Moves back 29 days so the loop covers 30 days ending today; the default lenient Calendar
        // rolls a negative date into the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-29);

        for (int i = 29; i >= 0; i--) {

            long time = calendar.getTimeInMillis();
            // i = 29 gives pos 0 (oldest day) and i = 0 gives pos 29 (today), so these add calls
            // append in date order.
            int pos = 30 - i - 1;
            int sumTime = 0;
            xAxisValues.add(pos, dateFormat.format(new Date(time)));
            // The calendar advances only after time is read, so the day query below still uses the
            // current day.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+1);

            // One query per day means 30 database queries per refresh.
            List<FreemiumProgressSessionDbItem> sessionList = HelperFactory.getHelper().getFreemiumProgressSessionDAO().getAllSessionForDay(time);

            for (FreemiumProgressSessionDbItem item : sessionList) {
                // Each session is truncated to whole seconds before summing, so two 1,500 ms
                // sessions add up to 2, not 3.
                sumTime += item.tab_time / 1000;
            }

            yValuesList.add(pos, sumTime + additionValue);
        }

        List<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < 30; i++) {
            float y = yValuesList.get(i);
            entries.add(new BarEntry(i, y));
        }

        BarDataSet set = new BarDataSet(entries, "");
        set.setValueTextSize(12f);
        set.setColor(getResources().getColor(R.color.main_blue_color));

        BarData data = new BarData(set);
        data.setBarWidth(0.9f);
        // The formatter returns an empty string, so no numbers are drawn on the bars.
        data.setValueFormatter(valueFormatter);

        // A range of -0.5 to 29.5 centres bars 0 to 29 with half a slot of margin at each end.
        barChart.getXAxis().setAxisMinValue(-0.5f);
        barChart.getXAxis().setAxisMaxValue(xAxisValues.size() - 0.5f);
        barChart.getXAxis().setLabelCount(7);
        barChart.getXAxis().setTextColor(getResources().getColor(R.color.main_gray_dark_color));

        barChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public int getDecimalDigits() {
                return 0;
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // (int) truncates toward zero, so the -0.5 edge maps to index 0 rather than going
                // out of range.
                return xAxisValues.get((int) value);
            }
        });

        barChart.setData(data);
        // The animation replays on every refresh, including each resume.
        barChart.animateX(1500);
    }

    private void updateTopTabsData() {
        // Clearing first keeps repeated updateData calls from stacking duplicate rows.
        topTabsContainer.removeAllViews();

        List<FreemiumProgressTabDbItem> allTabs = HelperFactory.getHelper().getFreemiumProgressTabDAO().getAllTabs();

        if (allTabs.size() == 0) {
            return;
        }

        // Sorts longest first by whole seconds; tabs within the same second compare equal.
        Collections.sort(allTabs, (left, right) -> (int)(left.tab_time / 1000 - right.tab_time / 1000) * -1);

        int progress;
        int endPosition = Math.min(10, allTabs.size());
        // After sorting, maxProgress is the first tab's seconds and becomes every bar's maximum,
        // so the top row fills completely; when all times are 0 the max is 0.
        int maxProgress = 0;
        for (int i = 0; i < endPosition; i++) {
            progress = (int) (allTabs.get(i).tab_time / 1000);
            if (progress > maxProgress) {
                maxProgress = progress;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View topTab;
        for (int i = 0; i < endPosition; i++) {
            topTab = inflater.inflate(R.layout.tracker_top_tab_list_item, null, false);
            final FreemiumProgressTabDbItem topItem = allTabs.get(i);

            // For example, 3,725,000 ms gives 1 h 2 m 5 s, shown as "01:02:05"; hours wrap at 24,
            // so 25 hours shows "01".
            int seconds = (int) (topItem.tab_time / 1000) % 60;
            int minutes = (int) ((topItem.tab_time / (1000 * 60)) % 60);
            int hours   = (int) ((topItem.tab_time / (1000 * 60 * 60)) % 24);

            String timeString = (hours >= 10 ? String.valueOf(hours) : "0"+String.valueOf(hours)) + ":" +
                    (minutes >= 10 ? String.valueOf(minutes) : "0"+String.valueOf(minutes)) + ":" +
                            (seconds >= 10 ? String.valueOf(seconds) : "0"+String.valueOf(seconds));

            ((TextView) topTab.findViewById(R.id.number)).setText(String.valueOf(i+1));
            ((TextView) topTab.findViewById(R.id.artist)).setText(topItem.artist);
            ((TextView) topTab.findViewById(R.id.song)).setText(topItem.song_name);
            ((TextView) topTab.findViewById(R.id.type)).setText(TabDescriptor.getTypeText(topItem.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));
            ((TextView) topTab.findViewById(R.id.version)).setText(String.valueOf(topItem.version));
            ((TextView) topTab.findViewById(R.id.time)).setText(timeString);

            ProgressBar progressBar = (ProgressBar)topTab.findViewById(R.id.progress);
            progressBar.setMax(maxProgress);
            progressBar.setProgress((int) (topItem.tab_time / 1000));

            // The descriptor is fetched by id on each tap; both callbacks check getActivity()
            // because the response can arrive after the fragment is detached.
            topTab.setOnClickListener(v -> {
                tabDataNetworkClient.requestTabDescriptor(topItem.id, null, new TabDataNetworkClient.TabInfoCallback() {

                    @Override
                    public void onResult(TabDescriptor tabDescriptor) {
                        if (getActivity() != null) {
                            featureManager.onChooseTab(getActivity(), tabDescriptor, AnalyticNames.TRACKER, -1, new Intent());
                        }
                    }

                    @Override
                    public void onError(Status status) {
                        if (getActivity() != null) {
                            status.showDialogMessage(getActivity());
                        }
                    }
                }, true, true);
            });

            topTabsContainer.addView(topTab);
        }
    }

    /**
     * Initialised as a field, so it already exists when onCreateView calls updateChartData.
     */
    private ValueFormatter valueFormatter = (value, entry, dataSetIndex, viewPortHandler) -> {
        return "";
    };

}
