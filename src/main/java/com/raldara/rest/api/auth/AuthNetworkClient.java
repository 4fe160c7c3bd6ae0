/*
 * Wraps the account endpoints of NewApiNetworkClient: login, registration, OAuth login, logout,
 * password restore, and server time with token refresh. Each request body runs through the
 * inherited execute with the caller's singleThread flag, and results go to an AuthCallback through
 * postResult with the UI flag. A successful sign-in saves the user data from the JSON and then
 * fetches services through BillingNetworkClient before reporting success. A non-200 sign-in clears
 * all saved app data before reporting the error.
 */
package com.raldara.rest.api.auth;

import com.raldara.core.HostApplication;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.BaseNetworkClient;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.StatusCode;
import com.raldara.rest.api.billing.BillingNetworkClient;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.utils.AppUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class AuthNetworkClient extends BaseNetworkClient {

	public NewApiNetworkClient client;
	private BillingNetworkClient billingNetworkClient;

	public AuthNetworkClient(NewApiNetworkClient client, BillingNetworkClient billingNetworkClient) {
		this.client = client;
		this.billingNetworkClient = billingNetworkClient;
	}

	/**
	 * Only HTTP 200 is success; failures while saving user data or fetching services are printed
	 * and success is still reported.
	 */
	public void requestLogin(final String username, final String password, final AuthCallback callback, final boolean UI, boolean singleThread) {
		execute(() -> {
			ServerResponse response = client.putResponse(NewApiUrlBuilder.login(username, password));
			switch (response.code) {
				case HttpURLConnection.HTTP_OK:
					try {
						JSONObject json = response.getJsonObject();
						AccountUtils.saveUserDataFromJson(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						billingNetworkClient.getUgServices(null, false, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					postResult(() -> callback.onResult(), UI);
					break;
				default:
					HostApplication.getInstance().clearAllSavedData();
					postResult(() -> callback.onError(new Status(response)), UI);
					break;
			}
		}, singleThread);
	}

	/**
	 * Has no callback. The token refresh runs only when the time request succeeded and the user is
	 * signed in, even if parsing the timestamp failed.
	 */
	public void getServerTime() {
		execute(() -> {
			ServerResponse response = client.getResponse(NewApiUrlBuilder.updateUgCalendar());
			if (StatusCode.isOk(response.code)) {
				try {
					long time = new JSONObject(response.response).getLong("timestamp");
					AppUtils.setUgServerTime(time);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (AccountUtils.isUserSigned()) {
					ServerResponse tokenResponse = client.postResponse(NewApiUrlBuilder.updateToken(AccountUtils.getUserId(), AccountUtils.getRefreshToken()));
					// A refresh that fails leaves the stored tokens unchanged.
					if (tokenResponse != null && StatusCode.isOk(tokenResponse.code)) {
						try {
							JSONObject obj = new JSONObject(tokenResponse.response);
							AccountUtils.saveUserDataFromJson(obj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, false);
	}

	/**
	 * Local data is cleared and success reported regardless of the server's reply to the delete.
	 */
	public void requestLogout(final AuthCallback callback, final boolean UI, boolean singleThread) {
		execute(() -> {
			client.deleteResponse(NewApiUrlBuilder.logout());
			HostApplication.getInstance().clearAllSavedData();
			postResult(() -> callback.onResult(), UI);
		}, singleThread);
	}

	/**
	 * Follows the same success and failure handling as requestLogin.
	 */
	public void requestRegisterViaEmail(String username, String password, String email, final AuthCallback callback, final boolean UI, boolean singleThread) {
		execute(() -> {
			ServerResponse response = client.postResponse(NewApiUrlBuilder.register(username, password, email));
			switch (response.code) {
				case HttpURLConnection.HTTP_OK:
					try {
						JSONObject json = response.getJsonObject();
						AccountUtils.saveUserDataFromJson(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						billingNetworkClient.getUgServices(null, false, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					postResult(() -> callback.onResult(), UI);
					break;
				default:
					HostApplication.getInstance().clearAllSavedData();
					postResult(() -> callback.onError(new Status(response)), UI);
					break;
			}
		}, singleThread);
	}

	public void loginViaOAuthProvider(String access_token, final String provider, String refresh_token, final AuthCallback callback, final boolean UI, boolean singleThread) {
		execute(() -> {
			ServerResponse response = client.postResponse(NewApiUrlBuilder.oauthByToken(access_token, provider, refresh_token));
			switch (response.code) {
				case HttpURLConnection.HTTP_OK:
					try {
						JSONObject json = response.getJsonObject();
						// Set inside the same try as the parsing, so if reading the JSON throws,
						// the provider is not saved either.
						AccountUtils.setOauthProvider(provider);
						AccountUtils.saveUserDataFromJson(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						billingNetworkClient.getUgServices(null, false, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					postResult(() -> callback.onResult(), UI);
					break;
				default:
					HostApplication.getInstance().clearAllSavedData();
					postResult(() -> callback.onError(new Status(response)), UI);
					break;
			}
		}, singleThread);
	}

	/**
	 * Unlike the sign-in methods, a failure here does not clear saved data.
	 */
	public void restorePassword(final String email, final AuthCallback callback, final boolean UI, boolean singleThread) {
		execute(() -> {
			ServerResponse response = client.getResponse(NewApiUrlBuilder.restorePassword(email));
			switch (response.code) {
				case HttpURLConnection.HTTP_OK:
					postResult(() -> callback.onResult(), UI);
					break;
				default:
					postResult(() -> callback.onError(new Status(response)), UI);
					break;
			}
		}, singleThread);
	}

	/**
	 * Adds the success callback; errors arrive through the inherited onError with a Status built
	 * from the server response.
	 */
	public interface AuthCallback extends BaseNetworkClient.Callback {
		void onResult();
	}
}
