/*
 * Wraps the server endpoints for learning progress: can-play and play-later tabs, chords,
 * techniques, likes, video views, user videos and tab trackers. Most methods build a URL with
 * NewApiUrlBuilder, send a GET, POST, PUT, DELETE or OPTIONS request through the shared
 * NewApiNetworkClient, switch on the HTTP status, parse a JSON array into entity lists where data
 * comes back, and report through one of the nested callback interfaces. Methods without UI_thread
 * and single_thread flags block on the caller's thread and call the listener before returning. The
 * flagged ones wrap the same work in the base class's execute and deliver through postResult,
 * passing both flags through. Many fetch and delete calls treat 404 as an empty or successful
 * result, and a parse failure usually still delivers whatever was parsed before it.
 */
package com.raldara.rest.api.tabtracker;

import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.CanPlayTabDbItem;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.PlayLaterTabDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.VideoExploreItem;
import com.raldara.entity.VideoItemBase;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.progress.LearningSessionDbItem;
import com.raldara.entity.progress.TabTrackerDbItem;
import com.raldara.rest.api.BaseNetworkClient;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.url.NewApiUrlBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GuitarProgressNetworkClient extends BaseNetworkClient {

    /**
     * Callback for calls that return no data; onError receives the raw HTTP status and the
     * unparsed response body.
     */
    public interface ProgressNetworkCallback {
        void onReady();

        void onError(int status, String response);
    }

    /**
     * onReady may receive a partial or empty list instead of an error when the body is missing or
     * only partly parseable.
     */
    public interface CanPlayTabsMethodsCallback {
        void onReady(List<CanPlayTabDbItem> canPlayTabsList);

        void onError(int status, String response);
    }

    public interface PlayLaterTabsMethodsCallback {
        void onReady(List<PlayLaterTabDbItem> playLaterTabsList);

        void onError(int status, String response);
    }

    /**
     * Also used by the technique add and delete calls, where success carries an empty list rather
     * than data.
     */
    public interface TechniquesMethodsCallback {
        void onReady(List<TechniqueDbItem> techniques);

        void onError(int status, String response);
    }

    public interface CanPlayChordsMethodsCallback {
        void onReady(List<CanPlayChordDbItem> chordsList);

        void onError(int status, String response);
    }

    /**
     * Also used by deleteVideo, addVideo and editVideo, whose success path passes a new empty
     * list.
     */
    public interface VideosMethodsCallback {
        void onReady(List<VideoMyItem> videos);

        void onError(int status, String response);
    }

    /**
     * Explore results are typed as the base video class, so items built by
     * VideoExploreItem.parseJson fit here.
     */
    public interface VideosExploreCallback {
        void onReady(List<VideoItemBase> videos);

        void onError(int status, String response);
    }

    /**
     * Receives the ids of liked videos read from the response.
     */
    public interface LikesCallback {
        void onReady(List<Long> likes);

        void onError(int status, String response);
    }

    /**
     * onReady may receive null when no video matched or the list could not be read.
     */
    public interface VideoMethodsCallback {
        void onReady(VideoMyItem video);

        void onError(int status, String response);
    }

    /**
     * Low-level HTTP client that every request goes through; it returns a ServerResponse holding
     * the status code and body. It is public and not final, so other code can reassign it between
     * calls.
     */
    public NewApiNetworkClient client;

    public GuitarProgressNetworkClient(NewApiNetworkClient client) {
        this.client = client;
    }

    /**
     * Blocking POST that adds the tab to the can-play list; only 200 counts as success, so unlike
     * the matching delete a 404 reaches onError.
     */
    public void addTabCanPlayRequest(final ProgressNetworkCallback listener, long tabId) {
        ServerResponse response = client.postResponse(NewApiUrlBuilder.addTabToCanPlay(tabId));
         switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Posts a like for the video inside execute and delivers the outcome through postResult. A 404
     * is reported through onReady exactly like 200, so the caller never sees an error for that
     * status.
     */
    public void sendLike(Long videoId, ProgressNetworkCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.sendLikeUnlike(videoId));

            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    postResult(() -> listener.onReady(), UI_thread);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }

    /**
     * Same status handling as sendLike, but POSTs to the view endpoint for the video.
     */
    public void sendVideoView(Long videoId, ProgressNetworkCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.sendVideoView(videoId));

            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    postResult(() -> listener.onReady(), UI_thread);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }

    /**
     * Sends DELETE to the same URL that sendLike POSTs to, so the HTTP verb alone decides like
     * versus unlike; 404 again counts as success.
     */
    public void sendUnlike(Long videoId, ProgressNetworkCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            ServerResponse response = client.deleteResponse(NewApiUrlBuilder.sendLikeUnlike(videoId));

            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    postResult(() -> listener.onReady(), UI_thread);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }

    /**
     * Asks which of the given video ids the user has liked and returns the ids found in the
     * response. Each array element must be an object with an "id" field; a body of
     * [{"id":7},{"id":12}] gives the listener [7, 12].
     */
    public void getUserLikes(ArrayList<Long> videoIds, LikesCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getUserLikes(videoIds));
            final ArrayList<Long> likedVideoIds = new ArrayList<>();

            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    try {
                        // If parsing throws at element k, the catch still delivers the ids read
                        // from the elements before k instead of calling onError.
                        final JSONArray jsonArray = new JSONArray(response.response);
                        Long boxedId;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            boxedId = jsonArray.getJSONObject(i).getLong("id");

                            likedVideoIds.add(boxedId);
                        }
                        postResult(() -> listener.onReady(likedVideoIds), UI_thread);
                    } catch (JSONException e) {
                        postResult(() -> listener.onReady(likedVideoIds), UI_thread);
                    }
                    break;
                // 404 means no likes and yields an empty list.
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(likedVideoIds), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }

    /**
     * DELETE on the same URL the add call POSTs to; 404 is treated as success, so removing a tab
     * that is not on the list still calls onReady.
     */
    public void deleteTabFromCanPlayRequest(final ProgressNetworkCallback listener, long tabId) {
        ServerResponse response = client.deleteResponse(NewApiUrlBuilder.addTabToCanPlay(tabId));
        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                listener.onReady();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Blocking POST that adds the tab to play-later; any status other than 200, including 404,
     * goes to onError.
     */
    public void addTabPlayLaterRequest(final ProgressNetworkCallback listener, long tabId) {
        ServerResponse response = client.postResponse(NewApiUrlBuilder.addTabToPlayLater(tabId));
        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Mirrors deleteTabFromCanPlayRequest for the play-later URL, with 404 again reported as
     * success.
     */
    public void deleteTabFromPlayLaterRequest(final ProgressNetworkCallback listener, long tabId) {
        ServerResponse response = client.deleteResponse(NewApiUrlBuilder.addTabToPlayLater(tabId));
        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                listener.onReady();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Fetches the user's can-play chords; elements that parseJson turns into null are dropped
     * rather than failing the whole list. There is no 404 branch here, so a 404 reaches onError
     * with its status and body.
     */
    public void getCanPlayChords(final CanPlayChordsMethodsCallback listener) {
        ServerResponse response = client.getResponse(NewApiUrlBuilder.getCanPlayChords());
        final ArrayList<CanPlayChordDbItem> gson_canPlayChords = new ArrayList<>();

        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONArray jsonArray = new JSONArray(response.response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CanPlayChordDbItem newItem = CanPlayChordDbItem.parseJson(jsonArray.getJSONObject(i));
                        if (newItem != null) {
                            gson_canPlayChords.add(newItem);
                        }
                    }
                    listener.onReady(gson_canPlayChords);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Fetches the user's own techniques. Each element wraps the technique under "technique" next
     * to a sibling "date" number, and that date is copied onto the parsed item; for example
     * {"technique":{...},"date":1500} yields an item whose date is 1500.
     */
    public void getUserTechniques(final TechniquesMethodsCallback listener) {
        ServerResponse response = client.getResponse(NewApiUrlBuilder.getTechniques());
        final ArrayList<TechniqueDbItem> techniques = new ArrayList<>();
        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONArray jsonArray = new JSONArray(response.response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TechniqueDbItem newTechnique = TechniqueDbItem.parseJson(jsonArray.getJSONObject(i).getJSONObject("technique"));
                        if (newTechnique != null) {
                            // A missing "date" makes getLong throw JSONException, which the catch
                            // below turns into delivering the techniques parsed so far.
                            newTechnique.date = jsonArray.getJSONObject(i).getLong("date");
                            techniques.add(newTechnique);
                        }
                    }
                    listener.onReady(techniques);
                } catch (Exception e) {
                    listener.onReady(techniques);
                }
                break;
            // 404 means the user has no techniques and yields an empty list.
            case HttpURLConnection.HTTP_NOT_FOUND:
                listener.onReady(techniques);
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Blocking DELETE of the video identified by uuid; success carries no data, so onReady gets a
     * fresh empty list.
     */
    public void deleteVideo(final String uuid, final VideosMethodsCallback listener) {
        ServerResponse response = client.deleteResponse(NewApiUrlBuilder.deleteVideo(uuid));

        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                listener.onReady(new ArrayList<>());
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Fetches can-play tabs. Each element is first parsed as a generic TabDescriptor and then
     * converted with fromSuper, and null results are skipped.
     */
    public void getCanPlayTabs(final CanPlayTabsMethodsCallback listener) {
        ServerResponse response = client.getResponse(NewApiUrlBuilder.getCanPlay());
        final ArrayList<CanPlayTabDbItem> gson_canPlayTabsList = new ArrayList<>();

        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONArray jsonArray = new JSONArray(response.response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TabDescriptor descriptor = TabDescriptor.parseJson(jsonArray.getJSONObject(i));
                        CanPlayTabDbItem gson_descriptor = CanPlayTabDbItem.fromSuper(descriptor);
                        if (gson_descriptor != null) {
                            // These entries came from the server, so their sync flags are set to
                            // already sent and not awaiting deletion.
                            gson_descriptor.sentToServer = true;
                            gson_descriptor.needToDeleteFromServer = false;
                            gson_canPlayTabsList.add(gson_descriptor);
                        }
                    }
                    listener.onReady(gson_canPlayTabsList);
                } catch (Exception e) {
                    listener.onReady(gson_canPlayTabsList);
                }
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                listener.onReady(gson_canPlayTabsList);
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Same flow as getCanPlayTabs but builds PlayLaterTabDbItem entries. Only JSONException is
     * caught here, so any other exception from parsing or conversion propagates to the caller.
     */
    public void getPlayLaterTabs(final PlayLaterTabsMethodsCallback listener) {

        ServerResponse response = client.getResponse(NewApiUrlBuilder.getPlayLater());
        final ArrayList<PlayLaterTabDbItem> gson_playLaterTabsList = new ArrayList<>();
        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONArray jsonArray = new JSONArray(response.response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TabDescriptor descriptor = TabDescriptor.parseJson(jsonArray.getJSONObject(i));
                        PlayLaterTabDbItem gson_descriptor = PlayLaterTabDbItem.fromSuper(descriptor);
                        if (gson_descriptor != null) {
                            gson_descriptor.sentToServer = true;
                            gson_descriptor.needToDeleteFromServer = false;
                            gson_playLaterTabsList.add(gson_descriptor);
                        }
                    }
                    listener.onReady(gson_playLaterTabsList);
                } catch (JSONException e) {
                    listener.onReady(gson_playLaterTabsList);
                }
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                listener.onReady(gson_playLaterTabsList);
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Fetches another user's videos as explore items. Besides 404, a 403 also yields an empty list
     * through onReady, so the caller cannot tell a forbidden profile from one with no videos.
     */
    public void getUserVideosById(long user_id, VideosExploreCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getUserVideos(user_id));
            final ArrayList<VideoItemBase> gson_videos = new ArrayList<>();

            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    try {
                        JSONArray jsonArray = new JSONArray(response.response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final VideoItemBase item = VideoExploreItem.parseJson(jsonArray.getJSONObject(i));
                            if (item != null) {
                                gson_videos.add(item);
                            }
                        }
                        postResult(() -> listener.onReady(gson_videos), UI_thread);
                    } catch (JSONException e) {
                        postResult(() -> listener.onReady(gson_videos), UI_thread);
                    }
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    postResult(() -> listener.onReady(gson_videos), UI_thread);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(gson_videos), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }

    /**
     * Blocking fetch of the user's videos parsed as VideoMyItem. A 404 and a parse failure both
     * end in onReady with the items read so far.
     */
    public void getVideos(final VideosMethodsCallback listener) {
        ServerResponse response = client.getResponse(NewApiUrlBuilder.getVideos());
        final ArrayList<VideoMyItem> gson_videos = new ArrayList<>();

        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONArray jsonArray = new JSONArray(response.response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoMyItem newItem = VideoMyItem.parseJson(jsonArray.getJSONObject(i));
                        if (newItem != null) {
                            gson_videos.add(newItem);
                        }
                    }
                    listener.onReady(gson_videos);
                } catch (Exception e) {
                    listener.onReady(gson_videos);
                }
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                listener.onReady(gson_videos);
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Finds the server copy of itemToGet by downloading the whole video list and comparing
     * videoUrl with equals. The listener gets the first match, or null when nothing matches, the
     * list returns 404, or parsing fails.
     */
    public void getUserVideo(VideoItemBase itemToGet, VideoMethodsCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            // fetches the user's videos and looks for the one with the same URL
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getVideos());

            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    try {
                        JSONArray jsonArray = new JSONArray(response.response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VideoMyItem newItem = VideoMyItem.parseJson(jsonArray.getJSONObject(i));
                            if (newItem != null) {
                                if (newItem.videoUrl.equals(itemToGet.videoUrl)) {
                                    postResult(() -> listener.onReady(newItem), UI_thread);
                                    // Returning from the lambda stops the scan at the first match
                                    // and skips the null result posted after the loop.
                                    return;
                                }
                            }
                        }
                        postResult(() -> listener.onReady(null), UI_thread);
                    } catch (JSONException e) {
                        postResult(() -> listener.onReady(null), UI_thread);
                    }
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(null), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }

    /**
     * Sort key for the explore feed. Each constant overrides toString to give its lowercase query
     * value, so Likes becomes "likes", which getExploreVideos passes to the URL builder.
     */
    public enum ExploreVideosOrder {
        Date {
            @Override
            public String toString() {
                return "date";
            }
        },
        Likes {
            @Override
            public String toString() {
                return "likes";
            }
        }
    }

    /**
     * Loads one page of the explore feed in the given order. A null sort throws at sort.toString()
     * inside the executed task, before any request is sent.
     */
    public void getExploreVideos(int page, ExploreVideosOrder sort, VideosExploreCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            //order = {date, likes}
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getExploreVideos(page, sort.toString()));
            final ArrayList<VideoItemBase> gson_videos = new ArrayList<>();

            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    try {
                        JSONArray jsonArray = new JSONArray(response.response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VideoItemBase newItem = VideoExploreItem.parseJson(jsonArray.getJSONObject(i));
                            if (newItem != null) {
                                gson_videos.add(newItem);
                            }
                        }
                        postResult(() -> listener.onReady(gson_videos), UI_thread);
                    } catch (Exception e) {
                        postResult(() -> listener.onReady(gson_videos), UI_thread);
                    }
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(gson_videos), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }

    public void addVideo(VideoMyItem item, VideosMethodsCallback callback) {
        ServerResponse response = client.postResponse(NewApiUrlBuilder.addVideo(
                item.videoUrl,
                VideoMyItem.getShareToUgForServer(item),
                "I can play",
                item.title,
                item.tabId
        ));

        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                callback.onReady(new ArrayList<>());
                break;
            default:
                callback.onError(response.code, response.response);
                break;
        }
    }

    /**
     * PUT that updates the share setting and title. The id is derived by removing every "/videos/"
     * from videoUrl, so "/videos/abc123" becomes "abc123", and a URL without that segment is sent
     * unchanged.
     */
    public void editVideo(VideoMyItem item, final VideosMethodsCallback callback) {
        ServerResponse response = client.putResponse(NewApiUrlBuilder.editVideo(
                item.videoUrl.replace("/videos/", ""),
                VideoMyItem.getShareToUgForServer(item),
                item.title
        ));

        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                callback.onReady(new ArrayList<>());
                break;
            default:
                callback.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Sends an OPTIONS request to the same techniques URL as getUserTechniques to list every
     * available technique. Here each element is a technique object with no wrapper and no date,
     * and a parse failure prints the stack trace but still delivers the items parsed so far.
     */
    public void getAllAvailableTechniques(final TechniquesMethodsCallback listener) {
        ServerResponse response = client.optionsResponse(NewApiUrlBuilder.getTechniques());
        final ArrayList<TechniqueDbItem> techniques = new ArrayList<>();
        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONArray jsonArray = new JSONArray(response.response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TechniqueDbItem newTechnique = TechniqueDbItem.parseJson(jsonArray.getJSONObject(i));
                        if (newTechnique != null) {
                            techniques.add(newTechnique);
                        }
                    }
                    listener.onReady(techniques);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onReady(techniques);
                }
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                listener.onReady(techniques);
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Techniques linked to one tab, parsed the same way as getAllAvailableTechniques. A 404, or
     * any exception during parsing, gives onReady with the items collected so far.
     */
    public void getTabTechniques(long tabId, final TechniquesMethodsCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getTabTechniques(tabId));
            final ArrayList<TechniqueDbItem> techniques = new ArrayList<>();
            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    try {
                        JSONArray jsonArray = new JSONArray(response.response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TechniqueDbItem newTechnique = TechniqueDbItem.parseJson(jsonArray.getJSONObject(i));
                            if (newTechnique != null) {
                                techniques.add(newTechnique);
                            }
                        }
                        postResult(() -> listener.onReady(techniques), UI_thread);
                    } catch (Exception e) {
                        postResult(() -> listener.onReady(techniques), UI_thread);
                    }
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(techniques), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }

    /**
     * Adds the technique for the user with a POST, and success returns an empty list.
     * deleteTechniqueRequest sends DELETE to this same URL.
     */
    public void addTechniqueRequest(long techniqueId, final TechniquesMethodsCallback listener) {
        ServerResponse response = client.postResponse(NewApiUrlBuilder.addTechnique(techniqueId));
        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                listener.onReady(new ArrayList<>());
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Unlike the tab deletes, a 404 here goes to onError.
     */
    public void deleteTechniqueRequest(long techniqueId, final TechniquesMethodsCallback listener) {
        ServerResponse response = client.deleteResponse(NewApiUrlBuilder.addTechnique(techniqueId));
        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                listener.onReady(new ArrayList<>());
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * POSTs the whole batch of chords at once. The listener receives what the server sends back,
     * parsed into new CanPlayChordDbItem objects, not the input list; a parse failure delivers the
     * items read so far.
     */
    public void addCanPlayChordsRequest(List<CanPlayChordDbItem> items, CanPlayChordsMethodsCallback listener) {
        ServerResponse response = client.postResponse(NewApiUrlBuilder.addCanPlayChords(items));
        final ArrayList<CanPlayChordDbItem> canPlayChords = new ArrayList<>();

        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONArray jsonArray = new JSONArray(response.response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CanPlayChordDbItem newItem = CanPlayChordDbItem.parseJson(jsonArray.getJSONObject(i));
                        if (newItem != null) {
                            canPlayChords.add(newItem);
                        }
                    }
                    listener.onReady(canPlayChords);
                } catch (Exception e) {
                    listener.onReady(canPlayChords);
                }
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Deletes one chord entry by its int id; 404 is treated as success.
     */
    public void deleteCanPlayChordsRequest(int itemId, final ProgressNetworkCallback listener) {
        ServerResponse response = client.deleteResponse(NewApiUrlBuilder.deleteCanPlayChords(itemId));

        switch (response.code) {
            case HttpURLConnection.HTTP_OK:
                listener.onReady();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Videos attached to a tab, parsed as VideoMyItem and delivered through postResult; 404 and
     * parse failures give the list read so far.
     */
    public void getTabVideos(int tabId, final VideosMethodsCallback listener, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getTabVideos(tabId));
            final ArrayList<VideoMyItem> gson_videos = new ArrayList<>();

            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    try {
                        JSONArray jsonArray = new JSONArray(response.response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VideoMyItem newItem = VideoMyItem.parseJson(jsonArray.getJSONObject(i));
                            if (newItem != null) {
                                gson_videos.add(newItem);
                            }
                        }
                        postResult(() -> listener.onReady(gson_videos), UI_thread);
                    } catch (Exception e) {
                        postResult(() -> listener.onReady(gson_videos), UI_thread);
                    }
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    postResult(() -> listener.onReady(gson_videos), UI_thread);
                    break;
                default:
                    postResult(() -> listener.onError(response.code, response.response), UI_thread);
                    break;
            }
        }, single_thread);
    }


    /**
     * Tracker callbacks extend Callback, whose onError takes a Status rather than a code and body,
     * as openNewTracker shows.
     */
    public interface TrackTabLearningCallback extends Callback {

        void onResult();
    }

    /**
     * onResult receives the id of the newly created tracker.
     */
    public interface AddNewTrackerCallback extends Callback {

        void onResult(long tracker_id);
    }

    public interface FinishTrackerCallback extends Callback {

        void onResult();
    }

    /**
     * POSTs a new tracker for the tab and access type, parses the body into a TabTrackerDbItem and
     * passes on only its tracker_id.
     */
    public void openNewTracker(long tab_id, String tab_access_type, AddNewTrackerCallback callback, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.openNewTracker(tab_id, tab_access_type));
            switch (response.code) {
                case HttpURLConnection.HTTP_OK:
                    try {
                        TabTrackerDbItem tabTrackerDbItem = TabTrackerDbItem.fromJson(response.getJsonObject());
                        postResult(() -> callback.onResult(tabTrackerDbItem.tracker_id), UI_thread);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postResult(() -> callback.onError(new Status(ServerResponse.createINTERNAL())), UI_thread);
                    }
                    break;
                default:
                    // Any other status is wrapped whole in a Status and passed to onError.
                    postResult(() -> callback.onError(new Status(response)), UI_thread);
                    break;
            }
        }, single_thread);
    }

    /**
     * Calls onResult through execute and postResult, honoring both thread flags.
     */
    public void closeTracker(long tracker_id, FinishTrackerCallback callback, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            postResult(callback::onResult, UI_thread);
        }, single_thread);
    }

    /**
     * Reports onResult through execute and postResult in the same way as closeTracker.
     */
    public void addNewSessionToTab(long tracker_id, long start, long finish, TrackTabLearningCallback callback, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            postResult(callback::onResult, UI_thread);
        }, single_thread);
    }

    public interface AllSessionsCallback extends Callback {

        void onResult(List<LearningSessionDbItem> result);
    }

    /**
     * Delivers a new empty list through onResult via execute and postResult.
     */
    public void getSessionsForAllTabs(AllSessionsCallback callback, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            postResult(() -> callback.onResult(new ArrayList<>()), UI_thread);
        }, single_thread);
    }

    /**
     * Delivers a new empty list through onResult, like getSessionsForAllTabs.
     */
    public void getSessionsForTab(long tab_id, String tab_access_type, AllSessionsCallback callback, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            postResult(() -> callback.onResult(new ArrayList<>()), UI_thread);
        }, single_thread);
    }

    public interface AllTabsCallback extends Callback {
        void onResult(List<LearningTabDbItem> result);
    }

    /**
     * Delivers a new empty list of learning tabs through onResult via execute and postResult.
     */
    public void getAllLearningTabs(AllTabsCallback callback, boolean UI_thread, boolean single_thread) {
        execute(() -> {
            postResult(() -> callback.onResult(new ArrayList<>()), UI_thread);
        }, single_thread);
    }
}
