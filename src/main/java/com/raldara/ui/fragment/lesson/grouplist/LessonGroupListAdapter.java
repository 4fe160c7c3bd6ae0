/*
 * Backs a RecyclerView of CheckableView rows, one per lesson group, and keeps a single checked
 * position. Clicks are reported to the host, which also decides for each group whether the lock
 * icon shows. The clicked or externally set position becomes the checked one, and the whole list
 * is rebound to move the highlight.
 */
package com.raldara.ui.fragment.lesson.grouplist;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raldara.entity.entities.LessonGroup;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public class LessonGroupListAdapter extends RecyclerView.Adapter<LessonGroupListAdapter.LessonGroupViewHolder> {

    private final List<LessonGroup> mItemsList;
    private final LessonGroupListHost mListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is checked until a click or
     * setItemChecked changes it.
     */
    private int mCheckedItem;

    public interface LessonGroupListHost {
        void onLessonGroupClick(LessonGroup lessonGroup);

        boolean isLessonUnlocked(LessonGroup lessonGroup);
    }

    public LessonGroupListAdapter(List<LessonGroup> groupList, LessonGroupListHost listener) {
        // Works on its own copy, so later changes to the caller's list are seen only through
        // reset.
        mItemsList = new ArrayList<>(groupList);
        mListener = listener;
    }

    public void reset(List<LessonGroup> newItems) {
        mItemsList.clear();
        // A null argument just empties the list.
        if (newItems != null) {
            mItemsList.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public LessonGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LessonGroupViewHolder holder = new LessonGroupViewHolder(parent);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Skips the click while the holder has no adapter position, such as during a removal
            // animation, or when that position lies past the list.
            if (mItemsList.size() > position && RecyclerView.NO_POSITION != position) {
                LessonGroup lessonGroup = mItemsList.get(position);
                mListener.onLessonGroupClick(lessonGroup);
                mCheckedItem = position;
                // A full rebind lets both the old and the new row update their checked background.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(LessonGroupViewHolder holder, int position) {
        LessonGroup lessonGroup = mItemsList.get(position);
        CheckableView checkableView = (CheckableView) holder.itemView;

        Resources res = checkableView.getResources();
        String title = res.getString(lessonGroup.nameId);
        // The position is shown one-based: row 0 is formatted with 1 and the group name.
        title = res.getString(R.string.lesson_format_name, position + 1, title);
        checkableView.setTitle(title);
        checkableView.setLevel(lessonGroup.levelId);
        boolean lessonUnlocked = mListener.isLessonUnlocked(lessonGroup);
        checkableView.setLockViewVisible(!lessonUnlocked);
        checkableView.setChecked(mCheckedItem == position);

        ViewGroup.LayoutParams params = checkableView.getLayoutParams();
        // Forces full width whatever width the inflated item got, and resets the layout params
        // only when they differ.
        if (ViewGroup.LayoutParams.MATCH_PARENT != params.width) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            checkableView.setLayoutParams(params);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public int getItemCount() {
        return mItemsList.size();
    }

    public void setItemChecked(int position) {
        mCheckedItem = position;
        notifyDataSetChanged();
    }

    public static class LessonGroupViewHolder extends RecyclerView.ViewHolder {
        LessonGroupViewHolder(ViewGroup parentView) {
            super(LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_lesson_group, parentView, false));
        }
    }
}
