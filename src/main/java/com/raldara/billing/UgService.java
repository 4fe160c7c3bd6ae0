/*
 * Stores which services the account can use, one row per service name in the ORMLite table
 * "ug_services". parseJson turns a server response into UgService objects through fromJson,
 * accepting either a bare JSON array or an object holding a service_access array and a
 * user_account object. For the object form it also compares the response's user id with the saved
 * one and, if they differ, clears all saved data before saving the new account data. isLifetime
 * and isTrial read the integer flags as booleans.
 */
package com.raldara.billing;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raldara.core.HostApplication;
import com.raldara.model.account.AccountUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ug_services")
public class UgService {
    public static final String UG_SERVICE_PREMIUM = "android_premium";
    public static final String UG_SERVICE_TAB_PRO = "android_tp";
    public static final String UG_SERVICE_TAB_PRO_UGT = "android_tp_ugt";
    public static final String UG_SERVICE_TEXT_TAB = "android_text_tab";
    public static final String UG_SERVICE_TAB_TOOLS = "android_tab_tools";
    public static final String UG_SERVICE_TRACKER = "android_guitarist_progress";
    public static final String UG_SERVICE_GUITAR_TOOLS = "android_guitar_tools";
    public static final String UG_SERVICE_LESSON = "android_lesson";
    public static final String UG_SERVICE_ALL = "all_android_services";

    /**
     * JSON keys read by fromJson; these can differ from the column names below, e.g. key
     * "date_access" versus column "dateAccess".
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SERVICE_ACCESS = "service_access";
    public static final String KEY_SERVICE_NAME = "service_name";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_DATE_ACCESS = "date_access";
    public static final String KEY_LIFETIME = "lifetime";
    public static final String KEY_TRIAL = "trial";

    public static final String COLUMN_SERVICE_NAME = "service_name";
    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_DATE_ACCESS = "dateAccess";
    public static final String COLUMN_LIFETIME = "lifetime";
    public static final String COLUMN_TRIAL = "trial";


    /**
     * The service name is the primary key, so there is at most one row per service.
     */
    @DatabaseField(columnName = COLUMN_SERVICE_NAME, dataType = DataType.STRING, index = true, id = true)
    public String serviceName;

    @DatabaseField(columnName = COLUMN_DATE_ACCESS, dataType = DataType.LONG, defaultValue = "0")
    public long dateAccess;

    @DatabaseField(columnName = COLUMN_LIFETIME, dataType = DataType.INTEGER, defaultValue = "0")
    public int lifetime;

    @DatabaseField(columnName = COLUMN_TRIAL, dataType = DataType.INTEGER, defaultValue = "0")
    public int trial;

    @DatabaseField(columnName = COLUMN_PRODUCT_ID, dataType = DataType.STRING, defaultValue = "", index = true)
    public String productId;

    // required by ormlite library
    public UgService() {
        this("", 0, 0, 0, "");
    }

    public UgService(String serviceName, long dateAccess, int lifetime, int trial, String productId) {
        this.serviceName = serviceName;
        this.dateAccess = dateAccess;
        this.lifetime = lifetime;
        this.trial = trial;
        this.productId = productId;
    }

    /**
     * Only keys that are present overwrite the defaults; a present key whose value has the wrong
     * type makes the matching getX call throw, which the loops in parseJson catch per element.
     */
    public static UgService fromJson(JSONObject jsonObject) throws Exception {
        UgService result = new UgService();
        if (jsonObject.has(KEY_SERVICE_NAME)) {
            result.serviceName = jsonObject.getString(KEY_SERVICE_NAME);
        }
        if (jsonObject.has(KEY_DATE_ACCESS)) {
            // The value from JSON is multiplied by 1000, so 5 is stored as 5000.
            result.dateAccess = jsonObject.getLong(KEY_DATE_ACCESS) * 1000;
        }

        if (jsonObject.has(KEY_LIFETIME)) {
            result.lifetime = jsonObject.getInt(KEY_LIFETIME);
        }

        if (jsonObject.has(KEY_TRIAL)) {
            result.trial = jsonObject.getInt(KEY_TRIAL);
        }
        if (jsonObject.has(KEY_PRODUCT_ID)) {
            result.productId = jsonObject.getString(KEY_PRODUCT_ID);
        }

        return result;
    }

    /**
     * Never returns null; input that matches neither shape gives an empty list after the
     * exceptions are printed.
     */
    public static List<UgService> parseJson(String json) {
        List<UgService> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is parsed in its own try, so a bad entry is printed and skipped
                // while the others are still added.
                try {
                    UgService ugService = fromJson(jsonArray.getJSONObject(i));
                    if (ugService != null) {
                        result.add(ugService);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // Reached when the text is not a top-level array; it is then read as an object whose
            // service_access array holds the entries.
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray serviceAccess = jsonObject.getJSONArray(KEY_SERVICE_ACCESS);

                for (int i = 0; i < serviceAccess.length(); i++) {
                    try {
                        UgService ugService = fromJson(serviceAccess.getJSONObject(i));
                        if (ugService != null) {
                            result.add(ugService);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // A missing user_account makes getJSONObject throw, which the outer catch handles;
                // services already added above stay in the result.
                JSONObject userAccount =  jsonObject.getJSONObject(KEY_USER_ACCOUNT);

                long userId = AccountUtils.getUserIdFromJson(userAccount);
                // A user id of -1 skips the check; otherwise data is cleared before the new
                // account is saved, so the saved account is not wiped by the clear.
                if (userId != -1 && AccountUtils.getUserId() != userId) {
                    HostApplication.getInstance().clearAllSavedData();
                    AccountUtils.saveUserDataFromJson(userAccount);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getProductId() {
        return productId;
    }

    public long getDateAccess() {
        return dateAccess;
    }


    /**
     * Any positive value counts as lifetime access; 0 and negative values do not.
     */
    public boolean isLifetime() {
        return lifetime > 0;
    }

    /**
     * Any positive value marks a trial, the same rule as isLifetime.
     */
    public boolean isTrial() {
        return trial > 0;
    }

}
