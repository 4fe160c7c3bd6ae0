/*
 * Shows an album cover with play and buy icons for a Google Play Music song. For users without
 * premium, both icons only close the dialog. With premium, play opens the song through
 * openMarketWithSong() and buy opens the song's album page in the Play Store app. Failed launches
 * are reported to Crashlytics, labelled "artist - title".
 */
package com.raldara.ui.dialog.texttab;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.raldara.manager.product.IProductManager;
import com.raldara.rest.parser.GooglePlayMusicParser;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

public class GooglePlayMusicDialog extends Dialog {

    /**
     * These three bases are joined with song or album ids to form view URIs.
     */
    private static final String BUY_MUSIC_INTENT_PATH = "https://play.google.com/store/music/album";
    private static final String PLAY_MUSIC_INTENT_PATH = "googleplaymusic:/music/m/";
    private static final String PLAY_MUSIC_NOT_FOUND_INTENT_PATH = "https://play.google.com/music/m/";

    private GooglePlayMusicParser.GPMSongInfo mGpmSongInfo;
    private Context mContext;
    private IProductManager productManager;

    public GooglePlayMusicDialog(Context context, GooglePlayMusicParser.GPMSongInfo songInfo, IProductManager productManager) {
        super(context);
        mContext = context;
        this.productManager = productManager;
        mGpmSongInfo = songInfo;
    }

    @Override
    public void show() {
        // Any exception from showing is swallowed, so a failed show leaves no dialog and raises
        // nothing to the caller.
        try {
            super.show();
        } catch (Exception ignore) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_google_play_music);

        // The cover is loaded only for a non-empty URL. Otherwise the image view keeps whatever
        // its layout sets.
        if (!TextUtils.isEmpty(mGpmSongInfo.getCoverUrl()))
            ImageLoaderUtils.loadImage(mGpmSongInfo.getCoverUrl(), (ImageView) findViewById(R.id.cover_image_view));
        setButtonListeners();
    }

    private void setButtonListeners() {
        findViewById(R.id.play_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!productManager.hasPremium()) {
                    dismiss();
                } else {
                    openMarketWithSong(getOwnerActivity(), mGpmSongInfo);
                    dismiss();
                }
            }
        });

        findViewById(R.id.buy_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!productManager.hasPremium()) {
                    dismiss();
                } else {
                    try {
                        final Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        // Example: album id A1 and song id S2 give .../album?id=A1&tid=song-S2.
                        i.setData(Uri.parse(BUY_MUSIC_INTENT_PATH
                                + "?id=" + mGpmSongInfo.getAlbumId()
                                + "&tid=song-" + mGpmSongInfo.getSongId()));
                        // With the package fixed to the Play Store, the launch fails when no
                        // matching store activity exists. The catch then logs the failure and the
                        // dialog stays open, because dismiss() is skipped.
                        i.setPackage("com.android.vending");
                        mContext.startActivity(i);
                        dismiss();
                    } catch (Exception e) {
                        Crashlytics.logException(new Exception(mGpmSongInfo.getArtist() + " - " + mGpmSongInfo.getTitle(), e));
                    }
                }
            }
        });
    }

    /**
     * First tries the music app scheme with the song id. Only if no activity handles it does it
     * fall back to the web URL with the same id. Any other failure, or a failure of the fallback,
     * is logged rather than thrown.
     */
    public static void openMarketWithSong(final Context context, GooglePlayMusicParser.GPMSongInfo gpmSongInfo) {
        try {
            final Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(PLAY_MUSIC_INTENT_PATH
                    + gpmSongInfo.getSongId()));
            context.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            try {
                anfe.printStackTrace();
                final Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(PLAY_MUSIC_NOT_FOUND_INTENT_PATH
                        + gpmSongInfo.getSongId()));
                context.startActivity(i);
            } catch (Exception e) {
                Crashlytics.logException(new Exception(gpmSongInfo.getArtist() + " - " + gpmSongInfo.getTitle(), e));
            }
        } catch (Exception e) {
            Crashlytics.logException(new Exception(gpmSongInfo.getArtist() + " - " + gpmSongInfo.getTitle(), e));
        }
    }
}
