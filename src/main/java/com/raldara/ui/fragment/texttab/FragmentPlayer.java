/*
 * Connects a PlayerView to a PlayerModel. Control callbacks from the view (play, pause, stop,
 * seek, file choice) drive the model, and the model's position and completion callbacks update the
 * view's play state, seek bar and "position / duration" text. The view is attached later through
 * setPlayerView, and each view update is skipped while it is null; reset does nothing at all until
 * a view is set. reset stores the file list and extra info, records in FilesState whether any
 * files exist, and loads the first file into the model. setPlayer hands a Spotify Player to the
 * model, and onDestroy releases the model.
 */
package com.raldara.ui.fragment.texttab;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.spotify.sdk.android.player.Player;
import com.raldara.core.controller.PseudoFragment;
import com.raldara.model.tab.text.player.AudioFileInfo;
import com.raldara.model.tab.text.player.PlayerModel;
import com.raldara.ui.view.texttab.PlayerView;

import java.util.List;
import java.util.Locale;

public class FragmentPlayer extends PseudoFragment implements PlayerModel.PositionListener, PlayerView.PlayerController {
    /**
     * UNDEF lasts until reset runs with a view attached; NONE means reset received an empty list.
     */
    public enum FilesState {
        UNDEF,  // Not initialized
        NONE,   // No files list
        OK
    }

    /**
     * An opaque value stored alongside the list; it is only compared by reference and returned.
     */
    private Object mAdditionalInfo;
	@Nullable
    private PlayerView mPlayerView;
	private final PlayerModel mPlayerModel;
	private FilesState mState;
    private List<AudioFileInfo> mList;

	public FragmentPlayer(Activity parentActivity) {
		super(parentActivity);
		mPlayerModel = new PlayerModel(this);
		mState = FilesState.UNDEF;
	}

    public void reset(final List<AudioFileInfo> list, final Object additionalInfo) {
        if (null == mPlayerView) {
            return;
        }
        // The same list and info instances, compared by reference, leave the model untouched, so
        // the current file and position are kept.
        if (mList == list && mAdditionalInfo == additionalInfo) {
            return;
        }
        mList = list;
        mAdditionalInfo = additionalInfo;

        // An empty list only sets NONE; the model and view keep whatever they held before. A null
        // list would throw here.
        if (list.isEmpty()) {
            mState = FilesState.NONE;
        } else {
            mState = FilesState.OK;
            AudioFileInfo info = list.get(0);
            mPlayerModel.setAudioFileInfo(info);
            String text = getTimeStringByLong(mPlayerModel.getCurrentPosition(), mPlayerModel.getDuration());
            mPlayerView.setTimeText(text);
            // The seek bar stays disabled until playback is started or paused.
            mPlayerView.setPositionSeekBarEnabled(false);
        }
    }

    // Override methods

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public View getView() {
		return mPlayerView;
	}

	@Override
	public void onPause() {
		// The view is set to not playing even when the model was not playing.
		if (mPlayerModel.isPlaying()) {
			mPlayerModel.pause();
		}

		if (mPlayerView != null) {
			mPlayerView.setPlaying(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPlayerModel.release();
	}

	// Public methods

    public FilesState getFilesState() {
        return mState;
    }

    public List<AudioFileInfo> getList() {
        return mList;
    }

    @Nullable
    public Integer getCurrentFileIndex() {
        Integer index = null;
        if (mList != null) {
            // indexOf compares with equals, so this is the first matching entry; the result stays
            // null when the current file is not in the list.
            int ind = mList.indexOf(mPlayerModel.getInfo());
            if (-1 != ind) {
                index = ind;
            }
        }
        return index;
    }

    public Object getAdditionalInfo() {
        return mAdditionalInfo;
    }

	// PlayerController methods

	@Override
	public void onPlayClick(PlayerView sender) {
		mPlayerModel.start();
		if (mPlayerView != null) {
			mPlayerView.setPositionSeekBarEnabled(true);
		}
	}

	@Override
	public void onStopClick(PlayerView sender) {
		mPlayerModel.stop();
		// Stop also rewinds, so the text then reads "0:00 / duration".
		mPlayerModel.setCurrentPosition(0);
		if (mPlayerView != null) {
			mPlayerView.setPosition(0L);
			String text = getTimeStringByLong(mPlayerModel.getCurrentPosition(), mPlayerModel.getDuration());
			mPlayerView.setTimeText(text);
			mPlayerView.setPositionSeekBarEnabled(false);
		}
	}

	@Override
	public void onPauseClick(PlayerView sender) {
		mPlayerModel.pause();
		if (mPlayerView != null) {
			mPlayerView.setPositionSeekBarEnabled(true);
		}
	}

	@Override
	public void onPlayerPositionChanged(PlayerView sender, int progress) {
		mPlayerModel.setCurrentPosition(progress);
	}

	@Override
	public void onAudioFileInfoChosen(PlayerView sender, AudioFileInfo fileInfo) {
		// Choosing a file rewinds and shows it as not playing, without starting playback.
		mPlayerModel.setAudioFileInfo(fileInfo);
		mPlayerModel.setCurrentPosition(0);
		if (mPlayerView != null) {
			mPlayerView.setPlaying(false);
			mPlayerView.setPosition(0L);
			mPlayerView.setDuration((int)mPlayerModel.getDuration());
			String text = getTimeStringByLong(mPlayerModel.getCurrentPosition(), mPlayerModel.getDuration());
			mPlayerView.setTimeText(text);
			mPlayerView.setPositionSeekBarEnabled(false);
		}
	}

	// Listener methods

	@Override
	public void onCompletion(PlayerModel sender) {
		if (mPlayerView != null) {
			mPlayerView.setPlaying(false);
		}
	}
	
	@Override
	public void onPromillePositionUpdate(PlayerModel sender, long promillePosition) {
		if (mPlayerView != null) {
			mPlayerView.setDuration((int) mPlayerModel.getDuration());
			// promillePosition is passed to setPosition unchanged, while the text is built from
			// the model's getCurrentPosition and getDuration.
			mPlayerView.setPosition(promillePosition);
			mPlayerView.setTimeText(getTimeStringByLong(mPlayerModel.getCurrentPosition(), mPlayerModel.getDuration()));
		}
	}
	
	/**
	 * Formats two millisecond values as "m:ss / m:ss" and returns an empty string if either is
	 * negative. For example, position 75000 and duration 200000: duration minutes are 3, 200000 %
	 * 180000 = 20000, and /1000 gives 20, so "3:20". Position minutes are 1, 75000 % 60000 =
	 * 15000, so "1:15". The result is "1:15 / 3:20". Minutes are not capped, so 3725000 ms gives
	 * "62:05".
	 */
	private String getTimeStringByLong(long position, long duration)
	{
		String timeString = "";
		
		if (0 <= position && 0 <= duration) {
			long minutes = duration / 1000 / 60;
			long seconds = duration;
			// When minutes is 0 the modulo is skipped; with 0 minutes its divisor would be 0.
			if (0 < minutes) {
				seconds %= 1000 * minutes * 60;
			}
			seconds /= 1000;
			String durationString = String.format(Locale.US, "%d:%02d", minutes, seconds);
			
			minutes = position / 1000 / 60;
			seconds = position;
			if (0 < minutes) {
				seconds %= 1000 * minutes * 60;
			}
			seconds /= 1000;
			String positionString = String.format(Locale.US, "%d:%02d", minutes, seconds);

			timeString = String.format(Locale.US, "%s / %s", positionString, durationString);
		}
		
		return timeString;
	}
	
	public void setPlayerView(@NonNull PlayerView playerView) {
        mPlayerView = playerView;

		// Registers this class as the controller and syncs duration and play state, so a view
		// attached mid-playback shows the model's current state.
		mPlayerView.setPlayerController(this);
		mPlayerView.setDuration((int)mPlayerModel.getDuration());
		mPlayerView.setPlaying(mPlayerModel.isPlaying());
	}

    public void setPlayer(Player player) {
        mPlayerModel.setSpotifyPlayer(player);
    }
}
