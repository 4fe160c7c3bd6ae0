/*
 * Shows an upsell screen that names a locked feature in its title and forwards upgrade, info and
 * close taps to a listener. A caller creates it with getInstance, can call updateFeatureText
 * before or after the view exists, and onCreateView then applies the stored feature. The
 * fromTextTab flag decides two things: whether the close button is usable, and whether a touch on
 * the touch area stretches the sliding container to fill its parent. getFeatureName turns a
 * feature value into the display name used in the title.
 */
package com.raldara.ui.fragment.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsFragment;
import com.raldara.dagger2.component.FragmentComponent;
import com.raldara.tabs.R;

public class PremiumPinterestFragment extends AbsFragment {

	public static String TAG = PremiumPinterestFragment.class.getSimpleName();
	/**
	 * Starts at its layout size and is switched to MATCH_PARENT in both directions on the first
	 * touch, but only when not opened from the text tab.
	 */
	private LinearLayout slidingContainer;
	private PremiumFragmentListener listener;
	private LinearLayout touchLayout;

	private TextView title;
	/**
	 * Listener and flag are set on the new object's fields, not put in the arguments bundle. A
	 * true fromTextTab keeps the close button usable and turns off the touch-driven resize.
	 */
	public static PremiumPinterestFragment getInstance(PremiumFragmentListener listener, boolean fromTextTab) {
		PremiumPinterestFragment fragment = new PremiumPinterestFragment();
		fragment.listener = listener;
		fragment.fromTextTab = fromTextTab;
		return fragment;
	}

	/**
	 * Same as the two-argument form with fromTextTab set to false, so the close button is hidden
	 * and touches resize the container.
	 */
	public static PremiumPinterestFragment getInstance(PremiumFragmentListener listener) {
		PremiumPinterestFragment fragment = new PremiumPinterestFragment();
		fragment.listener = listener;
		fragment.fromTextTab = false;
		return fragment;
	}

	/**
	 * Stays null until updateFeatureText is called; while null, the title uses the generic string
	 * with no feature name.
	 */
	private AnalyticNames feature = null;

	private boolean fromTextTab;

	/**
	 * Before onCreateView runs, touchLayout and title are null, so only the feature is stored.
	 * onCreateView applies it later through setUpTitle and its own gravity check.
	 */
	public void updateFeatureText(AnalyticNames feature) {
		this.feature = feature;
		if(feature == AnalyticNames.FEATURE_TAB_PRO && touchLayout != null){
			touchLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		setUpTitle();
	}

	private void setUpTitle() {
		if(title != null){
			String titleText = "";
			if(feature != null){
				// The feature name is put into the format string; for example FEATURE_METRONOME
				// fills it with premium_tour_item_2_cell_1.
				titleText = String.format(HostApplication.getInstance().getString(R.string.premium_pinterest_title), getFeatureName(feature));
			}else{
				titleText = HostApplication.getInstance().getString(R.string.premium_pinterest_title_empty_feature);
			}
			title.setText(titleText);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FrameLayout coreEmpty = (FrameLayout) inflater.inflate(R.layout.empty_frame_layout, null, false);
		// The screen layout is inflated into the context of the empty frame and added as its only
		// child, so every later findViewById searches through that frame.
		View currentContainer = LayoutInflater.from(coreEmpty.getContext()).inflate(R.layout.premium_pinterest_layout, null, false);
		coreEmpty.addView(currentContainer);

		slidingContainer = (LinearLayout) coreEmpty.findViewById(R.id.sliding_container);
		touchLayout = (LinearLayout) coreEmpty.findViewById(R.id.touch_lay);

		title = (TextView) coreEmpty.findViewById(R.id.title);
		setUpTitle();
		// Outside the text tab the close button is hidden, disabled and not focusable. Its click
		// listener is still attached below.
		if(!fromTextTab){
			coreEmpty.findViewById(R.id.closeBtn).setVisibility(View.INVISIBLE);
			coreEmpty.findViewById(R.id.closeBtn).setEnabled(false);
			coreEmpty.findViewById(R.id.closeBtn).setFocusable(false);
		}

		coreEmpty.findViewById(R.id.touch_lay).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(!fromTextTab){
					// Each touch sets fresh MATCH_PARENT params, so only the first touch changes
					// the layout.
					slidingContainer.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				// Returning true consumes every touch on this area in both modes, so views behind
				// it never receive the events.
				return true;
			}
		});

		coreEmpty.findViewById(R.id.premiumBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.onPremiumUpgradeClick();
				}
			}
		});

		coreEmpty.findViewById(R.id.infoBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.onPremiumInfoClick();
				}
			}
		});

		coreEmpty.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.onPremiumCloseClick();
				}
			}
		});

		// Repeats the gravity change from updateFeatureText for a feature that was stored before
		// touchLayout existed.
		if(feature == AnalyticNames.FEATURE_TAB_PRO && touchLayout != null){
			touchLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}

		return coreEmpty;
	}

	@Override
	public void injectFragment(FragmentComponent fragmentComponent) {

	}

	/**
	 * Callbacks are only made when a listener was given to getInstance; with null, each button tap
	 * does nothing.
	 */
	public static interface PremiumFragmentListener{
		public void onPremiumUpgradeClick();

		public void onPremiumInfoClick();

		public void onPremiumCloseClick();
	}

	/**
	 * Checks the features in order and returns the first match. FEATURE_AUDIO and
	 * FEATURE_CHORD_LISTEN share the same name string. DEEPLINK and METADATA return their enum
	 * names, and any other value, null included, returns an empty string.
	 */
	public static String getFeatureName(AnalyticNames feature){
		return  feature == AnalyticNames.FEATURE_TAB_PRO ? HostApplication.getInstance().getString(R.string.premium_tour_item_1_title) :
				feature == AnalyticNames.FEATURE_BRAIN_TUNER ? HostApplication.getInstance().getString(R.string.premium_tour_item_2_cell_3) :
				feature == AnalyticNames.FEATURE_CHROMATIC_TUNER ? HostApplication.getInstance().getString(R.string.premium_tour_item_2_cell_2) :
				feature == AnalyticNames.FEATURE_METRONOME ? HostApplication.getInstance().getString(R.string.premium_tour_item_2_cell_1) :
				feature == AnalyticNames.FEATURE_CHORD_LIBRARY ? HostApplication.getInstance().getString(R.string.premium_tour_item_2_cell_4) :
				feature == AnalyticNames.FEATURE_FORMATTING ? HostApplication.getInstance().getString(R.string.premium_tour_item_3_cell_4) :
				feature == AnalyticNames.FEATURE_PRINTING ? HostApplication.getInstance().getString(R.string.premium_tour_item_3_cell_5) :
				feature == AnalyticNames.FEATURE_AUTOSCROLL ? HostApplication.getInstance().getString(R.string.premium_tour_item_3_cell_1) :
				feature == AnalyticNames.FEATURE_SIMPLIFY ? HostApplication.getInstance().getString(R.string.premium_tour_item_3_cell_3) :
				feature == AnalyticNames.FEATURE_TRANSPOSE ? HostApplication.getInstance().getString(R.string.premium_tour_item_3_cell_2) :
				feature == AnalyticNames.FEATURE_CHORDS_PANEL ? HostApplication.getInstance().getString(R.string.premium_tour_item_4_cell_4) :
				feature == AnalyticNames.FEATURE_VIEW_CHORD ? HostApplication.getInstance().getString(R.string.premium_tour_item_4_cell_3) :
				feature == AnalyticNames.FEATURE_AUDIO ? HostApplication.getInstance().getString(R.string.premium_tour_item_5_title) :
				feature == AnalyticNames.FEATURE_VIDEO ? HostApplication.getInstance().getString(R.string.premium_tour_item_6_title) :
				feature == AnalyticNames.FEATURE_LESSONS ? HostApplication.getInstance().getString(R.string.premium_tour_item_7_title) :
			    feature == AnalyticNames.FEATURE_CHORD_LISTEN ? HostApplication.getInstance().getString(R.string.premium_tour_item_5_title) :
			    feature == AnalyticNames.DEEPLINK ? AnalyticNames.DEEPLINK.name() : (feature == AnalyticNames.METADATA ? AnalyticNames.METADATA.name() :  "");
	}

}
