/*
 * Holds the A/B test variation for this device as an immutable value and keeps one current copy
 * both in a static field and as JSON in the application preferences. A server object goes through
 * createFromJson and becomes current via initInstance; clear drops both copies, while
 * restoreInstance and prepareAbTest refill memory from the stored JSON. The synchronized statics
 * share the class lock for sInstance. sReloading is a volatile flag that setReloading raises and
 * that initInstance, clear and restoreInstance lower.
 */
package com.raldara.entity;

import android.text.TextUtils;

import com.raldara.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The A/B test variation the server chose for this device ({"test_name", "variation_id",
 * "variation_name", "zip"} of /app/ab/test). The current one is kept in memory and in the
 * preferences; marketing pages and analytics read it through getInstance.
 */
public class AbTest implements Serializable {
    private static final String PREF_KEY = "com.raldara.entity.AbTest.CURRENT";

    private static AbTest sInstance;
    /**
     * Written outside the class lock by setReloading, hence volatile, so that isReloading sees it
     * without synchronizing; prepareAbTest never changes it.
     */
    private static volatile boolean sReloading;

    private final String testName;
    private final int variationId;
    private final String variationName;
    private final String zipPath;

    public AbTest(String testName, int variationId, String variationName, String zipPath) {
        this.testName = testName;
        this.variationId = variationId;
        this.variationName = variationName;
        this.zipPath = zipPath;
    }

    /**
     * Null when the object names no variation.
     */
    public static AbTest createFromJson(JSONObject obj) {
        // Only variation_id is required; a missing test_name, variation_name or zip becomes an
        // empty string through optString.
        if (obj == null || !obj.has("variation_id")) {
            return null;
        }
        return new AbTest(obj.optString("test_name"), obj.optInt("variation_id"),
                obj.optString("variation_name"), obj.optString("zip"));
    }

    private JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        // put with a null value leaves the key out, so a null field comes back from readInstance
        // as an empty string.
        obj.put("test_name", testName);
        obj.put("variation_id", variationId);
        obj.put("variation_name", variationName);
        obj.put("zip", zipPath);
        return obj;
    }

    public static synchronized AbTest getInstance() {
        return sInstance;
    }

    /**
     * The copy kept in the preferences, or null.
     */
    public static AbTest readInstance() {
        String json = AppUtils.getApplicationPreferences().getString(PREF_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return createFromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Makes the test current and keeps it; the reload is over.
     */
    public static synchronized void initInstance(AbTest abTest) {
        // abTest must not be null, since toJson is called on it. The memory copy is set first, so
        // a JSONException while serializing still leaves the test current. apply writes the
        // preferences asynchronously.
        sInstance = abTest;
        try {
            AppUtils.getApplicationPreferences().edit().putString(PREF_KEY, abTest.toJson().toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sReloading = false;
    }

    public static synchronized void clear() {
        sInstance = null;
        AppUtils.getApplicationPreferences().edit().remove(PREF_KEY).apply();
        sReloading = false;
    }

    /**
     * Without a connection the kept test stays current.
     */
    public static synchronized void restoreInstance() {
        sInstance = readInstance();
        sReloading = false;
    }

    /**
     * At app start: the current test, or the kept one while the new one is still loading.
     */
    public static synchronized void prepareAbTest() {
        // A test already set by initInstance is kept, so a fresh one is never replaced by the
        // stored copy.
        if (sInstance == null) {
            sInstance = readInstance();
        }
    }

    public static boolean isReloading() {
        return sReloading;
    }

    public static void setReloading() {
        sReloading = true;
    }

    public String getTestName() {
        return testName;
    }

    public int getVariationId() {
        return variationId;
    }

    public String getVariationName() {
        return variationName;
    }

    public String getZipPath() {
        return zipPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AbTest)) {
            return false;
        }
        AbTest other = (AbTest) o;
        return variationId == other.variationId && TextUtils.equals(testName, other.testName)
                && TextUtils.equals(variationName, other.variationName) && TextUtils.equals(zipPath, other.zipPath);
    }

    @Override
    public int hashCode() {
        // Uses only variationId and testName, both of which equals compares, so equal objects hash
        // alike; for example, id 2 with a null name hashes to 62.
        return 31 * variationId + (testName == null ? 0 : testName.hashCode());
    }

    @Override
    public String toString() {
        return "AbTest{" + testName + ", " + variationId + ", " + variationName + ", " + zipPath + "}";
    }
}
