/*
 * List adapter that shows the lessons of one LessonGroup as rows of names. Each row keeps a view
 * holder in its tag, so recycled rows skip the findViewById lookup. The group can be swapped at
 * runtime, which refreshes the list.
 */
package com.raldara.ui.fragment.lesson.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldara.entity.entities.Lesson;
import com.raldara.entity.entities.LessonGroup;
import com.raldara.tabs.R;

public class LessonGroupAdapter extends BaseAdapter {

    private LessonGroup mLessonGroup;

    public LessonGroupAdapter(LessonGroup group) {
        mLessonGroup = group;
    }

    /**
     * Replacing the group and notifying makes the ListView query getCount again and rebind its
     * visible rows.
     */
    public void setLessonGroup(LessonGroup lessonGroup) {
        mLessonGroup = lessonGroup;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLessonGroup.getLessonCount();
    }

    @Override
    public Lesson getItem(int position) {
        return mLessonGroup.getLesson(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different lesson after the group is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        // Only new rows are inflated; a recycled convertView already carries the holder that
        // newView stored and that bindView reads back from the tag.
        if (item == null) {
            item = newView(position, parent);
        }

        bindView(position, item);

        return item;
    }

    private View newView(int position, ViewGroup parent) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_list_item, parent, false);
        LessonViewHolder holder = new LessonViewHolder();
        holder.lessonNameView = (TextView) item.findViewById(R.id.lesson_list_item_text);

        item.setTag(holder);

        return item;
    }

    private void bindView(int position, View item) {
        LessonViewHolder holder = (LessonViewHolder) item.getTag();

        Lesson lesson = mLessonGroup.getLesson(position);
        holder.lessonNameView.setText(lesson.nameId);
    }

    private class LessonViewHolder {
        TextView lessonNameView;
    }

}
