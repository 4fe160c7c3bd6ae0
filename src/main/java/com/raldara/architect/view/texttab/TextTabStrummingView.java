/*
 * Shows one row per strumming pattern in a text tab. setStrumming inflates a part layout for each
 * StrummingPattern, fills in its pattern drawing, part name and tempo, and appends the row to the
 * strumming container. This view keeps no presenter.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabStrummingPresenter;
import com.raldara.entity.StrummingPattern;
import com.raldara.tabs.R;
import com.raldara.ui.view.texttab.StrummingPatternView;

import java.util.List;

public class TextTabStrummingView extends FrameLayout implements BaseWidgetView<TextTabStrummingPresenter> {

    private View rootView;

    public TextTabStrummingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_strumming, this, false);

        addView(rootView);
    }

    @Override
    public void attachPresenter(TextTabStrummingPresenter presenter) {

    }

    public void setStrumming(List<StrummingPattern> strummings) {
        LinearLayout container = (LinearLayout) findViewById(R.id.strumming_container);

        // Rows are appended to whatever the container already holds, in list order; an empty list
        // adds nothing.
        for (StrummingPattern strumming : strummings) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_texttab_strumming_part, container, false);
            ((StrummingPatternView) v.findViewById(R.id.strumming_pattern_view)).setStrummingPattern(strumming);
            ((TextView) v.findViewById(R.id.part)).setText(strumming.part);
            ((TextView) v.findViewById(R.id.bpm)).setText(strumming.bpm + " bpm");
            // Each row is inflated against the container for its layout params, but not attached
            // until this explicit add.
            container.addView(v);
        }
    }
}
