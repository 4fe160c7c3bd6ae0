/*
 * Stores successful server responses in a database cache, stamped with an expiry time, and reads
 * them back only while they are unexpired. Writer and reader must pass the same method string and
 * an address with the same cache URL, because the key is built from both.
 */
package com.raldara.cache;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.StatusCode;
import com.raldara.rest.api.url.Address;
import com.raldara.utils.UgLogger;

import java.util.concurrent.TimeUnit;

public class CacheUtils {

    /**
     * Durations are in milliseconds, to be added directly to System.currentTimeMillis(); 3 hours
     * is 10,800,000.
     */
    public static final long CACHE_TIME_3_HOURS = TimeUnit.HOURS.toMillis(3);

    public static final long CACHE_TIME_DAY = TimeUnit.DAYS.toMillis(1);


    public static final long CACHE_TIME_2_DAYS = TimeUnit.DAYS.toMillis(2);

    public static final long CACHE_TIME_3_DAYS = TimeUnit.DAYS.toMillis(3);

    public static final long CACHE_TIME_4_DAYS = TimeUnit.DAYS.toMillis(4);

    public static final long CACHE_TIME_5_DAYS = TimeUnit.DAYS.toMillis(5);

    public static final long CACHE_TIME_6_DAYS = TimeUnit.DAYS.toMillis(6);

    public static final long CACHE_TIME_WEEK = TimeUnit.DAYS.toMillis(7);

    public static void addToCache(String method, Address address, long timeOfCache, ServerResponse response) {
        // Null responses and codes that StatusCode.isOk rejects are skipped, so nothing is written
        // for them. The stamps below change the caller's own response object.
        if (response != null
                && StatusCode.isOk(response.code)) {

            response.added = System.currentTimeMillis();

            // With added = T and timeOfCache = CACHE_TIME_DAY, expired is T + 86,400,000.
            response.expired = response.added + timeOfCache;

            response.urlId = method + "_" + address.getCacheUrl();

            HelperFactory.getHelper().getServerResponseCacheDAO()
                    .addItem(response);
        }
    }

    public static ServerResponse getCachedCopy(String method, Address address) {
        ServerResponse response = HelperFactory.getHelper().getServerResponseCacheDAO()
                .getFromCache(method + "_" + address.getCacheUrl());

        if (response == null) {
            return null;
        } else {
            // The comparison is strictly greater, so an entry read exactly at its expiry time is
            // still returned; expired entries give null, just as missing ones do.
            if (System.currentTimeMillis() > response.expired) {
                return null;
            }

            UgLogger.logApi("CACHED_COPY: " + method + ":" + address.getFullAddress());
        }

        return response;
    }
}
