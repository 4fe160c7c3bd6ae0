/*
 * Draws a chromatic tuner display as a custom Android View: an arc of 21 dashes (indices -10 to
 * 10) with three arrow marks, a row of the tuning's note names, the closest note's name and a text
 * telling which way to tune. Callers push results through applyChromaticResult, which stores a
 * clamped result under a lock and schedules a redraw. onDraw then reads a snapshot of that result
 * under the same lock and maps its cents to a dash index. DashAnimation moves the highlighted dash
 * toward that index over time, sampled on each draw. All sizes come from a Dimensions object that
 * resetDimensions reloads from resources.
 */
package com.raldara.ui.view.tools.tuner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.model.tuner.chromatic.ChromaticResult;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the loaded sizes, paints, colours, dash list and last result; drawing reuses one Paint and
 * one Path, changing their settings for each piece.
 */
public class ChromaticScaleTabletView extends View {
    /**
     * One dash on the scale: its signed position index and the signed cents bound mapped to it.
     */
    private static class DashDescription {
        /**
         * Colour thresholds on the absolute dash index: 0 is green, 1 to 4 are yellow, and
         * anything higher is red.
         */
        public static final int GREEN_INDEX = 0;
        public static final int YELLOW_INDEX = 4;

        public final int index;
        public final int cents;

        public DashDescription(int index, int cents) {
            this.index = index;
            this.cents = cents;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + index;
            result = prime * result + cents;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (this == obj) {
                result = true;
            } else if (obj != null && getClass() == obj.getClass()) {
                DashDescription other = (DashDescription) obj;
                result = index == other.index && cents == other.cents;
            }
            return result;
        }
    }

    /**
     * Any absolute cents value up to 1.5 counts as in tune and maps to dash 0.
     */
    private static final float sGreenCentValue = 1.5f;
    /**
     * Incoming cents are clamped to plus or minus this value before drawing.
     */
    private static final int sMaxCentValue = 50;

    /**
     * Interpolates the highlighted dash index from where it is now to a target index, using
     * animation-clock time that is sampled only when getCurrentIndex is called.
     */
    private static class DashAnimation {
        /**
         * The system long animation duration, in milliseconds, for a sweep across the whole scale.
         */
        private final float mAnimationTime;
        /**
         * Number of dashes; travel time scales as distance divided by this count.
         */
        private final int mIndexCount;

        private int mStartIndex;
        private int mCurrentIndex;
        private int mEndIndex;

        private float mStartTime;
        private float mEndTime;

        /**
         * mIndexCount must not be zero, because resetEndIndexIfNeeded divides by it.
         */
        public DashAnimation(Resources resources, int defaultIndex, int indexCount) {
            mAnimationTime = resources.getInteger(android.R.integer.config_longAnimTime);
            mIndexCount = indexCount;
            resetDefaultIndex(defaultIndex);
        }

        /**
         * Jumps straight to defaultIndex. Start, current and end are all equal, so getCurrentIndex
         * keeps returning defaultIndex whatever the clock reads.
         */
        public void resetDefaultIndex(int defaultIndex) {
            mStartIndex = defaultIndex;
            mCurrentIndex = defaultIndex;
            mEndIndex = defaultIndex;

            mStartTime = 0f;
            mEndTime = mStartTime + mAnimationTime;
        }

        /**
         * Starts a new sweep from the current index only when the target changes, so repeated
         * results with the same index do not restart the timing.
         */
        public void resetEndIndexIfNeeded(int endIndex) {
            if (endIndex != mEndIndex) {
                mEndIndex = endIndex;
                mStartIndex = mCurrentIndex;
                mStartTime = AnimationUtils.currentAnimationTimeMillis();
                // Duration is proportional to distance; with 21 dashes, moving from 0 to 10 takes
                // longAnimTime * 10 / 21.
                mEndTime = mStartTime + mAnimationTime * Math.abs(mEndIndex - mStartIndex) / mIndexCount;
            }
        }

        public int getCurrentIndex() {
            // zero-length animation: already at the end index
            if (mEndTime <= mStartTime) {
                mCurrentIndex = mEndIndex;
                return mCurrentIndex;
            }
            // Clamping the time to mEndTime holds the index at the target once the sweep is over.
            float time = Math.min(mEndTime, AnimationUtils.currentAnimationTimeMillis());
            float delta = time - mStartTime;
            // Linear interpolation, rounded: from 0 to 10 at half the duration gives 5.
            mCurrentIndex = Math.round(mStartIndex + (mEndIndex - mStartIndex) * delta / (mEndTime - mStartTime));
            return mCurrentIndex;
        }
    }

    private static class Dimensions {
        public int tuningInfoTextSize;
        public float tuningNoteWidth;
        public float tuningNoteWithSignWidth;
        public int closestNoteTextSize;
        public int closestNoteBottomPadding;
        public int tuneInfoTextSize;
        public int tuneInfoBottomMargin;
        public int scaleTopMargin;
        public int scaleArrowWidth;
        public int scaleArrowHeight;
        public int scaleArrowBottomMargin;
        public int scaleDashLength;
    }
    
    /**
     * Upper cents bound for each positive dash index; the negative side mirrors it.
     * getDashIndexForCents ignores the last bound and treats it as unlimited.
     */
    @SuppressWarnings("boxing")
    private static final int[] sDashDescriptionPositiveCents = {
        4,  // mapped on index = 1
        6,  // mapped on index = 2
        8,  // mapped on index = 3
        10, // mapped on index = 4
        12, // mapped on index = 5
        15, // mapped on index = 6
        20, // mapped on index = 7
        30, // mapped on index = 8
        40, // mapped on index = 9
        50, // mapped on index = 10
    };
    
    /**
     * Scale factor for the two side arrows relative to the centre arrow.
     */
    private static final float sLittleScaleArrowCoeff = 0.8f;
    /**
     * Half of the arc's angular span, in radians (45 degrees); dash angles are fractions of it.
     */
    private static final float sWorkspaceAngle = (float) Math.PI / 4f;

    /**
     * Lock shared by applyChromaticResult, resetDimensions and the snapshot taken in drawOnCanvas.
     */
    private final Object[] mValueAccessLock = new Object[0]; // synchronize all 'getter' and 'setter'

    private static final Note.NamingConvention sNoteNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;
 
    private final Resources mResources;
    /**
     * Static, yet reassigned by every constructor call; createTextPaint reads the light face, so
     * both must be loaded before it runs.
     */
    private static Typeface sRobotoThinTypeface;
    private static Typeface sRobotoLightTypeface;

    // recreated in 'resetDimensions'
    private Dimensions mDimensions;

    private final Paint mTextPaint;
    private final Paint mDashPaint;
    private final Path mScaleDashPathRecycle;
    private final ShapeDrawable mScaleArrowDrawable;

    private final int mGreenScaleDashColor;
    private final int mYellowScaleDashColor;
    private final int mRedScaleDashColor;
    private final int mUnactiveDashColor;
    private final int mTextColor;
    private final int mUnactiveTextColor;
    private final List<DashDescription> mDashDescriptionList;

    /**
     * The view's own result instance, created lazily on the first apply; null means nothing is
     * drawn.
     */
    private ChromaticResult mChromaticResult;
    private DashAnimation mDashAnimation;

    /**
     * The order matters: dimensions are loaded first because the paint and arrow builders read
     * them, and typefaces are loaded before createTextPaint uses one.
     */
    public ChromaticScaleTabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mResources = context.getResources();
        resetDimensions();
        sRobotoThinTypeface = Typeface.createFromAsset(mResources.getAssets(),"Roboto-Thin.ttf");
        sRobotoLightTypeface = Typeface.createFromAsset(mResources.getAssets(),"Roboto-Light.ttf");
        
        mTextPaint = createTextPaint(mDimensions); 
        mDashPaint = creatDashPaint();
        mScaleDashPathRecycle = new Path();
        mScaleArrowDrawable = createScaleArrowDrawable(mDimensions);

        mGreenScaleDashColor = mResources.getColor(R.color.green_scale_dash_color);
        mYellowScaleDashColor = mResources.getColor(R.color.yellow_scale_dash_color); 
        mRedScaleDashColor = mResources.getColor(R.color.red_scale_dash_color);
        mUnactiveDashColor = mResources.getColor(R.color.unactive_dash_color);
        mTextColor = mResources.getColor(R.color.primary_text_color);
        mUnactiveTextColor = mResources.getColor(R.color.unactive_text_color);
        
        mDashDescriptionList = createDashDescriptionList();
        
        // The list is in ascending order, so element 0 is the leftmost dash (index -10); it serves
        // as the idle position.
        int defaultIndex = mDashDescriptionList.get(0).index;
        mDashAnimation = new DashAnimation(mResources, defaultIndex, mDashDescriptionList.size());
    }

    private static Paint createTextPaint(Dimensions dimensions) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(sRobotoLightTypeface);

        textPaint.setTextSize(dimensions.tuningInfoTextSize);

        return textPaint;
    }

    private static Paint creatDashPaint() {
        Paint dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Style.FILL);

        return dashPaint;
    }

    /**
     * Builds a downward-pointing triangle path in its own width-by-height box; PathShape scales it
     * to whatever bounds are set before drawing.
     */
    private static ShapeDrawable createScaleArrowDrawable(Dimensions dimensions) {
        float stdHeight = dimensions.scaleArrowHeight;
        float stdWidth = dimensions.scaleArrowWidth;

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(stdWidth, 0);
        path.lineTo(stdWidth / 2, stdHeight);
        path.lineTo(0, 0);

        PathShape pathShape = new PathShape(path, stdWidth, stdHeight);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(pathShape);
        drawable.getPaint().setColor(Color.WHITE);

        return drawable;
    }

    /**
     * Produces the 21 dashes in ascending index order: -10..-1 with negated cents, then 0, then
     * 1..10. drawDashesForScale and the default index depend on this order.
     */
    private static List<DashDescription> createDashDescriptionList() {
        List<DashDescription> resultList = new ArrayList<DashDescription>();

        int length = sDashDescriptionPositiveCents.length;
        // Walks the table backwards so the negative side runs from -10 (cents -50) up to -1 (cents
        // -4).
        for (int i = length - 1; i >= 0; i--) {
            int index = -i - 1;
            int cents = -sDashDescriptionPositiveCents[i];
            DashDescription desc = new DashDescription(index, cents);
            resultList.add(desc);
        }

        {
            DashDescription desc = new DashDescription(0, 0);
            resultList.add(desc);
        }

        for (int i = 0; i < length; i++) {
            int index = i + 1;
            int cents = sDashDescriptionPositiveCents[i];
            DashDescription desc = new DashDescription(index, cents);
            resultList.add(desc);
        }

        return resultList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards against a null canvas before delegating.
        if (canvas != null) {
            drawOnCanvas(canvas);
        }
    }

    /**
     * Replaces the whole Dimensions object under the lock, so a drawing pass that has already
     * fetched the old object keeps a consistent set of sizes.
     */
    private void resetDimensions() {
        synchronized (mValueAccessLock) {
            mDimensions = new Dimensions();

            mDimensions.tuningInfoTextSize = mResources.getDimensionPixelSize(R.dimen.tuning_info_text_size);
            mDimensions.closestNoteTextSize = mResources.getDimensionPixelSize(R.dimen.closest_note_text_size);
            mDimensions.closestNoteBottomPadding = mResources.getDimensionPixelSize(R.dimen.closest_note_text_bottom_padding);
            mDimensions.closestNoteTextSize = mResources.getDimensionPixelSize(R.dimen.closest_note_text_size);
            mDimensions.closestNoteBottomPadding = mResources.getDimensionPixelSize(R.dimen.closest_note_text_bottom_padding);
            mDimensions.tuneInfoTextSize = mResources.getDimensionPixelSize(R.dimen.tune_info_text_size);
            mDimensions.tuneInfoBottomMargin = mResources.getDimensionPixelSize(R.dimen.tune_info_text_bottom_margin);
            mDimensions.scaleTopMargin = mResources.getDimensionPixelSize(R.dimen.scale_top_margin);
            mDimensions.scaleArrowWidth = mResources.getDimensionPixelSize(R.dimen.scale_arrow_width);
            mDimensions.scaleArrowHeight = mResources.getDimensionPixelSize(R.dimen.scale_arrow_height);
            mDimensions.scaleArrowBottomMargin = mResources.getDimensionPixelSize(R.dimen.scale_arrow_bottom_margin);
            mDimensions.scaleDashLength = mResources.getDimensionPixelSize(R.dimen.scale_dash_length);
            mDimensions.tuningNoteWidth = mResources.getDimensionPixelSize(R.dimen.tuning_note_width);
            mDimensions.tuningNoteWithSignWidth = mResources.getDimensionPixelSize(R.dimen.tuning_note_with_sign_width);
        }
    }

    /**
     * Reloads sizes only; the arrow drawable keeps its own path box, and text sizes are reapplied
     * on every draw.
     */
    public void resetFrame() {
        resetDimensions();
    }

    private Dimensions getDimensions() {
        return mDimensions;
    }

    private ChromaticResult getChromaticResult() {
        return mChromaticResult;
    }

    /**
     * Clamps cents to [-50, 50], for example 73 becomes 50, then requests a redraw. The redraw,
     * not this call, moves the animation.
     */
    public void applyChromaticResult(ChromaticResult chromaticResult) {
        synchronized (mValueAccessLock) {
            // Allocated once and then refilled through copyFrom on later calls.
            if (mChromaticResult == null) {
                mChromaticResult = new ChromaticResult();
            }
            mChromaticResult.copyFrom(chromaticResult);
            mChromaticResult.cents = Math.max(-sMaxCentValue, Math.min(mChromaticResult.cents, sMaxCentValue));

            invalidate();
        }
    }

    /**
     * Copies every field out while holding the lock, then draws without it, so a concurrent apply
     * cannot change values partway through a frame.
     */
    private void drawOnCanvas(Canvas canvas) {
        Dimensions dimensions = getDimensions();

        boolean shouldDraw = false;
        float cents = 0;
        Note tableNote = null;
        Tuning tuning = null;
        boolean allNotesMode = false;
        boolean defaultResult = false;
        synchronized (mValueAccessLock) {
            ChromaticResult chromaticResult = getChromaticResult();
            if (chromaticResult != null) {
                shouldDraw = true;
                cents = chromaticResult.cents;
                tableNote = chromaticResult.tableNote;
                tuning = chromaticResult.tuning;
                defaultResult = chromaticResult.isDefault;
                allNotesMode = chromaticResult.allNotes;
            }
        }

        if (shouldDraw) {
            // A default result snaps the dash to the leftmost position and draws only the scale,
            // without note texts.
            if (defaultResult) {
                int defaultIndex = mDashDescriptionList.get(0).index;
                mDashAnimation.resetDefaultIndex(defaultIndex);
            } else {
                // Otherwise the cents map to a target dash, and the animation supplies the dash
                // actually shown this frame.
                int endIndex = getDashIndexForCents(cents);
                mDashAnimation.resetEndIndexIfNeeded(endIndex);
            }
            int currentDashIndex = mDashAnimation.getCurrentIndex();
            
            if (!defaultResult) {
                // In all-notes mode there is no tuning row; note that `tuning` is used here only
                // when allNotesMode is false.
                if (!allNotesMode) {
                    drawTuningInfo(canvas, defaultResult, tuning, tableNote, dimensions);
                }
                drawClosestNoteInfo(canvas, allNotesMode, tuning, tableNote, currentDashIndex, dimensions);
            }
            drawScale(canvas, currentDashIndex, dimensions);
        }
    }

    /**
     * Draws the tuning's note names in one centred row at the top of the view, using fixed slot
     * widths instead of measured text; the note matching tableNote by fullIndex is drawn in the
     * active colour.
     */
    private void drawTuningInfo(Canvas canvas, boolean defaultResult, Tuning tuning, Note tableNote, Dimensions dimensions) {
        mTextPaint.setTextSize(dimensions.tuningInfoTextSize);
        mTextPaint.setTypeface(sRobotoThinTypeface);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Align.LEFT);

        // The result works out to -top, so the text's top edge sits at y = 0.
        float bottomY = mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top;
        int centerY = (int) (bottomY - mTextPaint.getFontMetrics().bottom);

        int tuningTextWidth = getTuningTextSize(tuning, dimensions);
        // Centres the row using the summed slot widths; the subtraction and the halving are done
        // in int arithmetic.
        float leftX = (canvas.getClipBounds().width() - tuningTextWidth) / 2;
        int notesCount = tuning.getNotesCount();
        for (int i = 0; i < notesCount; i++) {
            Note note = tuning.getNote(i);
            String noteName = sNoteNamingConvention.getNoteName(note, tuning.isSupposeNoteNamesWithFlats());
            int color = !defaultResult && note.fullIndex == tableNote.fullIndex ? mTextColor : mUnactiveTextColor;
            mTextPaint.setColor(color);

            canvas.drawText(noteName, leftX, centerY, mTextPaint);
            leftX += getNoteTextSize(noteName, dimensions);
        }
    }

    /**
     * Each `+=` adds a float width into an int, truncating the running sum at every step.
     */
    private int getTuningTextSize(Tuning tuning, Dimensions dimensions) {
        int result = 0;
        int notesCount = tuning.getNotesCount();
        for (int i = 0; i < notesCount; i++) {
            Note note = tuning.getNote(i);
            String noteName = sNoteNamingConvention.getNoteName(note, tuning.isSupposeNoteNamesWithFlats());
            result += getNoteTextSize(noteName, dimensions);
        }

        return result;
    }

    /**
     * Single-character names get the narrow slot; any longer name, such as one with an accidental,
     * gets the wider slot.
     */
    private float getNoteTextSize(String noteName, Dimensions dimensions) {
        return noteName.length() == 1 ? dimensions.tuningNoteWidth : dimensions.tuningNoteWithSignWidth;
    }

    private void drawClosestNoteInfo(Canvas canvas, boolean allNotesMode, Tuning tuning, Note tableNote, int currentDashIndex, Dimensions dimensions) {
        // Flats are used only outside all-notes mode, and short-circuiting means tuning is not
        // read in that mode.
        boolean useFlats = !allNotesMode && tuning.isSupposeNoteNamesWithFlats();
        // Names the note by tableNote.index, not by fullIndex as the tuning row does.
        String noteName = sNoteNamingConvention.getNoteName(tableNote.index, useFlats);

        drawClosestNote(canvas, noteName, currentDashIndex, dimensions);
        drawTuneDirectionInfo(canvas, currentDashIndex, dimensions);
    }

    private void drawClosestNote(Canvas canvas, String noteName, int currentDashIndex, Dimensions dimensions) {
        mTextPaint.setTextSize(dimensions.closestNoteTextSize);
        mTextPaint.setTypeface(sRobotoThinTypeface);
        mTextPaint.setTextAlign(Align.LEFT);
        // The note turns green only while the shown dash is the centre one.
        mTextPaint.setColor(currentDashIndex == 0 ? mGreenScaleDashColor : mTextColor);

        float width = canvas.getClipBounds().width();
        float height = canvas.getClipBounds().height();
        float measuredTextWidth = mTextPaint.measureText(noteName);
        float x = (width - measuredTextWidth) / 2f;
        // Baseline measured up from the view's bottom edge; drawTuneDirectionInfo places its text
        // the same way with its own margin.
        float y = height - dimensions.closestNoteBottomPadding;

        canvas.drawText(noteName, x, y, mTextPaint);
    }

    private void drawTuneDirectionInfo(Canvas canvas, int currentDashIndex, Dimensions dimensions) {
        mTextPaint.setTextSize(dimensions.tuneInfoTextSize);
        mTextPaint.setTypeface(sRobotoLightTypeface);
        mTextPaint.setTextAlign(Align.LEFT);
        // Passing highlighted=true gives the severity colour for the current dash (green, yellow
        // or red), never the inactive colour.
        mTextPaint.setColor(getColorForDash(currentDashIndex, true));

        String tuneInfoText = mResources.getString(getTuneInfoTextSource(currentDashIndex));
        float measuredTextWidth = mTextPaint.measureText(tuneInfoText);
        float x = (canvas.getClipBounds().width() - measuredTextWidth) / 2f;
        float y = canvas.getClipBounds().height() - dimensions.tuneInfoBottomMargin;
        canvas.drawText(tuneInfoText, x, y, mTextPaint);
    }

    /**
     * Draws the arc below the tuning row. The canvas is translated and clipped, and save/restore
     * keeps these changes out of later drawing.
     */
    private void drawScale(Canvas canvas, int currentDashIndex, Dimensions dimensions) {
        mTextPaint.setTextSize(dimensions.tuningInfoTextSize);

        float width = canvas.getClipBounds().width();
        float height = canvas.getClipBounds().height();
        // Text size is set first so these font metrics match the tuning row's size; the offset
        // clears that row plus the top margin.
        float translateY = mTextPaint.getFontMetrics().bottom + dimensions.tuningInfoTextSize + dimensions.scaleTopMargin;
        
        canvas.save();
        canvas.translate(0, translateY);
        canvas.clipRect(0, 0, width, height - translateY);
        float clipHeight = canvas.getClipBounds().height();

        float pivotX = width / 2f;
        // Half the usable width, reduced by the dash paint's text size.
        float workWidth = (width - mDashPaint.getTextSize()) / 2;
        // The radius is chosen so a point at 45 degrees lies workWidth to the side of the centre;
        // for example, workWidth 400 gives a radius of about 565.7.
        float radius = (float) (workWidth / Math.sin(sWorkspaceAngle));
        // The pivot sits below the visible area so only the top of the circle shows; the gap above
        // the arc, arrow height plus margin, is left for the centre arrow.
        float pivotY = radius + dimensions.scaleArrowHeight + dimensions.scaleArrowBottomMargin;

        drawTrianglesForScale(canvas, pivotX, pivotY, radius, dimensions);
        drawDashesForScale(canvas, currentDashIndex, pivotX, pivotY, radius, dimensions);
        
        canvas.restore();
    }

    /**
     * Draws arrows at dash positions -4, 0 and 4, the yellow and red borders, by rotating the
     * canvas about the pivot so each arrow points along its radius.
     */
    private void drawTrianglesForScale(Canvas canvas, float pivotX, float pivotY, float radius, Dimensions dimensions) {
        for (int i = -1; i <= 1; i++) {
            int triangleIndex = i * 4;
            // dashIndexToAngle returns radians, but Canvas.rotate takes degrees.
            float angleInDegrees = (float) (dashIndexToAngle(triangleIndex) * 180f / Math.PI);
            canvas.save();
            canvas.rotate(angleInDegrees, pivotX, pivotY);
            
            float triangleWidth = dimensions.scaleArrowWidth;
            float triangleHeight = dimensions.scaleArrowHeight;
            if (i != 0) {
                triangleWidth *= sLittleScaleArrowCoeff;
                triangleHeight *= sLittleScaleArrowCoeff;
            }
            
            float triangleLeft = pivotX - triangleWidth / 2;
            float triangleRight = pivotX + triangleWidth / 2;
            // The arrow's tip rests scaleArrowBottomMargin above the arc's outer edge.
            float triangleBottom = pivotY - radius - dimensions.scaleArrowBottomMargin;
            float triangleTop = triangleBottom - triangleHeight;
            mScaleArrowDrawable.setBounds((int) triangleLeft, (int) triangleTop, (int) triangleRight, (int) triangleBottom);
            mScaleArrowDrawable.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Exactly one dash, the one whose index equals currentDashIndex, is highlighted.
     */
    private void drawDashesForScale(Canvas canvas, int currentDashIndex, float pivotX, float pivotY, float radius, Dimensions dimensions) {
        for (DashDescription dashDescription : mDashDescriptionList) {
            drawDashForScale(canvas, dashDescription, pivotX, pivotY, radius, currentDashIndex == dashDescription.index, dimensions);
        }
    }

    private void drawDashForScale(Canvas canvas, DashDescription dashDescription, float pivotX, float pivotY, float radius, boolean highlighted, Dimensions dimensions) {
        buildPathForDash(dashDescription, pivotX, pivotY, radius, dimensions);
        int color = getColorForDash(dashDescription.index, highlighted);
        mDashPaint.setColor(color);
        canvas.drawPath(mScaleDashPathRecycle, mDashPaint);
    }

    /**
     * Rebuilds the shared path as a wedge spanning index ± 0.3 between the outer radius and radius
     * minus the dash length. The reset is needed because the path is reused for every dash.
     */
    private void buildPathForDash(DashDescription dashDescription, float pivotX, float pivotY, float radius, Dimensions dimensions) {
        mScaleDashPathRecycle.reset();

        float indexSlop = 0.3f;

        float angle = dashIndexToAngle(dashDescription.index - indexSlop);
        // Angles are measured from the vertical, clockwise; x uses sine and y subtracts cosine
        // because screen y grows downward.
        float multiplyerX = (float) Math.sin(angle);
        float multiplyerY = (float) Math.cos(angle);
        float x = pivotX + radius * multiplyerX;
        float y = pivotY - radius * multiplyerY;
        mScaleDashPathRecycle.moveTo(x, y);
        x = pivotX + (radius - dimensions.scaleDashLength) * multiplyerX;
        y = pivotY - (radius - dimensions.scaleDashLength) * multiplyerY;
        mScaleDashPathRecycle.lineTo(x, y);

        angle = dashIndexToAngle(dashDescription.index + indexSlop);
        multiplyerX = (float) Math.sin(angle);
        multiplyerY = (float) Math.cos(angle);
        x = pivotX + (radius - dimensions.scaleDashLength) * multiplyerX;
        y = pivotY - (radius - dimensions.scaleDashLength) * multiplyerY;
        mScaleDashPathRecycle.lineTo(x, y);

        x = pivotX + radius * multiplyerX;
        y = pivotY - radius * multiplyerY;
        // The contour is left open; FILL style fills it as if it were closed.
        mScaleDashPathRecycle.lineTo(x, y);
    }

    /**
     * Maps an index to an angle proportional to it: 45° * index / 11. So ±10 lands at about ±40.9°
     * and 4 at about 16.4°, keeping every dash inside the ±45° span.
     */
    private float dashIndexToAngle(float index) {
        float signum = Math.signum(index);
        float absIndex = Math.abs(index);
        float denominator = sDashDescriptionPositiveCents.length + 1;

        float result = sWorkspaceAngle * signum * (absIndex / denominator);

        return result;
    }

    /**
     * Non-highlighted dashes are always inactive. Highlighted ones are coloured by distance from
     * centre; for example, -7 gives red and 3 gives yellow.
     */
    private int getColorForDash(int dashIndex, boolean highlighted) {
        int resultColor = mUnactiveDashColor;
        if (highlighted) {
            int absIndex = Math.abs(dashIndex);
            if (absIndex <= DashDescription.GREEN_INDEX) {
                resultColor = mGreenScaleDashColor;
            } else if (absIndex <= DashDescription.YELLOW_INDEX) {
                resultColor = mYellowScaleDashColor;
            } else {
                resultColor = mRedScaleDashColor;
            }
        }

        return resultColor;
    }

    /**
     * Maps cents to a dash: |c| ≤ 1.5 gives 0; otherwise the first bound ≥ |c| gives that entry's
     * index. For example, 7 maps to 3 (bound 8), -25 to -8 (bound 30), and 2 to 1.
     */
    private int getDashIndexForCents(float resultCents) {
        int index = 0;
        float absResultCents = Math.abs(resultCents);
        if (absResultCents > sGreenCentValue) {

            int length = sDashDescriptionPositiveCents.length;
            for (int i = 0; i < length; i++) {
                // The last bound is treated as unlimited, so anything above 40 cents lands on the
                // outermost dash.
                int dashcents = i < length - 1 ? sDashDescriptionPositiveCents[i] : Integer.MAX_VALUE;
                if (absResultCents <= dashcents) {
                    index = i + 1; // don't use zero
                    break;
                }
            }
            // Negative cents, meaning a flat pitch, select the mirrored dash on the left side.
            if (resultCents < 0) {
                index = -index;
            }
        }

        return index;
    }

    /**
     * Returns a string resource id: left of centre gives the "up" text, right of centre the "down"
     * text, and the centre gives the ok text.
     */
    private int getTuneInfoTextSource(int currentDashIndex) {
        int result = R.string.cht_tune_info_ok;
        if (currentDashIndex < 0) {
            result = R.string.cht_tune_info_up;
        } else if (currentDashIndex > 0) {
            result = R.string.cht_tune_info_down;
        }

        return result;
    }

}
