/*
 * Phone-sized metronome rhythm picker that uses tables of image cells instead of wheels. A row of
 * summary buttons shows the current tick, multiplier and subtick choices through drawable levels.
 * Tapping a summary button hides the row and shows that button's table. Tapping an accepted cell
 * stores its zero-based index, repaints the table's checked and unchecked images, notifies the
 * IMetronomeController with the index plus one, then hides the table and restores the row. The
 * start image toggles playback. A nonzero multiplier index dims subtick cells 3 to 5 and clamps
 * the subtick index to 2, and setParams must run before any tap because handlers use mController.
 */
package com.raldara.ui.view.tools.metronome;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.raldara.model.guitartools.metronome.IMetronomeController;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * View for setting tick mask, multiplyer and subtick mask
 */
public final class TickTockView extends FrameLayout implements View.OnClickListener
{
    /**
     * True while the start image shows stop. It is flipped on each press and cleared by
     * forceStopMetronome.
     */
    private boolean mRunning;
    /**
     * Tick, multiplier and subtick are zero-based cell indexes, and every notification sends them
     * plus one.
     */
    private int mTickMask;
    private int mMultiplyer;
    private int mSubtickMask;

    protected final ViewGroup mTicktockButtonsLayout;

    /**
     * Each checked and unchecked pair is indexed by cell position. Entry i of the checked array is
     * drawn on cell i when that cell is selected, and the unchecked entry otherwise, so each array
     * needs an entry for every cell in its table.
     */
    private final TypedArray mCheckedTickMask;
    private final TypedArray mUncheckedTickMask;

    private final TypedArray mCheckedMultiplyer;
    private final TypedArray mUncheckedMultiplyer;

    private final TypedArray mCheckedSubtickMask;
    private final TypedArray mUncheckedSubtickMask;

    protected final TableLayout mTickMaskTable;
    /**
     * Cells are collected in row-major order, so each list position equals the index its listener
     * carries, as long as each row is as wide as the listener's multiplier assumes.
     */
    private final List<ImageView> mListTickMaskButtons;

    protected final TableLayout mMultiplyerTable;
    private final List<ImageView> mListMultiplyerButtons;

    protected final TableLayout mSubtickMaskTable;
    private final List<ImageView> mListSubtickMaskButtons;

    private final ImageButton mTickMaskButton;
    private final ImageButton mMultiplyerButton;
    private final ImageButton mSubtickMaskButton;
    private final ImageView mStartButton;

    protected IMetronomeController mController;

    public TickTockView(Context context)
    {
        this(context, null);
    }

    public TickTockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflates the layout into this view, so every findViewById below resolves within it.
        LayoutInflater.from(context).inflate(R.layout.met_tick_tock_view, this);

        mTicktockButtonsLayout = (ViewGroup) findViewById(R.id.met_ticktock_buttons);

        final Resources res = context.getResources();
        mCheckedTickMask = res.obtainTypedArray(R.array.met_tick_mask_drawables_checked);
        mUncheckedTickMask = res.obtainTypedArray(R.array.met_tick_mask_drawables_unchecked);

        mCheckedMultiplyer = res.obtainTypedArray(R.array.met_multiplyer_drawables_checked);
        mUncheckedMultiplyer = res.obtainTypedArray(R.array.met_multiplyer_drawables_unchecked);

        mCheckedSubtickMask = res.obtainTypedArray(R.array.met_subtick_mask_drawables_checked);
        mUncheckedSubtickMask = res.obtainTypedArray(R.array.met_subtick_mask_drawables_unchecked);

        mTickMaskTable = (TableLayout) findViewById(R.id.met_tick_mask_table);
        mListTickMaskButtons = new ArrayList<ImageView>();

        int i, j;
        int rowSize;
        int tableSize = mTickMaskTable.getChildCount();
        TableRow row;
        ImageView button;
        for (i = 0; i < tableSize; ++i)
        {
            row = (TableRow) mTickMaskTable.getChildAt(i);
            rowSize = row.getChildCount();
            for (j = 0; j < rowSize; ++j)
            {
                button = (ImageView) row.getChildAt(j);
                mListTickMaskButtons.add(button);
                // The index i * 4 + j assumes four cells per row. For example, the third cell of
                // the second row gives 1 * 4 + 2 = 6.
                button.setOnClickListener(new TickMaskOnClickListener(i * 4 + j));
            }
        }

        mMultiplyerTable = (TableLayout) findViewById(R.id.met_multiplyer_table);
        mListMultiplyerButtons = new ArrayList<ImageView>();
        tableSize = mMultiplyerTable.getChildCount();
        for (i = 0; i < tableSize; ++i)
        {
            row = (TableRow) mMultiplyerTable.getChildAt(i);
            rowSize = row.getChildCount();
            for (j = 0; j < rowSize; ++j)
            {
                button = (ImageView) row.getChildAt(j);
                mListMultiplyerButtons.add(button);
                // Two cells per row here, so the first cell of the second row gets index 2.
                button.setOnClickListener(new MultiplyerOnClickListener(i * 2 + j));
            }
        }

        mSubtickMaskTable = (TableLayout) findViewById(R.id.met_subtick_mask_table);
        mListSubtickMaskButtons = new ArrayList<ImageView>();
        tableSize = mSubtickMaskTable.getChildCount();
        for (i = 0; i < tableSize; ++i)
        {
            row = (TableRow) mSubtickMaskTable.getChildAt(i);
            rowSize = row.getChildCount();
            for (j = 0; j < rowSize; ++j)
            {
                button = (ImageView) row.getChildAt(j);
                mListSubtickMaskButtons.add(button);
                // Three cells per row here, so the first cell of the second row gets index 3, the
                // lowest index dimmed by a nonzero multiplier.
                button.setOnClickListener(new SubtickOnClickListener(i * 3 + j));
            }
        }

        // The summary buttons are looked up inside the button row, and all four send clicks to
        // this view's onClick.
        mTickMaskButton = (ImageButton) mTicktockButtonsLayout.findViewById(R.id.met_button_tick_mask);
        mTickMaskButton.setOnClickListener(this);

        mMultiplyerButton = (ImageButton) mTicktockButtonsLayout.findViewById(R.id.met_button_multiplyer);
        mMultiplyerButton.setOnClickListener(this);

        mSubtickMaskButton = (ImageButton) mTicktockButtonsLayout.findViewById(R.id.met_button_subtick_mask);
        mSubtickMaskButton.setOnClickListener(this);

        mStartButton = (ImageView) mTicktockButtonsLayout.findViewById(R.id.met_button_start);
        mStartButton.setOnClickListener(this);
    }

    /**
     * Subtick is applied before multiplier so that setMultiplyer sees the requested subtick and
     * can dim and clamp it. For example, subtick 4 with multiplier 1 first checks cell 4, then
     * setMultiplyer moves the check to cell 2 without notifying.
     */
    public void setParams(IMetronomeController controller, int tickMask, int multiplyer, int subtickMask,
                          boolean isAlreadyPlaying)
    {
        mController = controller;
        mTickMask = tickMask;
        mMultiplyer = multiplyer;
        mSubtickMask = subtickMask;

        // The stop image means playback is running, and the start image means it is not.
        final int metPlayButtonPic = isAlreadyPlaying ? R.drawable.met_button_stop_stl : R.drawable.met_button_start_stl;
        mStartButton.setImageResource(metPlayButtonPic);

        setTickMask(tickMask, false);
        setSubtickMask(subtickMask, false);
        setMultiplyer(multiplyer, false);

        mRunning = isAlreadyPlaying;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        // Each summary button swaps the row for its table, and the table stays up until a cell
        // handler hides it again.
        if (id == R.id.met_button_tick_mask)
        {
            mTicktockButtonsLayout.setVisibility(GONE);
            mTickMaskTable.setVisibility(VISIBLE);
        }
        else if (id == R.id.met_button_multiplyer)
        {
            mTicktockButtonsLayout.setVisibility(GONE);
            mMultiplyerTable.setVisibility(VISIBLE);
        }
        else if (id == R.id.met_button_subtick_mask)
        {
            mTicktockButtonsLayout.setVisibility(GONE);

            mSubtickMaskTable.setVisibility(VISIBLE);
        }
        else if (id == R.id.met_button_start)
        {
            // Each press flips the state, then the image and the controller call follow the new
            // value.
            mRunning = !mRunning;

            if (mRunning)
            {
                mStartButton.setImageResource(R.drawable.met_button_stop_stl);

                mController.startMetronome();
            }
            else
            {
                mStartButton.setImageResource(R.drawable.met_button_start_stl);

                mController.stopMetronome();
            }
        }
    }


    protected void setTickMask(int tickMask, boolean needNotify)
    {
        mTickMask = tickMask;

        // Repaints every cell and uses the checked drawable only at the selected index. An index
        // beyond the list leaves every cell unchecked.
        int size = mListTickMaskButtons.size();
        ImageView button;
        for (int i = 0; i < size; ++i)
        {
            button = mListTickMaskButtons.get(i);
            if (i == mTickMask)
            {
                button.setImageDrawable(mCheckedTickMask.getDrawable(i));
            }
            else
            {
                button.setImageDrawable(mUncheckedTickMask.getDrawable(i));
            }
        }

        // The summary drawable's level is set to the one-based value, so a level-aware drawable
        // can show the current choice.
        mTickMaskButton.getDrawable().setLevel(mTickMask + 1);

        if (needNotify)
        {
            mController.onTickMaskChanged(mTickMask + 1);
        }
    }

    protected void setMultiplyer(int multiplyer, boolean needNotify)
    {
        mMultiplyer = multiplyer;

        int size = mListMultiplyerButtons.size();
        ImageView button;
        for (int i = 0; i < size; ++i)
        {
            button = mListMultiplyerButtons.get(i);
            if (i == mMultiplyer)
            {
                button.setImageDrawable(mCheckedMultiplyer.getDrawable(i));
            }
            else
            {
                button.setImageDrawable(mUncheckedMultiplyer.getDrawable(i));
            }
        }

        mMultiplyerButton.getDrawable().setLevel(mMultiplyer + 1);

        // Requires at least six subtick cells. Alpha 64 greys out cells 3 to 5 for a nonzero
        // multiplier index, and 255 restores them when the index is 0.
        for (int i = 3; i < 6; ++i)
        {
            button = mListSubtickMaskButtons.get(i);
            button.setAlpha(mMultiplyer == 0 ? 255 : 64);
        }

        // The reduced range keeps only cells 0 to 2, so a higher subtick index is moved to 2
        // without its own notification.
        if (mMultiplyer != 0 && mSubtickMask > 2)
        {
            setSubtickMask(2, false);
        }

        if (needNotify)
        {
            // Index 0 reports only the multiplier. Otherwise the already clamped subtick index is
            // sent with it, so the subtick value is at most 3.
            if (multiplyer == 0)
            {
                mController.onMultiplyerChanged(mMultiplyer + 1);
            }
            else
            {
                mController.onMultiplyerAndSubtickMaskChanged(mMultiplyer + 1, mSubtickMask + 1);
            }
        }
    }

    protected void setSubtickMask(int subtickMask, boolean needNotify)
    {
        mSubtickMask = subtickMask;

        int size = mListSubtickMaskButtons.size();
        ImageView button;
        for (int i = 0; i < size; ++i)
        {
            button = mListSubtickMaskButtons.get(i);
            if (i == mSubtickMask)
            {
                button.setImageDrawable(mCheckedSubtickMask.getDrawable(i));
            }
            else
            {
                button.setImageDrawable(mUncheckedSubtickMask.getDrawable(i));
            }
        }

        // As with the other summary buttons, the drawable level is the one-based subtick value.
        mSubtickMaskButton.getDrawable().setLevel(mSubtickMask + 1);

        if (needNotify)
        {
            mController.onSubtickMaskChanged(mSubtickMask + 1);
        }
    }

    /**
     * Resets only the local flag and the image, without calling stopMetronome on the controller.
     */
    public void forceStopMetronome()
    {
        mRunning = false;
        mStartButton.setImageResource(R.drawable.met_button_start_stl);
    }

    private class TickMaskOnClickListener implements View.OnClickListener
    {
        /**
         * The cell index is fixed when the constructor walks the table.
         */
        private int mIndex;

        public TickMaskOnClickListener(int index)
        {
            mIndex = index;
        }

        @Override
        public void onClick(View view)
        {
            setTickMask(mIndex, true);
            mTickMaskTable.setVisibility(GONE);
            mTicktockButtonsLayout.setVisibility(VISIBLE);
        }
    }

    private class MultiplyerOnClickListener implements View.OnClickListener
    {
        private int mIndex;

        public MultiplyerOnClickListener(int index)
        {
            mIndex = index;
        }

        @Override
        public void onClick(View view)
        {
            setMultiplyer(mIndex, true);
            mMultiplyerTable.setVisibility(GONE);
            mTicktockButtonsLayout.setVisibility(VISIBLE);
        }
    }

    private class SubtickOnClickListener implements View.OnClickListener
    {
        private int mIndex;

        public SubtickOnClickListener(int index)
        {
            mIndex = index;
        }

        @Override
        public void onClick(View view)
        {
            // When the multiplier index is 1, taps on cells past the third are ignored. The early
            // return leaves the table open so another cell can be picked.
            if (mMultiplyer == 1 && mIndex > 2)
            {
                return;
            }

            setSubtickMask(mIndex, true);
            mSubtickMaskTable.setVisibility(GONE);
            mTicktockButtonsLayout.setVisibility(VISIBLE);
        }
    }

}
