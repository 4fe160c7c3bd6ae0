/*
 * Maps news items to the ORMLite news table, builds them from the server's JSON array and reads
 * them back for display. createListFromJson turns the array into unsaved items with dates in
 * milliseconds; getNewsSorted and getUnreadNewsSorted fetch stored rows through the news DAO and
 * order them newest first via sortByDate. The viewed flag is never taken from JSON, so a fresh
 * item has 0 until setViewed sets 1 and writes the row again.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.database.ormlite.HelperFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A news item of /app/news. Server object: {"id", "title", "content", "short_content", "image",
 * "type", "date_publication" and "date_expire" in unix seconds}; viewed (0/1) is kept only on
 * this device.
 */
@DatabaseTable(tableName = "news")
public class NewsDbItem {
    /**
     * Compared through TYPE_GIVEAWAY.equals(type), so an item whose type is null counts as regular
     * news.
     */
    public static final String TYPE_GIVEAWAY = "giveaway";

    /**
     * id = true makes the server id the primary key rather than a generated one.
     */
    @DatabaseField(columnName = "id", id = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(dataType = DataType.STRING)
    public String title;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String content;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String shortContent;

    @DatabaseField(dataType = DataType.STRING)
    public String imageUrl;

    @DatabaseField(columnName = "type", dataType = DataType.STRING)
    public String type;

    @DatabaseField(columnName = "date_publication", dataType = DataType.LONG)
    public long date_publication;

    @DatabaseField(columnName = "date_expire", dataType = DataType.LONG)
    public long date_expire;

    @DatabaseField(columnName = "viewed", dataType = DataType.INTEGER)
    public int viewed;

    /**
     * An object without a numeric id makes getLong throw, which fails the whole list; every other
     * key falls back to "" or 0.
     */
    public static List<NewsDbItem> createListFromJson(String json) throws JSONException {
        List<NewsDbItem> result = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            NewsDbItem item = new NewsDbItem();
            item.id = obj.getLong("id");
            item.title = obj.optString("title");
            item.content = obj.optString("content");
            item.shortContent = obj.optString("short_content");
            item.imageUrl = obj.optString("image");
            item.type = obj.optString("type");
            // Server seconds become milliseconds: 1000 seconds gives 1000000, and a missing date
            // gives 0.
            item.date_publication = obj.optLong("date_publication") * 1000L;
            item.date_expire = obj.optLong("date_expire") * 1000L;
            result.add(item);
        }
        return result;
    }

    /**
     * Stored regular news (no giveaway, which the lists put on top themselves), newest first.
     */
    public static List<NewsDbItem> getNewsSorted() {
        List<NewsDbItem> news = new ArrayList<>();
        for (NewsDbItem item : HelperFactory.getHelper().getNewsDAO().getAllNews()) {
            if (!TYPE_GIVEAWAY.equals(item.type)) news.add(item);
        }
        return sortByDate(news);
    }

    public static List<NewsDbItem> getUnreadNewsSorted() {
        // Giveaways are not filtered out here, and the list the DAO returns is the one sorted in
        // place.
        return sortByDate(HelperFactory.getHelper().getNewsDAO().getUnreadNews());
    }

    private static List<NewsDbItem> sortByDate(List<NewsDbItem> news) {
        // Comparing b to a gives descending order; Long.compare avoids the overflow that
        // subtracting two longs could hit.
        Collections.sort(news, (a, b) -> Long.compare(b.date_publication, a.date_publication));
        return news;
    }

    public boolean isViewed() {
        return viewed != 0;
    }

    /**
     * Marks the item read and stores the mark.
     */
    public void setViewed() {
        viewed = 1;
        HelperFactory.getHelper().getNewsDAO().addItem(this);
    }
}
