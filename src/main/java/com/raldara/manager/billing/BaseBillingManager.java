/*
 * Handles in-app billing on top of PlayBilling. initBilling must succeed first, because every
 * other request goes through checkSetUp, which reports an error when billing is not set up. Owned
 * purchases and product details are read from the store and written to the local database. A
 * purchase is started through an activity, and its pending callback, type and AbTest are kept
 * until onActivityResult takes the store's answer. The answer then goes to the product manager and
 * to the callback. onDestroy disables the manager for good, and afterwards every request returns
 * silently, with no callback.
 */
package com.raldara.manager.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.PlayBilling;
import com.raldara.billing.IabResult;
import com.raldara.billing.Purchase;
import com.raldara.billing.SkuDetails;
import com.raldara.constants.InAppInventoryFactory;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.AbTest;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.api.billing.BillingNetworkClient;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Google Play in-app billing: sets up the store, reads what the user owns, the products' prices
 * and, through an activity (UgBillingManager), buys a product. A bought product goes to the
 * product manager, which stores it and sends it to the server. Results come on the caller's
 * thread; nothing is reported after onDestroy.
 */
public class BaseBillingManager {
    /**
     * These codes tell which request failed. They are the first argument of every onError
     * callback.
     */
    public static final int REQUEST_INIT = 1;
    public static final int REQUEST_INVENTORY = 2;
    public static final int REQUEST_SKU_DETAILS = 3;
    public static final int REQUEST_PURCHASE = 4;

    /** The request code of the store's purchase screen. */
    public static final int PURCHASE_REQUEST_CODE = 10001;

    /**
     * Error codes made by this class itself. All are negative, unlike the other codes passed to
     * IabResult here.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_NOT_SET_UP = -1010;

    /**
     * In-app items are always read before subscriptions. Where both types are queried, this order
     * is kept in the results.
     */
    private static final String[] ITEM_TYPES = {Purchase.ITEM_TYPE_INAPP, Purchase.ITEM_TYPE_SUBS};
    private static final String[] ALL_PRODUCTS = {
            InAppInventoryFactory.PRODUCT_LIFETIME, InAppInventoryFactory.PRODUCT_LIFETIME_7_99,
            InAppInventoryFactory.PRODUCT_MONTHLY_SUBSCRIPTION, InAppInventoryFactory.PRODUCT_SUBSCRIPTION_2_99,
            InAppInventoryFactory.PRODUCT_SUBSCRIPTION_4_99, InAppInventoryFactory.PRODUCT_PREMIUM_2_99,
            InAppInventoryFactory.PRODUCT_PRO_PACK_7_99, InAppInventoryFactory.PRODUCT_PRO_PACK_9_99,
            InAppInventoryFactory.PRODUCT_TAB_TRACKER_5_99};

    /**
     * Every callback has its own onError with the same shape. checkSetUp can therefore take any of
     * them through a method reference to its onError.
     */
    public interface InitializationCallback {
        void onReady();

        void onError(int request, IabResult result);
    }

    public interface PrepareInventoryCallback {
        void onReady();

        void onError(int request, IabResult result);
    }

    public interface QueryAllSkuDetailsCallback {
        void onReady();

        void onError(int request, IabResult result);
    }

    public interface QuerySkuDetailCallback {
        void onReady(SkuDetails skuDetails);

        void onError(int request, IabResult result);
    }

    public interface QueryListSkuDetailCallback {
        void onReady(List<SkuDetails> skuDetails);

        void onError(int request, IabResult result);
    }

    public interface PurchaseCallback {
        void onReady(Purchase purchase);

        void onError(int request, IabResult result);
    }

    protected final IProductManager productManager;
    protected final BillingNetworkClient billingNetworkClient;
    protected final Context context;

    /**
     * setUp becomes true only through a successful initBilling. disposed becomes true only in
     * onDestroy and is never cleared again.
     */
    private boolean setUp;
    private boolean disposed;

    /**
     * One purchase can be pending at a time. Starting a second purchase before the first answer
     * arrives replaces the first purchase's callback, type and AbTest.
     */
    private PurchaseCallback pendingPurchaseCallback;
    private String pendingPurchaseType;
    private AbTest pendingAbTest;

    public BaseBillingManager(IProductManager productManager, BillingNetworkClient billingNetworkClient) {
        this.productManager = productManager;
        this.billingNetworkClient = billingNetworkClient;
        // The application context is used for all store calls, so the manager does not hold on to
        // an activity.
        this.context = HostApplication.getInstance();
    }

    public void initBilling(InitializationCallback callback) {
        // After onDestroy, initialisation returns without calling either callback method.
        if (disposed) {
            return;
        }
        // Only in-app support is checked. When it is present, subscriptions are also queried later
        // without a separate check.
        if (!PlayBilling.isBillingSupported(context, Purchase.ITEM_TYPE_INAPP)) {
            callback.onError(REQUEST_INIT, new IabResult(3, "Billing service unavailable on device."));
            return;
        }
        setUp = true;
        callback.onReady();
    }

    /**
     * Stores what the user owns in the store, so it can be sent to the server again.
     */
    public void requestPrepareInventory(PrepareInventoryCallback callback) {
        // The callback's onError serves as the ErrorSink. A manager that is not set up reports
        // REQUEST_INVENTORY through it.
        if (!checkSetUp(REQUEST_INVENTORY, callback::onError)) {
            return;
        }
        try {
            for (String type : ITEM_TYPES) {
                for (String[] owned : PlayBilling.getPurchases(context, type)) {
                    // The two strings are passed in the same order as the purchase data and
                    // signature when a purchase is built in onActivityResult.
                    Purchase purchase = new Purchase(type, owned[0], owned[1]);
                    // Only purchases the product manager counts as bought are stored. Other items
                    // the store returns are skipped.
                    if (productManager.isProductBought(purchase)) {
                        HelperFactory.getHelper().getPurchaseDAO().addItem(purchase);
                    }
                }
            }
        } catch (JSONException e) {
            // One unreadable item stops the whole loop. Purchases stored before it stay in the
            // database, and onReady is not called.
            callback.onError(REQUEST_INVENTORY, new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory."));
            return;
        }
        callback.onReady();
    }

    public void queryAllSkuDetails(QueryAllSkuDetailsCallback callback) {
        if (!checkSetUp(REQUEST_SKU_DETAILS, callback::onError)) {
            return;
        }
        try {
            // The returned list is not used here. Its effect is that every product's details are
            // written to the database.
            querySkuDetails(Arrays.asList(ALL_PRODUCTS));
        } catch (JSONException e) {
            callback.onError(REQUEST_SKU_DETAILS, new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while querying products."));
            return;
        }
        callback.onReady();
    }

    public void querySkuDetail(String sku, QuerySkuDetailCallback callback) {
        if (!checkSetUp(REQUEST_SKU_DETAILS, callback::onError)) {
            return;
        }
        try {
            List<SkuDetails> details = querySkuDetails(Arrays.asList(sku));
            // A product the store does not know leads to an error, not an empty result. When the
            // product exists in both types, the in-app details come first and are the ones
            // returned.
            if (details.isEmpty()) {
                callback.onError(REQUEST_SKU_DETAILS, new IabResult(4, "Item unavailable: " + sku));
            } else {
                callback.onReady(details.get(0));
            }
        } catch (JSONException e) {
            callback.onError(REQUEST_SKU_DETAILS, new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while querying products."));
        }
    }

    public void querySkuDetail(QueryListSkuDetailCallback callback, String... skus) {
        if (!checkSetUp(REQUEST_SKU_DETAILS, callback::onError)) {
            return;
        }
        List<String> wanted = new ArrayList<>();
        // Null product ids are skipped so that the store is never asked for them. The list that
        // reaches onReady may be shorter than the ids asked.
        for (String sku : skus) {
            if (sku != null) {
                wanted.add(sku);
            }
        }
        try {
            callback.onReady(querySkuDetails(wanted));
        } catch (JSONException e) {
            callback.onError(REQUEST_SKU_DETAILS, new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while querying products."));
        }
    }

    /**
     * Buying needs the store's purchase screen, so only a manager with an activity can buy.
     */
    public void requestPurchase(String sku, String type, PurchaseCallback callback, AbTest abTest) {
        // No activity is passed here, so once billing is set up this always fails with the
        // "Purchase needs an activity." error.
        launchPurchase(null, sku, type, callback, abTest);
    }

    protected void launchPurchase(Activity activity, String sku, String type, PurchaseCallback callback, AbTest abTest) {
        if (!checkSetUp(REQUEST_PURCHASE, callback::onError)) {
            return;
        }
        if (activity == null) {
            callback.onError(REQUEST_PURCHASE, new IabResult(IABHELPER_UNKNOWN_ERROR, "Purchase needs an activity."));
            return;
        }
        // A null intent from the store is reported with the unavailable-item error, and no
        // purchase becomes pending.
        Intent buyIntent = PlayBilling.getBuyIntent(context, sku, type, "");
        if (buyIntent == null) {
            callback.onError(REQUEST_PURCHASE, new IabResult(4, "Item unavailable: " + sku));
            return;
        }
        // The pending state is stored before the store screen starts, so it is already set when
        // onActivityResult runs.
        pendingPurchaseCallback = callback;
        pendingPurchaseType = type;
        pendingAbTest = abTest;
        activity.startActivityForResult(buyIntent, PURCHASE_REQUEST_CODE);
    }

    /**
     * Takes the store's answer to a purchase. False when the result is not the store's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False lets the caller pass the result on to other handlers. This includes a result with
        // the right code but no pending purchase, for example one that arrives after onDestroy.
        if (requestCode != PURCHASE_REQUEST_CODE || pendingPurchaseCallback == null) {
            return false;
        }
        PurchaseCallback callback = pendingPurchaseCallback;
        // The pending callback is cleared before any callback runs, so each purchase is answered
        // at most once, even if another result with the same code arrives.
        pendingPurchaseCallback = null;
        if (data == null) {
            callback.onError(REQUEST_PURCHASE, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"));
            return true;
        }
        // A missing response code becomes 0 and is then compared with PlayBilling.RESULT_OK. Both
        // it and the activity result must be OK to count as a purchase.
        int response = data.getIntExtra(PlayBilling.RESPONSE_CODE, 0);
        if (resultCode == Activity.RESULT_OK && response == PlayBilling.RESULT_OK) {
            String purchaseData = data.getStringExtra(PlayBilling.INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(PlayBilling.INAPP_DATA_SIGNATURE);
            if (purchaseData == null) {
                callback.onError(REQUEST_PURCHASE, new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData"));
                return true;
            }
            try {
                Purchase purchase = new Purchase(pendingPurchaseType, purchaseData, signature);
                // The product manager processes the purchase before onReady, so the callback runs
                // after it has taken the purchase. A JSONException from parsing skips both steps.
                productManager.processPurchase(purchase, pendingAbTest);
                callback.onReady(purchase);
            } catch (JSONException e) {
                callback.onError(REQUEST_PURCHASE, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onError(REQUEST_PURCHASE, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."));
        } else {
            callback.onError(REQUEST_PURCHASE, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."));
        }
        return true;
    }

    public void onDestroy() {
        // setUp is cleared too, so the manager cannot be used again, even if initBilling is called
        // later.
        disposed = true;
        setUp = false;
        pendingPurchaseCallback = null;
    }

    /**
     * Both item types are queried with the same ids, and each details object is written to the
     * database as it is read. If the JSON of one item cannot be read, the details stored before it
     * stay in the database.
     */
    private List<SkuDetails> querySkuDetails(List<String> skus) throws JSONException {
        List<SkuDetails> result = new ArrayList<>();
        for (String type : ITEM_TYPES) {
            for (String json : PlayBilling.getSkuDetails(context, type, skus)) {
                SkuDetails details = new SkuDetails(type, json);
                HelperFactory.getHelper().getSkuDetailsDAO().addItem(details);
                result.add(details);
            }
        }
        return result;
    }

    private interface ErrorSink {
        void onError(int request, IabResult result);
    }

    /**
     * After onDestroy this returns false without reporting, so disposed managers stay silent.
     * Before initBilling it reports the not-set-up error, unless no sink was given.
     */
    private boolean checkSetUp(int request, ErrorSink errorSink) {
        if (disposed) {
            return false;
        }
        if (!setUp) {
            if (errorSink != null) {
                errorSink.onError(request, new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."));
            }
            return false;
        }
        return true;
    }
}
