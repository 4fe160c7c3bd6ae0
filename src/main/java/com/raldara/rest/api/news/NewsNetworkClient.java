/*
 * Syncs app news into the local news table and sends device details, the push token and the
 * install date to the server. Downloaded news is merged so each item keeps the viewed flag already
 * stored for it, and a bus event announces whether the update worked. The push token and install
 * sends check preference values first and record success, so a value already accepted by the
 * server is not sent again. Work runs through the inherited execute and results reach callers
 * through postResult.
 */
package com.raldara.rest.api.news;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.raldara.bus.event.BusEvent;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.NewsDbItem;
import com.raldara.rest.api.BaseNetworkClient;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.utils.AppUtils;

import java.util.List;

public class NewsNetworkClient extends BaseNetworkClient {

    public NewApiNetworkClient client;

    public NewsNetworkClient(NewApiNetworkClient client) {
        this.client = client;
    }

    public interface NewsCallback extends Callback {

        void onResult();
    }

    /**
     * The callback is optional; every outcome also posts a news-updated bus event directly, not
     * through postResult.
     */
    public void getAppNews(@Nullable final NewsCallback callback, final boolean UI, final boolean singleThread) {

        execute(() -> {
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getAppNews());
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:

                    try {
                        List<NewsDbItem> result = NewsDbItem.createListFromJson(response.response);
                        if (result != null) {

                            // For each downloaded item the stored row with the same id is looked
                            // up, so a read item stays read after the refresh.
                            for (NewsDbItem item : result) {
                                NewsDbItem dbVersionItem = HelperFactory.getHelper().getNewsDAO().getById(item.id);
                                if (dbVersionItem != null) {
                                    item.viewed = dbVersionItem.viewed;
                                }
                                // Written through addItem whether or not an older row existed.
                                HelperFactory.getHelper().getNewsDAO().addItem(item);
                            }
                        }
                        // Marked updated even when parsing gave null and nothing was stored.
                        AppUtils.setNewsUpdated();
                        HostApplication.getInstance().busProvider.post(new BusEvent(BusEvent.EVENT_NEWS_UPDATED, true));
                        if (callback != null) {
                            postResult(callback::onResult, UI);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HostApplication.getInstance().busProvider.post(new BusEvent(BusEvent.EVENT_NEWS_UPDATED, false));
                        if (callback != null) {

                            // A failure while parsing or storing is reported as an internal error
                            // status, not with the server's code.
                            postResult(() -> callback.onError(new Status(ServerResponse.createINTERNAL())), UI);
                        }
                    }
                    break;
                default:
                    HostApplication.getInstance().busProvider.post(new BusEvent(BusEvent.EVENT_NEWS_UPDATED, false));
                    if (callback != null) {
                        postResult(() -> callback.onError(new Status(response)), UI);
                    }

                    break;
            }
        }, singleThread);
    }

    /**
     * Sends no payload from the caller; the URL builder supplies the device details, and there are
     * no pre-checks or stored flags.
     */
    public void sendDeviceInfo(@Nullable final NewsCallback callback, final boolean UI, final boolean singleThread) {

        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.sendDeviceInfo());
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    if (callback != null) {
                        postResult(callback::onResult, UI);
                    }
                    break;
                default:
                    if (callback != null) {
                        postResult(() -> callback.onError(new Status(response)), UI);
                    }
                    break;
            }
        }, singleThread);
    }

    public void sendPushToken(@Nullable final NewsCallback callback, final boolean UI, final boolean singleThread) {

        // Skips the call when either id is empty or the token matches the one recorded as on the
        // server, ignoring case; e.g. "abc" against "ABC" sends nothing.
        if (TextUtils.isEmpty(AppUtils.getOneSignalPlayerId()) || TextUtils.isEmpty(AppUtils.getPushToken()) ||
                AppUtils.getPushToken().equalsIgnoreCase(AppUtils.getPushTokenOnServer())) {
            return;
        }

        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.sendPushToken());
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    // The sent token is recorded only on success, so a failed send is retried on
                    // the next call.
                    AppUtils.setPushTokenOnServer(AppUtils.getPushToken());
                    if (callback != null) {
                        postResult(callback::onResult, UI);
                    }
                    break;
                default:
                    if (callback != null) {
                        postResult(() -> callback.onError(new Status(response)), UI);
                    }
                    break;
            }

        }, singleThread);
    }

    /**
     * Unlike the other methods the callback is used without a null check, so callers must pass
     * one.
     */
    public void sendUserInstall(final NewsCallback callback, final boolean UI, final boolean singleThread) {

        // Sends only when a google_user_id preference exists and the install date has not yet been
        // accepted.
        if (TextUtils.isEmpty(AppUtils.getApplicationPreferences().getString("google_user_id", ""))
                || AppUtils.isUserInstallSend()) {

            return;
        }

        execute(() -> {
            ServerResponse response = client.postResponse(NewApiUrlBuilder.sendInstallDate());
            switch (response.code) {
                case ServerResponse.RESPONSE_SUCCESS:
                    // Set only on success, so a failed attempt leaves the next call free to send
                    // again.
                    AppUtils.setUserInstallSend();
                    postResult(callback::onResult, UI);
                    break;
                default:
                    postResult(() -> callback.onError(new Status(response)), UI);
                    break;
            }

        }, singleThread);
    }
}
