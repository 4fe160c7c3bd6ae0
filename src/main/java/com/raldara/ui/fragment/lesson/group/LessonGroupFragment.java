/*
 * Shows the lessons of one group in a ListView and opens a single lesson when a row is tapped. The
 * group is kept both in the fragment arguments, which survive recreation, and in the adapter.
 * setLessonGroup keeps these two in step when a host switches groups. When the opened lesson
 * screen returns RESULT_OK and the host is LessonGroupActivity, that activity is closed too.
 */
package com.raldara.ui.fragment.lesson.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.LessonGroup;
import com.raldara.tabs.R;
import com.raldara.ui.activity.lesson.SingleLessonActivity;

public final class LessonGroupFragment extends AbsFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = LessonGroupFragment.class.getSimpleName();

    private LessonGroup mLessonGroup;
    private LessonGroupAdapter mLessonGroupAdapter;

    /**
     * Use this factory instead of the constructor, because onCreate reads the group only from the
     * arguments set here.
     */
    public static LessonGroupFragment newInstance(LessonGroup lessonGroup) {
        LessonGroupFragment result = new LessonGroupFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("com.raldara.constants.EXTRA_KEY_LESSON_GROUP", lessonGroup);
        result.setArguments(arguments);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLessonGroup = getArguments().getParcelable("com.raldara.constants.EXTRA_KEY_LESSON_GROUP");
        mLessonGroupAdapter = new LessonGroupAdapter(mLessonGroup);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lesson_group_view, container, false);

        ListView listView = (ListView) view.findViewById(R.id.lesson_group_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mLessonGroupAdapter);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent singleLessonIntent = new Intent(getActivity(), SingleLessonActivity.class);
        // The lesson screen gets a locked flag, the inverse of the lessons unlock state, along
        // with the tapped Lesson and the analytics source.
        singleLessonIntent.putExtra("locked", !isCurrentLessonGroupUnlocked());
        singleLessonIntent.putExtra("com.raldara.ui.fragment.lesson.group._LESSON_ACTIVITY",
                mLessonGroupAdapter.getItem(position));
        singleLessonIntent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", AnalyticNames.LESSONS);
        // Request code 2 is the value onActivityResult checks for.
        startActivityForResult(singleLessonIntent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // When any other activity hosts this fragment, the cast throws and the exception
                // is ignored, so that host stays open.
                try {
                    LessonGroupActivity act = (LessonGroupActivity) getActivity();
                    act.finish();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    public void setLessonGroup(LessonGroup lessonGroup) {
        // The reference check skips repeated updates, and storing the group in the arguments makes
        // a recreated fragment show the latest group rather than the one it was created with.
        if (mLessonGroup != lessonGroup) {
            mLessonGroup = lessonGroup;
            getArguments().putParcelable("com.raldara.constants.EXTRA_KEY_LESSON_GROUP", mLessonGroup);
            mLessonGroupAdapter.setLessonGroup(mLessonGroup);
        }
    }

    public boolean isCurrentLessonGroupUnlocked() {
        boolean result = false;
        if (mLessonGroup != null) {
            result = productManager.isLessonsUnlocked();
        }
        return result;
    }
}
