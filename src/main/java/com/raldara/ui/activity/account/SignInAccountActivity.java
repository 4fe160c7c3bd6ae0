/*
 * Runs the sign-in screen, where a user logs in with a username and password or through the social
 * buttons inherited from SocialButtonsActivity. Local checks on the fields come first, then
 * credentials go to networkClient; on success the favorite and personal tab syncs start before the
 * screen finishes with RESULT_OK. Every success and most failures pass through resetSignState, so
 * analytics sees each signed/unsigned transition and a signed-out state also logs out of the
 * Facebook SDK. The forgotten-password flow uses the managed dialog chain showDialog →
 * onCreateDialog → onPrepareDialog → onDialogCallback.
 */
package com.raldara.ui.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.LoggedTasksDbItem;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.model.account.AccountDialogGenerator;
import com.raldara.model.account.AccountParamValidator;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;
import com.raldara.utils.dialog.DialogInfo;
import com.raldara.utils.dialog.TextPickerDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInAccountActivity extends SocialButtonsActivity implements View.OnClickListener {

    private EditText mUsernameEditText;
    private EditText mPasswordEditText;
    private AccountDialogGenerator mAccDialogGenerator;

    /**
     * Signed state last seen; resetSignState compares it with the current state so only real
     * transitions are logged.
     */
    private boolean wasSigned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mAccDialogGenerator = new AccountDialogGenerator(this, this);

        // The overridden setContentView in SocialButtonsActivity binds facebookBtn and its
        // callback here, so this must run before any click can reach fake_fb_button.
        setContentView(R.layout.activity_signin_account);

        mUsernameEditText = (EditText) findViewById(R.id.username_or_email_edit_text);
        mPasswordEditText = (EditText) findViewById(R.id.password_edit_text);

        // Snapshot taken before any login attempt, so the first resetSignState after a successful
        // login detects the change from signed-out to signed-in.
        wasSigned = AccountUtils.isUserSigned();

        setListeners();
        setUsername();
        // Needs the content view in place, so it runs after setContentView and again on each
        // configuration change.
        hackWidth(getResources().getConfiguration());
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.SIGN_IN;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the width and card styling for the new orientation on the existing views
        // instead of relying on a recreated layout.
        hackWidth(newConfig);
    }

    /**
     * Landscape narrows main_container to account_land_width and shows the card with default
     * elevation and equal side margins. Portrait fills the width with zero side margins, and on
     * phones only (not tablets) it also flattens the card to zero elevation on a white background.
     * elevation_container is used without a null check, so any layout that has main_container must
     * also have it.
     */
    private void hackWidth(Configuration newConfig) {
        View mainContainer = findViewById(R.id.main_container);
        if (mainContainer != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mainContainer.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.account_land_width);
                mainContainer.setBackgroundColor(getResources().getColor(R.color.main_white_background_color));

                CardView elevationContainer = (CardView) findViewById(R.id.elevation_container);
                elevationContainer.setCardElevation(getResources().getDimensionPixelSize(com.facebook.R.dimen.cardview_default_elevation));
                int margin = getResources().getDimensionPixelSize(R.dimen.account_card_margin_right);
                ((ViewGroup.MarginLayoutParams) elevationContainer.getLayoutParams()).rightMargin = margin;
                ((ViewGroup.MarginLayoutParams) elevationContainer.getLayoutParams()).leftMargin = margin;
            } else {
                mainContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                CardView elevationContainer = (CardView) findViewById(R.id.elevation_container);
                if (!AppUtils.isTablet()) {
                    mainContainer.setBackgroundColor(Color.WHITE);
                    elevationContainer.setCardElevation(0);
                }
                ((ViewGroup.MarginLayoutParams) elevationContainer.getLayoutParams()).rightMargin = 0;
                ((ViewGroup.MarginLayoutParams) elevationContainer.getLayoutParams()).leftMargin = 0;
            }
        }
    }

    /**
     * One-shot prefill: an empty stored value means nothing to show; after use the value is
     * overwritten with "" so later openings start blank, and commit() writes it synchronously.
     */
    private void setUsername() {
        String username = AppUtils.getApplicationPreferences().getString("exists_login_username", "");
        if (!TextUtils.isEmpty(username)) {
            mUsernameEditText.setText(username);
            AppUtils.getApplicationPreferences().edit().putString("exists_login_username", "").commit();
        }
    }

    private void setListeners() {
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.create_account_button).setOnClickListener(this);
        findViewById(R.id.forgot_password_btn).setOnClickListener(this);
        findViewById(R.id.sign_in_with_google_button).setOnClickListener(this);
        findViewById(R.id.sign_in_with_facebook_button).setOnClickListener(this);
        // A separately styled view that forwards its click to the SDK LoginButton, so both start
        // the same Facebook login flow.
        findViewById(R.id.fake_fb_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_account_button:
                startActivity(new Intent(this, CreateAccountActivity.class));
                // The create-account screen replaces this one instead of stacking on top of it.
                finish();
                break;

            case R.id.forgot_password_btn:
                HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(), AnalyticNames.FORGOT_PASSWORD);
                onForgotPasswordButtonClick();
                break;

            case R.id.sign_in_with_google_button:
                onSignInWithGoogleClick();
                break;

            case R.id.fake_fb_button:
                facebookBtn.performClick();
                break;

            case R.id.sign_in_button:
                HostApplication.getInstance().analytics.logLogin(getAnalyticsScreen(), AnalyticNames.LOGIN_EMAIL);
                // Field values are read at click time; all validation happens in
                // onSignInButtonClick.
                onSignInButtonClick(mUsernameEditText.getText().toString(), mPasswordEditText.getText().toString());
                break;
        }
    }

    @Override
    public int getFacebookBtnId() {
        return R.id.sign_in_with_facebook_button;
    }

    @Override
    public void onFacebookLoginSucceed() {
        // The sign state is refreshed first because both sync starters check
        // AccountUtils.isUserSigned and do nothing for a signed-out user.
        resetSignState();

        startFavSync();
        startPersonalSync();
    }

    @Override
    public void onGoogleLoginSucceed() {
        resetSignState();

        startFavSync();
        startPersonalSync();
    }

    @Override
    public void onFacebookLoginFail() {
        // A failed social login stops both syncs so no sync keeps running for an account that did
        // not sign in.
        resetSignState();

        stopFavSync();
        stopPersonalSync();
    }

    @Override
    public void onGoogleLoginFail() {
        resetSignState();

        stopFavSync();
        stopPersonalSync();
    }

    public void onForgotPasswordButtonClick() {
        // The dialog is built once in onCreateDialog and refilled in onPrepareDialog each time it
        // is shown; its buttons report back through onDialogCallback.
        showDialog(R.id.acc_dialog_forgot_password);
    }

    @SuppressWarnings("all")
    public void onSignInButtonClick(String username, String password) {
        // -1 means no validation error. The username is checked first, so when both fields are
        // empty only the username message appears.
        int dialogTextId = -1;
        if (!AccountParamValidator.checkUsernameForEmpty(username.length()))
            dialogTextId = R.string.acc_dialog_error_no_username;
        else if (!AccountParamValidator.checkPassword(password))
            dialogTextId = R.string.acc_dialog_error_no_password;

        if (dialogTextId != -1) {
            DialogManager.showQuickDialog(SignInAccountActivity.this, R.string.sign_in, dialogTextId);
        } else {
            // Each callback branch hides this progress dialog before doing anything else.
            showProgressDialog();
            networkClient.requestLogin(username, password, new AuthNetworkClient.AuthCallback() {
                @Override
                public void onResult() {
                    hideProgressDialog();

                    resetSignState();

                    startFavSync();
                    startPersonalSync();

                    // finish() in the base class also sets RESULT_OK while the user is signed in,
                    // so the two results agree.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(com.raldara.rest.api.Status status) {
                    hideProgressDialog();
                    int title = R.string.DIALOG_DEFAULT_TITLE;
                    int message;
                    String msgPhrase;

                    try {
                        // Expects an error body shaped like {"error":{"message":"..."}}; a body
                        // that fails to parse goes to the catch branch below.
                        msgPhrase = new JSONObject(status.errorBody).getJSONObject("error").getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // With an unparseable body, a 401 is shown as the localized
                        // incorrect-credentials text and other codes use the status's own message.
                        // Both of these returns skip resetSignState and the sync stop below.
                        if (status.code == 401) {
                            status.message = getResources().getString(R.string.incorrect_username_or_password);
                            status.showDialogMessageFromMessage(SignInAccountActivity.this);
                            return;
                        }
                        status.showDialogMessage(SignInAccountActivity.this);
                        return;
                    }

                    resetSignState();

                    stopFavSync();
                    stopPersonalSync();

                    // Only these two server phrases get their own text, matched
                    // case-insensitively. The username case also changes the title, the password
                    // case keeps DIALOG_DEFAULT_TITLE, and any other phrase falls back to the
                    // status dialog.
                    if (msgPhrase.equalsIgnoreCase("Incorrect username")) {
                        message = R.string.acc_dialog_error_incorrect_username;
                        title = R.string.acc_dialog_error_incorrect_username_title;
                    } else if (msgPhrase.equalsIgnoreCase("Incorrect password")) {
                        message = R.string.acc_dialog_error_incorrect_password;
                    } else {
                        status.showDialogMessage(SignInAccountActivity.this);
                        return;
                    }

                    showErrorDialog(title, message);
                }
            }, true, true);
        }
    }

    /**
     * OK-only alert built from string resource ids; the button just dismisses it.
     */
    void showErrorDialog(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void stopFavSync() {
        favoriteTabsSyncManager.stopSync();
    }

    private void stopPersonalSync() {
        personalTabsSyncManager.stopSync();
    }

    /**
     * Only for a signed-in user: refreshes user data, and if the launching intent carried a
     * positive "addTabInFavorites" id it records an add-to-favorites task in the local database
     * and sets RESULT_OK before starting the sync. A missing extra defaults to 0 and is skipped.
     */
    private void startFavSync() {
        if (AccountUtils.isUserSigned()) {
            progressSyncManager.getUserData();

            long tabId = getIntent().getLongExtra("addTabInFavorites", 0);
            if (tabId > 0) {
                LoggedTasksDbItem.createAddTabToFavoriteTask(tabId);
                setResult(RESULT_OK);
            }

            favoriteTabsSyncManager.startSync(true);
        }
    }

    /**
     * Mirrors startFavSync for the "addTabInPersonal" extra and the personal sync. When both run
     * after a login, getUserData is requested twice.
     */
    private void startPersonalSync() {
        if (AccountUtils.isUserSigned()) {
            progressSyncManager.getUserData();

            long tabId = getIntent().getLongExtra("addTabInPersonal", 0);
            if (tabId > 0) {
                LoggedTasksDbItem.createAddTabToPersonalTask(tabId);
                setResult(RESULT_OK);
            }

            personalTabsSyncManager.startSync(true);
        }
    }

    /**
     * Logs only when the current state differs from the snapshot, then updates the snapshot, so
     * repeated calls after one login log once. A signed-out result also ends any Facebook SDK
     * session; exceptions from logOut are printed and swallowed.
     */
    protected void resetSignState() {
        if (wasSigned != AccountUtils.isUserSigned()) {
            HostApplication.getInstance().analytics.logSignedStatusChanged();
        }
        wasSigned = AccountUtils.isUserSigned();

        if (!wasSigned) {
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDialogCallback(DialogInfo dialogCallbackInfo) {
        // Only the forgotten-password dialog is handled here; every other dialog result goes to
        // the superclass.
        if (dialogCallbackInfo.dialogId == R.id.acc_dialog_forgot_password)
            onForgottenPasswordDialogCallback(dialogCallbackInfo);
        else
            super.onDialogCallback(dialogCallbackInfo);
    }

    @SuppressWarnings("all")
    protected void onForgottenPasswordDialogCallback(DialogInfo dialogCallbackInfo) {
        // Dismissed first whatever the button, so a negative or cancel result just closes the
        // dialog.
        dismissDialog(dialogCallbackInfo.dialogId);

        if (dialogCallbackInfo.whichButton == DialogInterface.BUTTON_POSITIVE) {
            String email = dialogCallbackInfo.text;

            // Only an exactly empty string is rejected locally; any other text, whitespace
            // included, goes to the server.
            if (email.equals("")) {
                DialogManager.showQuickDialog(this, R.string.acc_dialog_restore_password_title, R.string.acc_dialog_error_no_email);
            } else {
                showProgressDialog();

                networkClient.restorePassword(email, new AuthNetworkClient.AuthCallback() {
                    @Override
                    public void onResult() {
                        hideProgressDialog();

                        DialogManager.showQuickDialog(SignInAccountActivity.this, R.string.acc_dialog_restore_password_title, R.string.acc_dialog_restore_password_text);

                        // A password reset never signs the user in, so both callbacks refresh the
                        // sign state and stop the syncs.
                        resetSignState();

                        stopFavSync();
                        stopPersonalSync();
                    }

                    @Override
                    public void onError(com.raldara.rest.api.Status status) {
                        hideProgressDialog();
                        status.showDialogMessageFromErrorBody(SignInAccountActivity.this);
                        resetSignState();

                        stopFavSync();
                        stopPersonalSync();
                    }
                }, true, true);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        if (id == R.id.acc_dialog_forgot_password) {
            // Called by the framework once per dialog id; later showings reuse this instance
            // through onPrepareDialog.
            dialog = mAccDialogGenerator.createForgottenPasswordDialog();
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == R.id.acc_dialog_forgot_password) {
            // The cast relies on createForgottenPasswordDialog returning a TextPickerDialog for
            // this id.
            mAccDialogGenerator.prepareForgottenPasswordDialog((TextPickerDialog) dialog);
        }
    }
}
