/*
 * Draws a tuner dial: an arrow turned by the cents offset, a curved tick scale with five
 * reference-frequency labels, a row of volume bars, a frequency readout and six note slots with
 * sharp signs. redrawScreen turns each ChromaticResult into shared state (bar count, labels, arrow
 * angle, main tone) and invalidates the two inner custom views, whose onDraw methods read that
 * state. Note slots show either the tuning's notes through show6SegmentDisplay or, in all-notes
 * mode, a six-wide window over the twelve chromatic notes that a background task scrolls toward
 * mMainTone. Outside all-notes mode, setTuning must come before redrawDisplay and redrawScreen.
 */
package com.raldara.ui.view.tools.tuner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.model.tuner.chromatic.ChromaticResult;
import com.raldara.tabs.R;

public class DashBoardView extends FrameLayout {

    /**
     * Arrow and scale deflection in degrees on each side of center, reached at sMaxCentModule.
     */
    private static final float sWorkSpaceAngle = 40;
    /**
     * Cents magnitude at which deflection saturates; centsToAngle clamps anything beyond it, so
     * ±200 cents fills the dial.
     */
    private static final float sMaxCentModule = 200;
    /**
     * Arrow rotation time in milliseconds for each redrawScreen call.
     */
    private static final int sArrowRotateAnimDuration = 200;

    /**
     * Pixel sizes loaded from resources by initDimensions; being static, each new DashBoardView
     * reloads and overwrites them for all instances.
     */
    private static int sScaleViewHalfWidth;
    private static int sScaleViewHeight;
    private static int sScaleViewTextSize;
    private static int sScaleViewTextVOffset;
    private static int sScaleShortLineHeight;
    private static int sScaleLinesDeltaHeight;
    private static int sScaleLinesTopOffset;
    /**
     * Ticks per side of center, one every 10 cents, so the scale covers -200 to +200 cents with 41
     * ticks.
     */
    private static final int sScaleViewLinesHalfCount = 20;
    /**
     * Ticks whose absolute index is below this (the center one and its two neighbours, within ±10
     * cents) use the active color.
     */
    private static final int sScaleViewActLinesHalfCount = 2;

    private static int sVolumeLineOffset;
    private static int sVolumeLineHeight;
    /**
     * Bars per side of center, 20 bars in all; also the upper bound for
     * mHighlightingVolumeDashCount.
     */
    private static final int sVolumeLinesHalfCount = 10;
    /**
     * The six center bars (indexes -3 to 2) always carry an active-color dot as a fixed marker.
     */
    private static final int sVolumeNonActLinesHalfCount = 3;

    private static int sNotActColor;
    private static int sActColor;
    private static int sVolumeLineActColor;

    private static int sArrowWidth;
    private static int sArrowHeight;

    private RelativeLayout mCanvasHolder;
    private VolumeLevelView mVolumeLevelView;
    private ScaleView mScaleView;
    private View mArrow;
    private TextView mHerzText;

    /**
     * Note letter images and their sharp signs, paired by slot 0 to 5 through sNoteIds and
     * sSharpIds.
     */
    protected ImageView[] mNotes;
    protected ImageView[] mSharp;

    private static final int sNoteIds[] = {
            R.id.cht_display_note_1, R.id.cht_display_note_2, R.id.cht_display_note_3, R.id.cht_display_note_4, R.id.cht_display_note_5, R.id.cht_display_note_6
    };

    private static final int sSharpIds[] = {
            R.id.cht_display_sharp_1, R.id.cht_display_sharp_2, R.id.cht_display_sharp_3, R.id.cht_display_sharp_4, R.id.cht_display_sharp_5, R.id.cht_display_sharp_6
    };

    /**
     * When true, the slots show a scrolling chromatic window instead of the tuning's notes.
     */
    protected boolean mAllNotes;
    /**
     * Chromatic index of the last detected note, written on the UI thread by redrawScreen and
     * polled by the background SegmentDisplayAnimation.
     */
    protected int mMainTone;
    private Tuning mTuning;
    /**
     * Lit volume bars on each side of center, 0 to 10; read by VolumeLevelView.onDraw.
     */
    protected int mHighlightingVolumeDashCount;
    protected boolean mLinearScale;
    /**
     * Labels for the reference note and the frequencies one and two semitones below and above it,
     * read by ScaleView.onDraw at index i + 2.
     */
    protected String[] mEtalonFrequencies;
    /**
     * Angle in degrees the arrow was left at, used as the start of the next rotation.
     */
    private float mOldAngle = 0;
    private float mNewAngle;
    /**
     * Shared by every SegmentDisplayAnimation task; a task loops until it sees this set or is
     * cancelled.
     */
    @Deprecated
    protected boolean mBreakSegmentDisplayAnimationThread;
    /**
     * The task last started. The next redraw cancels it, as the new task clears the shared flag
     * before the old one may have seen it set.
     */
    private SegmentDisplayAnimation mSegmentDisplayAnimation;

    /**
     * Inflates the layout into this frame, then looks up the child views; initDimensions must run
     * before the ScaleView is built because its constructor reads sScaleViewTextSize.
     */
    public DashBoardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cht_dashboard_view, this);
        initDimensions();
        int notesCount = sNoteIds.length;
        mSharp = new ImageView[notesCount];
        mNotes = new ImageView[notesCount];
        for (int i = 0; i < notesCount; i++) {
            mNotes[i] = (ImageView) this.findViewById(sNoteIds[i]);
            mSharp[i] = (ImageView) this.findViewById(sSharpIds[i]);
        }
        mArrow = this.findViewById(R.id.cht_arrow);
        this.mCanvasHolder = (RelativeLayout) this.findViewById(R.id.cht_canvas_holder);
        this.mHerzText = (TextView) this.findViewById(R.id.cht_herz_box);
        // The two custom views are created in code and attached to placeholder layouts from the
        // inflated XML.
        mScaleView = new ScaleView(context);
        mVolumeLevelView = new VolumeLevelView(context);
        this.mCanvasHolder.addView(mScaleView);
        ((RelativeLayout) this.findViewById(R.id.cht_intensity_box)).addView(mVolumeLevelView);

        mAllNotes = false;
        // Each label starts as a non-null placeholder so ScaleView can draw before the first
        // reading fills them.
        mEtalonFrequencies = new String[5];
        for (int i = -2; i <= 2; i++) {
            mEtalonFrequencies[i + 2] = "";
        }
    }

    /**
     * Reads pixel sizes and colors from resources into the shared static fields; runs on every
     * construction.
     */
    private void initDimensions() {
        Resources res = getResources();
        sArrowWidth = res.getDimensionPixelSize(R.dimen.cht_dashboard_arrow_width);
        sArrowHeight = res.getDimensionPixelSize(R.dimen.cht_dashboard_arrow_height);
        sVolumeLineHeight = res.getDimensionPixelSize(R.dimen.cht_volume_line_height);
        sVolumeLineOffset = res.getDimensionPixelSize(R.dimen.cht_volume_line_offset);
        sActColor = res.getColor(R.color.cht_color_act);
        sNotActColor = res.getColor(R.color.cht_color_not_act);
        sVolumeLineActColor = res.getColor(R.color.cht_volume_line_act);
        sScaleViewHeight = res.getDimensionPixelSize(R.dimen.cht_scale_view_height);
        sScaleViewHalfWidth = res.getDimensionPixelSize(R.dimen.cht_scale_view_half_width);
        sScaleViewTextSize = res.getDimensionPixelSize(R.dimen.cht_scale_view_text_size);
        // text is drawn above the scale lines
        sScaleViewTextVOffset = -res.getDimensionPixelSize(R.dimen.cht_scale_view_text_v_offset);
        sScaleLinesDeltaHeight = res.getDimensionPixelSize(R.dimen.cht_scale_view_lines_delta_height);
        sScaleShortLineHeight = res.getDimensionPixelSize(R.dimen.cht_scale_view_short_line_height);
        sScaleLinesTopOffset = res.getDimensionPixelSize(R.dimen.cht_scale_view_lines_top_offset);
    }

    /**
     * Maps cents to a signed angle in degrees, also used by ScaleView so ticks follow the arrow's
     * mapping. The magnitude is normalized to 0..1 of sMaxCentModule and the sign reapplied; zero
     * cents gives zero through signum. Linear: 100 cents gives 0.5 × 40 = 20°. Otherwise 40 ×
     * sin(0.5^0.9 × π/2) ≈ 40 × sin(0.842) ≈ 29.8°, widening small offsets near center while ±200
     * still lands at ±40°.
     */
    public float centsToAngle(float cents) {
        if (cents < -sMaxCentModule) {
            cents = -sMaxCentModule;
        }
        if (cents > sMaxCentModule) {
            cents = sMaxCentModule;
        }
        float sign, module, angle;
        sign = Math.signum(cents);
        module = Math.abs(cents);
        angle = module / sMaxCentModule;
        if (isLinearScale()) {
            angle = angle * sign * sWorkSpaceAngle;
        } else {
            angle = (float) (sign * sWorkSpaceAngle * Math.sin(Math.pow(angle, 0.9) * Math.PI / 2));
        }
        return (angle);
    }

    public boolean isLinearScale() {
        return mLinearScale;
    }

    public void setLinearScale(boolean value) {
        this.mLinearScale = value;
    }

    public boolean isAllNotes() {
        return mAllNotes;
    }

    public void setAllNotes(boolean allNotes) {
        this.mAllNotes = allNotes;
    }

    public void setTuning(Tuning tuning) {
        this.mTuning = tuning;
    }

    /**
     * Resets the note slots: stops any running scroll task, then starts a new one in all-notes
     * mode, or paints each tuning note inactive in its own slot.
     */
    public void redrawDisplay() {
        mBreakSegmentDisplayAnimationThread = true;
        if (mSegmentDisplayAnimation != null) {
            // cancel(false) only marks the task cancelled without interrupting it; its outer loop
            // checks isCancelled on each pass.
            mSegmentDisplayAnimation.cancel(false);
        }
        if (mAllNotes) {
            mSegmentDisplayAnimation = new SegmentDisplayAnimation();
            mSegmentDisplayAnimation.execute();
        } else {
            int lowIndex, noteIndex;
            Note tuningNote;
            // Slot i shows tuning note i, so the tuning must have no more notes than the six
            // slots.
            lowIndex = this.mTuning.getNotesCount();
            for (int i = lowIndex - 1; i >= 0; i--) {
                tuningNote = this.mTuning.getNote(i);
                noteIndex = tuningNote.index;
                // Offset +1 in NOTE_IMAGES picks the inactive image and +2 the sharp-sign
                // visibility.
                mNotes[i].setImageResource(NOTE_IMAGES[noteIndex * 3 + 1]);
                mSharp[i].setImageResource(R.drawable.cht_sharp);
                mSharp[i].setVisibility(NOTE_IMAGES[noteIndex * 3 + 2]);
            }
        }
    }

    @Deprecated
    public void stopDisplayAnimation() {
        // Sets the shared flag so the running task leaves its outer loop; unlike redrawDisplay it
        // does not cancel the task.
        mBreakSegmentDisplayAnimationThread = true;
    }

    /**
     * Updates the dial from one detection result: volume bars and arrow every time, the readout,
     * note highlight and scale labels only when the frequency is positive.
     */
    public void redrawScreen(ChromaticResult result) {
        Note tableNote = result.tableNote;
        float freq = result.frequency;
        float showCents = result.cents;
        int volumeLevelByThreshold = result.volumeLevelByThreshold;
        int highlightedNotePos;
        mHighlightingVolumeDashCount = 0;
        int intFreq;
        // Two-stage mapping to bars: below 100, v × 3 / 100 gives 0 to 2 (99 gives 2.97, truncated
        // to 2); from 100, 4 + (v − 100) × 7 / 100, so 100 gives 4 and 150 gives 7. The clamp
        // below caps at 10 and lifts negative results to 0.
        if (volumeLevelByThreshold < 100) {
            mHighlightingVolumeDashCount = (int) ((volumeLevelByThreshold * 3) / 100f);
        } else {
            mHighlightingVolumeDashCount = 4;
            mHighlightingVolumeDashCount += (int) (((volumeLevelByThreshold - 100) * 7) / 100f);
        }
        mHighlightingVolumeDashCount = Math.max(0, Math.min(mHighlightingVolumeDashCount, sVolumeLinesHalfCount));

        mNewAngle = centsToAngle(showCents);
        // The pivot is in arrow-view pixels: its horizontal center, half an arrow width below the
        // arrow height.
        RotateAnimation anim = new RotateAnimation(mOldAngle, mNewAngle, Animation.ABSOLUTE, sArrowWidth/ 2, Animation.ABSOLUTE, sArrowHeight + (sArrowWidth / 2));
        // The next call starts from this target angle, not from wherever the arrow is
        // mid-animation.
        mOldAngle = mNewAngle;
        anim.setDuration(sArrowRotateAnimDuration);
        // Keeps the arrow at the end angle once the animation finishes instead of returning to the
        // view's own untransformed state.
        anim.setFillAfter(true);
        mArrow.startAnimation(anim);
        if (freq > 0) {
            // Rounds to tenths: 440.27 gives 4403.2, truncated to 4403, shown as 440.3 Hz.
            intFreq = (int) (freq * 10 + 0.5);
            mHerzText.setText((intFreq / 10) + "." + (intFreq % 10) + " Hz");
            int textColor;
            // The readout turns the active color within ±5 cents of the target, white otherwise.
            if (Math.abs(showCents) <= 5) {
                textColor = sActColor;
            } else {
                textColor = Color.WHITE;
            }
            mHerzText.setTextColor(textColor);
            if (mAllNotes) {
                // In all-notes mode only the shared tone is updated; the background task moves the
                // highlight.
                mMainTone = tableNote.index;
            } else {
                highlightedNotePos = result.tuning.getNoteIndex(tableNote);
                // Only the slot equal to this position is lit; any other value leaves all six
                // inactive.
                show6SegmentDisplay(highlightedNotePos);
            }
            for (int i = -2; i <= 2; i++) {
                // Labels truncate rather than round: for a 440 Hz table note, i = 1 gives 440 ×
                // 2^(1/12) ≈ 466.16, shown as 466.1; i = −2 gives ≈ 391.99, shown as 391.9.
                // ScaleView draws label i at i × 100 cents.
                intFreq = (int) (tableNote.frequency * Math.pow(2, i / 12.) * 10);
                mEtalonFrequencies[i + 2] = (intFreq / 10) + "." + (intFreq % 10);
            }
            // The scale view is redrawn with the new labels.
            this.mScaleView.invalidate();
        }
        // The volume bars repaint even when no frequency was found.
        this.mVolumeLevelView.invalidate();
    }

    /**
     * Paints tuning notes 0 to 5 into the six slots, using the active note and sharp images only
     * at highlightedNotePos; it reads mTuning, so setTuning must come first and the tuning needs
     * at least six notes.
     */
    public void show6SegmentDisplay(int highlightedNotePos) {
        int noteIndex;
        Note tuningNote;
        for (int i = 0; i < 6; i++) {
            tuningNote = mTuning.getNote(i);
            noteIndex = tuningNote.index;
            if (highlightedNotePos == i) {
                mNotes[i].setImageResource(NOTE_IMAGES[noteIndex * 3]);
                mSharp[i].setImageResource(R.drawable.cht_sharp_act);
            } else {
                mNotes[i].setImageResource(NOTE_IMAGES[noteIndex * 3 + 1]);
                mSharp[i].setImageResource(R.drawable.cht_sharp);
            }
            // Sharp visibility is set whatever the highlight, so natural notes hide the sign on
            // every call.
            mSharp[i].setVisibility(NOTE_IMAGES[noteIndex * 3 + 2]);
        }
    }

    /**
     * Background loop that keeps a six-slot window over the twelve chromatic notes placed around
     * mMainTone, stepping once per 50 ms and repainting through publishProgress. The window start
     * mDisplayPosition may go negative; mBrightTone is the lit index, or −1 while scrolling so no
     * slot lights.
     */
    @Deprecated
    private class SegmentDisplayAnimation extends AsyncTask<Void, String, Void> {
        private int mDisplayPosition, mBrightTone;

        public SegmentDisplayAnimation() {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, clearing the flag that redrawDisplay
            // just set; the window starts at indexes 0 to 5.
            mDisplayPosition = 0;
            mBreakSegmentDisplayAnimationThread = false;
        }

        @Override
        protected void onProgressUpdate(String... par) {
            int noteIndex;
            for (int i = 0; i < 6; i++) {
                // Adding 12 keeps the remainder non-negative when the window starts left of zero:
                // start −1 shows indexes 11, 0, 1, 2, 3, 4.
                noteIndex = (mDisplayPosition + 12 + i) % 12;
                // Indexes 1, 3, 6, 8 and 10 reuse the letter image of the index below with a
                // visible sharp sign; the others hide the sign.
                switch (noteIndex) {
                    case 0:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_c_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_c);
                        }
                        mSharp[i].setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_c_act);
                            mSharp[i].setImageResource(R.drawable.cht_sharp_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_c);
                            mSharp[i].setImageResource(R.drawable.cht_sharp);
                        }
                        mSharp[i].setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_d_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_d);
                        }
                        mSharp[i].setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_d_act);
                            mSharp[i].setImageResource(R.drawable.cht_sharp_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_d);
                            mSharp[i].setImageResource(R.drawable.cht_sharp);
                        }
                        mSharp[i].setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_e_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_e);
                        }
                        mSharp[i].setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_f_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_f);
                        }
                        mSharp[i].setVisibility(View.INVISIBLE);
                        break;
                    case 6:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_f_act);
                            mSharp[i].setImageResource(R.drawable.cht_sharp_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_f);
                            mSharp[i].setImageResource(R.drawable.cht_sharp);
                        }
                        mSharp[i].setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_g_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_g);
                        }
                        mSharp[i].setVisibility(View.INVISIBLE);
                        break;
                    case 8:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_g_act);
                            mSharp[i].setImageResource(R.drawable.cht_sharp_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_g);
                            mSharp[i].setImageResource(R.drawable.cht_sharp);
                        }
                        mSharp[i].setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_a_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_a);
                        }
                        mSharp[i].setVisibility(View.INVISIBLE);
                        break;
                    case 10:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_a_act);
                            mSharp[i].setImageResource(R.drawable.cht_sharp_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_a);
                            mSharp[i].setImageResource(R.drawable.cht_sharp);
                        }
                        mSharp[i].setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        if (noteIndex == mBrightTone) {
                            mNotes[i].setImageResource(R.drawable.cht_note_b_act);
                        } else {
                            mNotes[i].setImageResource(R.drawable.cht_note_b);
                        }
                        mSharp[i].setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            int delay = 50;
            // The first paint lights the main tone if it already falls in the starting window.
            mBrightTone = mMainTone;
            publishProgress();
            while (!mBreakSegmentDisplayAnimationThread && !isCancelled()) {
                // Tone inside the six-slot window: repaint only when it changed, then poll again
                // after the delay.
                if ((mMainTone >= mDisplayPosition) &&
                        (mMainTone <= mDisplayPosition + 5)) {
                    if (mMainTone != mBrightTone) {
                        mBrightTone = mMainTone;
                        publishProgress();
                    }
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }
                } else {
                    // scroll the display until the main tone is near its middle
                    while ((mMainTone < mDisplayPosition + 1) ||
                            (mMainTone > mDisplayPosition + 4)) {
                        // Steps one slot per delay toward placing the tone at slot 3, stopping
                        // once it sits in slots 1 to 4. Tone 9 from start 0 climbs to start 5,
                        // leaving it at slot 4; tone 0 from start 5 drops to start −1, leaving it
                        // at slot 1.
                        if (mMainTone > mDisplayPosition + 3) {
                            mDisplayPosition++;
                        } else if (mMainTone < mDisplayPosition + 3) {
                            mDisplayPosition--;
                        }
                        // No slot is lit while the window moves.
                        mBrightTone = -1;
                        publishProgress();
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                        }
                    }
                    // Once placed, the tone is lit and the outer loop resumes.
                    mBrightTone = mMainTone;
                    publishProgress();
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }
                }
            }
            return null;
        }
    }

    /**
     * Three entries per chromatic index 0 to 11: active image, inactive image, sharp-sign
     * visibility. Index 1 gives entries 3 to 5, the C images with the sign visible.
     */
    private static final int NOTE_IMAGES[] = {
            R.drawable.cht_note_c_act, R.drawable.cht_note_c, View.INVISIBLE, R.drawable.cht_note_c_act, R.drawable.cht_note_c, View.VISIBLE, R.drawable.cht_note_d_act, R.drawable.cht_note_d, View.INVISIBLE,
            R.drawable.cht_note_d_act, R.drawable.cht_note_d, View.VISIBLE, R.drawable.cht_note_e_act, R.drawable.cht_note_e, View.INVISIBLE, R.drawable.cht_note_f_act, R.drawable.cht_note_f, View.INVISIBLE,
            R.drawable.cht_note_f_act, R.drawable.cht_note_f, View.VISIBLE, R.drawable.cht_note_g_act, R.drawable.cht_note_g, View.INVISIBLE, R.drawable.cht_note_g_act, R.drawable.cht_note_g, View.VISIBLE,
            R.drawable.cht_note_a_act, R.drawable.cht_note_a, View.INVISIBLE, R.drawable.cht_note_a_act, R.drawable.cht_note_a, View.VISIBLE, R.drawable.cht_note_b_act, R.drawable.cht_note_b, View.INVISIBLE};

    /**
     * Row of 20 vertical bars; bars from −count to count − 1 around center use the active volume
     * color, where count is mHighlightingVolumeDashCount.
     */
    class VolumeLevelView extends View {
        private Paint mVolumePaint;

        public VolumeLevelView(Context ctx) {
            super(ctx);
            setFocusable(true);
            mVolumePaint = new Paint();
            mVolumePaint.setAntiAlias(false);
            mVolumePaint.setStyle(Paint.Style.STROKE);
            mVolumePaint.setStrokeWidth(2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Bar i is drawn at x = 1 + (i + 10) × sVolumeLineOffset, so i = −10 sits at x = 1;
            // with count 4, bars −4 to 3 light up, eight in all.
            for (int i = -sVolumeLinesHalfCount; i < sVolumeLinesHalfCount; i++) {
                Path path = new Path();
                int lineColor;
                if ((-mHighlightingVolumeDashCount <= i) && (i < mHighlightingVolumeDashCount)) {
                    lineColor = sVolumeLineActColor;
                } else {
                    lineColor = sNotActColor;
                }
                mVolumePaint.setColor(lineColor);
                path.moveTo(1 + (i + sVolumeLinesHalfCount)
                        * sVolumeLineOffset, 0);
                path.lineTo(1 + (i + sVolumeLinesHalfCount)
                        * sVolumeLineOffset, sVolumeLineHeight);
                path.close();
                canvas.drawPath(path, mVolumePaint);
                // Center marker dots are drawn after the bar so they stay on top of it.
                if ((-sVolumeNonActLinesHalfCount <= i) && (i < sVolumeNonActLinesHalfCount)) {
                    mVolumePaint.setColor(sVolumeLineActColor);
                    canvas.drawPoint(1 + (i + sVolumeLinesHalfCount)
                            * sVolumeLineOffset, sVolumeLineHeight / 2, mVolumePaint);
                }
            }
        }
    }

    /**
     * Arc of 41 ticks, one per 10 cents from −200 to +200, placed by centsToAngle, plus five
     * rotated frequency labels.
     */
    class ScaleView extends View {
        private Paint mScaleLinePaint;
        private Paint mScaleTextPaint;

        public ScaleView(Context ctx) {
            super(ctx);
            setFocusable(true);
            mScaleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mScaleLinePaint.setStyle(Paint.Style.STROKE);
            mScaleLinePaint.setStrokeWidth(2f);
            mScaleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mScaleTextPaint.setColor(Color.WHITE);
            mScaleTextPaint.setTextAlign(Paint.Align.CENTER);
            mScaleTextPaint.setTextSize(sScaleViewTextSize);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int i = -sScaleViewLinesHalfCount; i <= sScaleViewLinesHalfCount; i++) {
                Path path = new Path();
                float angle = centsToAngle(i * 10f);
                int paintColor;
                if (Math.abs(i) < sScaleViewActLinesHalfCount) {
                    paintColor = sActColor;
                } else {
                    paintColor = sNotActColor;
                }
                mScaleLinePaint.setColor(paintColor);
                // Angle 0 points straight up: x grows with sin and y is subtracted, so positive
                // cents lean right around the center (sScaleViewHalfWidth, sScaleLinesTopOffset +
                // sScaleViewHeight).
                float dX = (float) Math.sin(angle * Math.PI / 180);
                float dY = (float) Math.cos(angle * Math.PI / 180);
                // Every tick starts at radius height − short-line height.
                float x = (sScaleViewHeight - sScaleShortLineHeight) * dX;
                float y = (sScaleViewHeight - sScaleShortLineHeight) * dY;
                path.moveTo(sScaleViewHalfWidth + x, sScaleLinesTopOffset + sScaleViewHeight - y);
                // Each 100-cent tick (i = −20, −10, 0, 10, 20) reaches the full radius, the rest
                // stop at height − delta height; Java's remainder keeps the sign, but multiples of
                // 10 still give 0.
                if ((i % 10) == 0) {
                    x = sScaleViewHeight * dX;
                    y = sScaleViewHeight * dY;
                } else {
                    x = (sScaleViewHeight - sScaleLinesDeltaHeight) * dX;
                    y = (sScaleViewHeight - sScaleLinesDeltaHeight) * dY;
                }
                path.lineTo(sScaleViewHalfWidth + x, sScaleLinesTopOffset + sScaleViewHeight - y);
                path.close();
                canvas.drawPath(path, mScaleLinePaint);
            }
            // Labels sit at −200, −100, 0, 100 and 200 cents, each drawn above the scale and
            // rotated about the view's bottom center; save and restore keep each rotation from
            // adding to the next.
            for (int i = -2; i <= 2; i++) {
                float angle = centsToAngle(i * 100);
                canvas.save();
                canvas.rotate(angle, sScaleViewHalfWidth, getHeight());
                canvas.drawText(mEtalonFrequencies[i + 2], sScaleViewHalfWidth, sScaleLinesTopOffset + sScaleViewTextVOffset, mScaleTextPaint);
                canvas.restore();
            }
        }
    }
}
