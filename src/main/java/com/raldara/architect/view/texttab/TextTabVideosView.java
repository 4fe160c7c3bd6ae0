/*
 * Builds a tappable videos panel that opens the presenter's video list from the panel or its view
 * button, and shows a pluralized count of user videos.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabVideosPresenter;
import com.raldara.tabs.R;

public class TextTabVideosView extends FrameLayout implements BaseWidgetView<TextTabVideosPresenter> {

    private View rootView;
    private TextTabVideosPresenter presenter;

    public TextTabVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_videos_panel, this, false);

        addView(rootView);
    }

    @Override
    public void attachPresenter(TextTabVideosPresenter presenter) {
        this.presenter = presenter;
        // The panel root and the view button both open the same video list.
        rootView.setOnClickListener(v -> presenter.openVideosList());
        rootView.findViewById(R.id.view_btn).setOnClickListener(v -> presenter.openVideosList());
    }

    public void setVideosCount(int videosCount) {
        TextView userVideoCountTv = (TextView) rootView.findViewById(R.id.user_video_count);
        // A count of 0 hides the label and sets no text.
        if (videosCount == 0) {
            userVideoCountTv.setVisibility(GONE);
        } else {
            // The count both selects the plural form and fills the format argument, so 3 selects
            // the form for 3 and puts 3 into the text.
            userVideoCountTv.setText(getResources().getQuantityString(R.plurals.n_user_videos, videosCount, videosCount));
        }
    }
}
