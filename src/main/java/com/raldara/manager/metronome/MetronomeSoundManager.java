/*
 * Plays metronome clicks through a shared SoundPool. Sixteen sounds are loaded on a background
 * thread in a fixed order: five banks of three (tick, tock, subtick), then one drum sound, so a
 * bank's sound is found at bank * 3 + mode. Setters keep the beat settings in volatile fields and
 * restart a running metronome when the timing changes. startMetronome launches a thread that
 * schedules a fixed-rate Timer under the manager lock; stopMetronome cancels that timer and clears
 * the thread reference, and a thread that is no longer current returns without scheduling
 * anything.
 */
package com.raldara.manager.metronome;

import android.content.Context;
import android.media.SoundPool;

import com.raldara.manager.applicationscope.BaseApplicationScopeManager;
import com.raldara.manager.applicationscope.IApplicationScopeManager;
import com.raldara.model.guitartools.MetronomeSettings;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class MetronomeSoundManager extends BaseApplicationScopeManager {
	// /////////////////////////////////////////////////
	// CONSTS
	private final static int PRELOAD_DELAY = 320; // in millis
	public final static int SERVICE_ID = R.id.service_metronome;

	// /////////////////////////////////////////////////
	// VARS
	private final Context mContext;

	private final SoundPool mSoundPool;

	/**
	 * Only affects the first beat of each bar, and only when mTickMask is above 1.
	 */
	private boolean mFirstEmphasis;

	/**
	 * Beats per minute; the tick period also depends on mSubtickMask and mMultiplyer.
	 */
	private volatile int mSpeed;
	/**
	 * mTickMask and mSubtickMask are used as divisors in the timer task, so both must be at least
	 * 1 before starting.
	 */
	private volatile int mTickMask;
	private volatile int mSubtickMask;
	private volatile int mMultiplyer;
	private volatile int mSoundBank;

	private boolean mRunning;

	private final List<Integer> mSoundIds;

	private Timer mTimer;
	private Thread mMetronomeThread;

	/**
	 * Index within one bar of ticks and subticks, cycling from 0 to mTickMask * mSubtickMask - 1.
	 */
	private int mPosition;
	private volatile boolean mReady;
	private volatile boolean process;

	// /////////////////////////////////////////////////
	// CODE
	public MetronomeSoundManager(final Context context,
								 final SoundPool sharedSoundPool) {
		mContext = context;
		mSoundPool = sharedSoundPool;
		mSoundIds = new ArrayList<Integer>();

		prepareOnWorkerThreadIfNeeded(null);

	}

	@Override
	public void prepareOnWorkerThreadIfNeeded(
			final IApplicationScopeManager.OnPrepareProgressListener onPrepareProgressListener) {
		// the listener is not used; sounds are loaded on a background thread
		if (!mReady && !process) {
			process = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final int[] soundsData = new int[]{ //
							// "1x"
							R.raw.met_tick1, R.raw.met_tock1,
							R.raw.met_subtick1,
							// "2x"
							R.raw.met_tick2, R.raw.met_tock2,
							R.raw.met_subtick2,
							// "3x"
							R.raw.met_tick3, R.raw.met_tock3,
							R.raw.met_subtick3,
							// "4x"
							R.raw.met_tick4, R.raw.met_tock4,
							R.raw.met_subtick4,
							// "5x"
							R.raw.met_tick5, R.raw.met_tock5,
							R.raw.met_subtick5,
							// "drums"
							R.raw.met_drum
					};

					// The loaded IDs must stay in this order, because playback picks them by
					// position in mSoundIds.
					for (int soundData : soundsData) {
						mSoundIds.add(mSoundPool.load(mContext, soundData, 1));
					}
					// mark the manager as prepared
					mState = 1;
					mReady = true;
					process = false;
				}
			}).start();

		}
	}

	public MetronomeSettings getCurrentSettings() {
		return new MetronomeSettings(mFirstEmphasis, mSpeed, mTickMask,
				mSubtickMask, mMultiplyer, mSoundBank);
	}

	public boolean isFirstEmphasis() {
		return mFirstEmphasis;
	}

	public void setFirstEmphasis(final boolean firstEmphasis) {
		this.mFirstEmphasis = firstEmphasis;
	}

	public int getSpeed() {
		return mSpeed;
	}

	/**
	 * A speed change restarts the metronome but keeps mPosition, so the beat continues from the
	 * same place in the bar.
	 */
	public void setSpeed(final int speed) {
		this.mSpeed = speed;
		if (mRunning) {
			resetMetronome(false);
		}
	}

	public int getTickMask() {
		return mTickMask;
	}

	/**
	 * A mask change restarts the metronome from position 0, since the bar length mTickMask *
	 * mSubtickMask may have changed.
	 */
	public void setTickMask(final int tickMask) {
		this.mTickMask = tickMask;
		if (mRunning) {
			resetMetronome(true);
		}
	}

	public int getSubtickMask() {
		return mSubtickMask;
	}

	public void setSubtickMask(final int subtickMask) {
		this.mSubtickMask = subtickMask;
		if (mRunning) {
			resetMetronome(true);
		}
	}

	public int getMultiplyer() {
		return mMultiplyer;
	}

	public void setMultiplyer(final int multiplyer) {
		this.mMultiplyer = multiplyer;
		if (mRunning) {
			resetMetronome(true);
		}
	}

	/**
	 * Both values are set before a single restart, so the timer never runs with only one of them
	 * changed.
	 */
	public void setMultiplyerAndSubtickMask(final int multiplyer,
											final int subtickMask) {
		this.mSubtickMask = subtickMask;

		this.mMultiplyer = multiplyer;
		if (mRunning) {
			resetMetronome(true);
		}
	}

	public int getSoundBank() {
		return mSoundBank;
	}

	public void setSoundBank(final int soundBank, final boolean onClickDemo) {
		this.mSoundBank = soundBank;
		if (mRunning) {
			resetMetronome(true);
		} else if (onClickDemo) {
			// When stopped, the demo plays the new bank's tick sound, which sits at index bank *
			// 3.
			playSound(mSoundBank * 3);
		}
	}

	/**
	 * The offset must lie within mSoundIds, so the loading thread has to have finished first.
	 */
	private void playSound(final int soundBankOffset) {
		mSoundPool.play(mSoundIds.get(soundBankOffset), 0.99f, 0.99f, 1, 0,
				1.0f);
	}

	public void playDrumTic() {
		// The drum sound is the last one loaded and plays at low volume.
		mSoundPool.play(mSoundIds.get(mSoundIds.size() - 1), 0.1f, 0.1f, 1, 0,
				1.0f);
	}

	private void resetMetronome(final boolean resetPosition) {
		stopMetronome();
		if (resetPosition) {
			mPosition = 0;
		}
		startMetronome();
	}

	/**
	 * Any timer left from an earlier start is cancelled first, so two tasks never play at the same
	 * time.
	 */
	public synchronized void startMetronome() {
		mRunning = true;
		if (mTimer != null) {
			mTimer.cancel();
		}

		// The timer fires once per subtick; for example, speed 120, subtick mask 2 and multiplier
		// 1 give 240 ticks a minute and a period of round(60000 / 240) = 250 ms.
		final int finalSpeed = mSpeed * mSubtickMask * mMultiplyer;

		mMetronomeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				mSoundPool.play(mSoundIds.get(0), 0.0f, 0.0f, 1, 0, 1.0f);

				synchronized (MetronomeSoundManager.this) {
				// A stop or restart since this thread was started leaves nothing to schedule.
				if (mMetronomeThread != Thread.currentThread()) {
					return;
				}
				mTimer = null;
				mTimer = new Timer();
				mTimer.scheduleAtFixedRate(new TimerTask() {
					int mode = 0;

					@Override
					public void run() {
						// With tick mask 4 and subtick mask 2: position 0 is a bar start and uses
						// mode 1 (tock) if emphasis is on, position 2 is an ordinary beat and uses
						// mode 0, and odd positions are subticks and use mode 2.
						if (mPosition % mSubtickMask == 0) {
							if ((mPosition / mSubtickMask) % mTickMask == 0
									&& mTickMask > 1 && mFirstEmphasis) {
								mode = 1;
							} else {
								mode = 0;
							}
						} else {
							mode = 2;
						}
						mSoundPool.play(mSoundIds.get(mSoundBank * 3 + mode),
								0.99f, 0.99f, 1, 0, 1.0f);
						mPosition = (mPosition + 1)
								% (mTickMask * mSubtickMask);
					}
				}, PRELOAD_DELAY, (int) (60000.0 / finalSpeed + 0.5));
				}
			}
		});
		mMetronomeThread.setPriority(Thread.MAX_PRIORITY);
		mMetronomeThread.start();

	}

	public synchronized void stopMetronome() {
		mRunning = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Clearing mMetronomeThread makes a thread still waiting for the lock fail its identity
		// check and return without creating a timer.
		if (mMetronomeThread != null && !mMetronomeThread.isInterrupted()) {
			mMetronomeThread.interrupt();
			mMetronomeThread = null;
		}
	}

	public boolean isRunning() {
		return mRunning;
	}
}
