/*
 * Lists the tabs that GoalsModel reports as having no video, and lets the user record or pick a
 * video for one of them. Tapping a row stores that tab in tabToRecord and opens a
 * camera-or-gallery choice through VideoHelper. Permission results launch the matching intent, and
 * onActivityResult passes the outcome and the stored tab back to VideoHelper. The fragment listens
 * for video changes from onCreateView until onDestroyView and rebuilds the list on each change;
 * like the learning list, it also reloads after a stop and resume.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldara.architect.model.tabtracker.GoalsModel;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.tabs.R;
import com.raldara.utils.VideoHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class TrackerTasksRecordVideosFragment extends AbsFragment implements IProgressVideoManager.VideosChangeListener {

    @Inject
    GoalsModel model;
    @Inject
    IProgressVideoManager videoManager;
    private View emptyContainer;
    private RecyclerView recyclerView;
    /**
     * Written by the adapter just before the choice dialog opens and read in onActivityResult; it
     * stays null until a row has been tapped.
     */
    private TabDescriptor tabToRecord;
    /**
     * Set in onStop and cleared in onResume after the reload, so only a resume that follows a stop
     * rebuilds the list.
     */
    private boolean needRefreshList;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracker_tasks_record_video, container, false);
        emptyContainer = rootView.findViewById(R.id.empty_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setData();
        // Registered here and removed in onDestroyView, so updates reach this fragment only while
        // its views exist for setData to touch.
        videoManager.addVideosChangeListener(this);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        needRefreshList = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshList) {
            setData();
            needRefreshList = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After removal, onVideosUpdate no longer fires for this view hierarchy; a new
        // onCreateView registers again.
        videoManager.removeVideosChangeListener(this);
    }

    @Override
    public void onVideosUpdate() {
        setData();
    }

    private void setData() {
        List<TabDescriptor> tabsWithoutVideos = model.getTabsWithoutVideos();
        recyclerView.setVisibility(tabsWithoutVideos.size() == 0 ? View.GONE : View.VISIBLE);
        emptyContainer.setVisibility(tabsWithoutVideos.size() != 0 ? View.GONE : View.VISIBLE);
        // The adapter gets the fragment itself, which it uses for a context, to store tabToRecord
        // and to host the choice dialog.
        recyclerView.setAdapter(new TasksRecordVideoAdapter(this, tabsWithoutVideos));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 537: camera recording, needs both requested permissions; 538: picking a video from media
        if (requestCode == 537) {
            // Both requested permissions must be granted. The length check also covers an
            // interrupted request, which Android reports with empty arrays.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchCameraIntent(this);
            }
        } else if (requestCode == 538) {
            // The length check stops an empty result array from a cancelled request from throwing
            // on index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchMediaPickIntent(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request and result code is forwarded unfiltered, together with whichever tab was
        // tapped last.
        VideoHelper.processVideoChooseResult(this, tabToRecord, requestCode, resultCode, data);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    public static class TasksRecordVideoAdapter extends RecyclerView.Adapter<TasksRecordVideoAdapter.CustomHolder> {

        List<TabDescriptor> items;
        LayoutInflater inflater;
        TrackerTasksRecordVideosFragment fragment;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());

        public TasksRecordVideoAdapter(TrackerTasksRecordVideosFragment fragment, List<TabDescriptor> items) {
            // fragment.getContext() is non-null only while the fragment is attached, which holds
            // when setData builds this adapter.
            this.inflater = LayoutInflater.from(fragment.getContext());
            this.items = items;
            this.fragment = fragment;
        }

        @Override
        public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TasksRecordVideoAdapter.CustomHolder(inflater.inflate(R.layout.recycler_item_fragment_tasks_record_video, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomHolder holder, final int position) {
            final TabDescriptor tab = items.get(position);
            holder.songNameTv.setText(tab.name);
            holder.artistTv.setText(tab.artist);
            holder.verTv.setText("VER " + tab.getDisplayVersion());
            holder.typeTv.setText(TabDescriptor.getTypeText(tab.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));

            Calendar calendar = Calendar.getInstance();
            // tab.date is used directly as milliseconds, unlike the learning list, which
            // multiplies its seconds by 1000.
            calendar.setTimeInMillis(tab.date);
            holder.dateTv.setText(Html.fromHtml(fragment.getContext().getResources().getString(R.string.started_learning) + "<b> " + dateFormat.format(calendar.getTimeInMillis()) + "</b>"));
            // The whole row and the continue button both route to onRecordButtonClick.
            holder.itemView.findViewById(R.id.item_container).setOnClickListener(v -> onRecordButtonClick(tab));
            holder.continueBtn.setOnClickListener(v -> onRecordButtonClick(tab));
        }

        /**
         * The tab is stored before the dialog opens, because the result arrives later in
         * onActivityResult, which reads only fragment.tabToRecord.
         */
        private void onRecordButtonClick(TabDescriptor tab) {
            fragment.tabToRecord = tab;
            VideoHelper.showCameraOrPickDialog(fragment);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CustomHolder extends RecyclerView.ViewHolder {

            public TextView songNameTv, artistTv, typeTv, verTv, dateTv;
            public View continueBtn;

            public CustomHolder(View itemView) {
                super(itemView);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name_tv);
                artistTv = (TextView) itemView.findViewById(R.id.artist_name_tv);
                typeTv = (TextView) itemView.findViewById(R.id.song_type_tv);
                verTv = (TextView) itemView.findViewById(R.id.song_ver_tv);
                dateTv = (TextView) itemView.findViewById(R.id.date_tv);
                continueBtn = itemView.findViewById(R.id.continue_button);
            }
        }
    }
}
