package com.raldara.architect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.raldara.core.controller.AbsFragment;

@SuppressWarnings("WeakerAccess")
public abstract class BasePresenterFragment extends AbsFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches here rather than in onCreate so the fragment's views already exist.
        attachPresenters();
    }

    @Override
    public void onDestroyView() {
        // Detaches before super.onDestroyView. A fragment can get a new view, so attach and detach
        // may each run more than once.
        detachPresenters();
        super.onDestroyView();
    }

    /**
     * Should attach all fragments presenters to the fragment's views
     */
    public abstract void attachPresenters();

    /**
     * Should detach all fragments presenters from the fragment's views
     */
    public abstract void detachPresenters();
}
