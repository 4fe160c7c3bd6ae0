/*
 * Tablet lessons tab that shows the lesson group list on the left and the lessons of the selected
 * group on the right, both as child fragments. Choosing a group starts no new screen. Instead,
 * onFragmentPrepared and onLessonGroupClick both route the group into the right-hand
 * LessonGroupFragment through setLessonGroup. Both panes and the progress bar are toggled
 * together, and the options menu is offered only while the fragment is resumed.
 */
package com.raldara.ui.fragment.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.LessonGroup;
import com.raldara.tabs.R;
import com.raldara.ui.activity.pack.PacksActivity;
import com.raldara.ui.fragment.lesson.group.LessonGroupFragment;
import com.raldara.ui.fragment.lesson.grouplist.LessonGroupListFragment;
import com.raldara.utils.AppUtils;

import java.util.List;

public class TabletLessonTabFragment extends AbsFragment implements LessonGroupListFragment.OnEventListener {

    public static final String TAG = TabletLessonTabFragment.class.getSimpleName();

    private ViewGroup mLeftContainer;
    private ViewGroup mRightContainer;
    private ProgressBar mContentProgressBar;
    private LessonGroupFragment mLessonGroupFragment;
    private LessonGroupListFragment mLessonGroupListFragment;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.two_pane_layout, container, false);

        // One transaction adds whichever of the two children is missing, so both appear together
        // in a single commit.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Each child is found by tag first, so a recreated tab reuses the restored fragment
        // instead of adding a duplicate.
        mLessonGroupListFragment =
                (LessonGroupListFragment) getChildFragmentManager().findFragmentByTag(LessonGroupListFragment.TAG);

        if (mLessonGroupListFragment == null) {
            mLessonGroupListFragment = new LessonGroupListFragment();
            ft.add(R.id.left_view_container, mLessonGroupListFragment, LessonGroupListFragment.TAG);
        }

        // The first group of the list seeds the right pane, but it is only used when that pane's
        // fragment has to be created, since a restored one keeps its own arguments.
        List<LessonGroup> lessonGroupList = mLessonGroupListFragment.getLessonGroupList();
        LessonGroup lessonGroup = lessonGroupList.get(0);

        mLessonGroupFragment =
                (LessonGroupFragment) getChildFragmentManager().findFragmentByTag(LessonGroupFragment.TAG);
        if (mLessonGroupFragment == null) {
            mLessonGroupFragment = LessonGroupFragment.newInstance(lessonGroup);
            ft.add(R.id.right_view_container, mLessonGroupFragment, LessonGroupFragment.TAG);
        }

        ft.commit();

        mLeftContainer = (ViewGroup) view.findViewById(R.id.left_view_container);
        mRightContainer = (ViewGroup) view.findViewById(R.id.right_view_container);

        mContentProgressBar = (ProgressBar) view.findViewById(R.id.content_progress_bar);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateView();

        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        setHasOptionsMenu(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_options_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItemId = item.getItemId();

        if (menuItemId == R.id.home_menu_history) {
            AppUtils.openHistory(getActivity());
        } else if (menuItemId == R.id.home_menu_show_packs) {
            openTabPacks();
        }

        return true;
    }

    private void openTabPacks() {
        Intent intent = new Intent(getActivity(), PacksActivity.class);
        startActivity(intent);
    }

    /**
     * Shows both panes on every resume without checking whether the children are attached yet.
     */
    private void updateView() {
        mLeftContainer.setVisibility(View.VISIBLE);
        mRightContainer.setVisibility(View.VISIBLE);
        mContentProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mLeftContainer = null;
        mRightContainer = null;
        mContentProgressBar = null;
    }

    @Override
    public void onFragmentPrepared(LessonGroupListFragment fragment, LessonGroup lessonGroup, boolean unlocked) {
        // The view fields are null after onDestroyView, so visibility is only touched while a view
        // exists, but the group is forwarded to the right pane in either case.
        if (getView() != null) {
            mLeftContainer.setVisibility(View.VISIBLE);
            mRightContainer.setVisibility(View.VISIBLE);
            mContentProgressBar.setVisibility(View.GONE);
        }

        setLessonGroup(lessonGroup, unlocked);
    }

    @Override
    public void onLessonGroupClick(LessonGroupListFragment fragment, LessonGroup lessonGroup) {
        // productManager is not declared here, so it comes from AbsFragment; it reports the unlock
        // state of lessons as a whole, not of this group.
        boolean unlocked = productManager.isLessonsUnlocked();
        setLessonGroup(lessonGroup, unlocked);
    }

    /**
     * Only the group is forwarded to the right pane, and LessonGroupFragment skips the update when
     * it already holds the same object.
     */
    private void setLessonGroup(LessonGroup lessonGroup, boolean unlocked) {
        mLessonGroupFragment.setLessonGroup(lessonGroup);
    }
}
