/*
 * Stand-in for Google Play In-app Billing (the store's billing service), which cannot run here.
 * It answers unpaid: nothing is owned and every purchase ends without payment. Only a test's own
 * call to setPaid lets a purchase go through. Its catalogue is the app's products with their
 * prices.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlayBilling {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String EXTRA_SKU = "sku";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_PAYLOAD = "payload";

    /** productId -> {type, price in micros (USD), title} */
    private static final Map<String, Object[]> CATALOGUE = new LinkedHashMap<>();
    private static final Set<String> sPaid = new HashSet<>();
    private static final List<String> sOwned = new ArrayList<>();

    static {
        product("com.raldara.tabprofree.unlimited3", "inapp", 9990000L, "Lifetime");
        product("com.raldara.tabprofree.unlimited4", "inapp", 7990000L, "Lifetime");
        product("com.raldara.tabprofree.1montharn2", "subs", 2990000L, "Monthly subscription");
        product("com.raldara.tabprofree.1montharn6", "subs", 4990000L, "Monthly subscription");
        product("com.raldara.tabprofree.1montharn8", "subs", 3990000L, "Monthly subscription");
        product("premium_upgrade", "subs", 2990000L, "Premium");
        product("unlockall", "inapp", 7990000L, "Pro pack");
        product("upgrade_mini", "inapp", 9990000L, "Pro pack");
        product("progress_m", "inapp", 5990000L, "Tab tracker");
    }

    private PlayBilling() {
    }

    private static void product(String id, String type, long micros, String title) {
        CATALOGUE.put(id, new Object[]{type, micros, title});
    }

    /**
     * For tests only: the next purchases of this product are paid.
     */
    public static synchronized void setPaid(String sku, boolean paid) {
        if (paid) {
            sPaid.add(sku);
        } else {
            sPaid.remove(sku);
            // Marking any product unpaid forgets every owned purchase, not only this product's.
            // Owned items live only in memory, so they are also gone when the process ends, while
            // the store keeps them.
            sOwned.clear();
        }
    }

    static synchronized boolean isPaid(String sku) {
        return sPaid.contains(sku);
    }

    public static boolean isBillingSupported(Context context, String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    /**
     * The store's description of each known product of the type asked for.
     */
    public static List<String> getSkuDetails(Context context, String type, List<String> skus) {
        List<String> result = new ArrayList<>();
        for (String sku : skus) {
            Object[] product = sku == null ? null : CATALOGUE.get(sku);
            if (product == null || !product[0].equals(type)) {
                continue;
            }
            long micros = (Long) product[1];
            try {
                JSONObject o = new JSONObject();
                o.put("productId", sku);
                o.put("type", type);
                // Prices always come from the fixed table in US dollars, e.g. 9990000 micros gives
                // "$9.99", while the store answers in the user's own currency and local format.
                o.put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1000000.0));
                o.put("price_amount_micros", micros);
                o.put("price_currency_code", "USD");
                o.put("title", product[2]);
                o.put("description", product[2]);
                result.add(o.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    public static List<String> getAllSkus() {
        return new ArrayList<>(CATALOGUE.keySet());
    }

    /**
     * {purchase data (JSON), signature} of what the user owns of the type: only what a paid
     * purchase bought. The stand-in signs nothing.
     */
    public static synchronized List<String[]> getPurchases(Context context, String type) {
        List<String[]> result = new ArrayList<>();
        for (String json : sOwned) {
            try {
                Object[] product = CATALOGUE.get(new JSONObject(json).getString("productId"));
                if (product != null && product[0].equals(type)) {
                    // The signature is always empty here, while the store returns one made with
                    // the app's key.
                    result.add(new String[]{json, ""});
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    /**
     * The screen where the user would pay; null for a product the store does not sell.
     */
    public static Intent getBuyIntent(Context context, String sku, String type, String payload) {
        Object[] product = CATALOGUE.get(sku);
        if (product == null || !product[0].equals(type)) {
            return null;
        }
        return new Intent(context, PlayBillingActivity.class)
                .putExtra(EXTRA_SKU, sku).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_PAYLOAD, payload);
    }

    static synchronized String buy(Context context, String sku, String payload) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA.standin-" + System.currentTimeMillis());
            o.put("packageName", context.getPackageName());
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", payload == null ? "" : payload);
            o.put("purchaseToken", "token-" + sku + "-" + System.nanoTime());
            sOwned.add(o.toString());
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
