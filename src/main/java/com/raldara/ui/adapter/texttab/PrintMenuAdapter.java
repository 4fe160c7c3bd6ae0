/*
 * Shows one row per PrintMenuCommand, an inflated TextView whose text and left-hand icon come from
 * the command's resources.
 */
package com.raldara.ui.adapter.texttab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldara.model.tab.text.print.PrintMenuCommand;
import com.raldara.tabs.R;

import java.util.List;

/**
 * Rows of the print and share menu, one per command, each with the command's icon and title.
 */
public class PrintMenuAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final List<PrintMenuCommand> mCommands;
	/**
	 * Stored by setFromPack, and storing it redraws the list.
	 */
	private boolean mFromPack;

	public PrintMenuAdapter(Activity activity, List<PrintMenuCommand> commands) {
		mActivity = activity;
		mCommands = commands;
	}

	/**
	 * Calls notifyDataSetChanged, so the visible rows are rebound after the flag changes.
	 */
	public void setFromPack(boolean fromPack) {
		mFromPack = fromPack;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCommands.size();
	}

	@Override
	public PrintMenuCommand getItem(int position) {
		return mCommands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is used as it is. The layout's root must be a TextView for the cast to
		// hold.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mActivity).inflate(R.layout.tab_text_print_menu_item, parent, false));
		PrintMenuCommand command = getItem(position);
		view.setText(command.getTitleRes());
		// Only the left-hand drawable is set; the zeros leave top, right and bottom empty, and
		// intrinsic bounds keep the icon at its own size.
		view.setCompoundDrawablesWithIntrinsicBounds(command.getIconRes(), 0, 0, 0);
		return view;
	}
}
