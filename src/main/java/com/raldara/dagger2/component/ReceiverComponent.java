/*
 * Child graph for broadcast receivers, adding ReceiverModule to the parent's bindings under
 * ReceiverScope; only LimitedOfferNotificationReceiver is injected through it.
 */
package com.raldara.dagger2.component;

import com.raldara.dagger2.module.ReceiverModule;
import com.raldara.dagger2.scope.ReceiverScope;
import com.raldara.receiver.LimitedOfferNotificationReceiver;

import dagger.Subcomponent;

@ReceiverScope
@Subcomponent(
        modules = {
                ReceiverModule.class
        }
)
public interface ReceiverComponent {
    void inject(LimitedOfferNotificationReceiver receiver);
}
