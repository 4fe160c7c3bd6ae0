/*
 * Shows the lesson group list and reports to its parent fragment, which must implement
 * OnEventListener. In onCreate it builds the adapter from LessonStore's groups and starts a
 * LessonLoader. When that load finishes, the list is refreshed, the loader is dropped and the
 * parent is told the first group and whether lessons are unlocked. Clicks in the list go through
 * this fragment to the parent, and on tablets the first row is highlighted on the first resume.
 */
package com.raldara.ui.fragment.lesson.grouplist;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.LessonGroup;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.lesson.LessonLoader;
import com.raldara.ui.fragment.lesson.LessonStore;

import java.util.List;

public class LessonGroupListFragment extends AbsFragment implements LessonGroupListAdapter.LessonGroupListHost {

    public static String TAG = LessonGroupListFragment.class.getSimpleName();

    private static final int LESSON_LOADER_ID = 1;

    /**
     * Read once, when the fragment object is created.
     */
    private List<LessonGroup> mLessonGroupList = LessonStore.getLessonGroups();
    private LessonGroupListAdapter mLessonGroupListAdapter;

    private OnEventListener mOnEventListener;
    private RecyclerView mListView;
    private boolean mFirstResume;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        // have no injections
    }

    public List<LessonGroup> getLessonGroupList() {
        return mLessonGroupList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the parent fragment, so a parent that is not an OnEventListener fails here with a
        // ClassCastException, and a missing parent leaves the listener null.
        mOnEventListener = (OnEventListener) getParentFragment();
        mLessonGroupListAdapter = new LessonGroupListAdapter(mLessonGroupList, this);

        LoaderManager loaderManager = getLoaderManager();
        // initLoader reuses an existing loader with this id if the LoaderManager already has one;
        // otherwise it calls onCreateLoader.
        loaderManager.initLoader(LESSON_LOADER_ID, null, new LessonLoaderCallbacks());
        // Marks the next onResume as the first, which is the only one that may preselect a row.
        mFirstResume = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lesson_group_list_view, container, false);
        mListView = (RecyclerView) view.findViewById(R.id.lesson_group_list_view);

        mListView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        mListView.setAdapter(mLessonGroupListAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean tablet = getResources().getBoolean(R.bool.isTablet);
        // Only the first resume on a tablet preselects row 0, so later resumes keep whatever row
        // the user chose.
        if (mFirstResume && tablet) {
            mLessonGroupListAdapter.setItemChecked(0);
        }
        mFirstResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference once the view hierarchy is gone, while the adapter survives for
        // the next onCreateView.
        mListView = null;
    }

    @Override
    public boolean isLessonUnlocked(LessonGroup lessonGroup) {
        // The answer ignores the group and is the same for every group.
        return productManager.isLessonsUnlocked();
    }

    @Override
    public void onLessonGroupClick(LessonGroup lessonGroup) {
        mOnEventListener.onLessonGroupClick(this, lessonGroup);
    }

    private void handleOnLoadFinished() {
        mLessonGroupListAdapter.notifyDataSetChanged();
        // Destroying the loader stops the LoaderManager from delivering its result again, for
        // example after a configuration change.
        getLoaderManager().destroyLoader(LESSON_LOADER_ID);

        // Expects at least one group; an empty list throws here.
        LessonGroup firstLessonGroup = mLessonGroupList.get(0);
        boolean unlocked = productManager.isLessonsUnlocked();
        mOnEventListener.onFragmentPrepared(this, firstLessonGroup, unlocked);
    }

    public interface OnEventListener {
        void onLessonGroupClick(LessonGroupListFragment fragment, LessonGroup lessonGroup);

        void onFragmentPrepared(LessonGroupListFragment fragment, LessonGroup lessonGroup, boolean unlocked);
    }

    private class LessonLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            // Any other id yields null.
            Loader<Boolean> loader = null;
            if (LESSON_LOADER_ID == id) {
                loader = new LessonLoader(getActivity());
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            handleOnLoadFinished();
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
            // do nothing
        }
    }
}
