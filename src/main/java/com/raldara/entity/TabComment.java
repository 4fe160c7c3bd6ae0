/*
 * Builds a tree of comments from JSON, recursing into each children array and marking the comments
 * whose ids equal the given best and worst ids.
 */
package com.raldara.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a tab with its replies: {"id", "text", "username", "avatar", "rating", "date"
 * (unix seconds), "children": [comments]}. level is the depth of the reply, 0 for a top comment.
 */
public class TabComment {
    public long id;
    public String text;
    public String username;
    public String userAvatarUrl;
    public int rating;
    public long date;
    public int level;
    public boolean isBestComment;
    public boolean isWorstComment;
    public List<TabComment> children = new ArrayList<>();

    /**
     * Each nested call passes level + 1, so a reply to a reply of a top comment gets 2.
     */
    public static TabComment parseJson(JSONObject obj, int level, long worstId, long bestId) throws JSONException {
        TabComment comment = new TabComment();
        // A comment or reply without a numeric id throws, which fails the whole tree.
        comment.id = obj.getLong("id");
        comment.text = obj.optString("text");
        comment.username = obj.optString("username");
        comment.userAvatarUrl = obj.optString("avatar");
        comment.rating = obj.optInt("rating");
        comment.date = obj.optLong("date");
        comment.level = level;
        // A best or worst id that matches no comment leaves that flag false on every comment.
        comment.isBestComment = comment.id == bestId;
        comment.isWorstComment = comment.id == worstId;
        // An absent or non-array children value leaves the list empty.
        JSONArray children = obj.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                comment.children.add(parseJson(children.getJSONObject(i), level + 1, worstId, bestId));
            }
        }
        return comment;
    }
}
