/*
 * Enumerates upgrade categories, each with a lowercase analytics name and a built-in flag that is
 * false only for DEFAULT. createFromFeature maps an AnalyticNames feature to a category by asking
 * MarketingManager predicates in a fixed order.
 */
package com.raldara.analytics.base;

import com.raldara.marketing.MarketingManager;

public enum AnalyticsUpgradeNames {
    UPGRADES_PRO("pro_tab", true),
    UPGRADES_TEXT("text_tab", true),
    UPGRADES_GT("guitar_tools", true),
    UPGRADES_TT("tab_tools", true),
    UPGRADES_LS("lessons", true),
    UPGRADES_GP("guitar_progress", true),
    EXTRAS("extras", true),
    DEFAULT("default", false)
    ;

    /**
     * analyticsFullName is a separate lowercase label, for example "pro_tab" for UPGRADES_PRO, not
     * the name() of the constant.
     */
    public final String analyticsFullName;
    public final boolean buildInUpgrade;
    AnalyticsUpgradeNames(String analyticsFullName, boolean buildInUpgrade) {
        this.analyticsFullName = analyticsFullName;
        this.buildInUpgrade = buildInUpgrade;
    }

    /**
     * The first matching check wins, so a feature that several predicates accept gets the earliest
     * category, with the pro check first. FEATURE_EXTRAS, TOUR_INSTALL and TOUR_UPDATE all map to
     * EXTRAS, and anything else that no check accepts falls through to DEFAULT.
     */
    public static AnalyticsUpgradeNames createFromFeature(AnalyticNames analyticNames) {
        return
                MarketingManager.isProFeature(analyticNames) ?
                UPGRADES_PRO :
                MarketingManager.isTextFeature(analyticNames) ?
                        UPGRADES_TEXT :
                        MarketingManager.isGuitarToolsFeature(analyticNames) ?
                                UPGRADES_GT :
                                MarketingManager.isTabToolsFeature(analyticNames) ?
                                        UPGRADES_TT :
                                        MarketingManager.isLessonFeature(analyticNames) ?
                                                UPGRADES_LS :
                                                MarketingManager.isGuitarProgressFeature(analyticNames) ?
                                                        UPGRADES_GP  :
                                                        AnalyticNames.FEATURE_EXTRAS == analyticNames ?
                                                                EXTRAS :
                                                                AnalyticNames.TOUR_INSTALL == analyticNames ?
                                                                        EXTRAS :
                                                                        AnalyticNames.TOUR_UPDATE == analyticNames ?
                                                                                EXTRAS :
                                                                                DEFAULT;
    }
}
