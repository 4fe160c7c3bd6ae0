/*
 * Loads pages of explore videos together with the current user's likes, and sends like, unlike and
 * view events through GuitarProgressNetworkClient. A page load chains two requests, first the
 * video list and then the likes for those video ids, and reports both through one callback.
 * Results are delivered through BaseModel.postResult, so the UI flag decides whether callbacks run
 * on the main looper.
 */
package com.raldara.architect.model.tabtracker;

import com.raldara.architect.BaseModel;
import com.raldara.entity.VideoItemBase;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient.ExploreVideosOrder;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient.LikesCallback;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient.ProgressNetworkCallback;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient.VideosExploreCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ExploreVideosModel extends BaseModel {

    private GuitarProgressNetworkClient guitarProgressNetworkClient;

    @Inject
    public ExploreVideosModel(GuitarProgressNetworkClient guitarProgressNetworkClient) {
        this.guitarProgressNetworkClient = guitarProgressNetworkClient;
    }

    /**
     * singleThread is the async flag passed to execute, so true starts the request on a new thread
     * and false runs it on the caller's thread. isTop chooses ordering by likes instead of by
     * date.
     */
    public void getNewVideos(int page, GetVideosCallback callback, boolean UI, boolean singleThread,
                             boolean isTop) {
        execute(() -> guitarProgressNetworkClient.getExploreVideos(page,
                isTop ? ExploreVideosOrder.Likes : ExploreVideosOrder.Date,
                new VideosExploreCallback() {
                    @Override
                    public void onReady(final List<VideoItemBase> items) {
                        // Each item's plain id is converted with Long.valueOf to build the id list
                        // for the likes request.
                        ArrayList<Long> itemsIds = new ArrayList<>();
                        for (VideoItemBase item : items) {
                            itemsIds.add(Long.valueOf(item.getPlainId()));
                        }
                        guitarProgressNetworkClient.getUserLikes(itemsIds, new LikesCallback() {
                            @Override
                            public void onReady(List<Long> likesList) {
                                postResult(() -> callback.onReady(items, likesList), UI);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                // A failed likes request still reports the videos, paired with an
                                // empty likes list, so only a failed video request reaches
                                // callback.onError.
                                postResult(() -> callback.onReady(items, new ArrayList<>()), UI);
                            }
                        }, singleThread, UI);


                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        postResult(() -> callback.onError(errorCode, message), UI);
                    }
                }, UI, singleThread), singleThread);
    }

    public interface GetVideosCallback {
        void onReady(List<VideoItemBase> videoItems, List<Long> likes);
        void onError(int errorCode, String message);
    }

    public void sendLike(long id) {
        // Fire-and-forget: the request always runs on a new thread, and both success and error are
        // ignored.
        execute(() -> guitarProgressNetworkClient.sendLike(id, new ProgressNetworkCallback() {
            @Override
            public void onReady() {}

            @Override
            public void onError(int errorCode, String message) {}
        }, false, true), true);
    }

    public void sendVideoView(long id) {
        // Same fire-and-forget pattern as sendLike, used here for a view event.
        execute(() -> guitarProgressNetworkClient.sendVideoView(id, new ProgressNetworkCallback() {
            @Override
            public void onReady() {}

            @Override
            public void onError(int errorCode, String message) {}
        }, false, true), true);
    }

    public void sendUnlike(long id) {
        // Same fire-and-forget pattern as sendLike, used here to remove a like.
        execute(() -> guitarProgressNetworkClient.sendUnlike(id, new ProgressNetworkCallback() {
            @Override
            public void onReady() {}

            @Override
            public void onError(int errorCode, String message) {}
        }, false, true), true);
    }
}
