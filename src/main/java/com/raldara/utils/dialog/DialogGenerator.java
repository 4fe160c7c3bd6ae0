/*
 * Builds the app's dialogs from a Context and wires each one back to a single host. Every created
 * dialog gets the host as its dismiss listener, and button, list and cancel events reach the
 * host's onDialogCallback as DialogInfo tagged with the dialog id. Three ids have ready-made
 * dialogs whose title and text are cached per id in two sparse arrays. A create call fixes those
 * strings, and the matching prepare call reapplies them to an existing instance. setDialogTitle
 * and setDialogText change a cached string before the next create or prepare.
 */
package com.raldara.utils.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldara.tabs.R;

import java.util.Date;
import java.util.GregorianCalendar;

public class DialogGenerator
{
	/**
	 * Ids of the ready-made dialogs. They key the string caches and come back to the host in each
	 * DialogInfo.
	 */
	public static final int WAITING_DIALOG_ID = 1;
	public static final int QUICK_MESSAGE_DIALOG_ID = 2;
	public static final int FATAL_ERROR_DIALOG_ID = 3;

	/**
	 * Strings cached per dialog id. Once a value is stored, it overrides the one passed to the
	 * matching create method.
	 */
	protected final SparseArray<String> mDialogTitles;
	protected final SparseArray<String> mDialogTexts;

	protected final Context mControllerAsContext;
	protected final DialogHost mControllerAsDialogHost;

	public DialogGenerator(Context controllerAsContext, DialogHost controllerAsDialogHost)
	{
		// Every builder and callback needs both, so a missing one fails here at construction
		// rather than when a dialog is first shown.
		if (controllerAsContext == null) throw new IllegalArgumentException("Param controllerAsContext cannot be null"); 
		if (controllerAsDialogHost == null) throw new IllegalArgumentException("Param controllerAsDialogHost cannot be null");
		mControllerAsContext = controllerAsContext;
		mControllerAsDialogHost = controllerAsDialogHost;
		mDialogTitles = new SparseArray<String>();
		mDialogTexts = new SparseArray<String>();
	}

	protected final String getString(int resId)
	{
		return mControllerAsContext.getString(resId);
	}

	protected final CharSequence getText(int resId)
	{
		return mControllerAsContext.getText(resId);
	}

	protected final String[] getStringArray(int resArrayId)
	{
		return mControllerAsContext.getResources().getStringArray(resArrayId);
	}

	/**
	 * Resolves each id in order into a new array of the same length. An empty array gives an empty
	 * result.
	 */
	protected final String[] getStringArray(int[] ids)
	{
		final int n = ids.length;
		String[] strings = new String[n];
		for (int i = 0; i < n; i++)
		{
			strings[i] = mControllerAsContext.getString(ids[i]);
		}
		return strings;
	}

	protected final CharSequence[] getTextArray(int resArrayId)
	{
		return mControllerAsContext.getResources().getTextArray(resArrayId);
	}

	/**
	 * Picks the plural form of the resource that matches the count under the current locale's
	 * plural rules.
	 */
	protected final String getQuantityString(int resPluralId, int number)
	{
		return mControllerAsContext.getResources().getQuantityString(resPluralId, number);
	}

	/**
	 * formatArgs fill the placeholders of the chosen form. If that form shows the number, the
	 * count has to be passed again among the arguments.
	 */
	protected final String getQuantityString(int resPluralId, int number, Object ... formatArgs)
	{
		return mControllerAsContext.getResources().getQuantityString(resPluralId, number, formatArgs);
	}

	protected final CharSequence getQuantityText(int resPluralId, int number)
	{
		return mControllerAsContext.getResources().getQuantityText(resPluralId, number);
	}

	/// <summary>
	/// Registers the controller as the dismiss listener of the dialog
	/// </summary>
	protected final void setMainListenersOnDialog(Dialog dialog)
	{
		dialog.setOnDismissListener(mControllerAsDialogHost);
	}

	/**
	 * Spinner dialog that shows only a message. The cancel listener is attached only when
	 * cancelable is true, and the cancel button only when both flags are true.
	 */
	protected final ProgressDialog createProgressTitlelessDialog(int dialogId, String message, boolean cancelable, boolean setCancelButton)
	{
		ProgressDialog indefiniteProgressDialog = new ProgressDialog(mControllerAsContext);
		{
			setMainListenersOnDialog(indefiniteProgressDialog);

			indefiniteProgressDialog.setMessage(message);

			indefiniteProgressDialog.setCancelable(cancelable);
			if (cancelable)
			{
				// One callback serves both the back-press cancel and the button, so both end in a
				// DialogInfo with the negative value -2.
				AlertDialogCallback cancelListener = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
				indefiniteProgressDialog.setOnCancelListener(cancelListener);
				if (setCancelButton)
				{
					// Clicking this button calls the callback's onClick with BUTTON_NEGATIVE,
					// which its createDialogInfo handles because ProgressDialog is an AlertDialog.
					indefiniteProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), cancelListener);
				}
			}
		}
		return indefiniteProgressDialog;
	}

	/**
	 * Unlike the titleless version, a cancelable dialog here always gets a cancel button.
	 */
	protected final ProgressDialog createProgressTitledDialog(int dialogId, String title, String message, boolean cancelable)
	{
		ProgressDialog indefiniteProgressDialog = new ProgressDialog(mControllerAsContext);
		{
			setMainListenersOnDialog(indefiniteProgressDialog);

			indefiniteProgressDialog.setTitle(title);

			indefiniteProgressDialog.setMessage(message);

			indefiniteProgressDialog.setCancelable(cancelable);
			if (cancelable)
			{
				AlertDialogCallback cancelListener = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
				indefiniteProgressDialog.setOnCancelListener(cancelListener);
				indefiniteProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), cancelListener);
			}
		}
		return indefiniteProgressDialog;
	}

	protected final AlertDialog createOneButtonDialog(int dialogId, String title, String message, String okButton)
	{
		// Shortcut that always makes the dialog cancelable.
		return createOneButtonDialog(dialogId, title, message, okButton, true);
	}

	protected final AlertDialog createOneButtonDialog(int dialogId, String title, String message, String okButton, boolean cancelable)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mControllerAsContext);
		{
			// The title is optional; null leaves the dialog without a title bar text.
			if (title != null)
			{
                alertDialogBuilder.setTitle(title);
			}

            alertDialogBuilder.setMessage(message);

            // One callback handles both the button and cancel: OK reports BUTTON_POSITIVE (-1),
            // and a cancel reports BUTTON2 (-2).
            final AlertDialogCallback dialogCallback = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
            alertDialogBuilder.setPositiveButton(okButton, dialogCallback)
                    .setOnCancelListener(dialogCallback);

            alertDialogBuilder.setCancelable(cancelable);
		}
		// The dismiss listener is set on the built dialog, after create, so it belongs to this
		// instance.
		AlertDialog alertDialog = alertDialogBuilder.create();
		setMainListenersOnDialog(alertDialog);
		return alertDialog;
	}

	protected final AlertDialog createTwoButtonsDialog(int dialogId, String title, String message, String[] buttons)
	{
		return createTwoButtonsDialog(dialogId, title, message, buttons, true);
	}

	/**
	 * buttons needs at least two entries: index 0 labels the positive button and index 1 the
	 * negative. Positive reports -1, while negative and cancel both report -2, so the host sees
	 * the same value for a negative click and a cancel.
	 */
	protected final AlertDialog createTwoButtonsDialog(int dialogId, String title, String message, String[] buttons, boolean cancelable)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mControllerAsContext);
		{
			if (title != null)
			{
				alertDialogBuilder.setTitle(title);
			}
            alertDialogBuilder.setMessage(message);

            final AlertDialogCallback dialogCallback = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
            alertDialogBuilder.setPositiveButton(buttons[0], dialogCallback)
                    .setNegativeButton(buttons[1], dialogCallback);
            alertDialogBuilder.setOnCancelListener(dialogCallback);

            alertDialogBuilder.setCancelable(cancelable);
		}
		AlertDialog alertDialog = alertDialogBuilder.create();
		setMainListenersOnDialog(alertDialog);
		return alertDialog;
	}

	protected final AlertDialog createThreeButtonsDialog(int dialogId, String title, String message, String[] buttons)
	{
		return createThreeButtonsDialog(dialogId, title, message, buttons, true);
	}

	/**
	 * The three buttons live in a custom layout rather than the built-in dialog buttons.
	 * buttons[0], [1] and [2] become the positive, neutral and negative buttons and report
	 * BUTTON1, BUTTON3 and BUTTON2, so the array needs three entries.
	 */
	protected final AlertDialog createThreeButtonsDialog(int dialogId, String title, String message, String[] buttons, boolean cancelable)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mControllerAsContext);
		{
			if (title != null)
			{
				alertDialogBuilder.setTitle(title);
			}
            alertDialogBuilder.setMessage(message);

            final LinearLayout dialogView = (LinearLayout)LayoutInflater.from(mControllerAsContext).inflate(R.layout.three_button_dialog_layout, null);
            {
	            // These are plain view click listeners, so a click only reports to the host;
	            // nothing in this method or in DialogViewCallback dismisses the dialog.
	            final Button okButton = (Button)dialogView.findViewById(R.id.dialog_positive_button);
	            okButton.setOnClickListener(new DialogViewCallback(mControllerAsDialogHost, dialogId, DialogInterface.BUTTON1));
	            okButton.setText(buttons[0]);

				final Button middleButton = (Button)dialogView.findViewById(R.id.dialog_neutral_button);
				middleButton.setOnClickListener(new DialogViewCallback(mControllerAsDialogHost, dialogId, DialogInterface.BUTTON3));
	            middleButton.setText(buttons[1]);

	            // The negative callback is kept in a variable so that the same object also handles
	            // cancel, which then reports BUTTON2 just like the negative button.
	            final DialogViewCallback dialogViewCallback = new DialogViewCallback(mControllerAsDialogHost, dialogId, DialogInterface.BUTTON2);
				final Button cancelButton = (Button)dialogView.findViewById(R.id.dialog_negative_button);
            	cancelButton.setOnClickListener(dialogViewCallback);
            	cancelButton.setText(buttons[2]);

            	alertDialogBuilder.setView(dialogView);
            	alertDialogBuilder.setOnCancelListener(dialogViewCallback);
            }

            alertDialogBuilder.setCancelable(cancelable);
		}
		AlertDialog alertDialog = alertDialogBuilder.create();
		setMainListenersOnDialog(alertDialog);
		return alertDialog;
	}

	/**
	 * Plain list dialog: a tap reports the tapped item's position, 0 for the first, as
	 * whichButton.
	 */
	protected final AlertDialog createItemsDialog(int dialogId, int titleResId, int itemsResId)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mControllerAsContext);
		{
            final AlertDialogCallback dialogCallback = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
            alertDialogBuilder.setTitle(titleResId)
                    .setItems(itemsResId, dialogCallback)
                    .setOnCancelListener(dialogCallback);
		}
		AlertDialog alertDialog = alertDialogBuilder.create();
		setMainListenersOnDialog(alertDialog);
		return alertDialog;
	}

	/**
	 * A tap reports the tapped position, and the callback also attaches the list's checked
	 * positions. A checkedItem of -1 starts with nothing checked.
	 */
	protected final AlertDialog createSingleChoiceItemsDialog(int dialogId, int titleResId, int itemsResId, int checkedItem)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mControllerAsContext);
		{
            final AlertDialogCallback dialogCallback = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
            alertDialogBuilder.setTitle(titleResId)
                    .setSingleChoiceItems(itemsResId, checkedItem, dialogCallback)
                    .setOnCancelListener(dialogCallback);
		}
		AlertDialog alertDialog = alertDialogBuilder.create();
		setMainListenersOnDialog(alertDialog);
		return alertDialog;
	}

	/**
	 * Same as the resource version, but the title and items are given directly as strings.
	 */
	protected final AlertDialog createSingleChoiceItemsDialog(int dialogId, String title, String[] items, int checkedItem)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mControllerAsContext);
		{
            final AlertDialogCallback dialogCallback = new AlertDialogCallback(mControllerAsDialogHost, dialogId);
            alertDialogBuilder.setTitle(title)
                    .setSingleChoiceItems(items, checkedItem, dialogCallback)
                    .setOnCancelListener(dialogCallback);
		}
		AlertDialog alertDialog = alertDialogBuilder.create();
		setMainListenersOnDialog(alertDialog);
		return alertDialog;
	}

	protected final TextPickerDialog createTextPickerDialog(int dialogId, int titleResId, int messageResId)
	{
		String title = getString(titleResId);
		String message = getString(messageResId);
		return createTextPickerDialog(dialogId, title, message);
	}

	protected final TextPickerDialog createTextPickerDialog(int dialogId, String title, String message)
	{
		// Default labels; the four-argument overload reads index 0 for OK and index 1 for cancel.
		String[] buttons = {
				getString(R.string.ok),
				getString(R.string.cancel)
			};
		return createTextPickerDialog(dialogId, title, message, buttons);
	}

	/**
	 * The OK button reports BUTTON1 with the trimmed text. The cancel button only dismisses, so
	 * the host then gets onDismiss but no DialogInfo. A back-press cancel reports BUTTON2 without
	 * text, because DialogViewCallback.onCancel builds its own DialogInfo.
	 */
	protected final TextPickerDialog createTextPickerDialog(int dialogId, String title, String message, String[] buttons)
	{
		final TextPickerDialog dialog = new TextPickerDialog(mControllerAsContext);
		{
			dialog.setTitle(title);
			dialog.setMessage(message);
			// The buttons sit in the dialog's own layout and are looked up here to attach
			// listeners and labels.
			final View dialogView = dialog.getDialogView();

			final TextPickerDialogCallback positiveButtonCallback = new TextPickerDialogCallback(mControllerAsDialogHost, dialogId, DialogInterface.BUTTON1, dialog);
			final Button okButton = (Button)dialogView.findViewById(R.id.dialog_positive_button);
			okButton.setOnClickListener(positiveButtonCallback);
			okButton.setText(buttons[0]);

			final View.OnClickListener negativeButtonCallback = new View.OnClickListener()
			{
				public void onClick(View view)
				{
					dialog.dismiss();
				}
			};
			final Button cancelButton = (Button)dialogView.findViewById(R.id.dialog_negative_button);
			cancelButton.setOnClickListener(negativeButtonCallback);
			cancelButton.setText(buttons[1]);

			final TextPickerDialogCallback cancelListenerCallback = new TextPickerDialogCallback(mControllerAsDialogHost, dialogId, DialogInterface.BUTTON2, dialog);
			dialog.setOnCancelListener(cancelListenerCallback);
			setMainListenersOnDialog(dialog);
		}
		return dialog;
	}

	/**
	 * The picker opens on today's month and day, thirteen years back. The chosen date reaches the
	 * host through DatePickerDialogCallback.onDateSet, and a cancel through its inherited
	 * onCancel.
	 */
	protected final DatePickerDialog createDatePickerDialog(int dialogId, String title)
	{
		DatePickerDialogCallback dialogCallback = new DatePickerDialogCallback(mControllerAsDialogHost, dialogId);
		Date now = new GregorianCalendar().getTime();
		// getYear counts from 1900, so adding 1900 gives the calendar year, and 13 is then
		// subtracted from it.
		int guessYear = (now.getYear() + 1900) - 13;
		int guessMonth = now.getMonth();
		int guessDay = now.getDate();
        DatePickerDialog datePickerDialog = new DatePickerDialog(mControllerAsContext, dialogCallback, guessYear, guessMonth, guessDay);
        {
        	datePickerDialog.setTitle(title);
        	datePickerDialog.setOnCancelListener(dialogCallback);
        	setMainListenersOnDialog(datePickerDialog);
        }
        return datePickerDialog;
	}

	/**
	 * Stores or replaces the title for this id. It shows on the next create or prepare call for
	 * the ready-made dialog with that id.
	 */
	public void setDialogTitle(int dialogId, String title)
	{
		mDialogTitles.put(dialogId, title);
	}

	public void setDialogText(int dialogId, String text)
	{
		mDialogTexts.put(dialogId, text);
	}

	/**
	 * One flag controls both whether the dialog can be cancelled and whether it gets a cancel
	 * button.
	 */
	public final ProgressDialog createWaitingDialog(String text, boolean cancelAndCancelButton)
	{
		return createWaitingDialog(text, cancelAndCancelButton, cancelAndCancelButton);
	}

	public final ProgressDialog createWaitingDialog(String text, boolean cancelable, boolean setCancelButton)
	{
		// A stored text wins over the argument. The argument is used, and stored, only when
		// nothing is cached yet. Example: creating with "A" stores "A"; a later create with "B"
		// still shows "A" until setDialogText replaces it.
		String currentText = mDialogTexts.get(WAITING_DIALOG_ID, text);

		setDialogText(WAITING_DIALOG_ID, currentText);

		ProgressDialog result = createProgressTitlelessDialog(WAITING_DIALOG_ID,
				currentText, cancelable, setCancelButton);
		return result;
	}

	public final void prepareWaitingDialog(ProgressDialog dialog)
	{
		// Reapplies the cached text to an existing dialog. If no text was ever stored, get yields
		// null.
		final String message = mDialogTexts.get(WAITING_DIALOG_ID);
		dialog.setMessage(message);
	}

	public final AlertDialog createQuickMessageDialog(String title, String message)
	{
		// Same caching rule as the waiting dialog: cached title and text win, and the arguments
		// only fill an empty cache.
		String currentTitle = mDialogTitles.get(QUICK_MESSAGE_DIALOG_ID, title);
		String currentText = mDialogTexts.get(QUICK_MESSAGE_DIALOG_ID, message);

		setDialogTitle(QUICK_MESSAGE_DIALOG_ID, currentTitle);
		setDialogText(QUICK_MESSAGE_DIALOG_ID, currentText);

		// Always a single OK button, and cancelable through the four-argument overload.
		AlertDialog result = createOneButtonDialog(QUICK_MESSAGE_DIALOG_ID, currentTitle,
				currentText, getString(R.string.ok));
		return result;
	}

	public final void prepareQuickMessageDialog(AlertDialog dialog)
	{
		// Copies the cached strings into an existing dialog, so changes made with setDialogTitle
		// or setDialogText show up without building a new one.
		dialog.setTitle(mDialogTitles.get(QUICK_MESSAGE_DIALOG_ID));
		dialog.setMessage(mDialogTexts.get(QUICK_MESSAGE_DIALOG_ID));
	}

	public final AlertDialog createFatalErrorDialog(String title, String message)
	{
		// Built the same way as the quick message dialog but under its own id, so its strings are
		// cached separately and the host can tell the two apart.
		String currentTitle = mDialogTitles.get(FATAL_ERROR_DIALOG_ID, title);
		String currentText = mDialogTexts.get(FATAL_ERROR_DIALOG_ID, message);

		setDialogTitle(FATAL_ERROR_DIALOG_ID, currentTitle);
		setDialogText(FATAL_ERROR_DIALOG_ID, currentText);

		AlertDialog result = createOneButtonDialog(FATAL_ERROR_DIALOG_ID, currentTitle,
				currentText, getString(R.string.ok));
		return result;
	}

	public final void prepareFatalErrorDialog(AlertDialog dialog)
	{
		dialog.setTitle(mDialogTitles.get(FATAL_ERROR_DIALOG_ID));
		dialog.setMessage(mDialogTexts.get(FATAL_ERROR_DIALOG_ID));
	}


	/**
	 * Receives every event from this package's callbacks and, as an OnDismissListener, every
	 * dismissal of a dialog created by DialogGenerator.
	 */
	public interface DialogHost extends DialogInterface.OnDismissListener
	{
		public void onDialogCallback(DialogInfo dialogInfo);
	}
}
