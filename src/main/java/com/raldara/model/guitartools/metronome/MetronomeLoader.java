/*
 * Background loader that prepares the metronome sound manager on a worker thread and reports true
 * once that call returns.
 */
package com.raldara.model.guitartools.metronome;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.raldara.manager.metronome.MetronomeSoundManager;

public class MetronomeLoader extends AsyncTaskLoader<Boolean> {

	private MetronomeSoundManager mMetronomeSoundManager;
	
	public MetronomeLoader(Context context, MetronomeSoundManager metronomeSoundManager) {
		super(context);
		mMetronomeSoundManager = metronomeSoundManager;
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// AsyncTaskLoader does not load on its own when started, so forceLoad is what makes
		// loadInBackground run.
		forceLoad();
	}

	@Override
	public synchronized Boolean loadInBackground() {
		mMetronomeSoundManager.prepareOnWorkerThreadIfNeeded(null);
		return true;
	}
}
