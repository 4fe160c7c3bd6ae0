/*
 * Hosts three task pages in a ViewPager with a TabLayout, at LEARNING_NOW_INDEX,
 * RECORD_VIDEO_INDEX and PLAY_LATER_INDEX. The view is inflated once per fragment instance and
 * reused afterwards. On that first inflation a MyGoalsDialog is shown with counts from the
 * injected GoalsModel. Its buttons move the pager to the matching page or open the song search.
 * The fragments and fragmentTitles arrays are indexed in parallel by the page position used by
 * both the adapter and the dialog.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.architect.model.tabtracker.GoalsModel;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.tabs.R;
import com.raldara.ui.activity.home.TabsPageActivity;
import com.raldara.ui.dialog.progress.MyGoalsDialog;

import javax.inject.Inject;

public class TrackerTasksFragment extends AbsFragment {

    public static String TAG = TrackerTasksFragment.class.getSimpleName();

    /**
     * Page fragments are created along with this fragment and returned by position from
     * TasksAdapter; their order must match fragmentTitles and the three index constants.
     */
    private Fragment[] fragments = new Fragment[]{
            new TrackerTasksLearningFragment(),
            new TrackerTasksRecordVideosFragment(),
            new TrackerTasksLaterFragment()
    };

    /**
     * String resource ids for the page titles, read by getPageTitle at the same position as
     * fragments.
     */
    private int[] fragmentTitles = new int[]{
            R.string.learning_mow,
            R.string.record_video,
            R.string.play_later
    };

    @Inject
    GoalsModel model;

    /**
     * Positions into fragments and fragmentTitles, used by the dialog listener to select a page.
     */
    private static final int LEARNING_NOW_INDEX = 0;
    private static final int RECORD_VIDEO_INDEX = 1;
    private static final int PLAY_LATER_INDEX = 2;

    private View rootView;
    private ViewPager viewPager;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check reuses an already inflated view when onCreateView runs again on the same
        // instance, so pager setup and the goals dialog happen only the first time.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tracker_tasks, container, false);
            viewPager = (ViewPager)rootView.findViewById(R.id.view_pager_tasks);
            // With three pages the farthest page is two away, so a limit of 3 keeps every page's
            // view alive while swiping.
            viewPager.setOffscreenPageLimit(3);
            // The adapter is set before setupWithViewPager so the tab layout can read the page
            // count and titles from it.
            initViewPager();
            initTabLayout();

            prepareDataAndShowGoalsDialog();
        }
        return rootView;
    }

    private void prepareDataAndShowGoalsDialog() {
        // Play-later tabs feed the start-learning option, tabs without videos the record-video
        // option, and learning items the continue option; the dialog constructor takes them in the
        // order start, continue, record.
        final int startLearnCount = model.getPlayLaterTabs().size();
        final int recordVideoCount = model.getTabsWithoutVideos().size();
        final int continueLearnCount = model.getLearningItems().size();
        final MyGoalsDialog dialog = new MyGoalsDialog(getContext(), startLearnCount, continueLearnCount, recordVideoCount);
        dialog.setListener(new MyGoalsDialog.MyGoalsDialogListener() {
            @Override
            public void onStartLearningClick() {
                // Starting to learn opens the play-later list, page 2, where the count shown for
                // this option came from.
                viewPager.setCurrentItem(PLAY_LATER_INDEX);
                dialog.dismiss();
            }

            @Override
            public void onFinishLearningClick() {
                viewPager.setCurrentItem(LEARNING_NOW_INDEX);
                dialog.dismiss();
            }

            @Override
            public void onRecordVideoClick() {
                viewPager.setCurrentItem(RECORD_VIDEO_INDEX);
                dialog.dismiss();
            }

            @Override
            public void onFindASongClick() {
                // Same as the statistics screen's find-song button: nothing happens unless
                // isUGTApp(), otherwise a new task rooted at TabsPageActivity; unlike the other
                // buttons, the dialog is not dismissed here.
                if (HostApplication.getInstance().isUGTApp()) {
                    Intent intent = new Intent(getContext(), TabsPageActivity.class);
                    intent.putExtra("SHOW_SEARCH_KEYBOARD_EXTRA", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    private void initTabLayout() {
        TabLayout tabLayout = (TabLayout)rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViewPager() {
        // Uses the child fragment manager so the page fragments are nested under this fragment.
        viewPager.setAdapter(new TasksAdapter(getChildFragmentManager()));
    }

    /**
     * Serves the fragments array by position; getPageTitle calls getContext(), so titles can only
     * be read while the fragment is attached.
     */
    private class TasksAdapter extends FragmentPagerAdapter {

        public TasksAdapter(FragmentManager fm) {
            super(fm);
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
            return getContext().getResources().getString(fragmentTitles[position]);
        }
    }
}
