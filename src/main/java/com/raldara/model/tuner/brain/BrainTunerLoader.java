/*
 * Runs the brain tuner sound manager's preparation on a loader worker thread and returns true when
 * that call finishes.
 */
package com.raldara.model.tuner.brain;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.raldara.manager.tuner.BrainTunerSoundManager;

public class BrainTunerLoader extends AsyncTaskLoader<Boolean> {

	private BrainTunerSoundManager mBrainTunerManager;
	
	public BrainTunerLoader(Context context, BrainTunerSoundManager brainTunerManager) {
		super(context);
		this.mBrainTunerManager = brainTunerManager;
	}
	
	/**
	 * forceLoad runs on every start and no result is cached here, so preparation is requested
	 * again each time loading starts.
	 */
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}
	

	@Override
	public synchronized Boolean loadInBackground() {
		mBrainTunerManager.prepareOnWorkerThreadIfNeeded(null);
		return true;
	}
}
