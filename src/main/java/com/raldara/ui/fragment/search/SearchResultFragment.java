/*
 * Runs a paged song search and shows the results in a RecyclerView, with an artist filter header
 * above it and a "more" footer below. The host activity must implement OnEventFragmentListener and
 * starts a search through startSearch(Intent). That call resets state and requests page 1 from
 * SearchNetworkClient. Each reply is tagged with a SearchInvocationCause and goes through
 * onReceiveSearchResults. A LOAD_MORE page is merged into mCurrentSearchResult with duplicate
 * songs and artists removed; any other cause replaces it. applySearchResults then refills the
 * adapter, rebuilds the filter when needed, and decides whether to fetch further pages on its own.
 * allResults keeps the unfiltered set that artist filtering starts from.
 */
package com.raldara.ui.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.raldara.constants.SearchConstants;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.entity.entities.AdvancedSearchParam;
import com.raldara.entity.entities.Artist;
import com.raldara.entity.entities.SearchInvocationCause;
import com.raldara.entity.entities.SearchResult;
import com.raldara.entity.entities.Song;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.search.SearchNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.search.ArtistFilterAdapter;
import com.raldara.ui.adapter.search.SongListAdapter;
import com.raldara.ui.view.cell.FilterCheckableHeader;
import com.raldara.ui.view.cell.FilterGroupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SearchResultFragment extends AbsFragment
        implements FilterGroupView.OnHeaderCheckedChangeListener, FilterGroupView.OnItemClickListener {
    // --- consts
    public static final String TAG = SearchResultFragment.class.getSimpleName();
    /**
     * Threshold for chaining page loads: while more pages exist and the merged list holds fewer
     * than 10 songs, the next page is requested without waiting for a tap.
     */
    private static final int MIN_SONGS_NUM = 10;
    // --- comps
    @Inject SearchNetworkClient searchNetworkClient;

    public interface OnEventFragmentListener {
        void onItemClick(SearchConstants.SearchType searchType, Song content);
        void onFragmentReadyForStartSearch();
    }

    /**
     * Row-click callback also used by SearchDetailedFragment's adapter.
     */
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    private String mSearchTerm;
    private List<AdvancedSearchParam> mAdvancedSearchParams;
    private SearchConstants.SearchType mSearchType;
    private int mSortType;

    private OnEventFragmentListener mFragmentListener;
    private SearchResult mCurrentSearchResult;
    private ArtistFilterAdapter mArtistFilterAdapter;
    private SongListAdapter mSongListAdapter;

    private RecyclerView mSongListView;
    private FilterGroupView mArtistFilterView;
    private View mLoadMoreFooter;
    private boolean mIsTablet;
    /**
     * Set only by getInstance; the song adapter and error dialogs use it, so instances made with
     * the bare constructor have it null.
     */
    private Activity activity;
    /**
     * Unfiltered snapshot of the merged results, refreshed on every non-BAND reply.
     */
    private SearchResult allResults;
    private EndlessRecyclerViewScrollListener scrollListener;
    
    //------------------------------------------------------------------------------
    public SearchResultFragment() {}
    
    /**
     * Creates the fragment and keeps the given activity for adapter construction and error
     * dialogs.
     */
    public static SearchResultFragment getInstance(Activity act)
    {
        SearchResultFragment fr = new SearchResultFragment();
        fr.activity = act;
        
        return fr;
    }

    // ---------------------------------------------------------------------------------
    // region < Fragment >
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On tablets artist rows and the filter are kept even when the results hold a single band.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_layout, container, false);

        // Switch events with parent activity
        mFragmentListener = (OnEventFragmentListener) getActivity();
        // The host is told before the list, filter and adapter below exist, so anything it does
        // synchronously here runs without them.
        mFragmentListener.onFragmentReadyForStartSearch();
        // --- list
        mSongListView = (RecyclerView) view.findViewById(R.id.list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mSongListView.setLayoutManager(linearLayoutManager);
        mSongListView.setHasFixedSize(true);
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                // Scrolling near the end asks for the next page only while pages remain and the
                // list is not band-filtered; it relies on startSearch(Intent) having set
                // mCurrentSearchResult.
                if((mCurrentSearchResult.getCurrentPage() < mCurrentSearchResult.getTotalPageCount())
                        && mCurrentSearchResult.getInvocationCause() != SearchInvocationCause.BAND)
                {
                    onFooterItemClick();
                }
            }
        };
        mSongListView.addOnScrollListener(scrollListener);

        // --- filter
        mArtistFilterView = new FilterGroupView(getActivity());
        mArtistFilterView.setOnHeaderCheckedChangeListener(this);
        mArtistFilterView.setOnItemClickListener(this);
        // Stays hidden until applySearchResults has artists to show.
        mArtistFilterView.setVisibility(View.GONE);
        ((FrameLayout) view.findViewById(R.id.header_container)).addView(mArtistFilterView);

        // --- footer
        mLoadMoreFooter = inflater.inflate(R.layout.tpu_search_result_more, mSongListView, false);
        // Manual tap on the footer requests the next page, the same as the scroll trigger.
        mLoadMoreFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onFooterItemClick();}
        });

        // --- adapter
        mSongListAdapter = new SongListAdapter(activity);
        mSongListAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onClick(View v, int position)
            {
                // Negative positions are ignored.
                if(position >= 0)
                {
                    onContentItemClick(position);
                }
            }
        });
        mSongListView.setAdapter(mSongListAdapter);

        return view;
    }
    // endregion

    // ---------------------------------------------------------------------------------
    // region < Search >
    public void startSearch(Intent intent) {
        // Get search params
        mSearchTerm = intent.getStringExtra("com.raldara.intent.extra.SEARCH_TERM");
        // A missing extra becomes an empty list so the network call always gets a list.
        mAdvancedSearchParams = intent.getParcelableArrayListExtra("com.raldara.intent.extra.ADVANCED_SEARCH_PARAMS");
        if (mAdvancedSearchParams == null) {
            mAdvancedSearchParams = new ArrayList<>();
        }
        int typeIndex = intent.getIntExtra("com.raldara.intent.extra.SEARCH_TYPE", 0);
        // The extra is used as an ordinal; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        mSearchType = SearchConstants.SearchType.values()[typeIndex];

        // Reset to default sort filter
        mSortType = -1;

        // Reset results
        mCurrentSearchResult = new SearchResult();

        // Page 1 with DEFAULT replaces any previous results and rebuilds the artist filter.
        startSearch(1, SearchInvocationCause.DEFAULT);
    }

    private void startSearch(final int page, final SearchInvocationCause invocationCause) {
        // When the fragment is not attached, nothing is requested and no progress dialog appears.
        if (isAdded()) {
            showProgressDialog();
            searchNetworkClient.requestSearchResult(page, mSearchTerm,
                    mAdvancedSearchParams, new SearchNetworkClient.SearchResultCallback() {
                        @Override
                        public void onResult(SearchResult result) {
                            // The cause travels with the result and decides in
                            // onReceiveSearchResults whether to merge or replace.
                            result.setInvocationCause(invocationCause);
                            onReceiveSearchResults(result);
                        }

                        @Override
                        public void onError(Status status) {
                            // Errors close the progress dialog and show the status message instead
                            // of changing the list.
                            hideProgressDialog();
                            status.showDialogMessage(activity);
                        }
                    }, true, true);
        }
    }


    private void onContentItemClick(int contentPosition) {
        // Positions past the last song of the current result are ignored.
        if (mCurrentSearchResult.getSongs().size() > contentPosition) {
            Song selectedSong = mCurrentSearchResult.getSongs().get(contentPosition);
            onContentItemSelected(selectedSong);
        }
    }

    private void onContentItemSelected(Song selectedSong) {
        mFragmentListener.onItemClick(mSearchType, selectedSong);
    }

    private void onFooterItemClick() {
        // Continues from the page last stored in mCurrentSearchResult, e.g. page 2 after page 1.
        int page = mCurrentSearchResult.getCurrentPage() + 1;
        startSearch(page, SearchInvocationCause.LOAD_MORE);
    }

    @Override
    public void onCheckedChangeListener(FilterGroupView parent, View header, boolean isChecked) {
        // Expands or collapses the filter list with the header's checked state, then labels the
        // header with the currently checked artist.
        mArtistFilterView.collapse(isChecked);
        FilterCheckableHeader checkableHeader = (FilterCheckableHeader) header;
        int checkedItemPosition = mArtistFilterView.getCheckedItemPosition();
        Artist checkedArtist = mArtistFilterAdapter.getItem(checkedItemPosition);
        final String textForHeader;
        // An artist id of zero or less marks the catch-all entry, which gets the default title
        // instead of the filter title.
        if (checkedArtist.id <= 0) {
            textForHeader = getString(R.string.srchResultFilterDefaultTitle);
        } else {
            textForHeader = getString(R.string.srchResultsFilter);
        }
        // Locale.US keeps upper-casing independent of the device locale, which would otherwise
        // change letters such as "i" in a Turkish locale.
        final String childInfo = checkedArtist.name.toUpperCase(Locale.US);
        checkableHeader.setTextForHeader(textForHeader);
        checkableHeader.setTextForChildInfo(childInfo);
    }

    @Override
    public void onItemClick(FilterGroupView parent, View view, int position, long id) {
        // Ignores clicks that carry no valid position.
        if (position != AdapterView.INVALID_POSITION) {
            FilterCheckableHeader checkableHeader = (FilterCheckableHeader) mArtistFilterView.getHeader();
            Artist checkedArtist = mArtistFilterAdapter.getItem(position);
            // Filtering starts from the unfiltered snapshot rather than the current, possibly
            // already filtered, result, so switching from one artist to another still finds the
            // second artist's songs.
            SearchResult result = allResults.clone();
            // BAND makes onReceiveSearchResults replace the current result without refreshing
            // allResults, keeps the filter adapter as it is, and hides the load-more footer.
            result.setInvocationCause(SearchInvocationCause.BAND);
            final String textForHeader;
            if (checkedArtist.id <= 0) {
                textForHeader = getString(R.string.srchResultFilterDefaultTitle);
            } else {
                textForHeader = getString(R.string.srchResultsFilter);
                List<Song> newSongs = new ArrayList<>();
                for (Song song : result.getSongs()) {
                    // Songs are matched to the artist by name, ignoring case.
                    if (song.getArtistName().equalsIgnoreCase(checkedArtist.name)) {
                        newSongs.add(song);
                    }
                }
                result.clearSongs();
                result.addAllSongs(newSongs);
            }
            final String childInfo = checkedArtist.name.toUpperCase(Locale.US);
            checkableHeader.setTextForHeader(textForHeader);
            checkableHeader.setTextForChildInfo(childInfo);
            onReceiveSearchResults(result);
            mArtistFilterView.collapse(true);

            // Flips the header's checked state after the selection is applied.
            mArtistFilterView.setHeaderChecked(!mArtistFilterView.isHeaderChecked());
        }
    }

    private void onReceiveSearchResults(SearchResult results) {
        // Empty replies close the progress dialog here, since applySearchResults is skipped.
        if (results.isEmpty()) {
            handleEmptyResults();

            // Hide progress indicator
            hideProgressDialog();
        } else {
            mSongListView.setVisibility(View.VISIBLE);

            // A LOAD_MORE page is merged into the existing result; every other cause replaces it.
            if (results.getInvocationCause() == SearchInvocationCause.LOAD_MORE && mCurrentSearchResult != null) {

                // Collect all descriptors to count tabs per artist
                List<TabDescriptor> allDescriptors = new ArrayList<TabDescriptor>();

                // Add new artist songs with current artist songs and delete duplicates
                List<Song> allSongs = new ArrayList<>();
                allSongs.addAll(mCurrentSearchResult.getSongs());
                allSongs.addAll(results.getSongs());
                for(Song song : allSongs) {
                    // Descriptors are gathered before duplicate songs are merged and later give
                    // both per-artist tab counts and the total tab count.
                    allDescriptors.addAll(song.getAllDescriptors());
                }

                List<Song> resultSongs = new ArrayList<>();
                // Songs with the same artist and song name, ignoring case, are merged into the
                // first one: with [A, B, A'] the head A takes A''s descriptors, index 2 and then
                // index 0 are removed, and A is kept, giving [A, B].
                while(!allSongs.isEmpty()) {
                    int copyPos = -1;
                    Song song = allSongs.get(0);
                    for (int i = 0; i < allSongs.size(); i++) {
                        Song tempSong = allSongs.get(i);
                        if (song.getArtistName().equalsIgnoreCase(tempSong.getArtistName()) &&
                                song.getSongName().equalsIgnoreCase(tempSong.getSongName())) {
                            if (i != 0) {
                                song.addTabDescriptors(tempSong.getAllDescriptors(), false);
                                copyPos = i;
                            }
                        }
                    }
                    // Only the last matching position is removed, after the head's descriptors
                    // have been extended by each match.
                    if (copyPos != -1) {
                        allSongs.remove(copyPos);
                    }
                    allSongs.remove(0);
                    resultSongs.add(song);
                }
                mCurrentSearchResult.clearSongs();
                mCurrentSearchResult.addAllSongs(resultSongs);

                // Add new artist with current artists and delete duplicates
                List<Artist> allArtists = new ArrayList<>();
                allArtists.addAll(mCurrentSearchResult.getArtists());
                allArtists.addAll(results.getArtists());

                List<Artist> resultArtists = new ArrayList<>();
                // Merged artists are renumbered from 1 in list order, so ids stay positive and
                // never look like the catch-all entry.
                int id = 1;
                while(!allArtists.isEmpty()) {
                    int copyPos = -1;
                    Artist artist = allArtists.get(0);
                    for(int i = 0; i < allArtists.size(); i++) {
                        Artist tempArtist = allArtists.get(i);
                        if (artist.name.equalsIgnoreCase(tempArtist.name)) {
                            if (i != 0) {
                                copyPos = i;
                            }
                        }
                    }
                    if (copyPos != -1) {
                        allArtists.remove(copyPos);
                    }
                    allArtists.remove(0);
                    List<TabDescriptor> descriptorsForArtist = new ArrayList<>();
                    // An artist's tab count is the number of gathered descriptors whose artist
                    // field equals its name, ignoring case.
                    for (TabDescriptor desc : allDescriptors) {
                        if (desc.artist.equalsIgnoreCase(artist.name)) {
                            descriptorsForArtist.add(desc);
                        }
                    }
                    Artist addArtist = new Artist(id, artist.name, descriptorsForArtist.size());
                    resultArtists.add(addArtist);
                    id++;
                }
                mCurrentSearchResult.clearArtists();
                mCurrentSearchResult.addAllArtists(resultArtists);

                // Override result params
                mCurrentSearchResult.setInvocationCause(results.getInvocationCause());
                // Paging fields come from the newest page so the next request and the footer
                // decision continue from it.
                mCurrentSearchResult.setCurrentPage(results.getCurrentPage());
                mCurrentSearchResult.setTotalPageCount(results.getTotalPageCount());
                mCurrentSearchResult.setTotalTabsCount(allDescriptors.size());
            } else {
                // Non-LOAD_MORE replies, including BAND-filtered ones, become the current result
                // directly.
                mCurrentSearchResult = results;
            }

            if (results.getInvocationCause() != SearchInvocationCause.BAND)
            {
                // Filtered results never overwrite the snapshot, so the filter can always return
                // to the full set.
                allResults = mCurrentSearchResult.clone();
            }

            applySearchResults(results.getInvocationCause());
        }
    }

    private void handleEmptyResults() {
        // An empty reply after earlier non-empty results, such as an empty extra page, just drops
        // the footer; a dialog appears only when nothing was ever found.
        boolean showDialog = true;
        if(allResults != null) {
            if (!allResults.isEmpty()) {
                mSongListAdapter.setFooterView(null);
                showDialog = false;
            }
        }
        // Show empty result dialog
        if(showDialog) {
            DialogManager.showQuickDialog(getActivity(), getResources().getString(R.string.searchResults),
                    getResources().getString(R.string.nothingFound));
        }
    }

    private void applySearchResults(SearchInvocationCause invocationCause) {
        List<Song> songs = mCurrentSearchResult.getSongs();
        // Artist rows are hidden only on a phone when all results belong to one band.
        boolean shouldShowArtistsInList = !(mCurrentSearchResult.hasOnlyOneBand() && !mIsTablet);

        mSongListAdapter.resetList(songs, shouldShowArtistsInList);

        // The filter is rebuilt only for DEFAULT or CHANGE_SORTING replies, so LOAD_MORE pages and
        // BAND filtering keep the existing filter and its selection.
        if (shouldShowArtistsInList && (invocationCause == SearchInvocationCause.DEFAULT
                || invocationCause == SearchInvocationCause.CHANGE_SORTING)) {
            List<Artist> listArtists = mCurrentSearchResult.getArtists();
            int totalTabsCount = mCurrentSearchResult.getTotalTabsCount();
            mArtistFilterAdapter = new ArtistFilterAdapter(activity, listArtists, totalTabsCount);
            mArtistFilterView.setAdapter(mArtistFilterAdapter);
            mArtistFilterView.setVisibility(View.VISIBLE);
            // Selects the first filter entry and shows its name on the collapsed, checked header.
            mArtistFilterView.setCheckedItem(0, true);
            mArtistFilterView.collapse(true);
            mArtistFilterView.setHeaderChecked(true);
            FilterCheckableHeader checkableHeader = (FilterCheckableHeader) mArtistFilterView.getHeader();
            Artist checkedArtist = mArtistFilterAdapter.getItem(0);
            final String childInfo = checkedArtist.name.toUpperCase(Locale.US);
            checkableHeader.setTextForChildInfo(childInfo);
        }

        // Handle footer "MORE" button
        boolean footerShouldBeVisible =
                mCurrentSearchResult.getCurrentPage() < mCurrentSearchResult.getTotalPageCount()
                        && mCurrentSearchResult.getInvocationCause()!=SearchInvocationCause.BAND;

        // With pages 1 of 3 and 4 songs, the footer is absent, so it is added and page 2 is
        // requested with the progress dialog still up; if the merged list then has 8 songs, 8 < 10
        // requests page 3; on page 3 of 3 the footer is removed and the dialog closes.
        int footerViewsCount = mSongListAdapter.getFooterView() != null ? 1 : 0;

        if (footerShouldBeVisible && footerViewsCount == 0) {
            mSongListAdapter.setFooterView(mLoadMoreFooter);

            // Load the next page right away without pressing the button
            onFooterItemClick();

        } else if (!footerShouldBeVisible && footerViewsCount > 0) {
            mSongListAdapter.setFooterView(null);

            // Hide progress indicator
            hideProgressDialog();

        } else if (footerShouldBeVisible && footerViewsCount > 0) {
            // If on page were not enough song, call
            // onFooterItemClick without pressing button
            if(songs.size() < MIN_SONGS_NUM) {
                // songs is the merged list of the current result, not just the latest page.
                onFooterItemClick();
            } else {
                hideProgressDialog();
            }
        } else {
            // Hide progress indicator
            hideProgressDialog();
        }
    }
    // endregion
}
