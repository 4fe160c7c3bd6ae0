// Stand-in for kaaes spotify-web-api-android (not served): a track as the Web API returns it.
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Track {
    public String id;
    public String name;
    public String uri;
    public long duration_ms;
    public List<ArtistSimple> artists;
}
