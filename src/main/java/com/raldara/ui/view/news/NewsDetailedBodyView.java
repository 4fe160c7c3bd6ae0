/*
 * Shows one news item's body in a WebView. fillWebViewWithNewsData blanks the view, then wraps the
 * item's HTML content in a page that links a stylesheet from app assets and has an inline script
 * setting userEmail. It loads that page against a fixed base URL and logs an analytics screen
 * event. The view never follows links itself: the WebView client and the span click callback both
 * pass the URL to one optional OnHyperlinkClickListener. That listener's interface also holds the
 * URL scheme names.
 */
package com.raldara.ui.view.news;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.NewsDbItem;
import com.raldara.model.account.AccountUtils;
import com.raldara.model.news.ObservableURLSpan;

public class NewsDetailedBodyView extends WebView implements ObservableURLSpan.OnClickListener {

    /**
     * Optional. When it is null, the client still cancels link navigation, but the tap leads
     * nowhere.
     */
    private OnHyperlinkClickListener mOnHyperlinkClickListener;

    public NewsDetailedBodyView(Context context) {
        this(context, null);
    }

    public NewsDetailedBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new NewsWebViewClient());
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }


    /**
     * item.content must be non-null, because the arrow removal calls replace on it. clearViewData
     * runs first so the previous item is not left showing while the new page loads.
     */
    public void fillWebViewWithNewsData(NewsDbItem item) {
        clearViewData();
        // String.valueOf turns a null email into the text null, so the script always receives a
        // string literal to escape.
        String emailScript = "<script> var userEmail = '" + escapeJsString(String.valueOf(AccountUtils.getEmail())) + "' </script>";
        // Format template with a single %s slot for the content. It closes the body and html
        // elements that the page opens below.
        String description = "<article class=\"content\"><section id=\"an_products_wrapper\" class=\"content-inner\">%s</body></html>";
        String html = "<html lang=\"en\">" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +
                "<title>Document</title>" +
                emailScript +
                "<link rel=\"stylesheet\" href=\"file:///android_asset/news/ripple.css\">" +
                "</head>" +
                "<body>" +
                String.format(description, iOSArrowsRemoveFromHtml(item.content));
        loadDataWithBaseURL("https://www.ultimate-guitar.com",
                html,
                "text/html", "UTF-8", null);
        HostApplication.getInstance().analytics.logScreenShowNewsItem(AnalyticNames.NEWS_ITEM, item.title);
    }

    // Escapes a value for use inside a single-quoted JavaScript string in an inline script
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Removes every exact occurrence of the empty arrow div markup. Versions with other attributes
     * or other spacing are left in place.
     */
    private String iOSArrowsRemoveFromHtml(String html) {
        String iosArrowDiv = "<div class=\"arrow\"></div>";
        return html.replace(iosArrowDiv, "");
    }

    public void clearViewData() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clearView();
        } else {
            loadUrl("about:blank");
        }
    }

    public void setOnHyperlinkClickListener(OnHyperlinkClickListener onHyperlinkClickListener) {
        mOnHyperlinkClickListener = onHyperlinkClickListener;
    }

    /**
     * Passes the tapped span's URL to the listener if one is set; otherwise the tap does nothing.
     */
    @Override
    public void onClick(ObservableURLSpan span, View widget) {
        if (mOnHyperlinkClickListener != null) {
            mOnHyperlinkClickListener.onHyperlinkClick(this, span.getURL());
        }
    }

    public interface OnHyperlinkClickListener {
        String TAB_APP_SCHEME = "texttab";
        String PRO_TAB_APP_SCHEME = "protab";
        String FREE_PRO_TAB_APP_SCHEME = "freeprotab";
        String RATING_SCHEME = "rateapp";

        String SAY_THANKS_SCHEME = "showsaythanks";
        String SAY_THANKS_PARAM_HAPPY = "happy";
        String SAY_THANKS_PARAM_ANGRY = "angry";

        void onHyperlinkClick(NewsDetailedBodyView sender, String url);
    }

    private class NewsWebViewClient extends WebViewClient {

        /**
         * Every navigation the page starts is cancelled and reported instead. Returning true keeps
         * the WebView from loading the URL, so only the listener decides what, if anything,
         * happens with it, for example by checking its scheme against the constants above.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (NewsDetailedBodyView.this.mOnHyperlinkClickListener != null) {
                NewsDetailedBodyView.this.mOnHyperlinkClickListener.onHyperlinkClick(NewsDetailedBodyView.this, url);
            }
            view.stopLoading();
            return true;
        }
    }
}
