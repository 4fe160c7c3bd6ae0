/*
 * An ORMLite entity for the videos table that describes the user's own videos. It adds upload
 * tracking to VideoItemBase: a numeric status, upload URLs, the local device path, a ticket id and
 * a public flag. The constructor builds an item from a TabDescriptor when a new upload begins,
 * with status STATUS_TICKET_RECEIVED. parseJson builds one from server data and always sets status
 * to STATUS_SENT_TO_SERVER. getShareToUgForServer converts the public flag into the access string
 * the server uses.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.entity.entities.TabDescriptor;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "videos")
public class VideoMyItem extends VideoItemBase {
    private static final String JSON_KEY_SHARE_TO_UG = "access";
    private static final String JSON_KEY_SHARE_TO_UG_PUBLIC = "public";
    private static final String JSON_KEY_SHARE_TO_UG_PRIVATE = "private";

    public static final String STATUS_COLUMN_NAME = "status";

    /**
     * Status codes 0–5 are stored in the status column. Within this class only
     * STATUS_TICKET_RECEIVED and STATUS_SENT_TO_SERVER are ever assigned.
     */
    public static final int STATUS_TICKET_RECEIVED = 0;
    public static final int STATUS_PUT_IN_PROGRESS = 1;
    public static final int STATUS_ERROR_UPLOADING = 2;
    public static final int STATUS_VERIFY_COMPLETE = 3;
    public static final int STATUS_URL_RECEIVED = 4;
    public static final int STATUS_SENT_TO_SERVER = 5;

    /**
     * The column default "0" is STATUS_TICKET_RECEIVED, the same status the upload constructor
     * sets.
     */
    @DatabaseField(columnName = STATUS_COLUMN_NAME, dataType = DataType.INTEGER, defaultValue = "" + STATUS_TICKET_RECEIVED)
    public int status;

    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    public String completeUrl;
    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    public String uploadHttpsUrl;
    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    public String devicePath;

    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    public String ticketId;

    public static final boolean DEFAULT_IS_PUBLIC = false;

    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "" + DEFAULT_IS_PUBLIC)
    public boolean isPublic;

    // access value for the server
    public static String getShareToUgForServer(VideoMyItem videoItem) {
        // true gives "public" and false gives "private", the same strings parseJson reads back
        // from the access key. A null videoItem throws NullPointerException.
        return videoItem.isPublic ? JSON_KEY_SHARE_TO_UG_PUBLIC : JSON_KEY_SHARE_TO_UG_PRIVATE;
    }

    public VideoMyItem() {
        super();
    }

    /**
     * Only the tab id, song name and artist are taken from descriptor. Server-side fields such as
     * videoUrl, likes and views keep their defaults.
     */
    public VideoMyItem(TabDescriptor descriptor, String title, String devicePath, String ticketId,
                       String completeUrl, String uploadHttpsUrl,
                       boolean isPro, boolean isPublic) {
        this.status = STATUS_TICKET_RECEIVED;

        this.tabId = descriptor.id;

        this.ticketId = ticketId;
        this.devicePath = devicePath;
        this.completeUrl = completeUrl;
        this.uploadHttpsUrl = uploadHttpsUrl;
        // Integer division drops the milliseconds, e.g. 12,345,678 ms becomes 12,345 s.
        this.date = System.currentTimeMillis() / 1000;
        this.title = title;
        this.songName = descriptor.name;
        this.artistName = descriptor.artist;
        this.isPublic = isPublic;
    }

    /**
     * Reads the same keys as VideoExploreItem.parseJson, plus the access key. Any exception
     * returns null instead of a partly filled item.
     */
    public static VideoMyItem parseJson(JSONObject json) {
        VideoMyItem item = null;

        try {
            item = new VideoMyItem();

            JSONObject tabJson = json.getJSONObject(JSON_KEY_TAB);
            item.tabId = tabJson.getLong(JSON_KEY_ID);
            item.songName = tabJson.getString(JSON_KEY_SONG_NAME);
            item.artistName = tabJson.getString(JSON_KEY_ARTIST_NAME);

            item.title = json.getString(JSON_KEY_TITLE);
            item.date = json.getLong(JSON_KEY_DATE);
            item.videoUrl = json.getString(JSON_KEY_VIMEO_URL);
            item.likes = json.getInt(JSON_KEY_LIKES);
            item.userAvatar = json.getString(JSON_KEY_USER_AVATAR);
            item.userId = json.getLong(JSON_KEY_USER_ID);
            item.userName = json.getString(JSON_KEY_USERNAME);
            item.views = json.getInt(JSON_KEY_VIEWS);
            item.duration = json.getInt(JSON_KEY_DURATION);

            item.filesJson = json.getJSONArray(JSON_KEY_FILES_CONTAINER).toString();
            item.imagesJson = json.getJSONArray(JSON_KEY_IMAGES_CONTAINER).toString();

            JSONArray filesJson = json.getJSONArray(JSON_KEY_FILES_CONTAINER);
            for (int i = 0; i < filesJson.length(); ++i) {
                VideoFile vf = VideoFile.parseJson(filesJson.getJSONObject(i));
                if (vf != null) {
                    item.files.add(vf);
                }
            }

            JSONArray imagesJson = json.getJSONArray(JSON_KEY_IMAGES_CONTAINER);
            for (int i = 0; i < imagesJson.length(); ++i) {
                VideoImage vi = VideoImage.parseJson(imagesJson.getJSONObject(i));
                if (vi != null) {
                    item.images.add(vi);
                }
            }

            // The comparison is exact, so "private", any other value or a different letter case
            // all give false. A missing access key throws, and the whole item becomes null.
            item.isPublic = json.getString(JSON_KEY_SHARE_TO_UG).equals(JSON_KEY_SHARE_TO_UG_PUBLIC);

            // Every item parsed from the server is marked as sent, whatever the JSON contains.
            item.status = VideoMyItem.STATUS_SENT_TO_SERVER;

        } catch (Exception e) {
            item = null;
            e.printStackTrace();
        }

        return item;
    }
}
