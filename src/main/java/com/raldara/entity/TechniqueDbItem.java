/*
 * Maps a technique to the ORMLite techniques table, builds it from server JSON, and presents it in
 * the progress feed. parseJson fills the id, name, images and date, while canPlay and sentToServer
 * are not read from JSON and stay false. The feed methods give a millisecond timestamp, an HTML
 * text built from a string resource, and a click action that opens TechniqueDetailedActivity.
 */
package com.raldara.entity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.core.HostApplication;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.TechniqueDetailedActivity;
import com.raldara.ui.fragment.guitaristprogress.ProgressFeedFragment;

import org.json.JSONObject;

/**
 * A guitar technique the user can play (canPlay) or a technique of a tab. date is in epoch
 * seconds. Server object: {"id", "name", "image", "image_pro"}.
 */
@DatabaseTable(tableName = "techniques")
public class TechniqueDbItem implements ProgressFeedFragment.ProgressFeedItem {

    @DatabaseField(columnName = "id", id = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(columnName = "name", dataType = DataType.STRING)
    public String name;

    @DatabaseField(columnName = "image", dataType = DataType.STRING)
    public String imageUrl;

    @DatabaseField(columnName = "image_pro", dataType = DataType.STRING)
    public String imageProUrl;

    @DatabaseField(columnName = "can_play", dataType = DataType.BOOLEAN)
    public boolean canPlay;

    @DatabaseField(columnName = "date", dataType = DataType.LONG)
    public long date;

    @DatabaseField(columnName = "sent_to_server", dataType = DataType.BOOLEAN, defaultValue = "false")
    public boolean sentToServer;

    public static TechniqueDbItem parseJson(JSONObject obj) {
        // Without an id there is nothing to key the row on, since id is the primary key.
        if (!obj.has("id")) {
            return null;
        }
        TechniqueDbItem item = new TechniqueDbItem();
        item.id = obj.optLong("id");
        item.name = obj.optString("name");
        item.imageUrl = obj.optString("image");
        // When image_pro is absent, the pro picture falls back to the regular one.
        item.imageProUrl = obj.optString("image_pro", item.imageUrl);
        item.date = obj.optLong("date");
        return item;
    }

    /**
     * The picture of the technique as drawn for a pro tab or for a text tab.
     */
    public String getImageUrl(boolean isPro) {
        // An empty pro URL also falls back: isPro true with imageProUrl "" gives imageUrl.
        return isPro && !TextUtils.isEmpty(imageProUrl) ? imageProUrl : imageUrl;
    }

    @Override
    public long getTimestamp() {
        // Converts the stored seconds to milliseconds.
        return date * 1000L;
    }

    @Override
    public int getTypeDrawableRes() {
        return R.drawable.feed_technique;
    }

    @Override
    public Spanned getSpannedText() {
        // The name is HTML-escaped before being wrapped in the colour tag, so markup in it shows
        // as text; a null name becomes "null".
        return Html.fromHtml(HostApplication.getInstance().getResources().getString(R.string.learned_technique,
                "<font color='#1EA0E3'>" + TextUtils.htmlEncode(String.valueOf(name)) + "</font>"));
    }

    /**
     * params: {Context}. Opens the technique's screen, as the techniques list does.
     */
    @Override
    public Runnable getOnFeedClickAction(Object... params) {
        return () -> {
            if (params != null && params.length > 0 && params[0] instanceof Context) {
                // Passes the item through TechniqueDetailedActivity's static fields, set before
                // the activity starts, with isPro always false from here; without a Context in
                // params[0] the action does nothing.
                TechniqueDetailedActivity.techItem = this;
                TechniqueDetailedActivity.isPro = false;
                ((Context) params[0]).startActivity(new Intent((Context) params[0], TechniqueDetailedActivity.class));
            }
        };
    }
}
