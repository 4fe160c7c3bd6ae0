/*
 * Holds a YouTube video's display data, parsed from an API item, stored in the youtube_videos
 * table and carried between screens as Intent extras. parse and fromIntent both stamp date with
 * the current time in milliseconds; putToIntent and fromIntent use the same prefixed keys, so a
 * video written to an Intent reads back whole except for date.
 */
package com.raldara.entity;

import android.content.Intent;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * A YouTube video shown for a tab: an item of the YouTube Data API's videos list
 * ({"id", "snippet": {"title", "description", "channelTitle", "thumbnails": {"medium": {"url"}}},
 * "contentDetails": {"duration"}}). Stored by TabVideoView when played.
 */
@DatabaseTable(tableName = "youtube_videos")
public class YoutubeVideoItem {
    /**
     * Prefixing every extra key with the class name keeps these extras apart from others on the
     * same Intent.
     */
    private static final String EXTRA_PREFIX = "com.raldara.entity.YoutubeVideoItem.";

    @DatabaseField(columnName = "id", id = true, dataType = DataType.STRING)
    public String srcVideoId;

    @DatabaseField(dataType = DataType.STRING)
    public String title;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String description;

    @DatabaseField(dataType = DataType.STRING)
    public String channelTitle;

    @DatabaseField(dataType = DataType.STRING)
    public String imageUrl;

    @DatabaseField(dataType = DataType.STRING)
    public String duration;

    @DatabaseField(dataType = DataType.LONG)
    public long date;

    /**
     * Null when the item has no id.
     */
    public static YoutubeVideoItem parse(JSONObject obj) {
        String id = obj.optString("id");
        // optString gives "" for a missing id, so an item without one yields null rather than a
        // row with an empty key.
        if (id.isEmpty()) {
            return null;
        }
        YoutubeVideoItem item = new YoutubeVideoItem();
        item.srcVideoId = id;
        JSONObject snippet = obj.optJSONObject("snippet");
        // Without a snippet, title, description, channelTitle and imageUrl stay null.
        if (snippet != null) {
            item.title = snippet.optString("title");
            item.description = snippet.optString("description");
            item.channelTitle = snippet.optString("channelTitle");
            JSONObject thumbnails = snippet.optJSONObject("thumbnails");
            JSONObject thumb = thumbnails != null ? thumbnails.optJSONObject("medium") : null;
            // The medium thumbnail is preferred, default is tried only when medium is missing, and
            // imageUrl is "" when neither exists.
            if (thumb == null && thumbnails != null) {
                thumb = thumbnails.optJSONObject("default");
            }
            item.imageUrl = thumb != null ? thumb.optString("url") : "";
        }
        JSONObject details = obj.optJSONObject("contentDetails");
        // duration is kept as the text the API sends, an ISO 8601 duration such as PT4M13S.
        item.duration = details != null ? details.optString("duration") : "";
        // Set to the parse time in milliseconds, not taken from the API.
        item.date = System.currentTimeMillis();
        return item;
    }

    /**
     * date is not written, so fromIntent replaces it with the time of reading.
     */
    public void putToIntent(Intent intent) {
        intent.putExtra(EXTRA_PREFIX + "id", srcVideoId);
        intent.putExtra(EXTRA_PREFIX + "title", title);
        intent.putExtra(EXTRA_PREFIX + "description", description);
        intent.putExtra(EXTRA_PREFIX + "channelTitle", channelTitle);
        intent.putExtra(EXTRA_PREFIX + "imageUrl", imageUrl);
        intent.putExtra(EXTRA_PREFIX + "duration", duration);
    }

    /**
     * Null when the intent carries no video.
     */
    public static YoutubeVideoItem fromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_PREFIX + "id") == null) {
            return null;
        }
        YoutubeVideoItem item = new YoutubeVideoItem();
        item.srcVideoId = intent.getStringExtra(EXTRA_PREFIX + "id");
        item.title = intent.getStringExtra(EXTRA_PREFIX + "title");
        item.description = intent.getStringExtra(EXTRA_PREFIX + "description");
        item.channelTitle = intent.getStringExtra(EXTRA_PREFIX + "channelTitle");
        item.imageUrl = intent.getStringExtra(EXTRA_PREFIX + "imageUrl");
        item.duration = intent.getStringExtra(EXTRA_PREFIX + "duration");
        item.date = System.currentTimeMillis();
        return item;
    }
}
