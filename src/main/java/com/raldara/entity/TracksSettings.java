/*
 * An ORMLite entity for the tracks_settings table that holds per-track settings of a tab: volume,
 * MIDI instrument, a solo/mute string and a sent_to_server flag. Each row is keyed by a string id
 * built as tabId + "_" + trackIndex. The two-argument constructor and fromJsonObj both build the
 * id this way, so a locally created row and a parsed row for the same track get the same key. Solo
 * and mute share the single solomute string, and each setter overwrites or edits that string.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "tracks_settings")
public class TracksSettings {
    public static final String ID_DB_COLUMN_NAME = "id";

    /**
     * Primary key in the form "<tabId>_<trackIndex>", e.g. tab 42, track 0 gives "42_0".
     */
    @DatabaseField(columnName = ID_DB_COLUMN_NAME, id = true, index = true, dataType = DataType.STRING)
    public String id;
    public static final String TAB_ID_DB_COLUMN_NAME = "tab_id";

    @DatabaseField(columnName = TAB_ID_DB_COLUMN_NAME, defaultValue = "" + DEFAULT_TAB_ID, dataType = DataType.INTEGER)
    public int tabId;
    public static final int DEFAULT_TAB_ID = 0;

    /**
     * Without a columnName, ORMLite names this column after the field.
     */
    @DatabaseField(defaultValue = "" + DEFAULT_TRACK_INDEX, dataType = DataType.INTEGER)
    public int trackIndex;
    public static final int DEFAULT_TRACK_INDEX = 0;

    @DatabaseField(defaultValue = DEFAULT_SOLOMUTE, dataType = DataType.STRING)
    public String solomute;
    public static final String DEFAULT_SOLOMUTE = "";

    @DatabaseField(defaultValue = "" + DEFAULT_VOLUME, dataType = DataType.INTEGER)
    public int volume;
    public static final int DEFAULT_VOLUME = 60;

    @DatabaseField(defaultValue = "" + DEFAULT_INSTRUMENT, dataType = DataType.INTEGER)
    public int instrument;
    public static final int DEFAULT_INSTRUMENT = 0;

    public static final String COLUMN_SENT_TO_SERVER = "sent_to_server";
    /**
     * The column default is true, but neither constructor assigns the field, so a newly built
     * object holds false until it is set.
     */
    @DatabaseField(columnName = COLUMN_SENT_TO_SERVER, defaultValue = "" + DEFAULT_IS_SENT_TO_SERVER, dataType = DataType.BOOLEAN)
    public boolean isSentToServer;
    public static final boolean DEFAULT_IS_SENT_TO_SERVER = true;

    public TracksSettings() {
    }

    /**
     * Builds the composite id and sets solomute and volume to their defaults. instrument keeps
     * Java's 0, which equals DEFAULT_INSTRUMENT.
     */
    public TracksSettings(int tabId, int trackIndex) {
        id = tabId + "_" + trackIndex;

        this.tabId = tabId;
        this.trackIndex = trackIndex;
        solomute = DEFAULT_SOLOMUTE;
        volume = DEFAULT_VOLUME;
    }

    /**
     * Each value is read as a string and parsed. A missing key throws JSONException, and
     * non-numeric text makes Integer.parseInt throw NumberFormatException, which is unchecked.
     * Example: tab_id "17", track_number "3" gives trackIndex 2 and id "17_2".
     */
    public static TracksSettings fromJsonObj(JSONObject obj) throws JSONException {
        TracksSettings result = new TracksSettings();
        result.tabId = Integer.parseInt(obj.getString("tab_id"));
        result.trackIndex = Integer.parseInt(obj.getString("track_number")) - 1; // track numbers in the JSON start at 1
        result.solomute = obj.getString("solo_mute");
        result.volume = Integer.parseInt(obj.getString("volume"));
        result.instrument = Integer.parseInt(obj.getString("midi_instrument"));

        // The id is built after the 1-based to 0-based shift, so it has the same form as one from
        // the two-argument constructor.
        result.id = result.tabId + "_" + result.trackIndex;

        return result;
    }

    public boolean isSolo() {
        // A substring test, so solomute must not be null. The no-argument constructor leaves it
        // null until it is loaded or assigned.
        return solomute.contains("solo");
    }

    public void setSolo(boolean solo) {
        // Turning solo on replaces the whole string, which also clears mute ("mute" becomes
        // "solo"). Turning it off only removes the "solo" substring.
        if (solo) {
            solomute = "solo";
        } else {
            solomute = solomute.replace("solo", "");
        }
    }

    public boolean isMute() {
        return solomute.contains("mute");
    }

    public void setMute(boolean mute) {
        if (mute) {
            solomute = "mute";
        } else {
            solomute = solomute.replace("mute", "");
        }
    }
}
