/*
 * Contract for the user's videos and their uploads. It has two separate sets of listeners.
 * VideosChangeListener gets a bare signal through onVideosChanged whenever the video list changes.
 * UploadProgressListener follows each upload through prepare, start, progress, finish or
 * interrupt. The video methods cover fetching from the server, editing a video's description and
 * visibility, and deleting with a success or error callback. startUploadFlow has two overloads:
 * one builds an upload from a file path and tab details, the other resumes from an existing
 * VideoMyItem. getVimeoClient exposes the client the uploads use.
 */
package com.raldara.manager.guitaristprogress;

import android.content.Context;

import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.vimeo.networking.VimeoClient;

public interface IProgressVideoManager
{
    void addVideosChangeListener(VideosChangeListener listener);

    void removeVideosChangeListener(VideosChangeListener listener);

    void onVideosChanged();

    void addListener(UploadProgressListener listener);

    void removeListener(UploadProgressListener listener);

    void getServerVideos();

    void deleteVideo(VideoMyItem myVideo, VideoDeleteCallback callback);

    void editVideo(VideoMyItem videoMyItem, String description, boolean visible, boolean downloadable);

    void addUpload(VideoMyItem dbItem);

    void startUploadFlow(FavoriteTabNetworkClient tabNetworkClient, IProgressVideoManager videoManager, Context context, String filePath, TabDescriptor descriptor, String name, boolean visible, boolean downloadable);

    void startUploadFlow(Context context, VideoMyItem uploadItem);

    void onUploadFinish(VideoMyItem item);

    void onUploadInterrupt(VideoMyItem item);

    VimeoClient getVimeoClient();

    void onProgressChanged(VideoMyItem item, int progress);

    void onUploadStarted(VideoMyItem item);

    void onUploadPrepare();

    //region listeners interfaces

    interface UploadProgressListener
    {
        void onUploadFinish(Upload upload);

        void onProgressChanged(Upload upload);

        void onUploadInterrupt(Upload upload);

        void onUploadPrepare();

        void onUploadStarted(Upload upload);
    }

    /**
     * Pairs a VideoMyItem with a percents value that is handed to UploadProgressListener
     * callbacks. The constructor sets only dbItem, so percents starts at 0 until something updates
     * it.
     */
    class Upload
    {
        public Upload(VideoMyItem item)
        {
            dbItem = item;
        }

        public VideoMyItem dbItem;
        public int percents;
    }

    interface VideosChangeListener
    {
        void onVideosUpdate();
    }

    interface VideoDeleteCallback
    {
        void onSuccess();

        void onError();
    }

    //endregion
}
