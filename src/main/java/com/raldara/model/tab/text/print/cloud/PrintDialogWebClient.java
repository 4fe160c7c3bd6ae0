package com.raldara.model.tab.text.print.cloud;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the print dialog's pages inside its WebView and, once the dialog page has loaded, hands it
 * the document through the "AndroidPrintDialog" bridge and asks to be told when it closes.
 */
public class PrintDialogWebClient extends WebViewClient {

	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

	private static final String JS_INTERFACE = "AndroidPrintDialog";

	private static final String CONTENT_TRANSFER_JS = "javascript:printDialog.setPrintDocument(printDialog.createPrintDocument("
			+ "window." + JS_INTERFACE + ".getType(),window." + JS_INTERFACE + ".getTitle(),"
			+ "window." + JS_INTERFACE + ".getContent(),window." + JS_INTERFACE + ".getEncoding()))";

	private static final String CLOSE_POST_MESSAGE_JS = "javascript:window.addEventListener('message',"
			+ "function(evt){window." + JS_INTERFACE + ".onPostMessage(evt.data)}, false)";

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (PRINT_DIALOG_URL.equals(url)) {
			view.loadUrl(CONTENT_TRANSFER_JS);
			view.loadUrl(CLOSE_POST_MESSAGE_JS);
		}
	}
}
