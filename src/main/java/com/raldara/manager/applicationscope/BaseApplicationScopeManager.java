/*
 * Holds the shared preparation state for application-scope managers. getState reports the field
 * that subclasses set once they are prepared.
 */
package com.raldara.manager.applicationscope;

/**
 * Keeps the preparation state; subclasses set mState to 1 once their data is loaded.
 */
public abstract class BaseApplicationScopeManager implements IApplicationScopeManager {

    /**
     * It is volatile because it is written on the worker thread that prepares the data and read by
     * getState on other threads.
     */
    protected volatile int mState = 0;

    @Override
    public int getState() {
        return mState;
    }
}
