/*
 * Runs each step over plain HttpURLConnection, taking only the base URL and access token from the
 * client's configuration, and passes every address through Address.local before opening it. The
 * static sBaseUrl is shared: requestUploadTicket sets it and deleteTicket later joins it with the
 * ticket's complete URI, so the ticket request must come first in each process. The usual order is
 * requestUploadTicket, sendVideoPUT from byte 0, verifyUpload, another sendVideoPUT from the
 * reported byte count while short, and deleteTicket once the upload is complete.
 */
package com.raldara.utils;

import android.os.Handler;
import android.os.Looper;

import com.raldara.entity.VideoMyItem;
import com.raldara.rest.api.url.Address;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.model.error.VimeoError;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Vimeo's resumable ("streaming") upload, step by step: a ticket from POST /me/videos, the file
 * sent by PUT to the ticket's upload link from a byte offset, the upload checked by an empty PUT
 * (308 with the Range received so far), and the ticket deleted through its complete URI, whose
 * Location header names the new video ("/videos/ID"). Each call runs on its own thread; the ticket
 * is answered on the main thread, the other steps on their thread.
 */
public class FuckingVimeoHelper {

    /**
     * Used for both connect and read, so a response stalled for 15 seconds ends in onError.
     */
    private static final int TIMEOUT_MS = 15 * 1000;
    /**
     * Bytes per read and write while streaming the file; progress is reported once per chunk, so a
     * 1 MB file gives 16 reports.
     */
    private static final int CHUNK = 64 * 1024;

    /**
     * Replaced by the configuration's base URL in requestUploadTicket; being static, the value
     * from the latest ticket request is what every later deleteTicket uses.
     */
    private static String sBaseUrl = "https://api.vimeo.com";

    /**
     * The three ticket values; a field missing from the server's answer arrives as an empty string
     * from optString.
     */
    public static class TicketData {
        public final String tickedId;
        public final String completeUrl;
        public final String uploadHttpsUrl;

        public TicketData(String ticketId, String completeUrl, String uploadHttpsUrl) {
            this.tickedId = ticketId;
            this.completeUrl = completeUrl;
            this.uploadHttpsUrl = uploadHttpsUrl;
        }

        /**
         * Builds a ticket from the values kept in a VideoMyItem, so an upload can continue from
         * stored data.
         */
        public static TicketData fromVideoDbItem(VideoMyItem item) {
            return new TicketData(item.ticketId, item.completeUrl, item.uploadHttpsUrl);
        }

        @Override
        public String toString() {
            return "ticket " + tickedId + " upload " + uploadHttpsUrl + " complete " + completeUrl;
        }
    }

    public interface TicketRequestCallback {
        void onTicketReceived(TicketData ticketData);

        void onError(VimeoError error);
    }

    public interface PutVideoCallback {
        /**
         * Percent of the whole file sent so far, counted from byte 0 even when the upload resumes.
         */
        void onDataReceived(int percents);

        void onSuccess();

        void onError();
    }

    public interface DeleteTicketCallback {
        void onSuccess(String videoUri);

        void onError();
    }

    public interface VerifyUploadCallback {
        /**
         * Both values come from the Range header of the server's reply.
         */
        void onDataReceived(int percents, long uploadedBytes);

        void onDataComplete();

        void onError();
    }

    public static void requestUploadTicket(VimeoClient vimeoClient, TicketRequestCallback callback) {
        Configuration configuration = vimeoClient.getConfiguration();
        if (configuration.baseURLString != null) {
            // Trailing slashes are removed so paths that start with "/" join without a double
            // slash.
            sBaseUrl = configuration.baseURLString.replaceAll("/+$", "");
        }
        // Read on the calling thread, before the worker thread starts.
        String token = configuration.accessToken;
        new Thread(() -> {
            try {
                HttpURLConnection conn = open(Address.local(sBaseUrl + "/me/videos"), "POST", token);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write("type=streaming".getBytes("UTF-8"));
                }
                int code = conn.getResponseCode();
                // Any status outside 2xx, such as 401, is reported as a VimeoError carrying that
                // code.
                if (code / 100 != 2) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onError(error("Ticket request failed: " + code, code)));
                    return;
                }
                JSONObject json = new JSONObject(read(conn.getInputStream()));
                TicketData ticket = new TicketData(json.optString("ticket_id"),
                        json.optString("complete_uri"), json.optString("upload_link_secure"));
                new Handler(Looper.getMainLooper()).post(() -> callback.onTicketReceived(ticket));
            } catch (Exception e) {
                // Network failures and unparsable JSON both become an error with code 0, which
                // error turns into a 500 response.
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(error(String.valueOf(e), 0)));
            }
        }).start();
    }

    public static void sendVideoPUT(TicketData ticketData, File file, long fromByte, PutVideoCallback callback) {
        new Thread(() -> {
            try {
                long length = file.length();
                // No token is passed, so the upload link is opened without an Authorization
                // header.
                HttpURLConnection conn = open(Address.local(ticketData.uploadHttpsUrl), "PUT", null);
                conn.setDoOutput(true);
                // Fixed-length mode streams the body instead of buffering it in memory and expects
                // exactly length minus fromByte bytes; writing a different amount makes the
                // connection throw.
                conn.setFixedLengthStreamingMode(length - fromByte);
                conn.setRequestProperty("Content-Type", "video/mp4");
                // A 1000-byte file resumed from byte 400 sends "bytes 400-999/1000" and a 600-byte
                // body.
                conn.setRequestProperty("Content-Range", "bytes " + fromByte + "-" + (length - 1) + "/" + length);
                try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                    long skipped = 0;
                    // skip may skip fewer bytes than asked, so it repeats until the stream stands
                    // at fromByte.
                    while (skipped < fromByte) {
                        skipped += in.skip(fromByte - skipped);
                    }
                    byte[] buffer = new byte[CHUNK];
                    long sent = fromByte;
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        sent += read;
                        // Percent of the whole file: resuming at 400 of 1000 reports 100 after the
                        // single 600-byte read. Math.max(1, length) keeps an empty file from
                        // dividing by zero.
                        callback.onDataReceived((int) (sent * 100 / Math.max(1, length)));
                    }
                }
                // The status is read only after the body is fully written and its stream closed.
                if (conn.getResponseCode() / 100 == 2) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError();
            }
        }).start();
    }

    public static void verifyUpload(TicketData ticketData, long fileLength, VerifyUploadCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = open(Address.local(ticketData.uploadHttpsUrl), "PUT", null);
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                conn.setRequestProperty("Content-Range", "bytes */*");
                conn.getOutputStream().close();
                int code = conn.getResponseCode();
                // 308 is the answer for an unfinished upload; a 2xx is accepted too and parsed the
                // same way.
                if (code != 308 && code / 100 != 2) {
                    callback.onError();
                    return;
                }
                // "Range: bytes=0-N" means N + 1 bytes have arrived
                String range = conn.getHeaderField("Range");
                // With no Range header the count stays 0, so 0 percent is reported.
                long uploaded = 0;
                if (range != null && range.contains("-")) {
                    uploaded = Long.parseLong(range.substring(range.lastIndexOf('-') + 1).trim()) + 1;
                }
                // For fileLength 1000, "bytes=0-999" gives 1000 and onDataComplete, while
                // "bytes=0-399" gives 400 and 40 percent.
                if (uploaded >= fileLength) {
                    callback.onDataComplete();
                } else {
                    callback.onDataReceived((int) (uploaded * 100 / Math.max(1, fileLength)), uploaded);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError();
            }
        }).start();
    }

    public static void deleteTicket(TicketData ticketData, String token, DeleteTicketCallback callback) {
        new Thread(() -> {
            try {
                // completeUrl is a path joined to the shared sBaseUrl; this step sends the token,
                // unlike the upload PUTs.
                HttpURLConnection conn = open(Address.local(sBaseUrl + ticketData.completeUrl), "DELETE", token);
                // getHeaderField sends the request and reads the response; success needs both a
                // 2xx status and a Location header, whose value is passed on as the video URI.
                String location = conn.getHeaderField("Location");
                if (conn.getResponseCode() / 100 == 2 && location != null) {
                    callback.onSuccess(location);
                } else {
                    callback.onError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError();
            }
        }).start();
    }

    /** An error as the networking library gives it, with a response whose headers can be read. */
    private static VimeoError error(String message, int code) {
        VimeoError error = new VimeoError(message);
        error.setDeveloperMessage(message);
        error.setHttpStatusCode(code);
        // Response.error rejects codes below 400, so 0 or a 3xx becomes 500 here while
        // setHttpStatusCode above keeps the real code.
        error.setResponse(Response.error(code >= 400 ? code : 500, ResponseBody.create(null, message)));
        return error;
    }

    private static HttpURLConnection open(String url, String method, String token) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        // Redirects are not followed, so 3xx answers such as the 308 in verifyUpload come back to
        // the caller as they are.
        conn.setInstanceFollowRedirects(false);
        if (token != null) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        return conn;
    }

    private static String read(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body is joined into one line; JSON
                // parsing is unaffected.
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
