/*
 * Loads the chord library's sounds on a loader background thread: every start forces a load, which
 * runs the sound manager's preparation step with a null argument and then reports true as the
 * result.
 */
package com.raldara.model.chords;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.raldara.manager.chords.ChordsLibrarySoundManager;

public class ChordsLibraryLoader extends AsyncTaskLoader<Boolean> {
    private ChordsLibrarySoundManager mChordsLibrarySoundManager;

    public ChordsLibraryLoader(Context context, final ChordsLibrarySoundManager chordsLibrarySoundManager) {
        super(context);
        this.mChordsLibrarySoundManager = chordsLibrarySoundManager;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    @Override
    public synchronized Boolean loadInBackground() {
        mChordsLibrarySoundManager.prepareOnWorkerThreadIfNeeded(null);
        return true;
    }
}
