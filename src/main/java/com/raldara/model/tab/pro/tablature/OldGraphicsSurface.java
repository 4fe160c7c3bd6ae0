/*
 * Draws a horizontally scrolling guitar tablature onto a SurfaceView: it locks the surface canvas,
 * paints a header view, the string lines, measures, beats, effect marks, an optional loop overlay
 * and a fixed play line, then posts the frame. The constructor caches density-scaled sizes,
 * bitmaps, per-string scratch arrays and paints. setDimentionsOfCanvas must run before drawing,
 * because it fixes every vertical position for the string count and fretboard mode, and
 * setSongInfo supplies the song. Each draw first walks all measures to draw the on-screen ones,
 * then rewalks the visible range widened by one measure for ties, hammers, slides, tremolo bars,
 * effects, texts, tempo and alternate endings. Per-string arrays carry pending arc and bend state
 * from beat to beat within one draw.
 */
package com.raldara.model.tab.pro.tablature;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.raldara.constants.TabProConstants;
import com.raldara.model.tab.pro.entities.LoopInfo;
import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.tabs.R;
import com.raldara.ui.view.tabpro.MetaView;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.herac.tuxguitar.song.models.TGMarker;

public class OldGraphicsSurface {

    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mTablatureSurfaceView;
    private Context mContext;
    private SongInfo mSongInfo;
    private TablatureParameters mTp;
    /**
     * Density-scaled copies of the two unscaled rects below, built in initDimensions. Because they
     * are static, a later instance overwrites them for every instance.
     */
    private static Rect sNoteBgRect;
    private static Rect sGraceNoteRect;
    /**
     * Base sizes in density-independent units. For example, with sScale 2 the note rect becomes
     * (0, 0, 6, 26).
     */
    private static final Rect sNoteBgRectPx = new Rect(0, 0, 3, 13);
    private static final Rect sGraceNoteRectPx = new Rect(0, 0, 3, 7);
    /**
     * Set in initDimensions. The culling and string drawing below compare x positions against
     * sScreenWidth, so it is the horizontal extent used for visibility.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;
    /**
     * Margins around the screen, -20 and +10 density units, so beats whose anchor lies slightly
     * off-screen still get their digits and stems drawn.
     */
    private static int sLeftVisibleEdge;
    private static int sRightVisibleEdge;
    private static int sDotsSize;
    private static int sDotsOffset;
    private static int sLoopRectTopOffset;
    private static int sLoopRectBottomOffset;
    private static int sLoopRectRoundingRadius;
    private static int sStringWidth;
    private static int sMeasureIndexXOffset;
    private static int sMeasureIndexYOffset;
    private static int sPlaylineLeftOffset;
    private static int sMeasureBoldLineWidth;
    private static int sSlimLineWidth;
    private static int sRepeatLinesOffset;
    private static float sRepeatCirclesOffset;
    private static float sRepeatCirclesRadius;
    private static int sEndLinesOffset;
    private static int sTimeSignatureOffset;
    private static int sOpenRepeatOffset;
    private static int sEmptyEffectLength;
    private static int sBendStepY;
    private static int sBendWidth;
    private static int sLeftEdgeOffset;
    private static int sMeasureLineWidth;
    private static int sArtistNameY;
    private static int sSongNameY;
    private static int sTuningLeftOffset;
    private static float sScale; //screen density

    private Paint mMainTextPaint;
    private Paint mStringsLinePaint;
    private Paint mTuningTextPaint;
    private Paint mBpmTextPaint;
    private Paint mSmoothLinePaint;
    private Paint mSimpleLinePaint;
    private Paint mBeatTextPaint;
    private Paint mCurrentBeatPaint;
    private Paint mMeasureIndexPaint;
    private Paint mArtistTitlePaint;
    private Paint mSongTitlePaint;
    private Paint mGraceNotePaint;
    private Paint mTremolobarSmallTextPaint;
    private Paint mTupletTextPaint;
    private Paint mLoopAreaPaint;
    private Paint mFillBlackPaint;
    private Paint mDottedLinePaint;
    private Paint mSmooth2LinePaint; //for 'tremoloPicking'
    private Paint mMarkerMeasurePaint;
    private Paint mItalicTextEffectsPaint; //for 'PM', 'T', 'S', 'P', 'tr'

    private Bitmap mPausesWrappedBMP;
    private Bitmap mPausesBMP;
    private Bitmap mBackgroundBMP;
    private Bitmap mVibratoBMP;
    private Bitmap mBpmBMP;
    private Bitmap mLoopSliderBMP;

    /**
     * Per-string scratch arrays, indexed by note.string, so string indices must stay below 10.
     * Positions use -10000 to mean no pending start. Each life counter is set to 2 when a start is
     * recorded and decremented after every measure, so a start can still connect to a note in the
     * same or the following measure.
     */
    private int mHammerArcPosition[];
    private int mSlideLinePosition[];
    private int mSlideLineFretValue[];
    private int mTieArcPosition[];
    /**
     * Sized 256, so a measure may hold at most 256 beats. It is refilled by calcBeatGroups for
     * each measure just before drawBeats reads it.
     */
    private byte[] mBeatInGroup;  //beat group flag for every beat of the measure
    private int mHammerArcLife[];
    private int mSlideLineLife[];
    private int mTieArcLife[];
    /**
     * The last bend level drawn on each string, so a tied note can continue its bend from that
     * level instead of from its own digit.
     */
    private int mBendPrevValue[];

    /**
     * Circle centres for repeat signs, computed from the string count in setDimentionsOfCanvas.
     */
    private float mRepeatCircle1Y;
    private float mRepeatCircle2Y;

    private MetaView metaView;
    private LoopInfo mLoopInfo;

    private boolean mIsPortrait = false;
    private boolean mIsFretboardShown;

    /**
     * Height from the top of the first string line to the bottom of the last, used by bar lines
     * and repeat signs.
     */
    private int mStringsFullHeight;

    private int mThanksViewWidth;
    private View mSayThanksView;

    private int mDistanceBetweenStrings;

    /**
     * Vertical layout in pixels, all set by setDimentionsOfCanvas. mYPosOfStrings is the top
     * string, mYPosOfText is the baseline above the strings where effect marks start stacking
     * upward, and mYDurationPosition is the top of the stems below the strings.
     */
    private int mYPosOfText;
    private int mYPosOfTitle;
    private int mYPosOfStrings;
    private int mYDurationPosition;
    private int mYDeltaOfDigits;

    /**
     * Scroll position saved by setConfigChanged and replayed once by the next surfaceChanged.
     */
    private int configChangedScrollPosition;
    private boolean configChanged = false;


    public OldGraphicsSurface(Context context, SurfaceView tablatureSurfaceView) {
        this.mSurfaceHolder = tablatureSurfaceView.getHolder();
        this.mContext = context;
        this.mTablatureSurfaceView = tablatureSurfaceView;
        mTp = TablatureParameters.getInstance();

        // Header view that draw measures, lays out and paints on every frame above the strings.
        metaView = new MetaView(mContext, true);
        init();
    }

    private void init() {
        System.gc();

        // Dimensions come first because the paints and later layout read the scaled sizes, and
        // getDimen needs mContext, which the constructor sets before calling init.
        initDimensions();

        initBitmaps();

        initArrays();

        initPaints();
    }


    private void initDimensions() {
        // In portrait the two screen sizes returned by AppUtils are stored swapped.
        mIsPortrait = AppUtils.getScreenOrientation(mContext.getResources()) == Configuration.ORIENTATION_PORTRAIT;

        if (mIsPortrait) {
            sScreenWidth = AppUtils.getScreenHeight(mContext.getResources());
            sScreenHeight = AppUtils.getScreenWidth(mContext.getResources());
        } else {
            sScreenWidth = AppUtils.getScreenWidth(mContext.getResources());
            sScreenHeight = AppUtils.getScreenHeight(mContext.getResources());
        }

        sScale = AppUtils.getDensity(mContext.getResources());
        sLeftEdgeOffset = TabProConstants.getLeftEdgeIndentation(mContext.getResources());

        sStringWidth = getDimen(R.dimen.tablature_view_small_line_width);
        sMeasureLineWidth = getDimen(R.dimen.tablature_view_medium_line_width);
        sSongNameY = getDimen(R.dimen.song_name_y);
        sArtistNameY = getDimen(R.dimen.artist_name_y);
        sTuningLeftOffset = getDimen(R.dimen.tuning_left_offset);
        // Scaled by hand from density units, unlike the resource dimensions below.
        sLeftVisibleEdge = (int) (-20 * sScale);
        sRightVisibleEdge = (int) (10 * sScale);

        sPlaylineLeftOffset = getDimen(R.dimen.old_tablature_playline_left_offset);

        sMeasureBoldLineWidth = getDimen(R.dimen.tablature_view_large_line_width);
        sSlimLineWidth = getDimen(R.dimen.slim_line_width);
        sRepeatLinesOffset = getDimen(R.dimen.repeat_lines_offset);
        sRepeatCirclesOffset = getFloatDimen(R.dimen.repeat_circles_offset);
        sRepeatCirclesRadius = getFloatDimen(R.dimen.tablature_view_repeat_circles_radius);
        sEndLinesOffset = getDimen(R.dimen.end_lines_offset);
        sTimeSignatureOffset = getDimen(R.dimen.time_signature_x_offset);
        sOpenRepeatOffset = getDimen(R.dimen.open_repeate_offset);

        sMeasureIndexXOffset = getDimen(R.dimen.measure_index_x_offset);
        sMeasureIndexYOffset = getDimen(R.dimen.measure_index_y_offset);

        sDotsSize = getDimen(R.dimen.dots_size);
        sDotsOffset = getDimen(R.dimen.dots_offset);

        sLoopRectTopOffset = getDimen(R.dimen.loop_rect_top_offset);
        sLoopRectBottomOffset = getDimen(R.dimen.loop_rect_bottom_offset);
        sLoopRectRoundingRadius = getDimen(R.dimen.loop_rect_rounding_radius);

        sEmptyEffectLength = getDimen(R.dimen.empty_effect_length);
        sBendStepY = getDimen(R.dimen.bend_step_y);
        sBendWidth = getDimen(R.dimen.bend_width);

        // Each edge is multiplied by the density and truncated. For example, with sScale 1.5 the
        // bottom 13 becomes 19.
        sNoteBgRect = new Rect((int) (sNoteBgRectPx.left * sScale),
                (int) (sNoteBgRectPx.top * sScale),
                (int) (sNoteBgRectPx.right * sScale),
                (int) (sNoteBgRectPx.bottom * sScale));

        sGraceNoteRect = new Rect((int) (sGraceNoteRectPx.left * sScale),
                (int) (sGraceNoteRectPx.top * sScale),
                (int) (sGraceNoteRectPx.right * sScale),
                (int) (sGraceNoteRectPx.bottom * sScale));
    }

    private void initBitmaps() {
        // Sprite sheets and tiles. drawPause cuts regions out of the pause sheets using rects held
        // by TablatureParameters.
        mPausesWrappedBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_pauses_wrapped);
        mPausesBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_pauses);
        mBackgroundBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_player_bg_pattern);
        mVibratoBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_vibrato);
        mBpmBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_bpm_note);
        mLoopSliderBMP = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tabpro_loop_slider);
    }

    private void initArrays() {
        // Ten slots per string for ties, hammers, slides and bends, and one flag per beat for
        // grouping.
        mHammerArcPosition = new int[10];
        mSlideLinePosition = new int[10];
        mSlideLineFretValue = new int[10];
        mHammerArcLife = new int[10];
        mSlideLineLife = new int[10];
        mTieArcPosition = new int[10];
        mTieArcLife = new int[10];
        mBendPrevValue = new int[10];
        mBeatInGroup = new byte[256];
    }

    private void initPaints() {
        final int mainTextSize = getDimen(R.dimen.main_text_size);
        // createPaint leaves alignment, size and style at the Paint defaults when they are null or
        // 0, so the string paint fills with no text settings.
        mStringsLinePaint = createPaint(true, Color.LTGRAY, null, 0, null);
        mMainTextPaint = createPaint(true, Color.BLACK, Paint.Align.CENTER, mainTextSize, null);
        mTuningTextPaint = createPaint(true, Color.BLACK, Paint.Align.LEFT, getDimen(R.dimen.tuning_text_size), null);
        mBpmTextPaint = createPaint(true, Color.BLACK, Paint.Align.LEFT, mainTextSize, null);
        mSmoothLinePaint = createPaint(true, Color.BLACK, null, 0, Paint.Style.STROKE);
        mSimpleLinePaint = createPaint(true, Color.BLACK, null, 0, Paint.Style.STROKE);
        mBeatTextPaint = createPaint(true, Color.BLACK, null, mainTextSize, null);
        mCurrentBeatPaint = createPaint(true, Color.RED, Paint.Align.CENTER, mainTextSize, null);
        // Colours are passed as packed ARGB ints.
        mMeasureIndexPaint = createPaint(true, -2293760, Paint.Align.CENTER, getDimen(R.dimen.measure_index_text_size), null);
        mArtistTitlePaint = createPaint(true, -10066330, Paint.Align.CENTER, getDimen(R.dimen.title_artist_text_size), null);
        mSongTitlePaint = createPaint(true, Color.BLACK, Paint.Align.CENTER, getDimen(R.dimen.title_song_text_size), null);
        mGraceNotePaint = createPaint(true, -13421773, Paint.Align.CENTER, getDimen(R.dimen.small_text_size), null);
        mTremolobarSmallTextPaint = createPaint(true, Color.BLACK, Paint.Align.CENTER, getDimen(R.dimen.small_text_size), null);
        mTupletTextPaint = createPaint(true, Color.BLACK, Paint.Align.CENTER, getDimen(R.dimen.tuplet_text_size), null);
        mLoopAreaPaint = createPaint(true, 1298642380, null, 0, null);

        mFillBlackPaint = new Paint();
        mFillBlackPaint.setColor(Color.BLACK);

        mDottedLinePaint = createPaint(true, Color.BLACK, null, 0, Paint.Style.STROKE);
        // Dash pattern of 4 pixels drawn and 3 skipped, used for the held-bend line in drawBends.
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{4, 3}, 0));
        mDottedLinePaint.setStrokeWidth(1);

        mSmooth2LinePaint = createPaint(true, Color.BLACK, null, 0, Paint.Style.STROKE);
        mSmooth2LinePaint.setStrokeWidth(2);

        mMarkerMeasurePaint = new Paint();
        mMarkerMeasurePaint.setAntiAlias(true);
        mMarkerMeasurePaint.setTextSize(getDimen(R.dimen.marker_measure_text_size));

        mItalicTextEffectsPaint = createPaint(true, Color.BLACK, Paint.Align.LEFT, getDimen(R.dimen.italic_effects_text_size), null);
        mItalicTextEffectsPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
    }

    /**
     * Applies only the arguments that are set: a null align or style, or a textSize of 0 or below,
     * leaves that property at its Paint default.
     */
    private Paint createPaint(boolean antiAlias, int color, Paint.Align align, float textSize, Paint.Style style) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setColor(color);
        if (align != null) {
            paint.setTextAlign(align);
        }
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        if (style != null) {
            paint.setStyle(style);
        }
        return paint;
    }

    /**
     * getDimensionPixelSize rounds to whole pixels, while getFloatDimen keeps the fractional
     * value, which the repeat circle offset and radius use.
     */
    private int getDimen(int resourceName) {
        return mContext.getResources().getDimensionPixelSize(resourceName);
    }

    private float getFloatDimen(int resourceName) {
        return mContext.getResources().getDimension(resourceName);
    }


    /**
     * Must run before drawing and again whenever the fretboard mode or string count changes. The
     * layout is sized for six strings, and delta shifts the strings and title to re-centre other
     * counts. For example, 4 strings with 20 px spacing give ((6-4)*20)/2 = 20, moving both down
     * 20 px; 7 strings give -10, plus a further 4 px up. For 8 strings the extra line adds another
     * -20, for -40 in all. mStringsFullHeight for 6 strings, 20 px spacing and a 2 px line is
     * 5*20+2 = 102.
     */
    public void setDimentionsOfCanvas(boolean isFretboardShown, int printingStringsNumber) {
        mIsFretboardShown = isFretboardShown;
        mDistanceBetweenStrings = getDimen(isFretboardShown ? R.dimen.strings_distance_fret_on : R.dimen.strings_distance_fret_off);
        int delta =
                ((6 - printingStringsNumber) * mDistanceBetweenStrings) / 2;

        mYPosOfStrings = getDimen(isFretboardShown ? R.dimen.strings_y_fret_on : R.dimen.strings_y_fret_off);
        mYPosOfTitle = getDimen(isFretboardShown ? R.dimen.title_y_fret_on : R.dimen.title_y_fret_off);

        mYPosOfStrings += delta;
        mYPosOfTitle += delta;

        mYDeltaOfDigits = getDimen(isFretboardShown ? R.dimen.digits_delta_y_fret_on : R.dimen.digits_delta_y_fret_off);
        if (printingStringsNumber == 7) mYPosOfStrings -= 4;
        if (printingStringsNumber > 7) mYPosOfStrings -= (printingStringsNumber - 7) * mDistanceBetweenStrings;

        mStringsFullHeight = (printingStringsNumber - 1) * mDistanceBetweenStrings + sStringWidth;
        // The compound assignment truncates back to int. For example, -5 at density 2 gives -10,
        // which lifts the stems slightly toward the strings.
        int durationPositionDelta = isFretboardShown ? -2 : -5;
        durationPositionDelta *= sScale;
        mYDurationPosition = mYPosOfStrings + mDistanceBetweenStrings * printingStringsNumber + durationPositionDelta;

        mYPosOfText = mYPosOfStrings - getDimen(R.dimen.text_strings_y_delta);
        // Circle positions depend on mYPosOfStrings and mDistanceBetweenStrings, so they are
        // computed only after both are final.
        mRepeatCircle1Y = calcCyrcle1Y(printingStringsNumber);
        mRepeatCircle2Y = calcCyrcle2Y(printingStringsNumber);


        // if loop is used, we should correct dimens of loop
        if (mLoopInfo != null) {
            // The loop slider's centre depends on the new string layout, so the loop's pixel
            // bounds are recomputed at the current scroll.
            int centerY = calcLoopCenterY();
            mLoopInfo.recalcParametres(mSongInfo, mTablatureSurfaceView.getScrollX(), centerY);
        }
    }


    /**
     * After this, the decoded bitmaps are recycled and the shared digit list is set to null.
     * drawTimeSignature reads that list, so it must be filled again before another draw that shows
     * a time signature.
     */
    public void clearBitmaps() {
        recycleBitmap(mPausesWrappedBMP);
        recycleBitmap(mPausesBMP);
        recycleBitmap(mBackgroundBMP);
        recycleBitmap(mVibratoBMP);
        recycleBitmap(mBpmBMP);
        recycleBitmap(mLoopSliderBMP);

        // The digit bitmaps live in a static list on TablatureParameters, so clearing them affects
        // every user of that list, not only this instance.
        if (TablatureParameters.goticNumbersBMP != null) {
            final int count = TablatureParameters.goticNumbersBMP.size();
            for (int i = 0; i < count; i++) {
                if (TablatureParameters.goticNumbersBMP.get(i) != null) {
                    TablatureParameters.goticNumbersBMP.get(i).recycle();
                }
            }
            TablatureParameters.goticNumbersBMP.clear();
            TablatureParameters.goticNumbersBMP = null;
        }
    }

    private void recycleBitmap(final Bitmap bmp) {
        if (bmp != null) {
            bmp.recycle();
        }
    }

    public void setSongInfo(SongInfo songInfo) {
        mSongInfo = songInfo;
    }

    public void setLoopInfo(LoopInfo loopInfo) {
        this.mLoopInfo = loopInfo;
    }

    /**
     * The boolean is passed on unchanged as the current-beat highlight flag of redrawTablature.
     */
    public void setScrollPosition(int newPixelsScrollDelta, boolean redrawLocker) {
        redrawTablature(mSongInfo, newPixelsScrollDelta, redrawLocker);
    }


    /**
     * Takes only the current measure and beat indices from the songInfo argument, which choose the
     * note drawn in the highlight colour. Everything else comes from mSongInfo. The canvas is
     * drawn into and posted only when the surface is valid and lockCanvas returns a canvas, so
     * each successful lock is paired with one unlockCanvasAndPost.
     */
    public void redrawTablature(SongInfo songInfo, int animationDeltaPixels, boolean currentBeatIndicator) {
        if (mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid()) {
            Canvas canvas = mSurfaceHolder.lockCanvas(null);
            if (canvas != null) {
                int startMeasureIndex = songInfo.currentMeasureIndex;
                int startBeatIndex = songInfo.currentBeatIndex;
                draw(canvas, animationDeltaPixels, startMeasureIndex, startBeatIndex, currentBeatIndicator);
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Returns the scroll offset it drew with, or -1 when no song is set. Chord positions are
     * cleared first because drawEffects registers every visible chord again during this frame.
     */
    public int draw(Canvas canvas, int animationDeltaPixels, int startMeasureIndex, int startBeatIndex, boolean currentBeatIndicator) {
        ProChordsDataContainer.getInstance().clear();
        canvas.drawColor(mContext.getResources().getColor(R.color.tabpro_background));

        if (mSongInfo == null) {
            animationDeltaPixels = -1;
        } else {

            // measure(0, 0) passes unspecified size specs, so the header takes its natural size.
            metaView.measure(0, 0);

            int hMeasured = metaView.getMeasuredHeight();

            //draw title
            canvas.translate(mSongInfo.getBeginPixelPosition() - animationDeltaPixels, 0);
            metaView.layout(0, 0, metaView.getMeasuredWidth(), hMeasured);
            metaView.draw(canvas);
            // This undoes the horizontal shift but keeps a downward shift of the header height, so
            // every later y position is below the header.
            canvas.translate(animationDeltaPixels - mSongInfo.getBeginPixelPosition(), hMeasured);

            //draw strings
            int stringsCount = mSongInfo.stringsCount;
            drawStrings(canvas, stringsCount);

            // if there are any measures:
            if (startMeasureIndex < mSongInfo.measures.size()) {
                int indentationOfMeasurePixels = mSongInfo.indentationOfMeasure;

                //draw stuff and arcs
                int measuresCount = mSongInfo.measures.size();
                SongInfo.Measure currentMeasure = null, prevMeasure;
                // Starts inverted (left at the last index, right at 0) so that the min and max
                // updates below find the first and last visible measures.
                int leftFrameMeasureIndex = measuresCount - 1;
                int rightFrameMeasureIndex = 0;

                // Screen x of the song origin. A measure's anchor is this plus its pixelPosition,
                // and its bar line sits indentationOfMeasure to the left of that anchor.
                int startPosition = sLeftEdgeOffset - animationDeltaPixels;

                //cycle of drawing tablature-related stuff
                for (int measureIndex = 0; measureIndex < measuresCount; measureIndex++) {
                    // prevMeasure is the list predecessor whether or not it was visible, so
                    // drawTablature can detect time-signature changes.
                    prevMeasure = currentMeasure;
                    currentMeasure = mSongInfo.measures.get(measureIndex);

                    int measureGlobalXAbsPixels = startPosition + currentMeasure.pixelPosition;

                    // if current measure is visible
                    if (measureGlobalXAbsPixels - indentationOfMeasurePixels + currentMeasure.pixelDuration >= 0
                            && measureGlobalXAbsPixels - indentationOfMeasurePixels < sScreenWidth) {
                        leftFrameMeasureIndex = Math.min(leftFrameMeasureIndex, measureIndex);
                        rightFrameMeasureIndex = Math.max(rightFrameMeasureIndex, measureIndex);
                        drawTablature(canvas, stringsCount, measureGlobalXAbsPixels, currentMeasure, prevMeasure,
                                startMeasureIndex, startBeatIndex, currentBeatIndicator);
                    }
                }

                // The range is widened by one measure on each side, so ties, slides and effect
                // marks anchored just outside the screen still reach into view.
                if (leftFrameMeasureIndex > 0) {
                    leftFrameMeasureIndex--;
                }
                if (rightFrameMeasureIndex < measuresCount - 1) {
                    rightFrameMeasureIndex++;
                }

                // Arcs and lines run before the effect pass because drawArcsAndLines rebuilds the
                // per-string state from the start of the widened range.
                drawArcsAndLines(canvas, leftFrameMeasureIndex, rightFrameMeasureIndex, animationDeltaPixels);

                //cycle of drawing effects and other stuff
                for (int measureIndex = leftFrameMeasureIndex; measureIndex <= rightFrameMeasureIndex; measureIndex++) {
                    SongInfo.Measure measure_ = mSongInfo.measures.get(measureIndex);
                    int measureGlobalX = startPosition + measure_.pixelPosition;

                    // drawEffects returns the highest y its stacked marks reached, and
                    // drawOtherStuff places beat texts, markers and tempo above that.
                    int drawYForMeasureTitle = drawEffects(canvas, measureIndex, measureGlobalX);
                    drawOtherStuff(canvas, measureIndex, measureGlobalX, drawYForMeasureTitle);
                }

                // drawing loop area if needed
                if (mLoopInfo != null && mLoopInfo.startMeasureIndex <= rightFrameMeasureIndex && mLoopInfo.endMeasureIndex >= leftFrameMeasureIndex) {
                    int leftVisMeasureGlobalX = mSongInfo.measures.get(leftFrameMeasureIndex).pixelPosition;
                    int rightVisMeasureGlobalX = 0;
                    // The visible range ends at the next measure's start, or at the end of the
                    // last measure when the range includes it.
                    if (rightFrameMeasureIndex == measuresCount - 1) {
                        rightVisMeasureGlobalX = mSongInfo.measures.get(rightFrameMeasureIndex).pixelPosition
                                + mSongInfo.measures.get(rightFrameMeasureIndex).pixelDuration;
                    } else {
                        rightVisMeasureGlobalX = mSongInfo.measures.get(rightFrameMeasureIndex + 1).pixelPosition;
                    }
                    rightVisMeasureGlobalX += sLeftEdgeOffset - mSongInfo.indentationOfMeasure;
                    drawLoopArea(canvas, stringsCount, animationDeltaPixels, leftVisMeasureGlobalX, rightVisMeasureGlobalX);
                }
                // Drawn after everything else, so the play line stays on top.
                drawPlayline(canvas, stringsCount);
                if (mSayThanksView != null && (mSongInfo != null & mSongInfo.measures != null)) {
                    SongInfo.Measure lastMeasure = mSongInfo.measures.get(mSongInfo.measures.size() - 1);
                    if (lastMeasure != null) {
                        // Free space right of the song's last measure on this canvas. The thanks
                        // view is shown only when that space exceeds the view's measured width.
                        if ((canvas.getWidth() - (lastMeasure.pixelPosition + lastMeasure.pixelDuration - animationDeltaPixels + sLeftEdgeOffset)) > mThanksViewWidth) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSayThanksView.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSayThanksView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }
        }
        return animationDeltaPixels;
    }


    /**
     * A null argument keeps the previous view. The width is measured with unspecified specs, and
     * surfaceChanged re-measures it after a configuration change.
     */
    public void setSayThanksView(final View viewToSayThanks) {
        if (viewToSayThanks != null) {
            mSayThanksView = viewToSayThanks;

            mSayThanksView.measure(0, 0);

            mThanksViewWidth = mSayThanksView.getMeasuredWidth();
        }
    }

    /**
     * Drawn at a fixed x that does not scroll. It is a filled bar one medium line wide, ending at
     * that x and reaching measure_top_offset above the top string and below the spot one spacing
     * beneath the last string.
     */
    private void drawPlayline(Canvas canvas, int stringAmount) {
        final int lx = sPlaylineLeftOffset;

        final int bottomPlaylineY = mYPosOfStrings + mDistanceBetweenStrings * (stringAmount) +
                getDimen(R.dimen.measure_top_offset);
        final int topPlaylineY = mYPosOfStrings - getDimen(R.dimen.measure_top_offset);
        Rect r = new Rect(lx - getDimen(R.dimen.tablature_view_medium_line_width), topPlaylineY, lx, bottomPlaylineY);

        canvas.drawRect(r, mTp.playLinePaint);
    }

    /**
     * String lines span the whole width and never scroll. Each is a filled rect one small line
     * width tall, one string spacing apart.
     */
    private void drawStrings(Canvas canvas, int stringAmount) {
        for (int string = 0; string < stringAmount; string++) {
            final int stringLocalUpperY = mYPosOfStrings + mDistanceBetweenStrings * string;
            final Rect stringLineRect = new Rect(0, stringLocalUpperY, sScreenWidth, stringLocalUpperY + sStringWidth);
            canvas.drawRect(stringLineRect, mStringsLinePaint);
        }
    }

    /**
     * Centres the artist and song names on the first screen width of the song, and skips them once
     * the scroll reaches a full screen width.
     */
    private void drawSongAndArtist(Canvas canvas, int animationDeltaPixels) {
        if (animationDeltaPixels < sScreenWidth) {
            int absXPos = sScreenWidth / 2 - animationDeltaPixels + mSongInfo.getBeginPixelPosition();
            canvas.drawText(mSongInfo.capitalizedArtistName, absXPos, sArtistNameY, mArtistTitlePaint);
            canvas.drawText(mSongInfo.capitalizedSongName, absXPos, sSongNameY, mSongTitlePaint);
        }
    }


    /**
     * Draws the base layout of a measure (measure lines, repeats, time signature, measure index) and its beats
     *
     * @param measureGlobalX - x position of the measure on screen
     */
    private void drawTablature(Canvas canvas, int stringAmount, int measureGlobalX, SongInfo.Measure measure,
                               SongInfo.Measure prevMeasure, int startMeasureIndex, int startBeatIndex, boolean currentBeatIndicator) {
        // x is the bar line position. Beats are placed from measureGlobalX, which lies
        // indentationOfMeasure to the right of it.
        int measureIndex = measure.indexOfMeasure;
        int indentationOfMeasure = mSongInfo.indentationOfMeasure;
        int x = measureGlobalX - indentationOfMeasure;

        drawMeasureLine(canvas, x);

        int drawX = 0;
        if (measure.repeatOpen) {
            drawRepeatOpen(canvas, x, mRepeatCircle1Y, mRepeatCircle2Y);
        }

        if (measure.repeatCount > 0) {
            // The closing repeat and the final double line sit 2 density units past the measure's
            // right end.
            drawX = (int) (x + measure.pixelDuration + 2 * sScale);
            drawRepeatClose(canvas, drawX, mRepeatCircle1Y, mRepeatCircle2Y);
            // The repeat count is shown only when the measure is not an alternate ending.
            if (measure.repeatAlternative == 0) {
                drawRepeatCount(canvas, drawX, measure.repeatCount);
            }
        }

        if (measureIndex == mSongInfo.measures.size() - 1 && measure.repeatCount == 0) {
            drawX = (int) (x + measure.pixelDuration + 2 * sScale);
            drawEndDoubleLine(canvas, drawX);
        }

        final int numerator = measure.numerator;
        final int denominator = measure.denominator;

        // A time signature is drawn on the first measure and wherever the numerator or denominator
        // changes. The index check comes first, so prevMeasure, which is null for the first list
        // element, is never read there.
        boolean drawTimeSignature = measureIndex != 0
                && prevMeasure.numerator == numerator
                && prevMeasure.denominator == denominator ? false : true;


        if (drawTimeSignature) {
            // The signature moves right by sOpenRepeatOffset to clear an opening repeat sign.
            drawX = x + sTimeSignatureOffset + (measure.repeatOpen ? sOpenRepeatOffset : 0);
            drawTimeSignature(canvas, stringAmount, numerator, denominator, drawX);
        }

        drawMeasureIndex(canvas, measureIndex, x);

        final int noteCount = measure.beats.size();

        //calculating notes groups
        boolean isCompound = 1.f
                * numerator
                / denominator >= 1.5f
                && denominator > 4;

        float maxGroupDuration = isCompound ? 1.f / 4 : 1.f / denominator;

        // Grouping must be computed before drawBeats, because drawBeatsAndGroupsDuration reads
        // mBeatInGroup by beat index.
        calcBeatGroups(measure.beats, noteCount, maxGroupDuration);

        drawBeats(canvas, measure, measureGlobalX, stringAmount, startMeasureIndex, startBeatIndex, currentBeatIndicator);
    }

    private void drawBeats(Canvas canvas, SongInfo.Measure measure, int measureGlobalX, int stringAmount,
                           int startMeasureIndex, int startBeatIndex, boolean currentBeatIndicator) {
        // nextX carries the previous beat's stem x into the next iteration, where it is the left
        // end of a beam.
        int beatGlobalX = 0;
        int measureIndex = measure.indexOfMeasure;
        int nextX = 0;
        SongInfo.Measure.Beat beat = null, beatPrev = null;
        final int notesCount = measure.beats.size();

        for (int beatsCounter = 0; beatsCounter < notesCount; beatsCounter++) {
            // prepare some info for this iteration
            beatPrev = beat;
            beat = measure.beats.get(beatsCounter);
            beatGlobalX = measureGlobalX + beat.deltaPixelPosition;

            // jump should be 0 to trigger this if
            if (beat.jump == 0 && beatGlobalX >= sLeftVisibleEdge && beatGlobalX < sScreenWidth + sRightVisibleEdge) {
                if (beat.rest) {
                    drawPause(canvas, stringAmount, beatGlobalX, beat.duration, beat.dotted);
                } else {
                    int notes_count = beat.notes.size();

                    for (int innerCounter = 0; innerCounter < notes_count; innerCounter++) {
                        SongInfo.Measure.Beat.Note note = beat.notes.get(innerCounter);
                        int effect = note.effect;
                        byte string = note.string;
                        // Notes carrying the 0x0200 flag get no digit here; drawTie draws an arc
                        // to them instead.
                        boolean isTiedNote = (0x0200 & effect) == 0x0200;
                        if (!isTiedNote) {
                            int drawY = mYPosOfStrings + note.string * mDistanceBetweenStrings + mYDeltaOfDigits;
                            // The digit uses the highlight paint only for the beat at the start
                            // indices, and only when the indicator flag is set.
                            drawNote(canvas, note, beatGlobalX, drawY, measureIndex == startMeasureIndex && beatsCounter == startBeatIndex && currentBeatIndicator);
                        }
                    }
                }
            }

            // jump should be 0 to trigger this if
            if (beat.jump == 0 && beatGlobalX >= sLeftVisibleEdge && nextX < sScreenWidth + sRightVisibleEdge) {
                beatGlobalX += 4 * sScale;
                drawBeatsAndGroupsDuration(canvas, beat, beatPrev, beatGlobalX, nextX, beatsCounter);
            }
            nextX = beatGlobalX;
        }
    }

    /**
     * Rests are placed from the string just above the middle. For example, 6 strings start 2
     * spacings below the top string, then get a per-duration offset from calcPauseDrawDeltaY. The
     * sprite region comes from calcPauseIndex.
     */
    private void drawPause(Canvas canvas, int stringAmount, int beatGlobalX, int beatDur, byte dotted) {
        int y = mYPosOfStrings + (stringAmount / 2 - 1) * mDistanceBetweenStrings;
        final int index = calcPauseIndex(beatDur);
        final int deltaY = calcPauseDrawDeltaY(beatDur);
        y += deltaY;

        final Rect pauseRect;
        if (mIsFretboardShown) {
            pauseRect = mTp.pauseWrappedRects[index];
        } else {
            pauseRect = mTp.pauseRects[index];
        }
        // With the fretboard shown, rests shorter than a half note are raised by half their sprite
        // height so they centre on that line.
        y -= (mIsFretboardShown && beatDur > 2) ? (pauseRect.height() / 2) : 0;
        canvas.drawBitmap(mIsFretboardShown ? mPausesWrappedBMP : mPausesBMP, pauseRect, new Rect(beatGlobalX,
                y, pauseRect.width() + beatGlobalX, pauseRect.height() + y), null);

        // Dots go to the right of the sprite, at its vertical middle.
        y += pauseRect.height() / 2;

        drawDots(canvas, beatGlobalX + pauseRect.width() + 3 * sScale, y, dotted);

    }

    private void drawNote(Canvas canvas, SongInfo.Measure.Beat.Note note, int beatGlobalX, int y, boolean currentBeatIndicator) {
        int effects = note.effect;
        // The label is built in order: 0x0001 replaces the fret with "X", 0x0002 wraps it in
        // parentheses, and 0x040000 wraps that in angle brackets. For example, fret 5 with the
        // last two flags becomes "<(5)>".
        String noteString = "" + (int) note.fret;
        String noteStringGrace = "";

        if ((effects & 0x0001) == 0x0001) {
            noteString = "X";
        }
        if ((effects & 0x0002) == 0x0002) {
            noteString = "(" + noteString + ")";
        }
        if ((effects & 0x040000) == 0x040000) {
            noteString = "<" + noteString + ">";
        }

        float bgOffsetY = 6 * sScale;
        float bgHeight = 3 * sScale;

        // A strip in the background paint is drawn over the string line behind the digits, 3
        // density units tall and 6 above the baseline. Its width grows by 3 raw pixels per
        // character on each side. For example, "12" at x 100, y 200 and density 2 spans 94..124 by
        // 188..194.
        RectF distRect = new RectF(
                beatGlobalX - noteString.length() * 3,
                y - bgOffsetY,
                beatGlobalX + (noteString.length() * 3) + (9 * sScale),
                y - bgOffsetY + bgHeight);
        canvas.drawRect(distRect, mTp.backgoundPaint);

        // For grace notes (0x020000), a background bitmap region is drawn left of the main digit,
        // and the grace fret is then written smaller, 8 density units left and 2 up.
        if ((effects & 0x020000) == 0x020000) {
            noteStringGrace = "" + (int) note.grace;
            RectF distRectGrace = new RectF(
                    beatGlobalX - noteStringGrace.length() * 3 - 12 * sScale,
                    y - bgOffsetY,
                    beatGlobalX - 4 * sScale + (noteStringGrace.length() * 3),
                    y - bgOffsetY + bgHeight);
            canvas.drawBitmap(mBackgroundBMP, sGraceNoteRect, distRectGrace, null);
        }

        // The text is centre-aligned at 4 density units right of the anchor, which lines the digit
        // up with the stem drawn at the same offset.
        canvas.drawText(noteString, beatGlobalX + 4 * sScale, y, currentBeatIndicator ? mCurrentBeatPaint : mMainTextPaint);
        if ((effects & 0x020000) == 0x020000) {
            canvas.drawText(noteStringGrace, beatGlobalX - 8 * sScale, y - 2 * sScale, mGraceNotePaint);
        }

    }

    /**
     * A dotted value of 1 gives one dot, and 2 gives a second dot sDotsOffset to the right. Other
     * values of 1 or more also give one dot, and 0 gives none.
     */
    private void drawDots(Canvas canvas, final float firstLeftX, final float topY, final byte dotted) {
        if (dotted >= 1) {
            drawDot(canvas, firstLeftX, topY);
        }
        if (dotted == 2) {
            drawDot(canvas, firstLeftX + sDotsOffset, topY);
        }
    }

    private void drawDot(final Canvas canvas, final float leftX, final float topY) {
        canvas.drawRect(leftX,
                topY,
                leftX + sDotsSize,
                topY + sDotsSize,
                mMainTextPaint);
    }

    private void drawBeatsAndGroupsDuration(Canvas canvas, SongInfo.Measure.Beat beat, SongInfo.Measure.Beat prevBeat,
                                            int cuerX, int prevX, int beatIndex) {
        // cuerX already includes the 4-density stem shift made in drawBeats, and prevX is the
        // previous beat's shifted x.
        int xLocal = cuerX;
        int y = mYDurationPosition;
        // The tuplet number is drawn 29 density units below the stem top.
        if (beat.tuplet > 1) {
            canvas.drawText("" + (int) beat.tuplet, xLocal, y + 29 * sScale, mTupletTextPaint);
        }

        final float lineSimpleW = sScale;
        final float lineMidW = 2 * sScale;
        final float lineLongH = 19 * sScale;
        final float lineShortH = 10 * sScale;
        final float groupSmallLineY = 18 * sScale;
        final float smallPointsY = 17 * sScale;
        int i;
        // Every grouped beat gets a full stem. A group's first beat (flag 1) draws nothing more,
        // because the beams to it are drawn by the following beat.
        if (mBeatInGroup[beatIndex] != 0) { // beat is drawn as a part of a group
            canvas.drawRect(xLocal, y, xLocal + lineSimpleW, y + lineLongH, mMainTextPaint);

            if (beatIndex > 0 && (mBeatInGroup[beatIndex] == 3 || mBeatInGroup[beatIndex] == 2)) {
                int index;
                // A larger duration value means a shorter note, so this picks the beam count of
                // the longer of the two beats as the full beams spanning them. For example, an 8th
                // followed by a 16th gives 1 full beam. Each further beam sits 3 density units
                // higher.
                if (beat.duration < prevBeat.duration) {
                    index = getIndexOfDuration(beat.duration);
                } else {
                    index = getIndexOfDuration(prevBeat.duration);
                }
                for (i = 0; i < index; i++) {
                    canvas.drawRect(prevX, y + groupSmallLineY, xLocal + lineSimpleW, y + groupSmallLineY + lineMidW, mMainTextPaint);
                    y -= 3 * sScale;
                }
                y = mYDurationPosition;
                // A short stub 10 density units right of the previous stem, one per beam of the
                // previous beat, so its extra beams show against a shorter shared span.
                index = getIndexOfDuration(prevBeat.duration);
                for (i = 0; i < index; i++) {
                    canvas.drawRect(prevX, y + groupSmallLineY, prevX + 10 * sScale, y + groupSmallLineY + lineMidW, mMainTextPaint);
                    y -= 3 * sScale;
                }
                // The previous beat's dots are drawn here unless it ended a group. A group's last
                // beat draws its own dots below, left of its stem.
                if (mBeatInGroup[beatIndex - 1] != 2) {
                    drawDots(canvas, prevX + 4 * sScale, y + smallPointsY, prevBeat.dotted);
                }
                y = mYDurationPosition;
                // Stubs 9 density units left of this stem, one per beam of this beat.
                index = getIndexOfDuration(beat.duration);
                for (i = 0; i < index; i++) {
                    canvas.drawRect(xLocal - 9 * sScale, y + groupSmallLineY, xLocal + lineSimpleW, y + groupSmallLineY + lineMidW, mMainTextPaint);
                    y -= 3 * sScale;
                }
                if (mBeatInGroup[beatIndex] == 2) {
                    if (beat.dotted >= 1) {
                        drawDot(canvas, xLocal - 5 * sScale, y + smallPointsY);
                    }
                    if (beat.dotted == 2) {
                        drawDot(canvas, xLocal - 9 * sScale, y + smallPointsY);
                    }
                }
            }
            return;
        }
        // Ungrouped rests draw nothing here, since drawPause already drew their sprite and dots.
        if (!beat.rest) {
            if (beat.duration > 1) {
                // A half note gets a short stem at the bottom of the stem area, other durations a
                // full stem, and a whole note none.
                if (beat.duration == 2) {
                    canvas.drawRect(
                            xLocal, y + lineLongH - lineShortH,
                            xLocal + lineSimpleW, y + lineLongH, mMainTextPaint);
                } else {
                    canvas.drawRect(
                            xLocal, y,
                            xLocal + lineSimpleW, y + lineLongH, mMainTextPaint);
                }
                y += 18 * sScale;

                // One diagonal flag per beam level. For example, a 16th has index 2 and gets two
                // flags, each 3 density units above the last.
                int index = getIndexOfDuration(beat.duration);

                for (i = 0; i < index; i++) {
                    canvas.drawLine(xLocal + lineSimpleW, y,
                            xLocal + 8 * sScale, y - 2.5f * sScale, mMainTextPaint);
                    y -= 3 * sScale;
                }

            } else {
                // Whole notes have no stem, so their dots move 5 density units left.
                xLocal -= 5 * sScale;
            }
            // For notes shorter than a quarter, dots follow the flags' final y. Longer notes use a
            // fixed height in the stem area.
            if (beat.duration > 4) {
                drawDots(canvas, xLocal + 4 * sScale, y - 4 * sScale, beat.dotted);
            } else {
                drawDots(canvas, xLocal + 5 * sScale, mYDurationPosition + 17 * sScale, beat.dotted);
            }
        }
    }

    private void drawMeasureLine(Canvas canvas, int x) {
        canvas.drawRect(new Rect(x, mYPosOfStrings, x
                        + sMeasureLineWidth, mYPosOfStrings + mStringsFullHeight),
                mMainTextPaint);
    }

    /**
     * Draws a bold line at the bar, a gap of sRepeatLinesOffset, a slim line, then two dots to the
     * right of the slim line at the precomputed circle heights.
     */
    private void drawRepeatOpen(Canvas canvas, int x, float cyrcle1Y, float cyrcle2Y) {
        int lx = x;
        int rx = x + sMeasureBoldLineWidth;
        canvas.drawRect(new Rect(lx, mYPosOfStrings, rx,
                        mYPosOfStrings + mStringsFullHeight), mMainTextPaint
        );

        lx = rx + sRepeatLinesOffset;
        rx = lx + sSlimLineWidth;
        canvas.drawRect(new Rect(lx, mYPosOfStrings, rx,
                        mYPosOfStrings + mStringsFullHeight), mMainTextPaint
        );

        canvas.drawCircle(rx + sRepeatCirclesOffset, cyrcle1Y,
                sRepeatCirclesRadius, mMainTextPaint);
        canvas.drawCircle(rx + sRepeatCirclesOffset, cyrcle2Y,
                sRepeatCirclesRadius, mMainTextPaint);
    }

    /**
     * Mirror of drawRepeatOpen, built leftward from x: bold line, gap, slim line, then dots to the
     * left.
     */
    private void drawRepeatClose(Canvas canvas, int x, float cyrcle1Y, float cyrcle2Y) {

        int rx = x;
        int lx = x - sMeasureBoldLineWidth;
        canvas.drawRect(new Rect(lx, mYPosOfStrings, rx,
                        mYPosOfStrings + mStringsFullHeight), mMainTextPaint
        );

        rx = lx - sRepeatLinesOffset;
        lx = rx - sSlimLineWidth;
        canvas.drawRect(new Rect(lx, mYPosOfStrings, rx,
                        mYPosOfStrings + mStringsFullHeight), mMainTextPaint
        );

        canvas.drawCircle(lx - sRepeatCirclesOffset, cyrcle1Y,
                sRepeatCirclesRadius, mMainTextPaint
        );
        canvas.drawCircle(lx - sRepeatCirclesOffset, cyrcle2Y,
                sRepeatCirclesRadius, mMainTextPaint
        );
    }

    private void drawRepeatCount(Canvas canvas, int x, int repeatCount) {
        final float yoffset = 3 * sScale;
        final float xoffset = 10 * sScale;
        // Shows the number of plays, one more than repeatCount. For example, repeatCount 2 prints
        // "x3" above the strings at the title height.
        canvas.drawText("x" + (repeatCount + 1), x - xoffset, mYPosOfTitle - yoffset, mMainTextPaint);
    }

    /**
     * Bold line at x, then a slim line further left with an sEndLinesOffset gap, and no dots.
     */
    private void drawEndDoubleLine(Canvas canvas, int x) {
        int rx = x;
        int lx = x - sMeasureBoldLineWidth;
        canvas.drawRect(new Rect(lx, mYPosOfStrings, rx,
                        mYPosOfStrings + mStringsFullHeight), mMainTextPaint
        );

        rx = lx - sEndLinesOffset;
        lx = rx - sSlimLineWidth;
        canvas.drawRect(new Rect(lx, mYPosOfStrings, rx,
                        mYPosOfStrings + mStringsFullHeight), mMainTextPaint
        );
    }


    /**
     * Digits are bitmaps from TablatureParameters.goticNumbersBMP, indexed by digit value.
     * Two-digit numbers are split into tens and ones, and the ones digit is placed closer (13
     * instead of 15 density units) when the tens digit is 1. A one-digit number shifts 7 units
     * right when the other number has two digits. For example, 12/8: the 8 goes at x+7, the 1 at x
     * and the 2 at x+13.
     */
    private void drawTimeSignature(Canvas canvas, int stringAmount, int numerator, int denominator, int x) {
        float upperYPos;

        final float Y_DELTA_DENOMINATOR_TO_NUMERATOR = 12 * sScale;
        final float BASE_X_OFFSET_NUMERATOR = x * 1.0f;
        final float BASE_X_OFFSET_DENOMINATOR = x * 1.0f;

        final float SECOND_DIGIT_WIDTH = 15 * sScale; //same as offset
        final float OFFSET_FOR_TENS = 7 * sScale;
        final float FIRST_DIGIT_FOR_TENS_OFFSET = 13 * sScale;

        float yOffset = 0;
        // With fewer than 5 strings the denominator moves up 2 units, and the numerator's offset
        // below adds twice that back, so the numerator ends up 2 units lower.
        if (stringAmount < 5) {
            yOffset += 2 * sScale;
        }

        // The denominator's top sits just above the middle of the strings, and the numerator is
        // one string spacing plus 12 units above it.
        upperYPos = mYPosOfStrings + mDistanceBetweenStrings * stringAmount / 2 - 3 * sScale - yOffset;

        float xCounter = 0;
        // denominator
        if (denominator < 10) {
            xCounter = BASE_X_OFFSET_DENOMINATOR + (numerator >= 10 ? OFFSET_FOR_TENS : 0);
            canvas.drawBitmap(TablatureParameters.goticNumbersBMP
                    .get(denominator), xCounter, upperYPos, null);
        } else {
            canvas.drawBitmap(TablatureParameters.goticNumbersBMP
                    .get(denominator / 10), x, upperYPos, null);
            xCounter = BASE_X_OFFSET_DENOMINATOR + (denominator / 10 == 1 ? FIRST_DIGIT_FOR_TENS_OFFSET : SECOND_DIGIT_WIDTH);
            canvas.drawBitmap(TablatureParameters.goticNumbersBMP
                    .get(denominator % 10), xCounter, upperYPos, null);
        }

        // upper number
        upperYPos = upperYPos
                - mDistanceBetweenStrings
                - Y_DELTA_DENOMINATOR_TO_NUMERATOR + 2 * yOffset;
        if (numerator < 10) {
            xCounter = BASE_X_OFFSET_NUMERATOR + (denominator < 10 ? 0 : OFFSET_FOR_TENS);
            canvas.drawBitmap(TablatureParameters.goticNumbersBMP
                    .get(numerator), xCounter, upperYPos, null);
        } else {
            canvas.drawBitmap(TablatureParameters.goticNumbersBMP
                    .get(numerator / 10), x, upperYPos, null);
            xCounter = BASE_X_OFFSET_DENOMINATOR + (numerator / 10 == 1 ? FIRST_DIGIT_FOR_TENS_OFFSET : SECOND_DIGIT_WIDTH);
            canvas.drawBitmap(TablatureParameters.goticNumbersBMP
                    .get(numerator % 10), xCounter, upperYPos, null);
        }
    }


    private void drawMeasureIndex(Canvas canvas, int measureIndex, int measureGlobalX) {
        // Measures are numbered from 1 on screen.
        canvas.drawText("" + (measureIndex + 1), measureGlobalX + sMeasureIndexXOffset, mYPosOfStrings - sMeasureIndexYOffset, mMeasureIndexPaint);
    }

    /**
     * Resets all per-string state, then walks the widened measure range in order. For each beat it
     * draws the strum arrow, then for each note the tie, hammer and slide, which rely on the state
     * left by earlier notes on the same string, then any tremolo bar. After each measure the life
     * counters fall by one, and starts still pending at the end get stub marks in
     * drawHammerAndSlideEnds.
     */
    private void drawArcsAndLines(Canvas canvas, int startMeasureIndex, int finalMeasureIndex, int animationDeltaPixels) {
        Arrays.fill(mHammerArcPosition, -10000);
        Arrays.fill(mSlideLinePosition, -10000);
        Arrays.fill(mTieArcPosition, -10000);
        Arrays.fill(mSlideLineFretValue, 0);
        Arrays.fill(mHammerArcLife, 0);
        Arrays.fill(mSlideLineLife, 0);
        Arrays.fill(mTieArcLife, 0);

        for (int counter = startMeasureIndex; counter <= finalMeasureIndex; counter++) {
            SongInfo.Measure measure = mSongInfo.measures.get(counter);
            int measureGlobalX = sLeftEdgeOffset - animationDeltaPixels + measure.pixelPosition;

            final int beatCount = measure.beats.size();
            for (int beatCounter = 0; beatCounter < beatCount; beatCounter++) {
                SongInfo.Measure.Beat beat = measure.beats.get(beatCounter);
                int beatGlobalX = measureGlobalX + beat.deltaPixelPosition;

                drawArrow(canvas, beatGlobalX, beat.stroke);

                final int notesCount = beat.notes.size();
                for (int innerCounter = 0; innerCounter < notesCount; innerCounter++) {
                    final SongInfo.Measure.Beat.Note note = beat.notes.get(innerCounter);
                    byte string = note.string;
                    int effect = note.effect;
                    final int beatGlobalY = mYPosOfStrings + string * mDistanceBetweenStrings + mYDeltaOfDigits;
                    drawTie(canvas, string, effect, beatGlobalX, beatGlobalY);
                    drawHammer(canvas, string, effect, beatGlobalX, beatGlobalY);
                    drawSlide(canvas, string, effect, note.fret, beatGlobalX, beatGlobalY);
                }
                if (beat.tremoloBarYCoords != null) {
                    drawTremolobar(canvas, measure, beatCounter, beatGlobalX);
                }
            }
            for (int counter2 = 0; counter2 < 10; counter2++) {
                if (mHammerArcLife[counter2] > 0) {
                    mHammerArcLife[counter2]--;
                }
                if (mSlideLineLife[counter2] > 0) {
                    mSlideLineLife[counter2]--;
                }
                if (mTieArcLife[counter2] > 0) {
                    mTieArcLife[counter2]--;
                }
            }
        }
        drawHammerAndSlideEnds(canvas);
    }

    private void drawArrow(Canvas canvas, int x, int stroke) {
        final int topY = mYPosOfStrings + (int) (2 * mTp.scale);
        final int bottomY = mYPosOfStrings + mDistanceBetweenStrings * (mSongInfo.stringsCount - 1) - (int) (2 * mTp.scale);
        float left = x - 6 * mTp.scale;

        final float lineWidth = 1 * mTp.scale;
        final float xGate = 3 * mTp.scale;
        final float yGate = 6 * mTp.scale;

        // Only the values -1 (arrowhead at the top) and 1 (arrowhead at the bottom) draw; any
        // other stroke value draws nothing. The shaft runs between the outer strings, inset 2
        // units, 6 units left of the beat.
        if (stroke == -1) {
            canvas.drawRect(left, topY, left + lineWidth, bottomY, mMainTextPaint);
            canvas.drawLine(left + lineWidth / 2, topY, left + lineWidth / 2 - xGate, topY + yGate, mSimpleLinePaint);
            canvas.drawLine(left + lineWidth / 2, topY, left + lineWidth / 2 + xGate, topY + yGate, mSimpleLinePaint);
        } else if (stroke == 1) {
            canvas.drawRect(left, topY, left + lineWidth, bottomY, mMainTextPaint);
            canvas.drawLine(left + lineWidth / 2, bottomY, left + lineWidth + xGate, bottomY - yGate, mSimpleLinePaint);
            canvas.drawLine(left, bottomY, left + lineWidth / 2 - xGate, bottomY - yGate, mSimpleLinePaint);
        }
    }

    /**
     * A tied note draws an arc from the most recent earlier note on its string, if that note is
     * still within its life. Failing that, it draws a stub arc of sEmptyEffectLength ending 4
     * units before the note. The sweep from 5 to 175 degrees gives the bottom half of the oval, so
     * the arc bows below the digits.
     */
    private void drawTie(Canvas canvas, byte string, int effect, int beatGlobalX, int y) {
        boolean isNoteTied = (0x0200 & effect) == 0x0200;

        if (isNoteTied) {
            if (mTieArcPosition[string] > -10000 && mTieArcPosition[string] < beatGlobalX && mTieArcLife[string] > 0) {
                if (mTieArcPosition[string] < sScreenWidth + sRightVisibleEdge && beatGlobalX >= sLeftVisibleEdge) {
                    final RectF oval2 = new RectF(mTieArcPosition[string] + 8 * mTp.scale,
                            y - 5 * mTp.scale,
                            beatGlobalX,
                            y + 6 * mTp.scale);
                    canvas.drawArc(oval2, 5, 170, false,
                            mSmoothLinePaint);
                }
            } else if (beatGlobalX < sScreenWidth + 4 * mTp.scale
                    + sEmptyEffectLength) {
                // tie to a note that is out of the drawn frame
                final RectF oval2 = new RectF(beatGlobalX - 4 * mTp.scale
                        - sEmptyEffectLength, y - 5 * mTp.scale, beatGlobalX - 4
                        * mTp.scale, y + 6 * mTp.scale);
                canvas.drawArc(oval2, 5, 170, false,
                        mSmoothLinePaint);
            }
        }
        // Every note, tied or not, becomes the anchor for a later tie on its string, valid through
        // the next measure.
        mTieArcPosition[string] = beatGlobalX;
        mTieArcLife[string] = 2;
    }

    /**
     * A pending hammer start on this string is joined to this note, then cleared whether or not it
     * was drawn. The negative sweep draws the top half of the oval, placed above the digits. If
     * this note has the 0x0008 flag it becomes the next start, so a chain of such notes links each
     * one to the next.
     */
    private void drawHammer(Canvas canvas, byte string, int effect, int beatGlobalX, int y) {
        if (mHammerArcPosition[string] > -10000 && mHammerArcPosition[string] < beatGlobalX && mHammerArcLife[string] > 0) {
            if (mHammerArcPosition[string] < sScreenWidth + sRightVisibleEdge && beatGlobalX >= sLeftVisibleEdge) {
                RectF oval = new RectF(mHammerArcPosition[string]
                        + 8 * mTp.scale, y - 13 * mTp.scale,
                        beatGlobalX, y - 2 * mTp.scale);
                canvas.drawArc(oval, -1 * 5, -1 * 170, false,
                        mSmoothLinePaint
                );
            }
            mHammerArcPosition[string] = -10000;
        }
        boolean isHammer = (effect & 0x0008) == 0x0008;
        if (isHammer) {
            mHammerArcPosition[string] = beatGlobalX;
            mHammerArcLife[string] = 2;
        }
    }

    /**
     * Works like drawHammer, with the 0x0010 flag. The line runs from 8 units past the start note
     * to this note. It is flat at the upper height when the frets match, falls when the start fret
     * is higher, and rises otherwise.
     */
    private void drawSlide(Canvas canvas, byte string, int effect, int fret, int x, int y) {
        if (mSlideLinePosition[string] > -10000 && mSlideLinePosition[string] < x && mSlideLineLife[string] > 0) {
            if (mSlideLinePosition[string] < sScreenWidth + sRightVisibleEdge && x >= sLeftVisibleEdge) {
                float lx = mSlideLinePosition[string] + 8 * sScale;

                final float y1 = y - 1 * sScale;
                final float y2 = y - 8 * sScale;

                if (mSlideLineFretValue[string] == fret) {
                    canvas.drawLine(lx, y2, x, y2, mSmoothLinePaint);
                } else if (mSlideLineFretValue[string] > fret) {
                    canvas.drawLine(lx, y2, x, y1, mSmoothLinePaint);
                } else {
                    canvas.drawLine(lx, y1, x, y2, mSmoothLinePaint);
                }
            }
            mSlideLinePosition[string] = -10000;
        }
        boolean isSlide = (effect & 0x0010) == 0x0010;
        if (isSlide) {
            mSlideLinePosition[string] = x;
            mSlideLineFretValue[string] = fret;
            mSlideLineLife[string] = 2;
        }
    }

    /**
     * Plots the bar's points evenly across this beat's width: the gap to the next beat, or for the
     * last beat the rest of the measure minus the indentation and 12 px. A value of 0 sits on
     * tremoloBarBeginString. Positive values rise above the top string and negative values drop
     * below the bottom string, by 5 units per step. For example, a value of 4 at density 2 is 40
     * px above the top string.
     */
    private void drawTremolobar(Canvas canvas, SongInfo.Measure measure, int beatCounter, int x) {
        final float X_DELTA = 10 * sScale;
        final float Y_DELTA = 5 * sScale;

        SongInfo.Measure.Beat beat = measure.beats.get(beatCounter);
        int pseudoMeasureWidth = 0;
        int globalX1 = 0, globalY1 = 0;

        int beatAmount = measure.beats.size();
        if (beat.tremoloBarYCoords.length > 0) {
            int beatParameterAmount = beat.tremoloBarYCoords.length;
            int prevX;
            byte valueY;
            for (int crl = 0; crl < beatParameterAmount; crl++) {
                valueY = beat.tremoloBarYCoords[crl];
                prevX = globalX1;
                int globalX0 = globalX1;
                int globalY0 = globalY1;


                if (beatCounter < beatAmount - 1) {
                    pseudoMeasureWidth = measure.beats.get(beatCounter + 1).deltaPixelPosition
                            - beat.deltaPixelPosition;
                } else {
                    pseudoMeasureWidth =
                            (measure.pixelDuration
                                    - beat.deltaPixelPosition
                                    - mSongInfo.indentationOfMeasure
                                    - 12);
                }
                // Point crl of n lands at crl/(n-1) of the usable width, which starts 12 units
                // after the beat and is 15 units narrower than the beat width.
                globalX1 = (int) (x + X_DELTA + 2 * sScale
                        + (pseudoMeasureWidth - 2 * X_DELTA + 5 * sScale) * crl / (beatParameterAmount - 1));

                if (valueY == 0) {
                    globalY1 = mYPosOfStrings + mDistanceBetweenStrings
                            * beat.tremoloBarBeginString;
                } else if (valueY > 0) {
                    globalY1 = (int) (mYPosOfStrings - valueY * Y_DELTA);
                } else {
                    globalY1 = (int) (mYPosOfStrings + mDistanceBetweenStrings
                            * (mSongInfo.stringsCount - 1) - valueY * Y_DELTA);
                }
                // Each point after the first is joined to the one before it.
                if (crl > 0) {
                    canvas.drawLine(globalX0, globalY0, globalX1,
                            globalY1, mSmoothLinePaint);
                }
                // Zero-valued end points get no label.
                if (valueY == 0 && (crl == 0 || crl == beatParameterAmount - 1)) {
                    continue;
                }
                // A label goes 10 units below a point that is lower than its neighbour (the next
                // one for the first point, the previous one otherwise), or equal to it while
                // negative, and 3 units above otherwise.
                boolean diveStruck = true;
                globalX0 = globalX1;
                if (crl == 0) {
                    if (valueY > beat.tremoloBarYCoords[crl + 1]) {
                        diveStruck = false;
                    } else if (valueY == beat.tremoloBarYCoords[crl + 1]) {
                        if (valueY < 0) {
                            diveStruck = true;
                        } else {
                            diveStruck = false;
                        }
                    }
                } else if (valueY > beat.tremoloBarYCoords[crl - 1]) {
                    diveStruck = false;
                } else if (valueY == beat.tremoloBarYCoords[crl - 1]) {
                    if (valueY < 0) {
                        diveStruck = true;
                    } else {
                        diveStruck = false;
                    }
                }
                globalY0 = (int) (globalY1 + (diveStruck ? 10 : -3) * sScale);
                boolean showLabel = valueY != 0;
                // On a flat run, the label is centred between the two equal points, and only the
                // last point of the run keeps its label.
                if (crl > 0
                        && valueY == beat.tremoloBarYCoords[crl - 1]) {
                    globalX0 = (globalX0 + prevX) / 2;
                }
                if (crl < beatParameterAmount - 1
                        && valueY == beat.tremoloBarYCoords[crl + 1]) {
                    showLabel = false;
                }
                if (showLabel) {
                    String stringValue;

                    // Values count half steps. Even values print their half, and plus or minus 1
                    // prints "½" or "-½". Other odd values print the whole part followed by "½".
                    // For example, 5 gives "2½" and -3 gives "-1½".
                    if (valueY % 2 == 0) {
                        stringValue = (valueY / 2) + "";
                    } else if (Math.abs(valueY) < 2) {
                        stringValue = (valueY > 0 ? "" : "-") + "\u00bd";
                    } else {

                        stringValue = (valueY > 0 ? valueY / 2 : -(-valueY / 2)) + "\u00bd" + "";
                    }
                    canvas.drawText(stringValue, globalX0, globalY0, mTremolobarSmallTextPaint);
                }
            }
        }
    }

    /**
     * Called after all measures are walked. Any hammer or slide start still pending had no
     * following note on its string within the drawn range, so it gets a stub arc or line of
     * sEmptyEffectLength starting 13 units right of its note, and is then cleared.
     */
    private void drawHammerAndSlideEnds(Canvas canvas) {
        for (int crl = 0; crl < 10; crl++) {
            int y = mYPosOfStrings + mDistanceBetweenStrings * crl + mYDeltaOfDigits;
            if (mHammerArcPosition[crl] > -10000) {
                if (mHammerArcPosition[crl] < sScreenWidth + sRightVisibleEdge) {
                    float lx = mHammerArcPosition[crl] + 13 * sScale;

                    RectF oval = new RectF(lx, y - 13 * sScale,
                            lx + sEmptyEffectLength, y + -2 * sScale);
                    canvas.drawArc(oval, -1 * 5, -1 * 170, false, mSmoothLinePaint
                    );

                }
                mHammerArcPosition[crl] = -10000;
            }
            if (mSlideLinePosition[crl] > -10000) {
                if (mSlideLinePosition[crl] < sScreenWidth + sRightVisibleEdge) {
                    float lx = mSlideLinePosition[crl] + 13 * sScale;
                    float y2 = y - 8 * sScale;
                    canvas.drawLine(lx, y2, lx + sEmptyEffectLength, y2, mSmoothLinePaint);
                }
                mSlideLinePosition[crl] = -10000;
            }
        }
    }

    /**
     * For each beat it merges the effect flags of all its notes, draws bends, then stacks the
     * beat's marks upward from mYPosOfText in a fixed order. Each mark moves yLocal up 11 to 13
     * density units. It returns the smallest y reached over all beats, which drawOtherStuff uses
     * as its baseline.
     */
    private int drawEffects(Canvas canvas, int measureIndex, int measureGlobalX) {
        SongInfo.Measure measure = mSongInfo.measures.get(measureIndex);
        int minY = mYPosOfText;

        int beatsAmount = measure.beats.size();
        for (int crl1 = 0; crl1 < beatsAmount; crl1++) {
            boolean palmMute = false;
            boolean honestTapping = false;
            boolean honestPopping = false;
            boolean honestSlapping = false;
            boolean trill = false;
            boolean vibrato = false;
            boolean accentuatedNote = false;
            boolean heavyAccentuatedNote = false;
            boolean fadeIn = false;
            boolean tremoloPicking = false;
            SongInfo.Measure.Beat beat = measure.beats.get(crl1);
            int xLocal = measureGlobalX + beat.deltaPixelPosition;
            int yLocal = mYPosOfText;
            int notesCounter = beat.notes.size();

            for (int crl2 = 0; crl2 < notesCounter; crl2++) {
                final SongInfo.Measure.Beat.Note note = beat.notes.get(crl2);
                int localEffects = note.effect;
                int string = note.string;
                if ((localEffects & 0x0020) == 0x0020) {
                    palmMute = true;
                }
                if ((localEffects & 0x0040) == 0x0040) {
                    // Tapping, popping and slapping exclude each other, and the last note that
                    // sets one of them wins. Accent and heavy accent work the same way.
                    honestTapping = true;
                    honestPopping = false;
                    honestSlapping = false;
                }
                if ((localEffects & 0x0080) == 0x0080) {
                    honestPopping = true;
                    honestTapping = false;
                    honestSlapping = false;
                }
                if ((localEffects & 0x0100) == 0x0100) {
                    honestSlapping = true;
                    honestPopping = false;
                    honestTapping = false;
                }
                if ((localEffects & 0x0400) == 0x0400) {
                    trill = true;
                }
                if ((localEffects & 0x0800) == 0x0800) {
                    vibrato = true;
                }
                if ((localEffects & 0x1000) == 0x1000) {
                    accentuatedNote = true;
                    heavyAccentuatedNote = false;
                }
                if ((localEffects & 0x2000) == 0x2000) {
                    accentuatedNote = false;
                    heavyAccentuatedNote = true;
                }
                if ((localEffects & 0x4000) == 0x4000) {
                    fadeIn = true;
                }
                if ((localEffects & 0x8000) == 0x8000) {
                    tremoloPicking = true;
                }
                // After drawing the bend, the marks start above its highest point. For example, a
                // value of 2 with a 10 px step at density 2 puts that point 40 px above the top
                // string, so yLocal is capped 26 px above it.
                if (note.bendYCoords != null) {
                    drawBends(canvas, measureIndex, crl1, crl2, xLocal);

                    for (int crl = 0; crl < note.bendYCoords.length; crl++) {
                        int tmp = (int) (mYPosOfStrings
                                - note.bendYCoords[crl] * sBendStepY - 10 * sScale);

                        if (yLocal > tmp - 13 * sScale) {
                            yLocal = (int) (tmp - 13 * sScale);
                        }
                    }
                } else {
                    // A note without a bend resets its string's bend level, so a later tied bend
                    // starts from the note digit.
                    mBendPrevValue[string] = 0;
                }
            }

            if (fadeIn) {
                float w = 30 * sScale;
                float y2 = yLocal - 5 * sScale;
                canvas.drawLine(xLocal, y2, xLocal + w, yLocal - 11 * sScale, mSmoothLinePaint);

                canvas.drawLine(xLocal, y2, xLocal + w, yLocal + 1 * sScale, mSmoothLinePaint);

                yLocal -= 13 * sScale;
            }
            if (vibrato) {
                float y2 = yLocal - 6 * sScale;
                // Vibrato repeats its tile five times. The trill below uses three tiles after the
                // "tr" text.
                for (int crl = 0; crl < 5; crl++) {
                    canvas.drawBitmap(mVibratoBMP, crl
                            * mVibratoBMP.getWidth() + xLocal, y2, null);
                }
                yLocal -= 11 * sScale;
            }
            if (trill) {
                canvas.drawText("tr", xLocal + 1 * sScale, yLocal,
                        mItalicTextEffectsPaint);
                float y2 = yLocal - 6 * sScale;
                for (int crl = 0; crl < 3; crl++) {
                    canvas.drawBitmap(mVibratoBMP, xLocal
                                    + crl * mVibratoBMP.getWidth(), y2, null
                    );
                }
                yLocal -= 12 * sScale;
            }
            if (palmMute) {
                canvas.drawText("P.M.", xLocal + 1 * sScale, yLocal,
                        mItalicTextEffectsPaint);
                yLocal -= 13 * sScale;
            }
            // beat.harmonic selects harmonicText[harmonic - 1]. Values outside 1 to the text count
            // draw nothing.
            if (beat.harmonic > 0 && beat.harmonic <= mTp.harmonicText.length) {
                canvas.drawText(mTp.harmonicText[beat.harmonic - 1], xLocal
                        + 1 * sScale, yLocal, mItalicTextEffectsPaint);
                yLocal -= 13 * sScale;
            }
            if (honestTapping) {
                canvas.drawText("T", xLocal + 1 * sScale, yLocal,
                        mItalicTextEffectsPaint);
                yLocal -= 13 * sScale;
            }
            if (honestPopping) {
                canvas.drawText("P", xLocal + 1 * sScale, yLocal,
                        mItalicTextEffectsPaint);
                yLocal -= 13 * sScale;
            }
            if (honestSlapping) {
                canvas.drawText("S", xLocal + 1 * sScale, yLocal,
                        mItalicTextEffectsPaint);
                yLocal -= 13 * sScale;
            }
            if (accentuatedNote) {
                canvas.drawText(">", xLocal, yLocal
                        , mTuningTextPaint);
                yLocal -= 13 * sScale;
            }
            if (heavyAccentuatedNote) {
                canvas.drawText("^",
                        xLocal, yLocal + 2 * sScale, mTuningTextPaint);
                yLocal -= 13 * sScale;
            }
            if (beat.chord != null && !beat.chord.getName().equals("")) {
                float x = xLocal + 4 * sScale;
                // Each chord is registered with its drawn position. The result selects the chord
                // paint when the container accepts it, and the plain text paint otherwise.
                boolean isApplicaturePresent =
                        ProChordsDataContainer.getInstance().add(x, yLocal, beat.chord.getName(), beat, mContext);
                canvas.drawText(beat.chord.getName(), x, yLocal, isApplicaturePresent ? mTp.chordTextPaint : mTp.mainTextPaint);
                yLocal -= 13 * sScale;
            }
            // Tremolo picking is a short slash drawn below the strings and does not move yLocal.
            if (tremoloPicking) {
                int y = (int) ((mYPosOfStrings + mDistanceBetweenStrings
                        * (mSongInfo.stringsCount - 1) + 11 * sScale));

                if (mIsFretboardShown)
                    y -= 4 * sScale;
                float x = xLocal - 1 * sScale;
                canvas.drawLine(x, y, x + 11 * sScale, y + 3 * sScale, mSmooth2LinePaint);
            }
            if (minY > yLocal) {
                minY = yLocal;
            }
        }
        return minY;
    }

    /**
     * The bend starts 12 units right of the beat, from 8 units above the digit. For a tied note
     * whose string already has a bend level, it starts from that level instead. The first value is
     * drawn as a straight vertical arrow with a label from bendText[value - 1], above the head
     * when rising and below when falling. No arrow is drawn when the level is unchanged. The level
     * reached is stored per string for the next tied note.
     */
    private void drawBends(Canvas canvas, int measureIndex, int beatIndex, int noteIndex, int x) {
        Path line = new Path();
        float lineW = 3 * sScale;
        float bX2 = 0;
        SongInfo.Measure measure = mSongInfo.measures.get(measureIndex);
        SongInfo.Measure.Beat beat = measure.beats.get(beatIndex);
        SongInfo.Measure.Beat.Note note = beat.notes.get(noteIndex);
        int pseudoMeasureWidth = 0;

        int beatSize = measure.beats.size();
        int effect = note.effect;
        byte string = note.string;
        if (beatIndex < beatSize - 1) {
            pseudoMeasureWidth = measure.beats.get(beatIndex + 1).deltaPixelPosition
                    - beat.deltaPixelPosition;
        } else {
            pseudoMeasureWidth = (measure.pixelDuration
                    - beat.deltaPixelPosition

                    - mSongInfo.indentationOfMeasure - 12);
        }

        float bX1 = x + 12f * sScale;

        int noteBegin = mYPosOfStrings + note.string * mDistanceBetweenStrings + mYDeltaOfDigits;
        boolean drawLine;
        float bY1;
        // For a tied note, repeating the previous level draws no arrow, so a held bend shows only
        // the dotted line further down.
        if ((effect & 0x0200) == 0x0200) {
            drawLine = note.bendYCoords[0] != mBendPrevValue[string];
            byte tmp = note.bendYCoords[0];

            if (mBendPrevValue[string] != 0) {
                bY1 = mYPosOfStrings - mBendPrevValue[string] * sBendStepY - 10
                        * sScale;
            } else {
                bY1 = noteBegin - 8 * sScale;
            }
            if (tmp == mBendPrevValue[string]) {
                drawLine = false;
            }
        } else {
            bY1 = noteBegin - 8 * sScale;
            drawLine = note.bendYCoords[0] != 0;
        }
        float bY2 = 0;
        byte bendVal = note.bendYCoords[0];
        bY2 = mYPosOfStrings - sBendStepY * bendVal
                - 10 * sScale;
        if (bY2 != bY1 && drawLine) {

            if (bY2 < bY1) {
                canvas.drawLine(bX1, bY1, bX1, bY2, mSmoothLinePaint);
                Path path = new Path();
                path.moveTo(bX1, bY2 - lineW);
                path.lineTo(bX1 + lineW, bY2 + lineW);
                path.lineTo(bX1 - lineW, bY2 + lineW);
                path.close();
                canvas.drawPath(path, mFillBlackPaint);
                if (bendVal > 0) {
                    canvas.drawText(mTp.bendText[bendVal - 1], bX1, bY2 - lineW,
                            mTremolobarSmallTextPaint);
                }
            } else if (bY2 > bY1) {
                canvas.drawLine(bX1, bY1, bX1, bY2, mSmoothLinePaint);
                Path path = new Path();
                path.moveTo(bX1, bY2 + lineW);
                path.lineTo(bX1 + lineW, bY2 - lineW);
                path.lineTo(bX1 - lineW, bY2 - lineW);
                path.close();
                canvas.drawPath(path, mFillBlackPaint);
                if (bendVal > 0) {
                    canvas.drawText(mTp.bendText[bendVal - 1], bX1, bY2 + 10
                            * sScale, mTremolobarSmallTextPaint);
                }
            }
            bY1 = bY2;
        }
        // A tied single-point bend that holds the previous level becomes a dotted line across the
        // beat width minus 24 units, ending in a right-pointing head.
        if (note.bendYCoords.length == 1 && (effect & 0x0200) == 0x0200
                && bendVal == mBendPrevValue[string]) {
            Path path = new Path();
            bX2 = bX1 + pseudoMeasureWidth - 12 * 2 * sScale;
            bY2 = bY1;
            canvas.drawLine(bX1, bY1, bX2, bY2, mDottedLinePaint);
            path.moveTo(bX2 - lineW, bY2 - lineW);
            path.lineTo(bX2 - lineW, bY2 + lineW);
            path.lineTo(bX2 + lineW, bY2);
            path.close();
            canvas.drawPath(path, mFillBlackPaint);
        } else {

            // Each further point adds a quadratic curve segment sBendWidth wide. The control point
            // sits past the end so the curve bends over. Each end gets an arrowhead up or down,
            // depending on whether the value rose, and a label when the value is positive.
            for (int crl2 = 1; crl2 < note.bendYCoords.length; crl2++) {
                bX2 = bX1 + sBendWidth;
                bendVal = note.bendYCoords[crl2];

                // A return to 0 ends just above the note digit, not at the top-string level.
                if (bendVal == 0) {
                    bY2 = noteBegin - 9 * sScale;
                } else {
                    bY2 = mYPosOfStrings - sBendStepY * bendVal - 10;
                }

                line.setLastPoint(bX1, bY1);
                if (bY2 > bY1) {
                    line.quadTo(bX2 + lineW, bY1 - lineW, bX2, bY2);
                } else {
                    line.quadTo(bX2 + lineW, bY1 + lineW, bX2, bY2);
                }

                Path path = new Path();

                if (bendVal > note.bendYCoords[crl2 - 1]) {
                    path.moveTo(bX2, bY2 - lineW);
                    path.lineTo(bX2 + lineW, bY2 + lineW);
                    path.lineTo(bX2 - lineW, bY2 + lineW);
                    if (bendVal > 0) {
                        canvas.drawText(mTp.bendText[bendVal - 1], bX2, bY2
                                - lineW, mTremolobarSmallTextPaint);
                    }
                } else {
                    path.moveTo(bX2, bY2 + lineW);
                    path.lineTo(bX2 + lineW, bY2 - lineW);
                    path.lineTo(bX2 - lineW, bY2 - lineW);
                    if (bendVal > 0) {
                        canvas.drawText(mTp.bendText[bendVal - 1], bX2, bY2 + 10
                                * sScale, mTremolobarSmallTextPaint);
                    }
                }
                path.close();
                canvas.drawPath(path, mFillBlackPaint);
                bX1 = bX2;
                bY1 = bY2;
            }
        }
        canvas.drawPath(line, mSmoothLinePaint);
        mBendPrevValue[string] = bendVal;
    }

    /**
     * Stacks beat texts, then the measure marker, then the tempo upward from the effects baseline.
     * Each step returns the new top for the next. A tempo is passed with the previous measure's
     * value, or -1 for the first measure. An alternate-ending bracket is drawn only on the first
     * measure of a run with the same ending mask.
     */
    private void drawOtherStuff(Canvas canvas, int measureIndex, int measureGlobalX, int drawYForMeasureTitle) {
        SongInfo.Measure measure = mSongInfo.measures.get(measureIndex);

        boolean hasText = false;

        SongInfo.Measure.Beat beat;

        int BPM = -1;
        int LocBPM = measure.bpm;

        if (measureIndex == 0) {
            BPM = -1;
        } else {
            BPM = mSongInfo.measures.get(measureIndex - 1).bpm;
        }
        int minY = drawYForMeasureTitle;

        int measureSize = measure.beats.size();
        for (int crl = 0; crl < measureSize; crl++) {
            beat = measure.beats.get(crl);
            // Any beat text lifts the marker and tempo 14 units above the text baseline. Several
            // texts in one measure all share that one line.
            hasText = drawBeatText(canvas, beat, measureGlobalX, drawYForMeasureTitle);
            if (hasText) {
                minY = (int) (drawYForMeasureTitle - 14 * sScale);
            }
        }
        minY = drawMeasureMarker(canvas, measure.marker, measureGlobalX, minY);
        minY = drawBPM(canvas, measureIndex, LocBPM, BPM, measureGlobalX, minY);


        if (measureIndex > 0 && measure.repeatAlternative > 0) {
            if (mSongInfo.measures.get(measureIndex - 1).repeatAlternative != measure.repeatAlternative) {
                drawAlternativeEnds(canvas, measure.repeatAlternative,
                        measure.pixelDuration, measureGlobalX, minY);
            }
        }
    }

    private boolean drawBeatText(Canvas canvas, SongInfo.Measure.Beat beat, int measureGlobalX, int drawYForMeasureTitle) {
        boolean result = false;
        // Only beats with a zero jump and non-empty text are drawn. The result tells the caller
        // whether to move the stack up.
        if (beat.jump == 0 && beat.text != null) {
            if (!beat.text.equals("")) {
                int x = measureGlobalX + beat.deltaPixelPosition;
                canvas.drawText(beat.text, x, drawYForMeasureTitle,
                        mBeatTextPaint);
                result = true;
            }
        }
        return result;
    }

    private int drawMeasureMarker(Canvas canvas, TGMarker marker, int measureGlobalX, int minY) {

        if (marker != null && marker.getTitle() != null) {
            if (!marker.getTitle().equals("")) {
                // The marker's own RGB colour is applied to the shared paint before each title is
                // drawn. A title moves the stack up 16 units.
                mMarkerMeasurePaint.setColor(Color.rgb(marker.getColor().getR(),
                        marker.getColor().getG(), marker.getColor().getB()));
                canvas.drawText(marker.getTitle(), measureGlobalX,
                        minY, mMarkerMeasurePaint);

                minY = (int) (minY - 16 * sScale);
            }
        }
        return minY;
    }

    private int drawBPM(Canvas canvas, int measureIndex, int LocBPM, int BPM, int measureGlobalX, int minY) {
        final int yBitmapBPMOffset = (int) (12 * sScale);
        final int xBMPBitmapTextDistance = (int) (8 * (sScale));

        // After the first measure, tempo shows only when it differs from the previous measure: a
        // note bitmap followed by "= bpm". The first measure always shows it, to the left of the
        // bar at the text baseline, and leaves minY unchanged.
        if (measureIndex > 0) {
            if (LocBPM != BPM) {
                canvas.drawText("= " + LocBPM,
                        measureGlobalX + xBMPBitmapTextDistance, minY,
                        mBpmTextPaint);

                canvas.drawBitmap(mBpmBMP, measureGlobalX, minY
                        - yBitmapBPMOffset, null);
                minY = (int) (minY - 14 * sScale);
            }
        } else {
            canvas.drawText("= " + LocBPM, measureGlobalX + -57 * sScale, mYPosOfText,
                    mBpmTextPaint);
            canvas.drawBitmap(mBpmBMP, measureGlobalX + -65 * sScale, mYPosOfText
                    - yBitmapBPMOffset, null);
        }
        return minY;
    }

    private void drawAlternativeEnds(Canvas canvas, int repeatAlternative, int measureLocalWidth, int beginX, int drawYForMeasureTitle) {
        String text = "";
        // Bits 0 to 7 of the mask name endings 1 to 8. For example, a mask of 5 (bits 0 and 2)
        // gives "1, 3".
        for (int crl = 0; crl < 8; crl++) {
            if ((1 << crl & repeatAlternative) == 1 << crl) {
                if (text.length() > 0) {
                    text += ", ";
                }
                text += (crl + 1);
            }
        }

        if (!text.equals("")) {
            canvas.drawText(text, beginX + 5, drawYForMeasureTitle + 10
                    - 13, mBeatTextPaint);
            // The bracket is a vertical tick at the measure start and a horizontal line across the
            // measure width minus the indentation and 3 px, both drawn with the stroke paint.
            canvas.drawRect(new Rect(beginX, drawYForMeasureTitle - 5
                            - 13, beginX, drawYForMeasureTitle + 15
                            - 13
            ), mSimpleLinePaint
            );
            canvas.drawRect(new Rect(beginX, drawYForMeasureTitle - 5
                            - 13,
                            beginX + measureLocalWidth - mSongInfo.indentationOfMeasure
                                    - 3, drawYForMeasureTitle
                            - 5 - 13
            ), mSimpleLinePaint
            );
        }
    }

    private void drawLoopArea(Canvas canvas, int stringAmount, int animationDeltaPixels, final int visibleLeftXInPixels, final int visibleRightXInPixels) {
        if (mLoopInfo != null) {
            float x1, x2;
            float y1, y2;
            // The loop's absolute start and end are clamped to the visible range, then shifted by
            // the scroll to screen x.
            if (mLoopInfo.startScrollXAbs < visibleLeftXInPixels) {
                x1 = visibleLeftXInPixels - animationDeltaPixels;
            } else {
                x1 = mLoopInfo.startScrollXAbs - animationDeltaPixels;
            }
            if (mLoopInfo.endScrollXAbs > visibleRightXInPixels) {
                x2 = visibleRightXInPixels - animationDeltaPixels;
            } else {
                x2 = mLoopInfo.endScrollXAbs - animationDeltaPixels;
            }
            // The rectangle runs from just below the artist-name height down past the last string.
            // These y values are relative to the canvas, which draw has already shifted below the
            // header.
            y1 = (float) sArtistNameY + sLoopRectTopOffset;
            y2 = (float) mYPosOfStrings + mDistanceBetweenStrings * stringAmount + sLoopRectBottomOffset;

            RectF rect = new RectF(x1, y1, x2, y2);

            canvas.drawRoundRect(rect,
                    sLoopRectRoundingRadius,
                    sLoopRectRoundingRadius,
                    mLoopAreaPaint);
            // One slider bitmap is centred on each vertical edge, at calcLoopCenterY.
            float bx = mLoopSliderBMP.getWidth() / 2;
            float by = mLoopSliderBMP.getHeight() / 2;
            float centerY = calcLoopCenterY() - by;
            canvas.drawBitmap(mLoopSliderBMP, rect.left - bx, centerY, null);
            canvas.drawBitmap(mLoopSliderBMP, rect.right - bx, centerY, null);
        }
    }

    // helper for drawBeatsAndGroupsDuration, fills mBeatInGroup:
    // 0 - beat without a group, 1 - first beat of a group, 3 - beat inside a group, 2 - last beat of a group
    private void calcBeatGroups(ArrayList<SongInfo.Measure.Beat> beats, int beatCount, float maximumNoteGroupDuration) {
        // Beats with a nonzero jump are skipped, and their flags are left unchanged. Non-tuplet
        // rests and notes longer than a quarter (duration below 4) break a group. Other beats add
        // their true duration and join the open group while the sum stays within the limit; the
        // epsilon absorbs float error, so three triplet 8ths of 1/12 each still fit in 0.25.
        // Otherwise the beat starts a new group and the previous beat is closed. For example, in
        // 4/4 with a limit of 0.25, five 16ths give 1,3,3,2,1, and the last is then closed to 0.
        int lastGroupedBeatIndex = -1;
        SongInfo.Measure.Beat beat;
        float groupLength = 0f;
        int beatCounter;

        for (beatCounter = 0; beatCounter < beatCount; beatCounter++) {
            beat = beats.get(beatCounter);

            // is not jumped
            if (beat.jump == 0) {
                lastGroupedBeatIndex = beatCounter;

                // rests and long notes are never grouped
                if (beat.rest && beat.tuplet <= 1 || beat.duration < 4) {
                    groupLength = 0;
                    mBeatInGroup[beatCounter] = 0;

                    // close the group of the previous beat, if there is one
                    if (beatCounter > 0) {
                        // Closing turns an inner or end beat (3 or 2) into an end (2). A lone
                        // group start (1) becomes 0, since a single beat is not beamed.
                        boolean previousHasFlag = mBeatInGroup[beatCounter - 1] == 3 || mBeatInGroup[beatCounter - 1] == 2;
                        mBeatInGroup[beatCounter - 1] = (byte) (previousHasFlag ? 2 : 0);
                    }
                } else {
                    groupLength += getTrueBeatDuration(beat);
                    // if still can add something to group
                    if (groupLength <= maximumNoteGroupDuration + 0.0001) {
                        if (beatCounter > 0) {
                            boolean groupStarted = mBeatInGroup[beatCounter - 1] == 1 || mBeatInGroup[beatCounter - 1] == 3;
                            // if an opened group exists, add the beat to it, else start a new group
                            mBeatInGroup[beatCounter] = (byte) (groupStarted ? 3 : 1);
                        } else {
                            mBeatInGroup[beatCounter] = 1;
                        }
                    }
                    // if can't add current beat to previous group
                    else {
                        // reset group length to current beat and start a new group
                        groupLength = (float) getTrueBeatDuration(beat);
                        mBeatInGroup[beatCounter] = 1;

                        // close the previous group
                        if (beatCounter > 0) {
                            boolean previousHasFlag = mBeatInGroup[beatCounter - 1] == 3 || mBeatInGroup[beatCounter - 1] == 2;
                            mBeatInGroup[beatCounter - 1] = (byte) (previousHasFlag ? 2 : 0);
                        }
                    }
                }
            }
        }

        // close group, if it's opened
        if (lastGroupedBeatIndex >= 0) {
            boolean previousHasFlag = mBeatInGroup[lastGroupedBeatIndex] == 3 || mBeatInGroup[beatCounter - 1] == 2;
            mBeatInGroup[lastGroupedBeatIndex] = (byte) (previousHasFlag ? 2 : 0);
        }
    }

    /**
     * For 4 to 7 strings the first dot sits at n/2 spacings plus half a spacing below the top
     * string. For example, 6 strings 20 px apart give 60 + 10 + 0.5 = 70.5, between the fourth and
     * fifth lines. Other counts use (n-1)/3 of a spacing. Half a spacing uses integer division.
     */
    private float calcCyrcle1Y(int printingStringsNumber) {
        final boolean isExpandedConditions = printingStringsNumber >= 4
                && printingStringsNumber <= 7;

        float tmp1 = isExpandedConditions ? (float) printingStringsNumber
                : (float) (printingStringsNumber - 1);
        int tmp2 = isExpandedConditions ? 2 : 3;
        float stringsDelta = isExpandedConditions ? mDistanceBetweenStrings / 2
                : 0f;
        return (float) mYPosOfStrings + mDistanceBetweenStrings * tmp1 / tmp2 + stringsDelta + 0.5f;
    }

    private float calcCyrcle2Y(int printingStringsNumber) {
        final boolean isExpandedConditions = printingStringsNumber >= 4
                && printingStringsNumber <= 7;

        // For 4 to 7 strings, (n-1)/2 - 1 uses integer division. For example, 6 strings give 1, so
        // 20 + 10 + 0.5 = 30.5, between the second and third lines. Other counts use two thirds of
        // the span.
        float tmp1 = isExpandedConditions ? ((printingStringsNumber - 1) / 2 - 1)
                : ((printingStringsNumber - 1) * 2);

        int tmp2 = isExpandedConditions ? 1 : 3;
        float stringsDelta = isExpandedConditions ? mDistanceBetweenStrings / 2
                : 0f;

        return (float) mYPosOfStrings + mDistanceBetweenStrings * tmp1 / tmp2 + stringsDelta + 0.5f;
    }

    /**
     * Index into the pause sprite rects, log2(duration) - 1. For example, 2 gives 0, 4 gives 1 and
     * 64 gives 5; whole notes also map to 0.
     */
    private int calcPauseIndex(int duration) {
        switch (duration) {
            case 1:
                return 0;
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
                return (int) (Math.log(duration) / Math.log(2)) - 1;

            default:
                return (int) (Math.log(duration) / Math.log(2)) - 1;
        }
    }

    /**
     * Integer midpoint of the strings, counting line widths. For example, 6 strings, 20 px apart
     * with 2 px lines, give 5*22/2 = 55 below the top string. Both LoopInfo recalculation and the
     * slider bitmaps use it.
     */
    public int calcLoopCenterY() {
        return mYPosOfStrings + (mSongInfo.stringsCount - 1) * (mDistanceBetweenStrings + sStringWidth) / 2;
    }

    /**
     * Vertical nudge for each rest sprite, in density units multiplied by sScale, with different
     * values when the fretboard is shown. Durations not listed get 0.
     */
    private int calcPauseDrawDeltaY(int dur) {
        int y = 0;
        switch (dur) {
            case 1: //whole
                y = 2;
                break;
            case 2: //half
                y = mDistanceBetweenStrings - 3;
                break;
            case 4: //quarter
                y = mIsFretboardShown ? 6 : -9;
                break;
            case 8: //8th
                y = mIsFretboardShown ? 3 : -6;
                break;
            case 16: //16th
                y = mIsFretboardShown ? 7 : -8;
                break;
            case 32: //32th
                y = mIsFretboardShown ? 7 : -11;
                break;
            case 64: //64th
                y = mIsFretboardShown ? 5 : -14;
                break;
        }
        return (int) (y * sScale);
    }

    /**
     * Number of flags or beams for a duration: 8th is 1, up to 256th which is 6. Quarter and
     * longer give 0.
     */
    public int getIndexOfDuration(int duration) {
        int value;
        switch (duration) {
            case 8:
                value = 1;
                break;
            case 16:
                value = 2;
                break;
            case 32:
                value = 3;
                break;
            case 64:
                value = 4;
                break;
            case 128:
                value = 5;
                break;
            case 256:
                value = 6;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * Length as a fraction of a whole note. A single dot multiplies by 1.5 and a double dot by
     * 1.75. A tuplet of 3 or more scales by its ratio: 6 by 2/3, 7 by 4/7, 10 by 4/5, 4 by 3/2,
     * and any other n by (n-1)/n. For example, a dotted 8th is 1.5/8 = 0.1875 and a triplet 8th is
     * (2/3)/8 ≈ 0.0833.
     */
    public double getTrueBeatDuration(SongInfo.Measure.Beat beat) {
        double value;
        if (beat.dotted == 0) {
            value = 1;
        } else if (beat.dotted == 1) {
            value = 1.5f;
        } else {
            value = 1.75f;
        }

        if (beat.tuplet > 2) {
            switch (beat.tuplet) {
                case 2:
                    value = value * 3 / 2;
                    break;
                case 4:
                    value = value * 3 / 2;
                    break;
                case 6:
                    value = value * 2 / 3;
                    break;
                case 7:
                    value = value * 4 / 7;
                    break;
                case 10:
                    value = value * 4 / 5;
                    break;
                default:
                    value = value * (beat.tuplet - 1) / beat.tuplet;
                    break;
            }
        }

        value = value / beat.duration;

        return value;

    }

    /**
     * Acts only once after each setConfigChanged. It re-measures the thanks view for the new
     * layout and redraws at the saved scroll with the highlight flag set.
     */
    public void surfaceChanged() {
        if (configChanged) {
            configChanged = false;
            if (mSayThanksView != null) {
                setSayThanksView(mSayThanksView);
            }
            setScrollPosition(configChangedScrollPosition, true);
        }
    }

    public void setConfigChanged(final int scrollPosition) {
        configChanged = true;
        configChangedScrollPosition = scrollPosition;
    }

    /**
     * Stores the flag only; the screen sizes set in initDimensions are not recomputed here.
     */
    public void setIsPortraitConfiguration(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }
}
