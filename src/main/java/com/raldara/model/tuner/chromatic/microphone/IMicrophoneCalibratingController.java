/*
 * Controller for microphone calibration: it listens to the chromatic tuner manager, starts and
 * stops the analyzer, and reacts to threshold changes from the calibration view.
 */
package com.raldara.model.tuner.chromatic.microphone;

import com.raldara.manager.tuner.ChromaticTunerManager;
import com.raldara.ui.view.tools.tuner.MicrophoneCalibratingView;

public interface IMicrophoneCalibratingController 
	extends ChromaticTunerManager.IChromaticTunerManagerListener {

	public void startAnalyzer();
	
	public void stopAnalyzer();
	
	public void onThresholdChanged(MicrophoneCalibratingView microphoneCalibratingView, int value);
	
}
