/*
 * Shared setup for the top-tabs fragments: it turns on the options menu and has the fragment
 * component fill in the tab data client.
 */
package com.raldara.ui.fragment.top;

import android.os.Bundle;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.rest.api.tab.TabDataNetworkClient;

import javax.inject.Inject;

/**
 * Base of the top-tabs list fragments (phone and tablet): injects the tab data client they load
 * the lists with and takes part in the options menu, so that its subclasses see the up button.
 */
public abstract class TopTabsAppIndexingFragment extends AbsFragment {

    @Inject
    TabDataNetworkClient tabDataNetworkClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void injectFragment(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }
}
