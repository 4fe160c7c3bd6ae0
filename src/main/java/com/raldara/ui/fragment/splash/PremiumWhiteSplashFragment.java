/*
 * Shows a two-button premium offer: one button reports an upgrade tap and the other reports a
 * close tap to the listener, if one is set. The content sits inside an empty frame kept as a
 * field, so recreate can replace it with a freshly inflated copy.
 */
package com.raldara.ui.fragment.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.tabs.R;

public class PremiumWhiteSplashFragment extends AbsFragment {

	public static String TAG = PremiumWhiteSplashFragment.class.getSimpleName();
	private PremiumFragmentListener listener;
	private FrameLayout coreEmpty;
	private FrameLayout root;

	public static PremiumWhiteSplashFragment getInstance(PremiumFragmentListener listener) {

		PremiumWhiteSplashFragment fragment = new PremiumWhiteSplashFragment();
		fragment.listener = listener;

		return fragment;
	}

	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Kept in a field because recreate rebuilds its children; recreate needs onCreateView to
		// have run first.
		coreEmpty = (FrameLayout) inflater.inflate(R.layout.empty_frame_layout, null, false);

		recreate();

        return coreEmpty;
    }

	public void recreate() {
		// Removing the old root first means repeated calls swap the content rather than stacking
		// layouts.
		coreEmpty.removeAllViews();
		root = (FrameLayout) LayoutInflater.from(coreEmpty.getContext()).inflate(R.layout.premium_white_splash_layout, null, false);
		coreEmpty.addView(root);

		root.findViewById(R.id.start_premium_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onPremiumUpgradeClick();
				}
			}
		});

		root.findViewById(R.id.stay_basic_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onPremiumCloseClick();
				}
			}
		});
	}

	@Override
	public void injectFragment(FragmentComponent fragmentComponent) {

	}

	public static interface PremiumFragmentListener{
		public void onPremiumUpgradeClick();

		public void onPremiumCloseClick();
	}

}
