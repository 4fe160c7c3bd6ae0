/*
 * Base broadcast receiver that builds a ReceiverComponent from the application-wide graph on every
 * broadcast and passes it to injectReceiver.
 */
package com.raldara.dagger2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.ReceiverComponent;
import com.raldara.dagger2.module.ReceiverModule;

public abstract class DaggerReceiver extends BroadcastReceiver {

    private ReceiverComponent component;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Overwritten on every broadcast, so an overriding onReceive must call super before
        // touching injected fields.
        component = HostApplication.getComponent().plusReceiverComponent(new ReceiverModule(context));
        injectReceiver(component);
    }

    public abstract void injectReceiver(ReceiverComponent component);
}
