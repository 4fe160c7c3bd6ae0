/*
 * Shows the user's can-play tabs as a filtered, sorted card list, where each card offers to record
 * or pick a practice video, or to watch the videos already linked to that tab. onCreateView loads
 * both lists from the ORMLite helper DAOs. changeFilterSort is the single path to the screen: it
 * filters canPlayTabs by tabTypesFilter, sorts the result by currentSort and installs a new
 * CanPlayAdapter. The video and tab manager callbacks reload the changed list and rerun it. The
 * record flow stores the chosen tab in the field tab, which onActivityResult later hands to the
 * add-video activity.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.GuitaristProgressActivity;
import com.raldara.ui.activity.video.VideoListActivity;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.VideoHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class MyCanPlayTabsFragment extends DashboardFragment implements IProgressVideoManager.VideosChangeListener, IProgressTabCanPlayManager.CanPlayTabsChangeListener {
    /**
     * Filled through injectFragment by MyCanPlayTabsFragment_MembersInjector; onCreateView
     * registers this fragment as a listener on both managers, so injection must happen first.
     */
    @Inject
    IProgressVideoManager videoManager;
    @Inject
    IProgressTabCanPlayManager tabManager;

    /**
     * Kept across onDestroyView, so a later onCreateView reuses the inflated hierarchy, the popup
     * menu and the filter map instead of building them again.
     */
    private View rootView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * Full DAO results; changeFilterSort copies matching entries into a new list and never
     * reorders or trims these.
     */
    private List<TabDescriptor> canPlayTabs = new ArrayList<>();
    private List<VideoMyItem> userVideos = new ArrayList<>();

    /**
     * changeFilterSort unboxes get() for the six type codes, so those six keys must exist before
     * its first run, which initTypesFilterMap ensures; the menu listener writes under the clicked
     * item's title.
     */
    public HashMap<String, Boolean> tabTypesFilter = new HashMap<>();
    private PopupMenu menu;
    private View filterButton;
    /**
     * Selects the comparator in changeFilterSort; it starts at DATE, which puts the newest tabs
     * first.
     */
    private SortType currentSort = SortType.DATE;

    /**
     * Tab whose Record button was pressed, held until the camera or picker result reaches
     * onActivityResult.
     */
    private TabDescriptor tab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reused view: only the data is reloaded and the list rebuilt, and the view lookups and
        // filter choices persist.
        if (rootView != null) {
            canPlayTabs = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
            userVideos = HelperFactory.getHelper().getVideoDAO().getAllVideos();
            changeFilterSort();
        } else {
            // Order matters on first creation: the views are looked up before the init methods use
            // them, and the filter map is filled before changeFilterSort unboxes its entries.
            rootView = inflater.inflate(R.layout.dashboard_canplay_fragment, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            filterButton = rootView.findViewById(R.id.filter_button);
            canPlayTabs = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
            userVideos = HelperFactory.getHelper().getVideoDAO().getAllVideos();
            initRecyclerView();
            initFilterButton();
            initTypesFilterMap();
            updateCount(canPlayTabs.size());
            changeFilterSort();
        }
        // Paired with the removals in onDestroyView, so manager callbacks reach this fragment only
        // while it has a live view.
        videoManager.addVideosChangeListener(this);
        tabManager.addListener(this);

        return rootView;
    }

    /**
     * size is passed both as the plural quantity and as the format argument, so 3 picks the plural
     * form and prints 3.
     */
    private void updateCount(int size) {
        ((TextView) rootView.findViewById(R.id.songs_num_text)).setText(getResources().getQuantityString(R.plurals.i_know_n_songs, size, size));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoManager.removeVideosChangeListener(this);
        tabManager.removeListener(this);
    }

    /**
     * Only the video list changes here; the adapter is rebuilt so each card's record/watch label
     * matches the new video counts.
     */
    @Override
    public void onVideosUpdate() {
        userVideos = HelperFactory.getHelper().getVideoDAO().getAllVideos();
        changeFilterSort();
    }

    @Override
    public void onCanPlayTabsUpdate(TabDescriptor tab) {
        canPlayTabs = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        updateCount(canPlayTabs.size());
        changeFilterSort();
    }

    /**
     * All six types start enabled, so the first list shows every can-play tab of these types.
     */
    private void initTypesFilterMap(){
        tabTypesFilter.put("CRD", true);
        tabTypesFilter.put("TAB", true);
        tabTypesFilter.put("UKU", true);
        tabTypesFilter.put("BASS", true);
        tabTypesFilter.put("DRM", true);
        tabTypesFilter.put("PRO", true);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initFilterButton() {
        menu = null;
        // The three-argument PopupMenu constructor with a gravity exists from KitKat on; older
        // devices get the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            menu = new PopupMenu(getContext(), filterButton, Gravity.END);
        } else {
            menu = new PopupMenu(getContext(), filterButton);
        }

        menu.getMenuInflater().inflate(R.menu.canplay_filter_menu, menu.getMenu());

        filterButton.setOnClickListener(view -> {
            menu.show();

            // The item listener is set again on every button click, replacing the earlier one with
            // the same behaviour.
            menu.setOnMenuItemClickListener(menuItem -> {

                // The check state is toggled by hand, and the menu is shown again because a popup
                // closes after an item click, which lets the user flip several types in a row.
                menuItem.setChecked(!menuItem.isChecked());

                menu.show();

                // The item title doubles as the filter key, so titles must match the codes read in
                // changeFilterSort for a toggle to change the list.
                String title = (String) menuItem.getTitle();
                tabTypesFilter.put(title, menuItem.isChecked());

                changeFilterSort();
                return true;
            });
        });
    }

    /**
     * Each entity matches at most one type branch, so nothing is added twice, and types outside
     * these six are dropped. Example: with TAB unchecked, [CHORDS, TAB, BASS_TAB] becomes [CHORDS,
     * BASS_TAB].
     */
    private void changeFilterSort() {
        ArrayList<TabDescriptor> entitiesOfNeededType = new ArrayList<>();

        for(TabDescriptor entity : canPlayTabs) {
            if(tabTypesFilter.get("CRD") && entity.type == TabDescriptor.TabType.CHORDS)
                entitiesOfNeededType.add(entity);

            if(tabTypesFilter.get("TAB") && entity.type == TabDescriptor.TabType.TAB)
                entitiesOfNeededType.add(entity);

            if(tabTypesFilter.get("UKU") && entity.type == TabDescriptor.TabType.UKULELE_CHORDS)
                entitiesOfNeededType.add(entity);

            if(tabTypesFilter.get("BASS") && entity.type == TabDescriptor.TabType.BASS_TAB)
                entitiesOfNeededType.add(entity);

            if(tabTypesFilter.get("DRM") && entity.type == TabDescriptor.TabType.DRUM_TAB)
                entitiesOfNeededType.add(entity);

            if(tabTypesFilter.get("PRO") && entity.type == TabDescriptor.TabType.TAB_PRO)
                entitiesOfNeededType.add(entity);
        }

        // With nothing left, the placeholder replaces the list; the previous adapter stays
        // attached but hidden.
        if(entitiesOfNeededType.size() == 0) {
            rootView.findViewById(R.id.empty_songs).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.empty_songs).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if(currentSort == SortType.DATE) {
                // Descending by date: entries dated 200 and 100 come out as 200, then 100.
                Collections.sort(entitiesOfNeededType, (t0, t1) -> Long.valueOf(t1.date).compareTo(t0.date));
            } else if(currentSort == SortType.ARTIST) {
                // Case-insensitive by artist, and ties such as "abba" and "ABBA" are then ordered
                // by song name.
                Collections.sort(entitiesOfNeededType, (t0, t1) -> {
                    int compareArtist = t0.artist.compareToIgnoreCase(t1.artist);
                    if (compareArtist == 0) {
                        compareArtist = t0.name.compareToIgnoreCase(t1.name);
                    }
                    return compareArtist;
                });
            } else if (currentSort == SortType.SONG) {
                // Case-insensitive by song name, with ties broken by artist.
                Collections.sort(entitiesOfNeededType, (t0, t1) -> {
                    int compareSongName = t0.name.compareToIgnoreCase(t1.name);
                    if (compareSongName == 0) {
                        compareSongName = t0.artist.compareToIgnoreCase(t1.artist);
                    }
                    return compareSongName;
                });
            }
            // A new adapter is built on every call, and it shares the current userVideos list for
            // its per-tab video counts.
            recyclerView.setAdapter(new CanPlayAdapter(entitiesOfNeededType, userVideos));
        }
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    /**
     * Returns true so the long click counts as consumed; removal happens only when Yes is pressed,
     * through tabManager.
     */
    private boolean createDeleteDialog(TabDescriptor tab) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.delete_can_play, tab.name))
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> tabManager.removeTabFromCanPlay(tab))
                .setNegativeButton(R.string.no,  (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
        return true;
    }

    private void setRecordClick(View view, TabDescriptor tabSelected) {
        view.setOnClickListener(view1 -> {
            // The selection is stored in a field because the camera or picker result arrives later
            // in a separate callback.
            tab = tabSelected;
            VideoHelper.showCameraOrPickDialog(this);
        });
    }

    private void setWatchClick(View view, TabDescriptor tab) {
        view.setOnClickListener(view1 -> {
            // The tab reaches VideoListActivity through its static field, set before the start
            // because the Intent carries no extras.
            VideoListActivity.tab = tab;
            startActivity(new Intent(getContext(), VideoListActivity.class));
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 537: camera permissions, 538: media pick permission
        if (requestCode == 537) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // The camera starts only when exactly two results come back and both are granted;
                // any denial ends the flow without a message.
                VideoHelper.launchCameraIntent(this);
            }
        } else if (requestCode == 538) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VideoHelper.launchMediaPickIntent(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen file is checked before the add-video screen opens: the size is in whole
        // megabytes and the duration comes from MediaPlayer. A null player, meaning the URI could
        // not be opened for playback, returns silently.
        if (requestCode == VideoHelper.VIDEO_CAPTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri videoUri = data.getData();
            String realPath = VideoHelper.getRealPathFromURI(this.getContext(), videoUri);
            File file = new File(realPath);
            // Integer division truncates, so 262,143,999 bytes gives 249 MB and passes the 250 MB
            // limit.
            int fileLengthMb = (int) (file.length() / 1024 / 1024);
            Log.d("file.length() mb", fileLengthMb+"");
            MediaPlayer mp = MediaPlayer.create(getContext(), videoUri);
            if (mp == null) {
                return;
            }
            // The duration truncates to whole seconds, so a 300,999 ms clip counts as 300 s and
            // still passes the five-minute limit; the player is released as soon as it is read.
            int durationSec = mp.getDuration() / 1000;
            mp.release();
            // Duration is checked first, so a clip over both limits shows only the duration
            // message.
            if(durationSec > 5*60) {
                Toast.makeText(getContext(), R.string.dur_exceed, Toast.LENGTH_SHORT).show();
            } else if(fileLengthMb > 250) {
                Toast.makeText(getContext(), R.string.mb_exceed, Toast.LENGTH_SHORT).show();
            } else {
                VideoHelper.startAddVideoActivity(this, realPath, tab);
            }
        } else if(requestCode == VideoHelper.VIDEO_PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri videoUri = data.getData();
            String realPath = VideoHelper.getRealPathFromURI(this.getContext(), videoUri);

            File file = new File(realPath);
            int fileLengthMb = (int) (file.length() / 1024 / 1024);
            Log.d("file.length() mb",  fileLengthMb+"");
            MediaPlayer mp = MediaPlayer.create(getContext(), videoUri);
            if (mp == null) {
                return;
            }
            int durationSec = mp.getDuration() / 1000;
            mp.release();

            if(durationSec > 5*60) {
                Toast.makeText(getContext(), R.string.dur_exceed, Toast.LENGTH_SHORT).show();
            } else if(fileLengthMb > 250) {
                Toast.makeText(getContext(), R.string.mb_exceed, Toast.LENGTH_SHORT).show();
            } else {
                VideoHelper.startAddVideoActivity(this, realPath, tab);
            }
        } else if(requestCode == VideoHelper.ADD_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ((GuitaristProgressActivity)getActivity()).scrollToScreen(GuitaristProgressActivity.MY_VIDEOS_FRAGMENT_INDEX);
        }
    }

    public enum SortType {
        DATE,
        ARTIST,
        SONG
    }

    /**
     * Inner, non-static adapter that uses the fragment's resources, featureManager and click
     * helpers for each card.
     */
    public class CanPlayAdapter extends RecyclerView.Adapter {
        /**
         * Top margin applied only to row 0; other rows reset it to 0 because holders are recycled
         * between positions.
         */
        int paddingFirst = 0;

        List<TabDescriptor> entities;
        List<VideoMyItem> userVideos;

        /**
         * Created once per adapter and reused on every bind; "MMMM dd" gives the full month name
         * and a two-digit day in the default locale.
         */
        DateFormat formatter;
        Calendar calendar;

        public CanPlayAdapter(List<TabDescriptor> entities, List<VideoMyItem> userVideos) {
            this.entities = entities;
            this.userVideos = userVideos;
            paddingFirst = (int)getResources().getDimension(R.dimen.mg_padding_small);
            formatter = new SimpleDateFormat("MMMM dd", Locale.getDefault());
            calendar = Calendar.getInstance();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomHolder(LayoutInflater.from(getContext()).inflate(R.layout.cardview_canplay, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CustomHolder customHolder = (CustomHolder)holder;
            TabDescriptor tab = entities.get(position);

            customHolder.artistTv.setText(tab.artist);
            customHolder.songNameTv.setText(tab.name);
            customHolder.tabTypeTv.setText(TabDescriptor.getTypeText(tab.type, TabDescriptor.TypeTextOption.SHORT));
            customHolder.tabVersionTv.setText("VER " + tab.getDisplayVersion());

            // Record and Watch are mutually exclusive: with 2 matching videos, Watch shows the
            // plural text for 2 and Record is hidden.
            int videoCount = getUserVideoCount(tab.id);
            customHolder.recordVideoTv.setVisibility(videoCount > 0 ? View.GONE : View.VISIBLE);
            customHolder.watchVideoTv.setVisibility(videoCount > 0 ? View.VISIBLE : View.GONE);
            if(videoCount > 0) {
                customHolder.watchVideoTv.setText(getResources().getQuantityString(R.plurals.videos, videoCount, videoCount));
            }

            // Click listeners are reset on every bind so a recycled holder never acts on the tab
            // it showed earlier.
            setRecordClick(customHolder.recordVideoTv, tab);
            setWatchClick(customHolder.watchVideoTv, tab);

            calendar.setTimeInMillis(tab.date);
            // DateFormat.format(Object) accepts the millisecond Long returned by the calendar.
            customHolder.dateTv.setText(formatter.format(calendar.getTimeInMillis()));

            ImageLoaderUtils.loadTabImage(tab, customHolder.songImageView);

            // Both branches set the margin because a recycled holder keeps the value from its last
            // position.
            if (position == 0) {
                customHolder.layoutParams.topMargin = paddingFirst;
            } else {
                customHolder.layoutParams.topMargin = 0;
            }

            // A tap opens the tab through featureManager, tagged with the guitarist-progress
            // analytics name; a long press asks before removing the tab from the can-play list.
            customHolder.tabOpenClickContainer.setOnClickListener(view -> featureManager.onChooseTab(MyCanPlayTabsFragment.this.getActivity(),tab, AnalyticNames.GUITARIST_PROGRESS, -1, new Intent()));
            customHolder.tabOpenClickContainer.setOnLongClickListener(v -> createDeleteDialog(tab));
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }

        class CustomHolder extends RecyclerView.ViewHolder {
            public TextView artistTv;
            public TextView songNameTv;
            public TextView tabTypeTv;
            public TextView tabVersionTv;
            public TextView recordVideoTv;
            public TextView watchVideoTv;
            public TextView dateTv;
            public View tabOpenClickContainer;
            public ImageView songImageView;
            public ViewGroup.MarginLayoutParams layoutParams;

            public CustomHolder(View itemView) {
                super(itemView);
                artistTv = (TextView) itemView.findViewById(R.id.artist_name);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name);
                tabTypeTv = (TextView) itemView.findViewById(R.id.tab_type);
                tabVersionTv = (TextView) itemView.findViewById(R.id.tab_version);
                recordVideoTv = (TextView) itemView.findViewById(R.id.record_video);
                watchVideoTv = (TextView) itemView.findViewById(R.id.watch_video);
                dateTv = (TextView) itemView.findViewById(R.id.date);
                tabOpenClickContainer = itemView.findViewById(R.id.tab_open_click_container);
                songImageView = (ImageView) itemView.findViewById(R.id.song_image);
                // Read once per holder; inflating with the parent gives the item view layout
                // params that the cast expects to be margin params.
                layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            }
        }

        /**
         * Linear scan over all user videos on each bind, matching by tab id.
         */
        private int getUserVideoCount(long tabId) {
            int count = 0;
            for(VideoMyItem video : userVideos) {
                if(video.tabId == tabId)
                    count++;
            }
            return count;
        }
    }
}
