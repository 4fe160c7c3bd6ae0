/*
 * A row in the track settings panel for one track of a TGSong, with an icon, a name, a volume
 * slider and solo and mute toggles. setTrackSettingsData reads solo, mute, volume and instrument
 * from the song track into a TrackSettings, whose constructor also keeps them as the defaults.
 * User changes update that TrackSettings. Only when the track's songInfo.part is non-null
 * (fromExtasy) are they also written back to the TGSong. Solo and mute taps and volume changes are
 * reported to the ITracksSettingsPanelListener, and after a solo change in fromExtasy mode
 * TrackSettingsPanel rereads the song into every row.
 */
package com.raldara.ui.view.tabpro.alltracks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldara.entity.TracksSettings;
import com.raldara.model.tab.pro.interfaces.IAllTracksSelectionListener;
import com.raldara.model.tab.pro.interfaces.ITracksSettingsPanelListener;
import com.raldara.tabs.R;

import org.herac.tuxguitar.song.models.TGSong;

public class TrackSettingsItem extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public int trackIndex = -1;
    public ImageView trackIcon;
    public TextView trackTextView;
    public SeekBar volumeBar;
    public ImageView soloView;
    public ImageView muteView;
    /**
     * Null until setTrackSettingsData or setSettings runs. Nearly every method reads it, so one of
     * those must be called first.
     */
    public TrackSettings mSettings;
    private IAllTracksSelectionListener mTrackSelectionListener;
    private ITracksSettingsPanelListener mTracksListChangeListener;
    private AllTracksPanelView.Track mTrack;
    private TGSong mTgSong;
    /**
     * Decides whether setting changes are also written into mTgSong.
     */
    private boolean fromExtasy = false;
    /**
     * Must be set before setTrackSettingsData, because that method calls setSolo, which calls
     * updateUI on this panel when fromExtasy is true.
     */
    private TrackSettingsPanel trackSettingsPanel;

    public TrackSettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.track_settings_item, this);
        setOnClickListener(this);
        trackIcon = (ImageView) findViewById(R.id.track_icon);
        trackTextView = (TextView) findViewById(R.id.track_text);

        volumeBar = (SeekBar) findViewById(R.id.track_volume);
        // The 0..127 range matches the channel volume values that are written back to the song as
        // short.
        volumeBar.setMax(127);
        volumeBar.setProgress(127);
        volumeBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.speed_progres_drawable));
        volumeBar.setOnSeekBarChangeListener(this);

        soloView = (ImageView) findViewById(R.id.tabpro_track_solo);
        muteView = (ImageView) findViewById(R.id.tabpro_track_mute);
        soloView.setOnClickListener(this);
        muteView.setOnClickListener(this);
    }

    public TrackSettingsItem(Context context) {
        this(context, null);
    }

    public void setTrackSettingsPanel(TrackSettingsPanel trackSettingsPanel) {
        this.trackSettingsPanel = trackSettingsPanel;
    }

    @Override
    public void onClick(View v) {
        final int id =v.getId();
        if (id == R.id.tabpro_track_solo) {
            // Mute is cleared before solo is applied. In fromExtasy mode setSolo then writes the
            // final state and makes the solo exclusive across all tracks. The listener gets kind 1
            // with the new solo value.
            boolean isSolo = !mSettings.solo;
            setMute(false);
            setSolo(isSolo);
            mTracksListChangeListener.onTrackSoloMuteChanged(trackIndex, 1, mSettings.solo, false, true);

        } else if (id == R.id.tabpro_track_mute) {
            // Mute toggles and solo is cleared. The listener gets kind 2 with the new mute value.
            setMute(!mSettings.mute);
            setSolo(false);
            mTracksListChangeListener.onTrackSoloMuteChanged(trackIndex, 2, false, mSettings.mute, true);
        } else if (mTrackSelectionListener != null) {
            mTrackSelectionListener.onSettingsTracksItemClick(trackIndex);
        }
    }

    public void setTrackSettingsData(TGSong song, AllTracksPanelView.Track track, int trackPosition) {
        fromExtasy = track.songInfo.part != null;
        trackIndex = trackPosition;
        mTrack = track;
        mTgSong = song;
        // A percussion channel uses 9 in place of the channel's instrument program. The value only
        // feeds the icon level.
        boolean isPercussionChannel = mTgSong.getTrack(trackPosition).getChannel().isPercussionChannel();
        short progNumber;
        if (isPercussionChannel) {
            progNumber = 9;
        } else {
            progNumber = mTgSong.getTrack(trackPosition).getChannel().getInstrument();
        }
        // The TrackSettings constructor stores these values as the defaults that
        // setSettingsToDefault restores later.
        mSettings = new TrackSettings(mTgSong.getTrack(trackPosition).isSolo(), mTgSong.getTrack(trackPosition).isMute(),
                mTgSong.getTrack(trackPosition).getChannel().getVolume(), progNumber);
        trackTextView.setText(mTrack.songInfo.trackName);
        trackIcon.setImageLevel(mSettings.instrument); // set icon instrument
        // setProgress can fire onProgressChanged. During panel setup the change listener is not
        // yet set, and the null check there skips the report.
        volumeBar.setProgress(mSettings.volume);

        setMute(mSettings.mute);
        setSolo(mSettings.solo);
    }

    /**
     * In fromExtasy mode this writes the row's volume and mute to the song. Turning solo on makes
     * it exclusive: with 3 tracks and trackIndex 1, tracks 0 and 2 get solo false and track 1 gets
     * true. The panel then refreshes every row from the song, so the other rows' solo toggles
     * clear.
     */
    public void setSolo(boolean isSolo) {
        mSettings.solo = isSolo;

        soloView.setSelected(isSolo);
        if (fromExtasy) {
            mTgSong.getTrack(trackIndex).getChannel().setVolume((short) mSettings.volume);
            mTgSong.getTrack(trackIndex).setMute(mSettings.mute);
            if (isSolo) {
                for (int i = 0; i < mTgSong.countTracks(); i++) {
                    mTgSong.getTrack(i).setSolo((i == trackIndex));
                }
            } else {
                // Turning solo off clears only this track and leaves the other tracks' solo flags
                // unchanged.
                mTgSong.getTrack(trackIndex).setSolo(false);
            }
            trackSettingsPanel.updateUI();
        }
    }

    /**
     * Writes solo as well as mute, so the song gets this row's current solo value too.
     */
    public void setMute(boolean isMute) {
        mSettings.mute = isMute;
        muteView.setSelected(isMute);
        if (fromExtasy) {
            mTgSong.getTrack(trackIndex).getChannel().setVolume((short) mSettings.volume);
            mTgSong.getTrack(trackIndex).setMute(mSettings.mute);
            mTgSong.getTrack(trackIndex).setSolo(mSettings.solo);
        }
    }

    /**
     * Refreshes only the views and settings and never writes to the song. The seek bar listener is
     * removed around setProgress, so the refresh does not trigger onProgressChanged, which would
     * write to the song and report a volume change.
     */
    public void updateUI(boolean solo, boolean mute, short volume) {
        mSettings.solo = solo;
        mSettings.mute = mute;
        mSettings.volume = volume;

        volumeBar.setOnSeekBarChangeListener(null);
        volumeBar.setProgress(mSettings.volume);
        volumeBar.setOnSeekBarChangeListener(this);
        soloView.setSelected(mSettings.solo);
        muteView.setSelected(mSettings.mute);
    }

    /**
     * Replaces the settings object, so the defaults also come from the object passed in.
     */
    public void setSettings(TrackSettings settings) {
        mSettings = settings;
        setMute(settings.mute);
        setSolo(settings.solo);
        volumeBar.setProgress(settings.volume);
        if (fromExtasy) {
            mTgSong.getTrack(trackIndex).getChannel().setVolume((short) mSettings.volume);
            mTgSong.getTrack(trackIndex).setMute(mSettings.mute);
            mTgSong.getTrack(trackIndex).setSolo(mSettings.solo);
        }
    }

    /**
     * Keeps the current defaults, so setSettingsToDefault still restores the values read from the
     * song and not these loaded ones.
     */
    public void setSettings(TracksSettings settings) {
        TrackSettings trackSettings = new TrackSettings(settings.isSolo(), settings.isMute(), settings.volume, settings.instrument);
        trackSettings.defaultSolo = mSettings.defaultSolo;
        trackSettings.defaultMute = mSettings.defaultMute;
        trackSettings.defaultVolume = mSettings.defaultVolume;
        mSettings = trackSettings;
        setMute(mSettings.mute);
        setSolo(mSettings.solo);
        volumeBar.setProgress(mSettings.volume);
        if (fromExtasy) {
            mTgSong.getTrack(trackIndex).getChannel().setVolume((short) mSettings.volume);
            mTgSong.getTrack(trackIndex).setMute(mSettings.mute);
            mTgSong.getTrack(trackIndex).setSolo(mSettings.solo);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for both user and programmatic progress changes. Each one updates the settings and,
        // in fromExtasy mode, the song.
        mSettings.volume = progress;
        if (fromExtasy) {
            mTgSong.getTrack(trackIndex).getChannel().setVolume((short) mSettings.volume);
            mTgSong.getTrack(trackIndex).setMute(mSettings.mute);
            mTgSong.getTrack(trackIndex).setSolo(mSettings.solo);
        }
        if (mTracksListChangeListener != null) {
            mTracksListChangeListener.onTrackVolumeChanged(trackIndex, (short) volumeBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reapplies solo and mute, which in fromExtasy mode writes them into the song again and can
     * trigger a panel refresh.
     */
    public void setItemSelected(boolean selected) {
        setSelected(selected);
        setSolo(mSettings.solo);
        setMute(mSettings.mute);
    }

    public void setTrackSelectionListener(IAllTracksSelectionListener listener) {
        mTrackSelectionListener = listener;
    }

    public void setTrackPanelListener(ITracksSettingsPanelListener listener) {
        mTracksListChangeListener = listener;
    }

    /**
     * Restores the defaults, writes them back, and then always reports both solo (kind 1) and mute
     * (kind 2). The change listener must be set, because it is not null-checked here.
     */
    public void setSettingsToDefault() {
        mSettings.setSettingsToDefault();

        if (fromExtasy) {
            mTgSong.getTrack(trackIndex).getChannel().setVolume((short) mSettings.volume);
            mTgSong.getTrack(trackIndex).setMute(mSettings.mute);
            mTgSong.getTrack(trackIndex).setSolo(mSettings.solo);
        }

        volumeBar.setProgress(mSettings.volume);
        setMute(mSettings.mute);
        setSolo(mSettings.solo);
        mTracksListChangeListener.onTrackSoloMuteChanged(trackIndex, 1, mSettings.solo, false, true);
        mTracksListChangeListener.onTrackSoloMuteChanged(trackIndex, 2, false, mSettings.mute, true);

    }

    /**
     * Current solo, mute and volume, plus the defaults captured when it was built.
     */
    public class TrackSettings {
        public boolean solo;
        public boolean mute;
        public int volume;
        public boolean defaultSolo;
        public boolean defaultMute;
        public int defaultVolume;
        /**
         * Package-private. Read for the icon level and not restored by setSettingsToDefault.
         */
        int instrument;

        public TrackSettings(boolean solo, boolean mute, int volume, int instrument) {
            defaultSolo = solo;
            defaultMute = mute;
            defaultVolume = volume;
            this.instrument = instrument;
            setSettingsToDefault();
        }

        public void setSettingsToDefault() {
            solo = defaultSolo;
            mute = defaultMute;
            volume = defaultVolume;
        }

    }
}
