/*
 * Builds URLs for marketing HTML pages and opens them in a supplied view, a dialog or a started
 * activity. With no AbTest instance, a page name becomes a file URL into the packaged assets.
 * Otherwise it points into the copy that moveAssetsToInternalStorage writes under the files
 * directory, so that copy has to exist before the page can load. Query parameters then carry the
 * device type, language, launch days, source screen, purchase rights for the running app, the
 * signed-in user and the selected tab. A purchase feature is mapped to a page name by an ordered
 * chain of feature checks.
 */
package com.raldara.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.analytics.base.AnalyticsUpgradeNames;
import com.raldara.constants.UgConstants;
import com.raldara.core.HostApplication;
import com.raldara.entity.AbTest;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.launch.ILaunchCounterManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

import java.io.IOException;

import javax.inject.Inject;

public class MarketingManager {

    public static final String ASSETS_MARKETING_FOLDER = "marketing";
    /**
     * Collaborators from injection: productManager answers the rights questions and
     * launchCounterManager supplies the launch days.
     */
    private IProductManager productManager;
    private ILaunchCounterManager launchCounterManager;
    private IFeatureManager featureManager;

    @Inject
    public MarketingManager(IProductManager productManager, IFeatureManager featureManager,
                            ILaunchCounterManager launchCounterManager) {
        this.productManager = productManager;
        this.launchCounterManager = launchCounterManager;
        this.featureManager = featureManager;
    }

    /**
     * This overload takes the caller's htmlName and source screen directly, hands the finished URL
     * to the view and sends no analytics.
     */
    public void showMarketingSplash(MarketingView webView, MarketingView.IMarketingViewActivity activity, String htmlName, AnalyticNames from, MarketingView.MarketingViewListener listener) {
        AbTest abTest = AbTest.getInstance();
        htmlName = addInternalPathToFileName(activity.getActivity(), htmlName, abTest);
        webView.init(addParamsToUrl(activity.getActivity(), htmlName, from), listener, activity, productManager, featureManager, abTest);
    }

    /**
     * The page comes from purchaseFeature and the source parameter from the activity's analytics
     * screen. Analytics go out only after the dialog is shown.
     */
    public MarketingDialog showMarketingSplash(MarketingView.IMarketingViewActivity activity, AnalyticNames purchaseFeature, MarketingView.MarketingViewListener listener) {
        AbTest abTest = AbTest.getInstance();
        String htmlName = addInternalPathToFileName(activity.getActivity(), getHtmlPlaceForFeature(purchaseFeature), abTest);
        htmlName = addParamsToUrl(activity.getActivity(), htmlName, activity.getAnalyticsScreen());
        MarketingDialog dialog = new MarketingDialog(activity, htmlName, productManager, featureManager, listener, abTest);
        dialog.show();
        sendUpgradeMarketingAnalytics(activity.getAnalyticsScreen(), activity.getPurchaseFeature());
        return dialog;
    }

    public void showMarketingSplash(Activity activity, AnalyticNames purchaseFromScreen, AnalyticNames purchaseFeature, String htmlName) {
        Intent intent = getMarketingSplashIntent(activity, purchaseFromScreen, purchaseFeature, htmlName);
        // The result comes back to the activity under MARKETING_ACTIVITY_REQUEST_CODE.
        activity.startActivityForResult(intent, UgConstants.MARKETING_ACTIVITY_REQUEST_CODE);
    }

    public Intent getMarketingSplashIntent(Context context, AnalyticNames purchaseFromScreen, AnalyticNames purchaseFeature, String htmlName) {
        return getMarketingSplashIntent(context, purchaseFromScreen, purchaseFeature, htmlName, AbTest.getInstance());

    }

    private Intent getMarketingSplashIntent(Context context, AnalyticNames purchaseFromScreen, AnalyticNames purchaseFeature, String htmlName, AbTest abTest) {
        boolean addQuestionMark = false;
        // A name containing "http" anywhere is taken as a full URL. It gets no file prefix and no
        // '?', so parameters are appended with '&' to it as given.
        if(!htmlName.contains("http")) {
            htmlName = addInternalPathToFileName(context, htmlName, abTest);
            addQuestionMark = true;
        }

        htmlName = addParamsToUrl(context, htmlName, purchaseFromScreen, addQuestionMark);
        return MarketingActivity.createScreen(context, htmlName, purchaseFromScreen, purchaseFeature, abTest);
    }

    /**
     * Copies the assets "marketing" folder to filesDir/marketing and removes stale entries there.
     * An IOException is only printed, so the caller gets no sign of failure.
     */
    public static void moveAssetsToInternalStorage(Context context) {
        UgLogger.logAB("moveAssetsToInternalStorage");
        try {
            MarketingFileHelper.copyDirOrFileFromAssetManagerOptimized(context, ASSETS_MARKETING_FOLDER, ASSETS_MARKETING_FOLDER);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String addInternalPathToFileName(Context context, String htmlName, AbTest abTest) {
        if(abTest == null) {
            htmlName = "file:///android_asset/" + ASSETS_MARKETING_FOLDER + "/" + htmlName;
        } else {
            htmlName = "file://" + context.getFilesDir().getAbsolutePath() + "/" + ASSETS_MARKETING_FOLDER + "/" + htmlName;
        }
        return htmlName;
    }

    private String addParamsToUrl(Context context, String url, AnalyticNames purchaseFromScreen) {
        return addParamsToUrl(context,url, purchaseFromScreen, true);
    }

    /**
     * Every parameter starts with '&', so with firstQuestion the result reads like
     * page.html?&device_type=phone&lang=...
     */
    private String addParamsToUrl(Context context, String url, AnalyticNames purchaseFromScreen, boolean firstQuestion) {
        if (firstQuestion) {
            url += "?";
        }
        url = addParamToUrl(url, "device_type", AppUtils.isTablet() ? "tablet" : "phone");
        url = addParamToUrl(url, "lang", context.getString(R.string.marketing_lang_code));
        // launch_number carries getLaunchDays; getTotalLaunches appears only in the debug log.
        url = addParamToUrl(url, "launch_number", String.valueOf(launchCounterManager.getLaunchDays()));
        Log.d("webView", "launchDay: " + launchCounterManager.getLaunchDays() + " launchNumber: " + launchCounterManager.getTotalLaunches());
        // String.valueOf turns a null source into the text "null".
        url = addParamToUrl(url, "source", String.valueOf(purchaseFromScreen));
        if (HostApplication.getInstance().isUGTApp()) {
            // In this app, five rights parameters are "lt" when all tools are unlocked and empty
            // otherwise. rights_gp follows hasTracker instead.
            url = addParamToUrl(url, "rights_gt", productManager.areAllToolsUnlocked() ? "lt" : "");
            url = addParamToUrl(url, "rights_ls", productManager.areAllToolsUnlocked() ? "lt" : "");
            url = addParamToUrl(url, "rights_text", productManager.areAllToolsUnlocked() ? "lt" : "");
            url = addParamToUrl(url, "rights_tt", productManager.areAllToolsUnlocked() ? "lt" : "");
            url = addParamToUrl(url, "rights_pro", productManager.areAllToolsUnlocked() ? "lt" : "");
            url = addParamToUrl(url, "rights_gp", productManager.hasTracker() ? "lt" : "");
        } else if (HostApplication.getInstance().isTabProApp()) {
            boolean hasLifeTime = productManager.hasLifetimeTabPro();
            boolean hasTrial = productManager.hasTrialTabPro();
            boolean hasSubscription = productManager.hasSubscriptionTabPro();
            // Lifetime is checked first, then trial, then subscription. For example, trial and
            // subscription both true give "ft", and none of them gives an empty value.
            url = addParamToUrl(url, "rights_pro", hasLifeTime ? "lt" : (hasTrial ? "ft" : (hasSubscription ? "ss" : "")));
        }
        if (AccountUtils.isUserSigned()) {
            url = addParamToUrl(url, "username", AccountUtils.getUserName());
        }
        TabDescriptor selectedTabDescriptor = HostApplication.getInstance().getSelectedTabDescriptor();
        // Tab parameters are added only when a tab is selected, and a null name or artist becomes
        // "null".
        if (selectedTabDescriptor != null) {
            url = addParamToUrl(url, "tab_id", String.valueOf(selectedTabDescriptor.id));
            url = addParamToUrl(url, "song_name", String.valueOf(selectedTabDescriptor.name));
            url = addParamToUrl(url, "artist_name", String.valueOf(selectedTabDescriptor.artist));
        }
        return url;
    }


    /**
     * The checks run in order and the first match wins. Features that match none, FEATURE_TEXT
     * among them, open special_offer.html.
     */
    private static String getHtmlPlaceForFeature(AnalyticNames purchaseFeature) {
        return isLessonFeature(purchaseFeature) ? "lessons.html" :
                isProFeature(purchaseFeature) ? "pro_tab.html" :
                        isGuitarToolsFeature(purchaseFeature) ? "guitar_tools.html" :
                                isTabToolsFeature(purchaseFeature) ? "tab_tools.html" :
                                        isGuitarProgressFeature(purchaseFeature) ? "guitar_progress.html" :
                                                "special_offer.html";
    }


    private void sendUpgradeMarketingAnalytics(AnalyticNames purchaseFromScreen, AnalyticNames purchaseFeature) {
        AnalyticsUpgradeNames upgradeName = AnalyticsUpgradeNames.createFromFeature(purchaseFeature);
        // Only features whose upgrade name has buildInUpgrade set are logged.
        if (upgradeName.buildInUpgrade) {
            HostApplication.getInstance().analytics.logScreenShowUpgrade(upgradeName, purchaseFromScreen);
        }
    }

    public static boolean isLessonFeature(AnalyticNames purchaseFeature) {
        return AnalyticNames.FEATURE_LESSONS == purchaseFeature;
    }

    public static boolean isProFeature(AnalyticNames purchaseFeature) {
        return AnalyticNames.FEATURE_TAB_PRO == purchaseFeature;
    }

    public static boolean isGuitarToolsFeature(AnalyticNames purchaseFeature) {
        // Both FEATURE_CHROMATIC_TUNER and CHROMATIC_TUNER count here, so either one selects
        // guitar_tools.html.
        return (AnalyticNames.FEATURE_METRONOME == purchaseFeature ||
                AnalyticNames.FEATURE_BRAIN_TUNER == purchaseFeature ||
                AnalyticNames.FEATURE_CHROMATIC_TUNER == purchaseFeature ||
                AnalyticNames.CHROMATIC_TUNER == purchaseFeature ||
                AnalyticNames.FEATURE_CHORD_LIBRARY == purchaseFeature);
    }

    public static boolean isTabToolsFeature(AnalyticNames purchaseFeature) {
        return (AnalyticNames.FEATURE_PRINTING == purchaseFeature ||
                AnalyticNames.FEATURE_CHORD_LISTEN == purchaseFeature);
    }

    public static boolean isGuitarProgressFeature(AnalyticNames purchaseFeature) {
        return (AnalyticNames.FEATURE_TRACKER == purchaseFeature);
    }

    public static boolean isTextFeature(AnalyticNames purchaseFeature) {
        return (AnalyticNames.FEATURE_TEXT == purchaseFeature);
    }

    /**
     * Only the value passes through Uri.encode, and the parameter name is appended as is, so a
     * space in a username becomes %20.
     */
    private String addParamToUrl(String url, String param, String value) {
        return url + "&" + param + "=" + Uri.encode(value);
    }

}
