/*
 * Keeps the local copy of purchasable services in step with the server and reports in-app purchase
 * receipts to it. getUgServices replaces the stored service table on success, clears it on 401 or
 * 404, and then requests the A/B test set whatever the outcome. Sending a receipt can switch the
 * signed-in account: when the server answers with a different user id, saved data is wiped and the
 * returned account stored. After any receipt is sent, the services are refreshed so the service
 * table shows what the server now grants.
 */
package com.raldara.rest.api.billing;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.billing.Purchase;
import com.raldara.billing.UgService;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.UgProduct;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.BaseNetworkClient;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.StatusCode;
import com.raldara.rest.api.ab.AbTestNetworkClient;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.utils.UserCountryHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * Work is handed to the inherited execute with the caller's singleThread flag, and callbacks go
 * through postResult with the caller's UI flag.
 */
public class BillingNetworkClient extends BaseNetworkClient {

    /**
     * Used only to look up the user's country for the A/B test request.
     */
    private final Context context;
    public NewApiNetworkClient client;
    private AbTestNetworkClient abTestNetworkClient;

    public BillingNetworkClient(Context context, NewApiNetworkClient client, AbTestNetworkClient abTestNetworkClient) {
        this.context = context;
        this.client = client;
        this.abTestNetworkClient = abTestNetworkClient;
    }

    public interface ServiceAccessCallback extends Callback {

        void onResult();
    }

    /**
     * The callback may be null; any non-200 code other than 401 and 404 leaves the stored services
     * untouched.
     */
    public void getUgServices(final ServiceAccessCallback callback, final boolean UI, final boolean singleThread) {

        execute(() -> {
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getUgServices());

            switch (response.code) {
                case 200:

                    List<UgService> result = UgService.parseJson(response.response);
                    // A null parse result keeps the old rows, yet the callback still gets onResult
                    // as if the refresh succeeded.
                    if (result != null) {
                        // Clearing before inserting makes the table mirror the server list rather
                        // than accumulate old entries.
                        HelperFactory.getHelper().getUgServiceDAO().removeAll();
                        for (UgService us : result) {
                            HelperFactory.getHelper().getUgServiceDAO().addItem(us);
                        }
                    }
                    postResult(() -> {
                        if (callback != null) {
                            callback.onResult();
                        }
                    }, UI);
                    break;
                // These codes mean the user has no services, so the table is emptied and success
                // is reported.
                case 401:
                case 404:

                    HelperFactory.getHelper().getUgServiceDAO().removeAll();
                    postResult(() -> {
                        if (callback != null) {
                            callback.onResult();
                        }
                    }, UI);
                    break;
                default:

                    postResult(() -> {
                        if (callback != null) {
                            callback.onError(new Status(response));
                        }
                    }, UI);
                    break;
            }
            // Runs after every branch, so the A/B test is requested even when the services call
            // failed.
            abTestNetworkClient.getAbTest(HostApplication.AB_ENV, UserCountryHelper.getUserCountry(context));
        }, singleThread);
    }

    public interface ProductsCallback extends Callback {

        void onResult(List<UgProduct> products);
    }

    /**
     * Products are only parsed and handed to the callback; nothing is stored locally.
     */
    public void getUgProducts(final ProductsCallback productsCallback, final boolean UI, boolean singleThread) {

        execute(() -> {
            ServerResponse response = client.getResponse(NewApiUrlBuilder.getUgProducts());

            if (StatusCode.isOk(response.code)) {
                try {
                    final List<UgProduct> products = UgProduct.parseUgProducts(response.response);
                    postResult(() -> {
                        if (productsCallback != null) {
                            productsCallback.onResult(products);
                        }
                    }, UI);

                } catch (final Exception e) {

                    postResult(() -> {
                        if (productsCallback != null) {
                            productsCallback.onError(new Status(response.code, e.getMessage()));
                        }
                    }, UI);
                }
            } else {
                postResult(() -> {
                    if (productsCallback != null) {
                        productsCallback.onError(new Status(response));
                    }
                }, UI);
            }
        }, singleThread);
    }

    public interface TransactionCallback extends Callback {

        void onResult();
    }

    /**
     * source is passed into the request URL; the batch resend below passes null for it.
     */
    public void sendPurchaseTransaction(final String source, final String json, final String signature,
                                        final TransactionCallback callback, final boolean UI, boolean singleThread) {

        execute(() -> {
            // Each analytics event marks how far the submission got, so the path taken can be
            // followed in the logs.
            Answers.getInstance().logCustom(new CustomEvent("requestPurchase_012345"));

            ServerResponse response = client.postResponse(NewApiUrlBuilder.sendPurchaseTransaction(json, signature, source));

            if (response != null && StatusCode.isOk(response.code)) {
                Answers.getInstance().logCustom(new CustomEvent("requestPurchase_0123456"));

                try {
                    // A missing user_account object throws and is caught below, leaving the stored
                    // account as it is.
                    JSONObject accJson = new JSONObject(response.response).getJSONObject("user_account");
                    long jsonUserId;
                    // An id of -1 from the response, or one equal to the stored id, skips the
                    // switch; e.g. stored 5 and returned 7 clears saved data and stores account 7.
                    if ((jsonUserId = AccountUtils.getUserIdFromJson(accJson)) != -1
                            && AccountUtils.getUserId() != jsonUserId) {
                        Answers.getInstance().logCustom(new CustomEvent("requestPurchase_0123456_1"));

                        // The clear runs before the save so the newly saved account is not part of
                        // what gets wiped.
                        HostApplication.getInstance().clearAllSavedData();
                        AccountUtils.saveUserDataFromJson(accJson);
                    }
                } catch (Exception e) {
                    Answers.getInstance().logCustom(new CustomEvent("requestPurchase_0123456_2"));

                    e.printStackTrace();
                }
            } else {
                Answers.getInstance().logCustom(new CustomEvent("requestPurchase_012345_1"));
            }
            Answers.getInstance().logCustom(new CustomEvent("requestPurchase_01234567"));

            // The refresh runs without UI posting or single-thread mode, and its callback only
            // logs whether any services are stored afterwards.
            getUgServices(new ServiceAccessCallback() {
                @Override
                public void onResult() {
                    List<UgService> services = HelperFactory.getHelper().getUgServiceDAO().getAll();
                    if (services == null || services.isEmpty()) {
                        Answers.getInstance().logCustom(new CustomEvent("requestPurchase_01234567_1"));
                    } else {
                        Answers.getInstance().logCustom(new CustomEvent("requestPurchase_012345678"));
                    }
                }

                @Override
                public void onError(Status status) {
                    Answers.getInstance().logCustom(new CustomEvent("requestPurchase_01234567_2"));
                }
            }, false, false);

            // The caller always gets onResult, even when the POST failed, so success cannot be
            // read from this callback.
            postResult(() -> {
                if (callback != null) {
                    callback.onResult();
                }
            }, UI);
        }, singleThread);
    }


    /**
     * Resends every purchase held in the purchase table, each with a null source, then refreshes
     * services once.
     */
    public void sendPurchaseTransactions() {

        execute(() -> {

            List<Purchase> purchases = HelperFactory.getHelper().getPurchaseDAO().getAll();

            // Each purchase is tried once: it is removed from this in-memory list whatever the
            // response, so three stored purchases mean three POSTs and the loop ends; the table
            // itself is not changed here.
            while (purchases.size() > 0) {

                ServerResponse response = client.postResponse(NewApiUrlBuilder.sendPurchaseTransaction(purchases.get(0).getOriginalJson(),
                        purchases.get(0).getSignature(), null));
                if (response != null && StatusCode.isOk(response.code)) {
                    try {
                        JSONObject accJson = new JSONObject(response.response).getJSONObject("user_account");
                        long jsonUserId;
                        if ((jsonUserId = AccountUtils.getUserIdFromJson(accJson)) != -1
                                && AccountUtils.getUserId() != jsonUserId) {
                            HostApplication.getInstance().clearAllSavedData();
                            AccountUtils.saveUserDataFromJson(accJson);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                purchases.remove(0);
            }
            // Runs even when there were no purchases, so the service table is refreshed on every
            // call.
            getUgServices(null, false, false);
        }, false);
    }
}
