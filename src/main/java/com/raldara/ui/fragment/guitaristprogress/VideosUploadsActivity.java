/*
 * Lists the videos that are not yet uploaded, newest first, as cards in a RecyclerView that show
 * upload progress, errors and a delete-or-retry menu. changeFilterSort reads the list from the
 * local database and installs a fresh MyVideosAdapter on every reload. The activity registers with
 * the injected video manager in onCreate and unregisters in onDestroy. While registered, it
 * forwards upload callbacks to the adapter, which finds the card on screen through a map from
 * video id to view holder.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.VideoMyItem;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.tabs.R;
import com.raldara.utils.VideoHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class VideosUploadsActivity extends AbsActivity implements IProgressVideoManager.UploadProgressListener,
        IProgressVideoManager.VideosChangeListener{

    /**
     * Set by activityComponent.inject in injectActivity; onCreate dereferences it, so injection
     * has to happen before onCreate registers the listeners.
     */
    @Inject IProgressVideoManager videoManager;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * changeFilterSort only handles DATE; any other value leaves the list in the order the
     * database returned it.
     */
    private enum SortType {DATE, TITLE, SONG, ARTIST}

    private SortType currentSort = SortType.DATE;

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return null;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_uploads);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(R.string.uploads);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecyclerView();

        // Runs after initRecyclerView so that the layout manager is in place before the first
        // adapter is set.
        changeFilterSort();

        // Both registrations are undone in onDestroy, so the manager holds no reference to this
        // activity once it is destroyed.
        videoManager.addListener(this);
        videoManager.addVideosChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoManager.removeListener(this);
        videoManager.removeVideosChangeListener(this);
    }

    @Override
    public void onVideosUpdate() {
        changeFilterSort();
    }

    @Override
    public void onProgressChanged(IProgressVideoManager.Upload upload) {
        // The adapter is null when changeFilterSort found no videos, so progress for a list with
        // no cards is dropped; the cast relies on changeFilterSort being the only code that
        // installs adapters.
        if (recyclerView.getAdapter() != null) ((MyVideosAdapter) recyclerView.getAdapter()).onProgressChanged(upload);
    }

    @Override
    public void onUploadInterrupt(IProgressVideoManager.Upload upload) {
        if (recyclerView.getAdapter() != null) ((MyVideosAdapter) recyclerView.getAdapter()).onUploadInterrupt(upload);
    }

    @Override
    public void onUploadFinish(IProgressVideoManager.Upload upload) {
        if (recyclerView.getAdapter() != null) ((MyVideosAdapter) recyclerView.getAdapter()).onUploadFinish(upload);
    }

    @Override
    public void onUploadStarted(IProgressVideoManager.Upload upload) {
        // Closes the dialog opened by onUploadPrepare and reloads, so the cards reflect the new
        // upload state.
        hideProgressDialog();
        changeFilterSort();
    }

    @Override
    public void onUploadPrepare() {
        showProgressDialog();
    }

    public class MyVideosAdapter extends RecyclerView.Adapter<MyVideosAdapter.CustomHolder> {
        List<VideoMyItem> entities;
        /**
         * Maps VideoMyItem.id to the holder currently bound to that item; holders are recycled, so
         * onBindViewHolder keeps each holder under at most one id.
         */
        HashMap<Long, CustomHolder> holderHashMap = new HashMap<>();
        DateFormat formatter;
        Calendar calendar;
        /**
         * Prefix for the progress label, e.g. the prefix followed by "40%".
         */
        String uploadingString = "";

        public class CustomHolder extends RecyclerView.ViewHolder {

            public ImageView previewImageView;
            public View uploadContainer;
            public View uploadGreen;
            public View uploadEmpty;
            public TextView dateTv;
            public TextView titleTv;
            public TextView artistTv;
            public TextView songNameTv;
            public TextView uploadText;
            public View cardMenuBtn;
            public ViewGroup.MarginLayoutParams layoutParams;

            public CustomHolder(View itemView) {
                super(itemView);
                previewImageView = (ImageView) itemView.findViewById(R.id.preview_image);
                uploadContainer = itemView.findViewById(R.id.upload_container);
                uploadGreen = itemView.findViewById(R.id.upload_green);
                uploadEmpty = itemView.findViewById(R.id.upload_empty);
                dateTv = (TextView) itemView.findViewById(R.id.date);
                titleTv = (TextView) itemView.findViewById(R.id.title);
                artistTv = (TextView) itemView.findViewById(R.id.artist_name);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name);
                uploadText = (TextView) itemView.findViewById(R.id.upload_text);
                cardMenuBtn = itemView.findViewById(R.id.card_menu_btn);
                layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            }
        }

        public MyVideosAdapter(List<VideoMyItem> entities) {
            this.entities = entities;
            uploadingString = getResources().getString(R.string.uploading);
            // Full month name plus two-digit day, such as "March 05", in the device locale.
            formatter = new SimpleDateFormat("MMMM dd", Locale.getDefault());
            calendar = Calendar.getInstance();
        }

        public void onProgressChanged(IProgressVideoManager.Upload upload) {
            CustomHolder holder = holderHashMap.get(upload.dbItem.id);
            if (holder == null) return;
            // The holder lookup happens on the caller's thread, but the view changes are posted to
            // the UI thread.
            runOnUiThread(() -> {
                holder.uploadContainer.setVisibility(View.VISIBLE);
                holder.uploadText.setText(uploadingString + upload.percents + "%");
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.uploadGreen.getLayoutParams();
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.uploadEmpty.getLayoutParams();
                // The weights split the bar in proportion to percents; at 40, the green view gets
                // weight 40 and the empty view gets 60.
                lp1.weight = upload.percents;
                lp2.weight = 100 - upload.percents;
                holder.uploadGreen.setLayoutParams(lp1);
                holder.uploadEmpty.setLayoutParams(lp2);
            });
        }

        public void onUploadFinish(IProgressVideoManager.Upload upload) {
            CustomHolder holder = holderHashMap.get(upload.dbItem.id);
            if (holder == null) return;
            holder.cardMenuBtn.setVisibility(View.GONE);
            holder.uploadText.setText(R.string.upload_complete);
        }

        public void onUploadInterrupt(IProgressVideoManager.Upload upload) {
            CustomHolder holder = holderHashMap.get(upload.dbItem.id);
            if (holder == null) return;
            holder.uploadText.setText(R.string.upload_error_try_again);
        }

        @Override
        public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CustomHolder holder = new CustomHolder(LayoutInflater
                    .from(VideosUploadsActivity.this).inflate(R.layout.cardview_myvideos_upload, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(CustomHolder holder, int position) {
            VideoMyItem entity = entities.get(position);
            setThumbnail(holder.previewImageView, entity);
            // entity.date holds seconds, and the 1000L factor turns it into milliseconds using
            // long arithmetic.
            calendar.setTimeInMillis(entity.date * 1000L);
            holder.dateTv.setText(formatter.format(calendar.getTimeInMillis()));
            holder.titleTv.setText(entity.title);
            holder.songNameTv.setText(entity.songName);
            holder.artistTv.setText(entity.artistName);
            // A recycled holder may still show an earlier item's status text, so the label is
            // cleared before the status check.
            holder.uploadText.setText("");
            // Statuses below STATUS_URL_RECEIVED count as not finished uploading, so the progress
            // container is shown; the error status also gets the retry message.
            if (entity.status < VideoMyItem.STATUS_URL_RECEIVED) {
                holder.uploadContainer.setVisibility(View.VISIBLE);
                if (entity.status == VideoMyItem.STATUS_ERROR_UPLOADING) {
                    holder.uploadText.setText(R.string.upload_error_try_again);
                }
            }
            holder.cardMenuBtn.setVisibility(View.VISIBLE);
            // setOnCardMenuListener only attaches a listener for unfinished statuses, so the old
            // listener is cleared first; otherwise a recycled card would open the menu for the
            // item it was bound to before.
            holder.cardMenuBtn.setOnClickListener(null);
            setOnCardMenuListener(holder.cardMenuBtn, entity);
            // Removes the single entry that pointed at this holder before mapping it under the new
            // id. For example, a holder moving from id 7 to id 9 leaves only 9 mapped to it, so
            // updates for 7 cannot reach the wrong card.
            holderHashMap.values().remove(holder);
            holderHashMap.put(entity.id, holder);
        }

        private void setOnCardMenuListener(View v, VideoMyItem videoEntity) {
            PopupMenu menuOptions;
            // The PopupMenu constructor that takes a gravity argument needs API 19, so older
            // devices fall back to the default placement.
            if (Build.VERSION.SDK_INT >= 19) {
                menuOptions = new PopupMenu(VideosUploadsActivity.this, v, Gravity.END);
            } else {
                menuOptions = new PopupMenu(VideosUploadsActivity.this, v);
            }
            if(videoEntity.status < VideoMyItem.STATUS_URL_RECEIVED) {
                menuOptions.getMenuInflater().inflate(R.menu.my_videos_card_menu_error, menuOptions.getMenu());
                // menuOptions is assigned in two branches, so the lambda needs this effectively
                // final copy.
                PopupMenu finalMenu = menuOptions;
                v.setOnClickListener(view -> {
                    finalMenu.show();
                    finalMenu.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.delete:
                                createDeleteDialog(videoEntity);
                                break;
                            case R.id.retry:
                                videoManager.startUploadFlow(VideosUploadsActivity.this, videoEntity);
                                break;
                        }
                        return true;
                    });
                });
            }
        }

        private void createDeleteDialog(VideoMyItem videoEntity) {
            new AlertDialog.Builder(VideosUploadsActivity.this)
                    .setMessage(R.string.sure_delete_video)
                    .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                        // The dialog stays open until one of the callbacks runs; both callbacks
                        // close it on the UI thread, because they may be called from another
                        // thread.
                        showProgressDialog();
                        videoManager.deleteVideo(videoEntity, new IProgressVideoManager.VideoDeleteCallback() {
                            @Override
                            public void onSuccess() {
                                runOnUiThread(() -> {
                                    Toast.makeText(VideosUploadsActivity.this, R.string.video_deleted, Toast.LENGTH_SHORT).show();
                                    hideProgressDialog();
                                    // A successful delete reloads the list, which replaces the
                                    // adapter and its holder map.
                                    changeFilterSort();
                                });
                            }

                            @Override
                            public void onError() {
                                runOnUiThread(() -> {
                                    Toast.makeText(VideosUploadsActivity.this, R.string.error_deleting_video, Toast.LENGTH_SHORT).show();
                                    hideProgressDialog();
                                });
                            }
                        });
                    }).setNegativeButton(R.string.no, (dialogInterface, i) -> {
                dialogInterface.dismiss();
            }).show();
        }

        private void setThumbnail(ImageView imageView, VideoMyItem videoEntity){
            VideoHelper.setThumbnailForImageView(videoEntity, imageView,
                    videoManager.getVimeoClient(), true);
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Reloads not-uploaded videos, sorts them and installs a new adapter, which starts with an
     * empty holder map. With no videos it removes the current adapter and returns.
     */
    private void changeFilterSort(){
        List<VideoMyItem> entities = HelperFactory.getHelper().getVideoDAO()
                .getNotUploadedVideos(0L);
        // With no videos, the adapter is removed and upload callbacks stop reaching any cards.
        if(entities.size() == 0) {
            recyclerView.setAdapter(null);
            return;
        }

        // The videos are sorted in this separate list, so the list returned by the DAO is left
        // unchanged.
        ArrayList<VideoMyItem> entitiesOfNeededType = new ArrayList<>();
        for (VideoMyItem item : entities) entitiesOfNeededType.add(item);
        switch (currentSort){
            case DATE:
                // Compares t1 to t0 for descending order; dates 100 and 200 are shown as 200
                // first.
                Comparator<VideoMyItem> descendingByDate = (t0, t1) ->
                        Long.valueOf(t1.date).compareTo(Long.valueOf(t0.date));
                Collections.sort(entitiesOfNeededType, descendingByDate);
                break;
        }
        recyclerView.setAdapter(new MyVideosAdapter(entitiesOfNeededType));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
