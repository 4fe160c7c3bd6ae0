/*
 * Looks up a song in the Google Play store's music search by artist and title, scrapes the
 * returned HTML with Jsoup, and reports the album id, song id and cover URL it finds. getSongIds
 * runs the request and turns any exception into a null result logged to Crashlytics.
 * sendPostAndParse fetches the page and picks a result block. addCoverInfo then fills in the cover
 * URL, resized to a dimension resource's pixel width, and can preload it through ImageLoaderUtils.
 */
package com.raldara.rest.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GooglePlayMusicParser {

	/**
	 * Search URL template; the URL-encoded "artist - title" key replaces %s.
	 */
	private static final String PARSE_URL = "https://play.google.com/store/search?q=%s&c=music&authuser=0&hl=en";

	private static final String MAIN_CONTAINER_HTML_CLASS = "details";
	private static final String TITLE_HTML_CLASS = "title";
	private static final String TITLE_HTML_ATTR = "title";
	private static final String IDS_HTML_ATTR = "href";
	private static final String COVER_HTML_CLASS = "cover-image";
	private static final String COVER_HTML_ATTR = "src";
	private static final String SUBTITLE_HTML_CLASS = "subtitle";
	private static final String SUBTITLE_HTML_ATTR = "title";

    /**
     * Query parameter names read from a result's href; any "song-" text in the tid value is
     * removed to leave the song id.
     */
    public static final String ALBUM_ID_KEY = "id";
    public static final String SONG_ID_KEY = "tid";
    public static final String REDUNDANT_SONG_ID_PART = "song-";

    public static GPMSongInfo getSongIds(String artistName, String title, Context context) {
        return getSongIds(artistName, title, context, true, R.dimen.google_play_music_dialog_width);
    }

    /**
     * Returns null when any step throws or no usable result block is found; a failure is logged
     * with the artist and title as context.
     */
    public static GPMSongInfo getSongIds(String artistName, String title, Context context, boolean saveToPicasso, int containerSizeID) {
        GPMSongInfo result = null;
        try {
            result = sendPostAndParse(artistName + " - " + title, context, saveToPicasso, containerSizeID);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Exception(artistName + " - " + title, e));
        }
        return result;
    }
	
    private static GPMSongInfo sendPostAndParse(String key, Context context, boolean saveToPicasso, int containerSizeID) throws Exception {
        // For artist "A" and title "B" the key is "A - B", which is encoded as "A+-+B" in the
        // query.
        String targetUrl = String.format(PARSE_URL, URLEncoder.encode(key, "utf-8"));
        URL obj = new URL(targetUrl);
        HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();

        con.setRequestMethod("POST");

        //add default request header
        con.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
        con.setRequestProperty("Accept", "*/*");

        // Send post request
        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        wr.flush();
        wr.close();

        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        Document html = Jsoup.parse(response.toString());
        Elements elements = html.getElementsByClass(MAIN_CONTAINER_HTML_CLASS);

        GPMSongInfo result = null;
        String albumId;
        // First pass: exact case-insensitive match of the block's "artist - title" against the
        // trimmed key. Only a match with both a non-empty song id and album id fetches the cover
        // and stops the loop. A partial match is kept as the result, but scanning continues.
        for (Element element : elements) {
            // get(0) throws if a block has no title or subtitle element, which ends the parse and
            // makes getSongIds return null.
            Element aElementTitle = element.getElementsByClass(TITLE_HTML_CLASS).get(0);
            Element aElementSubtitle = element.getElementsByClass(SUBTITLE_HTML_CLASS).get(0);
            String artist = aElementSubtitle.attr(SUBTITLE_HTML_ATTR).trim();
            String title = aElementTitle.attr(TITLE_HTML_ATTR).trim();
            // For example, subtitle "Artist " and title " Song" trim to "Artist - Song", which
            // matches the key "artist - song " after trimming and lower-casing.
            if ((artist + " - " + title).toLowerCase().equals(key.trim().toLowerCase())) {
                Uri uri = Uri.parse(aElementTitle.attr(IDS_HTML_ATTR));
                albumId = uri.getQueryParameter(ALBUM_ID_KEY);

                String songId = uri.getQueryParameter(SONG_ID_KEY);
                if(songId == null) {
                    songId = "";
                }
                // A tid of "song-abc" becomes "abc"; every occurrence of "song-" is removed, not
                // just a prefix.
                songId = songId.replace(REDUNDANT_SONG_ID_PART, "");

                result = new GPMSongInfo(artist, title, albumId, songId);

                if(!TextUtils.isEmpty(songId) && !TextUtils.isEmpty(albumId)) {
                    addCoverInfo(element, result, context, saveToPicasso, containerSizeID);
                    break;
                }
            }
        }
        // Second pass, run when the first pass found no match or only a partial one. It takes the
        // first block whose href has any tid parameter, whatever its artist and title, and its
        // album id may be null.
        if((result == null || TextUtils.isEmpty(result.getAlbumId()) || TextUtils.isEmpty(result.getSongId()))
                && elements != null) {
            for(Element element : elements) {
                Element aElementTitle = element.getElementsByClass(TITLE_HTML_CLASS).get(0);
                Element aElementSubtitle = element.getElementsByClass(SUBTITLE_HTML_CLASS).get(0);
                String artist = aElementSubtitle.attr(SUBTITLE_HTML_ATTR).trim();
                String title = aElementTitle.attr(TITLE_HTML_ATTR).trim();
                Uri uri = Uri.parse(aElementTitle.attr(IDS_HTML_ATTR));
                albumId = uri.getQueryParameter(ALBUM_ID_KEY);

                String songId = uri.getQueryParameter(SONG_ID_KEY);
                if(songId != null) {
                    songId = songId.replace(REDUNDANT_SONG_ID_PART, "");

                    result = new GPMSongInfo(artist, title, albumId, songId);
                    addCoverInfo(element, result, context, saveToPicasso, containerSizeID);

                    break;
                }
            }
        }
        return result;
    }

    /**
     * The cover is looked up in the block's parent, not in the block itself. A failure here is
     * logged without discarding the ids already stored in result.
     */
    private static void addCoverInfo(Element element, GPMSongInfo result, Context context, boolean downloadCover, int containerSizeID) {
        try {
            Element imgCoverElement = element.parent().getElementsByClass(COVER_HTML_CLASS).get(0);
            if (imgCoverElement != null) {
                result.setCoverUrl(imgCoverElement.attr(COVER_HTML_ATTR));
            }
            if(!TextUtils.isEmpty(result.getCoverUrl())) {
                int width = context.getResources().getDimensionPixelSize(containerSizeID);
                // Only the first "=w<digits>" size token is rewritten; for example, "=w100"
                // becomes "=w640" when the dimension resolves to 640 pixels, and a URL without
                // that token is left unchanged.
                result.setCoverUrl(result.getCoverUrl().replaceFirst("=w\\d+", "=w" + width));

                if(downloadCover) {
                    ImageLoaderUtils.loadImage(result.getCoverUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Exception(result.getArtist() + " - " + result.getTitle(), e));
        }
    }

    /**
     * Holder for one scraped result. The fields default to empty strings, but the constructor
     * stores whatever it is given, including a null album id from the second pass.
     */
    public static class GPMSongInfo {
        String mAlbumId = "";
        String mSongId = "";
        String mArtist = "";
        String mTitle = "";
        String mCoverUrl = "";

        public GPMSongInfo(String artist, String title, String albumId, String songId) {
            this.mAlbumId = albumId;
            this.mArtist = artist;
            this.mTitle = title;
            this.mSongId = songId;
        }

        public void setCoverUrl(String url) {
            if(url != null) {
                mCoverUrl = url;
            }
        }

        public String getCoverUrl() {
            return mCoverUrl;
        }

        public String getAlbumId() {
            return mAlbumId;
        }

        public String getArtist() {
            return mArtist;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSongId() {
            return mSongId;
        }
    }
}
