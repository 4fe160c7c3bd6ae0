/*
 * A vertical list of TrackSettingsItem rows, one per track of a TGSong. Both listeners must be set
 * before setSongInfoData, because each row copies them when it is built. Rows are added to the
 * container through runOnUiThread, so the list can be built off the UI thread. updateUI rereads
 * solo, mute and volume from the song into every row and is called by rows after a solo change.
 * updateTrackSettings applies saved settings matched by track index. setSelectedTrack moves the
 * selection highlight on the main looper.
 */
package com.raldara.ui.view.tabpro.alltracks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raldara.entity.TracksSettings;
import com.raldara.model.tab.pro.interfaces.IAllTracksSelectionListener;
import com.raldara.model.tab.pro.interfaces.ITracksSettingsPanelListener;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

import org.herac.tuxguitar.song.models.TGSong;
import org.herac.tuxguitar.song.models.TGTrack;

public class TrackSettingsPanel extends FrameLayout {
    private LinearLayout mTrackSettingsConteiner;
    /**
     * Position i holds the row for song track i, and updateUI relies on this through getTrack(i).
     */
    private ArrayList<TrackSettingsItem> mTrackSettingsItemList;
    private ArrayList<AllTracksPanelView.Track> mTracks;
    private TGSong mTgSong;
    /**
     * Reset to 0 on every rebuild. Read and written only inside the runnable that setSelectedTrack
     * posts.
     */
    private int mSelectedTrack;
    private IAllTracksSelectionListener mTrackSelectionListener;
    private ITracksSettingsPanelListener mTracksListChangeListener;

    public TrackSettingsPanel(Context context) {
        this(context, null);
    }

    public TrackSettingsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.track_settings_layout, this);
        mTrackSettingsConteiner = (LinearLayout) findViewById(R.id.track_settings_container);
    }

    public void setSongInfoData(ArrayList<AllTracksPanelView.Track> tracks, TGSong song) {
        mTgSong = song;
        mTracks = tracks;
        initTracksList();
    }

    public void initTracksList() {
        mTrackSettingsItemList = new ArrayList<TrackSettingsItem>();
        mSelectedTrack = 0;
        for (int i = 0; i < mTracks.size(); i++) {
            final TrackSettingsItem settingsItem = new TrackSettingsItem(getContext());
            // The panel is set before the track data because setTrackSettingsData can call
            // updateUI. While row 2 is being built, that refresh covers only rows 0 and 1.
            settingsItem.setTrackSettingsPanel(this);
            settingsItem.setTrackSettingsData(mTgSong, mTracks.get(i), i);
            settingsItem.setTrackSelectionListener(mTrackSelectionListener);
            settingsItem.setTrackPanelListener(mTracksListChangeListener);
            mTrackSettingsItemList.add(settingsItem);
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTrackSettingsConteiner.addView(settingsItem);
                }
            });

        }
    }

    /**
     * Each row i is refreshed from mTgSong.getTrack(i), so the song must have at least as many
     * tracks as there are rows.
     */
    public void updateUI() {
        for (int i = 0; i < mTrackSettingsItemList.size(); i++) {
            TGTrack tgTrack = mTgSong.getTrack(i);
            mTrackSettingsItemList.get(i).updateUI(tgTrack.isSolo(), tgTrack.isMute(), tgTrack.getChannel().getVolume());
        }
    }

    /**
     * Uses a linear search by trackIndex, and the first match wins. Rows with no matching entry
     * keep their current settings.
     */
    public void updateTrackSettings(List<TracksSettings> tracksSettingsList) {
        for (int i = 0; i < mTrackSettingsItemList.size(); i++) {
            TrackSettingsItem settingsItem = mTrackSettingsItemList.get(i);
            TracksSettings settings = null;
            for (TracksSettings st : tracksSettingsList) {
                if (st.trackIndex == settingsItem.trackIndex){
                    settings = st;
                    break;
                }
            }
            if (settings != null) {
                settingsItem.setSettings(settings);
            }
        }
    }

    public void setTrackPanelListener(ITracksSettingsPanelListener listener) {
        mTracksListChangeListener = listener;
    }

    public void setTrackSelectionListener(IAllTracksSelectionListener trackSelectionListener) {
        mTrackSelectionListener = trackSelectionListener;
    }

    /**
     * Each row restores its own defaults and reports its solo and mute to the listener.
     */
    public void setSettingsToDefault() {
        TrackSettingsItem settings;
        for (int i = 0; i < mTrackSettingsItemList.size(); i++) {
            settings = mTrackSettingsItemList.get(i);
            settings.setSettingsToDefault();
        }
    }

    public void setSelectedTrack(final int track) {
        // Both the old and the new index are checked against the row count. With 3 rows, track 3
        // is ignored and the highlight does not move.
        if (mTrackSettingsItemList != null && mTrackSettingsItemList.size() > mSelectedTrack && mTrackSettingsItemList.size() > track) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // Runs later on the main looper, so mSelectedTrack is read when the runnable runs, not
            // when it is posted.
            Runnable myRunnable = () -> {
                mTrackSettingsItemList.get(mSelectedTrack).setItemSelected(false);
                mSelectedTrack = track;
                mTrackSettingsItemList.get(mSelectedTrack).setItemSelected(true);
            };
            mainHandler.post(myRunnable);
        }
    }
}
