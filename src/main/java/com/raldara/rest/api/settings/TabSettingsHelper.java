/*
 * Saves tab and track settings locally and optionally pushes them to the server, each call on its
 * own new Thread so the synchronous SettingsNetworkClient calls stay off the caller's thread.
 * Records are stored first, then sent. On a successful send their isSentToServer flag is set and
 * they are stored again; a failed send leaves them as first stored.
 */
package com.raldara.rest.api.settings;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.TracksSettings;

import java.util.List;

public class TabSettingsHelper {

    public static void saveTabSetting(final NewTabSettings tabSettings, final boolean sendToServer, final SettingsNetworkClient settingsNetworkClient) {
        new Thread() {
            public void run() {
                // The flag is cleared before the first store, so if the send fails or never
                // finishes, the stored row stays marked unsent.
                tabSettings.isSentToServer = false;
                HelperFactory.getHelper().getNewTabSettingsDAO().addItem(tabSettings);

                if (sendToServer) {
                    settingsNetworkClient.sendTabsSetting(new SettingsNetworkClient.TabSendSettingMethodsListener() {
                        @Override
                        public void onReady() {
                            tabSettings.isSentToServer = true;
                            HelperFactory.getHelper().getNewTabSettingsDAO().addItem(tabSettings);
                        }

                        // Errors are ignored, so the stored row keeps isSentToServer false.
                        @Override
                        public void onError(int code, String msg) {
                        }
                    }, tabSettings);
                }
            }
        }.start();
    }

    public static void saveProTabSetting(final NewTabSettings tabSettings, final List<TracksSettings> tracksSettings, final boolean sendToServer, final SettingsNetworkClient settingsNetworkClient) {
        new Thread() {
            public void run() {
                if (tabSettings != null) {
                    // Tab settings here are stored with whatever isSentToServer value they already
                    // carry, unlike the tracks below.
                    HelperFactory.getHelper().getNewTabSettingsDAO().addItem(tabSettings);
                }

                if(tracksSettings != null) {
                    for (TracksSettings track : tracksSettings) {
                        // Tracks are stored unsent first; they are marked sent only after a
                        // successful send.
                        track.isSentToServer = false;
                        HelperFactory.getHelper().getTracksSettingsDAO().addItem(track);
                    }
                }

                if (sendToServer) {
                    // A null tabSettings or tracksSettings is skipped at both the store and the
                    // send step, so either part can be saved alone.
                    if (tabSettings != null) {
                        settingsNetworkClient.sendTabsSetting(new SettingsNetworkClient.TabSendSettingMethodsListener() {
                            @Override
                            public void onReady() {
                                tabSettings.isSentToServer = true;
                                HelperFactory.getHelper().getNewTabSettingsDAO().addItem(tabSettings);
                            }

                            @Override
                            public void onError(int code, String msg) {
                            }
                        }, tabSettings);
                    }
                    if(tracksSettings != null) {
                        // The tracks request starts only after the tab request has returned,
                        // whatever its outcome. A success marks every track in the list as sent.
                        settingsNetworkClient.sendTracks(new SettingsNetworkClient.TabSendSettingMethodsListener() {
                            @Override
                            public void onReady() {
                                for (TracksSettings track : tracksSettings) {
                                    track.isSentToServer = true;
                                    HelperFactory.getHelper().getTracksSettingsDAO().addItem(track);
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                            }
                        }, tracksSettings);
                    }
                }
            }
        }.start();
    }
}
