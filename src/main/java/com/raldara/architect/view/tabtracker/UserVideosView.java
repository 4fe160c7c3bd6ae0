/*
 * Shows a user's videos in a vertical RecyclerView and toggles a progress bar and an empty view
 * around it. The view owns the item list and the liked-id list and hands the same list objects to
 * its adapter, so setData only appends to them and then asks for a full rebind. Each bound row
 * fills in its texts and preview image. Tapping a row passes the item and its liked state to
 * DetailedVideoActivity, whose callback then edits the shared liked-id list.
 */
package com.raldara.architect.view.tabtracker;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldara.architect.BaseView;
import com.raldara.entity.VideoItemBase;
import com.raldara.tabs.R;
import com.raldara.ui.activity.video.DetailedVideoActivity;
import com.raldara.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserVideosView implements BaseView {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private UserVideosAdapter adapter;
    /**
     * Backing lists shared by reference with the adapter; they are created once here and never
     * replaced, so the adapter always sees their current contents.
     */
    private ArrayList<VideoItemBase> items;
    private ArrayList<Long> likes;

    public UserVideosView(RecyclerView recyclerView, ProgressBar progressBar, View emptyView) {
        this.items = new ArrayList<>();
        this.likes = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.emptyView = emptyView;

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.recyclerView.getContext()));
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // updates can skip relaying out the list itself.
        this.recyclerView.setHasFixedSize(true);
        adapter = new UserVideosView.UserVideosAdapter(items, likes, recyclerView.getContext());
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * The three state methods only switch the progress bar and the empty view; the list keeps its
     * visibility in every state.
     */
    public void setLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void setReady() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void setEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Appends rather than replaces, so calling it twice with the same page shows those videos
     * twice. The two lists are filled independently, so likes may hold any number of ids, not one
     * per item.
     */
    public void setData(List<VideoItemBase> items, List<Long> likes) {
        this.items.addAll(items);
        this.likes.addAll(likes);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    static class UserVideosAdapter extends RecyclerView.Adapter<UserVideosView.UserVideosAdapter.VideoHolder> {

        private List<VideoItemBase> items;
        private List<Long> likes;
        private LayoutInflater inflater;

        class VideoHolder extends RecyclerView.ViewHolder {

            TextView likesTv;
            TextView viewsTv;
            TextView songNameTv;
            TextView songArtistTv;
            TextView usernameTv;
            TextView durationTv;
            ImageView videoPreviewIv;

            VideoHolder(View itemView) {
                super(itemView);

                likesTv = itemView.findViewById(R.id.likes_tv);
                viewsTv = itemView.findViewById(R.id.views_tv);
                songNameTv = itemView.findViewById(R.id.song_name);
                songArtistTv = itemView.findViewById(R.id.song_artist);
                usernameTv = itemView.findViewById(R.id.username_tv);
                durationTv = itemView.findViewById(R.id.duration_tv);
                videoPreviewIv = itemView.findViewById(R.id.video_preview_iv);
            }
        }

        UserVideosAdapter(List<VideoItemBase> items, List<Long> likes, Context context) {
            this.items = items;
            this.likes = likes;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(inflater.inflate(R.layout.recycler_item_top_videos, parent,
                    false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            final VideoItemBase item = items.get(position);
            holder.usernameTv.setText(item.userName);
            holder.likesTv.setText(String.valueOf(item.likes));
            holder.viewsTv.setText(String.valueOf(item.views));
            holder.songArtistTv.setText(item.artistName);
            holder.songNameTv.setText(item.songName);
            holder.durationTv.setText(getDurationString(item.duration));
            // The lambda captures this item and holder, so the click opens the video bound at this
            // moment.
            holder.itemView.setOnClickListener((v) -> {
                openDetailedVideo(item, holder);
            });
            // Clearing the image keeps a recycled holder from showing the previous row's preview
            // while the new one loads.
            holder.videoPreviewIv.setImageResource(0);
            setPreviewImage(holder, item);
        }

        /**
         * Linear scan over the liked ids that returns true at the first id equal to the item's
         * plain id; an empty list gives false.
         */
        boolean isVideoLiked(VideoItemBase videoItem) {
            boolean result = false;

            for (Long likeVideoId : likes) {
                if (likeVideoId == videoItem.getPlainId()) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        void openDetailedVideo(VideoItemBase item, VideoHolder holder) {
            // init receives the item, its liked state, false and a result callback before the
            // activity starts; the intent itself carries no extras.
            DetailedVideoActivity.init(item, isVideoLiked(item), false, liked -> {
                if (liked) {
                    likes.add(item.getPlainId());
                } else {
                    // Boxing to Long selects List.remove(Object), so the matching id is removed
                    // instead of the element at that index, and only its first occurrence goes.
                    likes.remove(Long.valueOf(item.getPlainId()));
                }
                // The count text is re-read from item.likes, not computed from the liked-id list.
                holder.likesTv.setText(String.valueOf(item.likes));
            });
            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), DetailedVideoActivity.class));
        }

        /**
         * Splits whole seconds into minutes and a zero-padded remainder: 125 gives 2 minutes and
         * 125 - 120 = 5, shown as 2:05. Minutes are not capped, so 3700 shows as 61:40.
         */
        private String getDurationString(long secs) {
            long minutes = TimeUnit.SECONDS.toMinutes(secs);
            long seconds = secs - (60 * minutes);
            return minutes + ":" + String.format("%02d", seconds);
        }

        void setPreviewImage(VideoHolder holder, VideoItemBase item) {
            holder.videoPreviewIv.setImageResource(0);
            // A 320 by 180 container size is requested; when no image comes back, the preview
            // stays cleared.
            VideoItemBase.VideoImage videoImage = VideoItemBase.VideoImage.pickOptimalImageSizeForContainer(item, 320, 180);
            if (videoImage != null) ImageLoaderUtils.loadImage(videoImage.link, holder.videoPreviewIv);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
