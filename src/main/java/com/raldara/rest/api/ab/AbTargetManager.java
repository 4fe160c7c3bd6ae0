/*
 * Base for A/B target checks. Each subclass holds a test prefix that isForTest matches against,
 * and decides membership in applyToTarget, often through hasTargetItem. Target lists come from
 * string-array resources, are lowercased once, and are cached in a static map shared by all
 * subclasses.
 */
package com.raldara.rest.api.ab;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.raldara.rest.api.NewApiNetworkClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract class AbTargetManager {

    /**
     * Keyed by array resource id. Entries are only ever added, so each list stays cached for the
     * life of the process.
     */
    private static final SparseArray<List<String>> TARGET_DATA = new SparseArray<>();

    private final String mTestPrefixName;

    AbTargetManager(String testPrefixName) {
        mTestPrefixName = testPrefixName;
    }

    abstract boolean applyToTarget(Context context, NewApiNetworkClient newApiNetworkClient);

    /**
     * A prefix match that ignores case. For example, "Moscow Oblast" becomes "moscow oblast",
     * which matches the entry "moscow". A null item becomes "", which matches only an empty entry.
     */
    boolean hasTargetItem(@NonNull Context context, @ArrayRes int targetResId, @Nullable String item) {
        String itemFormatted;
        if(item == null){
            itemFormatted = "";
        } else {
            itemFormatted = item.toLowerCase(Locale.US);
        }

        List<String> cities = getTargetResources(context, targetResId);
        // an item matches when it starts with any of the target entries
        for (String city : cities) {
            if (itemFormatted.startsWith(city)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> getTargetResources(@NonNull Context context, @ArrayRes int targetResId) {
        // The class lock makes the lazy load and the put atomic, so concurrent callers see one
        // cached list per resource id.
        synchronized (AbTargetManager.class) {
            List<String> cities = TARGET_DATA.get(targetResId);
            if (cities == null) {
                String[] resCities = context.getResources().getStringArray(targetResId);
                cities = new ArrayList<>();
                for (String city : resCities) {
                    cities.add(city.toLowerCase(Locale.US));
                }
                TARGET_DATA.put(targetResId, cities);
            }

            return cities;
        }
    }

    /**
     * Prefix match, so for example "___BIG_CITIES___v2" belongs to the big-cities manager.
     */
    boolean isForTest(String test){
        return test.startsWith(mTestPrefixName);
    }

}
