/*
 * Shows a list of share commands for a tab, built from the descriptor passed at construction: an
 * email command first, then a clipboard command. A row click takes the item at that position from
 * the list's adapter and runs it. setFromPack forwards a flag to the adapter. getData reads the
 * content from the hosting TabTextActivity's descriptor, not from the one stored here.
 */
package com.raldara.ui.fragment.texttab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldara.core.controller.PseudoFragment;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.tab.text.print.ClipboardCommand;
import com.raldara.model.tab.text.print.EmailCommand;
import com.raldara.model.tab.text.print.PrintMenuCommand;
import com.raldara.tabs.R;
import com.raldara.ui.activity.texttab.TabTextActivity;
import com.raldara.ui.adapter.texttab.PrintMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentPrintMenu extends PseudoFragment implements AdapterView.OnItemClickListener {
	
	private ListView mListView;
	private PrintMenuAdapter mPrintAdapter;
	private LinearLayout mLinearLayoutView;
	
	private TabDescriptor tabDescriptor;

	public FragmentPrintMenu(Activity activity, TabDescriptor tabsDescriptor) {
		super(activity);
		// The descriptor must be assigned before createCommandsList runs, since each command is
		// built with it.
		this.tabDescriptor = tabsDescriptor;
		mLinearLayoutView = (LinearLayout)LayoutInflater.from(mActivity).inflate(R.layout.tab_text_print_menu_layout, null, false);
		mListView = (ListView)mLinearLayoutView.findViewById(R.id.tabs_text_prin_menu_list_view);
		List<PrintMenuCommand> commands = createCommandsList();
		mPrintAdapter = new PrintMenuAdapter(activity, commands);
		mListView.setAdapter(mPrintAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	private List<PrintMenuCommand> createCommandsList() {
		List<PrintMenuCommand> list = new ArrayList<PrintMenuCommand>();
		
		PrintMenuCommand email = new EmailCommand(getActivity(), tabDescriptor);
		PrintMenuCommand copy = new ClipboardCommand(getActivity(), tabDescriptor);

		
		list.add(email);
		list.add(copy);
		
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast assumes every adapter item is a PrintMenuCommand; the order added in
		// createCommandsList sets the rows.
		PrintMenuCommand command = (PrintMenuCommand) mListView.getAdapter().getItem(position);
		command.run();
	}
	
	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public View getView() {
		return mLinearLayoutView;
	}

	public String getData(){
		// Casting the host to TabTextActivity throws ClassCastException for any other activity
		// type.
		TabTextActivity activity = (TabTextActivity)getActivity();
		return activity.getTabDescriptor().content;
	}

	public void setFromPack(boolean fromPack) {
		mPrintAdapter.setFromPack(fromPack);
	}
	
	

}
