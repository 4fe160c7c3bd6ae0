/*
 * Builds the tab text screen's alert dialogs: the rating sign-in prompt, the general sign-in
 * prompt and the revote request. It resolves string resources and passes titles, messages and
 * button labels to the inherited DialogGenerator helpers, using resource ids as dialog ids. The
 * revote dialog starts with an empty message, and prepareRevoteDialog later fills it from
 * mDialogTexts under RATE_REVOTE_DIALOG_ID, so that text must be stored there before the dialog is
 * prepared.
 */
package com.raldara.model.tab.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.raldara.tabs.R;
import com.raldara.utils.dialog.DialogGenerator;

public final class TabTextDialogGenerator extends DialogGenerator{
    public static final int RATE_REVOTE_DIALOG_ID =                    R.id.tabs_text_dialog_rate_revote;
    public static final int RATE_SIGN_IN_DIALOG_ID =                    R.id.tabs_text_dialog_rate_sign_in_id;
    public static final int SING_IN_DIALOG =                    R.id.tabs_text_dialog_sing_in;

    public TabTextDialogGenerator(Activity activity, DialogHost dialogHost){
        super(activity, dialogHost);
    }

    public AlertDialog generateSingInToRateDialog(){
        String title = getTextStringFromID(R.string.rateDialogTitle);
        String text = getTextStringFromID(R.string.rateSignInText);
        // Passes the same literal id that RATE_SIGN_IN_DIALOG_ID holds, with three labels resolved
        // in the order register, sign in, cancel.
        return createThreeButtonsDialog(R.id.tabs_text_dialog_rate_sign_in_id, title, text, getTextStringFromID(new int[]{R.string.rateSignInBtnRegister, R.string.sign_in, R.string.cancel}));
    }

    public Dialog generateSingInAlertDialog(){
        String title = getTextStringFromID(R.string.tabs_show_text_alert_title);
        String text = getTextStringFromID(R.string.tabs_show_text_alert_description);
        return createTwoButtonsDialog(SING_IN_DIALOG, title, text, getTextStringFromID(new int[]{R.string.tabs_show_text_alert_sign_in, R.string.tabs_show_text_alert_cancel}));
    }

    public AlertDialog generateRevoteRequestDialog(){
        String title = getTextStringFromID(R.string.rateDialogTitle);
        return createTwoButtonsDialog(RATE_REVOTE_DIALOG_ID, title, "", getTextStringFromID(new int[]{R.string.rateRevoteChangeButton, R.string.cancel}));
    }

    public void prepareRevoteDialog(AlertDialog dialog){
        dialog.setMessage(mDialogTexts.get(RATE_REVOTE_DIALOG_ID));
    }

    /**
     * Resolves each id through mControllerAsContext and keeps the input order, so label i always
     * comes from labelId[i].
     */
    private String[] getTextStringFromID(int[] labelId){
        String[] message = new String[labelId.length];
        for(int i=0; i < labelId.length; i++){
            message[i] = mControllerAsContext.getString(labelId[i]);
        }
        return message;
    }

    private String getTextStringFromID(int id){
        return mControllerAsContext.getString(id);
    }

}
