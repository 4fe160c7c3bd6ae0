/*
 * Sends one feedback entry as a form-encoded HTTP POST and turns failures into the app's own
 * checked exceptions. sendFeedback refills a reused parameter map with the four fields and opens a
 * connection to the URL built for the feedback page. appendPostQuery then writes the map as the
 * request body before the response code is read. Encoding errors become
 * ServiceUnavailableException, timeouts LowConnectionException and other I/O errors
 * NetworkUnavailableException; a status other than 200 also becomes ServiceUnavailableException.
 */
package com.raldara.model.feedback;

import android.content.Context;

import com.raldara.constants.FeedbackConstants;
import com.raldara.entity.exception.LowConnectionException;
import com.raldara.entity.exception.NetworkUnavailableException;
import com.raldara.entity.exception.ServiceUnavailableException;
import com.raldara.rest.api.url.URLBuilder;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class DefaultNetworkLoader implements INetworkLoader {

    /** Email parameter (for server requests). */
    private final static String EMAIL_PARAM = "email";

    /** Message parameter (for server requests). */
    private final static String MESSAGE_PARAM = "message";

    /** Source parameter (for server requests). */
    private final static String SOURCE_PARAM = "source";

    /** Rating parameter (for server requests). */
    private final static String RATING_PARAM = "rating";

    /** Context for network operations. */
    private Context mContext;

    /** Container needed for POST query. */
    private HashMap<String, String> mFeedbackParamsPostQuery;


    public DefaultNetworkLoader(Context ctx) {
        mContext = ctx;
        mFeedbackParamsPostQuery = new HashMap<String, String>();
    }

    @Override
    public void sendFeedback(String mail, String description, String source, String rating) throws NetworkUnavailableException, LowConnectionException, ServiceUnavailableException {
        HttpURLConnection httpClient = null;
        // The map is an instance field, so it is cleared and refilled on every call and holds
        // exactly these four entries when the body is written.
        mFeedbackParamsPostQuery.clear();
        mFeedbackParamsPostQuery.put(EMAIL_PARAM, mail);
        mFeedbackParamsPostQuery.put(MESSAGE_PARAM, description);
        mFeedbackParamsPostQuery.put(SOURCE_PARAM, source);
        mFeedbackParamsPostQuery.put(RATING_PARAM, rating);
        int status;
        try {
            URLBuilder urlBuilder = new URLBuilder();
            urlBuilder.setPage(FeedbackConstants.getActualFeedbackUrl());
            URL url = urlBuilder.createURL(mContext);
            httpClient = (HttpURLConnection) url.openConnection();
            // Connecting and reading may each wait up to 30,000 ms; going over either limit raises
            // SocketTimeoutException, which is mapped to LowConnectionException below.
            httpClient.setConnectTimeout(30000); // 30 sec
            httpClient.setReadTimeout(30000); // 30 sec
            appendPostQuery(httpClient);
            httpClient.connect();
            status = httpClient.getResponseCode();
        } catch (UnsupportedEncodingException e) {
            throw new ServiceUnavailableException(e);
        } catch (SocketTimeoutException e) {
            throw new LowConnectionException(e);
        } catch (IOException e) {
            throw new NetworkUnavailableException(e);
        } finally {
            // Disconnecting runs on success and failure alike; the status has already been read,
            // so the check after this block needs no open connection.
            if (httpClient != null) {
                httpClient.disconnect();
            }
        }
        // Any code other than 200 counts as a failure, including other 2xx codes such as 201.
        if (status != 200) {
            throw new ServiceUnavailableException();
        }
    }

    private void appendPostQuery(HttpURLConnection httpClient) throws IOException {
        // doOutput must be set before getOutputStream is called; it makes HttpURLConnection send a
        // request body and use POST instead of GET.
        httpClient.setDoOutput(true);
        OutputStreamWriter wr = new OutputStreamWriter(httpClient.getOutputStream());
        StringBuilder sb = new StringBuilder();
        boolean isFirstParam = true;
        int step = mFeedbackParamsPostQuery.size();
        ArrayList<String> keys = new ArrayList<String>(mFeedbackParamsPostQuery.keySet());
        for (int i = 0; i < step; ++i) {
            sb.append(!isFirstParam ? "&" : "");
            String value = mFeedbackParamsPostQuery.get(keys.get(i));
            sb.append(keys.get(i)).append("=").append(value != null ? URLEncoder.encode(value, "UTF-8") : null);
            isFirstParam = false;
        }
        wr.write(sb.toString());
        // Flushing pushes the buffered text into the connection's stream before connect and
        // getResponseCode run.
        wr.flush();
        sb.delete(0, sb.length());
    }
}
