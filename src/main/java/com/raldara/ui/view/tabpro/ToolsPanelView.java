/*
 * Playback toolbar with play/pause, rewind, loop, fretboard, speed, countdown and transpose
 * controls. Every button click goes to onClick, which toggles the tapped view's selected state
 * (except for rewind) and then reports the new state to the IToolsPanelViewListener. setListener
 * must therefore be called before the first click or long press. The host pushes state back in
 * through setters such as redrawPlayButton, enableLoop, setSpeedValue and hideOnPlay, which change
 * selection or text without calling the listener.
 */
package com.raldara.ui.view.tabpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.model.tab.pro.interfaces.IToolsPanelViewListener;
import com.raldara.tabs.R;

public class ToolsPanelView extends FrameLayout implements View.OnClickListener
{
	/**
	 * Receiver of every button event, including the play long press; it must be set through
	 * setListener before the panel can be tapped.
	 */
	private IToolsPanelViewListener mListener;
	private ImageView mPlayButton;
	private ImageView mRewindButton;
	private ImageView mLoopButton;
	private ImageView mFretboardButton;
	private Button mSpeedButton;
	private ImageView mCountdownButton;
	private TextView mCountdownTextView;
    private Button transposeBtn;

	/**
	 * Loop state as set by enableLoop and disableLoop; a loop button tap only flips the button's
	 * selected look and informs the listener, leaving this flag unchanged.
	 */
	private boolean loopEnabled = false;

	public ToolsPanelView(Context context)
	{
		this(context, null);
	}

	public ToolsPanelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(getContext()).inflate(R.layout.tools_panel_layout, this);

		mPlayButton = (ImageView) findViewById(R.id.toolspanel_play_btn);
		mRewindButton = (ImageView) findViewById(R.id.toolspanel_rewind_btn);
		mLoopButton = (ImageView) findViewById(R.id.toolspanel_loop_btn);
		mFretboardButton = (ImageView) findViewById(R.id.toolspanel_freatboard_btn);
		mSpeedButton = (Button) findViewById(R.id.toolspanel_speed_btn);
		mCountdownButton = (ImageView) findViewById(R.id.toolspanel_countdown_btncountdown);
		mCountdownTextView = (TextView) findViewById(R.id.countdown_tv);
        transposeBtn = (Button) findViewById(R.id.toolspanel_transpose_btn);

        // Transpose starts hidden and unselected until setTransposeBtnVisible reveals it.
        transposeBtn.setVisibility(View.GONE);
        transposeBtn.setSelected(false);

		// One handler, this view, serves all seven buttons and dispatches by view id.
		setListeners(this);

		// stop panel from clicking through
		// does not pass touch events to underlying views
		setOnTouchListener((arg0, arg1) -> true);
	}

	private void setListeners(OnClickListener onClickListener)
	{
		mRewindButton.setOnClickListener(onClickListener);
		mPlayButton.setOnClickListener(onClickListener);
		mLoopButton.setOnClickListener(onClickListener);
		mFretboardButton.setOnClickListener(onClickListener);
		mCountdownButton.setOnClickListener(onClickListener);
		mSpeedButton.setOnClickListener(onClickListener);
        transposeBtn.setOnClickListener(onClickListener);
        // The long press goes to the listener and returns true, so the normal click toggle does
        // not also fire.
        mPlayButton.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				mListener.onPlayButtonLongPressed(ToolsPanelView.this);
				return true;
			}
		});
	}

	public void setListener(IToolsPanelViewListener client)
	{
		mListener = client;
	}

	public void setOrientationChanged(boolean isPortrait)
	{
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Rewind is a one-shot action, so it is handled before the toggle and its selected state
		// never changes.
		if (id == mRewindButton.getId())
		{
			mListener.onRewindButtonPressed(this);
		}
		else
		{
			// Toggling first means every branch below reads the state after the tap; for example,
			// an unselected play button becomes selected, and the handler takes the pause-icon
			// branch.
			v.setSelected(!v.isSelected());
			if (id == mPlayButton.getId())
			{
				// Selected means playing, so the button shows the pause icon and the listener is
				// asked to start.
				if (isPlayButtonSelected())
				{
					mPlayButton.setImageResource(R.drawable.tabpro_toppanel_pause_button_stl);
					mListener.onPlayButtonPressed(this);
				}
				else
				{
					mPlayButton.setImageResource(R.drawable.tabpro_toppanel_play_button_stl);
					mListener.onPauseButtonPressed(this);
				}
			}
			else if (id == mLoopButton.getId())
			{
				mListener.onLoopButtonPressed(this);
			}
			else if (id == mFretboardButton.getId())
			{
				mListener.onShowFretboardButtonPressed(this, mFretboardButton.isSelected());
			}
			else if (id == mCountdownButton.getId())
			{
				// The countdown text view mirrors the button's selected state so that both render
				// alike.
				mListener.onShowCountdownPanelPressed(this, v.isSelected());
				mCountdownTextView.setSelected(v.isSelected());
			}
			else if (id == mSpeedButton.getId())
			{
				mListener.onShowSpeedPanelPressed(this, mSpeedButton.isSelected());
			}
            else if (id == transposeBtn.getId())
            {
                // Transpose taps are logged to analytics before the listener is told the new
                // selected state.
                HostApplication.getInstance().analytics.logCLick(AnalyticNames.EXTASY_TAB, AnalyticNames.TAB_PRO_TRANSPOSE);
                transposeBtn.setSelected(v.isSelected());
                mListener.onTransposeClick(this, transposeBtn.isSelected());
            }
		}
	}

    /**
     * Zero and positive values get an explicit plus sign: 3 shows "+3", 0 shows "+0", and -2 shows
     * "-2".
     */
    public void setTransposeValue(int traspose){
        transposeBtn.setText((traspose>=0?"+":"")+ traspose);
    }

    public void setTransposeBtnVisible(boolean visible){
        transposeBtn.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Returns null while the button is hidden, so callers must null-check the result before using
     * it.
     */
    public Button getTransposeBtn(){
        return transposeBtn.getVisibility()==View.VISIBLE?transposeBtn:null;
    }

	public boolean isPlayButtonSelected()
	{
		return mPlayButton.isSelected();
	}

	/**
	 * Syncs the icon and selected state from outside without notifying the listener, so playback
	 * changes made elsewhere can be reflected here.
	 */
	public void redrawPlayButton(boolean isSelected)
	{
		if (isSelected)
		{
			mPlayButton.setImageResource(R.drawable.tabpro_toppanel_pause_button_stl);
		}
		else
		{
			mPlayButton.setImageResource(R.drawable.tabpro_toppanel_play_button_stl);
		}

		mPlayButton.setSelected(isSelected);
	}

	public boolean isFretboardShown()
	{
		return mFretboardButton.isSelected();
	}

	public void setSpeedValue(double speedValue)
	{
		// Uses Java's double-to-string form, so 1.0 shows "x1.0" and 0.5 shows "x0.5".
		mSpeedButton.setText("x" + speedValue);
	}

	/**
	 * Clears speed, countdown and transpose selection only; play, loop and fretboard keep their
	 * state.
	 */
	public void hideOnPlay()
	{
		mSpeedButton.setSelected(false);
		mCountdownButton.setSelected(false);
		mCountdownTextView.setSelected(false);
        transposeBtn.setSelected(false);
	}

	public void disableLoop()
	{
		loopEnabled = false;
		mLoopButton.setSelected(false);
	}

	public void enableLoop()
	{
		loopEnabled = true;
		mLoopButton.setSelected(true);
	}

	public boolean isLoopEnabled()
	{
		return loopEnabled;
	}

	public void setFretboardSelected(boolean isSelected)
	{
		mFretboardButton.setSelected(isSelected);
	}

	public void setCountDownValue(int countDownSecs)
	{
		mCountdownTextView.setText("" + countDownSecs);
	}
}
