/*
 * A/B target check that accepts the device when its city, looked up by a geo-IP request, starts
 * with an entry of the big_cities array resource. The match ignores case.
 */
package com.raldara.rest.api.ab;

import android.content.Context;

import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.tabs.R;
import com.raldara.utils.UgLogger;

import org.json.JSONObject;

final class AbBigCityManager extends AbTargetManager {

    private static final String AB_TEST_FOR_BIG_CITIES = "___BIG_CITIES___";

    private static final String JSON_KEY_CITY = "city";

    AbBigCityManager() {
        super(AB_TEST_FOR_BIG_CITIES);
    }

    @Override
    public boolean applyToTarget(Context context, NewApiNetworkClient newApiClient) {
        UgLogger.logAB("AbTest big city. checking...");
        boolean accepted = false;

        try {
            // The request runs on the calling thread, inside this method.
            ServerResponse response = newApiClient.getResponse(NewApiUrlBuilder.geoIpLocation());
            // A missing city key gives an empty string, which can only match an empty entry in the
            // list.
            String city = new JSONObject(response.response).optString(JSON_KEY_CITY, "");

            accepted = hasTargetItem(context, R.array.big_cities, city);
            if(accepted){
                UgLogger.logAB("AbTest big city. City " + city + " is big");
            } else {
                UgLogger.logAB("AbTest big city. City " + city + " is NOT big");
            }
        } catch (Exception e) {
            UgLogger.logAB("AbTest big city. error");
            accepted = false;
        }

        return accepted;
    }
}
