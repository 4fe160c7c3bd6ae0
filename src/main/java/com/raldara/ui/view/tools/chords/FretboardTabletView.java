/*
 * Draws a vertical six-string fretboard with equal-tempered fret spacing, numbered inlay markers,
 * the strings in use and finger or note chips for a chord variation, mirrored when left-hand mode
 * is on. onDraw paints frets, inlays, strings and variation chips in that order, so chips sit on
 * top. Touches map the X position to one of six equal bands; touching a new string sounds it
 * through the listener and starts a highlight that fades over 1.8 seconds, redrawn frame by frame.
 * Each setter for variation, chip mode or hand mode clears running fades and invalidates.
 */
package com.raldara.ui.view.tools.chords;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.raldara.entity.Barre;
import com.raldara.entity.ChordVariation;
import com.raldara.entity.Note;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

public class FretboardTabletView extends FrameLayout {

    /**
     * Highest fret drawn; the position table holds one more entry past it and the nut at index 0.
     */
    private static final int MAX_FRETS = 24;
    private static final int FRET_POSITIONS_ARRAY_SIZE = MAX_FRETS + 2;

    private static final int MAX_STRING_COUNT = 6;
    /**
     * Duration in milliseconds for a touched string's highlight to fade from full to zero alpha.
     */
    private static final int STRING_ALPHA_ANIMATION_DURATION = 1800;
    private static final int MIN_STRING_ALPHA = 0;
    private static final int MAX_STRING_ALPHA = 255;

    private static final int[] STRING_DRAWABLE_IDS = {
            R.drawable.chlib_fretboard_string_1,
            R.drawable.chlib_fretboard_string_2,
            R.drawable.chlib_fretboard_string_3,
            R.drawable.chlib_fretboard_string_4,
            R.drawable.chlib_fretboard_string_5,
            R.drawable.chlib_fretboard_string_6
    };

    private static final int[] ACTIVE_STRING_DRAWABLE_IDS = {
            R.drawable.chlib_fretboard_string_1_act,
            R.drawable.chlib_fretboard_string_2_act,
            R.drawable.chlib_fretboard_string_3_act,
            R.drawable.chlib_fretboard_string_4_act,
            R.drawable.chlib_fretboard_string_5_act,
            R.drawable.chlib_fretboard_string_6_act
    };

    /**
     * Y of each fret line in units of mFretBaseSpace, index 0 being the nut.
     */
    private static final float[] CLASSIC_FRET_POSITIONS;

    private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION;

    /**
     * Inlay markers as (fret, string) pairs; each is drawn between that fret and the one above and
     * between strings string - 1 and string.
     */
    private static final List<Pair<Integer, Integer>> FRET_CHIP_POSITIONS = new ArrayList<Pair<Integer, Integer>>();

    static {
        CLASSIC_FRET_POSITIONS = new float[FRET_POSITIONS_ARRAY_SIZE];
        for (int i = 1; i < FRET_POSITIONS_ARRAY_SIZE; i++) {
            // Spacing of fret i is 2^((24 - i) / 12) base spaces, e.g. fret 24 gets 1, fret 12
            // gets 2 and fret 1 about 3.78; index 0 stays 0.
            CLASSIC_FRET_POSITIONS[i] = (float) (1d * Math.pow(2, (MAX_FRETS - i) / 12.0F));
        }
        // Turn fret spacings into cumulative positions
        for (int i = FRET_POSITIONS_ARRAY_SIZE - 1; i >= 0; i--) {
            // Going downwards leaves each entry i untouched until its own pass, so every entry
            // ends as the sum of all spacings up to it.
            for (int j = i + 1; j < FRET_POSITIONS_ARRAY_SIZE; j++) {
                CLASSIC_FRET_POSITIONS[j] += CLASSIC_FRET_POSITIONS[i];
            }
        }

        FRET_CHIP_POSITIONS.add(Pair.create(3, 3));
        FRET_CHIP_POSITIONS.add(Pair.create(5, 3));
        FRET_CHIP_POSITIONS.add(Pair.create(7, 3));
        FRET_CHIP_POSITIONS.add(Pair.create(9, 3));
        // Two markers at fret 12, and two more at 24, sit either side of the middle instead of one
        // centered marker.
        FRET_CHIP_POSITIONS.add(Pair.create(12, 2));
        FRET_CHIP_POSITIONS.add(Pair.create(12, 4));
        FRET_CHIP_POSITIONS.add(Pair.create(15, 3));
        FRET_CHIP_POSITIONS.add(Pair.create(17, 3));
        FRET_CHIP_POSITIONS.add(Pair.create(19, 3));
        FRET_CHIP_POSITIONS.add(Pair.create(24, 2));
        FRET_CHIP_POSITIONS.add(Pair.create(24, 4));
    }

    private final Drawable mFretDrawable;
    private final Drawable mChipDrawable;

    private int mStringSpace;
    private int mFretBaseSpace;
    /**
     * Half the chip drawable's width; also the inset of the outer strings from the edges.
     */
    private int mChipRadius;

    private final Paint mFretStaticChipPaint;
    private final Paint mFretStaticChipTextPaint;
    private final Paint mChipTextPaint;

    private final Drawable[] mStringDrawables;
    private final Drawable[] mActiveStringDrawables;
    /**
     * Animation-clock time at which each string was last touched; 0 means no fade running.
     */
    private final long[] mStringAnimationStartTimes;

    private boolean mLeftHandModeOn;
    /**
     * 0 labels chips with finger numbers; any other value labels them with note names.
     */
    private int mChipsMode;
    /**
     * String under the current gesture, -1 between gestures, so a drag fires only once per string
     * entered.
     */
    private int mCurrentTouchedString;

    private ChordVariation mChordVariation;

    private OnStringTouchListener mOnStringTouchListener;

    public FretboardTabletView(Context context) {
        this(context, null);
    }

    public FretboardTabletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FretboardTabletView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    @SuppressWarnings("ResourceType")
    public FretboardTabletView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout without a background skips onDraw, where the fretboard is drawn.
        setWillNotDraw(false);

        Resources res = getResources();

        mFretDrawable = res.getDrawable(R.drawable.chlib_fretboard_fret);
        mChipDrawable = res.getDrawable(R.drawable.chlib_fretboard_chip);

        mStringSpace = res.getDimensionPixelSize(R.dimen.chlib_fretboard_string_space);
        mFretBaseSpace = res.getDimensionPixelSize(R.dimen.chlib_fretboard_fret_base_space);
        mChipRadius = mChipDrawable.getIntrinsicWidth() / 2;

        mFretStaticChipPaint = createFretChipPaint(res);
        mFretStaticChipTextPaint = createFretChipTextPaint(res);
        mChipTextPaint = createChipTextPaint(res);

        mStringDrawables = new Drawable[MAX_STRING_COUNT];
        mActiveStringDrawables = new Drawable[MAX_STRING_COUNT];
        mStringAnimationStartTimes = new long[MAX_STRING_COUNT];
        for (int i = 0; i < MAX_STRING_COUNT; i++) {
            mStringDrawables[i] = getResources().getDrawable(STRING_DRAWABLE_IDS[i]);
            mActiveStringDrawables[i] = getResources().getDrawable(ACTIVE_STRING_DRAWABLE_IDS[i]);
            // Highlights start fully transparent until a touch raises them.
            mActiveStringDrawables[i].setAlpha(MIN_STRING_ALPHA);
        }

        mLeftHandModeOn = false;
        mChipsMode = 0;
        mCurrentTouchedString = -1;
    }

    private static Paint createFretChipPaint(Resources res) {
        Paint fretChipPaint = new Paint();
        fretChipPaint.setAntiAlias(true);
        fretChipPaint.setStyle(Paint.Style.FILL);
        fretChipPaint.setColor(res.getColor(R.color.chlib_fret_chip_color));
        return fretChipPaint;
    }

    private static Paint createFretChipTextPaint(Resources res) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(res.getColor(R.color.chlib_fret_static_chip_text_color));
        textPaint.setTextSize(res.getDimension(R.dimen.text_size_medium));
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    private static Paint createChipTextPaint(Resources res) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(res.getColor(R.color.chlib_chip_text_color));
        textPaint.setTextSize(res.getDimension(R.dimen.text_size_large));
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children; the dimensions it sets are then replaced by this
        // view's own.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float desiredWidth = getDesiredWidthWithoutPaddings();
        float desiredHeight = getDesiredHeightWithoutPaddings();

        desiredWidth = getPaddingLeft() + desiredWidth + getPaddingRight();
        desiredHeight = getPaddingTop() + desiredHeight + getPaddingBottom();

        int roundedDesiredWidth = Math.round(desiredWidth);
        int roundedDesiredHeight = Math.round(desiredHeight);

        // resolveSize takes the exact spec size, caps the desired size at an at-most limit, or
        // keeps it when unspecified.
        int resultW = resolveSize(roundedDesiredWidth, widthMeasureSpec);
        int resultH = resolveSize(roundedDesiredHeight, heightMeasureSpec);

        setMeasuredDimension(resultW, resultH);
    }

    private float getDesiredWidthWithoutPaddings() {
        // Five gaps between six strings plus a full chip width, so the outer chips fit inside.
        return mStringSpace * (MAX_STRING_COUNT - 1) + mChipRadius * 2;
    }

    private float getDesiredHeightWithoutPaddings() {
        // Fretboard length runs to the extra line past fret 24, one spacing of about 0.94 base
        // spaces beyond it.
        float fret23Margin = mFretBaseSpace * CLASSIC_FRET_POSITIONS[FRET_POSITIONS_ARRAY_SIZE - 1];
        return fret23Margin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawGuitarFretboard(canvas, width, height);
        canvas.restore();
    }

    private void drawGuitarFretboard(Canvas canvas, int width, int height) {
        drawFrets(canvas, width, height);
        drawStaticFretChips(canvas, width, height);
        drawStrings(canvas, width, height);

        if (mChordVariation != null) {
            drawVariation(canvas, width, height);
        }
    }

    private void drawFrets(Canvas canvas, int width, int height) {
        int drawableHeight = mFretDrawable.getIntrinsicHeight();

        int left = 0;
        int right = width;

        for (int i = 0; i < FRET_POSITIONS_ARRAY_SIZE - 1; i++) {
            // Index 0 is the nut and is drawn twice as thick, centered on y 0.
            int scale = (i == 0) ? 2 : 1;
            float fretCenter = left + CLASSIC_FRET_POSITIONS[i] * mFretBaseSpace;

            int currentDrawableHeight = scale * drawableHeight;
            int top = Math.round(fretCenter - currentDrawableHeight / 2);
            int bottom = top + currentDrawableHeight;

            mFretDrawable.setBounds(left, top, right, bottom);
            mFretDrawable.draw(canvas);
        }
    }

    private void drawStaticFretChips(Canvas canvas, int width, int height) {
        int startY = 0;

        for (Pair<Integer, Integer> fretChipCoords : FRET_CHIP_POSITIONS) {
            int fret = fretChipCoords.first;

            int string = fretChipCoords.second;

            float topFretCenter = startY + CLASSIC_FRET_POSITIONS[fret - 1] * mFretBaseSpace;
            float bottomFretCenter = startY + CLASSIC_FRET_POSITIONS[fret] * mFretBaseSpace;

            float centerY = (topFretCenter + bottomFretCenter) / 2;

            float leftStringCenter = getStringCenterX(width, string - 1);
            float rightStringCenter = getStringCenterX(width, string);

            float centerX = (leftStringCenter + rightStringCenter) / 2;

            // Inlay circles are sized from the string spacing, not the chip drawable.
            float circleRadius = (mStringSpace / 3);
            canvas.drawCircle(centerX, centerY, circleRadius, mFretStaticChipPaint);

            String chipText = Integer.toString(fret);
            Paint.FontMetrics f = mFretStaticChipTextPaint.getFontMetrics();
            // Shifting by half of ascent plus descent centers the glyphs vertically on centerY.
            float textY = centerY - (f.ascent + f.descent) / 2;
            canvas.drawText(chipText, centerX, textY, mFretStaticChipTextPaint);

        }

    }

    private void drawStrings(Canvas canvas, int width, int height) {
        for (int i = 0; i < MAX_STRING_COUNT; i++) {
            // Strings are drawn only for a loaded variation and only where its fret is not
            // negative.
            if (mChordVariation == null || mChordVariation.getFrets()[i] < 0) {
                continue;
            }

            float stringCenterX = getStringCenterX(width, i);
            canvas.save();

            Drawable stringDrawable = mStringDrawables[i];

            // The canvas is moved to the string's left edge, so both string drawables use bounds
            // starting at 0.
            float left = stringCenterX - stringDrawable.getIntrinsicWidth() / 2;
            canvas.translate(left, 0);
            int stringWidth = stringDrawable.getIntrinsicWidth();
            stringDrawable.setBounds(0, 0, stringWidth, height);
            stringDrawable.draw(canvas);

            long currentMillis = AnimationUtils.currentAnimationTimeMillis();
            long millisDiff = currentMillis - mStringAnimationStartTimes[i];
            if (millisDiff < STRING_ALPHA_ANIMATION_DURATION) {
                Drawable activeStringDrawable = mActiveStringDrawables[i];
                int alpha = MAX_STRING_ALPHA
                        - Math.round(MAX_STRING_ALPHA * millisDiff * 1.0F / STRING_ALPHA_ANIMATION_DURATION);
                activeStringDrawable.setAlpha(alpha);

                activeStringDrawable.setBounds(0, 0, stringWidth, height);
                activeStringDrawable.draw(canvas);
                // A new frame is requested only while a fade is running, so drawing stops once all
                // fades end.
                ViewCompat.postInvalidateOnAnimation(this);
            }

            canvas.restore();
        }

    }

    private void drawVariation(Canvas canvas, int width, int height) {
        int[] frets = mChordVariation.getFrets();
        int[] fingers = mChordVariation.getFingers();
        int[] sounds = mChordVariation.getNoteFullIndexes();

        List<Barre> capoList = mChordVariation.getBarres();

        for (Barre capo: capoList) {
            int capofret = capo.fret;
            int capoStartString = capo.startString;
            int capoLastString = capo.lastString;

            // Chip mode 0 draws each barre as one stretched chip labelled with its finger; other
            // modes instead label strings from startString up to but not including lastString
            // whose finger is 0 with their own note names.
            if (mChipsMode == 0) {
                String fingerNum = "" + capo.finger;
                drawBarreChip(canvas, width, capofret, capoStartString, capoLastString, fingerNum);
            } else {
                for (int i = capoStartString; i < capoLastString; i++) {
                    if (fingers[i] == 0) {
                        String note = getNoteNameByInt(sounds[i]);
                        drawOneNoteChip(canvas, width, capofret, i, note);
                    }
                }
            }
        }

        for (int i = 0; i < MAX_STRING_COUNT; i++) {
            // Mode 0 needs fret and finger above 0, leaving open strings unlabelled; the note mode
            // also allows 0, so open strings get a note chip at the top.
            int threshold = mChipsMode == 0 ? 0 : -1;
            if (frets[i] > threshold && fingers[i] > threshold) {
                String s = mChipsMode == 0 ? "" + fingers[i] : getNoteNameByInt(sounds[i]);
                drawOneNoteChip(canvas, width, frets[i], i, s);
            }
        }

    }

    private void drawBarreChip(Canvas canvas, int width, int fret, int startString, int endString, String value) {

        int centerY = Math.round(getChipCenterY(fret));

        // starting X
        int leftCenterX = Math.round(getStringCenterX(width, startString));

        // ending X
        int rightCenterX = Math.round(getStringCenterX(width, endString));

        // min and max keep the bounds ordered, since right-hand mode puts lower string numbers
        // further right.
        drawChipDrawable(canvas, centerY, Math.min(leftCenterX, rightCenterX), Math.max(leftCenterX, rightCenterX),
                value);

    }

    private void drawOneNoteChip(Canvas canvas, int width, int fret, int string, String value) {
        int centerY = Math.round(getChipCenterY(fret));
        int centerX = Math.round(getStringCenterX(width, string));

        drawChipDrawable(canvas, centerY, centerX, centerX, value);
    }

    private void drawChipDrawable(Canvas canvas, int centerY, int leftCenterX, int rightCenterX, String value) {

        int halfHeight = mChipDrawable.getIntrinsicHeight() / 2;
        // Width spans from one string center to the other plus one radius either side; a
        // single-note chip with equal centers is one chip width wide.
        mChipDrawable.setBounds(leftCenterX - mChipRadius, centerY - halfHeight, rightCenterX + mChipRadius, centerY + halfHeight);
        mChipDrawable.draw(canvas);

        // Text is centered in the top circle's height, one radius below the chip's top edge, not
        // in the full drawable.
        int textCenterY = centerY - halfHeight + mChipRadius;
        int textCenterX = leftCenterX + (rightCenterX - leftCenterX) / 2;

        Paint.FontMetrics f = mChipTextPaint.getFontMetrics();
        float textY = textCenterY - (f.ascent + f.descent) / 2;

        canvas.drawText(value, textCenterX, textY, mChipTextPaint);

    }

    private float getStringCenterX(int width, int string) {
        // Right-hand mode puts string 0 at the right edge, left-hand mode at the left; the step is
        // negative in right-hand mode, e.g. width 300 and radius 20 give 280 for string 0 and 20
        // for string 5.
        float startX = mLeftHandModeOn ? mChipRadius : width - mChipRadius;
        float endX = width - startX;
        float deltaX = (endX - startX) / 5;
        return startX + string * deltaX;
    }

    private float getChipCenterY(int fret) {
        float centerY;
        if (fret > 0) {
            float topFretCenter = CLASSIC_FRET_POSITIONS[fret - 1] * mFretBaseSpace;
            float bottomFretCenter = CLASSIC_FRET_POSITIONS[fret] * mFretBaseSpace;

            centerY = (topFretCenter + bottomFretCenter) / 2;

        } else {
            // An open string has no fret gap, so its chip sits just below the top edge, over the
            // nut.
            centerY = mChipDrawable.getIntrinsicHeight() / 2;
        }
        return centerY;
    }

    public float getVariationScrollY(ChordVariation variation) {
        int fret = variation.fret;
        // Returns the Y of the line above the variation's starting fret so callers can scroll it
        // into view; frets 0 and 1 need no scroll.
        if (fret > 1) {
            return CLASSIC_FRET_POSITIONS[fret - 1] * mFretBaseSpace;
        }

        return 0;
    }

    public String getNoteNameByInt(int i) {
        // Reduces the index to one of twelve pitch classes before looking up its English name.
        return sNamingConvention.getNoteName(i % 12, false);
    }

    public int getChipsMode() {
        return mChipsMode;
    }

    public void setShowChipsMode(int chipsMode) {
        mChipsMode = chipsMode;
        clearStringAnimation();
        invalidate();
    }

    public void setLeftHandModeOn(boolean leftHandModeOn) {
        mLeftHandModeOn = leftHandModeOn;
        clearStringAnimation();
        invalidate();
    }

    public void setVariation(ChordVariation chordVariation) {
        mChordVariation = chordVariation;
        clearStringAnimation();
        invalidate();
    }

    private void clearStringAnimation() {
        for (int i = 0; i < MAX_STRING_COUNT; i++) {
            // With a start time of 0 the elapsed time runs from clock zero, which ends any running
            // fade.
            mStringAnimationStartTimes[i] = 0L;
        }
    }

    public void setOnStringTouchListener(OnStringTouchListener onStringTouchListener) {
        mOnStringTouchListener = onStringTouchListener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Down and move are consumed even without a variation so the gesture keeps coming here.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {

            handled = true;

            if (mChordVariation != null) {
                handleStringTouch(event.getX() - getPaddingLeft());
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Resetting lets the same string be sounded again on the next touch.
            mCurrentTouchedString = -1;
        }
        return handled;
    }

    private void handleStringTouch(float touchX) {
        // Content width is split into six equal bands, e.g. width 300 and x 130 give floor(2.6) =
        // 2.
        int string = (int) Math.round(Math.floor(MAX_STRING_COUNT * touchX / (getWidth() - getPaddingLeft() - getPaddingRight())));

        if (!mLeftHandModeOn) {
            // In right-hand mode band 2 becomes string 3, matching the mirrored drawing.
            string = MAX_STRING_COUNT - 1 - string; // when right hand mode it return invert value of string
        }

        // Touches left of or beyond the content give a band outside 0 to 5 and are ignored.
        if (string >= 0 && string < MAX_STRING_COUNT && string != mCurrentTouchedString) {
            mCurrentTouchedString = string;
            // Strings with a negative fret are not drawn and neither highlight nor notify the
            // listener.
            if (mChordVariation.getFrets()[string] >= 0) {
                mActiveStringDrawables[string].setAlpha(MAX_STRING_ALPHA);
                mStringAnimationStartTimes[string] = AnimationUtils.currentAnimationTimeMillis();
                ViewCompat.postInvalidateOnAnimation(this);
                if (mOnStringTouchListener != null) {
                    mOnStringTouchListener.onStringTouch(this, mChordVariation, string);
                }
            }
        }
    }

    public interface OnStringTouchListener {
        void onStringTouch(FretboardTabletView fretboard, ChordVariation variation, int string);
    }

}
