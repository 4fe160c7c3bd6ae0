/*
 * Keeps one settings row per tab and moves it between the database, server JSON, the older
 * TabSettings row and the viewers' scroll and metronome objects. getSettings reads the row through
 * the DAO, or builds defaults without saving them. fromJsonObj and fromOldObject build detached
 * rows for the caller to save. The scroll and metronome helpers copy values to and from their own
 * types and fall back to defaults on null.
 */
package com.raldara.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TextTabScrollPosition;
import com.raldara.entity.entities.TextTabSettings;
import com.raldara.model.guitartools.MetronomeSettings;
import com.raldara.model.guitartools.io.keys.MetronomeSettingsMapKeys;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The settings a user made on one tab (row id = tab id): transpose, scroll speed of a text tab or
 * tempo percent of a pro tab, display format, the pro tab's measure, track and beat, the text
 * tab's scroll position and its metronome. The first six are synced with /setting/tab.
 */
@DatabaseTable(tableName = "new_tab_settings")
public class NewTabSettings {
    /**
     * Tempo percent given to new pro tabs, replacing the text scroll default in the two-argument
     * constructor.
     */
    public static final int DEFAULT_PRO_SPEED = 100;

    /**
     * The tab id and primary key, so each tab has at most one row.
     */
    @DatabaseField(columnName = "id", id = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(dataType = DataType.INTEGER)
    public int transpose;

    /**
     * Starts at the text-tab scroll default; only the two-argument constructor switches it for pro
     * tabs.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    public int speed = TextTabSettings.DEFAULT_SCROLL_SPEED_PERCENT;

    @DatabaseField(dataType = DataType.INTEGER)
    public int formattingState;

    @DatabaseField(dataType = DataType.INTEGER)
    public int measure;

    @DatabaseField(dataType = DataType.INTEGER)
    public int selectedTrack;

    @DatabaseField(dataType = DataType.INTEGER)
    public int beat;

    @DatabaseField(columnName = "is_pro", dataType = DataType.BOOLEAN)
    public boolean pro;

    @DatabaseField(dataType = DataType.INTEGER)
    public int scrollLetter = TextTabScrollPosition.DEFAULT_LETTER;

    @DatabaseField(dataType = DataType.INTEGER)
    public int scrollLine = TextTabScrollPosition.DEFAULT_LINE;

    @DatabaseField(dataType = DataType.INTEGER)
    public int scrollLinesCount = TextTabScrollPosition.DEFAULT_LINES_COUNT;

    /**
     * The whole key-value map is stored serialized in one column, and stays null until a metronome
     * is set.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public HashMap<String, Object> metronome;

    @DatabaseField(columnName = "sent_to_server", dataType = DataType.BOOLEAN, defaultValue = "false")
    public boolean isSentToServer;

    public NewTabSettings() {
    }

    public NewTabSettings(long id, boolean pro) {
        this.id = id;
        this.pro = pro;
        if (pro) {
            speed = DEFAULT_PRO_SPEED;
        }
    }

    public boolean isPro() {
        return pro;
    }

    /**
     * The stored settings of a text tab, or new defaults.
     */
    public static NewTabSettings getSettings(long tabId) {
        return getSettings(tabId, false);
    }

    public static NewTabSettings getSettings(long tabId, boolean pro) {
        NewTabSettings settings = HelperFactory.getHelper().getNewTabSettingsDAO().getSettingsById(tabId);
        // A stored row is returned as it is, so pro only shapes the defaults of a new, unsaved
        // object.
        return settings != null ? settings : new NewTabSettings(tabId, pro);
    }

    /**
     * One entry of "tabs" in /setting/user: {"tab_id", "transpose", "speed", "displayFormat",
     * "selectedMeasure", "selectedTrack", "selectedBeat"}, numbers possibly as strings.
     */
    public static NewTabSettings fromJsonObj(JSONObject obj) {
        // Starts from the no-argument defaults, so pro is false and a missing speed keeps the
        // text-tab default even for a pro tab.
        NewTabSettings settings = new NewTabSettings();
        settings.id = obj.optLong("tab_id");
        // optInt also reads numbers sent as strings, and gives 0 for missing or unreadable values.
        settings.transpose = obj.optInt("transpose");
        settings.speed = obj.optInt("speed", settings.speed);
        settings.formattingState = obj.optInt("displayFormat");
        settings.measure = obj.optInt("selectedMeasure");
        settings.selectedTrack = obj.optInt("selectedTrack");
        settings.beat = obj.optInt("selectedBeat");
        return settings;
    }

    /**
     * Copies the six synced fields; scroll, metronome, pro and the sent flag keep their defaults.
     */
    public static NewTabSettings fromOldObject(TabSettings old) {
        NewTabSettings settings = new NewTabSettings();
        settings.id = old.id;
        settings.transpose = old.transpose;
        settings.speed = old.speed;
        settings.formattingState = old.formattingState;
        settings.measure = old.measure;
        settings.selectedTrack = old.selectedTrack;
        settings.beat = old.beat;
        return settings;
    }

    public void createScrollPositionSettings(TextTabScrollPosition position) {
        // A null position leaves the current scroll fields as they are.
        if (position != null) {
            scrollLetter = position.letter;
            scrollLine = position.line;
            scrollLinesCount = position.linesCount;
        }
    }

    public static TextTabScrollPosition createScrollPositionSettingsFromTabSettings(NewTabSettings settings) {
        TextTabScrollPosition position = new TextTabScrollPosition();
        // A null settings row gives a position with TextTabScrollPosition's own defaults.
        if (settings != null) {
            position.letter = settings.scrollLetter;
            position.line = settings.scrollLine;
            position.linesCount = settings.scrollLinesCount;
        }
        return position;
    }

    public void createMetronomeSettingsFromHashMap(HashMap<String, Object> map) {
        // The map is kept by reference, not copied.
        metronome = map;
    }

    /**
     * The tab's metronome, or the metronome's defaults when none was kept for it.
     */
    public static HashMap<String, Object> createHashMapFromMetronomeSettings(NewTabSettings settings) {
        if (settings != null && settings.metronome != null) {
            // Returns the stored map itself, so changes to it change these settings.
            return settings.metronome;
        }
        // The defaults come from a new MetronomeSettings turned into a map, and are not stored in
        // settings.
        return MetronomeSettingsMapKeys.createHashMapFromMetronomeSettings(new MetronomeSettings());
    }
}
