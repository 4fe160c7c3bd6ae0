/*
 * Builds a tappable tone-preset panel whose root view and play button both call the presenter's
 * openPreset.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabTonebridgePresenter;
import com.raldara.tabs.R;

public class TextTabTonebridgeView extends FrameLayout implements BaseWidgetView<TextTabTonebridgePresenter> {

    private View rootView;
    private TextTabTonebridgePresenter presenter;

    public TextTabTonebridgeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_tonebridge, this, false);

        addView(rootView);
    }

    @Override
    public void attachPresenter(TextTabTonebridgePresenter presenter) {
        this.presenter = presenter;
        // The whole panel and the play button inside it lead to the same action, so a tap anywhere
        // on the panel opens the preset.
        rootView.setOnClickListener(v -> presenter.openPreset());
        rootView.findViewById(R.id.play_btn).setOnClickListener(v -> presenter.openPreset());
    }
}
