/*
 * A WebView set up to show splash pages: JavaScript, DOM storage and the app cache are on, the
 * background is black, and link navigations are offered to an optional listener that can take them
 * over. fillWebViewFromURL blanks the current content before it loads a new address.
 */
package com.raldara.ui.view.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SplashWebView extends WebView {

    private LinkClickListener linkClickListener;

    public interface LinkClickListener {
        boolean onLinkClicked(SplashWebView webview, String link);
    }

    public SplashWebView(Context context) {
        this(context, null);

    }

    public SplashWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new SplashWebViewClient());
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setBackgroundColor(Color.BLACK);
        setDrawingCacheBackgroundColor(Color.BLACK);
    }

    public void fillWebViewFromURL(String url) {
        clearViewData();
        loadUrl(url);
    }

    public void clearViewData(){
        // Below API 18, clearView wipes the page that is shown; from API 18 on, the view is
        // blanked by loading about:blank instead.
        if (Build.VERSION.SDK_INT < 18) {
            clearView();
        }else {
            loadUrl("about:blank");
        }
    }

    private class SplashWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that the listener handled the link and the WebView
            // must not load it; with no listener, false lets the WebView load the link itself.
            if (linkClickListener != null) {
                return linkClickListener.onLinkClicked(SplashWebView.this, url);
            }
            return false;
        }

    }

    public void setLinkClickListener(LinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }
}
