/*
 * Callback told whether the autoscroll control panel became visible or hidden.
 */
package com.raldara.architect.presenter.texttab;

public interface AutoscrollStateListener
{
    void onAutoscrollPanelVisibilityChange(boolean visible);
}
