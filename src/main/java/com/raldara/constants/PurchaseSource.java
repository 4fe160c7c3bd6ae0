/*
 * Keys for passing a purchase's creation source and its feature.
 */
package com.raldara.constants;

public final class PurchaseSource {
    public static final String CREATION_SOURCE_KEY = "com.raldara.constants.CREATION_SOURCE_KEY";
    public static final String PURCHASE_FEATURE_KEY = "com.raldara.constants.PURCHASE_FEATURE_KEY";
}
