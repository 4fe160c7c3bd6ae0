/*
 * Shows a splash page in a web view and turns link clicks that use a custom scheme into listener
 * calls. The fragment loads its base url, with any params added as a query string, when the view
 * is created; loadSplash can load it again. onLinkClicked parses scheme links into key/value pairs
 * and sends each known action to the UrlActionListener. backPressed lets the host step back
 * through the web view's history.
 */
package com.raldara.ui.fragment.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;

import com.raldara.ui.view.splash.SplashWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebViewSplashFragment extends Fragment implements SplashWebView.LinkClickListener {

	/**
	 * Compared case-insensitively with the "action" value of a scheme link. Only share, close,
	 * block-all, rate and open-url actions have callbacks in onLinkClicked.
	 */
	public static final String ACTION_CLOSE_SPLASH = "close_xib";
	public static final String ACTION_SHARE = "share_url";
	public static final String ACTION_OPEN_FAQ = "open_faq";
	public static final String ACTION_BUY_APP = "buy_app";
	public static final String ACTION_OPEN_TAB = "open_tab";
	public static final String ACTION_OPEN_RATE_APP = "rate_app";
	public static final String ACTION_OPEN_ACCOUNT = "open_account";
	public static final String ACTION_RESTORE_PURCHASES = "restore_purchases";
	public static final String ACTION_OPEN_XIB = "open_xib";
	public static final String ACTION_OPEN_URL = "open_url";
	public static final String ACTION_BLOCK_ALL_SPLASH = "disgrace_xibs";
	public static final String ACTION_OPEN_USERVOICE = "open_feedback";
	public static final String ACTION_BUY_PRODUCT = "buy_product";

	/**
	 * Any clicked url that contains this text is handled inside the app rather than loaded by the
	 * web view.
	 */
	public static final String UG_SCHEME = "ugxibactionwebviewcontroller://";

	//params
	public static final String KEY_AFTER_ACTION = "after_action";
	/**
	 * Names of query keys read from scheme links; the share callback reads six of them.
	 */
	public static final String KEY_APP_ID = "app_id";
	public static final String KEY_PRODUCT_ID = "product_id";
	public static final String KEY_ACTION = "action";
	public static final String KEY_URL = "url";
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_IMAGE_URL = "image_url";
	public static final String KEY_HASHTAG = "hashtag";
	public static final String KEY_TAB_ID = "tab_id";

	private String url;
	private SplashWebView webView;
	private UrlActionListener urlActionListener;
	private Map<String, String> params;

	/**
	 * Params may be null or empty, and then the url is loaded unchanged.
	 */
	public static WebViewSplashFragment newInstance(String url, Map<String, String> params) {

		WebViewSplashFragment fragment = new WebViewSplashFragment();
		fragment.url = url;
		fragment.params = params;

		return fragment;
	}

	public void setUrlActionListener(UrlActionListener urlActionListener) {
		this.urlActionListener = urlActionListener;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Needs the web view from onCreateView.
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		webView.onResume();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		webView = new SplashWebView(getActivity());
		webView.setLinkClickListener(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// With a null or empty base url and no params, nothing is loaded.
		if (!TextUtils.isEmpty(buildLoadUrl())) {
			loadSplash();
		}

		// Pans the window instead of resizing it when the soft keyboard opens over page inputs.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		webView.requestFocus(View.FOCUS_DOWN);

		return webView;
	}

	public void loadSplash() {
		if (webView != null) {
			webView.fillWebViewFromURL(buildLoadUrl());
		}
	}

	/**
	 * Keys follow the map's iteration order and values are added unencoded. For example url "U"
	 * with a=1 and b=2 gives "U?a=1&b=2", and an empty map gives "U".
	 */
	private String buildLoadUrl() {
		String loadUrl;

		if (params == null || params.isEmpty()) {
			loadUrl = this.url;
		} else {
			StringBuilder queryBuilder = new StringBuilder();
			Set<String> set = params.keySet();
			for (String key : set) {
				if (TextUtils.isEmpty(queryBuilder.toString())) {
					queryBuilder.append("?");
				} else {
					queryBuilder.append("&");
				}
				queryBuilder.append(key).append("=").append(params.get(key));
			}
			loadUrl = this.url + queryBuilder.toString();
		}

		return loadUrl;
	}

	/**
	 * Returns true only when the web view stepped back, so the host can handle the press itself
	 * when it gets false.
	 */
	public boolean backPressed() {
		boolean isGoBack = false;

		WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
		// Если существует история навигации
		if (webView.canGoBack() && mWebBackForwardList.getCurrentIndex() > 0) {
			// A blank previous page does not count as history, so the host handles the press
			// instead of showing an empty page.
			if(!mWebBackForwardList.getItemAtIndex(
					mWebBackForwardList.getCurrentIndex() - 1).
					getUrl().equalsIgnoreCase("about:blank")) {
				webView.goBack(); // пошли по истории назад

				isGoBack = true;
			}
		}

		return isGoBack;
	}

	@Override
	public boolean onLinkClicked(SplashWebView webView, String url) {
		boolean result = false;


		if (url.contains(UG_SCHEME)) {
			// The scheme length is cut from the start, so the scheme is expected at the beginning
			// of the url.
			String actionUrl = url.substring(UG_SCHEME.length());
			String[] strings = actionUrl.split("&");
			Map<String, String> params = new HashMap<>();
			for (int i = 0; i < strings.length; i++) {
				String keyVal = strings[i];
				// Splitting at the first '=' keeps any later '=' in the value; a repeated key
				// keeps its last value.
				int delimiterIndex = keyVal.indexOf("=");
				// entries without a key/value delimiter are ignored
				if (delimiterIndex < 0) {
					continue;
				}
				String key = keyVal.substring(0, delimiterIndex);
				String value = keyVal.substring(delimiterIndex + 1);
				params.put(key, value);
			}


			Log.i("onLinkClicked", "" + params.toString());
			String actionType = params.get("action");
			// A missing action becomes empty, matches no branch and still counts as handled.
			if (actionType == null) {
				actionType = "";
			}
			if (actionType.equalsIgnoreCase(ACTION_SHARE)) {
				if (urlActionListener != null) {
					urlActionListener.actionShare(
							params.get(KEY_URL),
							params.get(KEY_CHANNEL),
							params.get(KEY_TITLE),
							params.get(KEY_DESCRIPTION),
							params.get(KEY_IMAGE_URL),
							params.get(KEY_HASHTAG));
				}
			} else if (actionType.equalsIgnoreCase(ACTION_CLOSE_SPLASH)) {
				if (urlActionListener != null) {
					urlActionListener.actionCloseSplash();
				}
			} else if (actionType.equalsIgnoreCase(ACTION_BLOCK_ALL_SPLASH)) {
				if (urlActionListener != null) {
					urlActionListener.actionDisgraceSplashes();
				}
			} else if (actionType.equalsIgnoreCase(ACTION_OPEN_RATE_APP)) {
				if (urlActionListener != null) {
					urlActionListener.actionSayThanks();
				}
			} else if (actionType.equalsIgnoreCase(ACTION_OPEN_URL)) {
				if (urlActionListener != null) {
					urlActionListener.actionOpenUrl(params.get("url"));
				}
			}

			// Every scheme link is reported as handled, including unknown actions and calls made
			// when no listener is set, so the web view never loads it.
			result = true;
		}

		return result;

	}

	public interface UrlActionListener {
		public void actionShare(String url, String channel, String title, String description, String image_url, String hashtag);

		public void actionCloseSplash();

		public void actionSayThanks();

		void actionDisgraceSplashes();

		void actionOpenUrl(String url);

	}
}
