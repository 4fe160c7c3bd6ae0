// Stand-in for Yandex AppMetrica (analytics service, not rebuilt; the served SDK fails under
// Robolectric): events go to the Android log once activated.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";
    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig metricaConfig) {
        config = metricaConfig;
    }

    /**
     * Does nothing here, unlike AppMetrica, which then tracks activity starts and pauses by
     * itself.
     */
    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportAppOpen(Activity activity) {
        log("app open " + (activity == null ? "" : activity.getClass().getSimpleName()));
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        log(eventName + " " + attributes);
    }

    public static void onResumeActivity(Activity activity) {
    }

    public static void onPauseActivity(Activity activity) {
    }

    private static void log(String message) {
        if (config != null && config.logEnabled) {
            Log.i(TAG, message);
        }
    }
}
