/*
 * Converts one video entry of a server JSON response into a VideoExploreItem stored in the
 * videos_explore table. The JSON keys and target fields come from VideoItemBase.
 */
package com.raldara.entity;

import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "videos_explore")
public class VideoExploreItem extends VideoItemBase {

    /**
     * Tab id, song and artist come from the nested tab object, and all other fields come from the
     * top level. Any exception, including a missing key or a wrong type, discards the half-filled
     * item and returns null, so callers must check for null.
     */
    public static VideoExploreItem parseJson(JSONObject json) {
        VideoExploreItem item = null;

        try {
            item = new VideoExploreItem();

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

            // The file and image arrays are kept as JSON text here and are also parsed into the
            // files and images lists below.
            item.filesJson = json.getJSONArray(JSON_KEY_FILES_CONTAINER).toString();
            item.imagesJson = json.getJSONArray(JSON_KEY_IMAGES_CONTAINER).toString();

            JSONArray filesJson = json.getJSONArray(JSON_KEY_FILES_CONTAINER);
            for (int i = 0; i < filesJson.length(); ++i) {
                VideoFile vf = VideoFile.parseJson(filesJson.getJSONObject(i));
                // An element whose parser returns null is skipped, and the rest of the item is
                // still kept.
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
        } catch (Exception e) {
            item = null;
            e.printStackTrace();
        }

        return item;
    }
}
