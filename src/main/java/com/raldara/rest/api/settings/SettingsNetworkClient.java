/*
 * Synchronous client for account, tab and track settings on the new API; each method issues one
 * request on the caller's thread and answers through a listener's onReady or onError. Reading
 * account settings parses the user flags and per-tab settings into a
 * NetworkAccountSettingsContainer. The track settings from the same response are written straight
 * into the local tracks DAO instead.
 */
package com.raldara.rest.api.settings;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.TracksSettingsDAO;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.TracksSettings;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.url.NewApiUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNetworkClient {

    // const

    public static final String LEFT_HANDED_SETTING_NAME = "leftHanded";
    /**
     * Keys of the account settings body: "user" holds flag strings, while "tabs" and "tracks" hold
     * arrays of per-tab and per-track objects.
     */
    public static final String TABS_ARRAY_SETTING_NAME = "tabs";
    public static final String TRACKS_ARRAY_SETTING_NAME = "tracks";
    public static final String USER_ARRAY_SETTING_NAME = "user";

    public static final String FORMAT_SETTING_NAME = "displayFormat";
    public static final String DISPLAY_CHORD_SETTING_NAME = "displayChords";
    public static final String DISPLAY_FRETBOARD_SETTING_NAME = "displayFreatboard";
    public static final String METRONOME_ON_SETTING_NAME = "playbackMetronome";
    public static final String COUNTDOWN_ON_SETTING_NAME = "playbackCountIn";
    public static final String SPEED_SETTING_NAME = "speed";
    public static final String BEAT_SETTING_NAME = "selectedBeat";
    public static final String TRACK_SETTING_NAME = "selectedTrack";
    public static final String TRANSPOSE_SETTING_NAME = "transpose";
    public static final String MEASURE_SETTING_NAME = "selectedMeasure";

    public static final String TRACKS_TAB_ID_SETTING_NAME = "tab_id";
    public static final String TRACKS_INDEX_SETTING_NAME = "track_number";
    public static final String TRACKS_INSTRUMENT_SETTING_NAME = "midi_instrument";
    public static final String TRACKS_VOLUME_SETTING_NAME = "volume";
    public static final String TRACKS_SOLOMUTE_SETTING_NAME = "solo_mute";

    // fields

    public NewApiNetworkClient client;

    // constructors

    public SettingsNetworkClient(NewApiNetworkClient client) {
        this.client = client;
    }

    // public

    public void getAccountSettings(AccountGetSettingMethodsListener listener) {

        ServerResponse response = client.getResponse(NewApiUrlBuilder.getAccountSettings());
        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                try {
                    JSONObject json = response.getJsonObject();
                    NetworkAccountSettingsContainer container = new NetworkAccountSettingsContainer();

                    // Each flag is true only when its value is the string "1"; for example, "0" or
                    // "true" gives false.
                    try {
                        JSONObject userObjJson = json.getJSONObject(USER_ARRAY_SETTING_NAME);
                        container.leftHanded = userObjJson.getString(LEFT_HANDED_SETTING_NAME).equals("1");
                        container.displayChordsPanel = userObjJson.getString(DISPLAY_CHORD_SETTING_NAME).equals("1");
                        container.displayFretboard = userObjJson.getString(DISPLAY_FRETBOARD_SETTING_NAME).equals("1");
                        container.metronomeIsOn = userObjJson.getString(METRONOME_ON_SETTING_NAME).equals("1");
                        container.countdownIsOn = userObjJson.getString(COUNTDOWN_ON_SETTING_NAME).equals("1");
                    }  catch (JSONException e) {
                        container.leftHanded = false;
                        container.displayChordsPanel = false;
                        container.displayFretboard = false;
                        container.metronomeIsOn = false;
                        container.countdownIsOn = false;
                    }
                    
                    // Unlike the user block, a missing "tabs" or "tracks" array is not caught
                    // here, so it falls through to the outer catch.
                    JSONArray tabsSettingsJsonArray = json.getJSONArray(TABS_ARRAY_SETTING_NAME);
                    for (int i = 0; i < tabsSettingsJsonArray.length(); i++) {
                        JSONObject curElemJsonObj = tabsSettingsJsonArray.getJSONObject(i);
                        container.tabsSettings.add(NewTabSettings.fromJsonObj(curElemJsonObj));
                    }

                    JSONArray tracksSettingsJsonArray = json.getJSONArray(TRACKS_ARRAY_SETTING_NAME);
                    // Track settings are stored locally as they are read and are not put in the
                    // container. Rows added before a later failure stay stored.
                    TracksSettingsDAO tracksDao = HelperFactory.getHelper().getTracksSettingsDAO();
                    for (int i = 0; i < tracksSettingsJsonArray.length(); i++) {
                        JSONObject curElemJsonObj = tracksSettingsJsonArray.getJSONObject(i);
                        tracksDao.addItem(TracksSettings.fromJsonObj(curElemJsonObj));
                    }

                    listener.onReady(container);

                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                    listener.onError(response.code, ex.getMessage());
                }
                break;
            default:
                // Non-success codes pass responseBody as the message, as do the three send
                // methods; optionsTabSettings passes response instead.
                listener.onError(response.code, response.responseBody);
                break;
        }
    }

    public void sendAccountSetting(AccountSendSettingMethodsListener listener, String settingName, String settingValue) {

        ServerResponse response = client.postResponse(NewApiUrlBuilder.sendAccountSettings(settingName, settingValue));
        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.responseBody);
                break;
        }
    }

    /**
     * Posts one tab's settings; TabSettingsHelper marks the stored row as sent only after onReady.
     */
    public void sendTabsSetting(TabSendSettingMethodsListener listener,NewTabSettings tabSettings) {

        ServerResponse response = client.postResponse(NewApiUrlBuilder.sendTabsSettings(tabSettings));
        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.responseBody);
                break;
        }
    }

    /**
     * All given track settings go in a single POST, so one onReady or onError covers the whole
     * list.
     */
    public void sendTracks(TabSendSettingMethodsListener listener, List<TracksSettings> tracksSettings) {

        ServerResponse response = client.postResponse(NewApiUrlBuilder.sendTracksSettings(tracksSettings));
        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.responseBody);
                break;
        }
    }

    public void optionsTabSettings(TabSendSettingMethodsListener listener) {
        // OPTIONS request on the tab settings URL built for id "0"; a success passes no data to
        // the listener.
        ServerResponse response = client.optionsResponse(NewApiUrlBuilder.getTabsSettings("0"));
        switch (response.code) {
            case ServerResponse.RESPONSE_SUCCESS:
                listener.onReady();
                break;
            default:
                listener.onError(response.code, response.response);
                break;
        }
    }

    // interfaces

    public static interface AccountGetSettingMethodsListener {
        public void onReady(NetworkAccountSettingsContainer container);
        public void onError(int code, String msg);
    }

    public static interface AccountSendSettingMethodsListener {
        public void onReady();
        public void onError(int code, String msg);
    }

    /**
     * Shared by the tab, tracks and options calls; onReady carries no data.
     */
    public static interface TabSendSettingMethodsListener {
        public void onReady();

        public void onError(int code, String msg);
    }


    /**
     * Result of getAccountSettings. The five flags default to false and tabsSettings starts empty,
     * so an empty "tabs" array leaves an empty list rather than null.
     */
    public static class NetworkAccountSettingsContainer {
        public boolean leftHanded;
        public boolean displayChordsPanel;
        public boolean displayFretboard;
        public boolean metronomeIsOn;
        public boolean countdownIsOn;
        
        public ArrayList<NewTabSettings> tabsSettings;

        public NetworkAccountSettingsContainer() {
            tabsSettings = new ArrayList<>();
        }
    }
}
