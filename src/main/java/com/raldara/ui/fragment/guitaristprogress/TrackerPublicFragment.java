/*
 * Shows two pages of videos in a swipeable pager with a tab strip, with the new set first and the
 * top set second. Both pages are TrackerExploreFragment instances held in an array, and the pager
 * adapter keeps that array pointing at the fragments actually attached. A page change logs an
 * analytics event, pauses the page being left and resumes the one now shown. Hiding this fragment
 * pauses both pages, and activity and permission results are passed to both.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.tabs.R;

public class TrackerPublicFragment extends AbsFragment {

    public static final String TAG = "TrackerPublicFragment";

    private View rootView;
    private ViewPager viewPager;
    private PublicAdapter adapter;

    /**
     * Index 0 is the non-top page and index 1 the top page, matching fragmentTitles and the page
     * numbers checked in onPageSelected.
     */
    private Fragment[] fragments = new Fragment[] {TrackerExploreFragment.getInstance(false), TrackerExploreFragment.getInstance(true)};
    private int[] fragmentTitles = new int[]{R.string.new_videos, R.string.top_videos};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built once and then reused, so the pager, adapter and listener are not set up again when
        // the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tracker_public, container, false);
            viewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
            initViewPager();
            initTabLayout();

        }
        return rootView;
    }

    private void initTabLayout() {
        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // The tabs take their labels from the adapter's getPageTitle.
        tabs.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 logs the new-video event, and any other page logs the top-video event.
                if(position == 0){
                    Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.PAGE_NEW_VIDEO_SELECTED"));
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.PAGE_TOP_VIDEO_SELECTED"));
                }

                ((TrackerExploreFragment)fragments[0]).setupVisibleState(position == 0);
                ((TrackerExploreFragment)fragments[1]).setupVisibleState(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setVideoVisibleState(boolean isVisible){
        // Only the page currently shown is told; the other page keeps its state.
        if( viewPager != null && viewPager.getCurrentItem() == 0){
            ((TrackerExploreFragment)fragments[0]).setupVisibleState(isVisible);
        } else if(viewPager != null && viewPager.getCurrentItem() == 1){
            ((TrackerExploreFragment)fragments[1]).setupVisibleState(isVisible);
        }
    }

    private void initViewPager() {
        // Pages are added to this fragment's child manager.
        adapter = new PublicAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding pauses the videos; showing the fragment again does not resume anything here.
        if(hidden) {
            ((TrackerExploreFragment)fragments[0]).setupVisibleState(false);
            ((TrackerExploreFragment)fragments[1]).setupVisibleState(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pages get every result, whichever one started the request; each ignores it if its
        // presenter is not attached.
        for(Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for(Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private class PublicAdapter extends FragmentPagerAdapter{

        public PublicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent may return a fragment that the child manager already holds instead of
            // calling getItem. Updating the array to that instance keeps the visibility calls
            // pointed at the fragment actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses getContext, so the titles can only be read while the fragment is attached.
            return getContext().getResources().getString(fragmentTitles[position]);
        }
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
