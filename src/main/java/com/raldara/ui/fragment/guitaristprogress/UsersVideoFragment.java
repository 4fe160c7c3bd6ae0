/*
 * Shows the videos a user has recorded for one tab as a newest-first list, and gates recording or
 * picking a new video behind product, sign-in and permission checks. setTab supplies the tab, and
 * loadUserVideos fetches that tab's videos through the network client only while the held list is
 * empty. changeFilterSort then sorts the list and installs a fresh adapter over that same list.
 * The root view is kept in a field, so a later onCreateView call reuses it and only re-sorts.
 * Button clicks go through tryRecordVideo to VideoHelper, whose permission and activity results
 * come back to onRequestPermissionsResult and onActivityResult.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.VideoItemBase;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.marketing.MarketingManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.activity.video.VideoListActivity;
import com.raldara.utils.DialogsHelper;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.VideoHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class UsersVideoFragment extends AbsFragment {

    /**
     * Only DATE exists, so changeFilterSort always sorts by date.
     */
    private enum SortType {
        DATE
    }

    @Inject
    IProgressVideoManager videoManager;
    @Inject
    GuitarProgressNetworkClient guitarProgressNetworkClient;
    @Inject
    MarketingManager marketingManager;

    private ProgressBar progressBar;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View rootView;

    /**
     * Null until setTab is called; while it is null, loadUserVideos shows only the empty state.
     */
    private TabDescriptor tab;
    /**
     * Replaced wholesale by the list delivered to onReady; the adapter keeps this same reference
     * rather than a copy, so sorting it in place reorders what the adapter shows.
     */
    private List<VideoMyItem> videoItems = new ArrayList<>();
    private SortType currentSort = SortType.DATE;

    @Override
    public void injectFragment(FragmentComponent component) {
        component.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained root view means the hierarchy already exists, so the held list is re-sorted
        // and given a new adapter, and no new fetch starts.
        if (rootView != null) {
            changeFilterSort();
        } else {
            rootView = inflater.inflate(R.layout.fragment_users_video, null);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            loadUserVideos();
            initRecyclerView();
            setRecordVideoBtnListener();
        }
        return rootView;
    }

    private void loadUserVideos() {
        // The list is shown first; when a tab is set and items are already held, this state is
        // left as it is.
        rootView.findViewById(R.id.empty_video).setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (tab == null) {
            setEmptyViewState();
        } else{
            if (videoItems == null || videoItems.isEmpty()) {
                // A fetch happens only while no items are held, and only then is the progress bar
                // shown. If items were already loaded, a later setTab leaves the list as it is.
                progressBar.setVisibility(View.VISIBLE);
                // On success the fetched list replaces the held one, is sorted and shown, and only
                // then is the record button wired; on error the held list is kept and the empty
                // state reflects it unchanged.
                guitarProgressNetworkClient.getTabVideos((int) tab.id, new GuitarProgressNetworkClient.VideosMethodsCallback() {
                    @Override
                    public void onReady(List<VideoMyItem> videoMyItems) {
                        videoItems = videoMyItems;
                        changeFilterSort();
                        setEmptyViewState();
                        initRecordFab();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        progressBar.setVisibility(View.GONE);
                        setEmptyViewState();
                    }
                }, true, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VideoHelper.processVideoChooseResult(this, tab, requestCode, resultCode, data);
        if (requestCode == VideoHelper.ADD_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            VideoListActivity.tab = tab;
            Intent intent = new Intent(getContext(), VideoListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Wired only from the successful fetch callback, so this button does nothing until videos have
     * loaded once.
     */
    private void initRecordFab() {
        rootView.findViewById(R.id.record_video_fab)
                .setOnClickListener(v -> tryRecordVideo());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 537) {
            if(grantResults.length == 2 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchCameraIntent(this);
            }
        } else if (requestCode == 538) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchMediaPickIntent(this);
            }
        }
    }

    /**
     * The checks run in order: without the tracker product a marketing splash is shown, otherwise
     * without a signed-in account an error dialog offers sign-in, and only with both does the
     * camera-or-pick dialog appear. productManager is filled by the members injector alongside
     * this fragment's own injected fields.
     */
    private void tryRecordVideo() {
        if (!productManager.hasTracker()) {
            marketingManager.showMarketingSplash(getActivity(), AnalyticNames.TRACKER_USER_ACCOUNT,
                    AnalyticNames.FEATURE_TRACKER, "guitar_progress.html");
        } else if (!AccountUtils.isUserSigned()) {
            DialogsHelper.showUnauthorizedProgressError(getContext(),
                    (dialog, which) -> {
                        Intent intent = new Intent(getContext(), SignInAccountActivity.class);
                        startActivity(intent);
                    });
        } else {
            VideoHelper.showCameraOrPickDialog(this);
        }
    }

    private void setRecordVideoBtnListener() {
        rootView.findViewById(R.id.record_video).
                setOnClickListener(v -> tryRecordVideo());
    }

    /**
     * An empty list hides the list and shows the empty placeholder, and any item reverses that;
     * videoItems must not be null here.
     */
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
     * Opens the camera-or-pick dialog directly, without the product and sign-in checks that
     * tryRecordVideo applies; it needs rootView, so it works only after onCreateView.
     */
    public void enableImageClick() {
        rootView.findViewById(R.id.record_video_image)
                .setOnClickListener(v -> VideoHelper.showCameraOrPickDialog(this));
    }

    /**
     * Before the view exists, only the tab is stored and the fetch waits for onCreateView's
     * loadUserVideos call; afterwards the load runs at once, but fetches only if no items are
     * held.
     */
    public void setTab(TabDescriptor tab) {
        this.tab = tab;
        if (rootView != null) {
            loadUserVideos();
        }
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Sorts by date in descending order so the newest comes first: dates 100, 300, 200 become 300,
     * 200, 100. The list is sorted in place, and a new adapter replaces the previous one, so every
     * row is bound again.
     */
    private void changeFilterSort() {
        if (currentSort == SortType.DATE) {
            Collections.sort(videoItems, (lhs, rhs) -> Long.valueOf(rhs.date).compareTo(Long.valueOf(lhs.date)));
        }

        recyclerView.setAdapter(new UsersVideoAdapter(videoItems));
    }

    public class UsersVideoAdapter extends RecyclerView.Adapter<UsersVideoAdapter.CustomHolder> {

        List<VideoMyItem> entities;
        DateFormat formatter;
        Calendar calendar;

        UsersVideoAdapter(List<VideoMyItem> videoItems) {
            this.entities = videoItems;
            // The "MMM dd" pattern in the device locale gives a short month name and a two-digit
            // day; one Calendar instance is reused across every bind.
            this.formatter = new SimpleDateFormat("MMM dd", Locale.getDefault());
            calendar = Calendar.getInstance();
        }

        @Override
        public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_usersvideo, parent, false);
            return new CustomHolder(root);
        }

        @Override
        public void onBindViewHolder(final CustomHolder holder, int position) {
            VideoMyItem item = entities.get(position);
            setThumbnail(holder.previewImageView, item);
            // date is stored in seconds
            calendar.setTimeInMillis(item.date * 1000L);
            // For example, a date of 60 seconds becomes 60000 ms, and the formatted month and day
            // fill the added_date string.
            holder.dateTv.setText(getResources().getString(R.string.added_date, formatter.format(calendar.getTimeInMillis())));
            holder.titleTv.setText(item.title);
            holder.songNameTv.setText(item.songName);
            holder.artistTv.setText(item.artistName);
            setVimeoPlayOnClick(holder.clickContainer, item);
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }

        class CustomHolder extends RecyclerView.ViewHolder {

            ImageView previewImageView;
            View clickContainer;
            TextView dateTv;
            TextView titleTv;
            TextView artistTv;
            TextView songNameTv;
            ViewGroup.MarginLayoutParams layoutParams;

            CustomHolder(View itemView) {
                super(itemView);
                previewImageView = (ImageView) itemView.findViewById(R.id.preview_image);
                clickContainer = itemView.findViewById(R.id.click_container);
                dateTv = (TextView) itemView.findViewById(R.id.date);
                titleTv = (TextView) itemView.findViewById(R.id.title);
                artistTv = (TextView) itemView.findViewById(R.id.artist_name);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name);
                layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            }
        }

        /**
         * Each click logs an Answers custom event. The best file for the container's measured size
         * only decides whether playback starts; the player is given item.videoUrl.
         */
        private void setVimeoPlayOnClick(View view, final VideoMyItem item) {
            view.setOnClickListener(v -> {
                Answers.getInstance().logCustom(new CustomEvent("TabTrackerEvent.OPEN_DETAILED_VIDEO_FROM_TAB"));
                VideoItemBase.VideoFile videoFile = VideoItemBase.VideoFile.pickOptimalVideoSizeForContainer(
                        item, v.getMeasuredWidth(), v.getMeasuredHeight(), false);
                if (videoFile != null) {
                    VideoHelper.startPlayVideoActivity(v.getContext(), item.videoUrl);
                }
            });
        }

        /**
         * The bitmap is cleared first so a recycled holder does not keep the previous item's image
         * while loading, or when no image size is picked for the measured size.
         */
        private void setThumbnail(ImageView thumbnail, final VideoMyItem item) {
            final VideoItemBase.VideoImage videoImage = VideoItemBase.VideoImage.pickOptimalImageSizeForContainer(
                    item, thumbnail.getMeasuredWidth(), thumbnail.getMeasuredHeight());
            thumbnail.setImageBitmap(null);
            if (videoImage != null) {
                ImageLoaderUtils.loadImage(videoImage.link, thumbnail);
            }
        }
    }
}
