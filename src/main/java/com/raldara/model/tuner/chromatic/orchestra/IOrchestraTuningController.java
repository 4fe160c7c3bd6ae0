/*
 * Controller for orchestra tuning: it listens to the tuner manager, starts and stops the analyzer,
 * and handles the base note choice, manual frequency entry, cancel and apply.
 */
package com.raldara.model.tuner.chromatic.orchestra;

import com.raldara.manager.tuner.ChromaticTunerManager;

public interface IOrchestraTuningController 
	extends ChromaticTunerManager.IChromaticTunerManagerListener {
	
	public void startAnalyzer();
	
	public void stopAnalyzer();
	
    public void onBaseNoteSelected(int baseIndex);
    
    public void onManualFrequencyChanged(float value);
    
    public void onCancelClick();
    
    public void onApplyClick();
	
}
