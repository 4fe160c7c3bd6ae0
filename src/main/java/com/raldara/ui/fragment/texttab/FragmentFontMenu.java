/*
 * Builds a font-picker panel: a list of typefaces, the platform default followed by fonts loaded
 * from bundled asset files, shown through FontMenuAdapter, plus a fit-to-screen switch whose
 * changes go straight to the hosting TabTextActivity. A list click is gated by the feature
 * manager. When tab tools are unlocked, the position and a display name go to the activity's
 * onFontSelected. Otherwise an intent tagged with the formatting feature goes to
 * onLockedTabToolClick. setFont and setState let the activity push the current selection and
 * switch state back into the view.
 */
package com.raldara.ui.fragment.texttab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.controller.PseudoFragment;
import com.raldara.manager.feature.IFeatureManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.texttab.TabTextActivity;
import com.raldara.ui.adapter.texttab.FontMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentFontMenu extends PseudoFragment implements AdapterView.OnItemClickListener{
    private static final String sDefaultFont = "Default Bold";
	
	private final List<Typeface> mFontsList;
	
	private View mView;
	private Switch mFitToScreenSwitch;
	private IFeatureManager mToolsPermissionManager;

	/**
	 * List position i + 1 maps to sAssetFonts[i], because position 0 is the default typeface, so
	 * the order here must match createFontsList and onItemClick.
	 */
	private static final String[] sAssetFonts = {"anonymous_pro-webfont.ttf", "envy_code_r-webfont.ttf", "liberationmono-regular-webfont.ttf", "monof55-webfont.ttf", "mplus-1m-regular-webfont.ttf"};
	private boolean mState = false;
	
	public FragmentFontMenu(TabTextActivity activity) {
		super(activity);
        mToolsPermissionManager = activity.featureManager;

		mView = LayoutInflater.from(mActivity).inflate(R.layout.tab_text_font_menu_layout, null, false);
		ListView listView = (ListView)mView.findViewById(R.id.tabs_text_fonts_menu_list_view);

		mFontsList = createFontsList(mActivity);
		mFitToScreenSwitch = (Switch) mView.findViewById(R.id.tabs_text_fonts_menu_fit_to_screen_switch);
		
		FontMenuAdapter fontAdapter = new FontMenuAdapter(activity, mFontsList);

		listView.setAdapter(fontAdapter);

		listView.setOnItemClickListener(this);

		// The activity itself is the listener, so TabTextActivity must implement the
		// compound-button checked-change listener.
		mFitToScreenSwitch.setOnCheckedChangeListener(activity);
	}

	/**
	 * Every asset font is loaded here, once, at construction time.
	 */
	private static List<Typeface> createFontsList(Context context) {
		List<Typeface> list = new ArrayList<Typeface>();
		list.add(Typeface.DEFAULT);
		for (String s: sAssetFonts) {
			list.add(Typeface.createFromAsset(context.getAssets(), s));
		}
		return list;
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        boolean isOptionEnabled = mToolsPermissionManager.getProductManager().isTabToolsUnlocked();
        if (isOptionEnabled) {
            String s;
            // For example, position 2 maps to sAssetFonts[1], "envy_code_r-webfont.ttf", which
            // gives the name "envy_code_r-webfont".
            if (position == 0) {
                s = sDefaultFont;
            } else {
                s = getFontNameFromFileName(sAssetFonts[position - 1]);
            }

            ((TabTextActivity)mActivity).onFontSelected(position, s);
        } else {
            Intent intent = new Intent();
            intent.putExtra("com.raldara.constants.PURCHASE_FEATURE_KEY", AnalyticNames.FEATURE_FORMATTING);

            mToolsPermissionManager.onLockedTabToolClick(getActivity(), AnalyticNames.TEXT_TAB,  -1, intent);
        }
	}
	
	/**
	 * Cuts the name at the last dot; a name with no dot, or whose only dot is at index 0, yields
	 * an empty string.
	 */
	private String getFontNameFromFileName(String in) {
		String result = "";

		int lastIndexOfPoint = in.lastIndexOf(".");

        if (lastIndexOfPoint > 0) {
            result = in.substring(0, lastIndexOfPoint);
		}

		return result;
	}

	public void setFont(int index) {
		// The list view is looked up again by id on each call rather than kept in a field.
		ListView listView = (ListView)mView.findViewById(R.id.tabs_text_fonts_menu_list_view);
		listView.setItemChecked(index, true);
	}
	
	public void setState(boolean state) {
		mState  = state;
		// If the value differs, setChecked notifies the activity's checked-change listener, so the
		// activity also receives the update it pushed here.
		mFitToScreenSwitch.setChecked(state);
	}
}
