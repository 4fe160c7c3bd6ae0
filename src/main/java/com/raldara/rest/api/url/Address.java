/*
 * Describes one API request as a base URL plus a map of parameters, and renders it as a
 * form-encoded body, a full GET URL or a cache key. Instances come from the PAGE constructor or
 * the two factory methods, and all three pass the URL through local so the SERVER_PROPERTY system
 * property can redirect it. Parameters are kept in a HashMap with the first value per key, so
 * their order in each rendered string follows hash iteration, not the order they were added. The
 * auth token is not stored: getPostDataString appends it each time it runs, so it stays out of
 * equals, hashCode and the cache key.
 */
package com.raldara.rest.api.url;

import android.text.TextUtils;

import com.raldara.model.account.AccountUtils;
import com.raldara.utils.UgLogger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Address {
    public static final String API_VERSION_NAME = "v1";

    public static final String CONNECTION = "https://";
    public static final String HTTP_CONNECTION = "http://";
    public static final String HTTPS_CONNECTION = "https://";
    public static final String DOMEN_PRODUCTION = "api.songapp.example";

    public static final String DOMEN_A_LEB = "api.ug.dev2.example";
    public static final String DOMEN_MAX = "api.ug.dev4.example";
    public static final String DOMEN_A_BRUHANOV = "api.ug.dev1.example";
    public static final String DOMEN_IVANOV = "app.ug7.dev3.example";
    public static final String DOMEN_USTINOV = "api.ug.dev5.example";

    public static final String DOMEN_UG_DEFAULT = DOMEN_PRODUCTION;
    public static final String API_URL = Address.CONNECTION + DOMEN_UG_DEFAULT + "/api/" + API_VERSION_NAME;

    /**
     * Setting (system property) that the host sets to send every request to a server on this
     * machine, e.g. "http://127.0.0.1:8080": "https://host/path" then goes to that server as
     * "/host/path". Unset, every URL stays as given.
     */
    public static final String SERVER_PROPERTY = "raldara.server";

    // params
    public static final String KEY_ACCESS = "access";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_CAPO = "capo";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_COMMENT_TYPE = "type";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_GENRE = "genre";
    public static final String KEY_Q = "q";
    public static final String KEY_HASH = "hash";
    /**
     * KEY_ID_ARRAY and KEY_IDS share the string "ids", as KEY_ID, KEY_PLAYLIST_ID and KEY_CHORD_ID
     * share "id"; since addParameter keeps the first value per key, adding two of these to one
     * Address keeps only the first.
     */
    public static final String KEY_ID_ARRAY = "ids";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_ONE_SIGNAL_PLAYER_ID = "one_signal_player_id";
    public static final String KEY_ORDER = "order";
    public static final String KEY_PAGE = "page";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_PART = "part";
    public static final String KEY_PLAYLIST_DESCRIPTION = "description";
    public static final String KEY_PLAYLIST_ID = "id";
    public static final String KEY_PLAYLIST_NAME = "name";
    public static final String KEY_PROVIDER = "provider";
    public static final String KEY_PURCHASE = "purchase";
    public static final String KEY_PURCHASE_SIGNATURE = "purchase_signature";
    public static final String KEY_PUSH_TOKEN = "push_token";
    public static final String KEY_RATE = "rate";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_SONG_NAME = "song_name";
    public static final String KEY_TAB_ACCESS_TYPE = "tab_access_type";
    public static final String KEY_TAB_ID = "tab_id";
    public static final String KEY_IDS = "ids";
    public static final String KEY_TABS = "tabs";
    public static final String KEY_TECHNIQUE_ID = "technique_id";
    public static final String KEY_TONALITY = "tonality";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TUNING = "tuning";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VARIATION_ID = "ab_test_variation_id";
    public static final String KEY_REASON = "reason";

    /**
     * Values for the tab access type parameters, not keys.
     */
    public static final String TAB_ACCESS_TYPE_PERSONAL = "personal";
    public static final String TAB_ACCESS_TYPE_PUBLIC = "public";

    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_SETTINGS_NAME = "settings_name";
    public static final String KEY_SETTINGS_VALUE = "settings_value";

    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_VIDEO_NAME = "name";
    public static final String KEY_ARTIST_NAME = "artist_name";
    public static final String KEY_DATE = "date";
    public static final String KEY_VIMEO_ID = "vimeo_id";
    public static final String KEY_VIMEO_URL = "vimeo_url";
    public static final String KEY_TEXT = "text";
    public static final String KEY_CHORDS = "chords";
    public static final String KEY_TRACKER_ID = "tracker_id";
    public static final String KEY_TAB_SETTINGS_NAME = "name";
    public static final String KEY_TAB_SETTINGS_VALUE = "value";
    public static final String KEY_DATE_START = "date_start";
    public static final String KEY_DATE_FINISH = "date_finish";
    public static final String KEY_TAB_ACCESS_TYPE_BEFORE = "before_tab_access_type";
    public static final String KEY_TAB_ACCESS_TYPE_AFTER = "after_tab_access_type";
    public static final String KEY_TAB_ID_BEFORE = "before_tab_id";
    public static final String KEY_TAB_ID_AFTER = "after_tab_id";
    public static final String KEY_DATE_INSTALLED = "date_installed";
    public static final String KEY_ID = "id";
    public static final String KEY_HITS = "hits";
    public static final String KEY_HITS_DAILY = "hits_daily";
    public static final String KEY_CHORD_ID = "id";
    public static final String KEY_RATING = "rating";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_SIGNATURE = "signature";


    public static final String KEY_TIMEZONE = "timezone";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_GOOGLE_USER_ID = "google_user_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_DIFFICULTY = "difficulty";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_INSTRUMENT = "instrument";
    public static final String KEY_TAB_OPEN_FROM = "open_from";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_STRUMMING = "strumming";
    public static final String KEY_ORIGINAL_PUBLIC_TAB_ID = "original_public_tab_id";

    public static final String KEY_INSTRUMENT_GUITAR = "guitar";
    public static final String KEY_INSTRUMENT_UKULELE = "ukulele";

    public static final String KEY_ACCESS_TOKEN = "access_token";


    /**
     * Header names, unlike the parameter keys above.
     */
    public static final String HEADER_KEY_TOTAL_COUNT = "X-Pagination-Total-Count";
    public static final String HEADER_KEY_PAGE_COUNT = "X-Pagination-Page-Count";
    public static final String HEADER_KEY_CURRENT_PAGE = "X-Pagination-Current-Page";


    /**
     * Fixed at construction and already passed through local; the query part is never stored here.
     */
    private final String url;
    private final HashMap<String, String> params;

    Address(final PAGE page){
        this(local(API_URL) + page.toString());
    }

    private Address(final String url){
        this.url = url;
        params = new HashMap<>();
    }

    /**
     * Builds key=value pairs with each side URL-encoded as UTF-8 and joined by &, e.g. q=a+b for q
     * "a b". With no parameters and no token it returns an empty string. If encoding throws, the
     * partial text is dropped and "" is returned.
     */
    public String getPostDataString(){
        String result = "";
        try {
            final StringBuilder sb = new StringBuilder();
            final Iterator<Map.Entry<String,String>> iterator=params.entrySet().iterator();
            boolean first = true;
            while(iterator.hasNext())
            {
                if(first){
                    first=false;
                } else {
                    sb.append("&");
                }
                final Map.Entry<String,String> pair = iterator.next();
                sb.append(java.net.URLEncoder.encode(pair.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(java.net.URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            // Read fresh on every call, so a token obtained after the parameters were added is
            // still sent; it always comes last, after the map entries.
            final String token = AccountUtils.getAuthToken();
            if(!TextUtils.isEmpty(token)){
                // Prevents a leading & when the map is empty, so the result is just token=... in
                // that case.
                if (!sb.toString().isEmpty())
                    sb.append("&");
                sb.append(java.net.URLEncoder.encode(KEY_TOKEN, "UTF-8"));
                sb.append("=");
                sb.append(java.net.URLEncoder.encode(token, "UTF-8"));
            }
            result = sb.toString();
        } catch (final UnsupportedEncodingException e) {}

        return result;
    }

    public String getShortAddress(){
        return url;
    }

    public String getFullAddress(){
        // With no parameters and no token this still ends in a bare ?, e.g. url?.
        return url + "?" + getPostDataString();
    }

    /**
     * Keys and values are joined with no separators, so page=2 adds "page2" to the url. The token
     * is left out, so the key does not change with login state.
     */
    public String getCacheUrl(){
        final StringBuilder sb =new StringBuilder();
        sb.append(url);
        if(!params.isEmpty()) {
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    public void addParameter(final String key, final String value){
        // The first value for a key wins; later calls with the same key are ignored, as are null
        // or empty keys and values.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !params.containsKey(key))
            params.put(key, value);
    }

    public void addParameterAllowEmptyValue(final String key, final String value){
        // Same first-wins rule, but an empty value is kept and sent as key=; only a null value is
        // dropped.
        if(!TextUtils.isEmpty(key) && value != null && !params.containsKey(key))
            params.put(key, value);
    }

    public void print(){
        UgLogger.logApi("URL="+url);
        // only parameter names are logged, values may hold the auth token or a password
        UgLogger.logApi("PARAMS="+params.keySet());
    }

    public boolean isSecured(){
        return url.contains(HTTPS_CONNECTION);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Address address = (Address) o;

        // Compares only the stored url and parameter map; the token added at render time plays no
        // part.
        if (!url.equals(address.url)) return false;
        return params.equals(address.params);

    }

    @Override
    public int hashCode() {
        int result = url.hashCode();
        result = 31 * result + params.hashCode();
        return result;
    }

    public static Address createAddress(String urlPostfix) {
        // No separator is inserted, so urlPostfix needs its own leading slash, as the PAGE paths
        // have.
        return new Address(local(API_URL) + urlPostfix);
    }

    /**
     * No API_URL, version or scheme is added; only SERVER_PROPERTY may point it elsewhere.
     */
    public static Address createAddressWithoutPrefix(String url) {
        return new Address(local(url));
    }

    /**
     * The URL as SERVER_PROPERTY points it: "https://host/path" becomes "<server>/host/path".
     */
    public static String local(String url) {
        // Read on every call, so setting or clearing the property affects addresses built
        // afterwards, while existing Address objects keep their url.
        final String server = System.getProperty(SERVER_PROPERTY);
        final int start = url.indexOf("://");
        // The startsWith check leaves an already redirected URL unchanged, so applying local twice
        // gives the same result as once; URLs without :// are also returned as given.
        if (TextUtils.isEmpty(server) || start < 0 || url.startsWith(server)) {
            return url;
        }
        return server + "/" + url.substring(start + 3);
    }
}
