/*
 * Exposes the Context passed to its constructor as the Context binding for components scoped with
 * @ReceiverScope.
 */
package com.raldara.dagger2.module;

import android.content.Context;

import com.raldara.dagger2.scope.ReceiverScope;

import dagger.Provides;

@dagger.Module
public class ReceiverModule {

    private Context context;

    public ReceiverModule(Context context) {
        this.context = context;
    }

    /**
     * Returns the constructor's reference unchanged on every call.
     */
    @Provides @ReceiverScope
    Context provideContext() {
        return context;
    }
}
