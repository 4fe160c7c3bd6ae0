package com.raldara.marketing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.billing.SkuDetails;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.AbTest;
import com.raldara.entity.NewsDbItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.tabs.R;
import com.raldara.ui.activity.account.CreateAccountActivity;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerUtils;
import com.raldara.ui.view.tour.OfferTimerController;
import com.raldara.utils.AppUtils;
import com.raldara.utils.UgLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Frame layout that wraps a single WebView inflated from view_marketing; all behaviour depends on
 * init having been called first.
 */
public class MarketingView extends FrameLayout {
    private WebView webView;
    /**
     * Receives every close request: true when the page could not be loaded, false for closes
     * driven by the user or the page.
     */
    private MarketingViewListener listener;
    private IProductManager productManager;
    private IFeatureManager featureManager;
    private IMarketingViewActivity marketingViewActivity;
    /**
     * A/B test passed along unchanged to purchase requests and purchase analytics events, so they
     * can be attributed to the variant shown.
     */
    private AbTest mAbTest;

    /**
     * Callback through which the view asks its host to dismiss it.
     */
    public interface MarketingViewListener {
        void onClose(boolean reportError);
    }

    /**
     * Contract for the hosting screen: it provides the Activity used for orientation and tab
     * opening, performs purchases, and supplies the analytics names attached to events.
     */
    public interface IMarketingViewActivity {
        Activity getActivity();

        void requestPurchase(String productId, String productType, AbTest abTest);

        AnalyticNames getPurchaseFeature();

        AnalyticNames getAnalyticsScreen();
    }

    /**
     * Inflates with attachToRoot false and then adds the view explicitly; any inflation failure is
     * swallowed, and initWebView later detects it as a missing R.id.webview.
     */
    public MarketingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            webView = (WebView) LayoutInflater.from(context).inflate(R.layout.view_marketing, this, false);
            addView(webView);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Fields are assigned before initWebView because a failed lookup there calls listener.onClose
     * immediately, which needs the listener to be set.
     */
    public void init(String url, MarketingViewListener listener, IMarketingViewActivity marketingActivity, IProductManager productManager, IFeatureManager featureManager, AbTest abTest) {
        this.productManager = productManager;
        this.featureManager = featureManager;
        this.marketingViewActivity = marketingActivity;
        this.listener = listener;
        this.mAbTest = abTest;
        initWebView(url);
    }

    /**
     * Looks the WebView up again by id instead of trusting the constructor field; a null result
     * means the layout never inflated, so the host is told to close with an error report.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        webView = (WebView) findViewById(R.id.webview);
        if (webView == null) {
            listener.onClose(true);
        } else {
            // JavaScript must be on both for the page itself and for the javascript: URLs sent by
            // postJSToWebView; DOM storage is enabled for page state.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // The argument false clears only the in-memory cache, not files on disk, so the page
            // is re-fetched rather than served from memory.
            webView.clearCache(false);
            webView.loadUrl(url);
            webView.setBackgroundColor(Color.TRANSPARENT);
            setCustomUrlProcessing(webView);
        }
    }

    /**
     * Installs the client that fades the page in, intercepts ugremote commands and recovers from
     * load errors.
     */
    private void setCustomUrlProcessing(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The WebView is drawn with a transparent background and fades in only after a
                // page finishes loading.
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                webView.startAnimation(animation);
            }

            // The String overload is used, so interception goes through this deprecated callback.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overridePerformed;

                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // Only scheme ugremote with host marketing is treated as a command; every other
                // URL falls through to default WebView handling.
                if (scheme.equals("ugremote") && host.equals("marketing")) {
                    String action = uri.getQueryParameter("json");
                    Log.d("webView", "url: " + url + " scheme: " + scheme + " action: " + action);

                    try {
                        // A missing json parameter becomes an empty array, so the URL is still
                        // consumed and nothing runs.
                        JSONArray actionsJsonArray = new JSONArray(action != null ? action : "[]");

                        // Every entry is parsed before any runs, and actions then execute in array
                        // order. For example [{"action":"close","params":{}}] produces one close
                        // action.
                        ArrayList<UgRemoteAction> remoteActions = new ArrayList<>();
                        for (int i = 0; i < actionsJsonArray.length(); i++) {
                            remoteActions.add(new UgRemoteAction(actionsJsonArray.get(i).toString()));
                        }

                        for (UgRemoteAction remoteAction : remoteActions) {
                            // An entry whose "action" key failed to parse keeps actionName as ""
                            // and is skipped silently.
                            if (!TextUtils.isEmpty(remoteAction.actionName)) {
                                performAction(remoteAction);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A command URL is always reported as handled, even when its JSON was
                    // malformed, so the WebView never tries to navigate to it.
                    overridePerformed = true;
                } else {
                    overridePerformed = super.shouldOverrideUrlLoading(view, url);
                }
                return overridePerformed;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every load error is logged to Crashlytics as a non-fatal IOException, but only
                // file-not-found and unknown errors change behaviour.
                Crashlytics.logException(new IOException("MarketingView:onReceivedError url=" + failingUrl + "; description=" + description + "; errorCode=" + errorCode));
                if (ERROR_FILE_NOT_FOUND == errorCode || ERROR_UNKNOWN == errorCode) {
                    // One recovery attempt: "offer.html?a=1" is reloaded as "offer.html". If that
                    // retry fails again, there is no "?" left, so the host is closed with
                    // reportError true.
                    if (failingUrl.contains("?")) {
                        //retry without the query string
                        String failingUrlWithoutQueryString = failingUrl.split(Pattern.quote("?"))[0];
                        view.loadUrl(failingUrlWithoutQueryString);
                    } else {
                        listener.onClose(true);
                    }
                }
            }
        });
    }

    /**
     * Dispatches on the exact action name. Unknown names fall through without effect, so the page
     * can send newer actions without breaking older builds.
     */
    private void performAction(UgRemoteAction ugRemoteAction) {
        switch (ugRemoteAction.actionName) {
            case "close":
                // Logs the close event before notifying the listener, while the host is still
                // available to supply the analytics names.
                HostApplication.getInstance().analytics.logPurchaseClose(marketingViewActivity.getPurchaseFeature(), marketingViewActivity.getAnalyticsScreen(), mAbTest);
                listener.onClose(false);
                break;
            case "buy_product":
                buyProduct(ugRemoteAction);
                break;
            case "set_orientation":
                setOrientation(ugRemoteAction);
                break;
            case "tab_open":
                openTab(ugRemoteAction);
                break;
            case "rate":
                HostApplication.getInstance().analytics.logPurchaseRate(marketingViewActivity.getPurchaseFeature(), marketingViewActivity.getAnalyticsScreen(), mAbTest);
                AppUtils.openRateApp(getContext());
                break;
            case "splash_show":
                logSplashShowEvent();
                break;
            case "timer":
                startTimer(ugRemoteAction);
                break;
            case "local_prices":
                triggerJsEventSendLocalPrices(ugRemoteAction);
                break;
            case "open_url":
                openUrlAction(ugRemoteAction);
                break;
            case "contact_support":
                HostApplication.getInstance().analytics.logPurchaseContactUs(marketingViewActivity.getPurchaseFeature(), marketingViewActivity.getAnalyticsScreen(), mAbTest);
                HostApplication.getInstance().showUserVoice(getContext(), false);
                break;
            case "sign_in":
                signInAction(ugRemoteAction);
                break;
            case "sign_up":
                signUpAction(ugRemoteAction);
                break;
            case "read_giveaway":
                readGiveawayAction(ugRemoteAction);
                break;
            case "showsaythanks":
                sayThanksAction(ugRemoteAction);
                break;
        }
    }

    /**
     * Screen-show analytics are logged only when the host is a MarketingActivity, so pages shown
     * in other hosts do not count as a screen view.
     */
    private void logSplashShowEvent() {
        if (marketingViewActivity instanceof MarketingActivity) {
            HostApplication.getInstance().analytics.logScreenShow(marketingViewActivity.getAnalyticsScreen());
        }
    }

    private void purchaseSuccess() {
        triggerJsEventPurchaseFinish();
    }

    /**
     * Hands the "href" parameter to whatever app handles ACTION_VIEW; an absent or empty href does
     * nothing.
     */
    private void openUrlAction(UgRemoteAction ugRemoteAction) {
        String url = ugRemoteAction.params.get("href");
        if (!TextUtils.isEmpty(url)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(browserIntent);
        }
    }

    /**
     * An already signed-in user has nothing to do here, so the marketing view closes. Otherwise
     * the sign-in screen is started with CLEAR_TOP so that an existing instance is reused rather
     * than stacked.
     */
    private void signInAction(UgRemoteAction ugRemoteAction) {
        boolean isUserSigned = AccountUtils.isUserSigned();
        if (isUserSigned) {
            if (listener != null) {
                listener.onClose(false);
            }
        } else {
            Intent intent = new Intent(getContext(), SignInAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    /**
     * Mirrors signInAction but opens account creation.
     */
    private void signUpAction(UgRemoteAction ugRemoteAction) {
        boolean isUserSigned = AccountUtils.isUserSigned();
        if (isUserSigned) {
            if (listener != null) {
                listener.onClose(false);
            }
        } else {
            Intent intent = new Intent(getContext(), CreateAccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    /**
     * Marks the most recent giveaway news item as viewed; nothing happens when there is none.
     */
    private void readGiveawayAction(UgRemoteAction ugRemoteAction) {
        NewsDbItem lastGiveaway = HelperFactory.getHelper().getNewsDAO().getLastGiveaway();
        if (lastGiveaway != null) {
            lastGiveaway.setViewed();
        }
    }

    private void sayThanksAction(UgRemoteAction ugRemoteAction) {
        SteinbergerUtils.showUstinovFace(getContext(), null, SteinbergerDialog.STEIN.THANKS, true);
    }

    /**
     * The page sends timestamps in seconds, converted here to milliseconds: "1700" becomes
     * 1700000. A missing or non-numeric value makes parseLong throw, and the method returns before
     * either preference is written.
     */
    private void startTimer(UgRemoteAction ugRemoteAction) {
        String start = ugRemoteAction.params.get("start_timestamp");
        String finish = ugRemoteAction.params.get("finish_timestamp");
        String title = ugRemoteAction.params.get("title");
        String titleBg = ugRemoteAction.params.get("title_bg");

        try {
            OfferTimerController.setTimerStartEndTime(Long.parseLong(start) * 1000, Long.parseLong(finish) * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // Title and title background are stored under fixed preference keys for the home-screen
        // offer banner; each is written with its own edit and apply.
        AppUtils.getApplicationPreferences().edit().putString("com.raldara.ui.view.tour.PREF_HOME_TEXT", title).apply();
        AppUtils.getApplicationPreferences().edit().putString("com.raldara.ui.view.tour.PREF_HOME_TEXT_BG", titleBg).apply();
    }

    /**
     * Every product defaults to the one-time "inapp" type, except the two listed IDs, which are
     * bought as subscriptions; an empty product_id is ignored.
     */
    private void buyProduct(UgRemoteAction ugRemoteAction) {
        String id = ugRemoteAction.params.get("product_id");

        if (!TextUtils.isEmpty(id)) {
            String type = "inapp";
            if (id.equals("com.raldara.tabprofree.1montharn8") || id.equals("com.raldara.tabprofree.1montharn6")) {
                type = "subs";
            }
            marketingViewActivity.requestPurchase(id, type, mAbTest);
        }
    }

    /**
     * One parsed command: an action name plus a flat map of string parameters.
     */
    private static class UgRemoteAction {
        static final String JSON_KEY_ACTION = "action";
        static final String JSON_KEY_PARAMS = "params";

        String actionName = "";
        HashMap<String, String> params = new HashMap<>();

        /**
         * If "action" is missing, the exception leaves actionName empty and the command is
         * skipped. If only "params" is missing, the name is already set, so the action still runs
         * with an empty map.
         */
        UgRemoteAction(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                actionName = jsonObject.getString(JSON_KEY_ACTION);
                Log.d("webView", "action added: " + actionName);

                JSONObject jsonObjectParams = jsonObject.getJSONObject(JSON_KEY_PARAMS);
                Iterator keys = jsonObjectParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    // Nested values are stored as their JSON text; the products array for
                    // local_prices, for example, arrives as a string and is parsed again later.
                    String value = jsonObjectParams.get(key).toString();
                    params.put(key, value);

                    Log.d("webView", "param added: " + key + "(" + value + ")");
                }
                UgLogger.logCore(toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            return "UgRemoteAction{" +
                    "actionName='" + actionName + '\'' +
                    ", params=" + params +
                    '}';
        }
    }

    /**
     * Only "portrait" and "landscape" change the requested orientation; any other value, or a
     * missing one, leaves it unchanged.
     */
    private void setOrientation(UgRemoteAction ugRemoteAction) {
        String orientation = ugRemoteAction.params.get("orientation");
        if (orientation == null) {
            return;
        }
        switch (orientation) {
            case "portrait":
                marketingViewActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "landscape":
                marketingViewActivity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /**
     * All three parameters must be non-empty. Only tab_type "pro" maps to TAB_PRO; any other type
     * leaves the descriptor type null. Only the exact string "true" for is_free selects the
     * free-tab analytics name.
     */
    private void openTab(UgRemoteAction ugRemoteAction) {
        String tabId = ugRemoteAction.params.get("tab_id");
        String isFree = ugRemoteAction.params.get("is_free");
        String tabTypeString = ugRemoteAction.params.get("tab_type");

        if (!TextUtils.isEmpty(tabId) && !TextUtils.isEmpty(tabTypeString) && !TextUtils.isEmpty(isFree)) {
            TabDescriptor tabDescriptor = new TabDescriptor();
            tabDescriptor.id = Integer.parseInt(tabId);
            TabDescriptor.TabType tabType = null;
            if (tabTypeString.equals("pro")) {
                tabType = TabDescriptor.TabType.TAB_PRO;
            }
            tabDescriptor.type = tabType;

            featureManager.onChooseTab(marketingViewActivity.getActivity(), tabDescriptor,
                    isFree.equals("true") ? AnalyticNames.MARKETING_ACTIVITY_FREE_TAB : AnalyticNames.MARKETING_ACTIVITY, 0, new Intent());
        }
    }

    /**
     * Sends an event with no payload to the page's UGAPP.trigger.
     */
    private void triggerJsEventSimple(String eventName) {
        postJSToWebView("javascript:UGAPP.trigger('" + eventName + "')");
    }

    /**
     * Reports the user's rights after a purchase, and does nothing without a product manager. In
     * the UGT app, each tool right is "lt" when all tools are unlocked; the gp right follows
     * hasTracker.
     */
    private void triggerJsEventPurchaseFinish() {
        if (productManager != null) {
            if (HostApplication.getInstance().isUGTApp()) {
                postJSToWebView(
                        "javascript:UGAPP.trigger('purchase:finish', " +
                                "'rights_ls' : '" + (productManager.areAllToolsUnlocked() ? "lt" : "") + "'," +
                                "'rights_tt' : '" + (productManager.areAllToolsUnlocked() ? "lt" : "") + "'," +
                                "'rights_gt' : '" + (productManager.areAllToolsUnlocked() ? "lt" : "") + "'," +
                                "'rights_pro' : '" + (productManager.areAllToolsUnlocked() ? "lt" : "") + "'," +
                                "'rights_text' : '" + (productManager.areAllToolsUnlocked() ? "lt" : "") + "'," +
                                "'rights_gp' : '" + (productManager.hasTracker() ? "lt" : "") + "')");
            } else if (HostApplication.getInstance().isTabProApp()) {
                // Precedence is lifetime, then trial, then subscription. A user with both a trial
                // and a subscription is reported as "ft", and a user with none of them as "".
                boolean hasLifetimeTabPro = productManager.hasLifetimeTabPro();
                boolean hasFreeTrial = productManager.hasTrialTabPro();
                boolean hasSubscription = productManager.hasSubscriptionTabPro();
                postJSToWebView(
                        "javascript:UGAPP.trigger('purchase:finish', " +
                                "'rights_pro' : '" + (hasLifetimeTabPro ? "lt" : (hasFreeTrial ? "ft" : (hasSubscription ? "ss" : ""))) + "'," +
                                ")");
            }
        }
    }

    /**
     * Answers a local_prices request with prices stored for each requested product ID, or with
     * nothing at all. If any ID has no stored SkuDetails, the method returns and the page receives
     * no event.
     */
    private void triggerJsEventSendLocalPrices(UgRemoteAction ugRemoteAction) {
        try {
            List<String> productIds = new ArrayList<>();
            String productsJsonString = ugRemoteAction.params.get("products");
            JSONArray jsonArray = new JSONArray(productsJsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                productIds.add(jsonArray.getString(i));
            }

            // Keyed by product ID, so duplicate IDs collapse to one entry, and HashMap iteration
            // does not keep the requested order.
            HashMap<String, SkuDetails> productsMap = new HashMap<>();

            for (String productId : productIds) {
                SkuDetails sku = HelperFactory.getHelper().getSkuDetailsDAO().getByProductId(productId);
                if (sku != null) {
                    productsMap.put(productId, sku);
                } else {
                    return;
                }
            }

            String jsonString = "";

            // For ["a"] this builds [{'name' : 'a','priceValue' : '<price>','currency' :
            // '<code>'},], with each object followed by a comma.
            jsonString += "[";
            for (Map.Entry<String, SkuDetails> productEntry : productsMap.entrySet()) {
                jsonString += "{";
                jsonString += "'name' : '" + productEntry.getKey() + "',";
                jsonString += "'priceValue' : '" + productEntry.getValue().getPriceValue() + "',";
                jsonString += "'currency' : '" + productEntry.getValue().getPriceCode() + "'";
                jsonString += "},";
            }
            jsonString += "]";

            postJSToWebView("javascript:UGAPP.trigger('purchase:localPrices', " + jsonString + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The script is delivered as a javascript: URL through loadUrl. It is dropped when the WebView
     * is missing or its Activity is already finishing.
     */
    private void postJSToWebView(@NonNull String jsUrl) {
        if (webView != null) {
            Context context = webView.getContext();
            boolean exec = true;
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    exec = false;
                }
            }

            if (exec) {
                webView.loadUrl(jsUrl);
            }
        }
    }

    /**
     * Back is forwarded to the page, which decides whether to close through its own close action.
     * The host is closed directly only when no WebView exists.
     */
    public void onBackPressed() {
        if (webView != null) {
            triggerJsEventSimple("system:buttonBackTap");
        } else {
            listener.onClose(false);
        }
    }
}
