/*
 * Builds a newest-first activity feed of the user's playable techniques, tabs and chords, read
 * from the local database and optionally narrowed to one tab's techniques, chords, tuning and
 * instrument given through setFilterData. onCreateView sets up the list and the popup filter menu,
 * marks every feed type enabled, loads the feed, then registers with four progress managers so any
 * change reloads it; onDestroyView unregisters them. setData queries on a background thread, sorts
 * by timestamp, caps the list and installs a fresh FeedAdapter on the UI thread, showing a
 * placeholder when nothing matches. hideFilterButton only takes effect if called before the view
 * is created.
 */
package com.raldara.ui.fragment.guitaristprogress;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.CanPlayTabDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.guitaristprogress.IProgressChordsManager;
import com.raldara.manager.guitaristprogress.IProgressTabCanPlayManager;
import com.raldara.manager.guitaristprogress.IProgressTechniquesManager;
import com.raldara.manager.guitaristprogress.IProgressVideoManager;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class ProgressFeedFragment extends AbsFragment implements IProgressTechniquesManager.TechniquesChangeListener,
                                                                 IProgressVideoManager.VideosChangeListener, IProgressChordsManager.ChordsCanPlayChangeListener, IProgressTabCanPlayManager.CanPlayTabsChangeListener {


    /**
     * Filled by the fragment component through injectFragment; the four progress managers are the
     * sources whose change callbacks trigger a full reload.
     */
    @Inject
    IProgressTechniquesManager techniquesManager;
    @Inject
    IProgressVideoManager      videoManager;
    @Inject
    IProgressChordsManager     chordsManager;
    @Inject
    IProgressTabCanPlayManager canPlayTabsManager;
    /**
     * Not used for loading; it is handed to chord rows as a click-action parameter in
     * setClickListener.
     */
    @Inject
    TabDataNetworkClient       tabDataNetworkClient;

    private RecyclerView        recyclerView;
    private PopupMenu           menu;
    private View                filterButton;
    private View                rootView;
    /**
     * Read once, in initFilterButton during onCreateView, so changing it later does nothing until
     * the view is recreated.
     */
    private boolean             showFilterButton = true;
    /**
     * Filter criteria from setFilterData, read on every reload; when techs is null every playable
     * technique is shown, otherwise only those whose id appears in it.
     */
    private List<TechniqueDbItem> techs;
    /**
     * The chord section is narrowed only when chords is non-null and both tuning and instrument
     * are non-empty, and a stored chord must then match name, tuning and instrument together.
     */
    private List<Chord>           chords;
    private String                tuning;
    private String                instrument;
    /**
     * When non-null, the song section keeps only the playable tab with this id; when null, all
     * playable tabs are shown.
     */
    private TabDescriptor         tab;

    /**
     * Maps each feed type to whether its section is queried; setData reads every type's value as a
     * boolean, so all four must be present before it runs, which initTypesFilterMap guarantees.
     */
    public HashMap<FeedType,Boolean>   feedTypesFilter = new HashMap<>();

    /**
     * Upper bound on rows shown: with 55 matches only the 40 newest are displayed.
     */
    private static final int MAX_FEED_ITEMS = 40;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_progress_feed, null);
        filterButton = rootView.findViewById(R.id.filter_feed_button);
        initRecyclerView();
        initFilterButton();
        // Order matters here: filterButton is found before initFilterButton anchors the menu to
        // it, and the filter map is seeded before setData reads it.
        initTypesFilterMap();
        setData();
        // Listeners are added after the first load, so each later manager change rebuilds the
        // whole list.
        techniquesManager.addListener(this);
        videoManager.addVideosChangeListener(this);
        chordsManager.addListener(this);
        canPlayTabsManager.addListener(this);
        return rootView;
    }

    @Override
    public void injectFragment(final FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    public void setFilterData(TabDescriptor tab, List<TechniqueDbItem> techs, List<Chord> chords, String tuning, String instrument) {
        this.tab = tab;
        this.techs = techs;
        this.chords = chords;
        this.tuning = tuning;
        this.instrument = instrument;
    }

    public void hideFilterButton() {
        showFilterButton = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without removal, callbacks would keep reloading into views that no longer exist; the
        // next onCreateView registers again.
        techniquesManager.removeListener(this);
        videoManager.removeVideosChangeListener(this);
        chordsManager.removeListener(this);
        canPlayTabsManager.removeListener(this);
    }


    /**
     * Runs on every onCreateView, so filter choices reset to all-enabled whenever the view is
     * rebuilt, matching the freshly inflated menu.
     */
    private void initTypesFilterMap() {
        feedTypesFilter.put(FeedType.CHORD, true);
        feedTypesFilter.put(FeedType.TECHNIQUE, true);
        feedTypesFilter.put(FeedType.SONG, true);
        feedTypesFilter.put(FeedType.VIDEO, true);
    }

    /**
     * Every callback rebuilds the entire feed regardless of which source changed;
     * onCanPlayTabsUpdate ignores its descriptor.
     */
    @Override
    public void onChordsUpdate() {
        setData();
    }


    @Override
    public void onTechniqueUpdate() {
        setData();
    }

    @Override
    public void onVideosUpdate() {
        setData();
    }

    @Override
    public void onCanPlayTabsUpdate(final TabDescriptor tabDescriptor) {
        setData();
    }

    private void setData() {
        // Skipped while detached, since loading ends by posting to the activity's UI thread.
        if ( getActivity() != null ) {
            // set data
            new Thread(() -> {
                final ArrayList<ProgressFeedItem> resultList = new ArrayList<>();

                if ( feedTypesFilter.get(FeedType.VIDEO)) {
                    List<VideoMyItem> videoDbItems = HelperFactory.getHelper().getVideoDAO().getAllVideos();
                    for (VideoMyItem item : videoDbItems) {
                        if (tab != null && item.tabId == tab.id) {
                        }
                    }
                }
                // Only techniques flagged canPlay enter the feed; the inner loop stops at the
                // first id match so a technique is added at most once.
                if ( feedTypesFilter.get(FeedType.TECHNIQUE)) {
                    List<TechniqueDbItem> techniqueDbItems = HelperFactory.getHelper().getTechniquesDAO().getAllTechniquesItems();
                    for (TechniqueDbItem techDb : techniqueDbItems) {
                        if (techDb.canPlay) {
                            if ( techs != null ) {
                                for (final TechniqueDbItem techTab : techs) {
                                    if (techTab.id == techDb.id) {
                                        resultList.add(techDb);
                                        break;
                                    }
                                }
                            } else {
                                resultList.add(techDb);
                            }
                        }
                    }
                }
                if ( feedTypesFilter.get(FeedType.SONG)) {
                    List<TabDescriptor> canPlayTabDbItems = HelperFactory.getHelper().getCanPlayTabsDao().getCanPlay();
                    for (TabDescriptor item : canPlayTabDbItems) {
                        if ( tab != null ) {
                            if ( tab.id == item.id ) resultList.add(item);
                        } else {
                            resultList.add(item);
                        }
                    }
                }
                // The break after a match adds each stored chord at most once, even if several
                // chords in the filter share its name.
                if ( feedTypesFilter.get(FeedType.CHORD)) {
                    List<CanPlayChordDbItem> canPlayChordDbItems = HelperFactory.getHelper().getCanPlayChordsDao().getAllCanPlayChordsDbItems();
                    for (CanPlayChordDbItem chordDb : canPlayChordDbItems) {
                        if ( chords != null && !TextUtils.isEmpty(tuning) && !TextUtils.isEmpty(instrument)) {
                            for ( Chord chordTab : chords ) {
                                if ( chordTab.getName().equals(chordDb.name) && tuning.equals(chordDb.tuning) && instrument.equals(chordDb.instrument) ) {
                                    resultList.add(chordDb);
                                    break;
                                }
                            }
                        } else {
                            resultList.add(chordDb);
                        }
                    }
                }
                // Descending by timestamp, item2 compared to item1: timestamps 100, 300, 200 come
                // out as 300, 200, 100.
                Collections.sort(resultList,(item1, item2) ->
                        (Long.valueOf( item2.getTimestamp() ).compareTo( Long.valueOf( item1.getTimestamp() ) )));
                // Checked again because the fragment may have detached while the queries ran.
                final Activity activity = getActivity();
                if ( activity == null ) return;
                activity.runOnUiThread(()->{
                    // subList keeps the first, that is newest, 40 entries.
                    if ( resultList.size() > MAX_FEED_ITEMS ) {
                        recyclerView.setAdapter(new FeedAdapter(resultList.subList(0, 40)));
                    } else {
                        recyclerView.setAdapter(new FeedAdapter(resultList));
                    }
                    // An empty result swaps the list for the placeholder view so the user sees a
                    // message rather than a blank area.
                    if ( resultList.size() == 0 ) {
                        rootView.findViewById(R.id.empty_activity).setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.empty_activity).setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
            }).start();
        }
    }


    private void initFilterButton() {
        // INVISIBLE keeps the button's layout space, so surrounding views do not shift.
        if ( !showFilterButton ) {
            rootView.findViewById(R.id.filter_feed_button).setVisibility(View.INVISIBLE);
        } else {
            // init menu
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                menu = new PopupMenu(getContext(), filterButton, Gravity.END);
            } else {
                menu = new PopupMenu(getContext(), filterButton);
            }
            menu.getMenuInflater().inflate(R.menu.statistics_filter_menu, menu.getMenu());

            // The item-click listener is set again on every button click; each replaces the
            // previous one, so only one is active.
            filterButton.setOnClickListener(view -> {
                menu.show();
                menu.setOnMenuItemClickListener((menuItem)->{
                    // The check state is toggled by hand, and the menu is shown again so it stays
                    // open for several toggles.
                    menuItem.setChecked(!menuItem.isChecked());
                    menu.show();
                    // get clicked menu item id
                    int id = menuItem.getItemId();
                    // Each menu id maps to one feed type; an unknown id changes no filter but
                    // still triggers a reload.
                    if ( id == R.id.chords ) {
                        feedTypesFilter.put(FeedType.CHORD, menuItem.isChecked());
                    } else if ( id == R.id.songs ) {
                        feedTypesFilter.put(FeedType.SONG, menuItem.isChecked());
                    } else if ( id == R.id.videos ) {
                        feedTypesFilter.put(FeedType.VIDEO, menuItem.isChecked());
                    } else if ( id == R.id.techniques ) {
                        feedTypesFilter.put(FeedType.TECHNIQUE, menuItem.isChecked());
                    }
                    setData();
                    return true;
                });
            });
        }

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turning off nested scrolling keeps the list from passing scroll events to an enclosing
        // scroll parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Contract every feed row fulfils: the timestamp drives both the sort and the date label, and
     * the click action receives the type-specific parameters built in setClickListener.
     */
    public interface ProgressFeedItem {
        long getTimestamp();

        int getTypeDrawableRes();

        Spanned getSpannedText();

        Runnable getOnFeedClickAction(Object... params);
    }


    /**
     * A new adapter is created for each reload; its date map therefore starts empty for each
     * result list.
     */
    public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedAdapterHolder> {
        private List<ProgressFeedItem> items;

        private DateFormat formatter;
        private Calendar   calendar;
        /**
         * Formatted date of each bound position, kept so the next row can tell whether it starts a
         * new day.
         */
        HashMap<Integer,String> itemPosDateMap = new HashMap<>();

        public FeedAdapter(final List<ProgressFeedItem> items) {
            this.items = items;
            formatter = new SimpleDateFormat("MMM dd",Locale.getDefault());
            calendar = Calendar.getInstance();
        }

        @Override
        public FeedAdapterHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new FeedAdapterHolder(LayoutInflater.from( parent.getContext() ).inflate(R.layout.recycler_item_progress_feed, parent, false));
        }

        @Override
        public void onBindViewHolder(final FeedAdapterHolder holder, final int position) {
            final ProgressFeedItem item = items.get(position);
            holder.textTv.setText(item.getSpannedText());
            holder.imageView.setImageResource(item.getTypeDrawableRes());
            // The timeline connector is hidden above the first row and below the last.
            holder.topLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.botLine.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            calendar.setTimeInMillis(item.getTimestamp());
            // Formats as abbreviated month and two-digit day in the device locale, upper-cased, so
            // items on the same calendar day get equal strings.
            String date = formatter.format(calendar.getTimeInMillis()).toUpperCase();
            holder.dateTv.setText(date);
            // Compares with the date recorded when position-1 was bound, hiding repeats so
            // consecutive same-day rows share one visible label.
            if ( position > 0 ) {
                String previousDate = itemPosDateMap.get(position - 1);
                if (previousDate.equals(date) ) {
                    holder.dateTv.setVisibility(View.INVISIBLE);
                } else {
                    holder.dateTv.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dateTv.setVisibility(View.VISIBLE);
            }
            itemPosDateMap.put(position, date);
            setClickListener(holder.textTv, item);
        }

        /**
         * Parameters are chosen by exact runtime class, so a subclass of these types, or any other
         * type, receives a null array; each array's order must match what that item's action
         * reads.
         */
        private void setClickListener(final View v, final ProgressFeedItem item) {
            v.setOnClickListener(view -> {
                Object[] objects = null;
                if ( item.getClass() == CanPlayTabDbItem.class) {
                    objects = new Object[]{featureManager, v.getContext()};
                } else if ( item.getClass() == TechniqueDbItem.class) {
                    objects = new Object[]{v.getContext()};
                } else if ( item.getClass() == CanPlayChordDbItem.class) {
                    objects = new Object[]{v.getContext(), tabDataNetworkClient, featureManager, (Runnable)()->showProgressDialog(), (Runnable)()->hideProgressDialog()};
                }
                item.getOnFeedClickAction(objects).run();
            });

        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        public class FeedAdapterHolder extends RecyclerView.ViewHolder {
            public TextView  textTv;
            public TextView  dateTv;
            public ImageView imageView;
            public          View topLine;
            public          View botLine;

            public FeedAdapterHolder(final View itemView) {
                super(itemView);
                textTv = (TextView) itemView.findViewById(R.id.text);
                dateTv = (TextView) itemView.findViewById(R.id.date);
                imageView = (ImageView) itemView.findViewById(R.id.icon);
                topLine = itemView.findViewById(R.id.top_line);
                botLine = itemView.findViewById(R.id.bot_line);
            }
        }
    }
    /**
     * Keys of feedTypesFilter; each corresponds to one item of the filter menu.
     */
    private enum FeedType {
        VIDEO, SONG, TECHNIQUE, CHORD
    }
}
