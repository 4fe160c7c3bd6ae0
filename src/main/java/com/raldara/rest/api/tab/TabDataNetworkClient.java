/*
 * Wraps the tab, comment and songbook calls of the web API: each public method builds an Address
 * with NewApiUrlBuilder, sends it through the shared NewApiNetworkClient inside the inherited
 * execute (passing singleThread along), turns the ServerResponse code and body into a result, and
 * hands the callback invocation to the inherited postResult with the caller's UI flag. The
 * tab-pro-brother, top-100 and tab-pack reads, and the featured-collections read, look in
 * CacheUtils first and store the response only when it came from the network. The featured and
 * paged collection reads chain into requestLikeStatusForSongbook to merge the user's like flags
 * before reporting. Several handlers treat a 404 (comment likes) or 422 (songbook likes) as
 * success, so an already-applied or absent state does not surface as an error.
 */
package com.raldara.rest.api.tab;

import com.raldara.cache.CacheUtils;
import com.raldara.entity.TabComment;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.DescriptorTabPacks;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.collections.CollectionsManager;
import com.raldara.rest.api.BaseNetworkClient;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.url.Address;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.utils.TabStorageUtils;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the network client, so calls are independent of one another; each outcome
 * reaches the caller only through the callback passed to that call.
 */
public class TabDataNetworkClient extends BaseNetworkClient {

    /**
     * Set once by the constructor; every request in this class, including the Guitar Pro file
     * download in requestTabProFilesResult, goes through this instance.
     */
    public NewApiNetworkClient client;

    public TabDataNetworkClient(NewApiNetworkClient client) {
        this.client = client;
    }

    /**
     * Collects the ids the user rated +1 into likes and -1 into dislikes, one GET per batch. For
     * 120 ids, requests go out at i=49, i=99 and i=119 with 50, 50 and 20 ids. An empty id list
     * sends no request and reports two empty lists through onReady.
     */
    public void getCommentLikes(ArrayList<Long> commentIds, CommentsLikesCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ArrayList<Long> likes = new ArrayList<>();
            ArrayList<Long> dislikes = new ArrayList<>();
            //ids are requested in batches of at most 50
            int maxCommentsPerRequest = 50;
            // Reused for every batch; it is emptied only after a batch has been merged
            // successfully.
            ArrayList<Long> arrayForRequest = new ArrayList<>();
            for (int i = 0; i < commentIds.size(); i++){
                arrayForRequest.add(commentIds.get(i));
                // Sends when the batch is full or the last id has been added. With 51 ids this
                // fires at i=49 (50 ids) and at i=50 (1 id); with exactly 50 ids both conditions
                // hold at i=49 and only one request is sent.
                if (arrayForRequest.size() == maxCommentsPerRequest || i == commentIds.size() - 1) {
                    ServerResponse response = client.getResponse(NewApiUrlBuilder.getCommentLikes(arrayForRequest));
                    boolean success = addLikesDislikesFromResponse(response, likes, dislikes);
                    // The first failed batch ends the whole job: returning from the lambda skips
                    // the remaining ids, and the lists gathered so far are dropped in favour of
                    // onError with that batch's response.
                    if (!success){
                        postResult(() -> callback.onError(new Status(response)), UI);
                        return;
                    }
                    // Without this clear the next batch would resend every earlier id as well.
                    arrayForRequest.clear();
                }
            }
            // Reached only when every batch succeeded or returned 404; the lists hold ids in
            // response order across batches.
            postResult(() -> callback.onReady(likes, dislikes), UI);
        }, singleThread);
    }

    /**
     * Appends the ratings found in one batch response to the shared lists and tells the caller
     * whether to go on; it never throws on malformed JSON.
     */
    private boolean addLikesDislikesFromResponse(ServerResponse response, List<Long> likes, List<Long> dislikes){
        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                try {
                    JSONArray array = new JSONArray(response.response);
                    for (int i = 0; i < array.length(); i++) {
                        long id = array.getJSONObject(i).getLong("id");
                        int rating = array.getJSONObject(i).getInt("rating");
                        // Only ratings of exactly 1 or -1 are kept; any other value, such as 0,
                        // leaves that id in neither list.
                        if (rating == 1) likes.add(id);
                        else if (rating == -1) dislikes.add(id);
                    }
                } catch (JSONException ignore){}
                // A JSONException stops parsing partway, but ids already appended stay in the
                // lists and the batch still counts as success.
                return true;
            // A 404 means the batch contributes no ratings but does not stop the remaining
            // batches.
            case ServerResponse.RESPONSE_ERROR_404:
                return true;
            default:
                return false;
        }
    }

    /**
     * Likes one comment with a POST to the comment like address; sendUnlike sends a DELETE to the
     * same address. A 404 is reported through onSuccess just like a 2xx success.
     */
    public void sendLike(Long id, TabCommentLikeCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.sendCommentLikeUnlike(id));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                // Treating 404 as success means the caller cannot tell whether the like was
                // actually stored.
                case ServerResponse.RESPONSE_ERROR_404:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Removes a like with a DELETE on the address sendLike posts to; 404 again counts as success.
     */
    public void sendUnlike(Long id, TabCommentLikeCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.deleteResponse(NewApiUrlBuilder.sendCommentLikeUnlike(id));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                case ServerResponse.RESPONSE_ERROR_404:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Dislikes a comment with a POST to the dislike address; sendUndislike issues the DELETE on
     * that same address. Same status mapping as sendLike.
     */
    public void sendDislike(Long id, TabCommentLikeCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.sendCommentDislikeUndisllike(id));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                case ServerResponse.RESPONSE_ERROR_404:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Removes a dislike with a DELETE; 404 counts as success as in the other three rating calls.
     */
    public void sendUndislike(Long id, TabCommentLikeCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.deleteResponse(NewApiUrlBuilder.sendCommentDislikeUndisllike(id));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                case ServerResponse.RESPONSE_ERROR_404:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Unlike the rating calls, only the success code counts here: a 404 is passed to onError.
     */
    public void deleteComment(long commentId, TabCommentDeleteCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            Address address = NewApiUrlBuilder.deleteComment(commentId);
            ServerResponse response = client.deleteResponse(address);
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    postResult(() -> callback.onSuccess(), UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Posts a new comment or reply and rebuilds it from the server's reply so the caller can show
     * it without reloading the list. Any of id, text, username, avatar or date missing from the
     * body raises JSONException and turns the call into an error.
     */
    public void sendComment(long tabId, long parentCommentId, String text, int type, TabCommentSendCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            Address address = NewApiUrlBuilder.sendComments(tabId, parentCommentId, text, type);
            ServerResponse response = client.postResponse(address);
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    try {
                        JSONObject jsonObject = new JSONObject(response.response);
                        TabComment comment = new TabComment();
                        comment.id = jsonObject.getLong("id");
                        comment.text = jsonObject.getString("text");
                        comment.username = jsonObject.getString("username");
                        comment.userAvatarUrl = jsonObject.getString("avatar");
                        // A comment that was just created has no votes yet, so its rating starts
                        // at zero rather than being read from the reply.
                        comment.rating = 0;
                        comment.date = jsonObject.getLong("date");
                        postResult(() -> callback.onSuccess(comment), UI);
                    } catch (JSONException e) {
                        // The Status carries the response's own code (the success code) with a
                        // fixed message, so callers must not rely on the code alone to detect this
                        // case.
                        e.printStackTrace();
                        postResult(() -> callback.onError(new Status(response.code, "Unknown error.")), UI);
                    }
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Loads all comments of a tab with "date" passed as the ordering argument to the URL builder.
     * The best and worst comment ids from the top-level object are handed to every parse call.
     */
    public void requestComments(long tabId, TabCommentsCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            Address address = NewApiUrlBuilder.getComments(tabId, "date");
            ServerResponse response = client.getResponse(address);
            ArrayList<TabComment> commentsResult = new ArrayList<>();
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    try {
                        JSONObject jsonObject = response.getJsonObject();
                        //parse comments
                        long bestCommentId = jsonObject.getLong("best_comment_id");
                        long worstCommentId = jsonObject.getLong("worst_comment_id");
                        JSONArray commentsArray = jsonObject.getJSONArray("comments");
                        for(int i=0; i<commentsArray.length(); i++) {
                            // The second argument is always 0 here; entries for which parseJson
                            // returns null are skipped instead of failing the whole list.
                            TabComment tabComment = TabComment.parseJson(commentsArray.getJSONObject(i), 0, worstCommentId, bestCommentId);
                            if (tabComment != null) commentsResult.add(tabComment);
                        }
                        postResult(() -> callback.onResult(commentsResult), UI);
                    } catch (Exception e) {
                        // Any exception, including a missing best_comment_id, worst_comment_id or
                        // comments key, discards the partial list and reports the response's
                        // status.
                        e.printStackTrace();
                        postResult(() -> callback.onError(new Status(response)), UI);
                    }
                    break;
                // A 404 is delivered as an empty list through onResult, so a tab without comments
                // is not an error.
                case ServerResponse.RESPONSE_ERROR_404:
                    postResult(() -> callback.onResult(commentsResult), UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Fetches one tab's full descriptor; acces_type is passed to the URL builder as given. A
     * successful response whose body fails to parse is reported as an internal error, not as the
     * server's status.
     */
    public void requestTabDescriptor(long id, String acces_type, TabInfoCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            Address address = NewApiUrlBuilder.getTabInfo(id, acces_type);
            ServerResponse response = client.getResponse(address);
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    TabDescriptor fullTabDesc = null;
                    try {
                        JSONObject obj = response.getJsonObject();
                        fullTabDesc = TabDescriptor.parseJson(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // fullTabDesc is reassigned after declaration, so the posted lambda needs this
                    // effectively final copy to capture it.
                    TabDescriptor resultDecriptor = fullTabDesc;
                    if (resultDecriptor != null) UgLogger.logApi("LOADED TAB=" + resultDecriptor.toString());
                    postResult(() -> {
                        if (resultDecriptor != null) callback.onResult(resultDecriptor);
                        else {
                            // Reached on a 2xx response only when parsing failed or parseJson
                            // returned null.
                            callback.onError(new Status(ServerResponse.createINTERNAL()));
                        }
                    }, UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Looks up a tab's pro counterpart by id. The result is read from the two-day cache when
     * present; parsing and error mapping match requestTabDescriptor, without the log line.
     */
    public void requestTabProBrother(long id, TabInfoCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            Address address = NewApiUrlBuilder.getTabProBrother(id);
            ServerResponse cache = CacheUtils.getCachedCopy("GET", address);
            ServerResponse response;
            // A cached copy skips the network entirely; because the store below is guarded by
            // cache == null, a cache hit never extends its own expiry.
            if (cache != null) {
                response = cache;
            } else {
                response = client.getResponse(address);
            }
            //cached for 2 days
            if (cache == null)
                CacheUtils.addToCache("GET", address, CacheUtils.CACHE_TIME_2_DAYS, response);

            // Cached and fresh responses go through the same switch, so a cached copy is decoded
            // exactly like a live reply.
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    TabDescriptor fullTabDesc = null;
                    try {
                        JSONObject obj = response.getJsonObject();
                        fullTabDesc = TabDescriptor.parseJson(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TabDescriptor resultDecriptor = fullTabDesc;
                    postResult(() -> {
                        if (resultDecriptor != null) callback.onResult(resultDecriptor);
                        else {
                            callback.onError(new Status(ServerResponse.createINTERNAL()));
                        }
                    }, UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Makes sure the player files for a descriptor exist locally; the download itself runs inside
     * requestTabProFilesResult on the executed task.
     */
    public void requestTabProFiles(TabDescriptor descriptor, TapProFileCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            if (requestTabProFilesResult(descriptor))
                postResult(() -> callback.onResult(), UI);
            else {
                postResult(() -> callback.onError(new Status(ServerResponse.createINTERNAL())), UI);
            }
        }, singleThread);
    }

    /**
     * Returns true when nothing needs downloading or every download succeeded. If the status set
     * contains READY nothing is fetched; otherwise only NOT_LOADED_GP triggers a download, so a
     * set with neither value also yields true without any request.
     */
    private boolean requestTabProFilesResult(TabDescriptor descriptor){
        Set<TabStorageUtils.FILE_STATUS> status = TabStorageUtils.isPlayerFilesReady(descriptor.id);
        UgLogger.logApi("FAV requestTabProFiles status=" + status.toString() + " descriptor=" + descriptor.name);
        if (!status.contains(TabStorageUtils.FILE_STATUS.READY)) {
            List<ServerResponse> responses = new ArrayList<>();
            if (status.contains(TabStorageUtils.FILE_STATUS.NOT_LOADED_GP)) {
                responses.add(client.loadGuitarProFileFromNetwork(descriptor.id, descriptor.sourceFileUrl));
            }
            // Any download whose code is not RESPONSE_SUCCESS makes the whole call fail.
            for (ServerResponse response: responses) {
                if (response.code != ServerResponse.RESPONSE_SUCCESS) return false;
            }
        }
        return true;
    }

    /**
     * Asks the server for fingerings of the given chords under a tuning and transpose;
     * guitarChords is passed through to the URL builder. The parsed chords and the raw response
     * text both go to onResult.
     */
    public void requestApplicature(String tunning, List<Chord> chords, int transpose, boolean guitarChords, ApplicatureCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            List<Chord> chordsApplicature = new ArrayList<>();
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getApplicature(tunning, chords, transpose, guitarChords));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    // Chords are built from the raw body string, not from a parsed JSONArray of
                    // the response.
                    chordsApplicature.addAll(Chord.createFromStringJsonArray(response.response));
                    postResult(() -> {
                        // A 2xx reply that yields no chords is reported as an internal error, so
                        // onResult always receives at least one chord.
                        if (chordsApplicature.size() > 0) callback.onResult(chordsApplicature,response.response);
                        else {
                            callback.onError(new Status(ServerResponse.createINTERNAL()));
                        }
                    }, UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Sends the chords with a PUT and returns a map from each chord's id to its simplified value.
     */
    public void requestSimplifyChords(List<Chord> chords, SimplifyCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.putResponse(NewApiUrlBuilder.getSimplifyChords(chords));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    HashMap<String, String> chordMap = new HashMap<>();
                    try {
                        JSONArray array = response.getJsonArray();
                        for (int i = 0; i < array.length(); i++){
                            JSONObject object = array.getJSONObject(i);
                            String original = object.getString("id");
                            String newChord = object.getString("value");
                            // If the server lists the same id twice, HashMap keeps the later
                            // value.
                            chordMap.put(original, newChord);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //malformed JSON: drop the partial map so an error is reported
                        chordMap.clear();
                    }
                    // An empty map, from an empty array or from the cleared map after a parse
                    // failure, is turned into an internal error even though the HTTP call
                    // succeeded.
                    postResult(() -> {
                        if (!chordMap.isEmpty()) callback.onResult(chordMap);
                        else {
                            callback.onError(new Status(ServerResponse.createINTERNAL()));
                        }
                    }, UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Posts a rating for a tab with its reason code and free-text comment; only a 2xx code counts
     * as success and no body is read.
     */
    public void requestRateTab(long id, int rate, int reason, String comment, RateTabCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.postRatingToTab(id, rate, reason, comment));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    postResult(() -> callback.onResult(), UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Loads one page of the top-100 list; type, page and daily all go into the address, so each
     * combination is cached separately for five days.
     */
    public void requestTop100TabsDescriptors(int type, int page, boolean daily, Top100TabsCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            Address address = NewApiUrlBuilder.getTop100Tabs(type, page, daily);
            ServerResponse cache = CacheUtils.getCachedCopy("GET", address);
            ServerResponse response;
            if (cache != null) {
                response = cache;
            } else {
                response = client.getResponse(address);
            }
            //cached for 5 days
            if (cache == null) CacheUtils.addToCache("GET", address, CacheUtils.CACHE_TIME_5_DAYS, response);

            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    // A descriptor that parseJson returns as null is skipped; an exception instead
                    // discards every tab parsed so far.
                    List<TabDescriptor> tabs = new ArrayList<>();
                    try {
                        JSONArray array = response.getJsonArray();
                        for (int i=0; i<array.length(); i++) {
                            TabDescriptor fullTabDesc = TabDescriptor.parseJson(array.getJSONObject(i));
                            if (fullTabDesc != null) tabs.add(fullTabDesc);
                        }
                        postResult(() -> callback.onResult(tabs), UI);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not a JSON array, or any other exception while parsing,
                        // is reported as an internal error rather than with the server's status.
                        postResult(() -> callback.onError(new Status(ServerResponse.createINTERNAL())), UI);
                    }
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Issues an OPTIONS request for the top-100 endpoint; a non-success code is reported through
     * onError.
     */
    public void requestTop100TabsOptions(Top100TabsCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.optionsResponse(NewApiUrlBuilder.getTop100TabsOptions());
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Asks for the id of a random tab restricted to the listed type codes.
     */
    public void requestRandomTab(boolean proTabAvailable, RandomTabCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            int[] types;
            if (proTabAvailable) {
                // With pro tabs available the request includes 500 and 600; the other list leaves
                // out just those two codes.
                types = new int[] {100, 200, 300, 400, 500, 600, 700, 800};
            } else {
                types = new int[] {100, 200, 300, 400, 700, 800};
            }
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getRandomTab(types));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    postResult(() -> {
                        try {
                            // The id is read with getString and converted with Long.parseLong
                            // inside the posted lambda, so a missing or non-numeric id becomes an
                            // internal error there.
                            long id = Long.parseLong(new JSONObject(response.response).getString("id"));
                            callback.onResult(id);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            callback.onError(new Status(ServerResponse.createINTERNAL()));
                        }
                    }, UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Loads the list of tab packs, served from the weekly cache when present, and builds
     * DescriptorTabPacks straight from the raw body text.
     */
    public void requestTabPacks(TabPacksCallback callback, boolean UI, boolean singleThread) {
        execute(() -> {
            Address address = NewApiUrlBuilder.getTabPackList();
            ServerResponse cache = CacheUtils.getCachedCopy("GET", address);
            ServerResponse response;
            if (cache != null) {
                response = cache;
            } else {
                response = client.getResponse(address);
            }
            //cached for 7 days
            if (cache == null) CacheUtils.addToCache("GET", address, CacheUtils.CACHE_TIME_WEEK, response);

            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    DescriptorTabPacks packs = new DescriptorTabPacks(response.response);
                    postResult(() -> callback.onResult(packs), UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Loads the featured songbooks, caching the reply until the next Friday at 16:00 UTC, and then
     * fills in the user's like flag for each before reporting.
     */
    public void requestFeaturedCollections(FeaturedCollectionsCallback callback, boolean UI, boolean singleThread) {

        execute(() -> {
            Address address = NewApiUrlBuilder.getFeaturedCollections();
            ServerResponse cache = CacheUtils.getCachedCopy("GET", address);
            ServerResponse response;
            if (cache != null) {
                response = cache;
            } else {
                response = client.getResponse(address);
            }
            if (cache == null){
                //expires on the next Friday at 16:00 UTC
                Calendar calendar = new GregorianCalendar();
                // With the zone set to UTC the day and hour fields read below are UTC values, so
                // the expiry is computed on the UTC clock whatever the device zone is.
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Taken before any field changes; getTimeInMillis is epoch time, so the delta
                // below is independent of the zone.
                long currentUTC = calendar.getTimeInMillis();
                // Calendar.SUNDAY is 1 and FRIDAY is 6. On a Wednesday (4) roll is 2, giving
                // Friday at 16 with the current minutes and seconds kept.
                if (calendar.get(Calendar.DAY_OF_WEEK) < Calendar.FRIDAY){
                    int roll = Calendar.FRIDAY - calendar.get(Calendar.DAY_OF_WEEK);
                    calendar.add(Calendar.DAY_OF_WEEK, roll);
                    calendar.set(Calendar.HOUR_OF_DAY, 16);
                } else if (calendar.get(Calendar.DAY_OF_WEEK) > Calendar.FRIDAY) {
                    // Only Saturday (7) lands here: roll = 7 - (7 - 6) = 6, moving to the
                    // following Friday.
                    int roll = 7 - (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.FRIDAY);
                    calendar.add(Calendar.DAY_OF_WEEK, roll);
                    calendar.set(Calendar.HOUR_OF_DAY, 16);
                } else {
                    // On Friday after 16:59 the expiry moves a week ahead; at 10:20 it becomes
                    // 16:20 the same day, a delta of six hours.
                    if (calendar.get(Calendar.HOUR_OF_DAY) > 16) calendar.add(Calendar.DAY_OF_WEEK, 7);
                    calendar.set(Calendar.HOUR_OF_DAY, 16);
                }
                long timeExpired = calendar.getTimeInMillis();
                // Used as the time to live in milliseconds, not as an absolute expiry time.
                long delta = timeExpired - currentUTC;
                CacheUtils.addToCache("GET", address, delta, response);
            }

            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    // The ids are collected in list order so the like status request covers every
                    // songbook on the page.
                    List<FeaturedSongbook> featuredSongbooks = FeaturedSongbook.fromJsonArray(response.response);
                    long[] ids = new long[featuredSongbooks.size()];
                    for (int i = 0; i < featuredSongbooks.size(); i++){
                        ids[i] = featuredSongbooks.get(i).id;
                    }
                    // The nested request always runs with UI and singleThread both true; the
                    // songbooks reach the caller from inside its callbacks, posted again with the
                    // caller's own UI flag.
                    requestLikeStatusForSongbook(ids, new LikeStatusSongbookCallback() {
                        @Override
                        public void onResult(Map<Long, Integer> likes) {
                            for (FeaturedSongbook featuredSongbook: featuredSongbooks){
                                // Songbooks absent from the like map keep whatever liked value
                                // fromJsonArray gave them.
                                if (likes.containsKey(featuredSongbook.id)) {
                                    featuredSongbook.liked = likes.get(featuredSongbook.id);
                                }
                            }
                            postResult(() -> callback.onResult(featuredSongbooks), UI);
                        }

                        @Override
                        public void onError(Status status) {
                            // A failed like status lookup is not passed on: the songbooks are
                            // still reported, just without updated like flags.
                            postResult(() -> callback.onResult(featuredSongbooks), UI);
                        }
                    }, true, true);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Likes a songbook with a POST and on success updates the in-memory copy held by the
     * collections manager, if it has one, so its count and flag match without a reload. The
     * callback may be null.
     */
    public void requestLikeSongbook(CollectionsManager collectionsManager, long id, LikeSongbookCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.likeSongbook(id));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    // A songbook the manager does not hold is skipped; only the server-side like
                    // is recorded then.
                    FeaturedSongbook sb = collectionsManager.getSongbook(id);
                    if (sb != null) {
                        sb.likes += 1;
                        sb.liked = 1;
                    }
                    postResult(() -> {
                        // The callback is null-checked inside the posted task in every branch, so
                        // callers may pass null to fire and forget.
                        if (callback != null)
                            callback.onResult();
                    }, UI);
                    break;
                // A 422 is reported as success but leaves the local likes and liked fields
                // untouched.
                case ServerResponse.RESPONSE_ERROR_422:
                    postResult(() -> {
                        if (callback != null)
                            callback.onResult();
                    }, UI);
                    break;
                default:
                    postResult(() -> {
                        if (callback != null)
                            callback.onError(new Status(response));
                    }, UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Mirror of requestLikeSongbook: a DELETE on the same address that, on success, lowers the
     * local count by one and clears the liked flag.
     */
    public void requestUnlikeSongbook(CollectionsManager collectionsManager, long id, LikeSongbookCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.deleteResponse(NewApiUrlBuilder.likeSongbook(id));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    FeaturedSongbook sb = collectionsManager.getSongbook(id);
                    if (sb != null) {
                        // The count is decremented without a lower bound, so it relies on the
                        // local copy having counted this user's like.
                        sb.likes -= 1;
                        sb.liked = 0;
                    }
                    postResult(() -> {
                        if (callback != null)
                            callback.onResult();
                    }, UI);
                    break;
                case ServerResponse.RESPONSE_ERROR_422:
                    postResult(() -> {
                        if (callback != null)
                            callback.onResult();
                    }, UI);
                    break;
                default:
                    postResult(() -> {
                        if (callback != null)
                            callback.onError(new Status(response));
                    }, UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Fetches the current user's rating for each songbook id and reports them as an id-to-rating
     * map; a null callback is allowed.
     */
    public void requestLikeStatusForSongbook(long[] ids, LikeStatusSongbookCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.getResponse(NewApiUrlBuilder.likeStatusSongbook(ids));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    Map<Long, Integer> likes = new HashMap<>();
                    try {
                        JSONArray jsonArray = response.getJsonArray();
                        // A null array is skipped, so onResult still fires with an empty map.
                        if (jsonArray != null) {
                            for (int i=0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Both id and rating are read as strings and parsed, so numeric
                                // values must be convertible to text by getString.
                                Long idSongbook = Long.parseLong(jsonObject.getString("id"));
                                int liked = Integer.parseInt(jsonObject.getString("rating"));
                                likes.put(idSongbook, liked);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure stops the loop, but the entries already put stay and are
                        // still delivered through onResult, not onError.
                        e.printStackTrace();
                    }
                    postResult(() -> {
                        if (callback != null)
                            callback.onResult(likes);
                    }, UI);
                    break;
                default:
                    postResult(() -> {
                        if (callback != null)
                            callback.onError(new Status(response));
                    }, UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Posts a hit for a songbook; no body is read and the callback may be null.
     */
    public void requestHitSongbook(long id, HitSongbookCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.hitSongbook(id));
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    postResult(() -> {
                        if (callback != null) callback.onResult();
                    }, UI);
                    break;
                default:
                    postResult(() -> {
                        if (callback != null) callback.onError(new Status(response));
                    }, UI);
                    break;
            }
        }, singleThread);
    }

    /**
     * Loads one page of all collections, reads the paging position from the response headers, then
     * merges like flags the same way requestFeaturedCollections does.
     */
    public void requestAllCollections(int page, AllCollectionsCallback callback, boolean UI, boolean singleThread){
        execute(() -> {
            Address address = NewApiUrlBuilder.getAllCollections(page);
            ServerResponse response = client.getResponse(address);
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    List<FeaturedSongbook> allCollections = FeaturedSongbook.fromJsonArray(response.response);
                    long[] ids = new long[allCollections.size()];
                    for (int i = 0; i < allCollections.size(); i++) {
                        ids[i] = allCollections.get(i).id;
                    }
                    // Defaults used when the paging headers are absent: page 0 of 1.
                    int currentPage = 0;
                    int totalPage = 1;
                    Set<String> headersSet = response.headers.keySet();
                    for (String key : headersSet) {
                        if (key != null && response.headers.get(key) != null && response.headers.get(key).size() > 0) {
                            // Header names are compared ignoring case and only the first value of
                            // each header is used.
                            if (key.equalsIgnoreCase("X-Pagination-Current-Page")) {
                                currentPage = Integer.parseInt(response.headers.get(key).get(0));
                            } else if (key.equalsIgnoreCase("X-Pagination-Page-Count")) {
                                totalPage = Integer.parseInt(response.headers.get(key).get(0));
                            }
                        }
                    }
                    // These copies exist because the loop above reassigns the originals, and the
                    // anonymous callback can only capture effectively final locals.
                    int finalTotalPage = totalPage;
                    int finalCurrentPage = currentPage;
                    // As with the featured list, a failed like status lookup still delivers the
                    // collections together with the paging values.
                    requestLikeStatusForSongbook(ids, new LikeStatusSongbookCallback() {
                        @Override
                        public void onResult(Map<Long, Integer> likes) {
                            for (FeaturedSongbook featuredSongbook: allCollections){
                                if (likes.containsKey(featuredSongbook.id)) {
                                    featuredSongbook.liked = likes.get(featuredSongbook.id);
                                }
                            }
                            postResult(() -> callback.onResult(allCollections, finalCurrentPage, finalTotalPage), UI);
                        }

                        @Override
                        public void onError(Status status) {
                            postResult(() -> callback.onResult(allCollections, finalCurrentPage, finalTotalPage), UI);
                        }
                    }, true, true);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }
        }, singleThread);
    }


    /**
     * Every interface here adds only its success method; the onError(Status) that all methods call
     * comes from the shared Callback base.
     */
    public interface TabPacksCallback extends Callback {
        void onResult(DescriptorTabPacks packs);
    }

    /**
     * currentPage and totalPage come straight from the pagination headers, or 0 and 1 when they
     * are missing.
     */
    public interface AllCollectionsCallback extends Callback {
        void onResult(List<FeaturedSongbook> songbooks, int currentPage, int totalPage);
    }

    public interface FeaturedCollectionsCallback extends Callback {
        void onResult(List<FeaturedSongbook> songbooks);
    }

    /**
     * Called both on a 2xx reply and on a 422, so it does not mean the server changed anything.
     */
    public interface LikeSongbookCallback extends Callback {
        void onResult();
    }

    public interface HitSongbookCallback extends Callback {
        void onResult();
    }

    /**
     * Keys are songbook ids and values the parsed rating field of each entry.
     */
    public interface LikeStatusSongbookCallback extends Callback {
        void onResult(Map<Long, Integer> likes);
    }

    /**
     * Receives the id parsed from the response's id field.
     */
    public interface RandomTabCallback extends Callback {
        void onResult(long tabId);
    }

    /**
     * Receives the parsed chords together with the unparsed response body.
     */
    public interface ApplicatureCallback extends Callback {
        void onResult(List<Chord> chords, String response);
    }

    public interface SimplifyCallback extends Callback {
        void onResult(Map<String, String> chords);
    }

    public interface RateTabCallback extends Callback {
        void onResult();
    }

    public interface Top100TabsCallback extends Callback {
        void onResult(List<TabDescriptor> tabs);
    }

    /**
     * Has no payload; onResult only means the needed player files are reported present or were
     * downloaded.
     */
    public interface TapProFileCallback extends Callback {
        void onResult();
    }

    public interface TabInfoCallback extends Callback {
        void onResult(TabDescriptor tabDescriptor);
    }

    /**
     * The comment passed here is rebuilt from the server reply, with its rating set to zero.
     */
    public interface TabCommentSendCallback extends Callback {
        void onSuccess(TabComment comment);
    }

    public interface TabCommentDeleteCallback extends Callback {
        void onSuccess();
    }

    public interface TabCommentLikeCallback extends Callback {
        void onSuccess();
    }

    public interface TabCommentsCallback extends Callback {
        void onResult(List<TabComment> tabComment);
    }

    /**
     * Both lists hold comment ids; ids with neither rating appear in neither.
     */
    public interface CommentsLikesCallback extends Callback {
        void onReady(List<Long> likes, List<Long> dislikes);
    }
}
