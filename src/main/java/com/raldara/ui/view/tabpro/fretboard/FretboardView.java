/*
 * Draws a guitar neck: a zero-fret strip, 24 fret lines whose spacing shrinks geometrically toward
 * the right, inlay dots, strings of growing thickness, and chips marking notes. Static tables hold
 * cumulative fret positions in abstract units. onMeasure sizes the view from the table's total,
 * and each draw pass stretches the same table to the content width, so frets, dots and chips line
 * up. The chip grid is the shared state: applyStringCount allocates it together with the inlay
 * layout, the drawBeat overloads fill it with active and ghost flags and invalidate, and onDraw
 * reads it, mirrored in left-hand mode.
 */
package com.raldara.ui.view.tabpro.fretboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.raldara.model.tab.pro.entities.SongInfo;
import com.raldara.tabs.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class FretboardView extends View {

    private static final int MAX_FRETS = 24;
    private static final int MAX_STRING_COUNT = 8;
    private static final int DEFAULT_STRING_COUNT = 6;

    /**
     * Each non-classic fret space is 1.2^(1/12) times the next one instead of 2^(1/12), so the
     * neck narrows far less toward the body.
     */
    private static final float NON_CLASSIC_FRET_POWER_BASE = 1.2f;

    private static final int[] STRING_DRAWABLE_IDS = {
        R.drawable.tabpro_fretboard_string_1,
        R.drawable.tabpro_fretboard_string_2,
        R.drawable.tabpro_fretboard_string_3,
        R.drawable.tabpro_fretboard_string_4,
        R.drawable.tabpro_fretboard_string_5,
        R.drawable.tabpro_fretboard_string_6,
        R.drawable.tabpro_fretboard_string_6,
        R.drawable.tabpro_fretboard_string_6
    };

    private static final int FRET_CHIP_COLOR = Color.parseColor("#46443f");

    /**
     * Index k is the distance from the zero-fret strip to fret line k, in units where the space
     * ending at fret 24 is 1. Index 0 stays 0 and index 25 is the full span.
     */
    private static final float[] CLASSIC_FRET_POSITIONS;
    private static final float[] NON_CLASSIC_FRET_POSITIONS;

    static {
        // Prepare cumulative fret positions
        final int FRET_POSITIONS_ARRAY_SIZE = MAX_FRETS + 2;
        CLASSIC_FRET_POSITIONS = new float[FRET_POSITIONS_ARRAY_SIZE];
        NON_CLASSIC_FRET_POSITIONS = new float[FRET_POSITIONS_ARRAY_SIZE];

        for(int i = 1 ; i < FRET_POSITIONS_ARRAY_SIZE; i++)
        {
            // Space i gets 2^((24 - i) / 12): space 1 is about 3.78, space 24 is exactly 1 and
            // space 25 is about 0.94.
            float value = (float)(1 * Math.pow(2, (MAX_FRETS - i) / 12.0f));
            CLASSIC_FRET_POSITIONS[i] = value;

            // Same with base 1.2: space 1 is about 1.42 and space 24 is 1.
            value = (float)(1 * Math.pow(NON_CLASSIC_FRET_POWER_BASE, (MAX_FRETS - i) / 12.0f));
            NON_CLASSIC_FRET_POSITIONS[i] = value;
        }

        // Turns widths into prefix sums in place. Walking i downward means arr[i] is still the raw
        // width when it is added, since earlier passes changed only higher indices. The classic
        // total at index 25 comes to about 51.4.
        for (int i = FRET_POSITIONS_ARRAY_SIZE - 1; i >= 0; i--) {
            for (int j = i + 1; j < FRET_POSITIONS_ARRAY_SIZE; j++) {
                NON_CLASSIC_FRET_POSITIONS[j] += NON_CLASSIC_FRET_POSITIONS[i];
                CLASSIC_FRET_POSITIONS[j] += CLASSIC_FRET_POSITIONS[i];
            }
        }
    }

    /**
     * Inlay dots as (fret, vertical step) pairs; drawFrets places each dot at step times the
     * height divided by an even string count.
     */
    private List<Pair<Integer, Integer>> FRET_CHIP_POSITIONS;

    // Currently active and ghost chips
    private static final int CHIP_FLAG_NONE  = 0;
    private static final int CHIP_FLAG_GHOST = 1;
    private static final int CHIP_FLAG_ACTIVE = 2;

    // Chip paints
    private static final int CHIP_ALPHA = 255;
    private static final int GHOST_CHIP_ALPHA = 255/4;
    private final Paint mFretChipPaint;
    private final Drawable mChipDrawable;
    private final Drawable mInactiveChipDrawable;
    private float mChipRadius;
    private float mChipToFretMargin;
    private float mMinChipMargin;
    private float mFretVerticalMargin;
    private boolean mClassic;
    private boolean mWidthAffectsHeight;
    private int mStringCount;
    private final Drawable mFretboardBackgroundDrawable;
    private final Drawable mFretboardGradientDrawable;
    private final Drawable mZeroFretDrawable;
    private final Drawable mFretDrawable;
    private boolean mLeftHandModeOn;
    /**
     * Chip state per fret row (0..25) and string column. drawBeat writes it and drawChips reads
     * frets 0..24; applyStringCount reallocates it, which clears it.
     */
    private int[][] mChipFlagArray;

    public FretboardView(Context context) {
        this(context, null);
    }

    public FretboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.fretboardViewStyle);
    }

    public FretboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Widget_FretboardView);
    }

    /**
     * Reads six styled attributes, with zero or false as defaults, and recycles the TypedArray in
     * finally even if a read throws. It then builds the solid-colour and chip drawables and the
     * inlay paint.
     */
    public FretboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.FretboardView, defStyleAttr, defStyleRes);
        try {
            // These numeric indices must match the attribute positions in
            // R.styleable.FretboardView.
            mChipRadius = styledAttributes.getDimensionPixelSize(0, 0);
            mChipToFretMargin = styledAttributes.getDimensionPixelSize(4, 0);
            mMinChipMargin = styledAttributes.getDimensionPixelSize(3, 0);
            mFretVerticalMargin = styledAttributes.getDimensionPixelSize(2, 0);
            mClassic = styledAttributes.getBoolean(1, false);
            mWidthAffectsHeight = styledAttributes.getBoolean(5, false);
        }
        finally {
            styledAttributes.recycle();
        }

        mFretboardBackgroundDrawable = new ColorDrawable(getResources().getColor(R.color.fretboard_background_color));
        mFretboardGradientDrawable = new ColorDrawable(Color.TRANSPARENT);
        mZeroFretDrawable = new ColorDrawable(getResources().getColor(R.color.fretboard_0_fret_color));
        mFretDrawable = new ColorDrawable(getResources().getColor(R.color.fretboard_frets_color));
        mChipDrawable = getResources().getDrawable(R.drawable.tabpro_chip);
        mInactiveChipDrawable = getResources().getDrawable(R.drawable.tabpro_chip_inactive);

        mFretChipPaint=createFretChipPaint();

        mLeftHandModeOn = false;

        // Runs here so the inlay list and chip grid exist before the first measure, draw or
        // drawBeat.
        applyStringCount();
    }


    private Paint createFretChipPaint() {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.fretboard_inlay_color));
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculate the best width and height of the view based on the given calculation rules
        // and constraints from the layout and parents.

        final float desiredWidthWithoutPaddings = getDesiredWidthWithoutPaddings();
        final float desiredWidth = getPaddingLeft() + getPaddingRight() + desiredWidthWithoutPaddings;
        final int roundedDesiredWidth = Math.round(desiredWidth);
        final int measuredWidth = resolveSize(roundedDesiredWidth, widthMeasureSpec);


        float multiplyer = 1;
        if (mWidthAffectsHeight){
            // Scales height by how much wider the view came out than requested, never below 1: a
            // 1254 px request resolved to 2508 px doubles the height.
            float calcMultiplyer = (measuredWidth - getPaddingLeft() - getPaddingRight()) / desiredWidthWithoutPaddings;
            multiplyer = Math.max(1, calcMultiplyer);
        }

        // Chips stacked with minimum gaps: radius 10, margin 4 and 6 strings give 120 + 20 = 140
        // px before scaling and padding.
        final float desiredHeight =
                (mChipRadius * 2) * getActualStringCount() +
                mMinChipMargin * (getActualStringCount() - 1);
        final int roundedDesiredHeight = Math.round(desiredHeight*multiplyer + getPaddingTop() + getPaddingBottom());

        final int measuredHeight = resolveSize(roundedDesiredHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private float getDesiredWidthWithoutPaddings() {
        // The unit fret space fits a chip diameter plus a margin on each side, so the span is that
        // size times the table total, plus a zero-fret strip two radii wide. In classic mode,
        // radius 10 and margin 2 give 24 × 51.4 + 20 ≈ 1254.
        float width = (mChipRadius + mChipToFretMargin) * 2;
        if (mClassic) {
            width *= CLASSIC_FRET_POSITIONS[MAX_FRETS + 1];
        } else {
            width *= NON_CLASSIC_FRET_POSITIONS[MAX_FRETS + 1];
        }
        width += mChipRadius * 2;
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        final int drawableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int drawableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.clipRect(0, 0, drawableWidth, drawableHeight);

        // Mirrors around the content centre after the padding translate and clip, so frets,
        // strings and chips all flip together.
        if (mLeftHandModeOn) {
            canvas.scale(-1, 1, drawableWidth / 2, drawableHeight / 2);
        }

        // Chips are drawn last so they sit above frets and strings.
        drawGuitarFretboard(canvas, drawableWidth, drawableHeight);
        drawChips(canvas, drawableWidth, drawableHeight);

        canvas.restore();
    }

    private void drawGuitarFretboard(Canvas canvas, int drawableWidth, int drawableHeight){
        // Draw fretboard background
        mFretboardBackgroundDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
        mFretboardBackgroundDrawable.draw(canvas);

        // Draw fretboard background gradient
        mFretboardGradientDrawable.setBounds(0, 0, drawableWidth, mFretboardGradientDrawable.getIntrinsicHeight());
        mFretboardGradientDrawable.draw(canvas);

        //draw frets
        drawFrets(canvas, drawableWidth, drawableHeight);
        //draw strings
        drawStrings(canvas, drawableWidth, drawableHeight);
    }

    private void drawFrets(Canvas canvas, int drawableWidth, int drawableHeight) {
        // Draw 0 fret
        mZeroFretDrawable.setBounds(0, 0, Math.round(mChipRadius * 2), drawableHeight);
        mZeroFretDrawable.draw(canvas);

        // Draw fret dots
        float[] fretPositions = mClassic ? CLASSIC_FRET_POSITIONS : NON_CLASSIC_FRET_POSITIONS;
        // The fret table is stretched so index 25 lands on the content's right edge; the zero-fret
        // strip's rounded right edge is the origin.
        float fretAreaStart = mZeroFretDrawable.getBounds().right;
        float fretAreaWidth = fretPositions[MAX_FRETS + 1];
        float fretAreaSLength = drawableWidth - fretAreaStart;
        float fretLengthMultiplyer = fretAreaSLength/fretAreaWidth;
        final int strings=getActualStringCount();
        // Odd string counts use the next lower even count, so k1 always falls on the vertical
        // middle. With 6 strings, single dots sit at 1/2 of the height and the fret 12 and 24
        // pairs at 1/3 and 2/3.
        int notStepCount = strings%2==1? strings-1 : strings;
        float stringAreaHeight = (float)drawableHeight * 1.0f / notStepCount;
        for (Pair<Integer, Integer> chipPosition : FRET_CHIP_POSITIONS){
            float stringAreaCenterStart=fretPositions[chipPosition.first-1];
            float stringAreaCenterEnd = fretPositions[chipPosition.first] ;
            float fretDotAreaStart = fretAreaStart + stringAreaCenterStart * fretLengthMultiplyer;
            float fretDotAreaEnd = fretAreaStart + stringAreaCenterEnd * fretLengthMultiplyer;
            // Each dot sits midway between the two fret lines that bound its space.
            float x = (fretDotAreaStart+fretDotAreaEnd)/2;
            float y = stringAreaHeight*chipPosition.second;
            canvas.drawCircle(x, y, mChipRadius-2, mFretChipPaint);
        }


        // Draw frets
        float startFretPos = 1;
        float endFretPos = (MAX_FRETS+1);
        for(int i = (int)startFretPos; i < endFretPos; i++)
        {
            float fretPos = fretAreaStart + fretPositions[i] * fretLengthMultiplyer;
            int x = Math.round(fretPos);
            mFretDrawable.setBounds(x, Math.round(mFretVerticalMargin), x + 2, Math.round(drawableHeight - mFretVerticalMargin));
            mFretDrawable.draw(canvas);
        }
    }

    private void drawStrings(Canvas canvas, int drawableWidth, int drawableHeight){
        // Draw strings
        int stringCount=getActualStringCount();
        float stringAreaHeight = (float)drawableHeight * 1.0f / getActualStringCount();

        for (int i = 0; i < stringCount; ++i) {
            float top = stringAreaHeight * i;
            float bottom = stringAreaHeight * (i + 1);
            // Each string runs through the middle of an equal band of the height, the same y that
            // drawChip uses.
            int y = Math.round((top + bottom) / 2);

            canvas.save();
            Drawable stringDrawable = new ColorDrawable(getResources().getColor(R.color.fretboard_string_color));
            canvas.translate(0, y - stringDrawable.getIntrinsicHeight() / 2);
            // The compound *= truncates, so strings 0 to 5 are 1, 1, 1, 2, 2 and 3 px thick.
            int curHeight=i+1;
            if (i > 0){
                curHeight*=0.5;
            }
            stringDrawable.setBounds(0, 0, drawableWidth, curHeight);
            stringDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void drawChips(Canvas canvas, int drawableWidth, int drawableHeight) {
        float[] fretPositions = mClassic ? CLASSIC_FRET_POSITIONS : NON_CLASSIC_FRET_POSITIONS;
        float fretAreaStart = mZeroFretDrawable.getBounds().right;
        float stringAreaHeight = (float)drawableHeight * 1.0f / getActualStringCount();
        float fretAreaWidth = fretPositions[MAX_FRETS + 1];
        float fretAreaSize = drawableWidth - fretAreaStart;
        float fretLengthMultiplyer = fretAreaSize/fretAreaWidth;
        // Fret 0 is included so open-string chips show on the zero-fret strip; grid row 25 is
        // never drawn.
        for(int fret = 0 ; fret <= MAX_FRETS; fret++) {
            for(int string = 0 ; string < getActualStringCount(); string++) {
                int chipFlag = mChipFlagArray[fret][string];
                if (chipFlag != CHIP_FLAG_NONE){
                    drawChip(canvas, fret, string, fretPositions, fretAreaStart, fretLengthMultiplyer, stringAreaHeight, chipFlag);
                }
            }
        }
    }

    private void drawChip(Canvas canvas, int fret, int string, float[] fretPositions, float fretAreaStart, float fretLengthMultiplyer, float stringAreaHeight, int chipFlag) {
        // Open-string chips are centred in the zero-fret strip, which is two radii wide. Other
        // chips are centred in their fret space, like the inlay dots.
        float x = mChipRadius;
        if (fret > 0) {
            float fretDotAreaStart = fretAreaStart + fretPositions[fret - 1] * fretLengthMultiplyer;
            float fretDotAreaEnd = fretAreaStart + fretPositions[fret] * fretLengthMultiplyer;
            x = (fretDotAreaStart + fretDotAreaEnd) / 2;
        }

        float top = stringAreaHeight * string;
        float bottom = stringAreaHeight * (string + 1);
        float y = (top + bottom) / 2;

        int ltop=Math.round(y - mChipRadius);
        int lbottom=Math.round(y + mChipRadius);
        int lleft=Math.round(x - mChipRadius);
        int lright=Math.round(x + mChipRadius);

        // Active chips use the full chip drawable and ghost chips use the inactive one.
        Drawable mChipDrawable = chipFlag == CHIP_FLAG_ACTIVE ? this.mChipDrawable : mInactiveChipDrawable;
        mChipDrawable.setBounds(lleft, ltop, lright, lbottom);
        mChipDrawable.draw(canvas);
    }


    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who);
    }

    public float getChipRadius() {
        return mChipRadius;
    }

    public void setChipRadius(float chipRadius) {
        mChipRadius = chipRadius;
        requestLayout();
        invalidate();
    }

    public float getChipToFretMargin() {
        return mChipToFretMargin;
    }

    public void setChipToFretMargin(float chipToFretMargin) {
        mChipToFretMargin = chipToFretMargin;
        requestLayout();
        invalidate();
    }

    public float getMinChipMargin() {
        return mMinChipMargin;
    }

    public void setMinChipMargin(float minChipMargin) {
        mMinChipMargin = minChipMargin;
        requestLayout();
        invalidate();
    }

    public float getFretVerticalMargin() {
        return mFretVerticalMargin;
    }

    public void setFretVerticalMargin(float fretVerticalMargin) {
        mFretVerticalMargin = fretVerticalMargin;
        // Only invalidates, because this margin affects drawing but not onMeasure.
        invalidate();
    }

    public boolean isClassic() {
        return mClassic;
    }

    public void setClassic(boolean classic) {
        mClassic = classic;
        requestLayout();
        invalidate();
    }

    public boolean isWidthAffectsHeight() {
        return mWidthAffectsHeight;
    }

    public void setWidthAffectsHeight(boolean widthAffectsHeight) {
        mWidthAffectsHeight = widthAffectsHeight;
        requestLayout();
        invalidate();
    }

    public int getStringCount() {
        return mStringCount;
    }

    public void setStringCount(int stringCount) {
        mStringCount = stringCount;
        applyStringCount();
    }
    private int getActualStringCount(){
        // Zero selects six strings, values above eight are capped at eight, and other values pass
        // through unchanged.
        return mStringCount == 0 ? DEFAULT_STRING_COUNT : Math.min(mStringCount, MAX_STRING_COUNT);
    }
    private void applyStringCount() {
        if (FRET_CHIP_POSITIONS!=null){
            FRET_CHIP_POSITIONS.clear();
        }
        int strings=getActualStringCount();
        // Example: 7 strings become 6, so k1 = 3 and k2 = 2. Single dots sit at step 3 and the
        // double dots at steps 2 and 4 of 6.
        if (strings%2==1) strings--;
        int k1=strings/2;
        int k2=strings/3;
        FRET_CHIP_POSITIONS=new ArrayList<>();
        FRET_CHIP_POSITIONS.add(Pair.create(3,k1));
        FRET_CHIP_POSITIONS.add(Pair.create(5,k1));
        FRET_CHIP_POSITIONS.add(Pair.create(7,k1));
        FRET_CHIP_POSITIONS.add(Pair.create(9, k1));
        FRET_CHIP_POSITIONS.add(Pair.create(12,k2));
        FRET_CHIP_POSITIONS.add(Pair.create(12, strings - k2));
        FRET_CHIP_POSITIONS.add(Pair.create(15, k1));
        FRET_CHIP_POSITIONS.add(Pair.create(17, k1));
        FRET_CHIP_POSITIONS.add(Pair.create(19, k1));
        FRET_CHIP_POSITIONS.add(Pair.create(24, k2));
        FRET_CHIP_POSITIONS.add(Pair.create(24, strings - k2));


        // Allocates a zeroed int[26][count] grid, which drops any chips shown before, so drawBeat
        // must be called again after the string count changes.
        int[] sizes = new int[]{MAX_FRETS + 2, getActualStringCount()};

        mChipFlagArray = (int[][])Array.newInstance(int.class, sizes);

        requestLayout();
        invalidate();
    }

    public boolean isLeftHandModeOn() {
        return mLeftHandModeOn;
    }

    public void setLeftHandModeOn(boolean leftHandModeOn) {
        mLeftHandModeOn = leftHandModeOn;
        requestLayout();
        invalidate();
    }


    public void drawBeat(SongInfo.Measure.Beat currentBeat) {
        for(int fret = 0 ; fret < (MAX_FRETS+2); fret++) {
            for(int string = 0 ; string < getActualStringCount(); string++) {
                // Clears all 26 rows so chips from the previous beat disappear.
                mChipFlagArray[fret][string] = CHIP_FLAG_NONE;
            }
        }
        final SongInfo.Measure measure = currentBeat.measureAsParent;
        // Every beat of the current beat's measure is shown. The current beat, matched by
        // identity, is active and the others are ghosts.
        for (SongInfo.Measure.Beat beat : measure.beats) {
            int chipFlag = beat == currentBeat ? CHIP_FLAG_ACTIVE : CHIP_FLAG_GHOST;
            for (SongInfo.Measure.Beat.Note note : beat.notes) {
                int fret = note.fret;
                // Note strings are 1-based and are converted to grid columns here.
                int string = note.string - 1;
                // With more than eight strings, indices shift down by the excess. For 10 strings,
                // index 9 maps to 7, and indices 0 and 1 fall below zero and are skipped.
                string=mStringCount>getActualStringCount()?string+(getActualStringCount()-mStringCount):string;
                // Frets and strings outside the grid are skipped instead of stored.
                if (fret >= 0 && fret <= MAX_FRETS && string >= 0 && string < getActualStringCount()) {
                    // Make active beat chip more prioritized then ghost chip
                    if (mChipFlagArray[fret][string]!=CHIP_FLAG_ACTIVE) {
                        mChipFlagArray[fret][string] = chipFlag;
                    }
                }
            }
        }
        invalidate();
    }
    /**
     * Same grid update from a flat array, except string values are used as given, without the
     * 1-based shift of the other overload.
     */
    public void drawBeat(int[] positions) {
        for(int fret = 0 ; fret < (MAX_FRETS+2); fret++) {
            for(int string = 0 ; string < getActualStringCount(); string++) {
                mChipFlagArray[fret][string] = CHIP_FLAG_NONE;
            }
        }
        // Positions come in groups of four: fret, string, unused value, active status
        int h=-1;
        // positions.length must be a multiple of four, or a trailing partial group reads past the
        // end and throws ArrayIndexOutOfBoundsException.
        while (h < positions.length-1) {
            h++;
            int fret = positions[h];
            h++;
            int string = positions[h] ;
            h++;
            h++;
            int status=positions[h];
            // Status 1 means active; any other value means ghost.
            int chipFlag = status==1 ?CHIP_FLAG_ACTIVE: CHIP_FLAG_GHOST;
            string=mStringCount>getActualStringCount()?string+(getActualStringCount()-mStringCount):string;
            if (fret >= 0 && fret <= MAX_FRETS && string >= 0 && string < getActualStringCount()) {
                // Make active beat chip more prioritized then ghost chip
                if (mChipFlagArray[fret][string]!=CHIP_FLAG_ACTIVE) {
                    mChipFlagArray[fret][string] = chipFlag;
                }
            }

        }
        invalidate();
    }
}
