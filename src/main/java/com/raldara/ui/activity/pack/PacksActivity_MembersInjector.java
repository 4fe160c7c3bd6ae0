/*
 * Fills a packs activity's injected fields from three providers: the product and feature managers
 * of the base activity plus the pack holder. injectMembers requires a non-null instance, calls get
 * on every provider each time and assigns the results directly. injectHolder sets only the holder
 * from a provider it is given.
 */
package com.raldara.ui.activity.pack;

import com.raldara.manager.feature.IFeatureManager;
import com.raldara.manager.product.IProductManager;
import com.raldara.model.packs.TabPackHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PacksActivity_MembersInjector implements MembersInjector<PacksActivity> {


    private final Provider<IProductManager> productManagerProvider;
    private final Provider<IFeatureManager> featureManagerProvider;
    private final Provider<TabPackHolder> holderProvider;

    public PacksActivity_MembersInjector(Provider<IProductManager> productManagerProvider,
                                          Provider<IFeatureManager> featureManagerProvider,
                                          Provider<TabPackHolder> holderProvider) {
        // Checked only when Java assertions are enabled; a null provider otherwise fails at its
        // first get call.
        assert productManagerProvider != null;
        this.productManagerProvider = productManagerProvider;
        assert featureManagerProvider != null;
        this.featureManagerProvider = featureManagerProvider;
        assert holderProvider != null;
        this.holderProvider = holderProvider;
    }

    public static MembersInjector<PacksActivity> create(Provider<IProductManager> productManagerProvider,
                                                         Provider<IFeatureManager> featureManagerProvider,
                                                         Provider<TabPackHolder> holderProvider) {

        return new PacksActivity_MembersInjector(productManagerProvider, featureManagerProvider, holderProvider);
    }

    @Override
    public void injectMembers(PacksActivity instance) {
        // A null target fails before any provider is touched, so no field is half-set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.productManager = this.productManagerProvider.get();
        instance.featureManager = this.featureManagerProvider.get();
        // The holder obtained here is the one PacksActivity registers its load callback on.
        instance.holder = this.holderProvider.get();
    }

    /**
     * A null instance raises a NullPointerException at the field write; other fields stay as they
     * were.
     */
    public static void injectHolder(PacksActivity instance, Provider<TabPackHolder> holderProvider) {
        instance.holder = holderProvider.get();
    }

}
