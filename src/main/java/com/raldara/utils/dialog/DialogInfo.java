/*
 * Plain result object passed to the host. The id and button are always set, while the checked
 * items, date and text stay null unless the reporting callback fills them in.
 */
package com.raldara.utils.dialog;

import android.util.SparseBooleanArray;

import java.util.Date;

public class DialogInfo
{
	public int dialogId;
	public int whichButton;
	public SparseBooleanArray checkedListItems;
	public Date date;
	public String text;

	public DialogInfo(int inDialogId, int inWhichButton)
	{
		dialogId = inDialogId;
		whichButton = inWhichButton;
	}
}
