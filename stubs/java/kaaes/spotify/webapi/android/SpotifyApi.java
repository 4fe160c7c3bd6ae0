// Stand-in for kaaes spotify-web-api-android (not served): a Retrofit 1 client of the Spotify Web API's
// track search, with only the calls the app makes. Like the app's own clients it follows the setting
// "raldara.server" (README, replacement servers) when that is set; else it calls Spotify.
package kaaes.spotify.webapi.android;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class SpotifyApi {
    public static final String SPOTIFY_WEB_API_ENDPOINT = "https://api.spotify.com/v1";

    private String accessToken;
    private final SpotifyService service;

    public SpotifyApi() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (accessToken != null) {
                            request.addHeader("Authorization", "Bearer " + accessToken);
                        }
                    }
                })
                .build();
        service = restAdapter.create(SpotifyService.class);
    }

    private static String endpoint() {
        String server = System.getProperty("raldara.server");
        return server == null ? SPOTIFY_WEB_API_ENDPOINT : server + "/api.spotify.com/v1";
    }

    public SpotifyApi setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SpotifyService getService() {
        return service;
    }
}
