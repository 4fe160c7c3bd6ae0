/*
 * Callback contract letting a dialog's owner react when the user cancels it.
 */
package com.raldara.ui.dialog.callback;

public interface DialogCallback {
    public void onCancel();
}
