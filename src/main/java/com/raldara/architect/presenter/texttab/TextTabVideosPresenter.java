/*
 * Backs the videos entry on a text tab. On attach it shows the tab's video count, and
 * openVideosList starts TabYoutubeVideoActivity with the tab's name and artist as extras and
 * TEXT_TAB as the creation source.
 */
package com.raldara.architect.presenter.texttab;

import android.app.Activity;
import android.content.Intent;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.texttab.TextTabVideosView;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.ui.activity.texttab.TabYoutubeVideoActivity;

public class TextTabVideosPresenter extends BasePresenter<TextTabVideosView> {

    private TabDescriptor tabDescriptor;
    private Activity context;

    public TextTabVideosPresenter(Activity context, TabDescriptor tabDescriptor) {
        this.tabDescriptor = tabDescriptor;
        this.context = context;
    }

    @Override
    public void attachView(TextTabVideosView view) {
        super.attachView(view);

        // The count comes straight from the descriptor held since construction.
        view.setVideosCount(tabDescriptor.videosCount);
    }


    public void openVideosList() {
        Intent youtubeIntent = new Intent(context, TabYoutubeVideoActivity.class);
        // With CLEAR_TOP, if the video activity is already in the task, the activities above it
        // are cleared and that instance is reused instead of a new one being stacked.
        youtubeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        youtubeIntent.putExtra("com.raldara.constants.CREATION_SOURCE_KEY", AnalyticNames.TEXT_TAB);
        youtubeIntent.putExtra("VIDEO_YOUTUBE", tabDescriptor.name);
        youtubeIntent.putExtra("YOUTUBE_BAND", tabDescriptor.artist);
        context.startActivity(youtubeIntent);
    }
}
