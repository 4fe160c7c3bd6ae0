/*
 * Maps the server's songbook objects onto a stored table and keeps their tabs twice: as raw JSON
 * text in tabsJson, which is a column, and as parsed descriptors in tabs, which has no column and
 * so is not stored. fromJsonArray reads the array and lets fromJson build each songbook, skipping
 * entries that are not objects or have no id.
 */
package com.raldara.entity.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A songbook collection of the server: {"id", "name", "description", "image", "date" (unix
 * seconds), "likes", "liked", "tabs": [tab objects]}. liked is 1 when the user liked it, -1 or 0
 * otherwise.
 */
@DatabaseTable(tableName = "featured_songbooks")
public class FeaturedSongbook {

    @DatabaseField(columnName = "id", id = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(dataType = DataType.STRING)
    public String name;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String description;

    @DatabaseField(dataType = DataType.STRING)
    public String imageUrl;

    @DatabaseField(dataType = DataType.LONG)
    public long date;

    @DatabaseField(dataType = DataType.INTEGER)
    public int likes;

    @DatabaseField(dataType = DataType.INTEGER)
    public int liked;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String tabsJson;

    /**
     * Filled only by fromJson; a songbook read back from the table has this list empty and its
     * tabs only in tabsJson.
     */
    public List<TabDescriptor> tabs = new ArrayList<>();

    /**
     * Songbooks that cannot be read are left out.
     */
    public static List<FeaturedSongbook> fromJsonArray(String json) {
        List<FeaturedSongbook> result = new ArrayList<>();
        try {
            // Only this constructor can throw here, since entries are read with opt methods; a
            // text that cannot be read gives an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and fromJson passes
                // it on, so the entry is skipped.
                FeaturedSongbook songbook = fromJson(array.optJSONObject(i));
                if (songbook != null) {
                    result.add(songbook);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static FeaturedSongbook fromJson(JSONObject obj) {
        // The id must be present; every other key falls back to 0 or to empty text when missing.
        if (obj == null || !obj.has("id")) {
            return null;
        }
        FeaturedSongbook songbook = new FeaturedSongbook();
        songbook.id = obj.optLong("id");
        songbook.name = obj.optString("name");
        songbook.description = obj.optString("description");
        songbook.imageUrl = obj.optString("image");
        // Seconds become milliseconds, so 90 becomes 90000.
        songbook.date = obj.optLong("date") * 1000L;
        songbook.likes = obj.optInt("likes");
        songbook.liked = obj.optInt("liked");
        JSONArray tabs = obj.optJSONArray("tabs");
        if (tabs != null) {
            // The whole array is kept as text, including entries that fail to parse below.
            songbook.tabsJson = tabs.toString();
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                TabDescriptor descriptor = tab != null ? TabDescriptor.parseJson(tab) : null;
                if (descriptor != null) {
                    songbook.tabs.add(descriptor);
                }
            }
        }
        return songbook;
    }
}
