/*
 * Tablet version of the metronome's rhythm picker. Three scroll wheels choose a tick count, a
 * multiplier and a subtick pattern, and a button starts or stops playback. Each wheel holds a
 * zero-based item index. When a scroll finishes, that wheel's listener passes the index to the
 * matching setter, which stores it, moves the wheel and reports the index plus one to the
 * IMetronomeController. setParams must run before any user input, because every handler
 * dereferences mController. A nonzero multiplier index swaps the subtick wheel to a three-item
 * adapter and clamps the subtick index to 2.
 */
package com.raldara.ui.view.tools.metronome;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.raldara.model.guitartools.metronome.IMetronomeController;
import com.raldara.tabs.R;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TabletTickTockView extends FrameLayout implements View.OnClickListener
{
    /**
     * True while the button shows stop. It is flipped on each press and cleared by
     * forceStopMetronome.
     */
    private boolean mRunning;
    /**
     * Tick, multiplier and subtick are zero-based indexes into the matching ITEMS_ arrays, and
     * every notifying setter adds one before calling the controller.
     */
    private int mTickMask;
    private int mMultiplyer;
    private int mSubtickMask;

    private final int VISIBLE_ITEMS_COUNT = 3;

    private final Integer ITEMS_FOR_TICK_MASK[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * With two entries, the wheel yields index 0 or 1, so the controller receives 1 or 2 rather
     * than the displayed 4 or 8.
     */
    private final Integer ITEMS_FOR_MULTIPLYER[] = {4, 8};
    private final Integer ITEMS_FOR_SUBTICK_MASK[] = {1, 2, 3, 4, 5, 6};
    /**
     * Shown in place of the six-item list whenever the multiplier index is nonzero, which is why
     * setMultiplyer clamps subtick indexes above 2.
     */
    private final Integer ITEMS_FOR_SHORT_SUBTICK_MASK[] = {1, 2, 3};

    private WheelView mTickMaskWheelWiew;
    private WheelView mMultiplyerWheelWiew;
    private WheelView mSubtickMaskWheelWiew;

    private Button mStartButton;

    protected ViewGroup mTicktockButtonsLayout;
    protected IMetronomeController mController;

    public TabletTickTockView(Context context)
    {
        this(context, null);
    }

    public TabletTickTockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the picker layout directly into this FrameLayout, so the findViewById calls
        // below search its own children.
        inflater.inflate(R.layout.metronome_number_pickers, this);

        mTickMaskWheelWiew = (WheelView) findViewById(R.id.met_picker_tick_mask);
        mMultiplyerWheelWiew = (WheelView) findViewById(R.id.met_picker_multiplyer);
        mSubtickMaskWheelWiew = (WheelView) findViewById(R.id.met_picker_subtick_mask);

        // Wheel appearance and scroll listeners are set here, before any adapter exists. Adapter
        // styling has to wait until all four adapters are built.
        setWhelViewSettings();

        mStartButton = (Button) findViewById(R.id.metronome_button_start);
        mStartButton.setOnClickListener(this);

        // The tick and multiplier wheels share one typeface, and the subtick wheels use a separate
        // one.
        Typeface tickAndMultTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");

        mTickMaskWheelAdapter = new ArrayWheelAdapter<Integer>(context, ITEMS_FOR_TICK_MASK, tickAndMultTypeface);
        mMultiplyerWheelAdapter = new ArrayWheelAdapter<Integer>(context, ITEMS_FOR_MULTIPLYER, tickAndMultTypeface);

        Typeface subtickTypeface = Typeface.createFromAsset(context.getAssets(), "note.ttf");

        mSubtickMaskWheelAdapter = new ArrayWheelAdapter<Integer>(context, ITEMS_FOR_SUBTICK_MASK, subtickTypeface);
        // The short adapter is built up front but not attached, so setMultiplyer can swap adapters
        // without creating new ones.
        mSubtickMaskShortWheelAdapter = new ArrayWheelAdapter<Integer>
                (getContext(), ITEMS_FOR_SHORT_SUBTICK_MASK, subtickTypeface);

        // Must follow adapter creation, since it styles all four adapters.
        setAdaptersSettings();

        mTickMaskWheelWiew.setViewAdapter(mTickMaskWheelAdapter);
        mMultiplyerWheelWiew.setViewAdapter(mMultiplyerWheelAdapter);
        // The subtick wheel starts on the six-item adapter, and setParams swaps it if the given
        // multiplier index is nonzero.
        mSubtickMaskWheelWiew.setViewAdapter(mSubtickMaskWheelAdapter);
    }


    /**
     * Restores stored state without notifying the controller. mSubtickMask is assigned before
     * setMultiplyer, which may clamp it, and the last call reads the field rather than the
     * argument. For example, subtick 5 with multiplier 1 becomes 2 inside setMultiplyer, and the
     * final setSubtickMask keeps 2.
     */
    public void setParams(IMetronomeController controller, int tickMask, int multiplyer, int subtickMask,
                          boolean isAlreadyPlaying)
    {
        mController = controller;
        mTickMask = tickMask;
        mMultiplyer = multiplyer;
        mSubtickMask = subtickMask;

        final int buttonTextRes = isAlreadyPlaying ? R.string.stop : R.string.start;
        mStartButton.setText(buttonTextRes);

        mRunning = isAlreadyPlaying;

        setTickMask(tickMask, false);
        setMultiplyer(multiplyer, false);
        setSubtickMask(mSubtickMask, false);
    }

    private void setWhelViewSettings()
    {
        mTickMaskWheelWiew.setVisibleItems(VISIBLE_ITEMS_COUNT);
        mMultiplyerWheelWiew.setVisibleItems(VISIBLE_ITEMS_COUNT);
        mSubtickMaskWheelWiew.setVisibleItems(VISIBLE_ITEMS_COUNT);

        //Center item background
        Drawable centerDrawable = getResources().getDrawable(R.drawable.wheel_flat_bg);

        mTickMaskWheelWiew.setCenterDrawable(centerDrawable);
        mMultiplyerWheelWiew.setCenterDrawable(centerDrawable);
        mSubtickMaskWheelWiew.setCenterDrawable(centerDrawable);

        final int backgroundResource = R.drawable.wheel_transperent_bg;
        mTickMaskWheelWiew.setBackgroundForWheel(backgroundResource);
        mMultiplyerWheelWiew.setBackgroundForWheel(backgroundResource);
        mSubtickMaskWheelWiew.setBackgroundForWheel(backgroundResource);

        //Disable shadow
        mTickMaskWheelWiew.setNeedForShadow(false);
        mMultiplyerWheelWiew.setNeedForShadow(false);
        mSubtickMaskWheelWiew.setNeedForShadow(false);

        // Listeners act only when scrolling finishes, so positions passed during a scroll never
        // reach the controller.
        mTickMaskWheelWiew.addScrollingListener(new OnTickWheelScrollListemer());
        mMultiplyerWheelWiew.addScrollingListener(new OnMultipyerWheelScrollListemer());
        mSubtickMaskWheelWiew.addScrollingListener(new OnSubtickWheelScrollListemer());
    }

    /**
     * Package-private adapters created in the constructor. The two subtick adapters are swapped on
     * the subtick wheel by setMultiplyer.
     */
    ArrayWheelAdapter<Integer> mTickMaskWheelAdapter;
    ArrayWheelAdapter<Integer> mMultiplyerWheelAdapter;
    ArrayWheelAdapter<Integer> mSubtickMaskWheelAdapter;
    ArrayWheelAdapter<Integer> mSubtickMaskShortWheelAdapter;

    private void setAdaptersSettings()
    {
        final int textColor = getResources().getColor(R.color.list_primary_text_color);

        mTickMaskWheelAdapter.setTextColor(textColor);
        mMultiplyerWheelAdapter.setTextColor(textColor);
        mSubtickMaskWheelAdapter.setTextColor(textColor);
        mSubtickMaskShortWheelAdapter.setTextColor(textColor);

        final int textSize = getResources().getDimensionPixelSize(R.dimen.metronome_tick_tock_text_size);

        mTickMaskWheelAdapter.setTextSize(textSize);
        mMultiplyerWheelAdapter.setTextSize(textSize);
        mSubtickMaskWheelAdapter.setTextSize(textSize);
        mSubtickMaskShortWheelAdapter.setTextSize(textSize);
    }

    /**
     * Resets only the local flag and the label. Unlike a press, it does not call stopMetronome on
     * the controller.
     */
    public void forceStopMetronome()
    {
        mRunning = false;
        mStartButton.setText(R.string.start);
    }

    protected void setTickMask(int tickMask, boolean needNotify)
    {
        mTickMask = tickMask;

        mTickMaskWheelWiew.setCurrentItem(mTickMask);

        if (needNotify)
        {
            mController.onTickMaskChanged(mTickMask + 1);
        }
    }

    protected void setMultiplyer(int multiplyer, boolean needNotify)
    {
        mMultiplyer = multiplyer;

        mMultiplyerWheelWiew.setCurrentItem(mMultiplyer);

        // Index 0 shows six subtick choices, and any other index shows three.
        mSubtickMaskWheelWiew.setViewAdapter(multiplyer == 0 ? mSubtickMaskWheelAdapter : mSubtickMaskShortWheelAdapter);
        // The short adapter has positions 0 to 2 only, so a higher subtick index is pulled back to
        // 2 silently.
        if (mMultiplyer != 0 && mSubtickMask > 2)
        {
            setSubtickMask(2, false);
        }

        if (needNotify)
        {
            // Index 0 reports only the multiplier. Otherwise the subtick index, already clamped,
            // is sent along with it, so the controller receives a subtick of at most 3.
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

        mSubtickMaskWheelWiew.setCurrentItem(mSubtickMask);

        if (needNotify)
        {
            mController.onSubtickMaskChanged(mSubtickMask + 1);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.metronome_button_start)
        {
            // Each press flips the state, then the label and the controller call follow the new
            // value.
            mRunning = !mRunning;

            if (mRunning)
            {
                mStartButton.setText(R.string.stop);
                mController.startMetronome();
            }
            else
            {
                mStartButton.setText(R.string.start);
                mController.stopMetronome();
            }
        }
    }

    private class OnTickWheelScrollListemer implements OnWheelScrollListener
    {
        @Override
        public void onScrollingStarted(WheelView wheel)
        {
        }

        @Override
        public void onScrollingFinished(WheelView wheel)
        {
            // The wheel's settled position becomes the new zero-based tick index.
            final int newValue = wheel.getCurrentItem();
            setTickMask(newValue, true);
        }
    }

    private class OnMultipyerWheelScrollListemer implements OnWheelScrollListener
    {
        @Override
        public void onScrollingStarted(WheelView wheel)
        {
        }

        @Override
        public void onScrollingFinished(WheelView wheel)
        {
            // The new multiplier index can switch the subtick adapter and clamp the subtick inside
            // setMultiplyer.
            final int newValue = wheel.getCurrentItem();
            setMultiplyer(newValue, true);
        }
    }

    private class OnSubtickWheelScrollListemer implements OnWheelScrollListener
    {
        @Override
        public void onScrollingStarted(WheelView wheel)
        {
        }

        @Override
        public void onScrollingFinished(WheelView wheel)
        {
            // The index comes from whichever subtick adapter is attached, so it stays within that
            // adapter's range.
            final int newValue = wheel.getCurrentItem();
            setSubtickMask(newValue, true);
        }
    }

}
