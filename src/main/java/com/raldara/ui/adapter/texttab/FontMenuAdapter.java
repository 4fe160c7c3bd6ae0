/*
 * Shows one row per Typeface, each with the same sample string drawn in that typeface, and reuses
 * a FontMenuItem row when the list offers one.
 */
package com.raldara.ui.adapter.texttab;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raldara.tabs.R;
import com.raldara.ui.activity.texttab.TabTextActivity;
import com.raldara.ui.view.texttab.FontMenuItem;

import java.util.List;

/**
 * Rows of the font menu, each written in the typeface it stands for.
 */
public class FontMenuAdapter extends BaseAdapter {

	private final TabTextActivity mActivity;
	private final List<Typeface> mFonts;

	public FontMenuAdapter(TabTextActivity activity, List<Typeface> fonts) {
		mActivity = activity;
		mFonts = fonts;
	}

	@Override
	public int getCount() {
		return mFonts.size();
	}

	@Override
	public Typeface getItem(int position) {
		return mFonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a font only while the list stays
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView that is not a FontMenuItem is ignored and a new row is built.
		FontMenuItem item = convertView instanceof FontMenuItem ? (FontMenuItem) convertView : new FontMenuItem(mActivity);
		// Every row has the same text, so only the typeface set below tells the rows apart.
		item.setText(mActivity.getString(R.string.tab_text_font_sample));
		item.setTextFont(getItem(position));
		return item;
	}
}
