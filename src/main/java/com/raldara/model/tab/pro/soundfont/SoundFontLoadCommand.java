/*
 * Downloads a sound font into the app's private file named by its descriptor, as a Runnable that
 * reports start, progress, finish or error to its listener. prepare must set the descriptor before
 * run, and the same command can be prepared again for another font. cancel sets a volatile flag
 * that the copy loop checks before each read. The descriptor's loaded size is updated after every
 * chunk and, at the end, set from the file's length on disk.
 */
package com.raldara.model.tab.pro.soundfont;

import android.content.Context;

import com.raldara.rest.api.url.Address;
import com.raldara.rest.parser.CommandErrorInfo;
import com.raldara.rest.parser.CommandResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class SoundFontLoadCommand implements Runnable {

    public interface SoundFontLoadCommandListener {
        public void onSoundFontLoadStart(SoundFontLoadCommand command, SoundFontDescriptor soundFontDescriptor);
        public void onSoundFontLoadProgress(SoundFontLoadCommand command, SoundFontDescriptor soundFontDescriptor);
        public void onSoundFontLoadFinish(SoundFontLoadCommand command, SoundFontDescriptor soundFontDescriptor);
        public void onSoundFontLoadError(SoundFontLoadCommand command, SoundFontDescriptor soundFontDescriptor, CommandErrorInfo errorInfo);
    }

    private static final String HEADER_ACCEPT_RANGES = "Accept-Ranges";
    private static final String HEADER_RANGE = "Range";
    private static final String HEADER_CONTENT_RANGE = "Content-Range";
    /**
     * Each read takes at most 131072 bytes (128 KiB).
     */
    private static int sBufferSize = 128 * 1024;

    /**
     * Volatile so that a cancel from another thread is seen by the copy loop.
     */
    private volatile boolean mCancelled = false;
    private Context mContext;
    private SoundFontDescriptor mSoundfontDescriptor;
    private SoundFontLoadCommandListener mListener;

    public SoundFontLoadCommand(Context context, SoundFontLoadCommandListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Clears any earlier cancel so a reused command downloads again.
     */
    public void prepare(SoundFontDescriptor soundfontDescriptor) {
        mCancelled = false;
        mSoundfontDescriptor = soundfontDescriptor;
    }

    /**
     * After clear, prepare must be called again before run, because run uses the descriptor
     * straight away.
     */
    public void clear() {
        mSoundfontDescriptor = null;
    }

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void run() {
        // A cancelled download sets no errorInfo, so it ends in onSoundFontLoadFinish; listeners
        // can tell the cases apart with isCancelled.
        mListener.onSoundFontLoadStart(this, mSoundfontDescriptor);
        CommandResponse<Boolean> response = execute();
        if (response.errorInfo == null) {
            mListener.onSoundFontLoadFinish(this, mSoundfontDescriptor);
        } else {
            mListener.onSoundFontLoadError(this, mSoundfontDescriptor, response.errorInfo);
        }
    }

    private CommandResponse<Boolean> execute() {
        CommandResponse<Boolean> commandResponse = new CommandResponse<>();
        Boolean result = true;

        // Error codes: 2 - connection timeout, 1 - connection error, 3 - application error
        try {
            loadSoundFont();
        } catch (ConnectTimeoutException e) {
            result = false;
            int errorCode = 2;
            commandResponse.errorInfo = new CommandErrorInfo(errorCode, "", e);
        } catch (SocketTimeoutException e) {
            result = false;
            int errorCode = 2;
            commandResponse.errorInfo = new CommandErrorInfo(errorCode, "", e);
        } catch (IOException e) {
            result = false;
            int errorCode = 1;
            commandResponse.errorInfo = new CommandErrorInfo(errorCode, "", e);
        } catch (Exception e) {
            result = false;
            int errorCode = 3;
            commandResponse.errorInfo = new CommandErrorInfo(errorCode, "", e);
        } finally {
            // cancelled and result are filled in on every path, including after an error.
            commandResponse.cancelled = mCancelled;
            commandResponse.result = result;
        }
        
        return commandResponse;
    }

    private void loadSoundFont() throws IOException {

        InputStream is;
        OutputStream os = null;
        HttpURLConnection urlConnection = null;

        // Clear font if exists
        try {
            // Any old file is deleted first, so each download starts from zero instead of
            // resuming.
            mContext.deleteFile(mSoundfontDescriptor.getFilename());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Create new font file
        File soundFontFile = mContext.getFileStreamPath(mSoundfontDescriptor.getFilename());
        try {
            if (!soundFontFile.exists()) {
                soundFontFile.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        long loadedSize = 0;
        try {

            // MODE_PRIVATE truncates any existing content and keeps the file private to the app.
            os = mContext.openFileOutput(mSoundfontDescriptor.getFilename(), Context.MODE_PRIVATE);

            byte[] buffer = new byte[sBufferSize];
            int bytesReaded;

            URL url = new URL(Address.local(mSoundfontDescriptor.getUrl()));
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connect and read limits are 30 seconds each; when one runs out, a
            // SocketTimeoutException is raised and reported with code 2.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setDoInput(true);

            urlConnection.connect();

            is = urlConnection.getInputStream();

            // Cancel is checked before each read, and the loop also ends when read returns 0 or
            // -1. A 300 KiB file needs at least three reads, so it produces at least three
            // progress calls.
            while (!mCancelled && (bytesReaded = is.read(buffer)) > 0) {
                loadedSize += bytesReaded;
                os.write(buffer, 0, bytesReaded);
                os.flush();
                mSoundfontDescriptor.setLoadedSize(loadedSize);
                mListener.onSoundFontLoadProgress(this, mSoundfontDescriptor);
            }

        } finally {
            // Runs on success, cancel and failure, so the loaded size matches the bytes flushed to
            // disk, and isNotFullLoaded stays true after a partial download.
            mSoundfontDescriptor.setLoadedSize(soundFontFile.length());
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {

                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

}
