/*
 * Base class for account screens that offer Facebook and Google login. setContentView binds the
 * Facebook LoginButton found by getFacebookBtnId and registers a CallbackManager; a token that
 * carries both required permissions is posted to networkClient with provider "facebook". The
 * Google path opens an account picker (request 11), then onActivityResult starts a background task
 * that fetches an OAuth token for getGoogleScopes and posts it with provider "google". A
 * recoverable auth error relaunches through request 12 and returns along the same path. Subclasses
 * get outcomes through the four abstract hooks, and finish() reports RESULT_OK while the user is
 * signed in.
 */
package com.raldara.ui.activity.account;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.guitaristprogress.IProgressSyncManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.tabs.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public abstract class SocialButtonsActivity extends AbsActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * A Facebook login is rejected unless the granted token holds all of these permissions.
     */
    private static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "email");
    private static final String EMAIL_SCOPE = "https://www.googleapis.com/auth/userinfo.email";

    /**
     * Null until setContentView runs; subclasses use it to trigger the SDK login programmatically.
     */
    protected LoginButton facebookBtn;

    private CallbackManager callbackManager;

    /**
     * Package-private injected fields, filled by injectActivity and shared with subclasses such as
     * SignInAccountActivity.
     */
    @Inject
    AuthNetworkClient networkClient;
    @Inject
    IProgressSyncManager progressSyncManager;
    @Inject
    FavoriteTabsSyncManager favoriteTabsSyncManager;
    @Inject
    PersonalTabsSyncManager personalTabsSyncManager;

    @Override
    public void injectActivity(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        facebookBtn = (LoginButton) findViewById(getFacebookBtnId());
        facebookBtn.setReadPermissions(FACEBOOK_PERMISSIONS);

        callbackManager = CallbackManager.Factory.create();
        // From here callbackManager is non-null, so onActivityResult offers results to the
        // Facebook SDK first.
        setCallbackManager(callbackManager);
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        facebookBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Set<String> permissions = loginResult.getAccessToken().getPermissions();

                // If the user declined profile or email, an error dialog replaces the login and
                // the token is never sent. The dialog is posted to the main looper so it is built
                // on the UI thread.
                if (permissions == null || !permissions.containsAll(FACEBOOK_PERMISSIONS)) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        com.raldara.rest.api.Status status = new com.raldara.rest.api.Status(
                                new ServerResponse(ServerResponse.CODE_INTERNAL_ERROR, "You need get access to public profile and email for login via Facebook."));
                        status.showDialogMessageWithText(SocialButtonsActivity.this);
                    });
                } else {
                    onSignInWithFacebookClick(loginResult.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                // DO NOTHING
            }

            @Override
            public void onError(final FacebookException exception) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    com.raldara.rest.api.Status status =
                            new com.raldara.rest.api.Status(new ServerResponse(ServerResponse.CODE_INTERNAL_ERROR, exception.getMessage()));
                    status.showDialogMessageWithText(SocialButtonsActivity.this);
                });
            }
        });
    }

    public abstract void onFacebookLoginSucceed();

    public abstract void onGoogleLoginSucceed();

    public abstract void onFacebookLoginFail();

    public abstract void onGoogleLoginFail();

    public abstract int getFacebookBtnId();

    /**
     * Logs the Google attempt, then opens an account picker limited to the "com.google" account
     * type with no preselected account. Request code 11 brings the chosen account back through
     * onActivityResult. If no activity can handle the picker intent, a default error dialog is
     * shown instead.
     */
    public void onSignInWithGoogleClick() {
        HostApplication.getInstance().analytics.logLogin(getAnalyticsScreen(), AnalyticNames.LOGIN_GOOGLE);

        String[] accounts = {"com.google"};

        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accounts, false, null, null, null, null);

        try {
            startActivityForResult(intent, 11);
        } catch (ActivityNotFoundException ex) {
            com.raldara.rest.api.Status status = new com.raldara.rest.api.Status(
                    new ServerResponse(ServerResponse.CODE_INTERNAL_ERROR, this.getString(R.string.ERROR_DIALOG_DEFAULT_ERROR_MESSAGE)));
            status.showDialogMessageWithText(SocialButtonsActivity.this);
        }
    }

    public void onSignInWithFacebookClick(String accessToken) {
        // A null or empty token is dropped without a dialog or analytics event.
        if (!TextUtils.isEmpty(accessToken)) {
            HostApplication.getInstance().analytics.logLogin(getAnalyticsScreen(), AnalyticNames.LOGIN_FACEBOOK);
            showProgressDialog();

            networkClient.loginViaOAuthProvider(accessToken, "facebook", null, new AuthNetworkClient.AuthCallback() {
                @Override
                public void onResult() {
                    hideProgressDialog();

                    // The subclass hook runs before finish(), and finish() sets RESULT_OK only if
                    // AccountUtils reports a signed-in user.
                    onFacebookLoginSucceed();

                    finish();
                }

                @Override
                public void onError(com.raldara.rest.api.Status status) {
                    hideProgressDialog();

                    onFacebookLoginFail();

                    status.showDialogMessageFromErrorBody(SocialButtonsActivity.this);
                }
            }, true, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up arrow acts as Back and does not navigate to a parent activity.
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden first, while the focused view still exists. When the user is
        // signed in, RESULT_OK with an empty intent goes to this activity, or to its parent when
        // embedded, replacing any earlier result.
        hideKeyboard();

        if (AccountUtils.isUserSigned()) {
            if (getParent() == null) {
                setResult(RESULT_OK, new Intent());
            } else {
                getParent().setResult(RESULT_OK, new Intent());
            }
        }

        super.finish();
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook SDK gets first claim on every result; only results it does not consume are
        // treated as Google account results. Request 11 proceeds with any result code once an
        // account name is present, while request 12 also needs RESULT_OK. A cancelled picker
        // returns no account name and stops here.
        if (callbackManager == null || !callbackManager.onActivityResult(requestCode, resultCode, data)) {
            String accountName = null;

            if (data != null) {
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            }

            if (!TextUtils.isEmpty(accountName)) {
                if (requestCode == 11) {
                    createGetTokenTask().execute(accountName);
                } else if (requestCode == 12 && resultCode == RESULT_OK) {
                    createGetTokenTask().execute(accountName);
                }
            }
        }
    }

    /**
     * A new task is made per request because an AsyncTask instance runs only once. doInBackground
     * blocks on GoogleAuthUtil. The UserRecoverableAuthException catch comes before
     * GoogleAuthException because it is a subclass; on either caught path the returned token stays
     * "".
     */
    private AsyncTask<String, Void, String> createGetTokenTask() {
        return new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String token = "";

                try {
                    String accountName = params[0];
                    token = GoogleAuthUtil.getToken(HostApplication.getInstance(), accountName, getGoogleScopes());
                } catch (UserRecoverableAuthException userAuthEx) {
                    handleException(userAuthEx);
                } catch (IOException e) {
                    // Ignored, the empty token is passed on
                } catch (GoogleAuthException e) {
                    SocialButtonsActivity.this.runOnUiThread(
                            () -> showAlertDialog(HostApplication.getInstance().getString(R.string.sign_in), "Sorry, Google service unavailable"));
                }

                return token;
            }

            @Override
            protected void onPostExecute(String token) {
                // Runs on the UI thread with whatever doInBackground returned and hands it to the
                // "google" provider login.
                showProgressDialog();

                networkClient.loginViaOAuthProvider(token, "google", null, new AuthNetworkClient.AuthCallback() {
                    @Override
                    public void onResult() {
                        hideProgressDialog();

                        onGoogleLoginSucceed();

                        finish();
                    }

                    @Override
                    public void onError(com.raldara.rest.api.Status status) {
                        hideProgressDialog();

                        onGoogleLoginFail();

                        status.showDialogMessageFromErrorBody(SocialButtonsActivity.this);
                    }
                }, true, true);
            }
        };
    }

    /**
     * Builds the "oauth2:" prefix followed by space-separated scopes, for example "oauth2:" +
     * plus-login + " " + plus-profile + " " + EMAIL_SCOPE.
     */
    private String getGoogleScopes() {
        StringBuilder scopes = new StringBuilder("oauth2:");

        scopes.append(Plus.SCOPE_PLUS_LOGIN).append(" ");
        scopes.append(Plus.SCOPE_PLUS_PROFILE).append(" ");
        scopes.append(EMAIL_SCOPE);

        return scopes.toString();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // DO NOTHING
    }

    /**
     * Called from the token task's background thread. GooglePlayServicesAvailabilityException
     * extends UserRecoverableAuthException, so it is tested first. Any other exception type does
     * nothing.
     */
    public void handleException(final Exception e) {
        runOnUiThread(() -> {
            // because this is called from async task - need to do it on UI thread
            if (e instanceof GooglePlayServicesAvailabilityException) {
                // The Google Play services APK is old, disabled, or not present.
                // Show a dialog created by Google Play services that allows
                // the user to update the APK
                int statusCode = ((GooglePlayServicesAvailabilityException) e)
                        .getConnectionStatusCode();
                // Request code 12 returns through onActivityResult, where the token task reruns
                // only if the result carries an account name and RESULT_OK.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, SocialButtonsActivity.this, 12);
                dialog.show();
            } else if (e instanceof UserRecoverableAuthException) {
                // Unable to authenticate, such as when the user has not yet granted
                // the app access to the account, but the user can fix this.
                // Forward the user to an activity in Google Play services.
                Intent intent = ((UserRecoverableAuthException) e).getIntent();
                // The consent screen's result returns through onActivityResult under request 12.
                startActivityForResult(intent, 12);
            }
        });
    }

    /**
     * OK-only alert with plain-string title and message; the token task calls it through
     * runOnUiThread.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SocialButtonsActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
