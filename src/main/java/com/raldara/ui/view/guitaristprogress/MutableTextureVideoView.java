/*
 * Shows a Vimeo video inside a WebView by building an HTML page around the player's iframe and its
 * JavaScript API, and reports when a viewing counts as watched. Callers set the video path with
 * setVideoURL and a listener with setOnViewedListener, then call start, which enables JavaScript,
 * registers WebAppInterface as the "Android" bridge and loads the page. The page's play and pause
 * events call back into the bridge, which times the span between them. pause, clear and detaching
 * from the window drive the page through loadUrl, and the last two swap in a blank page to end
 * playback.
 */
package com.raldara.ui.view.guitaristprogress;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;


public class MutableTextureVideoView extends WebView {

    /**
     * Path that start appends to the player host; set by setVideoURL and reset to null by clear,
     * so setVideoURL must run before each start.
     */
    private String url;
    private MediaPlayer.OnInfoListener listener;
    private boolean videoHasPlayed;
    private boolean playerPrepared;
    public boolean shouldPauseAfterPrepared;//управление видео
    public boolean pausedFromExternal;
    private int volume = 100;
    private static final int VIDEO_VIEWED_CRITERIA_SECS = 5;
    private OnVideoViewedListener videoViewedListener;
    private boolean isReleased = false;
    public boolean surfaceDestroyed = true;
    private WebView mediaPlayer;
    String songname = "none";

    /**
     * Bridge object exposed to the page's script under the name "Android"; the page calls
     * showToast with "play" or "pause" from the Vimeo player events.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Millisecond timestamp of the last "play" event, reset to 0 after a pause has counted as
         * a view.
         */
        long time;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Only methods with this annotation can be reached from JavaScript, and WebView calls them
         * off the UI thread.
         */
        @JavascriptInterface
        public void showToast(String toast) {
            if (toast.equals("play")) {
                time = System.currentTimeMillis();
            }
            if (toast.equals("pause")) {
                // A pause more than 6000 ms after the recorded play counts as viewed: play at t
                // and pause at t+7000 fires the listener, pause at t+5000 does not. With time at 0
                // the difference is the full clock value, so that pause also passes.
                if (System.currentTimeMillis() - time > 6000L) {
                    if (videoViewedListener != null) {
                        videoViewedListener.onVideoViewed();
                    }
                    // The listener stays registered here, so a later play followed by a long
                    // enough pause fires it again.
                    time = 0l;
                }
            }
        }
    }

    public MutableTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean hasVideoPlayed() {
        return videoHasPlayed;
    }

    public void setSongName(String songname) {
        this.songname = songname;
    }

    /**
     * Loads a blank page to stop the player, then returns every field start and the bridge depend
     * on to its initial value, including volume back to 100.
     */
    public void clear() {
        loadUrl("about:blank");
        isReleased = true;
        url = null;
        listener = null;
        videoViewedListener = null;
        videoHasPlayed = false;
        playerPrepared = false;
        pausedFromExternal = false;
        volume = 100;
    }

    public void setVideoURL(String url) {
        // Every "videos" in the path becomes "video", e.g. "/videos/42" becomes "/video/42",
        // before it is joined to the player host in start.
        this.url = url.replace("videos", "video");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        trySendVideoViewedEvent(false);
        // Replacing the page stops playback once the view leaves the window.
        loadUrl("about:blank");
        isReleased = true;
    }

    /**
     * Always asks the page for its current second; only when sendAnyway is true does it fire the
     * listener, and then clears it so that path reports at most once.
     */
    public void trySendVideoViewedEvent(boolean sendAnyway) {
        loadUrl("javascript:getCurrentSecond()");
        if (videoViewedListener != null) {
            if (sendAnyway) {
                videoViewedListener.onVideoViewed();
                videoViewedListener = null;
            }
        }
    }

    public void pause() {
        shouldPauseAfterPrepared = true;
        pausedFromExternal = true;
        // Pauses inside the page; the player's pause event then reaches showToast through the
        // bridge, which may report a view.
        loadUrl("javascript:player.pause()");
        trySendVideoViewedEvent(false);
    }

    public void start() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        addJavascriptInterface(new WebAppInterface(getContext()), "Android");
        // setMediaPlaybackRequiresUserGesture exists from API 17; turning the gesture rule off
        // lets the page's player.play() start without a tap.
        if (Build.VERSION.SDK_INT > 16) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

      // url is spliced into the iframe src, so it must already be set; the full-size "play" div
      // sits above the iframe at z-index 5 and toggles play or pause on each click using isPlayed.
      loadData("<!DOCTYPE html>\n" +
              "<html>\n" +
              "<head>\n" +
              "    <style>\n" +
              "        .play {\n" +
              "            z-index: 5;\n" +
              "            width: 100%;\n" +
              "            height: 100%;\n" +
              "            position: absolute;\n" +
              "            top: 0;\n" +
              "            left: 0;\n" +
              "        }\n" +
              "\n" +
              "        body {\n" +
              "            margin: 0\n" +
              "        }\n" +
              "\n" +
              "        .embed-container {\n" +
              "            position: absolute;\n" +
              "            width: 100%;\n" +
              "            height: 100%;\n" +
              "        }\n" +
              "\n" +
              "        .embed-container iframe,\n" +
              "        .embed-container object,\n" +
              "        .embed-container embed {\n" +
              "            position: absolute;\n" +
              "            width: 100%;\n" +
              "            height: 100%;\n" +
              "        }\n" +
              "    </style>\n" +
              "</head>\n" +
              "<body>\n" +
              "\n" +
              "<div class=\"play\"></div>\n" +
              "\n" +
              "<div class='embed-container'>\n" +
              "\n" +
              "    <iframe src=\"https://player.vimeo.com" + url + "?title=0\" frameborder=\"0\"></iframe>\n" +
              "</div>\n" +
              "<script src=\"https://player.vimeo.com/api/player.js\"></script>\n" +
              "<script>\n" +
              "    var isPlayed = false;\n" +
              "    var iframe = document.querySelector('iframe');\n" +
              "    var player = new Vimeo.Player(iframe);\n" +
              "\n" +
              "    player.on('play', function () {\n" +
              "        isPlayed = true;\n" +
              "        Android.showToast(\"play\");\n" +
              "    });\n" +
              "\n" +
              "    player.on('pause', function () {\n" +
              "        isPlayed = false;\n" +
              "        Android.showToast(\"pause\");\n" +
              "    });\n" +
              "\n" +
              "    player.play();\n" +
              "\n" +
              "    document.querySelector('.play').addEventListener('click', function (e) {\n" +
              "        if (isPlayed) {\n" +
              "            player.pause()\n" +
              "        } else {\n" +
              "            player.play()\n" +
              "        }\n" +
              "    })\n" +
              "</script>\n" +
              "</body>\n" +
              "</html>", "text/html", "");

        setBackgroundColor(0xff000000);

        // When the player is already prepared, an external pause is cancelled; otherwise the
        // pending pause-after-prepare request is dropped.
        if (playerPrepared) {
            pausedFromExternal = false;
            try {
                if (!surfaceDestroyed) {
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else shouldPauseAfterPrepared = false;
    }

    /**
     * Wraps the given listener so video rendering start marks the view as played before every info
     * event is passed through to it.
     */
    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        this.listener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        videoHasPlayed = true;
                        break;
                    default:
                        break;
                }
                return listener.onInfo(mp, what, extra);
            }
        };
    }

    public void setOnViewedListener(OnVideoViewedListener listener) {
        videoViewedListener = listener;
    }

    public interface OnVideoViewedListener {
        void onVideoViewed();
    }

    public void mute() {
        setVolume(0);
    }

    public void unmute() {
        setVolume(100);
    }

    /**
     * Maps a 0–100 level onto a log curve: 0 gives log(100)/log(100) = 1, so value 0; 50 gives
     * about 1 - 0.849 = 0.151; 100 makes the difference 0, so value 1.
     */
    private void setVolume(int volume) {
        this.volume = volume;
        final int maxVolume = 100;
        final float log1 = (float) (Math.log(maxVolume - volume) / Math.log(maxVolume));
        float value = 1 - (maxVolume - volume > 0 ? log1 : 0);
    }
}
