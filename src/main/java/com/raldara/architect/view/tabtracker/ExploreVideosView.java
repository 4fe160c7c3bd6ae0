/*
 * Shows a vertical list of user videos that play themselves. When scrolling comes to rest, the
 * first row whose player is fully on screen starts, and any new scroll cancels a start that is
 * still pending. The view and its adapter share the same item and liked-id lists, so setData
 * appends to both and then refreshes the adapter. The adapter tracks a single playing row, pauses
 * it before switching to another, and keeps one mute setting for every row. Likes, views and
 * record taps go to the presenter, and avatar taps open the user's account screen.
 */
package com.raldara.architect.view.tabtracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.architect.BaseView;
import com.raldara.architect.presenter.tabtracker.ExploreVideosPresenter;
import com.raldara.entity.VideoItemBase;
import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.tabtracker.TrackerAccountActivity;
import com.raldara.ui.activity.video.DetailedVideoActivity;
import com.raldara.ui.view.guitaristprogress.MutableTextureVideoView;
import com.raldara.utils.DialogsHelper;
import com.raldara.utils.ImageLoaderUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ExploreVideosView implements BaseView {

    /**
     * The 16:9 ratio sets each row's player height from the list width.
     */
    private static final int VIDEO_ASPECT_WIDTH = 16;
    private static final int VIDEO_ASPECT_HEIGHT = 9;
    private RecyclerView recyclerView;
    /**
     * These list instances are handed to the adapter, which reads them directly, so appends made
     * here reach it. likes holds the plain ids of videos the current user has liked.
     */
    private ArrayList<VideoItemBase> items = new ArrayList<>();
    private ArrayList<Long> likes = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Created on the thread that builds this view. It carries the deferred autoplay task and is
     * cleared whenever scrolling resumes.
     */
    private Handler playVideoHandler = new Handler();
    private ProgressBar progressBar;
    private CustomAdapter adapter;

    public ExploreVideosView(ExploreVideosPresenter presenter, RecyclerView recyclerView, ProgressBar progressBar){
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        layoutManager = new LinearLayoutManager(this.recyclerView.getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        adapter = new CustomAdapter(items, likes, this.recyclerView.getContext(), presenter);
        this.recyclerView.setAdapter(adapter);
        addOnScrollListener();
    }

    public void showLoader(){
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoader(){
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Counts every item added over all setData calls, because setData appends rather than
     * replaces.
     */
    public int getCount(){
        return items.size();
    }

    private void addOnScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Start the first fully visible video once scrolling stops
                    playVideoHandler.postDelayed(()->{
                        // Runs as a posted task with zero delay, so it executes after the current
                        // scroll-state callback has returned.
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        // If the last position is lower than the first, the range collapses to the
                        // first position alone, so the loop checks at least one row.
                        lastPosition = lastPosition < firstPosition ? firstPosition : lastPosition;
                        for(int i = firstPosition; i <= lastPosition; i++){
                            View view = layoutManager.findViewByPosition(i);
                            if(view != null){
                                // The cast holds because the adapter only ever creates
                                // ExploreVideoHolder rows.
                                CustomAdapter.ExploreVideoHolder holder = (CustomAdapter.ExploreVideoHolder)recyclerView.getChildViewHolder(view);
                                // Only a fully visible player qualifies; a partly clipped one
                                // yields less than 100, and a hidden one yields -1. The return
                                // stops at the first match, so at most one video is started per
                                // idle state.
                                if(getVisiblePercent(holder.playerContainer) == 100){
                                    adapter.startVideo(holder, items.get(i));
                                    return;
                                }
                            }
                        }
                    },0);
                } else {
                    // Dragging or settling drops any pending start, so no video starts while the
                    // list is still moving.
                    playVideoHandler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            // Ratio of the on-screen area to the full area, truncated to an int. For example, a
            // 1080x603 player with a 1080x301 visible rectangle gives 100 * 325080 / 651240, which
            // is 49.
            public int getVisiblePercent(View v) {
                int percent = -1;
                if (v.isShown()) {
                    Rect r = new Rect();
                    boolean isVisible = v.getGlobalVisibleRect(r);
                    if (isVisible) {
                        double sVisible = r.width() * r.height();
                        double sTotal = v.getWidth() * v.getHeight();
                        percent = (int) (100 * sVisible / sTotal);
                    }
                }
                return percent;
            }
        });
    }

    public void stopPlayingVideo(){
        adapter.pausePlayingVideo();
    }

    public void continuePlayingCurrentVideo(){
        adapter.continuePlayingVideo();
    }

    /**
     * Appends to the existing lists instead of replacing them, then rebinds every row with
     * notifyDataSetChanged.
     */
    public void setData(List<VideoItemBase> items, List<Long> likes) {
        this.items.addAll(items);
        this.likes.addAll(likes);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Binds video rows and owns the playback state. At most one row is treated as playing, and a
     * single mute flag is shared by all rows.
     */
    static class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ExploreVideoHolder> {

        private List<VideoItemBase> items;
        private List<Long> likes;
        private LayoutInflater inflater;
        private ExploreVideosPresenter presenter;
        /**
         * The row last started by startVideo. It is null before the first start, and it is reset
         * to null when that row is rebound to another item.
         */
        private ExploreVideoHolder currentPlayingVideoHolder;
        /**
         * Recomputed from the parent's width each time a row is created, so both are 0 until the
         * first row exists. Halved, they serve as target sizes when picking preview images and
         * video files.
         */
        private int containerWidth, containerHeight;
        /**
         * The formatter and calendar are reused for every bind instead of being allocated per row.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, hh:mm", Locale.getDefault());
        private Calendar calendar = Calendar.getInstance();
        /**
         * The mute choice made on any row is applied to whichever row starts next.
         */
        private boolean videosAreMuted;

        CustomAdapter(List<VideoItemBase> items, List<Long> likes, Context context, ExploreVideosPresenter presenter) {
            this.items = items;
            this.likes = likes;
            this.inflater = LayoutInflater.from(context);
            this.presenter = presenter;
        }

        @Override
        public ExploreVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ExploreVideoHolder holder = new ExploreVideoHolder(inflater.inflate(R.layout.recycler_item_explore_videos, parent, false));
            this.containerWidth = parent.getWidth();
            // Dividing first truncates, so a 1080 px wide parent gives 1080 / 16 = 67, then 67 * 9
            // = 603 px.
            this.containerHeight = (parent.getWidth() / VIDEO_ASPECT_WIDTH) * VIDEO_ASPECT_HEIGHT;
            holder.playerContainer.getLayoutParams().height = this.containerHeight;
            return holder;
        }

        @Override
        public void onBindViewHolder(ExploreVideoHolder holder, int position) {
            VideoItemBase item = items.get(position);

            holder.videoView.setSongName(item.songName + " - " + item.artistName);
            holder.videoId = item.videoUrl;
            holder.duration = item.duration;
            holder.usernameTv.setText(item.userName);
            holder.likesTv.setText(String.valueOf(item.likes));
            holder.viewsTv.setText(String.valueOf(item.views));
            holder.songArtistTv.setText(item.artistName);
            holder.songNameTv.setText(item.songName);
            holder.likeBtn.setSelected(isVideoLiked(item));
            // item.date is in seconds and is scaled to milliseconds before formatting.
            calendar.setTimeInMillis(item.date * 1000L);
            holder.dateTv.setText(dateFormat.format(calendar.getTimeInMillis()));

            ImageLoaderUtils.loadImage(item.userAvatar, holder.avatarIv);
            setPreviewImage(holder, item);
            // Recycled rows may still show a previous video, so each bind returns the row to its
            // preview state and clears the player.
            holder.resetHolderVisibility();
            holder.videoView.clear();
            // If a row that was playing is rebound, it is no longer the current video, so later
            // pause or continue calls leave it alone.
            if(holder == currentPlayingVideoHolder){
                currentPlayingVideoHolder = null;
            }
            // Listeners are replaced on each bind so that a recycled row acts on its new item.
            holder.videoView.setOnViewedListener(()-> presenter.viewed(item));
            holder.muteBtn.setOnClickListener( view -> onMuteClick(holder, view));
            holder.likeBtn.setOnClickListener( view -> onLikeClick(item, holder.likesTv, view));
            holder.user_info_layout.setOnClickListener( view -> openUserInfo(item, holder));
            holder.recordVideoBtn.setOnClickListener( v -> presenter.recordClicked(item));
        }

        /**
         * Passes the user's id, avatar and name as extras. FLAG_ACTIVITY_CLEAR_TOP reuses an
         * account screen already in the back stack instead of stacking another.
         */
        void openUserInfo(VideoItemBase item, ExploreVideoHolder holder){
            Intent intent = new Intent(holder.itemView.getContext(), TrackerAccountActivity.class);
            intent.putExtra("TrackerAccountActivity.KEY_USER_ID", item.userId);
            intent.putExtra("TrackerAccountActivity.KEY_USER_AVATAR", item.userAvatar);
            intent.putExtra("TrackerAccountActivity.KEY_USER_NAME", item.userName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            holder.itemView.getContext().startActivity(intent);
        }

        void openDetailedVideo(VideoItemBase item, ExploreVideoHolder holder){
            // Hands the item and its like state to DetailedVideoActivity.init before launching.
            // The callback then mirrors any like change back into this row and into the shared
            // likes list.
            holder.videoView.shouldPauseAfterPrepared= true;
            DetailedVideoActivity.init(item, isVideoLiked(item), false, isLiked -> {
                if(isLiked){
                    holder.likeBtn.setSelected(true);
                    likes.add(item.getPlainId());
                }else{
                    holder.likeBtn.setSelected(false);
                    // The cast to Long selects remove(Object) rather than remove(int index).
                    likes.remove((Long)item.getPlainId());
                }
                // Shows item.likes as it stands when the callback runs.
                holder.likesTv.setText(String.valueOf(item.likes));
            });
            Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.OPEN_DETAILED_VIDEO_FROM_EXPLORE"));
            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), DetailedVideoActivity.class));
        }

        void setPreviewImage(ExploreVideoHolder holder, VideoItemBase item){
            // Clears the old bitmap from a recycled row before the async load. If no image is
            // picked, the preview stays empty.
            holder.videoPreviewIv.setImageResource(0);
            VideoItemBase.VideoImage videoImage = VideoItemBase.VideoImage.pickOptimalImageSizeForContainer(item,containerWidth / 2, containerHeight / 2);
            if(videoImage != null){
                ImageLoaderUtils.loadImage(videoImage.link, holder.videoPreviewIv);
            }
        }

        /**
         * Linear scan of the liked ids, compared against the item's plain id.
         */
        boolean isVideoLiked(VideoItemBase videoItem){
            for(Long likeVideoId: this.likes){
                if(likeVideoId == videoItem.getPlainId()){
                    return true;
                }
            }
            return false;
        }

        /**
         * The button's selected state means muted. A tap flips the video, the button and the
         * shared flag together.
         */
        void onMuteClick(ExploreVideoHolder holder, View view){
            if(view.isSelected()){
                videosAreMuted = false;
                holder.videoView.unmute();
                view.setSelected(false);
            }else{
                videosAreMuted = true;
                holder.videoView.mute();
                view.setSelected(true);
            }
        }

        void onLikeClick(VideoItemBase item, TextView counter, View view){
            if(!AccountUtils.isUserSigned()){
                // Unsigned users get a dialog whose action opens the sign-in screen, and nothing
                // else changes.
                DialogsHelper.showUnauthorizedProgressError(view.getContext(), (dialog, which) -> {
                    view.getContext().startActivity(new Intent(view.getContext(), SignInAccountActivity.class));
                });
            }else{
                if(view.isSelected()){
                    view.setSelected(false);
                    // Pre-decrement changes the count stored in the item and displays the new
                    // value, for example 10 becomes 9. The like branch below does the same with
                    // pre-increment.
                    counter.setText(String.valueOf(--item.likes));
                    presenter.unlike(item);
                    likes.remove((Long)item.getPlainId());
                    Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.UNLIKE_CLICK"));
                }else{
                    view.setSelected(true);
                    counter.setText(String.valueOf(++item.likes));
                    presenter.like(item);
                    likes.add(item.getPlainId());
                    Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.LIKE_CLICK"));
                }
            }
        }

        /**
         * Keeps the currentPlayingVideoHolder reference so that continuePlayingVideo can resume
         * the same row.
         */
        private void pausePlayingVideo(){
            if(currentPlayingVideoHolder != null){
                currentPlayingVideoHolder.videoView.pause();
                // A video that never played reverts to its preview. One that did play keeps its
                // last frame under the dark layer.
                if(!currentPlayingVideoHolder.videoView.hasVideoPlayed()){
                    currentPlayingVideoHolder.resetHolderVisibility();
                }else{
                    currentPlayingVideoHolder.darkLayer.setVisibility(View.VISIBLE);
                    currentPlayingVideoHolder.bufferingProgressBar.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Restores the overlays the same way startVideo does and reapplies the mute button state
         * before restarting playback.
         */
        private void continuePlayingVideo(){
            if(currentPlayingVideoHolder != null){
                currentPlayingVideoHolder.darkLayer.setVisibility(currentPlayingVideoHolder.videoView.hasVideoPlayed() ? View.GONE : View.VISIBLE);
                currentPlayingVideoHolder.bufferingProgressBar.setVisibility(currentPlayingVideoHolder.videoView.hasVideoPlayed() ? View.GONE : View.VISIBLE);
                currentPlayingVideoHolder.muteBtn.setVisibility(View.VISIBLE);
                currentPlayingVideoHolder.videoView.setVisibility(View.VISIBLE);
                currentPlayingVideoHolder.muteBtn.setSelected(videosAreMuted);
                currentPlayingVideoHolder.videoView.start();
            }
        }

        void startVideo(ExploreVideoHolder holder, VideoItemBase item){
            // A repeated call for the row already playing does nothing, so extra idle scroll
            // events do not restart it.
            if(holder != currentPlayingVideoHolder){
                holder.darkLayer.setVisibility(holder.videoView.hasVideoPlayed() ? View.GONE : View.VISIBLE);
                holder.bufferingProgressBar.setVisibility(holder.videoView.hasVideoPlayed() ? View.GONE : View.VISIBLE);
                holder.muteBtn.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.VISIBLE);
                holder.muteBtn.setSelected(videosAreMuted);
                if(videosAreMuted){
                    holder.videoView.mute();
                }else{
                    holder.videoView.unmute();
                }
                // The previous row must be paused before the reference is replaced, since
                // pausePlayingVideo acts on currentPlayingVideoHolder.
                pausePlayingVideo();
                currentPlayingVideoHolder = holder;
                // These callbacks read the field rather than the holder parameter, so they act on
                // whichever row is current when they fire.
                currentPlayingVideoHolder.videoView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        currentPlayingVideoHolder.bufferingProgressBar.setVisibility(View.VISIBLE);
                        currentPlayingVideoHolder.videoPreviewIv.setVisibility(View.VISIBLE);
                        currentPlayingVideoHolder.videoView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        currentPlayingVideoHolder.bufferingProgressBar.setVisibility(View.GONE);
                        currentPlayingVideoHolder.videoPreviewIv.setVisibility(View.GONE);
                        currentPlayingVideoHolder.videoView.setVisibility(View.VISIBLE);
                    }
                });
                // The picked file is only checked for null; a null result resets the row to its
                // preview, and otherwise item.videoUrl is loaded.
                VideoItemBase.VideoFile videoFile = VideoItemBase.VideoFile.pickOptimalVideoSizeForContainer(
                                                                                item,containerWidth / 2,
                                                                                containerHeight / 2,false);
                if(videoFile != null){
                    holder.videoView.setVideoURL(item.videoUrl);
                    holder.videoView.start();
                    // MEDIA_INFO_VIDEO_RENDERING_START exists from API 17, so only those devices
                    // hide the overlays on the first rendered frame.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        holder.videoView.setOnInfoListener((mp, what, extra) -> {
                            boolean handled = false;
                            // Events from a row that is no longer current are ignored and reported
                            // as unhandled.
                            if(holder == currentPlayingVideoHolder){
                                switch (what) {
                                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                        holder.videoPreviewIv.setVisibility(View.GONE);
                                        holder.darkLayer.setVisibility(View.GONE);
                                        holder.bufferingProgressBar.setVisibility(View.GONE);
                                        handled = true;
                                        break;
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                        holder.bufferingProgressBar.setVisibility(View.VISIBLE);
                                        handled = true;
                                        break;
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                        holder.bufferingProgressBar.setVisibility(View.GONE);
                                        handled = true;
                                        break;
                                }
                            }
                            return handled;
                        });
                    }else{
                        // On older devices the overlays are hidden at once, without waiting for a
                        // rendering event.
                        holder.bufferingProgressBar.setVisibility(View.GONE);
                        holder.darkLayer.setVisibility(View.GONE);
                        holder.videoPreviewIv.setVisibility(View.GONE);
                    }
                }else{
                    holder.resetHolderVisibility();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ExploreVideoHolder extends RecyclerView.ViewHolder {

            TextView likesTv;
            TextView viewsTv;
            TextView songNameTv;
            TextView usernameTv;
            TextView songArtistTv;
            TextView dateTv;
            ImageView avatarIv;
            ImageView videoPreviewIv;
            ImageView likeBtn;
            View recordVideoBtn;
            String videoId;
            public long duration;
            View user_info_layout;

            /**
             * Its height is set in onCreateViewHolder, and the scroll listener measures this view
             * to decide whether a row is fully visible.
             */
            View playerContainer;
            MutableTextureVideoView videoView;
            ProgressBar bufferingProgressBar;
            ImageView muteBtn;
            View darkLayer;
            View bottomLayer;

            ExploreVideoHolder(View itemView) {
                super(itemView);
                likesTv = (TextView) itemView.findViewById(R.id.likes_tv);
                viewsTv = (TextView) itemView.findViewById(R.id.views_tv);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name);
                songArtistTv = (TextView) itemView.findViewById(R.id.song_artist);
                usernameTv = (TextView) itemView.findViewById(R.id.username_tv);
                dateTv = (TextView) itemView.findViewById(R.id.date_tv);
                likeBtn = (ImageView) itemView.findViewById(R.id.like_button);
                recordVideoBtn = itemView.findViewById(R.id.record_video_btn);
                avatarIv = (ImageView) itemView.findViewById(R.id.avatar_iv);
                videoPreviewIv = (ImageView) itemView.findViewById(R.id.video_preview_iv);
                bottomLayer = itemView.findViewById(R.id.bottomLayer);
                darkLayer = itemView.findViewById(R.id.dark_layer);
                playerContainer = itemView.findViewById(R.id.video_player_container);
                user_info_layout = itemView.findViewById(R.id.user_info_layout);
                bufferingProgressBar = (ProgressBar) itemView.findViewById(R.id.buffer_progress_bar);
                muteBtn = (ImageView) itemView.findViewById(R.id.mute_btn);
                videoView = (MutableTextureVideoView)itemView.findViewById(R.id.video_view);
            }

            /**
             * Puts the row in its idle state, with the preview and dark layer shown and the
             * player, mute button and spinner hidden.
             */
            void resetHolderVisibility(){
                videoPreviewIv.setVisibility(View.VISIBLE);
                darkLayer.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                muteBtn.setVisibility(View.GONE);
                bufferingProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
