/*
 * Maps one row of the canplay_chords table through ORMLite and also serves as an entry in the
 * progress feed. parseJson turns a server object into a row already marked as sent, and
 * equalsToChord matches a row against a chord, instrument and tuning. The feed methods give the
 * time, icon and text, plus a click action that loads the chord's shapes from TabDataNetworkClient
 * and opens them in ChordsPagerDialog.
 */
package com.raldara.entity;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.core.HostApplication;
import com.raldara.entity.entities.Chord;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.dialog.progress.ChordsPagerDialog;
import com.raldara.ui.fragment.guitaristprogress.ProgressFeedFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A chord the user can play on an instrument in a tuning. id is local; serverId is the server's
 * id (0 until sent). date is in epoch seconds. Server object:
 * {"id", "chord", "variation", "instrument", "tuning", "date"}.
 */
@DatabaseTable(tableName = "canplay_chords")
public class CanPlayChordDbItem implements ProgressFeedFragment.ProgressFeedItem {

    @DatabaseField(columnName = "id", generatedId = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(columnName = "server_id", dataType = DataType.INTEGER)
    public int serverId;

    @DatabaseField(columnName = "name", dataType = DataType.STRING)
    public String name;

    @DatabaseField(columnName = "instrument", dataType = DataType.STRING)
    public String instrument;

    @DatabaseField(columnName = "tuning", dataType = DataType.STRING)
    public String tuning;

    @DatabaseField(columnName = "variation", dataType = DataType.INTEGER)
    public int variation;

    @DatabaseField(columnName = "date", dataType = DataType.LONG)
    public long date;

    @DatabaseField(columnName = "sent_to_server", dataType = DataType.BOOLEAN, defaultValue = "false")
    public boolean sentToServer;

    @DatabaseField(columnName = "need_to_delete", dataType = DataType.BOOLEAN, defaultValue = "false")
    public boolean needToDeleteFromServer;

    public static CanPlayChordDbItem parseJson(JSONObject obj) {
        // obj must not be null. An object without "chord" gives null, while other missing keys
        // fall back to 0 or an empty string.
        if (!obj.has("chord")) {
            return null;
        }
        CanPlayChordDbItem item = new CanPlayChordDbItem();
        item.serverId = obj.optInt("id");
        item.name = obj.optString("chord");
        item.variation = obj.optInt("variation");
        item.instrument = obj.optString("instrument");
        item.tuning = obj.optString("tuning");
        item.date = obj.optLong("date");
        // Rows built from server data are marked as already sent.
        item.sentToServer = true;
        return item;
    }

    public boolean equalsToChord(Chord chord, String instrument, String tuning) {
        // A null chord never matches; names, instrument and tuning are compared with
        // TextUtils.equals, so two nulls count as equal.
        return chord != null && TextUtils.equals(name, chord.getName())
                && TextUtils.equals(this.instrument, instrument) && TextUtils.equals(this.tuning, tuning);
    }

    @Override
    public long getTimestamp() {
        // date holds seconds and the feed wants milliseconds: 1500000000 becomes 1500000000000.
        return date * 1000L;
    }

    @Override
    public int getTypeDrawableRes() {
        return R.drawable.feed_chord;
    }

    @Override
    public Spanned getSpannedText() {
        // The name is HTML-escaped before it is wrapped in the coloured font tag, so < or & in it
        // shows as text; a null name shows as the word null.
        return Html.fromHtml(HostApplication.getInstance().getResources().getString(R.string.learned_chord,
                "<font color='#1EA0E3'>" + TextUtils.htmlEncode(String.valueOf(name)) + "</font>"));
    }

    /**
     * params: {Context, TabDataNetworkClient, IFeatureManager, Runnable showProgress,
     * Runnable hideProgress}. Loads the chord's shapes for its tuning, with the progress shown
     * meanwhile, and shows them in the chords pager, as My chords does.
     */
    @Override
    public Runnable getOnFeedClickAction(Object... params) {
        return () -> {
            // Does nothing if params is null, has fewer than five entries, or its first entry is
            // not an Activity. The other four entries are cast without checks, so wrong types
            // throw ClassCastException.
            if (params == null || params.length < 5 || !(params[0] instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) params[0];
            TabDataNetworkClient client = (TabDataNetworkClient) params[1];
            IFeatureManager featureManager = (IFeatureManager) params[2];
            Runnable hideProgress = (Runnable) params[4];
            ((Runnable) params[3]).run();
            List<Chord> chords = new ArrayList<>();
            chords.add(new Chord(name));
            // Any instrument other than exactly "ukulele", including null, sends true as the
            // fourth argument and opens the pager in non-ukulele mode.
            boolean isUkulele = "ukulele".equals(instrument);
            client.requestApplicature(tuning, chords, 0, !isUkulele, new TabDataNetworkClient.ApplicatureCallback() {
                @Override
                public void onResult(List<Chord> result, String response) {
                    hideProgress.run();
                    // The dialog is built only after the shapes arrive, and it shows the loaded
                    // list with the stored name and tuning.
                    ChordsPagerDialog dialog = new ChordsPagerDialog(activity, featureManager, null, null, false, null);
                    dialog.setData(isUkulele, result, name, tuning);
                    dialog.show();
                }

                @Override
                public void onError(Status status) {
                    hideProgress.run();
                    status.showDialogMessage(activity);
                }
            }, true, false);
        };
    }
}
