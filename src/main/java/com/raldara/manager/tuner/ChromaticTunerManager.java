/*
 * Runs pitch detection on a background analyzer thread and passes detected frequencies and
 * microphone errors on to registered listeners. Adding a listener posts a start message to a
 * Handler whose callback is this class. While the engine is flagged as running, the handler
 * retries every 100 ms; otherwise it starts a FrequencyAnalyzerCommand thread that shares this
 * manager, the handler and one overtone pitch detector. Removing the last listener clears queued
 * messages and interrupts that thread, and taper window and sensitivity changes go straight to the
 * shared detector.
 */
package com.raldara.manager.tuner;

import android.os.Handler;
import android.os.Message;

import com.raldara.model.tuner.chromatic.engine.FrequencyAnalyzerCommand;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.fourier.FourierPDA;
import com.raldara.model.tuner.chromatic.engine.dsp.pda.fourier.OvertonePDA;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.CosineWindow;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.GaussianWindow;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.HammingWindow;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.HannWindow;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.LanczosWindow;
import com.raldara.model.tuner.chromatic.engine.dsp.tapering.SignalWindow;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for handling microphone data and
 * frequency detection.
 */
public final class ChromaticTunerManager implements Handler.Callback{
	public static interface IChromaticTunerManagerListener {
		void onReceiveFrequency(float frequency, int soundVolume);
		void onMicrophoneError();

	}

	public static final int SERVICE_ID = R.id.service_chromatic_tuner;
	private static final int sFrequencyRunningMessage = 0;

	private Thread mThread = null;
	private final FourierPDA mPitchDetector;
	private final Handler mHandler;
	private int mTaperMode;		//	current tapering
	private int mTreshold;
	private volatile boolean mEngineRunning;
    private static final int SAMPLE_RATE = 8000; // sample rate
    /**
     * At 8000 samples per second, a signal of 8192 samples spans 1.024 s of audio.
     */
    private static final int SIGNAL_LENGTH = 8192;


    private List<IChromaticTunerManagerListener> mFrequencyVisitors;

    /**
     * setTaperMode indexes this array, so taper modes run from 0 to 4 in this order, and the
     * constructor starts with mode 0, the Gaussian window.
     */
    private static final SignalWindow[] TAPER_MASSIV = new SignalWindow[] {	new GaussianWindow(),
                                                                            new CosineWindow(),
                                                                            new HannWindow(),
                                                                            new HammingWindow(),
                                                                            new LanczosWindow() };



    public ChromaticTunerManager()
    {
		mPitchDetector = new OvertonePDA( SIGNAL_LENGTH, SAMPLE_RATE, TAPER_MASSIV[0] );
        mPitchDetector.changeSensitivity( 50 );
		// Created without a Looper, the handler binds to the constructing thread's Looper, so
		// handleMessage and each thread start run on that thread.
		mHandler = new Handler( this );
		mEngineRunning = false;

        mFrequencyVisitors = new ArrayList<IChromaticTunerManagerListener>();
	}

	public void connectListener( final IChromaticTunerManagerListener visitor )
    {
		// Duplicate listeners are ignored, and a start message is queued only for a new listener
		// and only when none is already pending.
		if (!mFrequencyVisitors.contains( visitor ))
		{
			mFrequencyVisitors.add(visitor);
			if (!mHandler.hasMessages( sFrequencyRunningMessage ) )
			{
				Message message = mHandler.obtainMessage( sFrequencyRunningMessage );
				mHandler.sendMessage(message);
			}
		}

	}

    public void disconnectListener( final IChromaticTunerManagerListener visitor )
    {
        mFrequencyVisitors.remove( visitor );

        if ( mFrequencyVisitors.size() == 0 )
        {
            // Passing null drops every pending start message, so a queued retry cannot start a
            // thread after the last listener has left.
            mHandler.removeCallbacksAndMessages( null );
            if ( mThread != null && !mThread.isInterrupted() )
            {
                mThread.interrupt();
                mThread = null;
            }
        }
    }

	public int getTaperMode() {
		return mTaperMode;
	}

	public void setTaperMode(int taperMode) {
		mTaperMode = taperMode;
		mPitchDetector.changeSignalWindow(TAPER_MASSIV[mTaperMode]);
	}

	public int getThreshold() {
		return mTreshold;
	}

	public void setThreshold(int tresholdLevel) {
		mPitchDetector.changeSensitivity(tresholdLevel);
		mTreshold = tresholdLevel;
	}

	public void receiveFrequency( final float frequency, final int soundVolume)
	{
		// Listeners are called in the order they connected, on whatever thread calls
		// receiveFrequency.
		for (IChromaticTunerManagerListener visitor : mFrequencyVisitors)
		{
			visitor.onReceiveFrequency( frequency, soundVolume );
		}
	}

	protected void runFrequencyThread() {
        mThread = new Thread( new FrequencyAnalyzerCommand( this, mHandler, mPitchDetector ) );
		mThread.start();
	}

	public void setEngineRunning(boolean mIsEngineRunning) {
		this.mEngineRunning = mIsEngineRunning;
	}

    public void postMicriphoneErrorAlert()
    {
        // A null or interrupted thread means no analysis is active, and the error is then not
        // passed on to listeners.
        if ( mThread != null && !mThread.isInterrupted() )
        {
            for (IChromaticTunerManagerListener visitor : mFrequencyVisitors)
            {
                visitor.onMicrophoneError();
            }
        }
    }

	@Override
	public boolean handleMessage( final Message msg )
	{
		boolean result = false;

		if( msg.what == sFrequencyRunningMessage )
		{
			// wait for the running engine to stop before starting a new analyzer thread
			if ( mEngineRunning )
			{
				final Message message = mHandler.obtainMessage( msg.what );
				mHandler.sendMessageDelayed( message, 100 );
			}
			else
			{
				runFrequencyThread();
			}
			// Returning true tells the Handler the start message was consumed, and any other
			// message code returns false.
			result = true;
		}

		return result;
	}
}
