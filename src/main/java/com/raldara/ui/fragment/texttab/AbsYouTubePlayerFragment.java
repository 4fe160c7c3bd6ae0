/*
 * Wraps the view built by the YouTube player fragment in a NoSaveStateFrameLayout and returns the
 * wrapper instead. The wrapper is also passed to the superclass as the parent, and a null view
 * from the superclass is returned as null without any wrapping.
 */
package com.raldara.ui.fragment.texttab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.raldara.ui.view.NoSaveStateFrameLayout;

public class AbsYouTubePlayerFragment extends YouTubePlayerSupportFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The container must be non-null here, since its context is used to build the wrapper.
    	NoSaveStateFrameLayout wrapper = new NoSaveStateFrameLayout(container.getContext());
    	View view = super.onCreateView(inflater, wrapper, savedInstanceState);
    	if(view == null){
    		return null;
    	}
        wrapper.addView(view);
        return wrapper;
    }
}
