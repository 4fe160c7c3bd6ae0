/*
 * Turns touches on the tablature SurfaceView into a horizontal scroll position and pushes it to
 * OldGraphicsSurface and the listener's MIDI player. A drag sets the position directly. Releasing
 * the finger starts a Timer that coasts with linearly decaying speed. Touches that land in a
 * loop's click areas step its start or end beat instead, auto-scrolling when a boundary nears a
 * screen edge. mScrollPosition is shared by the UI thread, the Timer thread and Handler callbacks,
 * and setSongInfo and setLengthOfTrackInPixels must be called before any gesture, since every
 * clamp reads them.
 */
package com.raldara.ui.view.tabpro;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.raldara.model.tab.pro.entities.LoopInfo;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.model.tab.pro.tablature.ITablatureViewListener;
import com.raldara.model.tab.pro.tablature.OldGraphicsSurface;
import com.raldara.model.tab.pro.tablature.ProChordsDataContainer;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable so a short-lived thread can run run(), which only schedules the
 * inertia/redraw Timer; the Timer's own thread then does the periodic work.
 */
public class OldTablatureView implements Runnable, View.OnClickListener
{
	/**
	 * Milliseconds between auto-scroll steps of a held loop boundary, so the boundary moves one
	 * beat per 100 ms.
	 */
	private static final long sLoopAutoscrollStepTime = 100;

	private ITablatureViewListener mListener;
	private OldGraphicsSurface mGraphicsView;
	private SurfaceView mTablatureSurfaceView;
	
	/**
	 * Upper clamp bound for the scroll position; while it is still 0 and the song's begin pixel is
	 * positive, putValueInBounds returns 0 for every input.
	 */
	private int mLengthOfTrackInPixles;
	private Context mContext;
	
	private Handler mHandler;
	private Thread mThread = null;
	private SongInfo mSongInfo;
	private LoopInfo mLoopInfo;
	/**
	 * Flipped on each redraw-after-unlock tick so the clamped redraw happens on the first tick
	 * only.
	 */
	private boolean mKey = false;
	private float mScrollPosition;							// smooth scroll the position
	/**
	 * Per-tick scroll step in pixels; its sign follows the finger's last movement, so a positive
	 * value moves the position toward the track start.
	 */
	private float mInertionX = 0;

	public static int INERTIONSPEEDLIMIT = 120;		// inertion speed limit (in pixels)
	public static int DISTANCEFINGERMOVE = 10;		// pixels - detect scroll
	
	private boolean mLoopFingerStartMove = false;
	private boolean mLoopFingerEndMove = false;

	private boolean mLoopAutoScroll = false;
	/**
	 * Static, so every instance shares the last constructed instance's values.
	 */
	private static int sLoopOffset;
	private static int	sScreenWidth;
	/**
	 * Timer period in ms, read when run() schedules, so a change applies only to the next coasting
	 * or redraw pass.
	 */
	private int mTimerDuration = 17;
	
	private float mInertionStopSpeed = 0.3f;				// inertion stop speed
	private boolean mIsDrawing = false;
	private float mSurfaceFirstScrollPosition;		// remember its for scroll, when finger move.. mark position when begin move
	private float mSurfaceFirstFingerX;				// also need for scroll, mark then first touch
	private boolean mMidiPlayerPlayed;				// whether the player was playing when the touch began
	private float mSurfaceFingerX;					// current finger position
	private float mSurfaceOldFingerX;				// old finger position
	private boolean mNeedStopInertionAndExit;				// flag for stop Inertion timer and destroy data
	private boolean mInertionMoving;				// just for controls accesiblity - inertions moving or not
	private boolean mNeedStopInertion;
	private float mSurfaceFingerDownX;
	private float mLoopOldFingerX;
	private float mLoopFingerX;
	
	private Timer mScrollTimer;
	/**
	 * -1 idle, 0 finger down, 2 dragging, 1 coasting under inertia after release.
	 */
	private int	 mSurfaceFingerMode;

	/**
	 * Set by runRedrawAfterUnlock; makes the Timer do one clamped redraw and then stop instead of
	 * coasting.
	 */
	private boolean mRedrawAfterUnlock;
	private boolean mSurfaceFingerMove;

	public OldTablatureView(Context context, SurfaceView tablatureSurfaceView)
	{
		mContext = context;
		mTablatureSurfaceView = tablatureSurfaceView;

		initData();
	}

	public void setLengthOfTrackInPixels(int lengthOfTrackInPixels)
	{
		mLengthOfTrackInPixles = lengthOfTrackInPixels;
	}

	public OldGraphicsSurface getGraphics()
	{
		return mGraphicsView;
	}

	public void setDimentionsOfCanvas(boolean IsGrif, int nGripCount)
	{
		mGraphicsView.setDimentionsOfCanvas(IsGrif, nGripCount);
	}


	public void drawTablature()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mGraphicsView.setScrollPosition((int) mScrollPosition, true);
			}
		});
	}

	public void stopInertionAndExit()
	{
		this.mNeedStopInertionAndExit = true;
	}

	private void initData()
	{
		mGraphicsView = new OldGraphicsSurface(mContext, mTablatureSurfaceView);
		// A no-argument Handler binds to the constructing thread's Looper, so the constructor must
		// run on a thread with a Looper (normally the UI thread).
		mHandler = new Handler();
		
		// The extent used for loop edge tests is taken from the screen height in portrait and the
		// screen width otherwise.
		sScreenWidth = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? AppUtils.getScreenHeight(mContext.getResources()) : AppUtils.getScreenWidth(mContext.getResources());				
		sLoopOffset = mContext.getResources().getDimensionPixelSize(R.dimen.loop_offset);

		mScrollPosition = 0;
		mSurfaceOldFingerX = 0;
		mSurfaceFingerDownX = 0;
		mSurfaceFingerX = 0;
		mInertionX = 0;
		mSurfaceFingerMode = -1;
		mSurfaceFingerMove = false;
		mMidiPlayerPlayed = false;
		mScrollTimer = null;
		mRedrawAfterUnlock = false;
		mNeedStopInertionAndExit = false;
		mNeedStopInertion = false;

		mInertionMoving = false;
	}

	public void setSayThanksView(View v)
	{
		mGraphicsView.setSayThanksView(v);
	}

	public void setListener(ITablatureViewListener listener)
	{
		mListener = listener;
	}

	public void removeLoopCallbacks()
	{
		mLoopAutoScroll = false;
		mLoopFingerStartMove = false;
		mLoopFingerEndMove = false;

		// Cancels any pending auto-scroll step that was posted through mHandler.
		mHandler.removeCallbacks(mMoveLoopStartRight);
		mHandler.removeCallbacks(mMoveLoopStartLeft);
		mHandler.removeCallbacks(mMoveLoopEndRight);
		mHandler.removeCallbacks(mMoveLoopEndLeft);
	}

	private void setListeners()
	{
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Only touches on the tablature surface are handled; the result is always false, so the event
	 * is never reported as consumed.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		int viewId = v.getId();

		if (viewId == mTablatureSurfaceView.getId())
		{
			if (mLoopInfo != null)
			{
				// Adds the scroll offset to get content coordinates, because the loop click areas
				// are tested in absolute track pixels.
				int x = (int) (event.getX() + mScrollPosition);
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if (mLoopInfo.leftClickArea.contains(x, y) ||
						mLoopInfo.rightClickArea.contains(x, y))
						onTouchLoopDown(event.getX());
				}

				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					if (mLoopInfo.leftClickArea.contains(x, y))
						onTouchLoopStartMove(event.getX());
					else if (mLoopInfo.rightClickArea.contains(x, y))
						onTouchLoopEndMove(event.getX());
				}

				// Lifting or cancelling the finger ends any boundary drag or auto-scroll and
				// clears its flags.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					if (mLoopFingerStartMove || mLoopFingerEndMove || mLoopAutoScroll)
					{
						removeLoopCallbacks();
					}
				}
			}

			// Surface scrolling runs only when no loop gesture is active, so dragging a boundary
			// never also scrolls or coasts the tablature.
			if (!mLoopFingerStartMove && !mLoopFingerEndMove && !mLoopAutoScroll)
			{
				onTouchSurface(event);
			}
		}
		return false;
	}

	private void onTouchSurface(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			onTouchSurfaceActionDown(event.getX(), event.getY());
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			onTouchSurfaceActionMove(event.getX());
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			onTouchSurfaceActionUp();

		}
	}

	private void onTouchLoopDown(float eventX)
	{
		if (mLoopFingerStartMove || mLoopFingerEndMove || mLoopAutoScroll)
			removeLoopCallbacks();
		
		// A touch on a boundary also halts any coasting or pending redraw.
		stopRedrawAfterUnlock();

		mLoopOldFingerX = eventX;
	}

	private void onTouchLoopStartMove(float eventX)
	{
		// Distance is measured from the last position that produced a step, so each move past 10
		// px steps the start by one beat. For example, a finger moving from 100 to 115 steps it
		// forward, and 115 becomes the new reference.
		float distance = Math.abs(eventX - mLoopOldFingerX);
		
		if (distance > OldTablatureView.DISTANCEFINGERMOVE)	
		{
			mLoopFingerStartMove = true;

			mLoopFingerX = eventX;

			if (mLoopFingerX > mLoopOldFingerX)
				mLoopInfo.setNextStartBeat(mSongInfo);
			else if (mLoopFingerX < mLoopOldFingerX)
				mLoopInfo.setPrevStartBeat(mSongInfo);

			int	centerY = mGraphicsView.calcLoopCenterY();
			mLoopInfo.recalcParametres(mSongInfo, (int) mScrollPosition, centerY);

			mLoopOldFingerX = eventX;

			scrollTablature(mScrollPosition);

			if (!mLoopAutoScroll)
			{
				// Example: width 1000, offset 50, scroll 0 and start at 960 gives 960 > 950, so
				// right auto-scroll begins.
				if (mLoopInfo.startScrollXAbs > mScrollPosition + sScreenWidth - sLoopOffset)
					mTablatureSurfaceView.post(mMoveLoopStartRight);
				else if (mLoopInfo.startScrollXAbs < mScrollPosition + sLoopOffset)
					mTablatureSurfaceView.post(mMoveLoopStartLeft);
			}
		}
	}

	// в случае когда пользователь захватил и ведет вперед вторую границу лупы,
	// автоматически включается автоскроллинг (если она приближается к правом краю экрана)
	private void onTouchLoopEndMove(float eventX)
	{
		
		// Unlike the start handler there is no distance threshold, so each move event inside the
		// right area steps the end beat in the direction of motion.
		mLoopFingerEndMove = true;

		mLoopFingerX = eventX;

		if (mLoopFingerX > mLoopOldFingerX)
			mLoopInfo.setNextEndBeat(mSongInfo);
		else if (mLoopFingerX < mLoopOldFingerX)
			mLoopInfo.setPrevEndBeat(mSongInfo);

		int	centerY = mGraphicsView.calcLoopCenterY();
		mLoopInfo.recalcParametres(mSongInfo, (int) mScrollPosition, centerY);

		mLoopOldFingerX = eventX;
		
		scrollTablature(mScrollPosition);
		
		if (!mLoopAutoScroll)
		{
			if (mLoopInfo.endScrollXAbs > sScreenWidth + mScrollPosition - sLoopOffset)
				mTablatureSurfaceView.post(mMoveLoopEndRight);
			else if (mLoopInfo.endScrollXAbs < mScrollPosition + sLoopOffset)
				mTablatureSurfaceView.post(mMoveLoopEndLeft);
		}
	}
	
	/**
	 * The four auto-scroll runnables each step one boundary by one beat, recompute loop geometry,
	 * and reposition the view so the boundary sits sLoopOffset pixels inside the relevant screen
	 * edge. They repeat until the loop reaches its bounds or the finger lifts.
	 */
	private Runnable mMoveLoopStartLeft = new Runnable()
	{
		@Override
		public void run()
		{
			mLoopAutoScroll = true;

			mLoopInfo.setPrevStartBeat(mSongInfo);

			int centerY = mGraphicsView.calcLoopCenterY();
			mLoopInfo.recalcParametres(mSongInfo, (int) mScrollPosition, centerY);

			// Example: start at 400 with offset 50 gives scroll 350, putting the boundary 50 px
			// from the left edge.
			mScrollPosition = mLoopInfo.startScrollXAbs - sLoopOffset;
			mScrollPosition = putValueInBounds(mScrollPosition, mSongInfo.getBeginPixelPosition(), mLengthOfTrackInPixles);
			
			scrollTablature(mScrollPosition);
			
			// Reposting before the bounds check lets removeLoopCallbacks cancel this very repost;
			// in the reverse order the step would keep repeating after the bounds were reached.
			mHandler.postDelayed(this, sLoopAutoscrollStepTime);

			if (mLoopInfo.achieveBounds(mSongInfo))
				removeLoopCallbacks();
		}
	};
	private Runnable mMoveLoopStartRight = new Runnable()
	{
		@Override
		public void run()
		{
			mLoopAutoScroll = true;

			mLoopInfo.setNextStartBeat(mSongInfo);
			
			int centerY = mGraphicsView.calcLoopCenterY();
			mLoopInfo.recalcParametres(mSongInfo, (int) mScrollPosition, centerY);

			// Example: start at 2000, width 1000, offset 50 gives scroll 1050, putting the
			// boundary at screen x 950.
			mScrollPosition = mLoopInfo.startScrollXAbs - sScreenWidth + sLoopOffset;
			
			//защита от инициализации линейкой за пределами трека
			mScrollPosition = putValueInBounds(mScrollPosition, mSongInfo.getBeginPixelPosition(), mLengthOfTrackInPixles);

			scrollTablature(mScrollPosition);

			mHandler.postDelayed(this, sLoopAutoscrollStepTime);
			if (mLoopInfo.achieveBounds(mSongInfo))
				removeLoopCallbacks();
		}
	};

	private Runnable mMoveLoopEndLeft = new Runnable()
	{
		@Override
		public void run()
		{
			mLoopAutoScroll = true;

			mLoopInfo.setPrevEndBeat(mSongInfo);

			int centerY = mGraphicsView.calcLoopCenterY();
			mLoopInfo.recalcParametres(mSongInfo, (int) mScrollPosition, centerY);

			mScrollPosition = mLoopInfo.endScrollXAbs - sLoopOffset;

			//защита от инициализации линейкой за пределами трека
			mScrollPosition = putValueInBounds(mScrollPosition, mSongInfo.getBeginPixelPosition(), mLengthOfTrackInPixles);

			scrollTablature(mScrollPosition);

			mHandler.postDelayed(this, sLoopAutoscrollStepTime);
			if (mLoopInfo.achieveBounds(mSongInfo))
				removeLoopCallbacks();
		}
	};


	private Runnable mMoveLoopEndRight = new Runnable()
	{
		@Override
		public void run()
		{
			mLoopAutoScroll = true;
			
			mLoopInfo.setNextEndBeat(mSongInfo);

			int centerY = mGraphicsView.calcLoopCenterY();
			mLoopInfo.recalcParametres(mSongInfo, (int)mScrollPosition, centerY);

			mScrollPosition = mLoopInfo.endScrollXAbs - sScreenWidth + sLoopOffset;

			//защита от инициализации линейкой за пределами трека
			mScrollPosition = putValueInBounds(mScrollPosition, mSongInfo.getBeginPixelPosition(), mLengthOfTrackInPixles);

			scrollTablature(mScrollPosition);
		
			mHandler.postDelayed(this, sLoopAutoscrollStepTime);
			if (mLoopInfo.achieveBounds(mSongInfo))
				removeLoopCallbacks();
		}	
	};
	
	private void onTouchSurfaceActionDown(float eventX, float eventY)
	{
		// остановка инерции, если до этого она была
		stopRedrawAfterUnlock();

		// stopRedrawAfterUnlock has just reset the mode to -1, so the player's playing state is
		// re-read on every finger down.
		if (mSurfaceFingerMode == -1)
		{
			// флаг остановки из midiPlayer (песня играет или стоит)
			mMidiPlayerPlayed = mListener.isMidiPlayerPlayingFromButton();
		}

		// Seeds old and current finger X with the previous down value before recording the new
		// one.
		mSurfaceOldFingerX = mSurfaceFingerDownX;
		mSurfaceFingerX = mSurfaceFingerDownX;
		
		mSurfaceFingerDownX = eventX;

		mSurfaceFingerMode = 0;
		mSurfaceFingerMove = false;

		mSurfaceFirstScrollPosition = mScrollPosition;
		mSurfaceFirstFingerX = mSurfaceFingerDownX;

		// Also lets the chord container resolve a chord under the touch point.
		ProChordsDataContainer.getInstance().findChordByCords(mContext, eventX, eventY);
	}

	private void onTouchSurfaceActionMove(float eventX)
	{
		float dist = (eventX - mSurfaceFingerDownX);
		// ignore small finger jitter until a drag has started
		if ((dist < OldTablatureView.DISTANCEFINGERMOVE && dist > -OldTablatureView.DISTANCEFINGERMOVE) && !mSurfaceFingerMove)
		{
			return;
		}

		// флаг о том что тянем до тех пор пока не отпустим
		if (!mSurfaceFingerMove)
		{
			// A drag that starts while coasting cancels the coasting timer so the two cannot fight
			// over the position.
			if (mScrollTimer != null)
			{
				mInertionMoving = false;
				mScrollTimer.cancel();
				mScrollTimer = null;
			}

			mSurfaceFirstScrollPosition = mScrollPosition;
			mSurfaceFingerMove = true;

			mSurfaceFirstFingerX = eventX;
			mSurfaceFingerX = eventX;

			// Pauses the player once per drag, only if it was playing when the finger went down;
			// onTouchSurfaceActionUp or the Timer restarts it.
			if (mMidiPlayerPlayed)
			{
				mListener.pauseMidiPlayer();
			}
		}

		float delta = eventX - mSurfaceFingerX;

		mSurfaceFingerDownX = -99;
		mSurfaceOldFingerX = mSurfaceFingerX;
		mSurfaceFingerX = eventX;

		mSurfaceFingerMode = 2;

		// Moves the position opposite to the finger. Example: first scroll 500, first finger X
		// 300, current X 200 gives 500 − 200 + 300 = 600.
		mScrollPosition = mSurfaceFirstScrollPosition - eventX + mSurfaceFirstFingerX;
		
		//защита от инициализации линейкой за пределами трека
		mScrollPosition = putValueInBounds(mScrollPosition, mSongInfo.getBeginPixelPosition(), mLengthOfTrackInPixles);
				
		// Keeps the player position in step with the drag.
		mListener.setMidiPlayerPositionFromScrollXPosition((int)mScrollPosition);
		scrollTablature(mScrollPosition);
	}

	// Обрабатывает выброс со скроллинга под инерцией
	private void onTouchSurfaceActionUp()
	{
		// Inertia is taken only from a real drag; any leftover inertia without one is zeroed, and
		// the player is simply resumed.
		if ((mSurfaceFingerMode == 2  && mSurfaceFingerMove) || Math.abs(mInertionX) > 0)
		{
			if (mSurfaceFingerMode == 2 && mSurfaceFingerMove)
			{
				// Inertia is the last move delta capped at ±120. Example: the finger moved from
				// 340 to 500 on the last event, so the raw value 160 becomes 120.
				mInertionX = mSurfaceFingerX - mSurfaceOldFingerX;

				mInertionX = putValueInBounds(mInertionX, -OldTablatureView.INERTIONSPEEDLIMIT, OldTablatureView.INERTIONSPEEDLIMIT);
			}
			else
				mInertionX = 0;

			// Too slow to coast, so the player resumes at once from the current position.
			if (Math.abs(mInertionX) < mInertionStopSpeed)
			{
				if (mMidiPlayerPlayed)
				{
					mListener.setMidiPlayerPositionFromScrollXPosition((int) mScrollPosition);
					mListener.playMidiPlayer();
				}
				mSurfaceFingerMode = -1;
			}
			else
			{
				// Mode 1 tells the Timer task to coast; the thread only runs run(), which
				// schedules the Timer.
				mSurfaceFingerMode = 1;
				mThread = null;
				mThread = new Thread(this);
				mThread.setPriority(Thread.NORM_PRIORITY);
				mThread.start();
			}
		}
		else
		{
			if (mMidiPlayerPlayed)
			{
				mListener.setMidiPlayerPositionFromScrollXPosition((int) mScrollPosition);
				mListener.playMidiPlayer();
			}
		}
	}

	public int getScrollXPosition()
	{
		return (int) mScrollPosition;
	}

	public void setScrollXPosition(int scrollXPosition)
	{
		mScrollPosition = scrollXPosition;
	}
	
	public void startPlayer()
	{
	}	
	
	/**
	 * Starts a redraw pass if drawing is enabled.
	 */
	public void prepareTablature(Context context)
	{
		if (mIsDrawing)
		{
			runRedrawAfterUnlock();
		}
	}

	/**
	 * Cancels the timer immediately, unlike needStopInertion, which waits for the next Timer tick.
	 */
	public void stopInertion()
	{
		mNeedStopInertion = true;
		mInertionX = 0;
		if (mScrollTimer != null)
		{
			mInertionMoving = false;
			mScrollTimer.cancel();
			mScrollTimer = null;
		}
	}

	public void setSongInfo(SongInfo songInfo)
	{
		mGraphicsView.setSongInfo(songInfo);
		mSongInfo = songInfo;
	}

	/**
	 * mSongInfo must already be set, because the recalculation reads it.
	 */
	public void setLoopInfo(LoopInfo loopInfo, boolean isTablet)
	{
		mLoopInfo = loopInfo;

		// Loop geometry is recalculated only when isTablet is false and a loop is present.
		if (!isTablet && loopInfo != null)
		{
			int centerY = mGraphicsView.calcLoopCenterY();
			mLoopInfo.recalcParametres(mSongInfo, (int) mScrollPosition, centerY);
		}
		mGraphicsView.setLoopInfo(loopInfo);
	}


	public void redrawTablature(SongInfo songInfo, int scrollX, boolean loopMode)
	{
		if (mIsDrawing)
		{
			mGraphicsView.redrawTablature(songInfo, scrollX, loopMode);
		}
	}
	
	public boolean isInertionMoving()
	{
		return mInertionMoving;
	}

	/**
	 * Starts or restarts the periodic task at delay 0 every mTimerDuration ms, cancelling any
	 * earlier timer first so only one task drives the position.
	 */
	@Override
	public void run()
	{
		mInertionMoving = true;
		mNeedStopInertion = false;
		if (mScrollTimer != null)
		{
			mScrollTimer.cancel();
		}
		mScrollTimer = new Timer();
		mScrollTimer.schedule(new TimerTask()
		{
			@Override
			public synchronized void run()
			{
				// Checked in priority order: exit with data teardown, plain stop, one-off redraw,
				// then a coasting step.
				if (mNeedStopInertionAndExit)
				{
					mNeedStopInertionAndExit = false;
					mInertionMoving = false;
					cancel();
					mListener.destroyData();
				}
				else if (mNeedStopInertion)
				{
					mNeedStopInertion = false;
					mInertionMoving = false;

					cancel();
				}
				else if (mRedrawAfterUnlock)
				{
					// First tick: mKey becomes true and a clamped redraw runs. Setting the stop
					// flag makes the next tick cancel the task, so exactly one redraw occurs.
					mKey = !mKey;
					if (mKey)
					{
						mScrollPosition = (int) putValueInBounds(mScrollPosition, mSongInfo.getBeginPixelPosition(), mLengthOfTrackInPixles);
						scrollTablature(mScrollPosition);
						mListener.setMidiPlayerPositionFromScrollXPosition((int) mScrollPosition);
					}
					mNeedStopInertion = true;
				}
				else if (mSurfaceFingerMode == 1 && Math.abs(mInertionX) >=  mInertionStopSpeed)
				{
					// Speed decays linearly by mInertionStopSpeed per tick. Example: 30 with step
					// 0.3 falls to 29.7 and the position moves by 29.7; coasting lasts about 100
					// ticks, roughly 1.7 s at 17 ms.
					if (mInertionX > 0)
						mInertionX -= mInertionStopSpeed;
					else if (mInertionX < 0)
						mInertionX += mInertionStopSpeed;

					// Hitting either track end clamps the position and zeroes the speed, which
					// ends coasting below.
					mScrollPosition = mScrollPosition - mInertionX;
					if (mScrollPosition < mSongInfo.getBeginPixelPosition())		
					{
						mScrollPosition = mSongInfo.getBeginPixelPosition();
						mInertionX = 0;
					}
					
					if (mScrollPosition > mLengthOfTrackInPixles)
					{
						mScrollPosition = mLengthOfTrackInPixles;
						mInertionX = 0;
					}
					
					scrollTablature(mScrollPosition);

					mListener.setMidiPlayerPositionFromScrollXPosition((int) mScrollPosition);

					if (Math.abs(mInertionX) < mInertionStopSpeed )
					{
						mInertionX = 0;
						mSurfaceFingerMode = -1;

						// The player is not resumed if a stop or exit was requested during this
						// tick.
						if (mMidiPlayerPlayed && !mNeedStopInertion && !mNeedStopInertionAndExit)
						{
							mListener.setMidiPlayerPositionFromScrollXPosition((int)mScrollPosition);
							mListener.playMidiPlayer();
						}

						mInertionMoving = false;
						cancel();
					}
				}
			}
		}, 0, mTimerDuration);
	}

	/**
	 * Whether the tablature is currently scrolling.
	 */
	public boolean isTablatureScrollingNow()
	{
		// True while dragging or while the speed is at or above the stop threshold, whatever the
		// mode.
		return (Math.abs(mInertionX) >= mInertionStopSpeed || mSurfaceFingerMode == 2);
    }
	
	/**
	 * Synchronized because both the UI thread and the Timer thread call it; the position is stored
	 * even when drawing is off.
	 */
	public synchronized void scrollTablature(float scrollPosition)
	{
		mScrollPosition = scrollPosition;
		if (mIsDrawing)
		{
			int beatPosition =(int) mSongInfo.getPlayerTimePositionFromScrollXPosition((int) scrollPosition);
			mSongInfo.getPixelPositionFromPlayerTimePosition(beatPosition, 0, 0);
			
			// The fretboard beat is drawn through the Handler so it runs on the Handler's thread,
			// not the Timer's; exceptions from drawBeat are swallowed.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (mListener.isFretboardShown())
					{
						try
						{
							mListener.drawBeat(mSongInfo);
						}
						catch (Exception ex)
						{
							
						}
					}
				}
			});

			mGraphicsView.setScrollPosition((int) scrollPosition, true);
		}
	}

	/**
	 * Starts a Timer pass whose first tick clamps and redraws the current position and then stops.
	 */
	public void runRedrawAfterUnlock()
	{	
		mRedrawAfterUnlock = true;
		mKey = false;
		mThread = null;
		mThread = new Thread(this);
		mThread.setPriority(Thread.NORM_PRIORITY);
		mThread.start();
	}

	/**
	 * Zeroes inertia, clears the redraw request, resets the mode to idle and cancels any running
	 * timer.
	 */
	public void stopRedrawAfterUnlock()
	{
		mInertionX = 0;
		mRedrawAfterUnlock = false;
		mSurfaceFingerMode = -1;
		if (mScrollTimer != null)
		{
			mInertionMoving = false;
			mScrollTimer.cancel();
			mScrollTimer = null;
		}
	}
	
	public void setTimerDuration(int timerDuration)
	{
		this.mTimerDuration = timerDuration;
	}

	/**
	 * Only flags the stop; the running Timer task acts on it at its next tick.
	 */
	public void needStopInertion()
	{
		this.mNeedStopInertion = true;
	}
	
	public void setInertionStopSpeed(float inertionStopSpeed)
	{
		this.mInertionStopSpeed = inertionStopSpeed;
	}

	public void clearBitmaps()
	{
		this.mGraphicsView.clearBitmaps();
	}

	/**
	 * The min test runs before the max test, so if min exceeds max the result is max. Example:
	 * (−5, 0, 100) gives 0 and (150, 0, 100) gives 100.
	 */
	private float putValueInBounds(float value, int min, int max)
	{
		float tmp = value;
		if (tmp < min)
		{
			tmp = min;
		}

		if (tmp > max)
		{
			tmp = max;
		}
		return tmp;
	}

	public void setIsDrawingState(boolean isDrawingState)
	{
		mIsDrawing = isDrawingState;
	}

	public void setConfigurationChanged()
	{				
		// Jumps to the start pixel of the current measure and beat; the stored value is left
		// unclamped, and only the value handed to the graphics surface is clamped.
		mScrollPosition = mSongInfo.getBeginBeatPixelPosition(mSongInfo.currentMeasureIndex, mSongInfo.currentBeatIndex);
		if (mLoopInfo !=null)
		{
			mLoopInfo.recalcParametres(mSongInfo, (int) mScrollPosition, mGraphicsView.calcLoopCenterY());
		}

		mGraphicsView.setConfigChanged((int) putValueInBounds(mScrollPosition, mSongInfo.getBeginPixelPosition(), mLengthOfTrackInPixles));
	}

	public void setIsPortraitConfiguration(boolean isPortraitConfiguration)
	{
		mGraphicsView.setIsPortraitConfiguration(isPortraitConfiguration);
	}

	public void surfaceChanged()
	{
		mGraphicsView.surfaceChanged();
	}

	public boolean isScrolling()
	{
		// Counts both dragging (2) and coasting (1), unlike isTablatureScrollingNow, which checks
		// the inertia magnitude instead of mode 1.
		return (mSurfaceFingerMode == 2 || mSurfaceFingerMode == 1);
	}
}
