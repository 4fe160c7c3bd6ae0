/*
 * Draws six guitar strings with note labels and plays a string's sound when its tap area is
 * pressed, by calling the hosting controller. In single-shot mode a tap lights the string and
 * label, which fade out over 1750 ms. In loop mode a tap keeps them lit and replays the sound
 * every 1750 ms through a Handler message until the same string is tapped again or looping is
 * turned off. Shared state is the recorded string index and the tuning whose note names fill the
 * labels; setTuning must run before refreshView or any tap.
 */
package com.raldara.ui.view.tools.tuner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.entity.Note;
import com.raldara.entity.Tuning;
import com.raldara.model.tuner.brain.IBrainTunerController;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own Handler callback, so each loop message is delivered back to handleMessage on the
 * thread whose looper was current when the view was built.
 */
public class HeadStockView extends FrameLayout implements Handler.Callback {

    private static final int sLoopPlayMessage = 0;
    private static final int sAlphaDuration = 1750;

    private static final Note.NamingConvention sNamingConvention = Note.NamingConvention.ENGLISH_NAMING_CONVENTION_WITH_SPECIAL_SYMBOLS;

    /**
     * These four arrays are read index by index, so position i must name the views of the same
     * string in each, and all four must keep six entries to match refreshView's fixed loop.
     */
    private static int[] sActiveStringIds = new int[]{
            R.id.brt_string6_active, R.id.brt_string5_active, R.id.brt_string4_active, R.id.brt_string3_active,
            R.id.brt_string2_active, R.id.brt_string1_active,
    };

    private static int[] sNoteLabelIds = new int[]{
            R.id.brt_note_e2, R.id.brt_note_a2, R.id.brt_note_d3, R.id.brt_note_g3,
            R.id.brt_note_b3, R.id.brt_note_e4,
    };

    private static int[] sActiveNoteLabelIds = new int[]{
            R.id.brt_note_e2_active, R.id.brt_note_a2_active, R.id.brt_note_d3_active, R.id.brt_note_g3_active,
            R.id.brt_note_b3_active, R.id.brt_note_e4_active,
    };

    private static int[] sClickAreaIds = new int[]{
            R.id.brt_click_area_6, R.id.brt_click_area_5, R.id.brt_click_area_4, R.id.brt_click_area_3,
            R.id.brt_click_area_2, R.id.brt_click_area_1,
    };

    private final List<ImageView> mActiveStrings;
    protected final List<TextView> mNoteLabels;
    protected final List<TextView> mActiveNoteLabels;
    private Tuning mTuning;
    private final Handler mHandler;
    private boolean mLoopSound;
    /**
     * Holds -1 when no string is selected; in loop mode it holds the string being repeated, and
     * handleMessage stops repeating once it goes negative.
     */
    private int mBrightString = 0;
    private final IBrainTunerController mController;
    private boolean mIsLeftHandModeOn;

    public HeadStockView(Context context) {
        this(context, null);
    }

    public HeadStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.brt_headstock_view, this);

        // The hosting Context must implement IBrainTunerController, or this cast throws and the
        // view cannot be built.
        mController = (IBrainTunerController) context;

        mActiveStrings = new ArrayList<>();
        mHandler = new Handler(this);

        for (final int id : sActiveStringIds) {
            final ImageView view = (ImageView) HeadStockView.this.findViewById(id);
            mActiveStrings.add(view);
        }

        mNoteLabels = new ArrayList<>();
        for (final int id : sNoteLabelIds) {
            final TextView view = (TextView) HeadStockView.this.findViewById(id);
            mNoteLabels.add(view);
        }

        mActiveNoteLabels = new ArrayList<>();
        for (final int id : sActiveNoteLabelIds) {
            final TextView view = (TextView) HeadStockView.this.findViewById(id);
            mActiveNoteLabels.add(view);
        }

        // Each listener keeps its array position, which click uses directly as the index into the
        // string and label lists.
        for (int i = 0; i < sClickAreaIds.length; i++) {
            findViewById(sClickAreaIds[i]).setOnTouchListener(new ClickAreaOnTouchListener(i));
        }
    }

    public boolean isLoopSound() {
        return mLoopSound;
    }

    /**
     * Turning looping off clears the selection and calls refreshView, which removes any pending
     * loop message and hides the highlight.
     */
    public void setLoopSound(boolean loop) {
        this.mLoopSound = loop;
        if (loop) {
            if (mBrightString > 0) {
                mActiveStrings.get(mBrightString).setVisibility(View.VISIBLE);
                mActiveNoteLabels.get(mBrightString).setVisibility(View.VISIBLE);
            }
        } else {
            setBrightString(-1);
            refreshView();
        }
    }

    /**
     * Reapplies the note names through setTuning, so mTuning must already be set. It then cancels
     * repeat playback and hides every highlight, leaving a blank board for the caller to light
     * again.
     */
    public void refreshView() {
        setTuning(mTuning);
        for (int i = 0; i < 6; i++) {
            mHandler.removeMessages(sLoopPlayMessage);
            mActiveStrings.get(i).clearAnimation();
            mActiveNoteLabels.get(i).clearAnimation();
            mActiveStrings.get(i).setVisibility(View.INVISIBLE);
            mActiveNoteLabels.get(i).setVisibility(View.INVISIBLE);
        }
    }

    public void setBrightString(int brightString) {
        mBrightString = brightString;
    }

    /**
     * Example in loop mode: tapping string 2 records 2, lights it and starts repeats; tapping 2
     * again turns it into -1, refreshView stops the repeats, and the range check returns. In
     * single-shot mode a repeated tap just plays again.
     */
    protected void click(int s) {
        int brightString = s;
        if (brightString == mBrightString) {
            if (isLoopSound()) {
                brightString = -1;
            }
        }

        mBrightString = brightString;
        refreshView();
        if (!isLoopSound()) {
            if (brightString < 0 || brightString > 6) return;
            final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(sAlphaDuration);
            // now play sound with bright string index == mBrightString
            mController.playSound(mBrightString);

            mActiveStrings.get(brightString).setVisibility(View.VISIBLE);
            mActiveNoteLabels.get(brightString).setVisibility(View.VISIBLE);
            // The fade runs for sAlphaDuration ms from fully opaque to transparent.
            mActiveStrings.get(brightString).startAnimation(fadeOut);
            mActiveNoteLabels.get(brightString).startAnimation(fadeOut);
            // A view with a running animation is still drawn by its parent, so hiding it right
            // after starting the fade lets the fade play out and leaves it hidden at the end.
            mActiveStrings.get(brightString).setVisibility(View.INVISIBLE);
            mActiveNoteLabels.get(brightString).setVisibility(View.INVISIBLE);

            // Nothing stays selected after a single-shot tap, so a later tap on the same string is
            // not treated as a toggle.
            mBrightString = -1;
        } else {
            if (brightString < 0 || brightString > 6) return;
            mActiveStrings.get(brightString).setVisibility(View.VISIBLE);
            mActiveNoteLabels.get(brightString).setVisibility(View.VISIBLE);
            // The first message plays at once; handleMessage then reposts itself.
            mHandler.sendEmptyMessage(sLoopPlayMessage);
        }
    }

    private class ClickAreaOnTouchListener implements OnTouchListener {

        private int mIndex;

        public ClickAreaOnTouchListener(int index) {
            this.mIndex = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts on the press only and consumes it; other touch actions return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                click(mIndex);
                return true;
            } else {
                return false;
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case sLoopPlayMessage:
                // When the selection has been cleared, the message is dropped without reposting,
                // which ends the loop.
                if (mBrightString >= 0) {
                    mController.playSound(mBrightString);
                    mHandler.sendEmptyMessageDelayed(sLoopPlayMessage, sAlphaDuration);
                    result = true;
                }
                break;
        }
        return result;
    }

    /**
     * Only stores the flag; labels are mirrored on the next setTuning or refreshView.
     */
    public void setLeftHandMode(boolean isLeftHandModeOn) {
        this.mIsLeftHandModeOn = isLeftHandModeOn;
    }

    public Tuning getTuning() {
        return mTuning;
    }

    /**
     * Label i shows note i, or note count-1-i in left-hand mode; with six notes, label 0 gets the
     * sixth note. The count must not exceed the six labels. The tuning's flat flag chooses flat or
     * sharp note names.
     */
    public void setTuning(Tuning tuning) {
        mTuning = tuning;
        final int count = mTuning.getNotesCount();
        for (int i = 0; i < count; i++) {
            int index = 0;
            if (!mIsLeftHandModeOn) {
                index = mTuning.getNote(i).index;
            } else {
                index = mTuning.getNote(count - 1 - i).index;
            }
            final String noteName = sNamingConvention.getNoteName(index, tuning.isSupposeNoteNamesWithFlats());

            mNoteLabels.get(i).setText(noteName);
            mActiveNoteLabels.get(i).setText(noteName);
        }
    }

}
