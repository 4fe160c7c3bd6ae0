/*
 * Title bar for a tab screen. It inflates its layout, registers itself as the click handler for
 * its background and buttons, and forwards each click by view id to a single
 * OnTitleBarOptionClickListener. Long presses on the favorites and pro buttons show a tooltip
 * instead of acting. Setters change the song text and the favorites, play and pro buttons'
 * selected state, visibility or clickability.
 */
package com.raldara.ui.view.texttab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldara.tabs.R;
import com.raldara.utils.SimpleToolTipUtils;

public class TitleBarView extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Placed between song name and version by setSongInfo; for example setSongInfo("Intro",
     * artist, 2) shows "Intro Ver 2".
     */
    public static final String sVer = " Ver ";

    /**
     * Receives the clicks that onClick dispatches; onTabProgressClick is the only callback without
     * the title bar argument.
     */
    public interface OnTitleBarOptionClickListener {
        void onTitleBarClick(TitleBarView titleBarView);
        void onFavoritesButtonClick(TitleBarView titleBarView);
        void onProTabButtonClick(TitleBarView titleBarView);
        void onTabProgressClick();

    }

    private OnTitleBarOptionClickListener mOnTitleBarOptionClickListener;

    private final TextView mSongNameView;
    private final TextView mArtistNameView;
    private final ImageButton mFavoritesButton;
    private final ImageButton mCanPlayButton;
    private final ImageButton mProTabButton;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.tab_text_titlebar_view_raw, this);

        // The background takes plain clicks only and reports them as title bar clicks.
        findViewById(R.id.tab_titlebar_background_view).setOnClickListener(this);
        mSongNameView = (TextView) findViewById(R.id.tab_titlebar_song_text);
        mArtistNameView = (TextView) findViewById(R.id.tab_titlebar_artist_text);
        mFavoritesButton = (ImageButton) findViewById(R.id.tab_titlebar_favorites_button);
        mCanPlayButton = (ImageButton) findViewById(R.id.tab_titlebar_canplay_button);
        mProTabButton = (ImageButton) findViewById(R.id.tab_titlebar_tabpro_button);

        mProTabButton.setOnClickListener(this);
        // Only the pro and favorites buttons get long-click handling; the play button has click
        // handling only.
        mProTabButton.setOnLongClickListener(this);

        mCanPlayButton.setOnClickListener(this);
        mFavoritesButton.setOnClickListener(this);
        mFavoritesButton.setOnLongClickListener(this);

        // Song and artist start invisible but keep their space in the layout; setSongInfo fills
        // the text without changing visibility.
        mSongNameView.setVisibility(View.INVISIBLE);
        mArtistNameView.setVisibility(View.INVISIBLE);

        mCanPlayButton.setVisibility(View.VISIBLE);
    }

    public View getFavButton() {
        return mFavoritesButton;
    }

    public View getProgressButton() {
        return mCanPlayButton;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set; otherwise the id chain routes each of the
        // four wired views to its own callback.
        if (mOnTitleBarOptionClickListener != null) {

            final int id = v.getId();

            if (id == R.id.tab_titlebar_favorites_button) {

                mOnTitleBarOptionClickListener.onFavoritesButtonClick(this);

            } else if (id == R.id.tab_titlebar_tabpro_button) {

                mOnTitleBarOptionClickListener.onProTabButtonClick(this);

            } else if (id == R.id.tab_titlebar_background_view){

                mOnTitleBarOptionClickListener.onTitleBarClick(this);

            } else if (id == R.id.tab_titlebar_canplay_button){

                mOnTitleBarOptionClickListener.onTabProgressClick();

            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // For favorites the tooltip text follows the selected state, offering removal when
        // selected and adding otherwise. The method returns true for every view, so the long press
        // is consumed and no click follows it.
        View targetView = null;
        int textId = 0;

        final int id = v.getId();

        if (id == R.id.tab_titlebar_favorites_button) {
            textId = (mFavoritesButton.isSelected()) ? R.string.tooltip_remove_from_favorites : R.string.tooltip_add_to_favorites;
            targetView = mFavoritesButton;
        } else if (id == R.id.tab_titlebar_tabpro_button) {
            textId = R.string.tooltip_play_pro_version;
            targetView = mProTabButton;
        }

        if (targetView != null) {
            SimpleToolTipUtils.showTooltip(v.getContext(), textId, targetView);
        }

        return true;
    }

    public void setFavoritesButtonVisible(boolean visible) {
        mFavoritesButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same effect as setInFavorites; both set the selected state that onLongClick reads to pick
     * the tooltip.
     */
    public void setFavoritesButtonSelected(final boolean selected) {
        mFavoritesButton.setSelected(selected);
    }

    public void setSongInfo (String song_name, String artist, int ver) {
        mSongNameView.setText(song_name + sVer + ver);
        mArtistNameView.setText(artist);
    }

    public void setInFavorites(boolean isFav) {
        mFavoritesButton.setSelected(isFav);
    }

    public void setInCanPlay(boolean inCan) {
        mCanPlayButton.setSelected(inCan);
    }

    /**
     * Only the favorites button's clickability changes; the other buttons keep working.
     */
    public void lockView(boolean lock) {
        mFavoritesButton.setClickable(!lock);
    }

    public void setOnTitleBarOptionClickListener(OnTitleBarOptionClickListener onTitleBarOptionClickListener) {
        mOnTitleBarOptionClickListener = onTitleBarOptionClickListener;
    }

    public void setTabProButtonVisible(boolean visible) {
        mProTabButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
