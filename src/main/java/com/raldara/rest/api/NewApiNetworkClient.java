/*
 * Sends the app's REST calls through HttpURLConnection or HttpsURLConnection and turns each
 * outcome into a ServerResponse; it also downloads a tab file and a sound font to storage. Each of
 * the five request methods checks connectivity and a shared pause time kept in application
 * preferences, opens a connection, lets setConnectionData or setConnectionDataOutput add headers
 * and connect, then hands it to processResponse. processResponse writes any body, reads the status
 * and body, and handles 429 and 401/498. A 429 stores a one-minute pause that canStartRequest
 * enforces; a 401 or 498 calls getTimeAndToken and, if that succeeds, reExecute repeats the call
 * through the same public method.
 */
package com.raldara.rest.api;

import android.os.Build;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.raldara.core.HostApplication;
import com.raldara.entity.exception.RestApiCodeException;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.url.Address;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.utils.AppUtils;
import com.raldara.utils.TabStorageUtils;
import com.raldara.utils.UgLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Every Https overload below has the same body as its Http twin; because HttpsURLConnection
 * extends HttpURLConnection, Java picks the Https overload for a secured connection and the Http
 * one otherwise.
 */
public class NewApiNetworkClient {
	public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
	public static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_USER_AGENT = "User-Agent";
	public static final String HEADER_VALUE_ACCEPT_PRO_TAB = "text/plain";
	public static final String HEADER_VALUE_ACCEPT_LANGUAGE = "en-US";
	public static final String HEADER_VALUE_ACCEPT_CHARSET = "utf-8";
	public static final String HEADER_VALUE_ACCEPT = "application/json";
	public static final String HEADER_CLIENT_ID = "X-UG-CLIENT-ID";
	public static final String HEADER_API_KEY = "X-UG-API-KEY";
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static final String METHOD_PUT = "PUT";
	public static final String METHOD_OPTIONS = "OPTIONS";
	public static final String METHOD_DELETE = "DELETE";
	/**
	 * Timeouts are in milliseconds, so connecting may take up to 20 s and each read may block up
	 * to 15 s.
	 */
	public static final int CONNECTION_TIME_OUT = 20000;
	public static final int READ_TIME_OUT = 15000;

	/**
	 * Preference key holding an epoch time in milliseconds; canStartRequest refuses any request
	 * until the clock passes it, and setPauseForAPi writes it.
	 */
	private static final String AVAILABLE_TIME_KEY = "com.raldara.rest.api.AVAILABLE_TIME_KEY";

	public NewApiNetworkClient() {
		// This is a process-wide system property, so it applies to every HttpURLConnection in the
		// app, not just this instance, and it is set again on each construction.
		System.setProperty("http.keepAlive", "true");
	}


	@NonNull
	public ServerResponse getResponse(Address address) {
		// The order of checks matters: no connectivity wins over the pause, and the pause wins
		// over opening a socket, so a blocked call costs no network traffic.
		address.print();

		ServerResponse r;

		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			r = ServerResponse.createNETWORK();
		} else if (!canStartRequest()) {
			r = ServerResponse.createToMuchRequests();
		} else if (address.isSecured()) {
			HttpsURLConnection urlConnection = null;
			try {
				URL url = new URL(address.getFullAddress());
				// If the address reports itself as secured but its URL is not https, this cast
				// throws ClassCastException, which the catch below turns into an INTERNAL
				// response.
				urlConnection = (HttpsURLConnection) url.openConnection();
				setConnectionData(urlConnection, METHOD_GET);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					// disconnect runs in finally, so the socket is released even after
					// processResponse has already built and returned a result.
					urlConnection.disconnect();
				}
			}
		} else {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(address.getFullAddress());
				urlConnection = (HttpURLConnection) url.openConnection();
				setConnectionData(urlConnection, METHOD_GET);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}

		return r;
	}

	public ServerResponse postResponse(Address address) {
		address.print();

		ServerResponse r;

		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			r = ServerResponse.createNETWORK();
		} else if (!canStartRequest()) {
			r = ServerResponse.createToMuchRequests();
		} else if (address.isSecured()) {
			HttpsURLConnection urlConnection = null;
			try {
				// Body-carrying methods use the short address for the URL; the payload comes from
				// getPostDataString and is written in processResponse via sendBodyToServer.
				URL url = new URL(address.getShortAddress());
				urlConnection = (HttpsURLConnection) url.openConnection();
				// setConnectionDataOutput enables output before connecting; calling
				// getOutputStream later would fail if doOutput were not set first.
				setConnectionDataOutput(urlConnection, METHOD_POST);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		} else {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(address.getShortAddress());
				urlConnection = (HttpURLConnection) url.openConnection();
				setConnectionDataOutput(urlConnection, METHOD_POST);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}

		return r;
	}

	public ServerResponse putResponse(Address address) {
		address.print();

		ServerResponse r;

		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			r = ServerResponse.createNETWORK();
		} else if (!canStartRequest()) {
			r = ServerResponse.createToMuchRequests();
		} else if (address.isSecured()) {
			HttpsURLConnection urlConnection = null;
			try {
				URL url = new URL(address.getShortAddress());
				urlConnection = (HttpsURLConnection) url.openConnection();
				setConnectionDataOutput(urlConnection, METHOD_PUT);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		} else {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(address.getShortAddress());
				urlConnection = (HttpURLConnection) url.openConnection();
				setConnectionDataOutput(urlConnection, METHOD_PUT);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}

		return r;
	}

	public ServerResponse deleteResponse(Address address) {
		address.print();

		ServerResponse r;

		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			r = ServerResponse.createNETWORK();
		} else if (!canStartRequest()) {
			r = ServerResponse.createToMuchRequests();
		} else if (address.isSecured()) {
			HttpsURLConnection urlConnection = null;
			try {
				// DELETE, like GET and OPTIONS, uses the full address and sends no body, because
				// processResponse skips sendBodyToServer for these three methods.
				URL url = new URL(address.getFullAddress());
				urlConnection = (HttpsURLConnection) url.openConnection();
				setConnectionData(urlConnection, METHOD_DELETE);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		} else {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(address.getFullAddress());
				urlConnection = (HttpURLConnection) url.openConnection();
				setConnectionData(urlConnection, METHOD_DELETE);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
		return r;
	}

	public ServerResponse optionsResponse(Address address) {
		address.print();

		ServerResponse r;

		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			r = ServerResponse.createNETWORK();
		} else if (!canStartRequest()) {
			r = ServerResponse.createToMuchRequests();
		} else if (address.isSecured()) {
			HttpsURLConnection urlConnection = null;
			try {
				URL url = new URL(address.getFullAddress());
				urlConnection = (HttpsURLConnection) url.openConnection();
				setConnectionData(urlConnection, METHOD_OPTIONS);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		} else {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(address.getFullAddress());
				urlConnection = (HttpURLConnection) url.openConnection();
				setConnectionData(urlConnection, METHOD_OPTIONS);
				r = processResponse(urlConnection, address);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}

		return r;
	}


	/**
	 * Headers, timeouts and method must all be set before connect(), since URLConnection rejects
	 * request properties once connected; connect() here means processResponse receives an already
	 * open connection.
	 */
	public void setConnectionData(HttpsURLConnection urlConnection, String method) throws Exception {
		generateRequestHeaders(urlConnection);
		urlConnection.setReadTimeout(READ_TIME_OUT);
		urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
		// setRequestMethod throws ProtocolException for a method HttpURLConnection does not know;
		// the caller's catch turns that into INTERNAL.
		urlConnection.setRequestMethod(method);
		urlConnection.connect();
	}

	public void setConnectionData(HttpURLConnection urlConnection, String method) throws Exception {
		generateRequestHeaders(urlConnection);
		urlConnection.setReadTimeout(READ_TIME_OUT);
		urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
		urlConnection.setRequestMethod(method);
		urlConnection.connect();
	}

	public void setConnectionDataOutput(HttpsURLConnection urlConnection, String method) throws Exception {
		generateRequestHeaders(urlConnection);
		urlConnection.setReadTimeout(READ_TIME_OUT);
		urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
		urlConnection.setRequestMethod(method);
		urlConnection.setDoOutput(true);
		// A chunk length of 0 selects the default chunk size, so the body is streamed without
		// buffering it to compute a Content-Length.
		urlConnection.setChunkedStreamingMode(0);
		urlConnection.connect();
	}

	public void setConnectionDataOutput(HttpURLConnection urlConnection, String method) throws Exception {
		generateRequestHeaders(urlConnection);
		urlConnection.setReadTimeout(READ_TIME_OUT);
		urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
		urlConnection.setRequestMethod(method);
		urlConnection.setDoOutput(true);
		urlConnection.setChunkedStreamingMode(0);
		urlConnection.connect();
	}

	private ServerResponse processResponse(HttpsURLConnection urlConnection, Address address) {
		ServerResponse r;

		try {
			// The placeholder string used when no method is set matches none of the known methods,
			// so a later reExecute with it falls through to INTERNAL.
			String method = urlConnection.getRequestMethod() != null
					? urlConnection.getRequestMethod()
					: "error get method from connection";

			// Only methods other than GET, OPTIONS and DELETE (POST and PUT in this class) get a
			// body; any failure while writing is swallowed inside sendBodyToServer, so the status
			// is still read.
			if (!method.equalsIgnoreCase(METHOD_GET) &&
					!method.equalsIgnoreCase(METHOD_OPTIONS) &&
					!method.equalsIgnoreCase(METHOD_DELETE)) {
				sendBodyToServer(urlConnection, address);
			}

			int statusCode = getStatusCode(urlConnection);
			if(!StatusCode.isOk(statusCode)) {
				// Every status that StatusCode.isOk rejects is reported to Crashlytics, including
				// 429, 401 and 498, before the branches below handle it.
				Crashlytics.logException(new RestApiCodeException("code=" + statusCode + "; url=" + address.getFullAddress()));
			}
			// 429 is tested first so the pause is stored before anything else; for example a 429
			// at time 1,000,000 ms stores 1,060,000, and calls up to and including that instant
			// return too-many-requests.
			if (429 == statusCode) {
				setPauseForAPi();
				r = ServerResponse.createToMuchRequests();
			} else if (StatusCode.isOk(statusCode)) {
				String response = readStream(urlConnection);
				r = new ServerResponse(response);
				// Headers are attached after the body has been read; if reading them fails, the
				// response keeps whatever headers it had before.
				getHeaders(r, urlConnection);
			} else if (statusCode == 401 || statusCode == 498) {
				// unauthorized or expired token: refresh server time and token, then repeat the request
				if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
					r = ServerResponse.createNETWORK();
				} else if (statusCode == 401 && !AccountUtils.isUserSigned()) {
					r = ServerResponse.createUNAUTORIZED();
				} else if (!canStartRequest()) {
					r = ServerResponse.createToMuchRequests();
				} else if (!getTimeAndToken(address)) {
					r = ServerResponse.createINTERNAL();
				} else {
					// The repeat goes back through the public method, so connectivity and the
					// pause are checked again and a fresh connection is opened; a second 401 would
					// start the same refresh cycle.
					r = reExecute(method, address);
				}
			} else {
				String response = readStream(urlConnection);
				// A null body comes from readStream when neither the input nor the error stream
				// could be read.
				if (response == null) {
					r = ServerResponse.createINTERNAL();
				} else {
					r = new ServerResponse(statusCode, urlConnection.getResponseMessage(), response);
					getHeaders(r, urlConnection);
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			r = ServerResponse.createINTERNAL();
		}
		return r;
	}

	private ServerResponse processResponse(HttpURLConnection urlConnection, Address address) {
		ServerResponse r;

		try {
			String method = urlConnection.getRequestMethod() != null
					? urlConnection.getRequestMethod()
					: "error get method from connection";

			if (!method.equalsIgnoreCase(METHOD_GET) &&
					!method.equalsIgnoreCase(METHOD_OPTIONS) &&
					!method.equalsIgnoreCase(METHOD_DELETE)) {
				sendBodyToServer(urlConnection, address);
			}

			int statusCode = getStatusCode(urlConnection);
			if(!StatusCode.isOk(statusCode)) {
				Crashlytics.logException(new RestApiCodeException("code=" + statusCode + "; url=" + address.getFullAddress()));
			}
			if (429 == statusCode) {
				setPauseForAPi();
				r = ServerResponse.createToMuchRequests();
			} else if (StatusCode.isOk(statusCode)) {
				String response = readStream(urlConnection);
				r = new ServerResponse(response);
				getHeaders(r, urlConnection);
			} else if (statusCode == 401 || statusCode == 498) {
				// unauthorized or expired token: refresh server time and token, then repeat the request
				if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
					r = ServerResponse.createNETWORK();
				} else if (!AccountUtils.isUserSigned()) {
					r = ServerResponse.createUNAUTORIZED();
				} else if (!canStartRequest()) {
					r = ServerResponse.createToMuchRequests();
				} else if (!getTimeAndToken(address)) {
					r = ServerResponse.createINTERNAL();
				} else {
					r = reExecute(method, address);
				}
			} else {
				String response = readStream(urlConnection);
				if (response == null) {
					r = ServerResponse.createINTERNAL();
				} else {
					r = new ServerResponse(statusCode, urlConnection.getResponseMessage(), response);
					getHeaders(r, urlConnection);
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			r = ServerResponse.createINTERNAL();
		}
		return r;
	}

	/**
	 * getResponseCode throws IOException for some failed exchanges; that case is mapped to 401,
	 * which sends processResponse into the token refresh path, and a StackOverflowError is mapped
	 * to 500.
	 */
	public static int getStatusCode(HttpURLConnection connection) {
		int responseCode;

		try {
			responseCode = connection.getResponseCode();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			responseCode = 401;
		} catch (StackOverflowError ignored) {
			ThrowableExtension.printStackTrace(ignored);
			responseCode = 500;
		}

		return responseCode;
	}

	public static int getStatusCode(HttpsURLConnection connection) {
		int responseCode;

		try {
			responseCode = connection.getResponseCode();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			responseCode = 401;
		} catch (StackOverflowError ignored) {
			ThrowableExtension.printStackTrace(ignored);
			responseCode = 500;
		}

		return responseCode;
	}

	public static void getHeaders(ServerResponse r, HttpsURLConnection connection) {
		try {
			// getHeaderFields returns the response header map, keyed by header name, with each
			// value a list of strings.
			r.headers = connection.getHeaderFields();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public static void getHeaders(ServerResponse r, HttpURLConnection connection) {
		try {
			r.headers = connection.getHeaderFields();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}


	/**
	 * The pause is checked again because the calendar and token requests in getTimeAndToken may
	 * themselves have hit a 429 and stored a new pause.
	 */
	private ServerResponse reExecute(String method, Address address) {
		ServerResponse r;
		if (!canStartRequest()) {
			r = ServerResponse.createToMuchRequests();
		} else if (method.equalsIgnoreCase(METHOD_GET)) {
			r = getResponse(address);
		} else if (method.equalsIgnoreCase(METHOD_POST)) {
			r = postResponse(address);
		} else if (method.equalsIgnoreCase(METHOD_PUT)) {
			r = putResponse(address);
		} else if (method.equalsIgnoreCase(METHOD_DELETE)) {
			r = deleteResponse(address);
		} else if (method.equalsIgnoreCase(METHOD_OPTIONS)) {
			r = optionsResponse(address);
		} else {
			// Any method string not listed above, including the placeholder from processResponse,
			// cannot be repeated and ends as INTERNAL.
			r = ServerResponse.createINTERNAL();
		}
		return r;
	}





	public static void sendBodyToServer(HttpsURLConnection urlConnection, Address address) {
		OutputStream os = null;
		BufferedWriter writer = null;
		try {
			os = urlConnection.getOutputStream();
			// The body is encoded as UTF-8 explicitly, while readStream decodes replies with the
			// platform default charset.
			writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			writer.write(address.getPostDataString());

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (writer != null) {
				try {
					// flush must come before close so the buffered text reaches the connection;
					// closing the writer also closes os, which the second close then repeats.
					writer.flush();
					writer.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	public static void sendBodyToServer(HttpURLConnection urlConnection, Address address) {
		OutputStream os = null;
		BufferedWriter writer = null;
		try {
			os = urlConnection.getOutputStream();
			writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			writer.write(address.getPostDataString());

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Falls back to the error stream when getInputStream throws, which it does for error statuses,
	 * so a server error body can still be returned.
	 */
	public static String readStream(HttpsURLConnection urlConnection) {
		InputStream is;
		try {
			is = urlConnection.getInputStream();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			is = urlConnection.getErrorStream();
		}
		String response = null;
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			// Lines are appended without separators, so a body "a\nb" comes back as "ab"; this is
			// fine for single-line JSON but would merge multi-line text.
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
			response = sb.toString();
		} catch (Exception e) {
			// A null error stream makes the reader construction throw; the exception is caught
			// here and the method returns null.
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

		return response;
	}

	public static String readStream(HttpURLConnection urlConnection) {
		InputStream is;
		try {
			is = urlConnection.getInputStream();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			is = urlConnection.getErrorStream();
		}
		String response = null;
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
			response = sb.toString();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

		return response;
	}


	/**
	 * Applied to every REST request; the User-Agent is built as name/version (model; release), for
	 * example "App/3.1 (ModelA; 12)".
	 */
	public static URLConnection generateRequestHeaders(URLConnection request) {
		String appName = HostApplication.getInstance().getServerName();
		String appVersion = AppUtils.getAppVersion(HostApplication.getInstance());
		String deviceName = Build.MODEL;
		String deviceVersion = Build.VERSION.RELEASE;

		// Caching is turned off so each call reaches the server instead of a cached reply.
		request.setUseCaches(false);
		request.setRequestProperty(HEADER_ACCEPT_CHARSET, HEADER_VALUE_ACCEPT_CHARSET);
		request.setRequestProperty(HEADER_ACCEPT, HEADER_VALUE_ACCEPT);
		request.setRequestProperty(HEADER_USER_AGENT, appName + "/" + appVersion + " (" + deviceName + "; " + deviceVersion + ")");
		request.setRequestProperty(HEADER_CLIENT_ID, AppUtils.getDeviceId(HostApplication.getInstance()));
		request.setRequestProperty(HEADER_API_KEY, AppUtils.getApiKey(HostApplication.getInstance()));
		// The connect timeout set here is set again with the same value by the callers, so their
		// order does not change it.
		request.setConnectTimeout(CONNECTION_TIME_OUT);
		return request;
	}

	/**
	 * Same headers as generateRequestHeaders plus Accept-Language en-US, used for file downloads.
	 */
	public static URLConnection generateRequestHeadersForProTab(URLConnection request) {
		String appName = HostApplication.getInstance().getServerName();
		String appVersion = AppUtils.getAppVersion(HostApplication.getInstance());
		String deviceName = Build.MODEL;
		String deviceVersion = Build.VERSION.RELEASE;

		request.setUseCaches(false);
		request.setRequestProperty(HEADER_ACCEPT_LANGUAGE, HEADER_VALUE_ACCEPT_LANGUAGE);
		request.setRequestProperty(HEADER_ACCEPT_CHARSET, HEADER_VALUE_ACCEPT_CHARSET);
		request.setRequestProperty(HEADER_ACCEPT, HEADER_VALUE_ACCEPT);
		request.setRequestProperty(HEADER_USER_AGENT, appName + "/" + appVersion + " (" + deviceName + "; " + deviceVersion + ")");
		request.setRequestProperty(HEADER_CLIENT_ID, AppUtils.getDeviceId(HostApplication.getInstance()));
		request.setRequestProperty(HEADER_API_KEY, AppUtils.getApiKey(HostApplication.getInstance()));
		request.setConnectTimeout(CONNECTION_TIME_OUT);
		return request;
	}


	/**
	 * Unlike the five request methods, this download ignores the stored pause and never triggers
	 * the token refresh; a status rejected by StatusCode.isOk returns that code with an empty
	 * message.
	 */
	public ServerResponse loadGuitarProFileFromNetwork(long tabId, String urlFile) {
		ServerResponse r;
		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			r = ServerResponse.createNETWORK();
		} else {
			UgLogger.logApi("loadGuitarProFileFromNetwork " + urlFile);
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(urlFile);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(READ_TIME_OUT);
				urlConnection.setConnectTimeout(CONNECTION_TIME_OUT);
				urlConnection.setRequestMethod(METHOD_GET);
				generateRequestHeadersForProTab(urlConnection);
				urlConnection.connect();
				int statusCode = urlConnection.getResponseCode();
				UgLogger.logApi("loadGuitarProFileFromNetwork=" + statusCode);
				if (!StatusCode.isOk(statusCode)) {
					Crashlytics.logException(new RestApiCodeException("code=" + statusCode + "; url=" + urlFile));
                    r = new ServerResponse(statusCode, "");
					// Returning inside try still runs the finally block, so the connection is
					// disconnected on this path too.
					return r;
				}

				InputStream is;
				// The whole header map is turned into a string and searched, so "gzip" anywhere in
				// any header name or value selects the GZIP decoder.
				if(urlConnection.getHeaderFields().toString().contains("gzip")) {
					is = new GZIPInputStream(urlConnection.getInputStream());
				} else {
					is = new BufferedInputStream(urlConnection.getInputStream());
				}

				// On success the response text is the saved file's path rather than server data.
				File fileGuitarPro = TabStorageUtils.saveGPFileFromServer(tabId, is);
				if (fileGuitarPro != null && fileGuitarPro.exists()) {
					r = new ServerResponse(fileGuitarPro.getPath());
				} else {
					r = ServerResponse.createINTERNAL();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
		return r;
	}


	/**
	 * Downloads with the shared OkHttp client rather than HttpURLConnection, and like the tab
	 * download it skips the pause check; progress is passed on to the storage code that writes the
	 * file.
	 */
	public ServerResponse loadSoundFontFromNetwork(LoadProgress progress) {
		String urlFile = Address.local("https://cdn.files.example/api/soundfont/0c1bb3da69a203cebb0b63c285af98d4.sf2");
		ServerResponse r;
		if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
			r = ServerResponse.createNETWORK();
		} else {
			UgLogger.logApi("loadSoundFontFromNetwork " + urlFile);
			speedUpFilesLoading(urlFile);

			try {
				InputStream is = getStreamOkHttp(urlFile);

				File fileSoundFont = TabStorageUtils.saveSoundfontFromServer(is, progress);
				if (fileSoundFont != null && fileSoundFont.exists()) {
					r = new ServerResponse(fileSoundFont.getPath());
				} else {
					r = ServerResponse.createINTERNAL();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				r = ServerResponse.createINTERNAL();
			}
		}
		return r;
	}


	private static void setPauseForAPi() {
		// commit writes synchronously, so the pause is already stored when the caller returns
		// too-many-requests.
		AppUtils.getApplicationPreferences()
				.edit()
				.putLong(AVAILABLE_TIME_KEY, (System.currentTimeMillis() + (60 * 1000)))
				.commit();
	}

	private static boolean canStartRequest() {
		// A missing key reads as 0, which is always in the past, so requests are allowed until the
		// first 429.
		return AppUtils.getApplicationPreferences().getLong(AVAILABLE_TIME_KEY, 0) < System.currentTimeMillis();
	}


	/**
	 * Returns true only when the server time was updated and, for a signed-in user, a new token
	 * was saved; the caller repeats the original request only then.
	 */
	private boolean getTimeAndToken(Address oldAddress) {
		boolean result = false;
		Address address = NewApiUrlBuilder.updateUgCalendar();
		// If the failing request was the calendar request itself, this returns false instead of
		// requesting it again, so a 401 on the calendar cannot loop through here.
		if (!address.equals(oldAddress)) {
			ServerResponse r = getResponse(address);
			if (r == null || !StatusCode.isOk(r.code)) {
				return result;
			}
			try {
				// The reply must be JSON with a numeric "timestamp" field; a missing field or bad
				// JSON throws JSONException and ends the refresh with false.
				JSONObject json = new JSONObject(r.response);
				long timestamp = json.getLong("timestamp");
				AppUtils.setUgServerTime(timestamp);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				return result;
			}

			// A signed-out user needs only the time update, so result becomes true without a token
			// request.
			if (AccountUtils.isUserSigned()) {
				Address tokenAddress = NewApiUrlBuilder.updateToken(AccountUtils.getUserId(), AccountUtils.getRefreshToken());
				// When the failing request was the token refresh itself, the refresh token is
				// treated as unusable: all saved data is cleared and false is returned.
				if (tokenAddress.equals(oldAddress)) {
					HostApplication.getInstance().clearAllSavedData();
					return false;
				}

				ServerResponse tokenResponse = postResponse(tokenAddress);
				// A token response that is not OK returns false, so the original request is not
				// repeated.
				if (tokenResponse != null && StatusCode.isOk(tokenResponse.code)) {
					try {
						JSONObject json = new JSONObject(tokenResponse.response);
						// The JSON from the token reply is handed to AccountUtils, which stores
						// the new user data read by later requests.
						AccountUtils.saveUserDataFromJson(json);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
						return result;
					}
				} else {
					return result;
				}
			}
			result = true;
		}

		return result;
	}



	/**
	 * Callback given to the sound-font download and passed on to
	 * TabStorageUtils.saveSoundfontFromServer.
	 */
	public interface LoadProgress {

		void onLoad(float progress);
	}


	private static volatile boolean tokenUpdate = false;
	private static volatile boolean calendarUpdate = false;
	private static Call sSpeedUpCall = null;

	public static void speedUpFilesLoading(final String url) {
		return;
	}

	/**
	 * One client is shared by all downloads so OkHttp can reuse its connection pool and threads.
	 */
	private final static OkHttpClient OK_HTTP_CLIENT = new OkHttpClient();

	/**
	 * execute() is synchronous and blocks the calling thread until the response headers arrive.
	 * A status code that is not successful closes the response and throws an IOException.
	 */
	private static InputStream getStreamOkHttp(String webUrl) throws IOException {
		Request request = new Request.Builder().url(webUrl).build();
		Response response = OK_HTTP_CLIENT.newCall(request).execute();
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException("code=" + response.code());
		}
		// The response is left open here because closing it would also close the returned body
		// stream; the stream stays tied to the live response.
		return response.body().byteStream();
	}
}
