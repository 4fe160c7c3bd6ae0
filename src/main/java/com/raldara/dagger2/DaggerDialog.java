/*
 * Base dialog that, in each of its three constructors, builds a DialogComponent from the
 * application-wide graph, passing this dialog and its context to DialogModule, and then calls
 * injectDialog so the subclass can request its members.
 */
package com.raldara.dagger2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.DialogComponent;
import com.raldara.dagger2.module.DialogModule;

public abstract class DaggerDialog extends Dialog {

    private DialogComponent component;

    public DaggerDialog(Context context) {
        super(context);
        component = HostApplication.getComponent().plusDialogComponent(new DialogModule(this, context));
        // Called before the subclass constructor body runs, so any field initializer in the
        // subclass runs after injection and would overwrite an injected value.
        injectDialog(component);
    }

    public DaggerDialog(Context context, int themeResId) {
        super(context, themeResId);
        component = HostApplication.getComponent().plusDialogComponent(new DialogModule(this, context));
        injectDialog(component);
    }

    protected DaggerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        component = HostApplication.getComponent().plusDialogComponent(new DialogModule(this, context));
        injectDialog(component);
    }

    /**
     * Only release point for the component; nothing here rebuilds it afterwards.
     */
    public void clearComponent() {
        component = null;
    }

    public abstract void injectDialog(DialogComponent dialogComponent);
}
