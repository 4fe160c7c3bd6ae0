/*
 * Lays out a song's measures into rows for both portrait and landscape screen widths, keeps one
 * vertical scroll offset, and turns touches into scrolling, inertia, play-line placement and
 * loop-boundary dragging. The layout is built by generateMeasureDisposition (through
 * prepareTablature) from the SongInfo given to setSongInfo; the play-line, loop and surface
 * methods index mMeasureList and dereference mMeasureWithPlayLine, so they rely on that layout
 * existing. mScrollPosition is shared by UI-thread touch handlers, java.util.Timer threads for
 * inertia and play following, and the graphics surface, which receives it through
 * setScrollPosition. Calls through the listener seek, pause and resume the MIDI player.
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
import com.raldara.model.tab.pro.midi.IMidiPlayer;
import com.raldara.model.tab.pro.tablature.ITablatureViewListener;
import com.raldara.model.tab.pro.tablature.MeasureDrawable;
import com.raldara.model.tab.pro.tablature.MeasureLine;
import com.raldara.model.tab.pro.tablature.NewTablatureGraphicSurface;
import com.raldara.model.tab.pro.tablature.ProChordsDataContainer;
import com.raldara.model.tab.pro.tablature.TablatureParameters;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * run() is started on a fresh Thread by runRedrawAfterUnlock and by a flung release in
 * onTouchSurfaceActionUp; it only schedules a timer and returns, so the repaint and inertia work
 * happens on that timer's own thread.
 */
public class NewTablatureView implements Runnable {

	// settings =======
	public static int INERTIONSPEEDLIMIT = 120; // maximum of inertion for the
												// screen

	/*
	 * minimal finger distance from the finger down point after which the
	 * finger movement is treated as scrolling of the tab
	 */

	public static int DISTANCEFINGERMOVE = 10;

	// ================

	private boolean mInertionMoving; // true while inertion scrolling is running
	/**
	 * When true, the next scroll-timer tick resets it, cancels the timer and calls
	 * mListener.destroyData() before anything else in the tick.
	 */
	private boolean mNeedStopInertionAndExit;
	/**
	 * Consumed by the next scroll-timer tick, which resets it and cancels the timer; the one-shot
	 * repaint branch also sets it so the timer ends on its second tick.
	 */
	private boolean mNeedStopInertion; // if this field is true- stop inertion

	/**
	 * The modes drive touch handling: DOWN is set on ACTION_DOWN, MOVE once the finger passes
	 * DISTANCEFINGERMOVE, INERTION_MOVE when the release speed is at least mInertionStopSpeed, and
	 * DEFAULT when inertia dies out or stopRedrawAfterUnlock runs.
	 */
	public static int FINGER_MODE_DEFAULT = -1; // nothing touches the screen
	public static int FINGER_DOWN_MODE = 0; // screen is touched
	public static int FINGER_INERTION_MOVE_MODE = 1; // tab keeps moving by
														// inertion after the
														// finger is up
	public static int FINGER_MOVE_MODE = 2; // moving of screen and tab by
											// finger

	private int mSurfaceFingerMode; // current finger mode
	/**
	 * Reset on every ACTION_DOWN; set by the first move beyond DISTANCEFINGERMOVE, after which
	 * later moves skip the threshold test.
	 */
	private boolean mSurfaceFingerMove; // true when the finger is scrolling
										// the tab
	private float mSurfaceFirstScrollPosition; // scroll position when the
												// scrolling started
	private float mSurfaceFingerY; // actual position of finger on the screen on
									// the Y axes.
	private float mSurfaceFirstFingerY; // position of finger (YaxesPos) for
										// calculating difference of
										// mSurfaceFingerY
	private float mInertionY = 0; // inertion speed

	/**
	 * Period in milliseconds for both the inertia timer and the play-following timer, about 60
	 * ticks per second.
	 */
	private int mTimerDuration = 17; // timer fires with this time
	/**
	 * Also the deceleration: each inertia tick takes this much off the speed's magnitude, so a
	 * release at 12 px per tick stops after about 40 ticks, roughly 680 ms.
	 */
	private float mInertionStopSpeed = 0.3f; // below this speed inertion and
											// timer stop

	private float mSurfaceOldFingerY;

	private float mSurfaceFingerDownX; // touch from left on the screen
	/**
	 * Used for the tap hit test on ACTION_UP; during a drag it is overwritten, which is harmless
	 * because mSurfaceFingerMove is already true by then.
	 */
	private float mSurfaceFingerDownY; // touch from top

	/**
	 * Saved on ACTION_DOWN before the mode is reset, so a touch that lands while inertia is
	 * running is not treated as a tap on release; it only stops the scroll.
	 */
	private int mSurfaceFingerPreviousMode; // previous mode of finger position

	/**
	 * Toggled each tick of the one-shot repaint; runRedrawAfterUnlock resets it to false so the
	 * first tick flips it to true and repaints.
	 */
	private boolean mKey = false;

	/**
	 * While true, the scroll timer takes the one-shot repaint branch instead of inertia; it is
	 * cleared only by stopRedrawAfterUnlock, which ACTION_DOWN and loop touches call.
	 */
	private boolean mRedrawAfterUnlock; // need this for redraw after unlock

	// normal properties =========
	private Context mContext;
	private SurfaceView mTablatureSurfaceView;
	/**
	 * Receives the row layouts, loop info, orientation and scroll offset, and does the drawing and
	 * hit testing of measures.
	 */
	private NewTablatureGraphicSurface mGraphicsView;

	/**
	 * Replaced on each start; earlier threads are not joined, they simply end once their timer is
	 * scheduled.
	 */
	private Thread mThread; // for run() method

	/**
	 * Static, so it is shared by every instance and set in initData from a dimension resource;
	 * every row starts at this X.
	 */
	public static int mScreenSideOffset = 0; // distance between screen's sides
												// and
												// drawable
												// area
	public static int sTabTopTunningOffset = 0; // distance between top screen
												// and top tuningLetter

	private ArrayList<MeasureDrawable> mMeasureList = new ArrayList<MeasureDrawable>();

	private ITablatureViewListener mListener;

	/**
	 * The one measure whose play line is visible; others are hidden by setting their play-line X
	 * to -100, the value used throughout this class for that.
	 */
	private MeasureDrawable mMeasureWithPlayLine; // measure containing
													// playLine

	private SongInfo mSongInfo;

	/**
	 * Screen width minus the side offset on both sides, the limit against which rows are wrapped.
	 */
	private int mPortDrawableAreaWidth = 0;
	private int mLandDrawableAreaWidth = 0;
	/**
	 * Set to the top Y of the last row in each orientation and used as the maximum scroll offset.
	 */
	private int mPortHeightOfTrackInPixles = 0;
	private int mLandHeightOfTrackInPixles = 0;

	/**
	 * Both orientations are derived in initData from the current screen size by swapping width and
	 * height.
	 */
	private int mScreenPortWidth;
	private int mScreenPortHeight;

	private int mScreenLandWidth;
	private int mScreenLandHeight;

	/**
	 * Height of one row: extra spacing plus the strings count times the string spacing.
	 */
	private int mMeasureLineHeigh;

	/**
	 * Created in initData on the constructing thread; drawTablature and the loop runnables post to
	 * it.
	 */
	private Handler mHandler;

	/**
	 * Recorded on ACTION_DOWN only when no gesture or inertia is in progress.
	 */
	private boolean mMidiPlayerPlayed;

	/**
	 * A new Timer is created for each row change of the play line; its task cancels itself when
	 * the target offset is reached.
	 */
	private Timer mPlayingTimer;
	/**
	 * The inertia timer; it is cancelled before a new one starts, when a drag begins and in
	 * stopInertion.
	 */
	private Timer mScrollTimer;

	/**
	 * Vertical offset in pixels from the top of the tab; touch and timer code clamp it to 0
	 * through the track height, and it is passed to the surface truncated to an int.
	 */
	private float mScrollPosition;

	/**
	 * Set while a loop handle is being dragged or auto-scrolled and cleared by
	 * removeLoopCallbacks; ACTION_UP uses them to detect that loop resizing was in progress.
	 */
	private boolean mLoopFingerStartMove = false;
	private boolean mLoopFingerEndMove = false;
	private boolean mLoopAutoScroll = false;
	private float mLoopFingerX;
	private float mLoopFingerY;

	/**
	 * Finger point at which a loop boundary last changed; moves closer than DISTANCEFINGERMOVE to
	 * it on both axes are ignored, so small moves accumulate.
	 */
	private float mLoopOldFingerX;
	private float mLoopOldFingerY;

	/**
	 * When non-null, onTouch hit-tests its left and right click areas before any scrolling.
	 */
	private LoopInfo mLoopInfo;

	/**
	 * Looked up from mMeasureList in setLoopInfo and replaced as the handles are dragged across
	 * measures.
	 */
	private MeasureDrawable mMeasureWithLoopStart;
	private MeasureDrawable mMeasureWithLoopEnd;

	/**
	 * Delay in milliseconds between auto-scroll steps of the loop start.
	 */
	private static final long sLoopAutoscrollStepTime = 100;

	private boolean mIsRightLoopAreaMoving = false;
	private boolean mIsLeftLoopAreaMoving = false;
	/**
	 * Set on the ACTION_UP that ends a loop drag so that the same event is not passed on as a tap,
	 * then cleared at the end of onTouch.
	 */
	private boolean mIsLoopAreaJustStopMoving = false;

	private boolean mIsPlayerPausedWhileLoopResizing = false;

	private boolean mIsPortrait;

	/**
	 * Set by setIsDrawingState; while false the redraw methods return without touching the
	 * surface.
	 */
	private boolean mIsDrawing = false;

	/**
	 * Consumed by the next redrawTablatureOnPlaying, which then skips auto-scroll and redraw for
	 * that one update.
	 */
	private boolean isConfigChanged = false;

	/**
	 * Runs initData, which creates mHandler with the no-argument Handler constructor, so the view
	 * must be built on a thread with a Looper.
	 */
	public NewTablatureView(Context context, SurfaceView surfaceView) {
		mContext = context;

		mTablatureSurfaceView = surfaceView;

		initData();
	}

	/**
	 * Example: a 1920x1080 landscape screen gives portrait 1080x1920; with a 16 px side offset the
	 * drawable widths are 1888 landscape and 1048 portrait.
	 */
	private void initData() {
		mGraphicsView = new NewTablatureGraphicSurface(mContext,
				mTablatureSurfaceView);
		mHandler = new Handler();

		if (AppUtils.getScreenOrientation(mContext.getResources()) == Configuration.ORIENTATION_LANDSCAPE) {
			mScreenLandWidth = AppUtils.getScreenWidth(mContext.getResources());
			mScreenLandHeight = AppUtils.getScreenHeight(mContext
					.getResources());

			mScreenPortWidth = mScreenLandHeight;
			mScreenPortHeight = mScreenLandWidth;
		} else {
			mScreenPortWidth = AppUtils.getScreenWidth(mContext.getResources());
			mScreenPortHeight = AppUtils.getScreenHeight(mContext
					.getResources());

			mScreenLandWidth = mScreenPortHeight;
			mScreenLandHeight = mScreenPortWidth;
		}

		mScreenSideOffset = mContext.getResources().getDimensionPixelSize(
				R.dimen.tablature_view_side_offset);

		mLandDrawableAreaWidth = mScreenLandWidth - mScreenSideOffset * 2;
		mPortDrawableAreaWidth = mScreenPortWidth - mScreenSideOffset * 2;

		mSurfaceOldFingerY = 0;
		mScrollPosition = 0;
		mSurfaceFingerDownY = 0;
		mSurfaceFingerY = 0;
		mInertionY = 0;

		mSurfaceFingerPreviousMode = FINGER_MODE_DEFAULT;
		mSurfaceFingerMode = FINGER_MODE_DEFAULT;
		mSurfaceFingerMove = false;
		mMidiPlayerPlayed = false;
		mRedrawAfterUnlock = false;

		// Only an exact PORTRAIT orientation counts as portrait; any other value is treated as
		// landscape.
		mIsPortrait = AppUtils.getScreenOrientation(mContext.getResources()) != Configuration.ORIENTATION_PORTRAIT ? false
				: true;
		mGraphicsView.setIsPortraitConfiguration(mIsPortrait);
	}

	public void setSayThanksView(View sayThanksLayout, View fretBoardView,
			IMidiPlayer midiPlayer) {
		mGraphicsView.setSayThanksView(sayThanksLayout, fretBoardView,
				midiPlayer);
	}

	/**
	 * Redraws at the stored offset; nothing happens when drawing is off.
	 */
	public void redrawTablature() {
		
		if( !mIsDrawing )
			return;
		
		mGraphicsView.setScrollPosition((int) mScrollPosition);
	}

	/**
	 * The given offset is drawn but not stored in mScrollPosition, so the next redraw at the
	 * stored offset returns to the old position.
	 */
	public void redrawTablature(int tablatureScrollY) {
		if( !mIsDrawing )
			return;
		
		mGraphicsView.setScrollPosition(tablatureScrollY);
	}

	public void setSongInfo(SongInfo songInfo) {
		mGraphicsView.setSongInfo(songInfo);
		mSongInfo = songInfo;
	}

	/**
	 * Moves the play line to posInfo's measure and pixel, then, unless a drag or inertia is
	 * running or a configuration change was just flagged, starts a smooth scroll when the play
	 * line has entered a new row that is off screen or starts in the lower half of the tab area.
	 * It returns at once while no layout exists or the measure index is beyond it.
	 */
	public void redrawTablatureOnPlaying(SongInfo.PixelPositionPlayingInfo posInfo,
			boolean isItTab, int freatBoardHeight) {

		// True before the first layout, when there is no play-line measure to hide.
		boolean isFirstInitData = (mMeasureList.size() > 0) ? false : true;
		if (mMeasureList.size() <= posInfo.measureIndex || isFirstInitData) {

			return;
		}

		MeasureDrawable oldPlayLine = mMeasureWithPlayLine;

		mMeasureWithPlayLine.setPlayLineX(-100);

		mMeasureWithPlayLine = mMeasureList.get(posInfo.measureIndex);
		mMeasureWithPlayLine.setPlayLineX(posInfo.pixelPositionInMeasure);

		if (isConfigChanged) {
			isConfigChanged = false;
		} else if (!isTablatureScrollingNow()) {
			// PlayLine moved to another MeasureLine
			if (oldPlayLine.getMeasureLineIndex(mIsPortrait) != mMeasureWithPlayLine
					.getMeasureLineIndex(mIsPortrait)) {
				// In tab mode the fretboard covers part of the surface, so its height is taken
				// off; otherwise the full screen height of the current orientation is used.
				final int heightOfTabArea;
				if (isItTab) {
					heightOfTabArea = mTablatureSurfaceView.getHeight() - freatBoardHeight;
				} else if (mIsPortrait) {
					heightOfTabArea = mScreenPortHeight;
				} else {
					heightOfTabArea = mScreenLandHeight;
				}

				// Example: offset 1000, area 800: a row spanning 1450 to 1550 is visible but its
				// top is at least 1400, so scrolling starts with target 1450 - 200 = 1250.
				if (!(mMeasureWithPlayLine.getTopY(mIsPortrait) >= mScrollPosition)
						|| !(mMeasureWithPlayLine.getBotY(mIsPortrait) <= mScrollPosition
								+ heightOfTabArea) // PlayLine is not currently visible
						|| (mMeasureWithPlayLine.getTopY(mIsPortrait) >= mScrollPosition
								+ heightOfTabArea / 2 && mMeasureWithPlayLine
								.getBotY(mIsPortrait) <= mScrollPosition
								+ heightOfTabArea) // PlayLine is visible, but lies in the lower half of screen
				) {
					final float newScrollPosition = mMeasureWithPlayLine
							.getTopY(mIsPortrait)
							- heightOfTabArea / 4; // play line is shown in the upper quarter of tab area
					mPlayingTimer = new Timer();

					mPlayingTimer.schedule(new TimerTask() {

						private float incrementStep = 0;

						@Override
						public synchronized void run() {
							// The step is one tenth of the distance taken on the first tick, so
							// the move takes about ten ticks; from 1000 to 1250 it is 25 px per
							// tick.
							if (incrementStep == 0) {
								incrementStep = ((float) (newScrollPosition - mScrollPosition) / (float) 10);
							}
							// While more than one step remains the offset advances and is clamped
							// to 0 through the track height; otherwise it snaps to the target. The
							// timer only changes mScrollPosition, and the surface sees the new
							// value on its next setScrollPosition call.
							if (Math.abs(newScrollPosition - mScrollPosition) > Math
									.abs(incrementStep)) {
								mScrollPosition += incrementStep;

								if (mScrollPosition < 0) {
									mScrollPosition = 0;
									cancel();
								} else {
									int tabHeightInPixels = mIsPortrait ? mPortHeightOfTrackInPixles
											: mLandHeightOfTrackInPixles;
									if (mScrollPosition > tabHeightInPixels) {
										mScrollPosition = mIsPortrait ? mPortHeightOfTrackInPixles
												: mLandHeightOfTrackInPixles;
										cancel();
									}
								}
							} else {
								mScrollPosition = newScrollPosition;
								cancel();
							}
						}
					}, 0, mTimerDuration);
				}
			}

			// Draws the offset as it is at this call, before the timer has moved it.
			if (mIsDrawing)
				mGraphicsView.setScrollPosition((int) mScrollPosition);
		}
	}

	/**
	 * Needs a loop set through setLoopInfo. Finds the beat at the loop start X, puts the play line
	 * one pixel to the right of that beat, seeks the player to the measure time plus the beat's
	 * delta, records the measure and beat in mSongInfo and scrolls the measure to a quarter of the
	 * screen height below the top.
	 */
	public void setPlayLineToLoopStart() {

		mMeasureWithPlayLine.setPlayLineX(-100);

		mMeasureWithPlayLine = mMeasureWithLoopStart;

		MeasureDrawable.BeatPositionInfo posInfo = mMeasureWithPlayLine
				.getBeatXFromTouch(mMeasureWithPlayLine.getLoopStartX(mIsPortrait));

		mMeasureWithPlayLine.setPlayLineXFromTouch(
				posInfo.beatXPositionInMeasure + 1, mIsPortrait);

		double posOfMeasure = mMeasureWithPlayLine.getMeasureTimePosition();

		mListener
				.setMidiPlayerPositionFromTouch((posOfMeasure + posInfo.beat.deltaTimePosition), mMeasureWithPlayLine.getMeasureIndex());

		mSongInfo.currentMeasureIndex = mMeasureWithPlayLine.getMeasureIndex();
		mSongInfo.currentBeatIndex = posInfo.beat.indexOfBeat;

		final int heightOfTabArea = mIsPortrait ? mScreenPortHeight
				: mScreenLandHeight;

		// Example: screen height 1920 leaves a 480 px margin, so a top of 2000 gives offset 1520
		// and a top of 300 gives 0.
		if (mMeasureWithPlayLine.getTopY(mIsPortrait)
				- (heightOfTabArea / 4) > 0) {
			mScrollPosition = mMeasureWithPlayLine.getTopY(mIsPortrait)
					- (heightOfTabArea / 4);
		} else {
			mScrollPosition = 0;
		}
		if (mIsDrawing)
			mGraphicsView.setScrollPosition((int) mScrollPosition);
	}

	/**
	 * Needs a non-empty layout; unlike the loop variant it neither seeks the player nor updates
	 * mSongInfo.
	 */
	public void setPlayLineToTabStart() {

		mMeasureWithPlayLine.setPlayLineX(-100);

		mMeasureWithPlayLine = mMeasureList.get(0);

		mMeasureWithPlayLine.setPlayLineX(0);

		final int heightOfTabArea = mIsPortrait ? mScreenPortHeight
				: mScreenLandHeight;

		if (mMeasureWithPlayLine.getTopY(mIsPortrait)
				- (heightOfTabArea / 4) > 0) {
			mScrollPosition = mMeasureWithPlayLine.getTopY(mIsPortrait)
					- (heightOfTabArea / 4);
		} else {
			mScrollPosition = 0;
		}
		if (mIsDrawing)
			mGraphicsView.setScrollPosition((int) mScrollPosition);
	}

	/**
	 * The offset is read when the posted runnable runs on the handler's thread, not when it is
	 * posted.
	 */
	public void drawTablature() {
		if( !mIsDrawing )
			return;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mGraphicsView.setScrollPosition((int) mScrollPosition);
			}
		});
	}

	/**
	 * Clears the loop markers on every measure but leaves mLoopInfo and the loop measure
	 * references as they are.
	 */
	public void setConfigurationChanged() {
		isConfigChanged = true;
		clearLoop();
		mGraphicsView.setConfigChanged();
	}

	/**
	 * Returns when there is no song or the current measure index is beyond the layout. On
	 * non-tablets it re-anchors the play line to the song's current measure and beat and scrolls
	 * to that measure's row top, or 0 for the first row; tablets keep their offset.
	 */
	public void surfaceChanged(boolean isTablet) {

		if (mSongInfo == null || mMeasureList == null
				|| mMeasureList.size() <= mSongInfo.currentMeasureIndex) {
			return;

		}

		if (!isTablet) {

			if (mMeasureWithPlayLine != null) {
				mMeasureWithPlayLine
						.setPlayLineX(-100);
			}

			mMeasureWithPlayLine = mMeasureList
					.get(mSongInfo.currentMeasureIndex);
			mMeasureWithPlayLine.setPlayLineFromBeat(mSongInfo.currentBeatIndex);

			if (mMeasureWithPlayLine.getMeasureLineIndex(mIsPortrait) == 0) {
				mScrollPosition = 0;
			} else {
				mScrollPosition = mMeasureWithPlayLine.getTopY(mIsPortrait);
			}

		}
		mGraphicsView.surfaceChanged((int) mScrollPosition);
	}

	public void setListener(ITablatureViewListener listener) {
		mListener = listener;
	}

	public void setDimentionsOfCanvas(boolean newTabProFlag, int stringsCount) {
		mGraphicsView.setDimentionsOfCanvas(newTabProFlag, stringsCount);
	}

	/**
	 * The layout is rebuilt even while drawing is off; only the repaint waits until drawing is
	 * enabled.
	 */
	public void prepareTablature(Context cntx, boolean isItTab, boolean isRedraw) {
		generateMeasureDisposition(isItTab);
		
		if( !mIsDrawing )
			return; // prevent redrawing, so will redraw it when needed
		
		if( isRedraw ) {
			runRedrawAfterUnlock(); // redraw tablature image in a separate thread
		}
		
	}

	private void setListeners() {

	}

	/**
	 * Wraps measures greedily into rows for both orientations in one pass, assigns each measure
	 * its X and Y span and row index, links neighbours, and stores the lower track heights. A
	 * measure starts a new row only when the current row already holds a measure, so a measure
	 * wider than the area gets a row of its own instead of leaving an empty one.
	 */
	private void generateMeasureDisposition(boolean isItTab) {

		ArrayList<MeasureLine> tmpLandMeasureLineList = new ArrayList<MeasureLine>();
		ArrayList<MeasureLine> tmpPortMeasureLineList = new ArrayList<MeasureLine>();
		int measureIndexLand = 0;
		int measureIndexPort = 0;
		tmpLandMeasureLineList.add(measureIndexLand, new MeasureLine(false));
		tmpPortMeasureLineList.add(measureIndexPort, new MeasureLine(true));

		int curentLinePosXLand = mScreenSideOffset;
		int curentLinePosXPort = mScreenSideOffset;

		int virtualStringsDistance = mContext.getResources()
				.getDimensionPixelSize(R.dimen.strings_distance_fret_off);
		// Example: 6 strings at 20 px plus 40 px extra space gives a 160 px row.
		mMeasureLineHeigh = mContext.getResources().getDimensionPixelSize(
				R.dimen.tablature_measure_additional_Yspace)
				+ mSongInfo.stringsCount
				* virtualStringsDistance;
		sTabTopTunningOffset = mContext.getResources().getDimensionPixelSize(
				R.dimen.tablature_view_top_offset);

		int curentLinePosYLand = sTabTopTunningOffset;
		int curentLinePosYPort = sTabTopTunningOffset;

		// Find suitable measure place in line, line place at tab.

		MeasureDrawable previowsMeasure = null;
		// Initialize measure line structures
		mMeasureList = new ArrayList<MeasureDrawable>();
		// Example, portrait width 1048 and offset 16 with 400 px measures: X runs 16, 416, 816;
		// the third gives 1216 > 1048, so the row is stretched to 1048 and the measure starts a
		// new row at X 16.
		for (int i = 0; i < mSongInfo.measures.size(); i++) {

			SongInfo.Measure tmpMeasure = mSongInfo.measures.get(i);
			int measurePixelDuration = tmpMeasure.pixelDuration;

			MeasureDrawable tmpMeasureDrawable = new MeasureDrawable(
					mSongInfo, tmpMeasure, mContext);
			// Builds a doubly linked chain of measures in song order.
			tmpMeasureDrawable.setPreviousMeasure(previowsMeasure);
			if (previowsMeasure != null) {
				previowsMeasure.setNextMeasure(tmpMeasureDrawable);
			}
			previowsMeasure = tmpMeasureDrawable;

			mMeasureList.add(tmpMeasureDrawable);

			// Every rebuild puts the play line back at the start of the first measure.
			if (i == 0) {
				mMeasureWithPlayLine = tmpMeasureDrawable;
				mMeasureWithPlayLine.setPlayLineX(0);
			}
			// If landscape
			if (curentLinePosXLand
					+ measurePixelDuration >= mLandDrawableAreaWidth
					&& tmpLandMeasureLineList.get(measureIndexLand).measures.size() != 0) {
				// The closing row is stretched to the full width unless its X already equals that
				// width.
				if (curentLinePosXLand != mLandDrawableAreaWidth) {
					tmpLandMeasureLineList.get(measureIndexLand).autoResize(
							mLandDrawableAreaWidth, false);
				}
				measureIndexLand++;
				curentLinePosXLand = mScreenSideOffset;
				// Each new row sits one row height plus the shared top offset below the previous
				// one.
				curentLinePosYLand += mMeasureLineHeigh
						+ TablatureParameters.getInstance().measureLineTopOffset;
				tmpMeasureDrawable
						.setMeasureLandXCoordinates(
								curentLinePosXLand,
								curentLinePosXLand
										+ measurePixelDuration);

				tmpMeasureDrawable.setMeasureLandYCoordinates(
						curentLinePosYLand, curentLinePosYLand
								+ mMeasureLineHeigh);

				MeasureLine newLine = new MeasureLine(false);
				tmpMeasureDrawable.landMeasureLineInd = measureIndexLand;
				newLine.addMeasure(tmpMeasureDrawable, measurePixelDuration);

				tmpLandMeasureLineList.add(measureIndexLand, newLine);
				curentLinePosXLand += measurePixelDuration;
			} else {
				tmpMeasureDrawable
						.setMeasureLandXCoordinates(
								curentLinePosXLand,
								curentLinePosXLand
										+ measurePixelDuration);

				tmpMeasureDrawable.setMeasureLandYCoordinates(
						curentLinePosYLand, curentLinePosYLand
								+ mMeasureLineHeigh);
				tmpMeasureDrawable.landMeasureLineInd = measureIndexLand;
				tmpLandMeasureLineList.get(measureIndexLand).addMeasure(
						tmpMeasureDrawable, measurePixelDuration);

				curentLinePosXLand += measurePixelDuration;
			}

			// If portrait
			if (curentLinePosXPort
					+ measurePixelDuration > mPortDrawableAreaWidth
					&& tmpPortMeasureLineList.get(measureIndexPort).measures.size() != 0) {
				if (curentLinePosXPort != mPortDrawableAreaWidth) {
					tmpPortMeasureLineList.get(measureIndexPort).autoResize(
							mPortDrawableAreaWidth, true);
				}
				measureIndexPort++;
				curentLinePosXPort = mScreenSideOffset;
				curentLinePosYPort += mMeasureLineHeigh
						+ TablatureParameters.getInstance().measureLineTopOffset;
				tmpMeasureDrawable
						.setMeasurePortXCoordinates(
								curentLinePosXPort,
								curentLinePosXPort
										+ measurePixelDuration);

				tmpMeasureDrawable.setMeasurePortYCoordinates(
						curentLinePosYPort, curentLinePosYPort
								+ mMeasureLineHeigh);

				MeasureLine newLine = new MeasureLine(true);
				tmpMeasureDrawable.portMeasureLineInd = measureIndexPort;
				newLine.addMeasure(tmpMeasureDrawable, measurePixelDuration);

				tmpPortMeasureLineList.add(measureIndexPort, newLine);
				curentLinePosXPort += measurePixelDuration;
			} else {
				tmpMeasureDrawable
						.setMeasurePortXCoordinates(
								curentLinePosXPort,
								curentLinePosXPort
										+ measurePixelDuration);

				tmpMeasureDrawable.setMeasurePortYCoordinates(
						curentLinePosYPort, curentLinePosYPort
								+ mMeasureLineHeigh);
				tmpMeasureDrawable.portMeasureLineInd = measureIndexPort;
				tmpPortMeasureLineList.get(measureIndexPort).addMeasure(
						tmpMeasureDrawable, measurePixelDuration);

				curentLinePosXPort += measurePixelDuration;
			}

		}

		// ==================================================================

		tmpPortMeasureLineList.get(tmpPortMeasureLineList.size() - 1)
				.autoResize(mPortDrawableAreaWidth, true);
		// Like the portrait last row, the landscape last row never reaches the wrap branch, so it
		// is stretched here to the full width even when short.
		tmpLandMeasureLineList.get(tmpLandMeasureLineList.size() - 1)
				.autoResize(mLandDrawableAreaWidth, false);

		// Beat position lists are only generated when the view is not in tab mode.
		if (!isItTab) {

			for (int i = 0; i < mMeasureList.size(); i++) {
				MeasureDrawable tmpMeasure = mMeasureList.get(i);
				tmpMeasure.generateMeasureBeatsPositionInfoList(true);
			}
		}

		// Example: top offset 30, row 160 and line offset 20 give rows at 30, 210 and 390, so the
		// maximum scroll is 390 and the last row can be brought up to the top.
		mPortHeightOfTrackInPixles = curentLinePosYPort;
		mLandHeightOfTrackInPixles = curentLinePosYLand;

		mGraphicsView.setTabStructure(tmpLandMeasureLineList,
				tmpPortMeasureLineList);

	}

	/**
	 * Resets mKey so the first timer tick repaints, then starts a thread running run(); a later
	 * ACTION_DOWN cancels the repaint through stopRedrawAfterUnlock.
	 */
	public void runRedrawAfterUnlock() {
		mRedrawAfterUnlock = true;
		mKey = false;
		mThread = null;
		mThread = new Thread(this);
		mThread.setPriority(5);
		mThread.start();
	}

	/**
	 * Each tick checks, in order, exit-and-destroy, stop, one-shot repaint, then inertia. The task
	 * synchronizes on itself, not on this view, so it does not exclude the UI thread.
	 */
	@Override
	public void run() {

		// Screen inertion handler: moves the tab according to the inertion
		// speed of the finger sweep, or redraws it once after unlock.
		// Can be stopped by setting mNeedStopInertion.

		mInertionMoving = true;
		// Clears a stop request left over from before, so the new timer is not cancelled on its
		// first tick.
		mNeedStopInertion = false;

		if (mScrollTimer != null) {
			mScrollTimer.cancel();
		}
		final Timer scrollTimer = new Timer();
		mScrollTimer = scrollTimer;

		scrollTimer.schedule(new TimerTask() {
			@Override
			public synchronized void run() {
				if (mNeedStopInertionAndExit) {
					mNeedStopInertionAndExit = false;
					mInertionMoving = false;
					scrollTimer.cancel();
					mListener.destroyData();
					return;
				}
				if (mNeedStopInertion) {
					mNeedStopInertion = false;
					mInertionMoving = false;
					scrollTimer.cancel();
					return;
				}
				// First tick: mKey becomes true and the tab repaints at the stored offset; setting
				// the stop flag makes the second tick cancel the timer.
				if (mRedrawAfterUnlock) {
					mKey = (mKey) ? false : true;
					if (mKey) {
						scrollTablature(mScrollPosition);
					}

					mNeedStopInertion = true;
					return;
					// One time repaint tablature
				} else if (mSurfaceFingerMode == FINGER_INERTION_MOVE_MODE
						&& Math.abs(mInertionY) >= mInertionStopSpeed) {
					// Example: speed 5 becomes 4.7 and the offset drops by 4.7; a downward fling
					// gives positive speed and moves the view toward the top.
					if (mInertionY > 0) {
						mInertionY -= mInertionStopSpeed;
					} else if (mInertionY < 0) {
						mInertionY += mInertionStopSpeed;
					}
					mScrollPosition -= mInertionY;
					// Hitting either bound also kills the speed, so the timer stops on this tick.
					if (mScrollPosition < 0) {
						mScrollPosition = 0;
						mInertionY = 0;
					}
					int maxScrollHeight = -1;
					if (mIsPortrait)
						maxScrollHeight = mPortHeightOfTrackInPixles;
					else
						maxScrollHeight = mLandHeightOfTrackInPixles;
					if (mScrollPosition > maxScrollHeight) {
						mScrollPosition = maxScrollHeight;
						mInertionY = 0;
					}

					scrollTablature(mScrollPosition);

					// Resetting the mode here lets the next touch count as a tap instead of an
					// interruption of inertia.
					if (Math.abs(mInertionY) < mInertionStopSpeed) {
						mInertionY = 0;
						mSurfaceFingerMode = FINGER_MODE_DEFAULT;
						mInertionMoving = false;
						scrollTimer.cancel();
						return;
					}
				} else {
					mInertionMoving = false;
					scrollTimer.cancel();
				}
			}
		}, 0, mTimerDuration);

	}

	/**
	 * Returns false in every case, leaving the event unconsumed.
	 */
	public boolean onTouch(View touchView, MotionEvent event) {

		int id = touchView.getId();

		if (id == mTablatureSurfaceView.getId()) {
			// Both handle areas are tested on ACTION_DOWN, so a touch inside both starts both drag
			// flags.
			if (mLoopInfo != null) { // Loop area is clicked.
				int x = (int) event.getX();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Check, left button moving.

					if (mLoopInfo.newLeftClickArea != null
							&& mLoopInfo.newLeftClickArea
									.contains(x, y)) {
						onTouchLoopDown(event.getX(), event.getY());
						mIsLeftLoopAreaMoving = true;
						// Playback is paused only when it was started from the button, and resumed
						// on release only if this code paused it.
						if( mListener.isMidiPlayerPlayingFromButton() ) {
							mListener.pauseMidiPlayer();
							mIsPlayerPausedWhileLoopResizing = true;
						}
					}

					// Check, right button moving.

					if (mLoopInfo.newRightClickArea != null
							&& mLoopInfo.newRightClickArea.contains(x, y)) {
						onTouchLoopDown(event.getX(), event.getY());
						mIsRightLoopAreaMoving = true;
						if( mListener.isMidiPlayerPlayingFromButton() ) {
							mListener.pauseMidiPlayer();
							mIsPlayerPausedWhileLoopResizing = true;
						}
					}
				}
				// Once a drag flag is set the handle keeps following the finger even outside its
				// click area; the left handle wins when both are set.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Check left loop move.
					if ((mLoopInfo.newLeftClickArea != null && mLoopInfo.newLeftClickArea
							.contains(x, y)) || mIsLeftLoopAreaMoving) {

						onTouchLoopStartMove(event.getX(), event.getY());
						// Check Right Loop move
					} else if ((mLoopInfo.newRightClickArea != null && mLoopInfo.newRightClickArea
							.contains(x, y)) || mIsRightLoopAreaMoving) {
						onTouchLoopEndMove(event.getX(), event.getY());
					}
				}

				// Finish loop resizing.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Ends a loop drag: clears the flags, stops auto-scroll callbacks and marks
					// this release so it does not fall through as a tap.
					if (mLoopFingerStartMove || mLoopFingerEndMove
							|| mLoopAutoScroll || mIsLeftLoopAreaMoving
							|| mIsRightLoopAreaMoving) {
						mIsRightLoopAreaMoving = false;
						mIsLeftLoopAreaMoving = false;
						mIsLoopAreaJustStopMoving = true;
						removeLoopCallbacks();
						if( mIsPlayerPausedWhileLoopResizing ) {
							mIsPlayerPausedWhileLoopResizing = false;
							mListener.playMidiPlayer();
						}
					}
				}
			}

			// The surface sees the event only when no loop handle is being dragged or
			// auto-scrolled and this is not the release that ended a loop drag.
			if (!mIsLeftLoopAreaMoving && !mIsRightLoopAreaMoving && // Don't
																		// scroll
																		// tab
																		// when
																		// loop
																		// area
																		// is
																		// moving
					!mLoopAutoScroll && !mIsLoopAreaJustStopMoving) {
				onTouchSurface(event);
			}

			if (mIsLoopAreaJustStopMoving) {
				mIsLoopAreaJustStopMoving = false;
			}
		}
		return false;
	}

	/**
	 * ACTION_CANCEL reaches none of the handlers below.
	 */
	private void onTouchSurface(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onTouchSurfaceActionDown(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			onTouchSurfaceActionMove(event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			onTouchSurfaceActionUp();
		}

	}

	/**
	 * Saves the previous mode, stops a one-shot repaint or inertia, and re-bases the drag start on
	 * the current offset and finger Y.
	 */
	private void onTouchSurfaceActionDown(float eventX, float eventY) {
		mSurfaceFingerPreviousMode = mSurfaceFingerMode;
		stopRedrawAfterUnlock();
		if (mSurfaceFingerMode == FINGER_MODE_DEFAULT) {
			mMidiPlayerPlayed = mListener.isMidiPlayerPlayingFromButton();
		}

		mSurfaceOldFingerY = mSurfaceFingerDownY;
		mSurfaceFingerY = mSurfaceFingerDownY;
		mSurfaceFingerDownX = eventX;
		mSurfaceFingerDownY = eventY;
		mSurfaceFingerMode = FINGER_DOWN_MODE;
		mSurfaceFingerMove = false;
		mSurfaceFirstScrollPosition = mScrollPosition;
		mSurfaceFirstFingerY = mSurfaceFingerDownY;
	}

	/**
	 * After a drag the release speed is the last move's Y delta clamped to plus or minus
	 * INERTIONSPEEDLIMIT; example: moves at Y 400 then 412 give 12, which starts inertia. A
	 * release without a drag, and not ending a scroll, is a tap: a chord image is checked first,
	 * then the measure under the finger.
	 */
	private void onTouchSurfaceActionUp() {
		if (mSurfaceFingerMode == FINGER_MOVE_MODE && mSurfaceFingerMove
				|| Math.abs(mInertionY) > 0) {
			if (mSurfaceFingerMode == FINGER_MOVE_MODE && mSurfaceFingerMove) {
				mInertionY = mSurfaceFingerY - mSurfaceOldFingerY;
				mInertionY = putValueInBounds(mInertionY, -INERTIONSPEEDLIMIT,
						INERTIONSPEEDLIMIT);
			} else {
				mInertionY = 0;
			}

			if (Math.abs(mInertionY) < mInertionStopSpeed) {
				if (mMidiPlayerPlayed) {
				}

				mSurfaceFingerPreviousMode = mSurfaceFingerMode;
				mSurfaceFingerMode = FINGER_MODE_DEFAULT;
			} else {
				// Create inertion thread.
				mSurfaceFingerPreviousMode = mSurfaceFingerMode;
				mSurfaceFingerMode = FINGER_INERTION_MOVE_MODE;
				mThread = null;
				mThread = new Thread(this);
				mThread.setPriority(5);
				mThread.start();
			}
		} else if ((mSurfaceFingerPreviousMode != FINGER_MOVE_MODE && mSurfaceFingerPreviousMode != FINGER_INERTION_MOVE_MODE)) /*
																	 * Press
																	 * currently
																	 * chord
																	 * position
																	 */{
			boolean isChordProTabPressed = ProChordsDataContainer.getInstance()
					.findChordByCords(mContext, mSurfaceFingerDownX,
							mSurfaceFingerDownY); // Check if chord image was
													// clicked.
			if (!isChordProTabPressed) {
				// Check if tablature was clicked.
				MeasureDrawable measureDrawable = mGraphicsView
						.getMeasureFromCoordinates((int) mSurfaceFingerDownX,
								(int) mSurfaceFingerDownY,
								(int) mScrollPosition);
				// Null when the tap hits no measure; the play line then stays where it was.
				if (measureDrawable != null) {

					// Remove current play line.
					mMeasureWithPlayLine.setPlayLineX(-100);

					mMeasureWithPlayLine = measureDrawable;

					MeasureDrawable.BeatPositionInfo posInfo = mMeasureWithPlayLine
							.setPlayLineXFromTouch((int) mSurfaceFingerDownX,
									mIsPortrait);

					// The play line has already moved; the player is seeked and mSongInfo updated
					// only when a beat was found.
					if (posInfo != null && posInfo.beat != null) {

						double posOfMeasure = mMeasureWithPlayLine
								.getMeasureTimePosition();

						mListener
								.setMidiPlayerPositionFromTouch((posOfMeasure + posInfo.beat.deltaTimePosition), mMeasureWithPlayLine.getMeasureIndex());

						mSongInfo.currentMeasureIndex = mMeasureWithPlayLine
								.getMeasureIndex();
						mSongInfo.currentBeatIndex = posInfo.beat.indexOfBeat;

						mGraphicsView.setScrollPosition((int) mScrollPosition);
					}
				}
			}
		}

	}

	/**
	 * Moves within DISTANCEFINGERMOVE of the down point are ignored; the first larger move cancels
	 * inertia and re-bases the start on that event so the tab does not jump by the threshold.
	 * Example: start offset 500, first finger Y 300, finger now at 250 gives 550.
	 */
	private void onTouchSurfaceActionMove(float eventY) {
		float differenceY = eventY - mSurfaceFingerDownY;

		if (differenceY < DISTANCEFINGERMOVE && differenceY > -DISTANCEFINGERMOVE && !mSurfaceFingerMove) {
			return;
		}

		if (!mSurfaceFingerMove) {
			if (mScrollTimer != null) {
				mInertionMoving = false;
				mScrollTimer.cancel();
				mScrollTimer = null;
			}

			mSurfaceFirstScrollPosition = mScrollPosition;
			mSurfaceFingerMove = true;
			mSurfaceFirstFingerY = eventY;
			mSurfaceFingerY = eventY;
		}

		mSurfaceFingerDownY = -99;
		mSurfaceOldFingerY = mSurfaceFingerY;
		mSurfaceFingerY = eventY;
		mSurfaceFingerPreviousMode = mSurfaceFingerMode;
		mSurfaceFingerMode = FINGER_MOVE_MODE;

		mScrollPosition = mSurfaceFirstScrollPosition - eventY
				+ mSurfaceFirstFingerY;
		// Avoid scroll, when tablature moves out of screen bounds.
		mScrollPosition = putValueInBounds(mScrollPosition, 0, mIsPortrait ? mPortHeightOfTrackInPixles : mLandHeightOfTrackInPixles);
		scrollTablature(mScrollPosition);
	}

	/**
	 * Stops loop auto-scroll and any pending repaint or inertia, and anchors the drag at the touch
	 * point.
	 */
	private void onTouchLoopDown(float eventX, float eventY) {
		if (mLoopFingerStartMove || mLoopFingerEndMove || mLoopAutoScroll) {
			removeLoopCallbacks();
		}

		stopRedrawAfterUnlock();
		mLoopOldFingerX = eventX;
		mLoopOldFingerY = eventY;
	}

	/**
	 * Example with the loop end at measure 5 beat 2: the finger over measure 4 or measure 5 beat 1
	 * moves the start there, while measure 5 beat 3 or measure 6 is ignored. Moving into another
	 * measure clears the old start measure's markers first.
	 */
	private void onTouchLoopStartMove(float eventX, float eventY) {
		float differenceX = Math.abs(eventX - mLoopOldFingerX);
		float differenceY = Math.abs(eventY - mLoopOldFingerY);
		boolean needRedraw = false;
		mLoopFingerStartMove = true;

		if (differenceX > DISTANCEFINGERMOVE
				|| differenceY > DISTANCEFINGERMOVE) {
			mLoopFingerX = eventX;
			mLoopFingerY = eventY;

			MeasureDrawable tmpMeasure = mGraphicsView
					.getMeasureFromCoordinates((int) mLoopFingerX,
							(int) mLoopFingerY, (int) mScrollPosition);

			if (tmpMeasure != null) {
				MeasureDrawable.BeatPositionInfo tmpBeat = tmpMeasure
						.getBeatXFromTouch((int) eventX);

				// Avoid set loop start beat after loop end beat.
				if (tmpMeasure.getMeasureIndex() < mMeasureWithLoopEnd
						.getMeasureIndex()) { // Should change start position.

					if (mMeasureWithLoopStart.getMeasureIndex() != tmpMeasure
							.getMeasureIndex()) {

						mMeasureWithLoopStart.setLoopInfo(null);

						mMeasureWithLoopStart.setLoopStartBeat(-1);
						mMeasureWithLoopStart.setLoopEndBeat(-1);

						mMeasureWithLoopStart = tmpMeasure;
						mLoopInfo.startMeasureIndex = mMeasureWithLoopStart
								.getMeasureIndex();
						needRedraw = true;
					}
					if (mLoopInfo.startBeatIndex != tmpBeat.beat.indexOfBeat) {
						mLoopInfo.startBeatIndex = tmpBeat.beat.indexOfBeat;
						mMeasureWithLoopStart
								.setLoopStartBeat(mLoopInfo.startBeatIndex);

						mLoopInfo.setNewStartX(mMeasureWithLoopStart
								.getLoopStartX(mIsPortrait));
						mLoopInfo.setNewStartCenterY(mMeasureWithLoopStart
								.calcLoopCenterY());
						needRedraw = true;
					}
				} else if (tmpMeasure.getMeasureIndex() == mMeasureWithLoopEnd
						.getMeasureIndex()
						&& tmpBeat.beat.indexOfBeat < mLoopInfo.endBeatIndex) { // Should
																				// change
																				// start
																				// position.
																				// Check
																				// end
																				// position
																				// of
																				// loop.
					if (mMeasureWithLoopStart.getMeasureIndex() != tmpMeasure
							.getMeasureIndex()) {

						mMeasureWithLoopStart.setLoopInfo(null);

						mMeasureWithLoopStart.setLoopStartBeat(-1);
						mMeasureWithLoopStart.setLoopEndBeat(-1);

						mMeasureWithLoopStart = tmpMeasure;
						mLoopInfo.startMeasureIndex = mMeasureWithLoopStart
								.getMeasureIndex();
						needRedraw = true;
					}
					if (mLoopInfo.startBeatIndex != tmpBeat.beat.indexOfBeat) {
						mLoopInfo.startBeatIndex = tmpBeat.beat.indexOfBeat;
						mMeasureWithLoopStart
								.setLoopStartBeat(mLoopInfo.startBeatIndex);

						mLoopInfo.setNewStartX(mMeasureWithLoopStart
								.getLoopStartX(mIsPortrait));
						mLoopInfo.setNewStartCenterY(mMeasureWithLoopStart
								.calcLoopCenterY());
						needRedraw = true;
					}
				}
			}
		}

		// The anchor moves only when something changed, so slow drags still add up past the
		// threshold.
		if (needRedraw) {
			scrollTablature(mScrollPosition);
			mLoopOldFingerX = eventX;
			mLoopOldFingerY = eventY;
		}
	}

	/**
	 * Mirror of the start handler: example with the loop start at measure 3 beat 2, measure 3 beat
	 * 1 is ignored while measure 3 beat 4 or measure 4 moves the end.
	 */
	private void onTouchLoopEndMove(float eventX, float eventY) {
		float differenceX = Math.abs(eventX - mLoopOldFingerX);
		float differenceY = Math.abs(eventY - mLoopOldFingerY);
		boolean needRedraw = false;
		mLoopFingerEndMove = true;
		if (differenceX > DISTANCEFINGERMOVE
				|| differenceY > DISTANCEFINGERMOVE) {
			mLoopFingerX = eventX;
			mLoopFingerY = eventY;

			MeasureDrawable tmpMeasure = mGraphicsView
					.getMeasureFromCoordinates((int) mLoopFingerX,
							(int) mLoopFingerY, (int) mScrollPosition);
			if (tmpMeasure != null) {
				MeasureDrawable.BeatPositionInfo tmpBeat = tmpMeasure
						.getBeatXFromTouch((int) eventX);

				// Avoid set loop end beat before loop start beat.
				if (tmpMeasure.getMeasureIndex() > mMeasureWithLoopStart
						.getMeasureIndex()) {

					if (mMeasureWithLoopEnd.getMeasureIndex() != tmpMeasure
							.getMeasureIndex()) {
						mMeasureWithLoopEnd.setLoopInfo(null);

						mMeasureWithLoopEnd.setLoopStartBeat(-1);
						mMeasureWithLoopEnd.setLoopEndBeat(-1);

						mMeasureWithLoopEnd = tmpMeasure;
						mLoopInfo.endMeasureIndex = mMeasureWithLoopEnd
								.getMeasureIndex();
						needRedraw = true;
					}
					if (mLoopInfo.endBeatIndex != tmpBeat.beat.indexOfBeat) {
						mLoopInfo.endBeatIndex = tmpBeat.beat.indexOfBeat;

						mMeasureWithLoopEnd
								.setLoopEndBeat(mLoopInfo.endBeatIndex);

						mLoopInfo.setNewEndX(mMeasureWithLoopEnd
								.getLoopEndX(mIsPortrait));
						mLoopInfo.setNewEndCenterY(mMeasureWithLoopEnd
								.calcLoopCenterY());
						needRedraw = true;
					}
				} else if (tmpMeasure.getMeasureIndex() == mMeasureWithLoopStart
						.getMeasureIndex()
						&& tmpBeat.beat.indexOfBeat > mLoopInfo.startBeatIndex) {

					if (mMeasureWithLoopEnd.getMeasureIndex() != tmpMeasure
							.getMeasureIndex()) {
						mMeasureWithLoopEnd.setLoopInfo(null);
						mMeasureWithLoopEnd.setLoopStartBeat(-1);
						mMeasureWithLoopEnd.setLoopEndBeat(-1);

						mMeasureWithLoopEnd = tmpMeasure;
						mLoopInfo.endMeasureIndex = mMeasureWithLoopEnd
								.getMeasureIndex();
						needRedraw = true;
					}
					if (mLoopInfo.endBeatIndex != tmpBeat.beat.indexOfBeat) {
						mLoopInfo.endBeatIndex = tmpBeat.beat.indexOfBeat;

						mMeasureWithLoopEnd
								.setLoopEndBeat(mLoopInfo.endBeatIndex);

						mLoopInfo.setNewEndX(mMeasureWithLoopEnd
								.getLoopEndX(mIsPortrait));
						mLoopInfo.setNewEndCenterY(mMeasureWithLoopEnd
								.calcLoopCenterY());
						needRedraw = true;
					}
				}
			}

		}

		if (needRedraw) {
			scrollTablature(mScrollPosition);
			mLoopOldFingerX = eventX;
			mLoopOldFingerY = eventY;
		}
	}

	/**
	 * Clears the drag and auto-scroll flags and removes any pending loop runnables from the
	 * handler.
	 */
	public void removeLoopCallbacks() {
		mLoopAutoScroll = false;
		mLoopFingerStartMove = false;
		mLoopFingerEndMove = false;

		mHandler.removeCallbacks(mMoveLoopStartRight);
		mHandler.removeCallbacks(mMoveLoopStartLeft);
		mHandler.removeCallbacks(mMoveLoopEndRight);
		mHandler.removeCallbacks(mMoveLoopEndLeft);
	}

	private Runnable mMoveLoopStartLeft = new Runnable() {

		@Override
		public void run() {
		}
	};

	/**
	 * Each run advances the loop start one beat, redraws and posts itself again after 100 ms; the
	 * repost comes before the bounds check so removeLoopCallbacks can remove that pending post.
	 */
	private Runnable mMoveLoopStartRight = new Runnable() {

		@Override
		public void run() {
			mLoopAutoScroll = true;
			mLoopInfo.setNextStartBeat(mSongInfo);

			scrollTablature(mScrollPosition);
			mHandler.postDelayed(this, sLoopAutoscrollStepTime);
			// Remove calling once again this runnable.
			if (mLoopInfo.achieveBounds(mSongInfo)) {
				removeLoopCallbacks();
			}
		}
	};

	private Runnable mMoveLoopEndLeft = new Runnable() {

		@Override
		public void run() {
		}
	};

	private Runnable mMoveLoopEndRight = new Runnable() {

		@Override
		public void run() {
		}
	};

	/**
	 * Zeroing the speed and the mode stops a running inertion on its next tick, which then cancels
	 * the timer.
	 */
	public void stopRedrawAfterUnlock() {
		mInertionY = 0;
		// With this flag cleared the timer no longer takes the one-shot repaint branch.
		mRedrawAfterUnlock = false;

		mSurfaceFingerMode = FINGER_MODE_DEFAULT;
	}

	/**
	 * The lower bound is applied first, so if lower exceeds upper the result is upper. Example
	 * with 0 and 390: -5 gives 0 and 500 gives 390.
	 */
	private float putValueInBounds(float initialValue, int lowerLimit, int upperLimit) {
		float finalValueInBounds = initialValue;
		if (finalValueInBounds < lowerLimit) {
			finalValueInBounds = lowerLimit;
		}
		if (finalValueInBounds > upperLimit) {
			finalValueInBounds = upperLimit;
		}
		return finalValueInBounds;
	}

	public int getScrollPosition() {
		return (int) mScrollPosition;
	}

	/**
	 * Synchronized on this view; it stores and draws whether or not drawing is enabled, and runs
	 * from both the UI thread and timer threads.
	 */
	public synchronized void scrollTablature(float scrollPosition) {
		mScrollPosition = scrollPosition;
		mGraphicsView.setScrollPosition((int) mScrollPosition);
	}

	public void setIsPortraitConfiguration(boolean isPortrait) {
		mIsPortrait = isPortrait;
		mGraphicsView.setIsPortraitConfiguration(isPortrait);
	}

	/**
	 * True during a drag or while inertia speed is at least the stop threshold.
	 */
	public boolean isTablatureScrollingNow() {
		return Math.abs(mInertionY) >= mInertionStopSpeed || mSurfaceFingerMode == FINGER_MOVE_MODE ? true : false;
	}

	/**
	 * The start and end indexes must lie within the current layout; a null argument clears both
	 * measure references.
	 */
	public void setLoopInfo(LoopInfo loopInfo) {
		mLoopInfo = loopInfo;
		mMeasureWithLoopStart = loopInfo == null ? null : mMeasureList
				.get(loopInfo.startMeasureIndex);
		mMeasureWithLoopEnd = loopInfo == null ? null : mMeasureList
				.get(loopInfo.endMeasureIndex);
		mGraphicsView.setLoopInfo(loopInfo);
	}

	public void clearLoop() {
		for (int i = 0; i < mMeasureList.size(); i++) { // Clear loop info on
														// all
														// measures.
			MeasureDrawable tmpMeasure = mMeasureList.get(i);

			tmpMeasure.setLoopStartBeat(-1);
			tmpMeasure.setLoopEndBeat(-1);
			tmpMeasure.setLoopInfo(null);
		}
	}

	public MeasureDrawable getMeasureWithPlayLine() {
		return mMeasureWithPlayLine;
	}

	/**
	 * @param state
	 *            State of NewTAB view drawing state. If NewTAB is drawable -
	 *            true, else - false
	 */
	public void setIsDrawingState(boolean state) {
		mIsDrawing = state;
	}

	/**
	 * Puts the play line at the start of the measure and scrolls to its row top, or 0 for the
	 * first row, with no quarter-screen margin; it redraws even while drawing is off.
	 */
	public void setPlaylineFromTimeLine(int measureIndex) {
		mMeasureWithPlayLine.setPlayLineX(-100);
		mMeasureWithPlayLine = mMeasureList.get(measureIndex);
		mMeasureWithPlayLine.setPlayLineX(0);

		if (mMeasureWithPlayLine.getMeasureLineIndex(mIsPortrait) == 0) {
			mScrollPosition = 0;
		} else {
			mScrollPosition = mMeasureWithPlayLine.getTopY(mIsPortrait);
		}
		
		scrollTablature(mScrollPosition);
	}

	/**
	 * Cancels the timer at once; the stop flag also reaches a tick that is already running and
	 * stays set until a tick consumes it or run() resets it.
	 */
	public void stopInertion() {
		mNeedStopInertion = true;
		mInertionY = 0;
		if (mScrollTimer != null) {
			mInertionMoving = false;
			mScrollTimer.cancel();
			mScrollTimer = null;
		}
	}

}
