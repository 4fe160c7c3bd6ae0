/*
 * Menu command that copies to the clipboard: on a text-tab screen it calls that screen's own copy
 * method, anywhere else it copies the tab's site link built from the tab id. The link id is the
 * tab id shifted by a constant, rewritten digit by digit in base 9, then raised by one.
 */
package com.raldara.model.tab.text.print;

import android.app.Activity;
import android.text.ClipboardManager;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.activity.texttab.TabTextActivity;

public class ClipboardCommand extends PrintMenuCommand {
	
	private static final String TAB_LINK = "http://www.tabsite.example/tab/%d";
	private TabDescriptor tabDescriptor;
	
	
	public ClipboardCommand(Activity activity, TabDescriptor tabDescriptor) {
		super(activity, R.drawable.tab_text_print_menu_copy, R.string.tabsTextPrintMenuCopy);
		this.tabDescriptor = tabDescriptor;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		// The class must match exactly, so a subclass of TabTextActivity takes the link branch.
		if (mActivity.getClass() == TabTextActivity.class) {
			((TabTextActivity)mActivity).copyToClipboard(false);				
		} else {
			long tabId = tabDescriptor.id;
			// This is the deprecated android.text.ClipboardManager, which is why run() suppresses
			// deprecation warnings.
			final ClipboardManager cb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
			String tabUrl = getSiteTabUrl(tabId);
			cb.setText(tabUrl);
		}	
	}
	
	public static String getSiteTabUrl(final long tabId) {
		long formattedId = formattingTabId(tabId);
		return String.format(TAB_LINK, formattedId);
	}

	private static long formattingTabId(long tabId) {
		final long FIXED_MAGIC_CONST1 = 20000000L;
		final long FIXED_MAGIC_CONST2 = 1L;
		final int OLD_BASE = 10;
		final int NEW_BASE = 9;
		// Example: id 0 gives 20000000, which reads 41562752 in base 9, so the link id is
		// 41562753.
		long linkId = tabId + FIXED_MAGIC_CONST1;
		long result = convertToNewBase(linkId, OLD_BASE,NEW_BASE);
		result += FIXED_MAGIC_CONST2;
		
		return result;
	}



	/*****
	 * Writes the digits of number in newBase as a decimal-looking number.
	 * The oldBase argument is not used.
	 * @param number
	 * @param oldBase
	 * @param newBase
	 * @return
	 */
	private static long convertToNewBase(long number, int oldBase, int newBase) {
		long newNumber = 0L;
		long tmp = number;
		// Takes base-9 digits from the lowest one up and places each at the matching power of ten,
		// so 10 becomes 11; zero or a negative number gives 0.
		for (int i = 0; tmp > 0L; i++) {
			newNumber += tmp % newBase * Math.pow(10.0, i); 
			tmp /= newBase;
		}
		return newNumber;
	}
	

}
