/*
 * A font menu row that shows a font name in its own typeface and a tick when checked. The tick
 * follows the checked state only while the hosting activity's product manager reports the tab
 * tools as unlocked; otherwise the tick stays as the layout leaves it.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.core.controller.AbsActivity;
import com.raldara.tabs.R;

public class FontMenuItem extends FrameLayout implements Checkable {

    private final TextView mText;
    private final ImageView mTick;
    private           boolean mChecked;

    public FontMenuItem(final Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_text_fonts_menu_item, this);
        mText = (TextView) findViewById(R.id.tabs_text_fonts_menu_item_text);
        mTick = (ImageView) findViewById(R.id.tabs_text_fonts_menu_item_check);
        mChecked = false;
        // Applies the unchecked state at once, so the tick starts hidden when the tools are
        // unlocked.
        setChecked(mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
        }

        int tickVisibility = mChecked ? View.VISIBLE : View.INVISIBLE;
        // The context must be an AbsActivity, or this cast throws. The checked flag is stored even
        // when the tick is not updated.
        if(((AbsActivity)getContext()).productManager.isTabToolsUnlocked()){
            mTick.setVisibility(tickVisibility);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setText(final CharSequence text) {
        mText.setText(text);
    }

    public void setTextFont(final Typeface typeface) {
        mText.setTypeface(typeface);
    }
}
