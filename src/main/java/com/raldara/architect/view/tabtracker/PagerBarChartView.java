/*
 * Shows two bar-chart pages in a ViewPager, mirrors the selected page on a row of indicator
 * circles and tells registered listeners which page was picked. The constructor wires the page
 * listener and the circles; setChartsData must then be called to build the two BarChartFragment
 * pages and install a fresh ChartPagerAdapter. The adapter reads the shared fragments list and the
 * dataVersion counter of the enclosing instance, so each data load gets new item ids. Page 0
 * notifies listeners through showDays and page 1 through showMonths.
 */
package com.raldara.architect.view.tabtracker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.raldara.tabs.R;
import com.raldara.ui.view.tour.ViewPagerCircles;

import java.util.ArrayList;
import java.util.HashMap;

public class PagerBarChartView implements PeriodChangerView {

    /**
     * Listeners are notified on each page selection in the order they were added; the list accepts
     * duplicates, so a listener added twice fires twice.
     */
    private ArrayList<OnPeriodChangeListener> periodChangeListeners = new ArrayList<>();

    public void addListener(OnPeriodChangeListener periodChangeListener) {
        periodChangeListeners.add(periodChangeListener);
    }

    public void removeListener(OnPeriodChangeListener periodChangeListener) {
        periodChangeListeners.remove(periodChangeListener);
    }

    public PagerBarChartView(FragmentManager fragmentManager, ViewPager viewPager, ViewPagerCircles viewPagerCircles) {
        this.viewPager = viewPager;
        this.fragmentManager = fragmentManager;
        this.viewPagerCircles = viewPagerCircles;
        setViewPagerListener();
        configureCircles();
    }

    /**
     * The two circles correspond to the two chart pages that setChartsData adds.
     */
    void configureCircles() {
        viewPagerCircles.setConfiguration(new ViewPagerCircles.Configuration(1));
        viewPagerCircles.addCircles(2);
    }

    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private ViewPagerCircles viewPagerCircles;
    /**
     * Pages for the current adapter, rebuilt in full by each setChartsData call and read by
     * position in ChartPagerAdapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private long dataVersion = 0;

    private void setViewPagerListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPagerCircles.setCurrentIndex(position);

                // Positions other than 0 and 1 notify no listener.
                for (OnPeriodChangeListener listener : periodChangeListeners) {
                    if (position == 0) {
                        listener.showDays();
                    } else if (position == 1) {
                        listener.showMonths();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The adapter is created before dataVersion is incremented, so its idBase uses the old count:
     * the first call yields ids 0 and 1, the second 2 and 3. FragmentPagerAdapter finds existing
     * fragments by a tag built from the item id, so the new ids keep it from reusing pages
     * attached for earlier data and make it call getItem for the new fragments.
     */
    public void setChartsData(HashMap<Long, Float> dataForDays, HashMap<Long, Float> dataForWeeks) {
        fragments.clear();
        fragments.add(BarChartFragment.getInstance(SessionsBarChartView.ChartPeriod.Days, dataForDays));
        fragments.add(BarChartFragment.getInstance(SessionsBarChartView.ChartPeriod.Weeks, dataForWeeks));
        viewPager.setAdapter(new ChartPagerAdapter(fragmentManager));
        dataVersion++;
    }

    public class ChartPagerAdapter extends FragmentPagerAdapter {
        private final long idBase = dataVersion * 2;

        public ChartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Offsets the position by idBase; for example, data version 3 gives ids 6 and 7.
         */
        @Override
        public long getItemId(int position) {
            return idBase + position;
        }
    }


    public static class BarChartFragment extends Fragment {

        private SessionsBarChartView barChartView;

        private SessionsBarChartView.ChartPeriod period = SessionsBarChartView.ChartPeriod.Days;
        private HashMap<Long, Float> items = new HashMap<>();
        public BarChart barChart;

        /**
         * State goes straight into fields rather than an arguments Bundle. setRetainInstance(true)
         * keeps this same instance, with these fields, across configuration changes, while a
         * fragment built by the no-arg constructor keeps the defaults Days and an empty map.
         */
        public static BarChartFragment getInstance(SessionsBarChartView.ChartPeriod period, HashMap<Long, Float> items) {
            BarChartFragment fragment = new BarChartFragment();
            fragment.setRetainInstance(true);
            fragment.period = period;
            fragment.items = items;
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The layout root must be a BarChart for this cast; SessionsBarChartView then styles
            // it and loads items for the chosen period.
            barChart = (BarChart) inflater.inflate(R.layout.fragment_barchart, container, false);
            barChartView = new SessionsBarChartView(barChart, period, items);
            return barChart;
        }
    }

    public interface OnPeriodChangeListener {
        public void showDays();

        public void showMonths();
    }
}
