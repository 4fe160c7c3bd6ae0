/*
 * Collects string-valued properties for one named event and sends them to the Amplitude singleton.
 * sendEvent logs them as a plain event, while sendPurchase attaches them to the public revenue
 * object and logs that, so callers fill revenue first.
 */
package com.raldara.analytics.amplitude;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;

import org.json.JSONObject;

public class AmplitudeEvent {
    public static final String TAG = AmplitudeEvent.class.getSimpleName();
    private final String name;
    private final JSONObject eventProperties;
    public Revenue revenue;

    public AmplitudeEvent(String name) {
        this.name = name;
        this.eventProperties = new JSONObject();
        revenue = new Revenue();
    }

    public void add(String key, Object value) {
        try {
            // Each value is stored as its String.valueOf text, so null becomes "null"; an
            // exception from put, such as a null key, is swallowed and the property dropped.
            eventProperties.put(key, String.valueOf(value));
        } catch (Exception ignored) {

        }
    }

    public void sendEvent() {
        Amplitude.getInstance().logEvent(name, eventProperties);
    }

    public void sendPurchase() {
        revenue.setEventProperties(eventProperties);
        Amplitude.getInstance().logRevenueV2(revenue);
    }
}
