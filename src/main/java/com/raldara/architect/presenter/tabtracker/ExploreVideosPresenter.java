/*
 * Drives a feed of videos: it loads the first page when the view is empty, keeps only items that
 * are ready to use, and forwards likes, unlikes and views to the model. Recording a video for a
 * feed item goes through recordClicked. If the tracker product is missing, that shows a marketing
 * splash; otherwise it opens a camera-or-pick dialog. Permission results then launch the camera or
 * the media picker. The chosen video comes back through onActivityResult, which needs the item
 * remembered in itemForRecord to build the tab it belongs to.
 */
package com.raldara.architect.presenter.tabtracker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.tabtracker.ExploreVideosModel;
import com.raldara.architect.view.tabtracker.ExploreVideosView;
import com.raldara.entity.VideoItemBase;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.product.IProductManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.utils.VideoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for {@link ExploreVideosView}
 */
public class ExploreVideosPresenter extends BasePresenter<ExploreVideosView> {
    private ExploreVideosModel exploreVideosModel;
    private Activity activity;
    /**
     * Set by recordClicked and read by onActivityResult; it is never cleared, so later results
     * reuse the last item chosen.
     */
    private VideoItemBase itemForRecord;
    private MarketingManager marketingManager;
    private IProductManager productManager;
    private boolean isTop;

    public ExploreVideosPresenter(ExploreVideosModel exploreVideosModel, boolean isTop, Activity activity, IProductManager productManager, MarketingManager marketingManager) {
        this.exploreVideosModel = exploreVideosModel;
        this.activity = activity;
        this.productManager = productManager;
        this.marketingManager = marketingManager;
        this.marketingManager = marketingManager;
        this.isTop = isTop;
    }

    /**
     * Does nothing without an attached view, because both the loader and the result need one.
     */
    private void load() {
        if (getView() != null) {
            getView().showLoader();
            exploreVideosModel.getNewVideos(0, new ExploreVideosModel.GetVideosCallback() {
                @Override
                public void onReady(List<VideoItemBase> items, List<Long> likes) {
                    // The callback can arrive after the view is detached, so the view is checked
                    // again before use.
                    if (getView() != null) {
                        ArrayList<VideoItemBase> onlyReadyVideos = new ArrayList<>();
                        for (VideoItemBase item : items) {
                            if (item.isReadyToUse()) {
                                onlyReadyVideos.add(item);
                            }
                        }
                        // The items are filtered but the likes list is passed through unchanged.
                        getView().setData(onlyReadyVideos, likes);
                        getView().hideLoader();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // On error the loader is hidden and no data or message is shown to the user.
                    if (getView() != null) {
                        getView().hideLoader();
                    }
                }
            }, true, true, isTop);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the view holds no items, so resuming a screen that already has content
        // does not refetch or reset it.
        if (getView() != null && getView().getCount() == 0) {
            load();
        }
    }

    public void stopPlayingVideo() {
        if (getView() != null) {
            getView().stopPlayingVideo();
        }
    }

    public void continuePlayingVideo() {
        if (getView() != null) {
            getView().continuePlayingCurrentVideo();
        }
    }

    public void like(VideoItemBase item) {
        exploreVideosModel.sendLike(item.getPlainId());
    }

    public void unlike(VideoItemBase item) {
        exploreVideosModel.sendUnlike(item.getPlainId());
    }

    public void viewed(VideoItemBase item) {
        // Logs an analytics event before reporting the view to the model.
        Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.VIDEO_VIEWED"));
        exploreVideosModel.sendVideoView(item.getPlainId());
    }

    public void recordClicked(VideoItemBase itemBase) {
        // Remembered even when the splash is shown, so a later activity result still has an item
        // to build a tab from.
        itemForRecord = itemBase;
        if (!productManager.hasTracker()) {
            marketingManager.showMarketingSplash(activity, AnalyticNames.TRACKER_FEED, AnalyticNames.FEATURE_TRACKER, "guitar_progress.html");
        } else {
            // The dialog receives a title built as "artist - song" from the item's fields.
            VideoHelper.showCameraOrPickDialog(activity, itemBase.artistName + " - " + itemBase.songName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 537) {
            // This request code needs exactly two results, both granted, before the camera is
            // launched; a partial grant does nothing.
            if (grantResults.length == 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchCameraIntent(activity);
            }
        } else if (requestCode == 538) {
            // This request code needs only the first result granted before the media picker is
            // launched.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchMediaPickIntent(activity);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only after recordClicked has picked an item; otherwise there is no
        // artist, song or tab id to attach the video to.
        if (itemForRecord != null) {
            TabDescriptor tab = new TabDescriptor(itemForRecord.artistName, itemForRecord.songName, itemForRecord.tabId, TabDescriptor.TabType.ALL);
            VideoHelper.processVideoChooseResult(activity, tab, requestCode, resultCode, data);
        }
    }
}
