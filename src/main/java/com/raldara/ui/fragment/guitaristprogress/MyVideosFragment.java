/*
 * Shows the current tab's recorded videos as a sorted list of cards, read from the local video
 * table, and rebuilds the list adapter each time the list changes. onCreateView builds the view
 * once and keeps it in rootView, so later calls only refresh the list. Settings made before the
 * view exists (header hidden, add button shown) are stored as flags and applied when it is built.
 * The fragment listens to the injected video manager for upload progress and list changes, and
 * passes upload events to the adapter, which finds a video's card by its id. Card menus delete,
 * retry or edit a video, and permission and activity results go to VideoHelper to record or pick a
 * new one.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.VideoItemBase;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.video.EditVideoActivity;
import com.raldara.ui.activity.video.WhyVideoActivity;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.VideoHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class MyVideosFragment extends DashboardFragment implements IProgressVideoManager.UploadProgressListener,
        IProgressVideoManager.VideosChangeListener {

    /**
     * Set to false by hideFilterBlock when it is called before the view exists; read once when the
     * view is built.
     */
    private boolean showFilterBlock = true;
    /**
     * Set to true by showAddVideoFab when it is called before the view exists, so the button is
     * shown when the view is built.
     */
    private boolean showFab = false;
    public HashMap<VideoType, Boolean> videoTypesFilter = new HashMap<>();
    /**
     * Only DATE is ever assigned here, so changeFilterSort lists the newest videos first.
     */
    private SortType currentSort = SortType.DATE;
    /**
     * When null, the list and the empty-state check both query tab id 0.
     */
    private TabDescriptor tab;

    private View rootView;
    /**
     * Kept in a field so that onVideosUpdate can save and restore the scroll state across an
     * adapter swap.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Inject
    IProgressVideoManager videoManager;

    @Override
    public void injectFragment(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public int getIcon() {
        return R.drawable.tab_video;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so a second call only reloads the list and does
        // not inflate or bind listeners again.
        if (rootView != null) {
            changeFilterSort();
        } else {
            rootView = inflater.inflate(R.layout.dashboard_myvideos_fragment, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

            if (!showFilterBlock) {
                rootView.findViewById(R.id.header).setVisibility(View.GONE);
            }
            if (showFab) {
                showAddVideoFab();
            }

            initRecyclerView();
            initTypesFilterMap();
            setWhyVideoBtnListener();
            setEmptyViewState();
            changeFilterSort();
        }
        // Listeners are added on every onCreateView and removed in onDestroyView, so each add is
        // paired with one remove.
        videoManager.addListener(this);
        videoManager.addVideosChangeListener(this);
        return rootView;
    }

    private void setWhyVideoBtnListener() {
        rootView.findViewById(R.id.why_video_btn).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), WhyVideoActivity.class));
        });
    }

    /**
     * Saves the layout manager state before changeFilterSort installs a new adapter and restores
     * it afterwards, so the scroll position survives the refresh.
     */
    public void onVideosUpdate() {
        setEmptyViewState();
        Parcelable state = layoutManager.onSaveInstanceState();
        changeFilterSort();
        layoutManager.onRestoreInstanceState(state);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoManager.removeListener(this);
        videoManager.removeVideosChangeListener(this);
    }

    /**
     * Picks the plural form for the count; for example, 1 and 5 can resolve to different strings,
     * with the number filled in as the format argument.
     */
    private void updateCount(int count) {
        ((TextView) rootView.findViewById(R.id.videos_num_text)).setText(getResources().getQuantityString(R.plurals.i_recorded_n_videos,
                count, count));
    }

    /**
     * Runs its own query, separate from changeFilterSort. The empty placeholder shows and the list
     * hides only when the tab has no stored videos.
     */
    private void setEmptyViewState() {
        List<VideoMyItem> dbItems = HelperFactory.getHelper().getVideoDAO().getVideosByTabId(tab != null ? tab.id : 0);
        if (dbItems.size() > 0) {
            rootView.findViewById(R.id.empty_video).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.empty_video).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * If the view exists, the header is hidden now and the list is reloaded; otherwise the flag
     * defers the change to onCreateView.
     */
    public void hideFilterBlock() {
        if (rootView != null) {
            rootView.findViewById(R.id.header).setVisibility(View.GONE);
            changeFilterSort();
        } else {
            showFilterBlock = false;
        }
    }

    /**
     * Dereferences recyclerView and rootView, so it must be called after onCreateView. It also
     * clears the empty placeholder's margins.
     */
    public void disableNestedScrolling() {
        recyclerView.setNestedScrollingEnabled(false);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.findViewById(R.id.empty_video).getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
    }

    /**
     * With a view, the button is shown at once and opens the camera-or-pick dialog; without one,
     * onCreateView shows it later through the flag.
     */
    public void showAddVideoFab() {
        if (rootView != null) {
            View fab = rootView.findViewById(R.id.record_video_fab);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(view -> VideoHelper.showCameraOrPickDialog(MyVideosFragment.this));
        } else {
            showFab = true;
        }

    }

    /**
     * Needs rootView, so it can only be called after the view has been built.
     */
    public void enableImageClick() {
        rootView.findViewById(R.id.record_video_image).setOnClickListener(view -> VideoHelper.showCameraOrPickDialog(MyVideosFragment.this));
    }

    /**
     * Only the empty state is refreshed here; the list itself is reloaded on the next
     * changeFilterSort.
     */
    public void setTab(TabDescriptor tab) {
        this.tab = tab;
        if (rootView != null) {
            setEmptyViewState();
        }
    }

    /**
     * Upload callbacks are ignored until an adapter is set; the adapter matches the upload to a
     * card by database id.
     */
    @Override
    public void onProgressChanged(IProgressVideoManager.Upload upload) {
        if (recyclerView.getAdapter() != null) {
            ((MyVideosAdapter) recyclerView.getAdapter()).onProgressChanged(upload);
        }
    }

    @Override
    public void onUploadInterrupt(IProgressVideoManager.Upload upload) {
        if (recyclerView.getAdapter() != null) {
            ((MyVideosAdapter) recyclerView.getAdapter()).onUploadInterrupt(upload);
        }
    }

    @Override
    public void onUploadFinish(IProgressVideoManager.Upload upload) {
        if (recyclerView.getAdapter() != null) {
            ((MyVideosAdapter) recyclerView.getAdapter()).onUploadFinish(upload);
        }
    }

    /**
     * A started upload has a stored item, so the list is reloaded to show its card. The dialog
     * hidden here was shown by onUploadPrepare.
     */
    @Override
    public void onUploadStarted(IProgressVideoManager.Upload upload) {
        ((AbsActivity) getActivity()).hideProgressDialog();
        changeFilterSort();
    }

    @Override
    public void onUploadPrepare() {
        ((AbsActivity) getActivity()).showProgressDialog();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initTypesFilterMap() {
        videoTypesFilter.put(VideoType.CAN_PLAY, true);
        videoTypesFilter.put(VideoType.PROGRESS, true);
    }

    /**
     * Runs the query, updates the count label from the full result, copies the items into a list
     * that can be sorted, sorts by currentSort and installs a new adapter. A new adapter also
     * starts with an empty id-to-holder map.
     */
    private void changeFilterSort() {
        List<VideoMyItem> dbItems = HelperFactory.getHelper().getVideoDAO().getVideosByTabId(tab == null ? 0 : tab.id);
        ArrayList<VideoMyItem> entities = new ArrayList<>();

        updateCount(dbItems.size());

        for (VideoMyItem itemFromDb : dbItems) {
            entities.add(itemFromDb);
        }

        if (currentSort == SortType.DATE) {
            // Descending by date: with dates 100 and 200, t1 = 200 against entity = 100 gives a
            // positive result, so 200 comes first.
            Collections.sort(entities, (entity, t1) -> Long.valueOf(t1.date).compareTo(entity.date));
        } else if (currentSort == SortType.TITLE) {
            // Case-insensitive A to Z by title.
            Collections.sort(entities, (entity, t1) -> entity.title.compareToIgnoreCase(t1.title));
        } else if (currentSort == SortType.ARTIST) {
            // Artist first, then song as a tie-break: "Abba/Waterloo" and "abba/Chiquitita"
            // compare equal on artist, so Chiquitita comes first.
            Collections.sort(entities, (entity, t1) -> {
                int result = entity.artistName.compareToIgnoreCase(t1.artistName);
                if (result == 0) {
                    result = entity.songName.compareToIgnoreCase(t1.songName);
                }
                return result;
            });
        } else if (currentSort == SortType.SONG) {
            Collections.sort(entities, (entity, t1) -> {
                int result = entity.songName.compareToIgnoreCase(t1.songName);
                if (result == 0) {
                    result = entity.artistName.compareToIgnoreCase(t1.artistName);
                }
                return result;
            });
        }

        recyclerView.setAdapter(new MyVideosAdapter(entities));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 537: camera recording permissions, 538: gallery pick permission
        if (requestCode == 537) {
            // Camera recording goes ahead only when exactly two results come back and both are
            // granted; any denial does nothing.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchCameraIntent(this);
            }
        } else if (requestCode == 538) {
            // Picking from the gallery needs only the first result to be granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchMediaPickIntent(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to VideoHelper with the current tab, which may be null;
        // VideoHelper gets the request code to decide what to do with it.
        VideoHelper.processVideoChooseResult(this, tab, requestCode, resultCode, data);
    }

    /**
     * Binds video items to cards and keeps a map from video id to the holder showing it, so upload
     * callbacks can update the right card without a full rebind.
     */
    public class MyVideosAdapter extends RecyclerView.Adapter<MyVideosAdapter.CustomHolder> {
        ArrayList<VideoMyItem> entities;
        DateFormat formatter;
        Calendar calendar;
        /**
         * Replaced in the constructor by the localized prefix that comes before the percentage.
         */
        String uploadingString = "";
        /**
         * Each holder appears at most once among the values, because onBindViewHolder removes a
         * recycled holder's old entry before adding the new id.
         */
        HashMap<Long, CustomHolder> holderHashMap = new HashMap<>();

        /**
         * The view work is posted to the UI thread. For example, 40 percent sets the green weight
         * to 40 and the empty weight to 60, so green fills 40 percent of the bar.
         */
        public void onProgressChanged(IProgressVideoManager.Upload upload) {
            final CustomHolder holder = holderHashMap.get(upload.dbItem.id);
            if (holder != null) {
                getActivity().runOnUiThread(() -> {
                    holder.uploadContainer.setVisibility(View.VISIBLE);
                    holder.uploadText.setText(uploadingString + upload.percents + "%");
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.uploadGreen.getLayoutParams();
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.uploadEmpty.getLayoutParams();
                    layoutParams.weight = upload.percents;
                    layoutParams2.weight = 100 - upload.percents;
                    holder.uploadGreen.setLayoutParams(layoutParams);
                    holder.uploadEmpty.setLayoutParams(layoutParams2);
                });
            }
        }

        /**
         * Restores full opacity and swaps in the play click and the full card menu, which were the
         * error menu while the item was still uploading.
         */
        public void onUploadFinish(IProgressVideoManager.Upload upload) {
            final CustomHolder holder = holderHashMap.get(upload.dbItem.id);
            if (holder != null) {
                getActivity().runOnUiThread(() -> {
                    holder.uploadContainer.setVisibility(View.GONE);
                    holder.titleTv.setAlpha(1);
                    holder.artistTv.setAlpha(1);
                    holder.songNameTv.setAlpha(1);
                    holder.previewImageView.setAlpha(1);
                    setVimeoPlayOnClick(holder.clickContainer, upload.dbItem);
                    setOnCardMenuListener(holder.cardMenuBtn, upload.dbItem);
                });
            }
        }

        public void onUploadInterrupt(IProgressVideoManager.Upload upload) {
            final CustomHolder holder = holderHashMap.get(upload.dbItem.id);
            if (holder != null) {
                holder.uploadText.setText(R.string.upload_error_try_again);
            }
        }

        /**
         * Builds the date formatter and calendar once for the adapter and reuses them on every
         * bind.
         */
        public MyVideosAdapter(ArrayList<VideoMyItem> entities) {
            this.entities = entities;
            uploadingString = getResources().getString(R.string.uploading);
            formatter = new SimpleDateFormat("MMMM dd", Locale.getDefault());
            calendar = Calendar.getInstance();
        }

        public class CustomHolder extends RecyclerView.ViewHolder {
            public ImageView previewImageView;
            public View canPlayContainer;
            public View clickContainer;
            public View uploadContainer;
            public View privateVideoView;
            public View uploadGreen;
            public View uploadEmpty;
            public TextView dateTv;
            public TextView titleTv;
            public TextView artistTv;
            public TextView songNameTv;
            public TextView uploadText;
            public View cardMenuBtn;
            public ViewGroup.MarginLayoutParams layoutParams;

            /**
             * Looks up every child view once so that binding does not search the layout again.
             */
            public CustomHolder(View itemView) {
                super(itemView);
                previewImageView = (ImageView) itemView.findViewById(R.id.preview_image);
                canPlayContainer = itemView.findViewById(R.id.i_can_play_view);
                clickContainer = itemView.findViewById(R.id.click_container);
                uploadContainer = itemView.findViewById(R.id.upload_container);
                privateVideoView = itemView.findViewById(R.id.private_video_view);
                uploadGreen = itemView.findViewById(R.id.upload_green);
                uploadEmpty = itemView.findViewById(R.id.upload_empty);
                dateTv = (TextView) itemView.findViewById(com.onesignal.R.id.date);
                titleTv = (TextView) itemView.findViewById(com.onesignal.R.id.title);
                artistTv = (TextView) itemView.findViewById(R.id.artist_name);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name);
                uploadText = (TextView) itemView.findViewById(R.id.upload_text);
                cardMenuBtn = itemView.findViewById(R.id.card_menu_btn);
                layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            }
        }

        @Override
        public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomHolder(LayoutInflater.from(getContext()).inflate(R.layout.cardview_myvideos, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomHolder holder, int position) {
            VideoMyItem entity = entities.get(position);
            holder.privateVideoView.setVisibility(entity.isPublic ? View.GONE : View.VISIBLE);
            setThumbnail(holder.previewImageView, entity);
            // The stored date is in seconds and is multiplied by 1000 for milliseconds, so a value
            // of 1 becomes 1000 ms.
            calendar.setTimeInMillis(entity.date * 1000L);
            holder.dateTv.setText(formatter.format(calendar.getTimeInMillis()));
            holder.titleTv.setText(entity.title);
            holder.songNameTv.setText(entity.songName);
            holder.artistTv.setText(entity.artistName);

            // statuses below 4 mean the upload is not finished yet, 2 means it failed
            if (entity.status < VideoMyItem.STATUS_URL_RECEIVED) {
                holder.uploadContainer.setVisibility(View.VISIBLE);
                holder.titleTv.setAlpha(0.3f);
                holder.artistTv.setAlpha(0.3f);
                holder.songNameTv.setAlpha(0.3f);
                holder.previewImageView.setAlpha(0.3f);
                if (entity.status == VideoMyItem.STATUS_ERROR_UPLOADING) {
                    holder.uploadText.setText(R.string.upload_error_try_again);
                }
            } else {
                holder.uploadContainer.setVisibility(View.GONE);
                holder.titleTv.setAlpha(1);
                holder.artistTv.setAlpha(1);
                holder.songNameTv.setAlpha(1);
                holder.previewImageView.setAlpha(1);
            }

            setVimeoPlayOnClick(holder.clickContainer, entity);
            setOnCardMenuListener(holder.cardMenuBtn, entity);
            // Removes the holder's mapping to the video it showed before recycling, so progress
            // for that video no longer reaches this card.
            holderHashMap.values().remove(holder);
            holderHashMap.put(entity.id, holder);
        }

        private void setOnCardMenuListener(View anchor, final VideoMyItem entity) {
            PopupMenu menuOptions;
            // The gravity constructor of PopupMenu needs API 19, so older devices get the default
            // alignment.
            if (Build.VERSION.SDK_INT >= 19) {
                menuOptions = new PopupMenu(getContext(), anchor, Gravity.END);
            } else {
                menuOptions = new PopupMenu(getContext(), anchor);
            }

            // Unfinished uploads get the error menu, which offers delete and retry; finished ones
            // get the menu with delete and change.
            if (entity.status < VideoMyItem.STATUS_URL_RECEIVED) {
                menuOptions.getMenuInflater().inflate(R.menu.my_videos_card_menu_error, menuOptions.getMenu());
                PopupMenu menu = menuOptions;

                anchor.setOnClickListener(view -> {
                    menu.show();
                    menu.setOnMenuItemClickListener(menuItem -> {
                        int id = menuItem.getItemId();
                        if (id == R.id.delete) {
                            createDeleteDialog(entity);
                        } else if (id == R.id.retry) {
                            // Retry starts the manager's upload flow again for this item.
                            videoManager.startUploadFlow(MyVideosFragment.this.getContext(), entity);
                        }
                        return true;
                    });
                });
            } else {
                menuOptions.getMenuInflater().inflate(R.menu.my_videos_card_menu, menuOptions.getMenu());
                PopupMenu menu = menuOptions;
                anchor.setOnClickListener(view -> {
                    menu.show();
                    menu.setOnMenuItemClickListener(menuItem -> {
                        int id = menuItem.getItemId();
                        if (id == R.id.delete) {
                            createDeleteDialog(entity);
                        } else if (id == R.id.change) {
                            // The item goes to EditVideoActivity through a static field, set
                            // before the activity starts.
                            EditVideoActivity.itemToChange = entity;
                            startActivity(new Intent(getContext(), EditVideoActivity.class));
                        }
                        return true;
                    });
                });
            }
        }

        private void createDeleteDialog(VideoMyItem item) {
            // The progress dialog shown on confirm is hidden by either callback. Each callback
            // returns early if the fragment no longer has an activity, and otherwise posts its
            // work to the UI thread.
            new AlertDialog.Builder(getContext()).setMessage(R.string.sure_delete_video).setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                ((AbsActivity) getActivity()).showProgressDialog();
                videoManager.deleteVideo(item, new IProgressVideoManager.VideoDeleteCallback() {
                    @Override
                    public void onSuccess() {
                        final AbsActivity activity = (AbsActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, R.string.video_deleted, Toast.LENGTH_SHORT).show();
                            activity.hideProgressDialog();
                            // Reloads the list after the delete succeeds so the card disappears.
                            changeFilterSort();
                        });
                    }

                    @Override
                    public void onError() {
                        final AbsActivity activity = (AbsActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, R.string.error_deleting_video, Toast.LENGTH_SHORT).show();
                            activity.hideProgressDialog();
                        });
                    }
                });
            }).setNegativeButton(R.string.no, (dialogInterface, i) -> {
                dialogInterface.dismiss();
            }).show();
        }

        /**
         * The file is chosen when the view is clicked, using its measured size then; if no file
         * fits, the click does nothing.
         */
        private void setVimeoPlayOnClick(View view, VideoMyItem entity) {
            view.setOnClickListener(clickedView -> {
                VideoItemBase.VideoFile videoFile = VideoItemBase.VideoFile.pickOptimalVideoSizeForContainer(entity, view.getMeasuredWidth(), view.getMeasuredHeight(), false);
                if (videoFile != null) {
                    VideoHelper.startPlayVideoActivity(view.getContext(), videoFile.link);
                }
            });
        }

        /**
         * Uses the image view's measured size at bind time to choose the image; if none is
         * returned, the view keeps whatever it showed before.
         */
        private void setThumbnail(ImageView imageView, VideoMyItem item) {
            VideoItemBase.VideoImage videoImage = VideoItemBase.VideoImage.pickOptimalImageSizeForContainer(item, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
            if (videoImage != null) {
                ImageLoaderUtils.loadImage(videoImage.link, imageView);
            }
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }
    }

    private enum SortType {
        DATE,
        TITLE,
        SONG,
        ARTIST
    }

    private enum VideoType {
        CAN_PLAY,
        PROGRESS
    }

}
