// Stand-in for kaaes spotify-web-api-android (not served): the Web API calls the app makes.
package kaaes.spotify.webapi.android;

import kaaes.spotify.webapi.android.models.TracksPager;
import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SpotifyService {
    @GET("/search?type=track")
    void searchTracks(@Query("q") String q, Callback<TracksPager> callback);
}
