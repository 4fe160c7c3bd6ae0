/*
 * Builds the account screens' dialogs on top of the DialogGenerator base class. Each create method
 * loads its title and text from string resources, then passes them with one of the ID constants
 * below to a base-class factory and returns the dialog. The forgotten-password dialog is a text
 * picker set up for email entry, and its prepare method resets that field. The two sign-out
 * dialogs differ in button count: two buttons for the connect case and three for the sync request.
 */
package com.raldara.model.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;

import com.raldara.tabs.R;
import com.raldara.utils.dialog.DialogGenerator;
import com.raldara.utils.dialog.TextPickerDialog;

public final class AccountDialogGenerator extends DialogGenerator {

    //
    // Constants
    //

    public static final int FORGOTTEN_PASSWORD_DIALOG_ID = R.id.acc_dialog_forgot_password;
    public static final int SIGN_OUT_CONNNECT_DIALOG_ID = R.id.acc_dialog_sign_out_connect;
    public static final int SIGN_OUT_SYNC_REQUEST_DIALOG_ID = R.id.acc_dialog_sign_out_sync_request;

    public static final int IS_STUDENT_DIALOG_ID = R.id.acc_dialog_is_student;
    public static final int SIGN_IN_SUCCESSFUL_DIALOG_ID = R.id.acc_dialog_sign_in_success;

    //
    // Public Methods
    //

    public AccountDialogGenerator(Activity controllerAsActivity, DialogGenerator.DialogHost controllerAsDialogHost) {
        super(controllerAsActivity, controllerAsDialogHost);
    }

    public TextPickerDialog createForgottenPasswordDialog() {
        int dialogId = FORGOTTEN_PASSWORD_DIALOG_ID;
        String title = getString(R.string.acc_dialog_forgotten_password_title);
        String text = getString(R.string.acc_dialog_forgotten_password_text);

        TextPickerDialog dialog = createTextPickerDialog(dialogId, title, text);
        // The flags are OR-ed together: an email-address keyboard with suggestions turned off.
        dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return dialog;
    }

    /**
     * Empties the email field of the given dialog, so no earlier input is shown.
     */
    public void prepareForgottenPasswordDialog(TextPickerDialog dialog) {
        dialog.getEditText().setText("");
    }

    public AlertDialog createSignOutConnectDialog() {
        String title = getString(R.string.signing_out);
        String text = getString(R.string.acc_dialog_sign_out_connect_text);

        AlertDialog dialog = createTwoButtonsDialog(
                SIGN_OUT_CONNNECT_DIALOG_ID,
                title,
                text,
                getStringArray(new int[]{R.string.sign_out, R.string.cancel})
        );

        return dialog;
    }

    public AlertDialog createSignOutSyncRequestDialog() {
        String title = getString(R.string.signing_out);
        String text = getString(R.string.acc_dialog_sign_out_sync_request_text);

        AlertDialog dialog = createThreeButtonsDialog(
                SIGN_OUT_SYNC_REQUEST_DIALOG_ID,
                title,
                text,
                getStringArray(new int[]{R.string.sync_and_sign_out, R.string.dont_sync_and_sign_out, R.string.cancel})
        );

        return dialog;
    }

    public AlertDialog createIsStudentDialog() {
        // isGerman is fixed to true, so the German question text is always chosen, and the title
        // is empty.
        boolean isGerman = true;

        String text = isGerman ? "Bist du ein Student?" : "Are you a student?";

        // Localized button labels are prepared but the dialog always shows the English ones
        String[] buttonsText = isGerman ? new String[]{"Nein", "Ja"}
                : new String[]{"No", "Yes"};

        AlertDialog dialog = createTwoButtonsDialog(IS_STUDENT_DIALOG_ID, "", text, new String[]{"No", "Yes"}, false);

        return dialog;
    }
}
