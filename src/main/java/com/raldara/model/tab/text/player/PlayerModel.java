/*
 * Plays the current track through one of two backends. It uses an Android MediaPlayer for local
 * files, or a Spotify Player when the track info is a SpotifyAudioFileInfo. setAudioFileInfo
 * chooses the backend by setting the flag in SpotifyInfo. Every other public method checks that
 * flag to decide which player to drive. While playing, a Handler reposts PositionUpdateRunnable
 * every 500 ms to report position to the PositionListener. In Spotify mode, position, duration and
 * playing state are cached from polling and playback events rather than read directly.
 */
package com.raldara.model.tab.text.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.spotify.sdk.android.player.Metadata;
import com.spotify.sdk.android.player.PlaybackState;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerEvent;
import com.raldara.ui.activity.texttab.SpotifyHelper;

import java.io.IOException;

public final class PlayerModel implements MediaPlayer.OnCompletionListener {
	/**
	 * The interval between position reports, in milliseconds, used with Handler.postDelayed.
	 */
	private static final int POSITION_UPDATE_DELAY = 500;

	private final MediaPlayer mMediaPlayer;
	private final PositionListener mPositionListener;
	private final Handler mHandler;
	private AudioFileInfo mInfo;

	/**
	 * Set through setSpotifyPlayer. It only takes effect on the next setAudioFileInfo call with a
	 * Spotify track.
	 */
	@Nullable
	private Player mSpotifyPlayer;
	@NonNull
	private final SpotifyInfo mSpotifyInfo = new SpotifyInfo();

	public PlayerModel(PositionListener listener) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		mPositionListener = listener;
		mHandler = new Handler();
	}

	/**
	 * The cached Spotify playback state. mSpotify selects the backend: while it is false, the
	 * MediaPlayer is used.
	 */
	private static class SpotifyInfo {
		private long mPosition;
		private long mDuration;
		private boolean mIsPlaying;
		private boolean mSpotify;
		private Player mSpotifyPlayer;

		private void setSpotify(boolean spotify, Player spotifyPlayer) {
			// Spotify mode turns on only if a player is supplied. Every call also resets the
			// cached position, duration and playing state to zero/false.
			this.mSpotify = spotify && spotifyPlayer != null;
			this.mSpotifyPlayer = spotifyPlayer;
			mDuration = 0;
			mPosition = 0;
			mIsPlaying = false;
		}
	}

	/**
	 * On each Spotify playback event, refreshes the cached playing state and position, plus the
	 * duration when track metadata is available.
	 */
	private final Player.NotificationCallback mNotificationCallback = new Player.NotificationCallback() {

		@Override
		public void onPlaybackEvent(PlayerEvent playerEvent) {
			if (mSpotifyInfo.mSpotify) {
				final PlaybackState playbackState = mSpotifyInfo.mSpotifyPlayer.getPlaybackState();
				mSpotifyInfo.mIsPlaying = playbackState.isPlaying;
				mSpotifyInfo.mPosition = playbackState.positionMs;
				final Metadata metadata = mSpotifyInfo.mSpotifyPlayer.getMetadata();
				if (metadata != null && metadata.currentTrack != null) {
					mSpotifyInfo.mDuration = metadata.currentTrack.durationMs;
				}
			}
		}

		@Override
		public void onPlaybackError(com.spotify.sdk.android.player.Error error) {
			Log.e("!!!!!", error.toString());
		}
	};

	/**
	 * With the MediaPlayer, any exception from getDuration is turned into 0.
	 */
	public long getDuration() {
		if (mSpotifyInfo.mSpotify) {
			return mSpotifyInfo.mDuration;
		} else {
			try {
				return mMediaPlayer.getDuration();
			} catch (Exception e) { // for fault tolerance
				return 0;
			}
		}
	}

	public long getCurrentPosition() {
		if (mSpotifyInfo.mSpotify) {
			return mSpotifyInfo.mPosition;
		} else {
			try {
				return mMediaPlayer.getCurrentPosition();
			} catch (Exception e) { // for fault tolerance
				return 0;
			}
		}
	}

	/**
	 * In Spotify mode, a seek only stores the target. If playing, it restarts through start(),
	 * which passes the stored position to playUri. If paused, the stored position is used on the
	 * next start.
	 */
	public void setCurrentPosition(int msec) {
		if (mSpotifyInfo.mSpotify) {
			mSpotifyInfo.mPosition = msec;
			if (mSpotifyInfo.mIsPlaying) {
				start();
			}
		} else {
			mMediaPlayer.seekTo(msec);
		}
	}

	/**
	 * Clears pending position updates, resets the MediaPlayer, pauses the previous Spotify track
	 * and detaches its callback. Only then does it pick the backend for the new info. Errors from
	 * reset, setDataSource or prepare are swallowed.
	 */
	public void setAudioFileInfo(AudioFileInfo info) {
		mInfo = info;
		try {
			mHandler.removeCallbacksAndMessages(null);
			mMediaPlayer.reset();
		} catch (Exception ise) { // for fault tolerance
		}
		if (mSpotifyPlayer != null) {
			mSpotifyPlayer.pause(null);
		}
		mSpotifyInfo.setSpotify(false, null);
		if (mSpotifyPlayer != null) {
			mSpotifyPlayer.removeNotificationCallback(mNotificationCallback);
		}

		// If no Spotify player has been set, setSpotify leaves Spotify mode off.
		if (info instanceof SpotifyHelper.SpotifyAudioFileInfo) {
			mSpotifyInfo.setSpotify(true, mSpotifyPlayer);
		} else {
			try {
				mMediaPlayer.setDataSource(info.data);
				mMediaPlayer.prepare();
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			} // for fault tolerance
		}
	}

	public AudioFileInfo getInfo() {
		return mInfo;
	}

	public void start() {
		// Removing queued runnables first prevents two position-update loops from running at once.
		mHandler.removeCallbacksAndMessages(null);
		if (mSpotifyInfo.mSpotify) {
			// Removing the callback before adding it keeps it from being registered twice by
			// repeated start calls.
			mSpotifyInfo.mSpotifyPlayer.removeNotificationCallback(mNotificationCallback);
			mSpotifyInfo.mSpotifyPlayer.addNotificationCallback(mNotificationCallback);
			mSpotifyInfo.mIsPlaying = true;
			// Plays mInfo.data as the URI, at index 0, from the cached position. The long position
			// is cast to int.
			mSpotifyInfo.mSpotifyPlayer.playUri(new Player.OperationCallback() {
				@Override
				public void onSuccess() {
					Log.e("!!!!!!", "sss");
				}

				@Override
				public void onError(com.spotify.sdk.android.player.Error error) {
					Log.e("!!!!!!", "onError: " + error.name());
				}
			}, mInfo.data, 0, (int) mSpotifyInfo.mPosition);
		} else {
			mMediaPlayer.start();
		}
		mHandler.post(new PositionUpdateRunnable());
	}

	public void pause() {
		mHandler.removeCallbacksAndMessages(null);
		if (mSpotifyInfo.mSpotify) {
			mSpotifyInfo.mIsPlaying = false;
			mSpotifyInfo.mSpotifyPlayer.pause(null);
			mSpotifyInfo.mSpotifyPlayer.removeNotificationCallback(mNotificationCallback);
		} else {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
		if (mSpotifyInfo.mSpotify) {
			mSpotifyInfo.mIsPlaying = false;
			mSpotifyInfo.mSpotifyPlayer.pause(null);
			mSpotifyInfo.mSpotifyPlayer.removeNotificationCallback(mNotificationCallback);
		} else {
			try {
				// After stop, the MediaPlayer must be prepared again before start is legal.
				// Preparing here lets a later start() replay from the beginning.
				mMediaPlayer.stop();
				mMediaPlayer.prepare();
			} catch (IllegalStateException | IOException e) { // for fault tolerance
			}
		}
	}

	public void release() {
		mHandler.removeCallbacksAndMessages(null);
		if (mSpotifyInfo.mSpotify) {
			mSpotifyInfo.mIsPlaying = false;
			mSpotifyInfo.mSpotifyPlayer.pause(null);
			mSpotifyInfo.mSpotifyPlayer.removeNotificationCallback(mNotificationCallback);
		} else {
			mMediaPlayer.release();
		}
	}

	public boolean isPlaying() {
		return mSpotifyInfo.mSpotify ? mSpotifyInfo.mIsPlaying : mMediaPlayer.isPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the MediaPlayer reports completion here. The Spotify backend has no completion path
		// in this class.
		mPositionListener.onCompletion(this);
	}

	public void setSpotifyPlayer(@NonNull Player spotifyPlayer) {
		mSpotifyPlayer = spotifyPlayer;
	}

	/**
	 * In Spotify mode this keeps rescheduling itself even when paused. In MediaPlayer mode it
	 * stops once isPlaying is false. pause, stop, release, start and setAudioFileInfo cancel it
	 * through removeCallbacksAndMessages.
	 */
	private class PositionUpdateRunnable implements Runnable {
		@Override
		public void run() {
			if (mSpotifyInfo.mSpotify) {
				final PlaybackState playbackState = mSpotifyInfo.mSpotifyPlayer.getPlaybackState();
				if (playbackState != null) {
					mSpotifyInfo.mPosition = playbackState.positionMs;
					final Metadata metadata = mSpotifyInfo.mSpotifyPlayer.getMetadata();
					if (metadata != null && metadata.currentTrack != null) {
						mSpotifyInfo.mDuration = metadata.currentTrack.durationMs;
					}
					// Passes the Spotify position in milliseconds, taken from the playback state.
					mPositionListener.onPromillePositionUpdate(PlayerModel.this, playbackState.positionMs);
				}
				mHandler.postDelayed(this, POSITION_UPDATE_DELAY);
			} else {
				if (isPlaying()) {
					mPositionListener.onPromillePositionUpdate(PlayerModel.this, getCurrentPosition());
					mHandler.postDelayed(this, POSITION_UPDATE_DELAY);
				}
			}
		}
	}

	public interface PositionListener {
		public void onPromillePositionUpdate(PlayerModel player, long position);

		public void onCompletion(PlayerModel player);
	}
}
