/*
 * Maps one store product description onto an ORMLite row. The JSON constructor parses the fields
 * out of the store's text and also keeps the raw text. The no-argument constructor lets ORMLite
 * rebuild rows it reads back, after which the getters return the stored columns.
 */
package com.raldara.billing;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it ({"productId", "type", "price", "price_amount_micros",
 * "price_currency_code", "title", "description"}), kept so prices show without the store.
 */
@DatabaseTable(tableName = "sku_details")
public class SkuDetails {
    public static final String COLUMN_PRODUCT_ID = "product_id";

    /**
     * The product id is the table's primary key, so the table holds at most one row per product; a
     * description without productId gets the empty string as its key.
     */
    @DatabaseField(columnName = COLUMN_PRODUCT_ID, id = true, dataType = DataType.STRING)
    String mSku;

    @DatabaseField(dataType = DataType.STRING)
    String mItemType;

    @DatabaseField(dataType = DataType.STRING)
    String mPrice;

    @DatabaseField(dataType = DataType.LONG)
    long mPriceAmountMicros;

    @DatabaseField(dataType = DataType.STRING)
    String mPriceCurrencyCode;

    @DatabaseField(dataType = DataType.STRING)
    String mTitle;

    @DatabaseField(dataType = DataType.STRING)
    String mDescription;

    /**
     * The raw JSON as received, stored in ORMLite's long-string column type, which has no fixed
     * length limit.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    String mJson;

    public SkuDetails() {
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Throws JSONException when the text is not a JSON object; missing keys don't throw, since
        // optString yields an empty string and optLong yields 0.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mItemType;
    }

    /**
     * The price as the store formats it, e.g. "$2.99".
     */
    public String getPrice() {
        return mPrice;
    }

    /**
     * The price as a number, e.g. 2.99.
     */
    public double getPriceValue() {
        // Divides by a double so the fraction survives: 2990000 micros gives 2.99, and a missing
        // price_amount_micros gives 0.0.
        return mPriceAmountMicros / 1000000.0;
    }

    public String getPriceCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
