/*
 * Abstract Runnable command: run does the work, and getResult and getErrorCode report its outcome
 * afterwards.
 */
package com.raldara.model.tab.text;

/**
 * Base class for commands (Command pattern)
 */
public abstract class Command implements Runnable {

    /**
     * Command result
     */
    public abstract boolean getResult();

    /**
     * Error code in case the result is false
     */
    public abstract int getErrorCode();

    @Override
    public abstract void run();

}
