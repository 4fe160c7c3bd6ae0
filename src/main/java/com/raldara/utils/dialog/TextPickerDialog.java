/*
 * Alert dialog holding one text field and its own OK and cancel buttons from a custom layout. The
 * OK button stays disabled while the field is empty or only whitespace. That state is set once in
 * the constructor and updated on every text change. Callers reach the field through getEditText
 * and the buttons through getDialogView to attach their own handlers.
 */
package com.raldara.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldara.tabs.R;

public final class TextPickerDialog extends AlertDialog
{
	private EditText mEditText;
	private View mDialogView;

	public TextPickerDialog(Context context)
	{
		super(context);
		{
			mDialogView = LayoutInflater.from(context).inflate(R.layout.text_picker_dialog_layout, null);
			setView(mDialogView);
			mEditText = (EditText)mDialogView.findViewById(R.id.text_picker_dialog_edittext);
			Button okButton = (Button)mDialogView.findViewById(R.id.dialog_positive_button);
			// The watcher is given the button before the null check below; if the layout has no OK
			// button, the watcher does nothing.
			mEditText.addTextChangedListener(new EnterTextDialogCallback(okButton));
			if (okButton != null)
			{
				// Sets the starting state, because the watcher only fires on later changes.
				okButton.setEnabled(mEditText.getText().toString().trim().length() != 0);
			}
		}
	}

	public EditText getEditText()
	{
		return mEditText;
	}

	public void setTextForEditText(String text)
	{
		// Setting text fires the watcher, so the OK button's enabled state follows the new text.
		mEditText.setText(text);
	}

	public @Deprecated View getDialogView()
	{
		return mDialogView;
	}

	private static final class EnterTextDialogCallback implements TextWatcher
	{

		private Button positiveButton;

		public EnterTextDialogCallback(Button okButton)
		{
			positiveButton = okButton;
		}

		public void afterTextChanged(Editable s)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (positiveButton != null)
			{
				// Example: "  " trims to length 0 and disables the button, while " a " trims to
				// "a" and enables it.
				positiveButton.setEnabled(s.toString().trim().length() != 0);
			}
		}

	}
}
