// Stand-in for kaaes spotify-web-api-android (not served): an artist as the Web API returns it.
package kaaes.spotify.webapi.android.models;

public class ArtistSimple {
    public String id;
    public String name;
    public String uri;
}
