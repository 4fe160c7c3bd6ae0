/*
 * A WebView set up the same way by every constructor: it runs JavaScript with DOM storage and
 * default caching on a black background, and pages are loaded through setUrl. Links open inside
 * the view, because its client only logs each URL and lets the WebView load it. onBackPressed lets
 * a host step back through that history before handling Back itself.
 */
package com.raldara.ui.view.news;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldara.utils.UgLogger;

public class ContestWebView extends WebView {
    public ContestWebView(Context context) {
        super(context);
        init();
    }

    public ContestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContestWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so every way of creating the view gets the same settings.
     * The drawing-cache colour is set to match the black background.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new ContestWebViewClient());
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setBackgroundColor(Color.BLACK);
        setDrawingCacheBackgroundColor(Color.BLACK);
    }

    /**
     * Returns true only when the view is visible and has history, after going back one page. False
     * tells the caller to handle Back itself.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if ((getVisibility() == VISIBLE) && canGoBack()) {
            goBack();
            handled = true;
        }
        return handled;
    }

    public void setUrl(String url) {
        loadUrl(url);
    }

    /**
     * Blanks the page. Platforms below JELLY_BEAN_MR2 use clearView; newer ones load about:blank
     * instead.
     */
    public void clear() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clearView();
        } else {
            loadUrl("about:blank");
        }
    }

    private class ContestWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UgLogger.logShit("URL=" + url);
            return false;
        }
    }
}
