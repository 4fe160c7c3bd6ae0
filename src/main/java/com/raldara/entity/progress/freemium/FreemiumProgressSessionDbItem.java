/*
 * Stores one row per app session for the free practice tracker, keyed by the session's start time
 * in ms. UpdateSession opens a session and remembers its id in a static field. addTabTime then
 * adds tab time to that row, opening a session first when none was opened in this process. The
 * tab-level totals in FreemiumProgressTabDbItem.updateTab feed this class, so the same
 * milliseconds are counted once per tab and once per session.
 */
package com.raldara.entity.progress.freemium;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.database.ormlite.HelperFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One use of the app for the free practice tracker: id is its start in ms, date_stamp its day,
 * tab_time the ms spent on tabs during it, canPlay the tabs marked playable during it.
 */
@DatabaseTable(tableName = "freemium_sessions")
public class FreemiumProgressSessionDbItem {
    /**
     * Turns a start time into its day string, for example "2024-03-05", using the device's default
     * time zone. Locale.US keeps the digits ASCII on any device locale.
     */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The id of the session opened in this process. It is 0 until UpdateSession runs, and
     * addTabTime treats 0 as "no session yet".
     */
    private static long sCurrentSessionId;

    @DatabaseField(columnName = "id", id = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(columnName = "date_stamp", dataType = DataType.STRING, index = true)
    public String date_stamp;

    @DatabaseField(dataType = DataType.LONG)
    public long tab_time;

    @DatabaseField(dataType = DataType.INTEGER)
    public int canPlay;

    public FreemiumProgressSessionDbItem() {
    }

    /**
     * The start time becomes both the row's key and, through format, its day. Two sessions started
     * in the same millisecond would share one key.
     */
    public FreemiumProgressSessionDbItem(long startMs) {
        id = startMs;
        date_stamp = format.format(new Date(startMs));
    }

    /**
     * Starts the session of this launch.
     */
    public static void UpdateSession() {
        // The new row starts with tab_time 0 and canPlay 0. It is written straight away, so a
        // session with no tab time still shows up in the table.
        FreemiumProgressSessionDbItem session = new FreemiumProgressSessionDbItem(System.currentTimeMillis());
        sCurrentSessionId = session.id;
        HelperFactory.getHelper().getFreemiumProgressSessionDAO().addItem(session);
    }

    /**
     * Adds time spent on a tab to the running session, starting one when there is none.
     */
    static void addTabTime(long ms) {
        // When no session was opened in this process, one is opened now. Time is therefore never
        // lost for lack of a session.
        if (sCurrentSessionId == 0) {
            UpdateSession();
        }
        FreemiumProgressSessionDbItem session = HelperFactory.getHelper().getFreemiumProgressSessionDAO().getBySessionStartTime(sCurrentSessionId);
        // When the row for the current id is not found, a fresh one with the same key is built.
        // The added time is then kept instead of the call failing.
        if (session == null) {
            session = new FreemiumProgressSessionDbItem(sCurrentSessionId);
        }
        // The time adds up across calls. For example, an existing 30000 ms plus a call with 45000
        // gives 75000 ms.
        session.tab_time += ms;
        HelperFactory.getHelper().getFreemiumProgressSessionDAO().addItem(session);
    }
}
