/*
 * Hosts a two-page ViewPager with a tab strip, holding the favorites page and the playlists page.
 * onCreateView inflates the layout, links the TabLayout to the pager and then sets the pager's
 * adapter. The adapter creates each page fragment on first request and caches it by position. Each
 * tab title is the string resource at the same index as its page.
 */
package com.raldara.ui.fragment.favorite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.tabs.R;

public class MyTabsFragment extends AbsFragment {

    /**
     * The order of these classes must match the order of titles, because both are indexed by page
     * position.
     */
    private static final Class<?>[] sFragments = {
            FavoritesTabFragment.class,
            PlaylistFragment.class
    };

    private ViewGroup rootContainer;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;

    private int[] titles = new int[]{
            R.string.tab_title_favorites, R.string.tab_title_playlists};

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        rootContainer = (ViewGroup) inflater.inflate(R.layout.fragment_my_tabs, null, false);
        viewPager = (ViewPager) rootContainer.findViewById(R.id.view_pager);
        initTabLayout();
        initViewPager();
        return rootContainer;
    }

    private void initViewPager() {
        // Uses the child fragment manager, so the page fragments are registered as children of
        // this fragment.
        pagerAdapter = new TabsPageAdapter(getChildFragmentManager(), sFragments);
        viewPager.setAdapter(pagerAdapter);

    }

    private void initTabLayout() {
        TabLayout tabLayout = (TabLayout) rootContainer.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private class TabsPageAdapter extends FragmentPagerAdapter {

        private Class<?>[] mTabsFragments;
        /**
         * One slot per page class, filled on first use.
         */
        private Fragment fragments[];


        public TabsPageAdapter(FragmentManager fm, Class<?>[] sFragments) {
            super(fm);
            mTabsFragments = sFragments;
            fragments = new Fragment[mTabsFragments.length];
        }

        @Override
        public int getCount() {
            return mTabsFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Pages are created with newInstance, which needs a public no-argument
                // constructor. If creation throws, the slot stays null and null is returned.
                if (fragments[position] == null) {
                    fragments[position] = (Fragment) mTabsFragments[position].newInstance();
                }
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
            }
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the titles array at this position.
            return HostApplication.getInstance().getString(MyTabsFragment.this.titles[position]);
        }
    }

}
