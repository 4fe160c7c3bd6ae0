/*
 * Returns the fragment given at construction; DaggerFragment builds one module per fragment in
 * onCreate, so each FragmentComponent is tied to that single fragment.
 */
package com.raldara.dagger2.module;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.raldara.dagger2.scope.FragmentScope;

import dagger.Provides;

/**
 * Per-fragment objects: the fragment itself.
 */
@dagger.Module
public class FragmentModule {

    private final Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }

    @Provides @FragmentScope @NonNull
    public Fragment provideFragment() {
        return fragment;
    }
}
