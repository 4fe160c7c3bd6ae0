/*
 * Adapter contract for one header plus getCount() items, each created by newView, then filled by
 * bindView.
 */
package com.raldara.ui.adapter;

import android.view.View;

public interface FilterGroupAdapter {

	public View newHeader();

	public void bindHeader(View headerView);

	public View newView(int position);

	public void bindView(int position, View view);

	public int getCount();

	public Object getItem(int position);

	public long getItemId(int position);
}
