/*
 * Wraps the favorites and playlist endpoints: each method builds a URL, sends it with the matching
 * HTTP verb on the caller's thread, and turns the response code into a listener call. A success
 * code gives onReady, and any other code gives onError with the code and raw body. Nothing here
 * schedules work on another thread, so the call blocks until the client returns. Only playlist
 * creation touches local state, by building a playlist from the response body before reporting
 * success.
 */
package com.raldara.rest.api.favorite;

import com.raldara.entity.entities.Playlist;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.url.NewApiUrlBuilder;

import org.json.JSONObject;

/**
 * The listener is dereferenced without a null check in every method, so callers must pass one.
 */
public class FavoriteTabNetworkClient {

    public NewApiNetworkClient client;

    public FavoriteTabNetworkClient(NewApiNetworkClient client) {
        this.client = client;
    }

    /**
     * onError receives the HTTP code and the raw response body, or an internal code with a fixed
     * message when local handling fails.
     */
    public interface FavoriteMethodsListener {

        void onReady();

        void onError(int code, String response);
    }

    /**
     * Adds the tab with a POST; only the success code counts, any other code goes to onError.
     */
    public void addTabToFavoritesRequest(final FavoriteMethodsListener listener, final long id) {

        ServerResponse response = client.postResponse(NewApiUrlBuilder.addTabToFavorites(id));

        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Issues a DELETE built by the same URL method that the add request uses.
     */
    public void deleteTabFromFavoritesRequest(final FavoriteMethodsListener listener, final long id) {

        ServerResponse response = client.deleteResponse(NewApiUrlBuilder.addTabToFavorites(id));

        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            case ServerResponse.RESPONSE_ERROR_404:
                // записи на сервере уже нет - считаем удаление успешным
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * The server's reply to the POST describes the new playlist and is needed to create it
     * locally.
     */
    public void createNewPlaylist(final FavoriteMethodsListener listener, final String playlistName, final String playlistDescription) {

        ServerResponse response = client.postResponse(NewApiUrlBuilder.addPlaylist(playlistName, playlistDescription));

        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                // A body that is not JSON, or a failure inside createPlaylist, is reported as
                // CODE_INTERNAL_ERROR with a fixed message instead of the server's code.
                try {
                    JSONObject json = response.getJsonObject();
                    Playlist.createPlaylist(json);
                    // onReady is called only after the local playlist has been created.
                    listener.onReady();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(ServerResponse.CODE_INTERNAL_ERROR, "Ooops! Something goes wrong.");
                }
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Deletes by id; unlike the favorites delete, a 404 here is reported as an error.
     */
    public void deletePlaylist(final FavoriteMethodsListener listener, final long playlistId) {

        ServerResponse response = client.deleteResponse(NewApiUrlBuilder.deletePlaylist(playlistId));

        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;

            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * Name and description both go to the server in a single PUT.
     */
    public void renamePlaylist(final FavoriteMethodsListener listener, final long playlistId, final String newPlaylistName,
                               final String newDescription) {

        ServerResponse response = client.putResponse(NewApiUrlBuilder.renamePlaylist(playlistId, newPlaylistName, newDescription));

        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * The URL builder takes the source id before the playlist id, the reverse of this method's
     * parameter order.
     */
    public void addTabToPlaylist(final FavoriteMethodsListener listener, final long playlistId,
                                 final long source, final String sourceType) {

        ServerResponse response = client.postResponse(NewApiUrlBuilder.addTabToPlaylist(source, playlistId, sourceType));

        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    public void deleteTabFromPlaylist(final FavoriteMethodsListener listener, final long playlistId,
                                      final long source, final String sourceType) {

        ServerResponse response = client.deleteResponse(NewApiUrlBuilder.deleteTabFromPlaylist(source, playlistId, sourceType));

        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    /**
     * The tab's new place is given by the ids and types of the tabs above and below it, passed as
     * boxed values straight to the URL builder.
     */
    public void moveTabInPlaylist(final FavoriteMethodsListener listener, Long playlistId, Long tabId,
                                  String tabType, Long tabAboveId, String tabAboveType, Long tabBelowId, String tabBelowType) {

        ServerResponse response = client.putResponse(NewApiUrlBuilder.moveTabInPlaylist(playlistId, tabId, tabType, tabAboveId, tabAboveType,
                tabBelowId, tabBelowType));

        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }
}
