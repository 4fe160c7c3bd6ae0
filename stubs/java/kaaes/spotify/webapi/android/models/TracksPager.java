// Stand-in for kaaes spotify-web-api-android (not served): the answer of a track search.
package kaaes.spotify.webapi.android.models;

public class TracksPager {
    public Pager<Track> tracks;
}
