/*
 * Depth-first search of a view tree. ofType collects every view of a type in pre-order, the root
 * included, and showsText looks for a shown TextView whose text contains a string.
 */
package com.raldara.ui.activity.tabtracker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** For the tracker tests: views of a type, or showing a text, under a root. */
public final class ProgressViews {

    private ProgressViews() {
    }

    public static <T extends View> List<T> ofType(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    public static boolean showsText(View root, String text) {
        for (TextView tv : ofType(root, TextView.class)) {
            // isShown needs the view and all its ancestors visible, so text on hidden pages does
            // not count. contains matches substrings, so "Am" also matches "Amazing".
            if (tv.isShown() && tv.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // isInstance matches subclasses too, so a TextView search also finds buttons and edit
        // fields.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }
}
