/*
 * Holds in-app product ids and looks up a product's stored price text in the local SKU details
 * table, returning an empty string when none is known.
 */
package com.raldara.constants;

import android.text.TextUtils;

import com.raldara.billing.SkuDetails;
import com.raldara.database.ormlite.HelperFactory;

public final class InAppInventoryFactory {


    /**
     * PRODUCT_LIFETIME and PRODUCT_LIFETIME_9_99 hold the same id, as do
     * PRODUCT_MONTHLY_SUBSCRIPTION and PRODUCT_SUBSCRIPTION_3_99_intrd, so each pair names one
     * product.
     */
    public static final String PRODUCT_LIFETIME = "com.raldara.tabprofree.unlimited3";
    public static final String PRODUCT_LIFETIME_7_99 = "com.raldara.tabprofree.unlimited4";
    public static final String PRODUCT_LIFETIME_9_99 = "com.raldara.tabprofree.unlimited3";

    public static final String PRODUCT_MONTHLY_SUBSCRIPTION = "com.raldara.tabprofree.1montharn8";
    public static final String PRODUCT_SUBSCRIPTION_2_99 = "com.raldara.tabprofree.1montharn2";
    public static final String PRODUCT_SUBSCRIPTION_3_99_intrd = "com.raldara.tabprofree.1montharn8";
    public static final String PRODUCT_SUBSCRIPTION_4_99 = "com.raldara.tabprofree.1montharn6";

    public static final String PRODUCT_PREMIUM_2_99 = "premium_upgrade";

    public static final String PRODUCT_PRO_PACK_7_99 = "unlockall";
    public static final String PRODUCT_PRO_PACK_9_99 = "upgrade_mini";

    public static final String PRODUCT_TAB_TRACKER_5_99 = "progress_m";

    public static String getGooglePriceText(String productId) {
        // Starts empty, so a null or empty id, or an id with no stored details, gives "" rather
        // than null; a found entry returns getPrice() as it is.
        String priceText = "";
        if (!TextUtils.isEmpty(productId)) {
            SkuDetails skuDetails = HelperFactory.getHelper().getSkuDetailsDAO().getByProductId(productId);
            if (skuDetails != null) {
                priceText = skuDetails.getPrice();
            }
        }

        return priceText;
    }
}
