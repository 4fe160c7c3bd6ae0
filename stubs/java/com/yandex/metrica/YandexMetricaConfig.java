// Stand-in for Yandex AppMetrica's config (the served SDK fails under Robolectric): the API key
// and app version the app sets.
package com.yandex.metrica;

/**
 * Holds only key, app version and log flag; AppMetrica's config also carries session timeout,
 * crash reporting and other settings.
 */
public final class YandexMetricaConfig {
    final String apiKey;
    final String appVersion;
    final boolean logEnabled;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        appVersion = builder.appVersion;
        logEnabled = builder.logEnabled;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static final class Builder {
        private final String apiKey;
        private String appVersion;
        private boolean logEnabled;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder setLogEnabled() {
            logEnabled = true;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
