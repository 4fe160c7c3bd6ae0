/*
 * Shows the cloud print dialog page in a WebView and gives it the song to print through a
 * JavaScript bridge. onCreate keeps the launching Intent. The bridge reads the title, artist and
 * content extras from it, builds an HTML page and returns the page base64-encoded, along with the
 * type and encoding it declares. The page closes the activity by posting a close message. A scan
 * result received in onActivityResult is loaded into the same WebView only if it is an https URL
 * on the dialog page's host.
 */
package com.raldara.ui.activity.texttab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.model.tab.text.print.cloud.Base64;
import com.raldara.model.tab.text.print.cloud.PrintDialogWebClient;
import com.raldara.model.tab.text.print.cloud.TabContentPrintBuilder;
import com.raldara.tabs.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public final class PrintDialogActivity extends AbsActivity {

    private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

    /**
     * Set in onCreate and read by the bridge on every call, so the bridge methods depend on
     * onCreate having run.
     */
    Intent mCloudPrintIntent;

    private WebView mDialogWebView;

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.FEATURE_PRINTING;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.FEATURE_PRINTING;
    }

    /**
     * Empty, so nothing is injected into this activity from the component.
     */
    @Override
    public void injectActivity(ActivityComponent activityComponent) {}

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.print_activity);

        mDialogWebView = (WebView) findViewById(R.id.webview);
        mCloudPrintIntent = getIntent();
        WebSettings settings = mDialogWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        mDialogWebView.setWebViewClient(new PrintDialogWebClient());
        // Registered before loadUrl because a WebView exposes a newly added interface only to
        // pages loaded after the call. JavaScript must be enabled for the page to reach it as
        // AndroidPrintDialog.
        mDialogWebView.addJavascriptInterface(new PrintDialogJavaScriptInterface(),
                "AndroidPrintDialog");

        mDialogWebView.loadUrl(PRINT_DIALOG_URL);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    final class PrintDialogJavaScriptInterface {

        @JavascriptInterface
        public String getType() {
            return "text/html";
        }

        @JavascriptInterface
        public String getTitle() {
            return mCloudPrintIntent.getExtras().getString(
                    "com.raldara.intent.extra.PRINT_SONG_TITLE");
        }

        @JavascriptInterface
        public String getContent() {
            try {
                String tabTitle = mCloudPrintIntent
                        .getStringExtra("com.raldara.intent.extra.PRINT_SONG_TITLE");
                String artistTitle = mCloudPrintIntent
                        .getStringExtra("com.raldara.intent.extra.PRINT_ARTIST_TITLE");
                String songContent = mCloudPrintIntent
                        .getStringExtra("com.raldara.intent.extra.PRINT_CONTENT");

                String pageHtml = TabContentPrintBuilder.getPage(tabTitle, artistTitle, songContent);

                // getBytes uses the platform default charset. The loop then copies the bytes in
                // 4096-byte chunks until read returns -1.
                InputStream is = new ByteArrayInputStream(pageHtml.getBytes());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                byte[] buffer = new byte[4096];
                int n = is.read(buffer);
                while (n >= 0) {
                    outputStream.write(buffer, 0, n);
                    n = is.read(buffer);
                }

                is.close();
                outputStream.flush();

                return Base64.encodeToString(outputStream.toByteArray(), 0);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

            return "";
        }

        @JavascriptInterface
        public String getEncoding() {
            return "base64";
        }

        @JavascriptInterface
        public void onPostMessage(String message) {
            // Only a message with this prefix closes the activity; any other message is ignored.
            if (message.startsWith("cp-dialog-on-close")) {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Acts only on request code 65743 with RESULT_OK, and loads the SCAN_RESULT extra only
        // after it passes isPrintDialogHostUrl.
        if (requestCode == 65743) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                if (isPrintDialogHostUrl(contents)) {
                    mDialogWebView.loadUrl(contents);
                }
            }
        }
    }

    /**
     * Accepts only an https URL whose host matches PRINT_DIALOG_URL's host, ignoring case. An http
     * URL on that host fails the scheme test and an https URL on another host fails the host test.
     * A null, hostless or unparseable string returns false.
     */
    private static boolean isPrintDialogHostUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String host = new URI(PRINT_DIALOG_URL).getHost();
            return "https".equalsIgnoreCase(uri.getScheme())
                    && uri.getHost() != null
                    && uri.getHost().equalsIgnoreCase(host);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the WebView and the bridge attached to it. The field is set in onCreate, so
        // this relies on onCreate having completed.
        mDialogWebView.destroy();
    }
}
