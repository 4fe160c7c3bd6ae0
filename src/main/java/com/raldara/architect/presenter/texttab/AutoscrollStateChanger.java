/*
 * Lets a component register a listener for changes in autoscroll panel visibility.
 */
package com.raldara.architect.presenter.texttab;

public interface AutoscrollStateChanger
{

    void addListener(AutoscrollStateListener autoscrollStateListener);
}
