/*
 * ListView adapter over one VideoLesson. The row count is the size of lesson.names, each row shows
 * getName(position), and getItem returns getVideoId(position) rather than a row object. getView
 * inflates a row only when no recycled view is offered and stores a holder in the view's tag.
 * bindView reads that holder back, so recycled rows skip findViewById.
 */
package com.raldara.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldara.entity.entities.VideoLesson;
import com.raldara.tabs.R;

public class LessonsVideoAdapter extends BaseAdapter {

    private VideoLesson lesson;

    public LessonsVideoAdapter(VideoLesson lesson) {
        this.lesson = lesson;
    }

    @Override
    public int getCount() {
        return lesson.names.size();
    }

    @Override
    public String getItem(int position) {
        return lesson.getVideoId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View reuseView, ViewGroup parent) {
        View view = reuseView;

        // A null reuseView means the list has no recycled row to offer, so a new one is inflated.
        if (view == null) {
            view = newView(position, parent);
        }

        bindView(position, view);

        return view;
    }

    private View newView(int position, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false applies its layout params while leaving the
        // ListView to attach the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lesson_list_item, viewGroup, false);

        LessonViewHolder holder = new LessonViewHolder();
        holder.lessonNameView = (TextView) view.findViewById(R.id.lesson_list_item_text);

        view.setTag(holder);

        return view;
    }

    private void bindView(int position, View view) {
        // This relies on the holder tag set in newView; a view not inflated there would fail this
        // cast.
        LessonViewHolder holder = (LessonViewHolder) view.getTag();
        holder.lessonNameView.setText(lesson.getName(position));
    }

    private class LessonViewHolder {
        TextView lessonNameView;
    }
}
