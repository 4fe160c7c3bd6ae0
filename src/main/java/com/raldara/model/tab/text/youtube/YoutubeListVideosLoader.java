/*
 * Background task that looks up YouTube videos for a song and fills a list view with them.
 * onPreExecute shows the progress bar, doInBackground runs the YouTube Data API v3 requests off
 * the main thread, and onPostExecute shows either the list or the no-videos layout. Search results
 * are reduced to video ids: official videos come first, then covers and lessons taken in turn,
 * capped at ten. One details request then turns those ids into items for the adapter. If the
 * search that includes the band name yields nothing, the whole lookup runs again with the song
 * name alone.
 */
package com.raldara.model.tab.text.youtube;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.raldara.entity.YoutubeVideoItem;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.StatusCode;
import com.raldara.rest.api.url.Address;
import com.raldara.tabs.R;
import com.raldara.ui.adapter.texttab.YouTubeAdapter;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeListVideosLoader extends AsyncTask<Void, Void, List<YoutubeVideoItem>> {
    private static final String YOUTUBE_API_BASE_URL = "https://www.googleapis.com/youtube/v3/";
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    private static final String VALUE_COMMA = ",";
    private static final String VALUE_SPACE = " ";
    /**
     * Caps both the number of ids kept and each request's maxResults.
     */
    private static final int MAX_VIDEOS_SIZE = 10;

    private final ListView mVideoListView;
    private final ProgressBar mListProgressBar;
    private final Context mContext;
    private final String mParamsTabName;
    private final String mParamsBand;
    private final IYoutubeVideoListClickListener mYoutubeVideoListener;
    private final LinearLayout mNoVideosLayout;
    /**
     * Fragment modes listener
     */
    private final IYoutubeFragmentListener mYoutubeFragmentListener;
    /**
     * Performs the HTTP requests; the execute methods read the code and body of its getResponse
     * result.
     */
    private final NewApiNetworkClient mNewApiNetworkClient;

    /**
     * Band and tab name are trimmed here, so neither may be null. The context must implement
     * AdapterView.OnItemClickListener, because onPostExecute casts it to that type.
     */
    public YoutubeListVideosLoader(Context context, ListView listVideos, ProgressBar progressBar,
                                   LinearLayout noVideosLayout, String paramsBand, String paramsTabName,
                                   IYoutubeVideoListClickListener listener, IYoutubeFragmentListener fragmentListener,
                                   NewApiNetworkClient newApiNetworkClient) {
        mVideoListView = listVideos;
        mListProgressBar = progressBar;
        mContext = context;
        mParamsTabName = paramsTabName.trim();
        mParamsBand = paramsBand.trim();
        mYoutubeVideoListener = listener;
        mNoVideosLayout = noVideosLayout;
        mYoutubeFragmentListener = fragmentListener;
        mNewApiNetworkClient = newApiNetworkClient;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Hides both the list and the empty layout, so only the spinner shows while loading.
        mVideoListView.setVisibility(View.GONE);
        mNoVideosLayout.setVisibility(View.GONE);
        mListProgressBar.setVisibility(View.VISIBLE);
        mYoutubeFragmentListener.listShowOnly();
    }

    @Override
    protected List<YoutubeVideoItem> doInBackground(Void... params) {
        // Each getData call makes up to four requests: official, cover and lesson searches plus
        // one details request, so the fallback can double that to eight.
        final List<YoutubeVideoItem> result = getData(mParamsBand, mParamsTabName);
        if (result.isEmpty()) {
            // Retries with an empty artist, which generateQuerySearchParameter trims away, so the
            // searches use the song name alone.
            return getData("", mParamsTabName);
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<YoutubeVideoItem> result) {
        super.onPostExecute(result);
        // When there is nothing to show, no adapter is set and the listener is told to use
        // list-only mode again.
        if (result == null || result.isEmpty()) {
            mListProgressBar.setVisibility(View.GONE);
            mVideoListView.setVisibility(View.GONE);
            mNoVideosLayout.setVisibility(View.VISIBLE);
            mYoutubeFragmentListener.listShowOnly();
            return;
        }

        if (mYoutubeVideoListener != null) {
            // Passes the first item's id to the listener before the list is built.
            mYoutubeVideoListener.setVideo(result.get(0).srcVideoId);
        }

        final YouTubeAdapter youtubeAdapter = new YouTubeAdapter(mContext, result, mYoutubeVideoListener, mYoutubeFragmentListener);
        mVideoListView.setAdapter(youtubeAdapter);
        mListProgressBar.setVisibility(View.GONE);
        mNoVideosLayout.setVisibility(View.GONE);
        mVideoListView.setVisibility(View.VISIBLE);
        // Throws ClassCastException if the context does not implement
        // AdapterView.OnItemClickListener.
        mVideoListView.setOnItemClickListener((AdapterView.OnItemClickListener) mContext);

        // After a successful load the stored flag is set to false; apply() writes it
        // asynchronously.
        SharedPreferences pref = AppUtils.getApplicationPreferences();
        pref.edit()
                .putBoolean("com.raldara.model.tab.text.toolbar.PREFFERENCE_IS_YOUTUBE_NOT_SHOWN", false)
                .apply();

        // The isTablet boolean resource decides the mode: tablets call switchToTabletMode(true),
        // and other devices stay in list-only mode.
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            mYoutubeFragmentListener.switchToTabletMode(true);
        } else {
            mYoutubeFragmentListener.listShowOnly();
        }

    }

    /**
     * Get data from api.
     */
    @NonNull
    private List<YoutubeVideoItem> getData(String artistName, String songName) {
        // Ids are collected in the order they are found, with official videos first.
        final List<String> videoIds = new ArrayList<>();

        //<editor-fold desc="Official Videos">
        final List<String> officialVideos = getOfficialVideos(artistName, songName);
        videoIds.addAll(officialVideos);
        //</editor-fold>

        //<editor-fold desc="Thematic Videos">
        if (MAX_VIDEOS_SIZE > videoIds.size()) {
            // filterDuplicates returns fresh ArrayLists, which the loop below needs because it
            // removes from them, and an empty search result is an immutable list.
            final List<String> guitarCovers = filterDuplicates(videoIds, getGuitarCoversVideos(artistName, songName));
            final List<String> guitarLessons = filterDuplicates(videoIds, getGuitarLessonsVideos(artistName, songName));

            // Each pass takes one cover, then one lesson, from the front of each list, and the
            // contains checks skip ids found in both lists. Because a pass can add two ids, a list
            // holding nine can end at eleven.
            while (MAX_VIDEOS_SIZE > videoIds.size() && (!guitarCovers.isEmpty() || !guitarLessons.isEmpty())) {
                if (!guitarCovers.isEmpty()) {
                    final String item = guitarCovers.remove(0);
                    if (!videoIds.contains(item)) {
                        videoIds.add(item);
                    }
                }
                if (!guitarLessons.isEmpty()) {
                    final String item = guitarLessons.remove(0);
                    if (!videoIds.contains(item)) {
                        videoIds.add(item);
                    }
                }
            }
        }
        //</editor-fold>

        // Restrict in case too many videos loaded
        final List<String> subList = MAX_VIDEOS_SIZE < videoIds.size() ?
                new ArrayList<>(videoIds.subList(0, MAX_VIDEOS_SIZE)) : videoIds;

        // The list passed here holds at most ten ids. For example, nine official ids plus a cover
        // and a lesson in one pass make eleven, cut back to the first ten before this single
        // details request.
        return getVideoDetailsFromIds(subList);
    }

    @NonNull
    private List<YoutubeVideoItem> getVideoDetailsFromIds(@NonNull List<String> videoIds) {
        final Address address = createVideoDetailsAddress();
        // Ids are joined with commas into one id value, so [a, b] gives "a,b,"; trim removes only
        // whitespace. An empty list still sends the request, with an empty value.
        address.addParameter("id", generateQuerySearchParameter(videoIds, VALUE_COMMA));
        return executeVideoResponse(address);
    }

    @NonNull
    private List<String> getOfficialVideos(@NonNull String artistName, @NonNull String songName) {
        final Address address = createSearchVideosAddress();
        // Example: artist Band and song Song give the query "Band Song official".
        List<String> params = Arrays.asList(artistName, songName, "official");
        address.addParameter("q", generateQuerySearchParameter(params, VALUE_SPACE));
        return convertToVideoIds(executeSimpleVideoResponse(address));
    }

    @NonNull
    private List<String> getGuitarCoversVideos(@NonNull String artistName, @NonNull String songName) {
        return getThematicVideos(artistName, songName, THEMATIC_VIDEO_COVER);
    }

    @NonNull
    private List<String> getGuitarLessonsVideos(@NonNull String artistName, @NonNull String songName) {
        return getThematicVideos(artistName, songName, THEMATIC_VIDEO_LESSON);
    }

    @NonNull
    private List<String> getThematicVideos(@NonNull String artistName, @NonNull String songName, @NonNull ThematicVideo thematicVideo) {
        final Address address = createSearchVideosAddress();
        List<String> params = new ArrayList<>(Arrays.asList(artistName, songName));
        // The include phrases go into the query too, giving "Band Song guitar cover acoustic cover
        // cover" for covers.
        params.addAll(thematicVideo.mIncludePhrases);
        address.addParameter("q", generateQuerySearchParameter(params, VALUE_SPACE));

        final List<YoutubeVideo> allVideos = executeSimpleVideoResponse(address);
        Iterator<YoutubeVideo> iterator = allVideos.iterator();
        while (iterator.hasNext()) {
            final YoutubeVideo item = iterator.next();
            // Keeps a video only if its lowercased title plus description contains at least one
            // include phrase and no exclude phrase. Matching is by substring, so "cover" also
            // matches inside longer words.
            if (!item.hasAnyPhrase(thematicVideo.mIncludePhrases) || item.hasAnyPhrase(thematicVideo.mExcludePhrases)) {
                iterator.remove();
            }
        }
        return convertToVideoIds(allVideos);
    }

    @NonNull
    private static List<String> convertToVideoIds(@NonNull List<YoutubeVideo> youtubeVideoItems) {
        List<String> videoIds = new ArrayList<>();
        for (YoutubeVideo youtubeVideoItem : youtubeVideoItems) {
            videoIds.add(youtubeVideoItem.mSrcVideoId);
        }
        return videoIds;
    }

    @NonNull
    private static Address createSearchVideosAddress() {
        // The search endpoint is asked only for the snippet part, which holds the title and
        // description the phrase filter reads.
        final Address address = Address.createAddressWithoutPrefix(YOUTUBE_API_BASE_URL + "search");
        address.addParameter("part", "snippet");
        addBaseParameters(address);
        return address;
    }

    @NonNull
    private static Address createVideoDetailsAddress() {
        final Address address = Address.createAddressWithoutPrefix(YOUTUBE_API_BASE_URL + "videos");
        address.addParameter("part", "snippet,contentDetails");
        addBaseParameters(address);
        return address;
    }

    /**
     * Applied to both search and details requests: relevance order, at most MAX_VIDEOS_SIZE
     * results, the API key, and videos only.
     */
    private static void addBaseParameters(@NonNull Address address) {
        address.addParameter("order", "relevance");
        address.addParameter("maxResults", String.valueOf(MAX_VIDEOS_SIZE));
        address.addParameter("key", YOUTUBE_API_KEY);
        address.addParameter("type", "video");
    }

    /**
     * A non-OK status gives an immutable empty list. A JSON error part way through is logged to
     * Crashlytics, and the items parsed before it are kept. Items for which parse returns null are
     * skipped.
     */
    @NonNull
    private List<YoutubeVideoItem> executeVideoResponse(@NonNull Address address) {
        final ServerResponse response = mNewApiNetworkClient.getResponse(address);
        List<YoutubeVideoItem> list;
        if (StatusCode.isOk(response.code)) {
            list = new ArrayList<>();
            try {
                final JSONObject json = new JSONObject(response.response);
                JSONArray itemsArray = json.getJSONArray("items");
                final int length = itemsArray.length();
                for (int i = 0; i < length; i++) {
                    final YoutubeVideoItem item = YoutubeVideoItem.parse(itemsArray.getJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            list = Collections.emptyList();
        }
        return list;
    }

    @NonNull
    private List<YoutubeVideo> executeSimpleVideoResponse(@NonNull Address address) {
        final ServerResponse response = mNewApiNetworkClient.getResponse(address);
        List<YoutubeVideo> list;
        if (StatusCode.isOk(response.code)) {
            list = new ArrayList<>();
            try {
                final JSONObject json = new JSONObject(response.response);
                JSONArray itemsArray = json.getJSONArray("items");
                final int length = itemsArray.length();
                for (int i = 0; i < length; i++) {
                    final YoutubeVideo item = YoutubeVideo.parse(itemsArray.getJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * Returns a new list of the items not already in existingItems, in their original order;
     * duplicates within newItems are kept.
     */
    private static List<String> filterDuplicates(@NonNull List<String> existingItems, @NonNull List<String> newItems) {
        final List<String> filteredItems = new ArrayList<>();
        for (String element : newItems) {
            if (!existingItems.contains(element)) {
                filteredItems.add(element);
            }
        }
        return filteredItems;
    }

    /**
     * Appends each part followed by the separator, then trims whitespace from both ends. With a
     * space, ["", "Song", "official"] gives "Song official"; with a comma, the final comma stays.
     */
    private static String generateQuerySearchParameter(@NonNull List<String> params, @NonNull String spaceSymbol) {
        final StringBuilder stringBuilder = new StringBuilder(20);
        for (String param : params) {
            stringBuilder.append(param).append(spaceSymbol);
        }
        return stringBuilder.toString().trim();
    }

    /**
     * A search hit reduced to its video id plus a lowercased title-and-description string used for
     * phrase matching.
     */
    private static final class YoutubeVideo {
        @NonNull
        private final String mFullTitle;
        @NonNull
        final String mSrcVideoId;

        private YoutubeVideo(@NonNull String title, @NonNull String description, @NonNull String srcVideoId) {
            // Lowercasing with Locale.US keeps matching independent of the device locale, for
            // example the Turkish dotless i.
            mFullTitle = (title + " " + description).toLowerCase(Locale.US);
            mSrcVideoId = srcVideoId;
        }

        @Nullable
        public static YoutubeVideo parse(@NonNull JSONObject obj) {
            YoutubeVideo video = null;
            try {
                final JSONObject snippetItem = obj.getJSONObject("snippet");
                video = new YoutubeVideo(snippetItem.getString("title"), snippetItem.getString("description"), obj.getJSONObject("id").getString("videoId"));
            } catch (Exception e) {
            }
            return video;
        }

        boolean hasAnyPhrase(List<String> phrases) {
            for (String phrase : phrases) {
                // Phrases are lowercased the same way, so matching ignores case.
                if (mFullTitle.contains(phrase.toLowerCase(Locale.US))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Phrase sets for one kind of video: the include phrases are appended to the query and at
     * least one must appear in the text, while any exclude phrase rejects the video.
     */
    private static final class ThematicVideo {
        @NonNull
        final List<String> mIncludePhrases;
        @NonNull
        final List<String> mExcludePhrases;

        private ThematicVideo(@NonNull String[] includePhrases, @NonNull String[] excludePhrases) {
            mIncludePhrases = Arrays.asList(includePhrases);
            mExcludePhrases = Arrays.asList(excludePhrases);
        }
    }

    /**
     * Each set excludes the other's main phrase: a cover whose text mentions guitar lesson is
     * dropped, and a lesson whose text mentions guitar cover is dropped.
     */
    private static final ThematicVideo THEMATIC_VIDEO_COVER = new ThematicVideo(
            new String[]{"guitar cover", "acoustic cover", "cover"}, new String[]{"guitar lesson"});

    private static final ThematicVideo THEMATIC_VIDEO_LESSON = new ThematicVideo(
            new String[]{"guitar lesson", "how to play", "tutorial"}, new String[]{"guitar cover"});
}
