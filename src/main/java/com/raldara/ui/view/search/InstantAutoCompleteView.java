/*
 * Search field whose suggestion list opens for any text, and which hides and shows an optional
 * view in step with that list.
 */
package com.raldara.ui.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * Search box that shows its suggestions from the first character on and hides a given view (the
 * divider under the box) while the suggestion list is open.
 */
public class InstantAutoCompleteView extends AutoCompleteTextView {

    private View viewToDisappear;

    public InstantAutoCompleteView(Context context) {
        super(context);
    }

    public InstantAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewToDisappear(View view) {
        viewToDisappear = view;
    }

    @Override
    public boolean enoughToFilter() {
        // True for any text length, empty text included, so the threshold set on the view has no
        // effect.
        return true;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
        // Null until setViewToDisappear is called; until then only the list itself changes.
        if (viewToDisappear != null) viewToDisappear.setVisibility(View.GONE);
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        if (viewToDisappear != null) viewToDisappear.setVisibility(View.VISIBLE);
    }
}
