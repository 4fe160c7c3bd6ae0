/*
 * Child graph for dialogs, adding DialogModule to the parent's bindings under DialogScope; only
 * FeaturedCollectionDialog can be injected through it.
 */
package com.raldara.dagger2.component;

import com.raldara.dagger2.module.DialogModule;
import com.raldara.dagger2.scope.DialogScope;
import com.raldara.ui.dialog.collections.FeaturedCollectionDialog;

import dagger.Subcomponent;

@DialogScope
@Subcomponent(
        modules = {
                DialogModule.class
        }
)
public interface DialogComponent {
    void inject(FeaturedCollectionDialog featuredCollectionDialog);
}
