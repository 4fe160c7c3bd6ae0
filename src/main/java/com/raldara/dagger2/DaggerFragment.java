/*
 * Builds a fragment subcomponent from the app component in onCreate and hands it to the subclass's
 * injectFragment; the component is dropped again in onDestroy.
 */
package com.raldara.dagger2;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raldara.core.HostApplication;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.dagger2.module.FragmentModule;

/**
 * Base for fragments whose fields come from a per-fragment Dagger subcomponent; subclasses get
 * injected before their own onCreate code runs.
 */
public abstract class DaggerFragment extends Fragment {

    protected FragmentComponent fragmentComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs HostApplication.onCreate to have built the app component, or getComponent returns
        // null and this throws; subclasses that call super.onCreate first get their fields before
        // their own code runs.
        fragmentComponent = HostApplication.getComponent().plusFragmentComponent(new FragmentModule(this));
        injectFragment(fragmentComponent);
    }

    @Override
    public void onDestroy() {
        fragmentComponent = null;
        super.onDestroy();
    }

    public abstract void injectFragment(FragmentComponent fragmentComponent);
}
