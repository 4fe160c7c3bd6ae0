/*
 * Row view for a lesson group list that shows a title, a level label and a lock icon. It
 * implements Checkable by swapping its background colour and mirroring the state into setSelected,
 * and the adapter sets text, lock visibility and checked state on each bind.
 */
package com.raldara.ui.fragment.lesson.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tabs.R;

public class CheckableView extends FrameLayout implements Checkable {

    private final TextView mTitleView;
    private final TextView mLevelView;
    private final ImageView mLockView;

    private boolean mChecked;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout's views directly to this FrameLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.lesson_group_list_item, this);

        mTitleView = (TextView) findViewById(R.id.lesson_group_title_text);
        mLevelView = (TextView) findViewById(R.id.lesson_group_level_text);
        mLockView = (ImageView) findViewById(R.id.lesson_group_lock_view);
        mLockView.setColorFilter(getContext().getResources().getColor(R.color.tpu_divider_dark_color));

        // Runs the unchecked branch once, so a new row already has its background colour before
        // any bind.
        this.setChecked(false);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if (mChecked) {
            this.setBackgroundColor(getContext().getResources().getColor(R.color.main_gray_light_color));
        } else if (getResources().getBoolean(R.bool.isTablet)) {
            this.setBackgroundColor(getContext().getResources().getColor(R.color.tpu_home_btn_pressed_color));
        } else {
            this.setBackgroundColor(getContext().getResources().getColor(R.color.main_white_background_color));
        }

        // Mirrors the checked flag into the selected state, so child views with state-based
        // drawables can follow it.
        this.setSelected(mChecked);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setLevel(int levelNameId) {
        mLevelView.setText(levelNameId);
    }

    public void setLockViewVisible(boolean lockViewVisible) {
        mLockView.setVisibility(lockViewVisible ? View.VISIBLE : View.GONE);
    }
}
