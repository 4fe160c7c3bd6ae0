/*
 * Maps one in-app billing purchase to a row of the ORMLite table "purchase", keyed by product id.
 * A purchase is built from the store's purchase JSON plus its signature, from explicit values, or
 * as a copy of another purchase; ORMLite uses the empty constructor when loading rows. Getters and
 * a few setters expose the fields, and updateDatabaseItem hands the object to the purchase DAO
 * from the shared helper.
 */
package com.raldara.billing;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.database.ormlite.HelperFactory;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "purchase")
public class Purchase {

    /**
     * Values compared against mPurchaseState; the JSON constructor stores the purchaseState number
     * as received, and the column default 0 equals STATE_PURCHASED.
     */
    public static final int STATE_PURCHASED = 0;
    public static final int STATE_CANCELLED = 1;
    public static final int STATE_REFUNDED = 2;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_ORDER_ID = "ordert_id";
    public static final String COLUMN_SIGNATURE = "signature";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_STATE = "state";

    @DatabaseField(columnName = COLUMN_ORDER_ID, dataType = DataType.STRING, defaultValue = "", index = true)
    String mOrderId;

    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    String mPackageName;

    @DatabaseField(dataType = DataType.LONG, defaultValue = "0")
    long mPurchaseTime;

    @DatabaseField(columnName = COLUMN_STATE, dataType = DataType.INTEGER, defaultValue = "0")
    int mPurchaseState;

    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    String mDeveloperPayload;

    /**
     * The product id is the primary key, so rows are keyed by product and not by order id.
     */
    @DatabaseField(columnName = COLUMN_PRODUCT_ID, dataType = DataType.STRING, defaultValue = "", index = true, id = true)
    String product_id;

    /**
     * Rows stored without a type read back as ITEM_TYPE_INAPP because of this column default.
     */
    @DatabaseField(columnName = COLUMN_TYPE, dataType = DataType.STRING, defaultValue = ITEM_TYPE_INAPP, index = true)
    String mItemType;  // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS

    @DatabaseField(columnName = COLUMN_SIGNATURE, dataType = DataType.STRING, defaultValue = "", index = true)
    String mSignature;

    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    String mToken;

    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    String mOriginalJson;

    /**
     * Needed by ORMLite to create instances before filling fields from a row; here every field
     * stays at its Java default.
     */
    public Purchase(){

    }

    /**
     * Throws JSONException only when jsonPurchaseInfo is not a JSON object; missing keys become ""
     * for strings and 0 for the time and state, through the opt* lookups.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        product_id = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Prefers "token" and falls back to "purchaseToken", so JSON holding only
        // {"purchaseToken":"abc"} yields mToken "abc", and JSON with neither key yields "".
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public Purchase(String productId, String type, String orderId, String signature,
                    String packageName, long purchaseTime, int purchaseState,
                    String developerPayload, String token, String originalJson) {
        product_id = productId;
        mItemType = type;
        mOrderId = orderId;
        mSignature = signature;
        mPackageName = packageName;
        mPurchaseTime = purchaseTime;
        mPurchaseState = purchaseState;
        mDeveloperPayload = developerPayload;
        mToken = token;
        mOriginalJson = originalJson;
    }

    /**
     * Each string is duplicated with new String, which throws NullPointerException on null, so
     * every string field of other must be set before copying.
     */
    public Purchase(Purchase other) {
        product_id = new String(other.product_id);
        mItemType = new String(other.mItemType);
        mOrderId = new String(other.mOrderId);
        mSignature = new String(other.mSignature);
        mPackageName = new String(other.mPackageName);
        mPurchaseTime = other.mPurchaseTime;
        mPurchaseState = other.mPurchaseState;
        mDeveloperPayload = new String(other.mDeveloperPayload);
        mToken = new String(other.mToken);
        mOriginalJson = new String(other.mOriginalJson);
    }

    public String getItemType() { return mItemType; }

    public String getOrderId() { return mOrderId; }

    public void setOrderId(String v) { mOrderId = v; }

    public String getPackageName() { return mPackageName; }

    public String getProductId() { return product_id; }

    public long getPurchaseTime() { return mPurchaseTime; }

    public int getPurchaseState() { return mPurchaseState; }

    public String getDeveloperPayload() { return mDeveloperPayload; }

    public void setDeveloperPayload(String developerPayload) { mDeveloperPayload = developerPayload; }

    public String getToken() { return mToken; }

    public String getOriginalJson() { return mOriginalJson; }

    public void setOriginalJson(String originalJson) { mOriginalJson = originalJson; }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Passes this object to addItem on the purchase DAO from HelperFactory's helper.
     */
    public void updateDatabaseItem() {
        HelperFactory.getHelper().getPurchaseDAO().addItem(this);
    }

    @Override
    public String toString() {
        // For type "subs" and JSON {"a":1} this gives PurchaseInfo(type:subs):{"a":1}.
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
