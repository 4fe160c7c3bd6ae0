/*
 * Describes a manager that lives as long as the application and prepares its data on a worker
 * thread. getState tells callers whether that preparation has finished.
 */
package com.raldara.manager.applicationscope;

/**
 * A manager that lives as long as the application and prepares its data (sounds, sound fonts) on
 * a worker thread. getState is 0 until it is prepared and 1 after.
 */
public interface IApplicationScopeManager {

    interface OnPrepareProgressListener {
    }

    /**
     * The name says preparation is skipped once it has run. Callers can check getState for 1
     * before relying on the prepared data.
     */
    void prepareOnWorkerThreadIfNeeded(OnPrepareProgressListener listener);

    int getState();
}
