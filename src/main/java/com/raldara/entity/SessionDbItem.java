/*
 * Tracks a practice session's time in memory and persists it through the session DAO. startSession
 * records a wall-clock start in milliseconds and begins a main-thread ticker that reports
 * getDuration to the listener; pauseSession folds the running time into duration, stops the
 * ticker, sets dateFinish and saves the row. runningSinceMs being zero is the only sign of a
 * stopped session, so a second start keeps the first start time and a second pause adds no time.
 */
package com.raldara.entity;

import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.architect.model.tabtracker.BarChartModel;
import com.raldara.database.ormlite.HelperFactory;

import org.json.JSONObject;

/**
 * One practice session on a tab. Times are epoch seconds. While started, the session ticks its
 * listener once a second; each pause adds the time run to its duration and stores the session,
 * so recorded practice is kept until ProgressSessionManager sends it.
 */
@DatabaseTable(tableName = "sessions")
public class SessionDbItem implements BarChartModel.BarItem {

    public interface SessionTimeChangeListener {
        void onTimeChanged(long tempDurationSec);
    }

    @DatabaseField(columnName = "id", generatedId = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(columnName = "tracker_id", dataType = DataType.LONG)
    public long trackerId;

    @DatabaseField(columnName = "tab_id", dataType = DataType.LONG, index = true)
    public long tabId;

    @DatabaseField(columnName = "date_start", dataType = DataType.LONG, index = true)
    public long dateStart;

    @DatabaseField(columnName = "date_finish", dataType = DataType.LONG)
    public long dateFinish;

    @DatabaseField(columnName = "duration", dataType = DataType.LONG)
    public long duration;

    @DatabaseField(columnName = "sent_to_server", dataType = DataType.BOOLEAN, defaultValue = "false")
    public boolean sentToServer;

    /**
     * 0 while paused, otherwise the System.currentTimeMillis value at which the current run began;
     * it is not a database column.
     */
    private long runningSinceMs;
    private SessionTimeChangeListener listener;
    /**
     * Bound to the main looper, so the listener is called on the main thread whichever thread
     * started the session.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeChanged(getDuration());
            }
            // Reposts itself every 1000 ms until pauseSession calls removeCallbacks(ticker).
            handler.postDelayed(this, 1000);
        }
    };

    public SessionDbItem() {
    }

    public SessionDbItem(long dateStartSeconds) {
        this.dateStart = dateStartSeconds;
    }

    /**
     * A session of /list/learning/session: {"id", "tracker_id", "tab_id", "date_start", "date_finish"}.
     */
    public static SessionDbItem parseJson(JSONObject obj) {
        if (!obj.has("date_start")) {
            // Without date_start there is no session to build; id is never read, since the column
            // is generated.
            return null;
        }
        SessionDbItem item = new SessionDbItem(obj.optLong("date_start"));
        item.trackerId = obj.optLong("tracker_id");
        item.tabId = obj.optLong("tab_id");
        item.dateFinish = obj.optLong("date_finish");
        // Negative spans clamp to 0: a start of 100 with no date_finish (read as 0) gives duration
        // 0.
        item.duration = Math.max(0, item.dateFinish - item.dateStart);
        return item;
    }

    /**
     * Seconds practised, the running part included.
     */
    public long getDuration() {
        // Integer division drops partial seconds: running since 10000 ms with the clock at 13500
        // ms adds 3.
        long running = runningSinceMs > 0 ? (System.currentTimeMillis() - runningSinceMs) / 1000 : 0;
        return duration + running;
    }

    public void startSession() {
        if (runningSinceMs == 0) {
            runningSinceMs = System.currentTimeMillis();
            // Removing first keeps a single ticker chain even if one was left posted.
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    public void pauseSession() {
        if (runningSinceMs > 0) {
            duration = getDuration();
            runningSinceMs = 0;
        }
        handler.removeCallbacks(ticker);
        // dateFinish comes from practised time rather than the wall-clock end, so time spent
        // paused is not counted.
        dateFinish = dateStart + duration;
        HelperFactory.getHelper().getSessionDAO().addItem(this);
    }

    public void setTimeChangeListener(SessionTimeChangeListener listener) {
        this.listener = listener;
    }

    public void removeTimeChangeListener() {
        this.listener = null;
    }

    @Override
    public long getTimestamp() {
        return dateStart * 1000L;
    }

    @Override
    public int getValueOfUnit() {
        return (int) getDuration();
    }
}
