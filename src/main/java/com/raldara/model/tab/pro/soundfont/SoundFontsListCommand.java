/*
 * Loads descriptors for a fixed list of sound font URLs on whatever thread runs it, and reports
 * back through a listener. run() signals start, then execute() goes through the URLs in turn. For
 * each one, createFromUrl opens a connection to read the content length and derives a name from
 * the path. The collected descriptors go to the finish callback, or the first failure is mapped to
 * a numeric code and sent to the error callback. The listener is given at construction and is
 * called once for start and once for the outcome.
 */
package com.raldara.model.tab.pro.soundfont;

import android.support.annotation.NonNull;

import com.raldara.rest.api.url.Address;
import com.raldara.rest.parser.CommandErrorInfo;
import com.raldara.rest.parser.CommandResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class SoundFontsListCommand implements Runnable {

    public interface SoundFontsListCommandListener {

        public void onSoundFontsListLoaderStart(SoundFontsListCommand command);

        public void onSoundFontsListLoaderFinish(SoundFontsListCommand command, List<SoundFontDescriptor> list);

        public void onSoundFontsListLoaderError(SoundFontsListCommand command, CommandErrorInfo errorInfo);

    }

    private static final String TAG_DATA = "date";
    private static final String TAG_HASH = "uid";
    private static final String TAG_FILESIZE = "filesize";
    private static final String TAG_URL = "url";
    private static final String TAG_SOUNDFONT = "soundfont";
    private static final String ENCODING = "UTF-8";

    /**
     * Static list shared by every instance and filled once in the static block; run() always loads
     * exactly this list.
     */
    private static final List<String> SOUND_FONT_URLS = new ArrayList<String>();
    static {
        SOUND_FONT_URLS.add("https://cdn.example/api/soundfont/0c1bb3da69a203cebb0b63c285af98d4.sf2");
    }

    private SoundFontsListCommandListener mListener = null;

    public SoundFontsListCommand(SoundFontsListCommandListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        mListener.onSoundFontsListLoaderStart(this);

        CommandResponse<List<SoundFontDescriptor>> response = execute(SOUND_FONT_URLS);
        if (response.errorInfo == null) {
            mListener.onSoundFontsListLoaderFinish(this, response.result);
        } else {
            mListener.onSoundFontsListLoaderError(this, response.errorInfo);
        }
    }

    /**
     * Stops at the first URL that throws, so descriptors already built are dropped and only
     * errorInfo is set. Both timeout types are caught before IOException because they are
     * IOException subclasses, which gives them code 2 instead of 1. Anything else, including
     * runtime exceptions, gets 3.
     */
    private CommandResponse<List<SoundFontDescriptor>> execute(@NonNull List<String> soundfontUrls) {
        CommandResponse<List<SoundFontDescriptor>> response = new CommandResponse<>();

        try {
            List<SoundFontDescriptor> descriptorList = new ArrayList<>();
            for (String soundfontUrl : soundfontUrls) {
                descriptorList.add(createFromUrl(soundfontUrl));
            }
            response.result = descriptorList;
        } catch (ConnectTimeoutException ex) {
            response.errorInfo = new CommandErrorInfo(2, "", ex);
        } catch (SocketTimeoutException ex) {
            response.errorInfo = new CommandErrorInfo(2, "", ex);
        } catch (IOException ex) {
            response.errorInfo = new CommandErrorInfo(1, "", ex);
        } catch (Exception ex) {
            response.errorInfo = new CommandErrorInfo(3, "", ex);
        }

        return response;
    }

    private SoundFontDescriptor createFromUrl(@NonNull String soundfontUrl) throws IOException {
        HttpURLConnection urlConnection = null;
        int contentLength;

        try {
            // The URL is passed through Address.local before it is opened, while the descriptor
            // keeps the unmodified string.
            URL url = new URL(Address.local(soundfontUrl));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(false);
            // Connect and read each time out after 30 seconds (30 * 1000 ms).
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            urlConnection.connect();
            // getContentLength returns -1 when the server sends no length, and that value is
            // stored as is.
            contentLength = urlConnection.getContentLength();
        } finally {
            // Disconnecting in finally releases the connection whether or not connect throws.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return new SoundFontDescriptor(getFontNameFromUrl(soundfontUrl), soundfontUrl, contentLength);
    }

    /**
     * Takes the text after the last '/' up to the first '.', so "a/b/piano.sf2" gives "piano" and
     * "a/b/piano" also gives "piano". With no '/', lastIndexOf is -1 and the name starts at index
     * 0.
     */
    private String getFontNameFromUrl(@NonNull String soundfontUrl) {
        int startName = soundfontUrl.lastIndexOf("/");
        String soundfontName = soundfontUrl.substring(startName + 1);
        int endName = soundfontName.indexOf(".");
        if (-1 != endName) {
            soundfontName = soundfontName.substring(0, endName);
        }
        return soundfontName;
    }

}
