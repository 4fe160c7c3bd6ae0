/*
 * A checkable list row with two text lines and a checkmark that is visible only when the row is
 * checked.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.tabs.R;

public class PlayerItemView extends FrameLayout implements Checkable {

    private final ImageView mCheckmarkView;
    private final TextView mTextView2;
    private final TextView mTextView1;
    private boolean mChecked = false;

    public PlayerItemView(Context context) {
        super(context);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.tab_text_player_item, this);

        mTextView1 = (TextView) findViewById(R.id.player_modern_text_1);
        mTextView2 = (TextView) findViewById(R.id.player_modern_text_2);
        // The checked state is not applied here, so the checkmark shows as the layout defines
        // until the first setChecked call.
        mCheckmarkView = (ImageView) findViewById(R.id.player_modern_check_pic);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Visibility is set on every call, even when the state is unchanged; INVISIBLE keeps the
        // row's layout fixed.
        mChecked = checked;
        mCheckmarkView.setVisibility(mChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setText1(CharSequence text) {
        mTextView1.setText(text);
    }

    public void setText2(CharSequence text) {
        mTextView2.setText(text);
    }

}
