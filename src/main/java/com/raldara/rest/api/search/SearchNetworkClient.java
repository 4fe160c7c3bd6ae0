/*
 * Runs search requests against the new API: suggestions, the OPTIONS description of search
 * filters, and paged search results. Each method hands its work to execute with the singleThread
 * flag and delivers its callback through postResult with the UI flag, either onResult or onError
 * with a Status built from the ServerResponse. The results path turns advanced filter params into
 * typed arrays and fetches one page of tabs. It filters them for the Pro app, then regroups them
 * into artists and songs inside a SearchResult.
 */
package com.raldara.rest.api.search;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.AdvancedSearchParam;
import com.raldara.entity.entities.Artist;
import com.raldara.entity.entities.SearchResult;
import com.raldara.entity.entities.Song;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.BaseNetworkClient;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.url.NewApiUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchNetworkClient extends BaseNetworkClient {

    //fields

    public NewApiNetworkClient client;

    //constructors

    public SearchNetworkClient(NewApiNetworkClient client) {
        this.client = client;
    }

    //public

    public void requestSearchSuggestions(final String term, final SearchSuggestionsCallback callback, final boolean UI, boolean singleThread) {
        // Everything below, including building the request, runs inside the Runnable given to
        // execute, so nothing is sent until execute runs it.
        execute(new Runnable() {
            @Override
            public void run() {
                // Suggestions come from a GET on getSuggestions(term); the body is read as
                // {"suggestions": [...]} of plain strings.
                final ServerResponse serverResponse = client.getResponse(NewApiUrlBuilder.getSuggestions(term));
                switch (serverResponse.code) {
                    case ServerResponse.RESPONSE_SUCCESS:
                        final List<String> resultList = new ArrayList<>();
                        try {

                            JSONArray searchArray = new JSONObject(serverResponse.response).getJSONArray("suggestions");
                            int sugLen  = searchArray.length();
                            for (int j = 0; j < sugLen; j++) {
                                String searchStr = searchArray.getString(j);
                                resultList.add(searchStr);
                            }

                        }  catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // onResult is posted whether or not parsing succeeded, so a success code
                        // never produces onError here.
                        postResult(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(resultList);
                            }
                        }, UI);
                        break;
                    default:
                        // Any non-success code is wrapped in a Status and delivered through
                        // onError.
                        postResult(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new Status(serverResponse));
                            }
                        }, UI);
                }
            }
        }, singleThread);
    }

    public void requestSearchOptions(final SearchOptionsCallback callback, final boolean UI, boolean singleThread) {
        execute(new Runnable() {
            @Override
            public void run() {
                // The search options are fetched with OPTIONS and passed on as the raw response
                // string, with no parsing here.
                final ServerResponse serverResponse = client.optionsResponse(NewApiUrlBuilder.getSearchOptions());
                switch (serverResponse.code) {
                    case ServerResponse.RESPONSE_SUCCESS:
                        postResult(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(serverResponse.response);
                            }
                        }, UI);
                        break;
                    default:
                        postResult(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new Status(serverResponse));
                            }
                        }, UI);
                }
            }
        }, singleThread);
    }

    public void requestSearchResult(final int page, final String term, final List<AdvancedSearchParam> params, final SearchResultCallback callback, final boolean UI, boolean singleThread) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Each filter stays null unless a param supplies it, and null arrays are passed as
                // they are to getSearchResult.
                int[] type = null;
                String[] part = null;
                int[] rating = null;
                String[] tuning = null;
                if (params != null) {
                    // Keys are matched by substring in the order type, part, rating, tuning, so a
                    // key containing "type" never reaches the later checks. A second param for the
                    // same filter replaces the first array rather than extending it.
                    for (AdvancedSearchParam param : params) {
                        if (param.getQueryKey().contains("type")) {
                            List<String> list = param.getQueryValues();
                            type = new int[list.size()];
                            for (int i = 0 ;i < list.size(); i++) {
                                // type and rating values must be decimal integers.
                                // Integer.parseInt throws NumberFormatException on anything else,
                                // and this runs before the try block below, so that exception is
                                // not caught in this method.
                                type[i] = Integer.parseInt(list.get(i));
                            }
                        } else if (param.getQueryKey().contains("part")) {
                            List<String> list = param.getQueryValues();
                            part = new String[list.size()];
                            for (int i = 0 ;i < list.size(); i++) {
                                part[i] = list.get(i);
                            }
                        } else if (param.getQueryKey().contains("rating")) {
                            List<String> list = param.getQueryValues();
                            rating = new int[list.size()];
                            for (int i = 0 ;i < list.size(); i++) {
                                rating[i] = Integer.parseInt(list.get(i));
                            }
                        } else if (param.getQueryKey().contains("tuning")) {
                            List<String> list = param.getQueryValues();
                            tuning = new String[list.size()];
                            for (int i = 0 ;i < list.size(); i++) {
                                tuning[i] = list.get(i);
                            }
                        }
                    }
                }

                final ServerResponse serverResponse = client.getResponse(NewApiUrlBuilder.getSearchResult(term, page, type, part, rating, tuning));

                switch (serverResponse.code) {
                    case ServerResponse.RESPONSE_SUCCESS:
                        // An empty or null term skips parsing and yields an empty SearchResult
                        // even when the request succeeded.
                        if (TextUtils.isEmpty(term)) {
                            postResult(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(new SearchResult());
                                }
                            }, UI);
                        } else {
                            final SearchResult result = new SearchResult();
                            try {
                                JSONObject searchObj = new JSONObject(serverResponse.response);
                                List<TabDescriptor> alldescriptors = new ArrayList<>();
                                // The body must contain a "tabs" array of tab objects; if the
                                // array is missing, the call throws and ends in onError.
                                JSONArray searchArray = searchObj.getJSONArray("tabs");
                                for (int j = 0; j < searchArray.length(); j++) {
                                    JSONObject songObj = searchArray.getJSONObject(j);
                                    TabDescriptor descr = TabDescriptor.parseJson(songObj);
                                    // In the Pro app only descriptors whose isPro() is true are
                                    // kept; in other builds every descriptor that parsed to
                                    // non-null is kept.
                                    if (descr != null && (!HostApplication.getInstance().isTabProApp() || (HostApplication.getInstance().isTabProApp() && descr.isPro()))) {
                                        alldescriptors.add(descr);
                                    }
                                }

                                // Distinct artist names in first-seen order; their positions later
                                // become the Artist ids, starting at 1.
                                List<String> allArtist = new ArrayList<>();
                                for (int i = 0; i < alldescriptors.size(); i++){
                                    if (!allArtist.contains(alldescriptors.get(i).artist))
                                        allArtist.add(alldescriptors.get(i).artist);
                                }

                                // Defaults used when pagination headers are absent: the requested
                                // page, and a single page in total.
                                result.setCurrentPage(page);
                                result.setTotalPageCount(1);
                                // Header names are compared case-insensitively and only the first
                                // value of each is read. For example, X-Pagination-Page-Count:
                                // ["5"] sets a total of 5 pages, and a non-numeric value throws
                                // and is reported through onError below.
                                for (String key : serverResponse.headers.keySet()) {
                                    if (key != null && serverResponse.headers.get(key) != null) {
                                        if (serverResponse.headers.get(key).size() > 0) {
                                            if (key.equalsIgnoreCase("X-Pagination-Current-Page")) {
                                                int value = Integer.parseInt(serverResponse.headers.get(key).get(0));
                                                result.setCurrentPage(value);
                                            } else if (key.equalsIgnoreCase("X-Pagination-Page-Count")) {
                                                int value = Integer.parseInt(serverResponse.headers.get(key).get(0));
                                                result.setTotalPageCount(value);
                                            }
                                        }
                                    }
                                }

                                // The tab count is the number kept after the Pro filter on this
                                // page, not a server-wide total.
                                result.setTotalTabsCount(alldescriptors.size());
                                List<Artist> searchResultAllArtists = new ArrayList<>();
                                for (int i = 0; i < allArtist.size(); i++) {
                                    // total counts this page's kept descriptors whose artist
                                    // matches, ignoring case; for example, three kept tabs by one
                                    // artist give that Artist a total of 3.
                                    int total = 0;
                                    for (TabDescriptor d : alldescriptors) {
                                        if (d.artist.equalsIgnoreCase(allArtist.get(i))) {
                                            total++;
                                        }
                                    }
                                    Artist artist = new Artist(i+1, allArtist.get(i), total);
                                    searchResultAllArtists.add(artist);
                                }
                                result.addAllArtists(searchResultAllArtists);

                                List<Song> searchResultAllSongs = new ArrayList<>();
                                for (Artist artist : searchResultAllArtists) {
                                    // Tabs of one artist are grouped by exact song name, so two
                                    // tabs named "Intro" become one Song with two descriptors.
                                    // Song order within an artist follows HashMap iteration, not
                                    // the server's order.
                                    HashMap<String, List<TabDescriptor>> artistSongsMap = new HashMap<>();
                                    for (TabDescriptor descriptor : alldescriptors) {
                                        if (descriptor.artist.equalsIgnoreCase(artist.name)) {
                                            List<TabDescriptor> songDescriptors = artistSongsMap.get(descriptor.name);
                                            if (songDescriptors == null) {
                                                songDescriptors = new ArrayList<>();
                                            }
                                            songDescriptors.add(descriptor);
                                            artistSongsMap.put(descriptor.name, songDescriptors);
                                        }
                                    }

                                    Iterator<String> listIterator = artistSongsMap.keySet().iterator();

                                    List<Song> allArtistsSongs = new ArrayList<>();
                                    while(listIterator.hasNext()) {
                                        String songName = listIterator.next();
                                        List<TabDescriptor> descriptors = artistSongsMap.get(songName);
                                        if (descriptors != null && descriptors.size() > 0) {
                                            // The first descriptor seeds the Song. Removing it
                                            // before the loop keeps it from being added a second
                                            // time through addTabDescriptor.
                                            Song song = new Song(descriptors.get(0));
                                            descriptors.remove(0);
                                            for (TabDescriptor d : descriptors) {
                                                song.addTabDescriptor(d, false);
                                            }
                                            allArtistsSongs.add(song);
                                        }
                                    }
                                    searchResultAllSongs.addAll(allArtistsSongs);
                                }
                                // Songs are appended artist by artist, following the order of
                                // searchResultAllArtists.
                                result.addAllSongs(searchResultAllSongs);

                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                                postResult(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(new Status(serverResponse));
                                    }
                                }, UI);
                                return;
                            }
                            postResult(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(result);
                                }
                            }, UI);
                        }

                        break;
                    default:
                        postResult(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new Status(serverResponse));
                            }
                        }, UI);
                }
            }
        }, singleThread);
    }

    //interfaces

    public static interface SearchSuggestionsCallback extends Callback {
        public void onResult(List<String> result);
    }

    /**
     * Receives the grouped SearchResult; an empty term yields an empty instance.
     */
    public static interface SearchResultCallback extends Callback {
        public void onResult(SearchResult result);
    }

    /**
     * Receives the unparsed OPTIONS body.
     */
    public static interface SearchOptionsCallback extends Callback {
        public void onResult(String result);
    }
}
