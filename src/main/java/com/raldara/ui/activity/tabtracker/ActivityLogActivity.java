/*
 * Builds a day-by-day activity log screen. loadData reads can-play, play-later and learning tabs,
 * uploaded videos and sessions from the database. It files each record under the last millisecond
 * of its local calendar day, then passes the days, newest first, to ActivityLogAdapter. The
 * adapter flattens each day into two parallel lists, one of row types and one of values to bind,
 * so list position n maps to viewTypes[n] and objects[n]. LogDateContainer holds one day's records
 * and sums session durations for the practice row. Tab and video rows open the tab or the video
 * screen when tapped.
 */
package com.raldara.ui.activity.tabtracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.SessionDbItem;
import com.raldara.entity.VideoItemBase;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.video.DetailedVideoActivity;
import com.raldara.utils.ImageLoaderUtils;
import com.raldara.utils.UgLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ActivityLogActivity extends AbsActivity {

    /**
     * Filled through injectActivity before onCreate uses it; handed to the adapter so tab rows can
     * open a tab.
     */
    @Inject
    IFeatureManager featureManager;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /// data source
    LinkedHashMap<Long, LogDateContainer> data = new LinkedHashMap<Long, LogDateContainer>();


    /**
     * Returns null, so this screen supplies no analytics screen name.
     */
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

    /**
     * Wires the list and spinner and enables the up button, then loads the whole log on the main
     * thread before returning.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_log);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.last_activity);
        loadData();
    }

    /**
     * Every source is bucketed the same way. The record time is moved to 23:59:59.999 of its day
     * in the default time zone, and that millisecond value becomes the map key. For example, 10:15
     * and 18:40 on the same day both map to that day's 23:59:59.999, so they share one container.
     * Records are added to whatever data already holds; the method is called only from onCreate.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // One Calendar is reused for every record; each loop resets it with setTimeInMillis before
        // truncating, so nothing carries over between records.
        Calendar calendar = Calendar.getInstance();
        // canPlay
        List<TabDescriptor> canPlayTabs = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
        for (TabDescriptor tab : canPlayTabs) {
            // TabDescriptor.date is used as milliseconds as is, unlike the later sources, whose
            // dates are seconds multiplied by 1000.
            calendar.setTimeInMillis(tab.date);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            long hashMapKey = calendar.getTimeInMillis();
            // Get-or-create: a missing day gets a new container, and putting an existing container
            // back stores the same object again.
            LogDateContainer container = data.get(hashMapKey);
            if (container == null) {
                container = new LogDateContainer();
            }
            container.canPlayTabs.add(tab);
            data.put(hashMapKey, container);
        }
        // play later
        List<TabDescriptor> playLaterTabs = HelperFactory.getHelper().getPlayLaterTabsDao().getPlayLater();
        for (TabDescriptor tab : playLaterTabs) {
            calendar.setTimeInMillis(tab.date);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            long hashMapKey = calendar.getTimeInMillis();
            LogDateContainer container = data.get(hashMapKey);
            if (container == null) {
                container = new LogDateContainer();
            }
            container.playLaterTabs.add(tab);
            data.put(hashMapKey, container);
        }
        // learning tabs
        List<LearningTabDbItem> learningTabs = HelperFactory.getHelper().getLearningTabsDAO().getAllLearningTabs();
        for (LearningTabDbItem tab : learningTabs) {
            // Only learning tabs whose dateFinish is 0 are listed; any other value is logged and
            // skipped.
            if (tab.dateFinish != 0) {
                UgLogger.logShit("ACTIVITY LOG " + tab.name + " should not be added");
                continue;
            }
            // dateStart is in seconds; the 1000L literal keeps the multiplication in long
            // arithmetic.
            calendar.setTimeInMillis(tab.dateStart * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            long hashMapKey = calendar.getTimeInMillis();
            LogDateContainer container = data.get(hashMapKey);
            if (container == null) {
                container = new LogDateContainer();
            }
            container.learningTabs.add(tab);
            data.put(hashMapKey, container);
        }
        // videos
        List<VideoMyItem> videos = HelperFactory.getHelper().getVideoDAO().getUploadedVideos(0);
        for (VideoMyItem video : videos) {
            // Video dates are seconds, converted the same way as learning tabs.
            calendar.setTimeInMillis(video.date * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            long hashMapKey = calendar.getTimeInMillis();
            LogDateContainer container = data.get(hashMapKey);
            if (container == null) {
                container = new LogDateContainer();
            }
            container.recordedVideos.add(video);
            data.put(hashMapKey, container);
        }
        // sessions
        List<SessionDbItem> sessions = HelperFactory.getHelper().getSessionDAO().getAllSessions();
        for (SessionDbItem session : sessions) {
            // Sessions are bucketed by start time, so a session that crosses midnight counts
            // toward the day it began.
            calendar.setTimeInMillis(session.dateStart * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            long hashMapKey = calendar.getTimeInMillis();
            LogDateContainer container = data.get(hashMapKey);
            if (container == null) {
                container = new LogDateContainer();
            }
            container.sessions.add(session);
            data.put(hashMapKey, container);
        }

        // The LinkedHashMap keeps source order, not time order, so the entries are copied and
        // sorted by key, descending, to put the newest day first.
        List<Map.Entry<Long, LogDateContainer>> entries = new ArrayList<>(data.entrySet());
        Collections.sort(entries, (Map.Entry<Long, LogDateContainer> lhs, Map.Entry<Long, LogDateContainer> rhs) -> rhs.getKey().compareTo(lhs.getKey()));
        for (Map.Entry<Long, LogDateContainer> entry : entries) {
            // Logs each day's key with the counts from LogDateContainer.toString.
            UgLogger.logShit("ACTIVITY LOG " + entry.getKey() + " " + entry.getValue());
        }
        // The adapter builds its row lists once, in its constructor, from this sorted list.
        recyclerView.setAdapter(new ActivityLogAdapter(this, entries, featureManager));
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of navigating elsewhere.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the sorted days into one flat row list. For each position the type says how to cast
     * the object: Date holds the Long day key, Practice a Long total in seconds, TextHeader an int
     * string resource, Tab a tab item, and Video a video item.
     */
    public static class ActivityLogAdapter extends RecyclerView.Adapter {
        /**
         * Daily practice goal in seconds, 30 minutes; it marks 100 on the practice progress bar.
         */
        private static final int DAILY_GOAL = 30 * 60;
        private LayoutInflater inflater;
        private List<Map.Entry<Long, LogDateContainer>> data;
        /**
         * Row count; prepareData adds one for every entry it appends to viewTypes.
         */
        private int size;
        /**
         * getItemViewType returns the ordinal, and onCreateViewHolder compares against the same
         * ordinals, so both follow any reordering of these constants.
         */
        enum ViewType {
            Date,
            Practice,
            TextHeader,
            Tab,// tab rows
            Video
        }
        private ArrayList<ViewType> viewTypes = new ArrayList<>();
        private ArrayList<Object> objects = new ArrayList<>();
        private IFeatureManager featureManager;
        private AbsActivity context;

        public ActivityLogAdapter(AbsActivity context, List<Map.Entry<Long, LogDateContainer>> data, IFeatureManager featureManager) {
            this.data = data;
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.featureManager = featureManager;
            prepareData();
        }

        /**
         * Rows within a day come in a fixed order: the date, a practice total if there are
         * sessions, then a header plus one row per item for learning, play-later and can-play tabs
         * and for recorded videos. Each group appears only when non-empty. For example, a day with
         * two sessions and three play-later tabs yields date, practice, header, tab, tab, tab, and
         * size grows by 6.
         */
        private void prepareData() {
            size = 0;
            viewTypes.clear();
            for (Map.Entry<Long, LogDateContainer> entry : data) {
                size++;
                viewTypes.add(ViewType.Date);
                objects.add(entry.getKey());
                LogDateContainer container = entry.getValue();
                if (container.sessions.size() > 0) {
                    size++;
                    viewTypes.add(ViewType.Practice);
                    // The long total is boxed to Long here and cast back in onBindViewHolder.
                    objects.add(container.getPracticeTime());
                }
                if (container.learningTabs.size() > 0) {
                    size += container.learningTabs.size() + 1;
                    viewTypes.add(ViewType.TextHeader);
                    // The string resource id is boxed to Integer and cast back to int when bound.
                    objects.add(R.string.songs_in_progress);
                    for (int i = 0; i < container.learningTabs.size(); i++) {
                        viewTypes.add(ViewType.Tab);
                        objects.add(container.learningTabs.get(i));
                    }
                }
                if (container.playLaterTabs.size() > 0) {
                    size += container.playLaterTabs.size() + 1;
                    viewTypes.add(ViewType.TextHeader);
                    objects.add(R.string.added_to_play_later);
                    for (int i = 0; i < container.playLaterTabs.size(); i++) {
                        viewTypes.add(ViewType.Tab);
                        objects.add(container.playLaterTabs.get(i));
                    }
                }
                if (container.canPlayTabs.size() > 0) {
                    size += container.canPlayTabs.size() + 1;
                    viewTypes.add(ViewType.TextHeader);
                    objects.add(R.string.learned_songs);
                    for (int i = 0; i < container.canPlayTabs.size(); i++) {
                        viewTypes.add(ViewType.Tab);
                        objects.add(container.canPlayTabs.get(i));
                    }
                }
                if (container.recordedVideos.size() > 0) {
                    size += container.recordedVideos.size() + 1;
                    viewTypes.add(ViewType.TextHeader);
                    objects.add(R.string.recorded_videos);
                    for (int i = 0; i < container.recordedVideos.size(); i++) {
                        viewTypes.add(ViewType.Video);
                        objects.add(container.recordedVideos.get(i));
                    }
                }
            }
        }

        /**
         * Any unrecognized type value falls back to the tab row layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ViewType.Date.ordinal()) {
                return new DateViewHolder(inflater.inflate(R.layout.recycler_item_activity_log_date, parent, false));
            } else if (viewType == ViewType.TextHeader.ordinal()) {
                return new HeaderViewHolder(inflater.inflate(R.layout.recycler_item_activity_log_header, parent, false));
            } else if (viewType == ViewType.Tab.ordinal()) {
                return new TabViewHolder(inflater.inflate(R.layout.recycler_item_activity_log_tab, parent, false));
            } else if (viewType == ViewType.Practice.ordinal()) {
                return new PracticeViewHolder(inflater.inflate(R.layout.recycler_item_activity_log_practice, parent, false));
            } else if (viewType == ViewType.Video.ordinal()) {
                return new VideoViewHolder(inflater.inflate(R.layout.recycler_item_activity_log_video, parent, false));
            } else {
                return new TabViewHolder(inflater.inflate(R.layout.recycler_item_activity_log_tab, parent, false));
            }
        }

        /**
         * Shows the day key as a short month and a two-digit day in the default locale; the key's
         * 23:59:59.999 time is not displayed.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewType viewType = viewTypes.get(position);
            switch (viewType) {
                case Date:
                    DateViewHolder dvh = (DateViewHolder) holder;
                    Long time = (Long) objects.get(position);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    dvh.textView.setText(dateFormat.format(calendar.getTimeInMillis()));
                    break;
                case Practice:
                    PracticeViewHolder pvh = (PracticeViewHolder)holder;
                    Long practiceTime = (Long) objects.get(position);
                    pvh.timeTv.setText(getPracticeTimeString(practiceTime));
                    // Percent of the daily goal, using float division. 900 seconds gives 900 /
                    // 1800 * 100 = 50, and totals over 1800 give values above 100.
                    pvh.progressBar.setProgress((int) (practiceTime / ((float) DAILY_GOAL) * 100));
                    break;
                case TextHeader:
                    HeaderViewHolder hvh = (HeaderViewHolder) holder;
                    int headerResString = (int) objects.get(position);
                    hvh.textView.setText(headerResString);
                    break;
                case Tab:
                    TabViewHolder tvh = (TabViewHolder) holder;
                    TabDescriptor tabDescriptor = (TabDescriptor) objects.get(position);
                    tvh.songNameTv.setText(tabDescriptor.name);
                    tvh.artistTv.setText(tabDescriptor.artist);
                    tvh.verTv.setText("VER " + tabDescriptor.getDisplayVersion());
                    tvh.typeTv.setText(TabDescriptor.getTypeText(tabDescriptor.type, TabDescriptor.TypeTextOption.SHORT).toUpperCase(Locale.US));
                    // The lambda captures this row's descriptor, and rebinding replaces the
                    // listener, so a recycled view opens the tab it now shows.
                    tvh.itemView.setOnClickListener(v -> featureManager.onChooseTab(context, tabDescriptor, AnalyticNames.TRACKER, -1, new Intent()));
                    break;
                case Video:
                    VideoViewHolder vvh = (VideoViewHolder) holder;
                    VideoItemBase item = (VideoItemBase) objects.get(position);
                    vvh.artistTv.setText(item.artistName);
                    vvh.songNameTv.setText(item.songName);
                    vvh.durationTv.setText(getDurationString(item.duration));
                    setPreviewImage(vvh, item);
                    setOpenVideoClickListener(holder.itemView, item);
                    break;
            }
        }

        /**
         * The item reaches DetailedVideoActivity only through init, called before the start,
         * because the Intent carries no extras.
         */
        private void setOpenVideoClickListener(View view, VideoItemBase item) {
            view.setOnClickListener(v -> {
                DetailedVideoActivity.init(item, false, true, null);
                context.startActivity(new Intent(context, DetailedVideoActivity.class));
            });
        }

        void setPreviewImage(VideoViewHolder holder, VideoItemBase item) {
            // Clears any earlier preview first, so a recycled row does not keep the previous
            // video's image while loading or when no image is picked.
            holder.previewIv.setImageResource(0);
            // Asks for the image best suited to a 320x180 container; when none is returned the
            // view stays empty.
            VideoItemBase.VideoImage videoImage = VideoItemBase.VideoImage.pickOptimalImageSizeForContainer(item, 320, 180);
            if (videoImage != null) {
                ImageLoaderUtils.loadImage(videoImage.link, holder.previewIv);
            }
        }

        /**
         * duration is in seconds and minutes are not split into hours: 125 gives 2:05 and 3725
         * gives 62:05.
         */
        private String getDurationString(long duration) {
            long minutes = TimeUnit.SECONDS.toMinutes(duration);
            duration -= minutes * 60;
            return "" + minutes + ":" + String.format("%02d", duration);
        }

        /**
         * Splits total seconds into whole minutes and leftover seconds for the n_min_m_sec string;
         * 125 gives 2 and 5.
         */
        private String getPracticeTimeString(Long practiceTime) {
            long sec = practiceTime % 60;
            long minutes = practiceTime / 60;
            return context.getResources().getString(R.string.n_min_m_sec, minutes, sec);
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the stored enum to the int type that RecyclerView passes back to
            // onCreateViewHolder.
            return viewTypes.get(position).ordinal();
        }

        @Override
        public int getItemCount() {
            return size;
        }

        /**
         * Each holder looks up its child views once, so binding only sets their contents.
         */
        class PracticeViewHolder extends RecyclerView.ViewHolder {

            public TextView timeTv;
            public ProgressBar progressBar;

            public PracticeViewHolder(View itemView) {
                super(itemView);
                timeTv = (TextView) itemView.findViewById(R.id.time_tv);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.header_tv);
            }
        }

        class DateViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public DateViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.date_tv);
            }
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {

            public TextView songNameTv;
            public TextView artistTv;
            public TextView durationTv;
            public ImageView previewIv;

            public VideoViewHolder(View itemView) {
                super(itemView);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name_tv);
                artistTv = (TextView) itemView.findViewById(R.id.song_artist_tv);
                durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
                previewIv = (ImageView) itemView.findViewById(R.id.video_preview_iv);
            }
        }

        class TabViewHolder extends RecyclerView.ViewHolder {
            public TextView songNameTv;
            public TextView artistTv;
            public TextView typeTv;
            public TextView verTv;

            public TabViewHolder(View itemView) {
                super(itemView);
                songNameTv = (TextView) itemView.findViewById(R.id.song_name_tv);
                artistTv = (TextView) itemView.findViewById(R.id.artist_name_tv);
                typeTv = (TextView) itemView.findViewById(R.id.song_type_tv);
                verTv = (TextView) itemView.findViewById(R.id.song_ver_tv);
            }
        }
    }

    /**
     * One calendar day's records, grouped by source. The adapter reads these lists in a fixed
     * order.
     */
    private static class LogDateContainer {
        ArrayList<SessionDbItem> sessions = new ArrayList<>();
        ArrayList<LearningTabDbItem> learningTabs = new ArrayList<>();
        ArrayList<TabDescriptor> playLaterTabs = new ArrayList<>();
        ArrayList<TabDescriptor> canPlayTabs = new ArrayList<>();
        ArrayList<VideoItemBase> recordedVideos = new ArrayList<>();

        /**
         * Sum of getDuration over the day's sessions, 0 when there are none. The adapter asks only
         * when sessions is non-empty.
         */
        public long getPracticeTime() {
            long practiceTime = 0;
            for (SessionDbItem session : sessions) {
                practiceTime += session.getDuration();
            }
            return practiceTime;
        }

        /**
         * Gives counts rather than the items themselves, as logged by loadData.
         */
        @Override
        public String toString() {
            return "LogDateContainer{" +
                    "practiceTime=" + getPracticeTime() +
                    ", learningTabs=" + learningTabs.size() +
                    ", playLaterTabs=" + playLaterTabs.size() +
                    ", canPlayTabs=" + canPlayTabs.size() +
                    ", recordedVideos=" + recordedVideos.size() +
                    '}';
        }
    }
}
