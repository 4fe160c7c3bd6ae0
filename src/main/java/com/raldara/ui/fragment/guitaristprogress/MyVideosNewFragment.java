/*
 * Shows the user's uploaded videos for the current tab in a list, newest first, with a header that
 * reports how many videos are still waiting to upload. loadMyVideos reads both lists from the
 * local video DAO, refills the shared videoItems list, toggles the empty state and then calls
 * changeFilterSort, which sorts the list and either builds the adapter or tells it the data
 * changed. The fragment registers itself with the injected video manager while its view exists, so
 * every onVideosUpdate triggers the same reload. Tapping a row opens the detail activity directly
 * when the video is ready; otherwise the adapter asks the server for the video first and opens it
 * only if the server copy is ready.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.VideoItemBase;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.video.DetailedVideoActivity;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.RecyclerHeaderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MyVideosNewFragment extends AbsFragment implements IProgressVideoManager.VideosChangeListener {
    private static enum SortType {DATE}

    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private UsersVideoAdapter adapter;

    private SortType currentSort = SortType.DATE;
    /**
     * The adapter is given this same list object, so it is cleared and refilled in place rather
     * than replaced; a new list would leave the adapter showing the old one.
     */
    private List<VideoMyItem> videoItems = new ArrayList<>();
    private TabDescriptor tab;
    private View uploadHeader;
    private TextView uploadHeaderTv;
    /**
     * Read by both the header label and the header click listener, so it must be updated before
     * changeFilterSort runs.
     */
    int notUploadedVideosCount;
    @Inject
    IProgressVideoManager videoManager;

    @Inject
    GuitarProgressNetworkClient guitarProgressNetworkClient;

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so inflation, adapter setup and the first load
        // happen only on the first call; later calls reuse the same view tree.
        if (rootView == null) {
            // Inflated without a parent, so the view is not attached to container here.
            rootView = inflater.inflate(R.layout.fragment_my_videos_new, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setNestedScrollingEnabled(false);

            ((TextView) rootView.findViewById(R.id.empty_desc_tv)).setText(Html.fromHtml(getResources().getString(R.string.to_record_open_a_tab)));
            initRecyclerView();
            loadMyVideos();
        }
        // Registered on every onCreateView and removed in onDestroyView, so reloads only arrive
        // while a view exists and rootView is set.
        videoManager.addVideosChangeListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoManager.removeVideosChangeListener(this);
    }

    @Override
    public void onVideosUpdate() {
        loadMyVideos();
    }

    private void loadMyVideos() {
        videoItems.clear();
        // A null tab is queried as tab id 0; the same fallback is used for the not-uploaded count
        // below.
        videoItems.addAll(HelperFactory.getHelper().getVideoDAO().getUploadedVideos(tab == null ? 0 : tab.id));
        // Only the number of pending videos is kept; the items themselves are not shown in this
        // list.
        notUploadedVideosCount = HelperFactory.getHelper().getVideoDAO().getNotUploadedVideos(tab != null ? tab.id : 0).size();
        setEmptyViewState();
        changeFilterSort();
    }

    private void setEmptyViewState() {
        if (videoItems.size() > 0) {
            rootView.findViewById(R.id.empty_video).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.empty_video).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * May be called before the view exists; the tab is then only stored and used by the first load
     * in onCreateView.
     */
    public void setTab(TabDescriptor tab) {
        this.tab = tab;
        if (rootView != null) {
            loadMyVideos();
        }
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void changeFilterSort() {
        if (currentSort == SortType.DATE) {
            // Compares o2 to o1, so the order is descending: dates 100, 300, 200 end up as 300,
            // 200, 100.
            Collections.sort(videoItems, (o1, o2) -> Long.valueOf(o2.date).compareTo(o1.date));
        }
        // The adapter, header and uploadHeaderTv are created only on the first pass; later reloads
        // only notify the adapter, because the list it holds has already been refilled.
        if (adapter == null) {
            adapter = new UsersVideoAdapter(videoItems, getActivity(), guitarProgressNetworkClient);
            uploadHeader = LayoutInflater.from(getContext()).inflate(R.layout.recycler_header_videos_uploading, recyclerView, false);
            // Tapping the header opens the uploads screen only when at least one video is still
            // pending.
            uploadHeader.setOnClickListener((v) -> {
                if (notUploadedVideosCount>0)
                    startActivity(new Intent(getContext(),VideosUploadsActivity.class));
            });

            uploadHeaderTv = (TextView) uploadHeader.findViewById(R.id.uploading_video_tv);
            adapter.setHeader(uploadHeader);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs after the branch above so uploadHeaderTv is always assigned; a count of 0 blanks
        // the label instead of showing zero.
        if (notUploadedVideosCount > 0) {
            uploadHeaderTv.setText(getResources().getString(R.string.uploading_videos, notUploadedVideosCount));
        } else {
            uploadHeaderTv.setText("");
        }
    }

    /**
     * Binds each VideoMyItem to a row below the single header view supplied with setHeader, and
     * resolves taps into the detail screen.
     */
    static class UsersVideoAdapter extends RecyclerHeaderAdapter {
        private List<VideoMyItem> items;
        private LayoutInflater inflater;
        private Activity activity;
        GuitarProgressNetworkClient guitarProgressNetworkClient;

        /**
         * items is the fragment's own list, so changes to it show after notifyDataSetChanged
         * without rebinding the adapter.
         */
        UsersVideoAdapter(List<VideoMyItem> items, Activity context, GuitarProgressNetworkClient guitarProgressNetworkClient) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            activity = context;
            this.guitarProgressNetworkClient = guitarProgressNetworkClient;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderBase(ViewGroup parent, int viewType) {
            return new MyVideoHolder(inflater.inflate(R.layout.recycler_item_my_videos, parent, false));
        }

        @Override
        public void onBindViewHolderBase(RecyclerView.ViewHolder holderBase, int position) {
            MyVideoHolder holder = (MyVideoHolder) holderBase;
            VideoMyItem item = items.get(position);

            holder.usernameTv.setText(item.userName);
            holder.likesTv.setText(String.valueOf(item.likes));
            holder.viewsTv.setText(String.valueOf(item.views));
            holder.songArtistTv.setText(item.artistName);
            holder.songNameTv.setText(item.songName);
            holder.durationTv.setText(getDurationString(item.duration));
            // A duration of 0 or less hides the label instead of showing "0:00".
            holder.durationTv.setVisibility(item.duration>0 ?View.VISIBLE:View.GONE);

            // Exactly one of the two containers is visible: private videos show the private
            // marker, public ones show likes and views.
            holder.privateContainer.setVisibility(item.isPublic ?View.GONE:View.VISIBLE);
            holder.likeViewsContainer.setVisibility(item.isPublic ?View.VISIBLE:View.GONE);


            setPreviewImage(holder, item);

            setOpenVideoClickListener(holder.itemView, item);
        }

        private void setOpenVideoClickListener(View holderView, VideoItemBase item) {
            // Ready videos open immediately from the local item; other videos are first fetched
            // from the server.
            holderView.setOnClickListener((v) -> {
                if (item.isReadyToUse()) {
                    DetailedVideoActivity.init(item, false, true, null);
                    activity.startActivity(new Intent(activity,DetailedVideoActivity.class));
                }else{
                    // Not ready locally: fetch the current state from the server before opening
                    guitarProgressNetworkClient.getUserVideo(item, new GuitarProgressNetworkClient.VideoMethodsCallback() {
                        @Override
                        public void onReady(VideoMyItem itemWeb) {
                            if (itemWeb != null && itemWeb.isReadyToUse()) {
                                // The server copy takes the local item's id before it is stored
                                // with addItem and passed to the detail screen.
                                itemWeb.id = item.id;
                                HelperFactory.getHelper().getVideoDAO().addItem(itemWeb);
                                DetailedVideoActivity.init(itemWeb, false, true, null);
                                activity.startActivity(new Intent(activity,DetailedVideoActivity.class));
                            }else{
                                // A server copy that is missing or still not ready gets the same
                                // processing message as a failed request.
                                Toast.makeText(holderView.getContext(), R.string.processing_video,Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int statusCode, String errorString) {
                            Toast.makeText(holderView.getContext(), R.string.processing_video,Toast.LENGTH_SHORT).show();
                        }
                    }, true,true);
                }
            });
        }

        // Formats a duration in seconds as m:ss
        private String getDurationString(long secs){
            // Minutes are not capped at an hour: 125 s gives 2 and 5, shown as "2:05", while 3725
            // s gives 62 and 5, shown as "62:05".
            long minutes = TimeUnit.SECONDS.toMinutes(secs);
            secs -= minutes*60;
            return minutes + ":"+ String.format("%02d", secs);
        }

        void setPreviewImage(MyVideoHolder holderBase, VideoItemBase item) {
            // Holders are recycled, so the old preview is cleared first; without this, a row whose
            // video has no suitable image would keep another row's picture.
            holderBase.videoPreviewIv.setImageResource(0);
            // Asks for the image that best fits a 320 by 180 container; when none is found the
            // preview stays empty.
            VideoItemBase.VideoImage videoImage = VideoItemBase.VideoImage.pickOptimalImageSizeForContainer(item, 320,180);
            if (videoImage != null)
                ImageLoaderUtils.loadImage(videoImage.link, holderBase.videoPreviewIv);
        }

        @Override
        public int getItemCountBase() {
            return items.size();
        }

        /**
         * Looks up each row's child views once when the holder is created, so binding does not
         * search the view tree again.
         */
        class MyVideoHolder extends RecyclerView.ViewHolder {
            TextView likesTv;
            TextView viewsTv;
            TextView songNameTv;
            TextView songArtistTv;
            TextView usernameTv;
            TextView durationTv;
            View privateContainer;
            View likeViewsContainer;
            ImageView videoPreviewIv;

            MyVideoHolder(View itemView) {
                super(itemView);
                likesTv = (TextView) itemView.findViewById(R.id.likes_tv);
                viewsTv = (TextView) itemView.findViewById(R.id.views_tv);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name);
                songArtistTv = (TextView) itemView.findViewById(R.id.song_artist);
                usernameTv = (TextView) itemView.findViewById(R.id.username_tv);
                durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
                privateContainer = itemView.findViewById(R.id.private_tv);
                likeViewsContainer = itemView.findViewById(R.id.likes_views_container);
                videoPreviewIv = (ImageView) itemView.findViewById(R.id.video_preview_iv);


            }
        }
    }
}
