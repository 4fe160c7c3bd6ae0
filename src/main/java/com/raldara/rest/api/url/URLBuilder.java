/*
 * Assembles a GET URL from a page address and a query string. setPage stores the address after
 * redirection by Address.local, appendKeyValuePair collects URL-encoded values per key, and
 * createStringURL or createURL join page and query. When mIsNewApi is false, which the constructor
 * sets, each build first adds app version, name, platform and device id, read from the Context.
 */
package com.raldara.rest.api.url;

import android.content.Context;
import android.text.TextUtils;

import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class URLBuilder {

    private String mPage;
    private List<String> mSingleParams;
    /**
     * Each key maps to its values in the order they were added, so one key can repeat, e.g.
     * ids%5B%5D=1&ids%5B%5D=2; the keys themselves follow HashMap order.
     */
    private Map<String, List<String>> mQueryParams; // example "ids[]="
    private boolean mIsNewApi = true;

    private static final String KEY_APP_VER = "app_version";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_APP_PLATFORM = "app_platform";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_VALUE_PAIR = "%s=%s";

    public URLBuilder() {
        mIsNewApi = false;
        mPage = "";
        mSingleParams = new ArrayList<String>();
        mQueryParams = new HashMap<String, List<String>>();
    }

    public String createStringURL(Context context){
        return mPage + buildParams(context);
    }

    public URL createURL(Context context) {
        String urlString = createStringURL(context);
        URL url = null;
        try {
            // Leaves url null when the string is not a valid URL, e.g. when setPage was never
            // called and the result starts with ?.
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public void setPage(String page) {
        mPage = Address.local(page);
    }

    public String buildParams(Context context) {
        StringBuilder sb = new StringBuilder();

        // Runs on every build, so building twice from one instance adds the app parameters a
        // second time to their value lists.
        appendApplicationParams(context);

        boolean firstParam = true;

        int size = mSingleParams.size();
        for (int i = 0; i < size; i++) {
            final String value = mSingleParams.get(i);
            if (!firstParam && value != "")
                sb.append("&");
            sb.append(value);
            firstParam = false;
        }

        for (String key : mQueryParams.keySet()) {
            final List<String> valueArray = mQueryParams.get(key);
            for (String value : valueArray) {
                if (!firstParam && value != "")
                    sb.append("&");
                final String keyValuePair = String.format(KEY_VALUE_PAIR, key, value);
                sb.append(keyValuePair);
                firstParam = false;
            }
        }

        String result = sb.toString();

        // The ? is added only when at least one pair exists, so an empty query yields just the
        // page.
        if (result.length() > 0)
            result = "?" + result;

        return result;
    }

    private void appendApplicationParams(Context context) {
        if (!mIsNewApi) {
            appendKeyValuePair(KEY_APP_VER, AppUtils.getAppVersion(context));
            appendKeyValuePair(KEY_APP_NAME, context.getString(R.string.server_app_name));
            appendKeyValuePair(KEY_APP_PLATFORM, context.getString(R.string.app_platform));
            appendKeyValuePair(KEY_DEVICE_ID, AppUtils.getDeviceId(context));
        }
    }

    public void appendKeyValuePair(String key, String value) {
        // A null or empty key or value is skipped, so an app parameter whose value comes back
        // empty is left out.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // Only the brackets in a key are escaped, e.g. ids[] becomes ids%5B%5D; other key
            // characters go out as given, while values are fully encoded.
            if (key.contains("[]")) {
                key = key.replace("[", "%5B").replace("]", "%5D");
            }
            List<String> valuesArray = mQueryParams.get(key);
            if (valuesArray == null) {
                valuesArray = new ArrayList<String>();
                mQueryParams.put(key, valuesArray);
            }
            String v;
            try {
                v = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                v = value;
            }
            valuesArray.add(v);
        }
    }

    /**
     * Clear all params and page address
     */
    public void clear() {
        mQueryParams.clear();
        mSingleParams.clear();
        mPage = "";
    }
}
