/*
 * Phone-sized lessons tab that hosts one lesson group list as a child fragment and opens a
 * separate screen for the chosen group. The view starts with a progress bar. The content container
 * is shown on resume once the list fragment is registered, or when the list reports through the
 * OnEventListener callback that it is prepared. While resumed, the tab also adds an options menu
 * that opens history or the packs screen.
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
import com.raldara.ui.fragment.lesson.group.LessonGroupActivity;
import com.raldara.ui.fragment.lesson.grouplist.LessonGroupListFragment;
import com.raldara.utils.AppUtils;

public class SmartphoneLessonTabFragment extends AbsFragment
        implements LessonGroupListFragment.OnEventListener {

    public static final String TAG = SmartphoneLessonTabFragment.class.getSimpleName();

    private ViewGroup mContentContainer;
    private ProgressBar mContentProgressBar;
    private LessonGroupListFragment mGroupListFragment;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_fragment_activity_layout, container, false);

        // Look the list up by tag first, because after recreation the child fragment manager
        // restores it, and adding another would stack two lists in the same container.
        mGroupListFragment =
                (LessonGroupListFragment) getChildFragmentManager().findFragmentByTag(LessonGroupListFragment.TAG);

        if (mGroupListFragment == null) {
            mGroupListFragment = new LessonGroupListFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.simple_fragment_container, mGroupListFragment, LessonGroupListFragment.TAG);
            ft.commit();
        }

        // These views are looked up after commit, which only schedules the transaction, so the
        // child is not yet attached at this point.
        mContentContainer = (ViewGroup) view.findViewById(R.id.simple_fragment_container);
        mContentProgressBar = (ProgressBar) view.findViewById(R.id.content_progress_bar);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateView();

        // The menu is switched on here and off again in onPause, so this fragment adds its items
        // only while it is in the foreground.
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
        // Every item, including unrecognised ones, reaches the return true below, so the selection
        // is always reported as handled here.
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
     * Reveals the content once the list fragment can be found by tag; if the commit from
     * onCreateView has not run yet, onFragmentPrepared reveals it later.
     */
    private void updateView() {
        LessonGroupListFragment fragment = (LessonGroupListFragment) getChildFragmentManager().
                findFragmentByTag(LessonGroupListFragment.TAG);

        if (fragment != null) {
            mContentContainer.setVisibility(View.VISIBLE);
            mContentProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mContentContainer = null;
        mContentProgressBar = null;
    }

    @Override
    public void onFragmentPrepared(LessonGroupListFragment fragment, LessonGroup lessonGroup, boolean unlocked) {
        // The callback may arrive when no view exists and onDestroyView has nulled the fields, so
        // both the view and the list's attachment are checked first.
        if (getView() != null && mGroupListFragment.isAdded()) {
            mContentContainer.setVisibility(View.VISIBLE);
            mContentProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLessonGroupClick(LessonGroupListFragment fragment, LessonGroup lessonGroup) {
        Intent intent = new Intent(getActivity(), LessonGroupActivity.class);
        // LessonGroupActivity reads the group back with getParcelableExtra under this same key, so
        // the two strings must stay equal.
        intent.putExtra("com.raldara.constants.EXTRA_KEY_LESSON_GROUP", lessonGroup);
        getActivity().startActivity(intent);
    }
}
