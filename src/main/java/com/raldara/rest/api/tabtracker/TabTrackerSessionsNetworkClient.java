/*
 * Client for the learning-tracker endpoints. Each method builds a request URL through
 * NewApiUrlBuilder, sends it through the shared NewApiNetworkClient, and reports the outcome to a
 * callback the caller supplies. startTabLearning and stopTabLearning send their request and call
 * the callback on the calling thread. The list and send methods instead wrap the same work in a
 * Runnable handed to the inherited execute with the singleThread flag, and deliver results through
 * postResult with the UI flag. Lists are parsed from a JSON array body, and each parsed item is
 * flagged sentToServer because it came from the server.
 */
package com.raldara.rest.api.tabtracker;

import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.SessionDbItem;
import com.raldara.rest.api.BaseNetworkClient;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.url.NewApiUrlBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabTrackerSessionsNetworkClient extends BaseNetworkClient {
    /**
     * Every method sends through this client; it is public, so callers can replace it between
     * calls.
     */
    public NewApiNetworkClient client;

    public TabTrackerSessionsNetworkClient(NewApiNetworkClient client) {
        this.client = client;
    }

    public interface StartTrackingCallback {
        void onReady(LearningTabDbItem tab);

        void onError(int code, String content);
    }

    public void startTabLearning(final long tabId, final String tabAccessType, final long dateLearningStarted, final StartTrackingCallback callback) {

        // Runs synchronously: the POST happens on whatever thread calls this method, and the
        // callback fires on that same thread before it returns.
        ServerResponse response = client.postResponse(NewApiUrlBuilder.startTabTracking(tabId, tabAccessType, dateLearningStarted));
        switch (response.code) {
            case HttpURLConnection.HTTP_OK: {
                try {
                    // A 200 still fails when the body is not a JSON object, or when parseJson
                    // returns null or throws; both paths report onError with code 200 and the raw
                    // body, so the code alone does not tell success.
                    LearningTabDbItem trackerDbItem = LearningTabDbItem.parseJson(new JSONObject(response.response));
                    if (trackerDbItem != null) {
                        callback.onReady(trackerDbItem);
                    } else {
                        callback.onError(response.code, response.response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(response.code, response.response);
                }
                break;
            }
            default: {
                // Any status other than 200 counts as failure, including other 2xx codes such as
                // 201.
                callback.onError(response.code, response.response);
                break;
            }
        }


    }

    public interface TabTrackerReceiveCallback {
        void onReady();

        void onError(int code, String content);
    }

    /**
     * Uses PUT rather than the POST of startTabLearning and ignores the body on success; like
     * startTabLearning it runs on the calling thread.
     */
    public void stopTabLearning(final long trackerId, final long dateLearningEnded, final TabTrackerReceiveCallback callback){
        ServerResponse response = client.putResponse(NewApiUrlBuilder.stopTabTracking(trackerId, dateLearningEnded));

        switch (response.code) {
            case HttpURLConnection.HTTP_OK: {
                callback.onReady();
                break;
            }
            default: {
                callback.onError(response.code, response.response);
                break;
            }
        }
    }

    // Tabs
    public interface LearningTabsMethodsCallback {
        void onReady(List<LearningTabDbItem> tabs);

        void onError(int code, String errorResponse);

    }

    /**
     * UI and singleThread are only passed on, to postResult and execute, whose behaviour lives in
     * the base class.
     */
    public void getLearningTabs(final LearningTabsMethodsCallback listener, final boolean UI, final boolean singleThread) {
        execute(new Runnable() {

            @Override
            public void run() {
                ServerResponse response = client.getResponse(NewApiUrlBuilder.getTrackedTabs());
                // Created before the switch so the 404 and parse-failure branches can deliver it,
                // empty or partly filled, as a success.
                final ArrayList<LearningTabDbItem> items = new ArrayList<LearningTabDbItem>();
                switch (response.code) {
                    case HttpURLConnection.HTTP_OK: {
                        try {
                            JSONArray array = new JSONArray(response.response);
                            for (int i = 0; i < array.length(); i++) {
                                // Entries that parse to null are dropped without error, so three
                                // entries with one null yield a list of two.
                                LearningTabDbItem desc = LearningTabDbItem.parseJson(array.getJSONObject(i));
                                if (desc != null) {
                                    desc.sentToServer = true;
                                    items.add(desc);
                                }
                            }
                            postResult(() -> listener.onReady(items), UI);
                        } catch (JSONException e) {
                            postResult(() -> listener.onReady(items), UI);

                        }
                        break;
                    }
                    // 404 is delivered as an empty list rather than as an error.
                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        postResult(() -> listener.onReady(items), UI);
                    }
                    // This break sits outside the block but still ends the case, so 404 does not
                    // fall into default.
                    break;
                    default: {
                        postResult(() -> listener.onError(response.code, response.response), UI);
                        break;
                    }
                }
            }
        }, singleThread);
    }

    // Sessions
    public interface SessionsCallback {
        void onReady(List<SessionDbItem> sessions);

        void onError(int code, String errorResponse);
    }

    // Get all user sessions
    public void getAllSessions(final int page, final long calendarTimeStamp, final SessionsCallback listener, final boolean UI, final boolean singleThread) {
        // page and calendarTimeStamp go only into the URL; the parsing follows the same rules as
        // getLearningTabs, with 404 as an empty list and a partial list on JSONException.
        execute(new Runnable() {
            @Override
            public void run() {
                ServerResponse response = client.getResponse(NewApiUrlBuilder.getSessionsForAllTabs(page, calendarTimeStamp));
                final ArrayList<SessionDbItem> items = new ArrayList<SessionDbItem>();
                switch (response.code) {
                    case HttpURLConnection.HTTP_OK: {
                        try {
                            JSONArray array = new JSONArray(response.response);
                            for (int i = 0; i < array.length(); i++) {
                                SessionDbItem sess = SessionDbItem.parseJson(array.getJSONObject(i));
                                if (sess != null) {
                                    // Marked as already on the server, in the same way as fetched
                                    // tabs.
                                    sess.sentToServer = true;
                                    items.add(sess);
                                }
                            }
                            postResult(() -> listener.onReady(items), UI);
                        } catch (JSONException e) {
                            postResult(() -> listener.onReady(items), UI);
                        }
                        break;
                    }
                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        postResult(() -> listener.onReady(items), UI);
                    }
                    break;
                    default: {
                        postResult(() -> listener.onError(response.code, response.response), UI);
                        break;
                    }
                }
            }
        }, singleThread);
    }

    // Send Session
    public void sendSession(final SessionDbItem sessionDbItem, final TabTrackerReceiveCallback listener, final boolean UI, final boolean singleThread) {
        execute(new Runnable() {

            @Override
            public void run() {
                // Only trackerId, dateStart and dateFinish of the session are sent, and the
                // response body is ignored on success.
                ServerResponse response = client.postResponse(NewApiUrlBuilder.addNewSessionToTab(sessionDbItem.trackerId, sessionDbItem.dateStart, sessionDbItem.dateFinish));
                final ArrayList<SessionDbItem> items = new ArrayList<SessionDbItem>();
                switch (response.code) {
                    case HttpURLConnection.HTTP_OK: {
                        postResult(() -> listener.onReady(), UI);
                        break;
                    }
                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        // Unlike the list calls, 404 here is an error and is reported like any
                        // other status that is not 200.
                        postResult(() -> listener.onError(response.code, response.response), UI);
                        break;
                    }
                    default: {
                        postResult(() -> listener.onError(response.code, response.response), UI);
                        break;
                    }
                }
            }
        }, singleThread);
    }
}
