/*
 * On any broadcast, this receiver tells the injected notification handler manager that a limited
 * offer is almost finished.
 */
package com.raldara.receiver;

import android.content.Context;
import android.content.Intent;

import com.raldara.dagger2.DaggerReceiver;
import com.raldara.dagger2.component.ReceiverComponent;
import com.raldara.manager.notification.INotificationHandlerManager;

import javax.inject.Inject;

public final class LimitedOfferNotificationReceiver extends DaggerReceiver {
    
    /**
     * Package-private so the members injector in this package can assign the field directly.
     */
    @Inject
    INotificationHandlerManager manager;


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        
        manager.onLimitedOfferAlmostFinished();
    }
    
    /**
     * Fills manager through the receiver component; onReceive dereferences manager, so the field
     * must be set before a broadcast is handled.
     */
    @Override
    public void injectReceiver(ReceiverComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
