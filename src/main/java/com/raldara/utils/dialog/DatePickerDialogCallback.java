/*
 * Keeps the date chosen in a date picker and reports it to the host as soon as it is set, tagged
 * with the positive button value; cancels go through the inherited onCancel instead.
 */
package com.raldara.utils.dialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Date;

public final class DatePickerDialogCallback extends DialogCallback implements DatePickerDialog.OnDateSetListener
{
	private Date mDate = new Date();

	public DatePickerDialogCallback(DialogGenerator.DialogHost inControllerAsDialogHost, int inDialogId)
	{
		super(inControllerAsDialogHost, inDialogId);
	}

	@Override
	protected DialogInfo createDialogInfo(DialogInterface dialogAsDialogInterface, int whichButton)
	{
		DialogInfo dialogInfo;
		dialogInfo = new DialogInfo(mDialogId, whichButton);
		dialogInfo.date = mDate;
		return dialogInfo;
    }

	@SuppressWarnings("deprecation")
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		mDate = null;
		// Date's deprecated constructor counts years from 1900, so a picker year Y is passed as Y
		// - 1900. The month stays zero-based, as the picker delivers it.
		mDate = new Date(year - 1900, monthOfYear, dayOfMonth);
		// -1 is the value of DialogInterface.BUTTON_POSITIVE. No dialog is passed because this
		// createDialogInfo does not use it.
		mDialogHost.onDialogCallback(createDialogInfo(null, -1));
	}
}
