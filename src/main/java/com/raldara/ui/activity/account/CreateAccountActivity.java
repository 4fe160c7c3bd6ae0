/*
 * Registration screen that collects a username, email and password, checks them locally, then
 * sends a register request through the inherited networkClient. Success closes the screen with
 * RESULT_OK; server errors are mapped to dialogs, and two of them offer a jump to the sign-in
 * screen. Facebook and Google login results arrive through the superclass callbacks and are routed
 * into resetSignState and then into starting or stopping favorite and personal tab sync. The
 * wasSigned field is shared between onCreate and resetSignState so that a change in signed status
 * is logged once per transition. The card layout is re-fitted on creation and on every
 * configuration change.
 */
package com.raldara.ui.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.entity.LoggedTasksDbItem;
import com.raldara.manager.dialog.DialogManager;
import com.raldara.model.account.AccountParamValidator;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountActivity extends SocialButtonsActivity implements View.OnClickListener {
    private EditText mUsernameEditText;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;

    /**
     * Signed status last seen by this screen; resetSignState compares it with the current status
     * to decide whether a change happened.
     */
    private boolean wasSigned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_create_account);

        mUsernameEditText = (EditText) findViewById(R.id.username_edit_text);
        mEmailEditText = (EditText) findViewById(R.id.email_edit_text);
        mPasswordEditText = (EditText) findViewById(R.id.password_edit_text);
        // Captured before any login can run, so the first login callback can detect the transition
        // from signed-out to signed-in.
        wasSigned = AccountUtils.isUserSigned();
        setListeners();
        // Must run after setContentView because hackWidth looks up views by id;
        // onConfigurationChanged reapplies it on rotation.
        hackWidth(getResources().getConfiguration());
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.REGISTER;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hackWidth(newConfig);
    }

    /**
     * In landscape the container gets a fixed width, the card gets default elevation and equal
     * side margins. In any other orientation the container fills the parent and the margins are
     * zeroed; only on non-tablets is the background set to white and the elevation removed, so a
     * tablet keeps whatever background and elevation it already had. Nothing happens if
     * main_container is absent, but elevation_container is cast and used without a null check.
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

    private void setListeners() {
        findViewById(R.id.create_account_button).setOnClickListener(this);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_in_with_google_button).setOnClickListener(this);
        findViewById(R.id.sign_in_with_facebook_button).setOnClickListener(this);
        // The fake Facebook button is only a visible proxy; its click is forwarded to the real
        // facebookBtn in onClick.
        findViewById(R.id.fake_fb_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_account_button:
                HostApplication.getInstance().analytics.logRegister(getAnalyticsScreen());
                // Arguments are passed as username, password, email to match onSignUpButtonClick,
                // not in the order the fields are declared.
                onSignUpButtonClick(mUsernameEditText.getText().toString(), mPasswordEditText.getText().toString(), mEmailEditText.getText().toString());
                break;
            case R.id.sign_in_button:
                startActivity(new Intent(this, SignInAccountActivity.class));
                // Finishing means Back from the sign-in screen does not return here.
                this.finish();
                break;
            case R.id.fake_fb_button:
                // Forwards to the superclass Facebook button, whose id comes from
                // getFacebookBtnId, so the real login flow starts.
                facebookBtn.performClick();
                break;
            case R.id.sign_in_with_google_button:
                onSignInWithGoogleClick();
                break;

            // The real Facebook button id is not matched here, so a click on it does nothing in
            // this method.
            default:
        }
    }

    @Override
    public int getFacebookBtnId() {
        return R.id.sign_in_with_facebook_button;
    }

    @Override
    public void onFacebookLoginSucceed() {
        // resetSignState runs first so wasSigned is updated before sync starts; each start method
        // checks the signed state again on its own.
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

    /**
     * Checks run in a fixed order and only the first failure is reported: empty username, username
     * format (judged by length only), password, then email. For example, an empty username
     * together with a bad email shows only the no-username dialog. A dialogText of 0 means every
     * check passed, which relies on string resource ids being positive.
     */
    public void onSignUpButtonClick(final String username, final String password, final String email) {
        int dialogText = 0;
        int usernameLength = username.length();
        if (!AccountParamValidator.checkUsernameForEmpty(usernameLength)) {
            dialogText = R.string.acc_dialog_error_no_username;
        } else if (!AccountParamValidator.checkUsernameFormat(usernameLength)) {
            dialogText = R.string.acc_dialog_error_wrong_format_username;
        } else if (!AccountParamValidator.checkPassword(password)) {
            dialogText = R.string.acc_dialog_error_no_password;
        } else if (!AccountParamValidator.checkEmail(email)) {
            dialogText = R.string.acc_dialog_error_no_email;
        }
        if (dialogText > 0) {
            DialogManager.showQuickDialog(this, R.string.registration, dialogText);
        } else {
            showProgressDialog();
            networkClient.requestRegisterViaEmail(username, password, email, new AuthNetworkClient.AuthCallback() {
                @Override
                public void onResult() {
                    hideProgressDialog();
                    Toast.makeText(CreateAccountActivity.this, R.string.acc_dialog_registration_success, Toast.LENGTH_LONG).show();
                    // Tells the calling activity that registration succeeded.
                    CreateAccountActivity.this.setResult(RESULT_OK);
                    CreateAccountActivity.this.finish();
                }

                @Override
                public void onError(Status status) {
                    hideProgressDialog();
                    // A msg of 0 marks an unrecognised server code and sends it to the generic
                    // dialog below.
                    int msg = 0;
                    int title = R.string.DIALOG_DEFAULT_TITLE;
                    String user = username;
                    int negativeButton = R.string.ok;
                    boolean isSignIn = false;

                    String message;
                    try {
                        // Expects a body shaped like {"error":{"message":"..."}}; any parse
                        // failure falls back to the generic dialog built from the status.
                        JSONObject j = new JSONObject(status.errorBody);
                        j = j.getJSONObject("error");
                        message = j.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        status.showDialogMessageFromErrorBody(CreateAccountActivity.this);
                        return;
                    }

                    // username_exist and email_exist both switch the button to Cancel and add a
                    // Sign in button; only email_exist remembers the email instead of the username
                    // for prefill.
                    if (message.equals("username_exist")) {
                        msg = R.string.acc_dialog_error_username_exist;
                        title = R.string.acc_dialog_error_username_exists_title;
                        negativeButton = R.string.cancel;
                        isSignIn = true;
                    } else if (message.equals("email_invalid")) {
                        msg = R.string.acc_dialog_error_invalid_email;
                        title = R.string.acc_dialog_error_invalid_email_title;
                    } else if (message.equals("email_banned")) {
                        msg = R.string.acc_dialog_error_email_is_banned;
                    } else if (message.equals("email_exist")) {
                        msg = R.string.acc_dialog_error_email_exist;
                        title = R.string.acc_dialog_error_email_exist_title;
                        user = email;
                        negativeButton = R.string.cancel;
                        isSignIn = true;
                    } else if (message.equals("username_short") || message.equals("username_long")) {
                        // Both length errors map to the same format message that the local check
                        // uses.
                        msg = R.string.acc_dialog_error_wrong_format_username;
                    } else if (message.equals("username_invalid_symbols")) {
                        msg = R.string.acc_dialog_error_username_incorrect_symbols;
                    } else if (message.equals("username_sensored")) {
                        msg = R.string.acc_dialog_error_username_censored;
                    }

                    if (msg == 0) {
                        status.showDialogMessageFromErrorBody(CreateAccountActivity.this);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreateAccountActivity.this);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    if (isSignIn) {
                        // Copied into a variable that is never reassigned so the anonymous
                        // listener can capture it, since user itself may be reassigned above.
                        String finalUser = user;
                        builder.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The sign-in screen can read this preference key; commit() writes
                                // synchronously, so the value is stored before that screen starts.
                                AppUtils.getApplicationPreferences().edit().putString("exists_login_username", finalUser).commit();
                                CreateAccountActivity.this.startActivity(new Intent(CreateAccountActivity.this, SignInAccountActivity.class));
                                CreateAccountActivity.this.finish();
                            }
                        });
                    }
                    builder.show();
                }
            }, true, true);
        }
    }

    private void stopFavSync() {
        favoriteTabsSyncManager.stopSync();
    }

    private void stopPersonalSync() {
        personalTabsSyncManager.stopSync();
    }

    /**
     * Does nothing unless signed in. A missing addTabInFavorites extra defaults to 0, so no task
     * is queued; a positive id queues an add-to-favorites task and marks the result OK before sync
     * starts.
     */
    private void startFavSync() {
        if (AccountUtils.isUserSigned()) {
            progressSyncManager.getUserData();
            long newFavTabId = getIntent().getLongExtra("addTabInFavorites", 0);
            if (newFavTabId > 0) {
                LoggedTasksDbItem.createAddTabToFavoriteTask(newFavTabId);
                setResult(RESULT_OK);
            }
            favoriteTabsSyncManager.startSync(true);
        }
    }


    /**
     * Mirrors startFavSync for personal tabs; since both call getUserData, a successful login
     * requests user data twice.
     */
    private void startPersonalSync() {
        if (AccountUtils.isUserSigned()) {
            progressSyncManager.getUserData();
            long newPersonalTabId = getIntent().getLongExtra("addTabInPersonal", 0);
            if (newPersonalTabId > 0) {
                LoggedTasksDbItem.createAddTabToPersonalTask(newPersonalTabId);
                setResult(RESULT_OK);
            }
            personalTabsSyncManager.startSync(true);
        }
    }


    /**
     * Logs a status change only when the signed state differs from wasSigned, then stores the new
     * state. When not signed in, it also logs out of the Facebook SDK session, and any exception
     * thrown there is printed and ignored.
     */
    protected void resetSignState() {
        if (wasSigned != AccountUtils.isUserSigned()) {
            HostApplication.getInstance().analytics.logSignedStatusChanged();
        }
        wasSigned = AccountUtils.isUserSigned();

        if (!wasSigned) {
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
