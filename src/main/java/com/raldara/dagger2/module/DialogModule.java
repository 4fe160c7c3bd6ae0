/*
 * Hands the dialog and the context given at construction to a dialog-scoped graph unchanged;
 * unlike AppModule, the context is not swapped for the application context.
 */
package com.raldara.dagger2.module;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.raldara.dagger2.scope.DialogScope;

import dagger.Provides;

/**
 * Per-dialog objects: the dialog and the context it was opened from.
 */
@dagger.Module
public class DialogModule {

    private final Dialog dialog;
    private final Context context;

    public DialogModule(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Provides @DialogScope @NonNull
    public Dialog provideDialog() {
        return dialog;
    }

    @Provides @DialogScope @NonNull
    public Context provideContext() {
        return context;
    }
}
