/*
 * Root singleton graph built from AppModule, ManagerModule and NetworkModule; it injects
 * HostApplication and creates the four child components, each extending it with one module passed
 * per call.
 */
package com.raldara.dagger2.component;

import com.raldara.core.HostApplication;
import com.raldara.dagger2.module.ActivityModule;
import com.raldara.dagger2.module.AppModule;
import com.raldara.dagger2.module.DialogModule;
import com.raldara.dagger2.module.FragmentModule;
import com.raldara.dagger2.module.ManagerModule;
import com.raldara.dagger2.module.NetworkModule;
import com.raldara.dagger2.module.ReceiverModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                AppModule.class,
                ManagerModule.class,
                NetworkModule.class,
        }
)
public interface AppComponent {
    // Each call returns a new child instance; ActivityModule is passed here rather than listed in
    // the modules above, since it is built around one caller.
    ActivityComponent plusActivityComponent(ActivityModule activityModule);
    FragmentComponent plusFragmentComponent(FragmentModule fragmentModule);
    ReceiverComponent plusReceiverComponent(ReceiverModule receiverModule);
    DialogComponent plusDialogComponent(DialogModule dialogModule);

    void inject(HostApplication hostApplication);
}
