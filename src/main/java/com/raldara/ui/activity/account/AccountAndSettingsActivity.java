/*
 * Runs the account and settings screen: it shows whether a user is signed in, toggles left-hand
 * mode, and sends taps on the support, sign-in, create-account, MIDI settings and say-thanks
 * buttons to their handlers. onCreate attaches the listeners and sets the starting switch state
 * and layout, and onResume refreshes the sign-in section and the say-thanks row each time the
 * screen comes back. Sign-out logs out of the Facebook LoginManager and stops both tab sync
 * managers. If either sync log still has entries, the favorite manager processes its log before
 * logout is requested from the server, and a processing error opens a sync-or-exit dialog. Every
 * logout request callback hides the progress dialog and calls resetSignState, so the account
 * section shows the new state.
 */
package com.raldara.ui.activity.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.core.controller.AbsActivity;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.manager.favorite.FavoriteTabsSyncManager;
import com.raldara.manager.musicglobalstate.IMusicGlobalStateManager;
import com.raldara.manager.personal.PersonalTabsSyncManager;
import com.raldara.model.account.AccountDialogGenerator;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.auth.AuthNetworkClient;
import com.raldara.rest.api.settings.AccountSettingsHelper;
import com.raldara.rest.api.settings.SettingsNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.rating.SmartFeedbackActivity;
import com.raldara.ui.dialog.steinberger.SteinbergerDialog;
import com.raldara.ui.dialog.steinberger.SteinbergerUtils;
import com.raldara.ui.view.home.TabProDrawerView;
import com.raldara.utils.AppUtils;
import com.raldara.utils.dialog.DialogInfo;
import com.raldara.utils.dialog.TextPickerDialog;

import javax.inject.Inject;

/**
 * Implements both listener interfaces itself, so every switch and button that setListeners
 * registers reports back to this one object, and onCheckedChanged and onClick tell them apart by
 * view id.
 */
@SuppressWarnings("JavaDoc")
public class AccountAndSettingsActivity extends AbsActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Package-private rather than private so the members injector in this package can assign it;
     * here it is used only to send the left-hand setting to the server.
     */
    @Inject
    SettingsNetworkClient settingsNetworkClient;

    @Inject
    IMusicGlobalStateManager mMusicGlobalStateManager;

    @Inject
    AuthNetworkClient networkClient;

    @Inject
    FavoriteTabsSyncManager favoriteTabsSyncManager;

    @Inject
    PersonalTabsSyncManager personalTabsSyncManager;

    /**
     * Set in onCreate and read by onCreateDialog and onPrepareDialog, so no managed dialog may be
     * shown before onCreate has run.
     */
    private AccountDialogGenerator mAccDialogGenerator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccDialogGenerator = new AccountDialogGenerator(this, this);
        setContentView(R.layout.activity_authorize);
        // Listeners are attached before setSwitchesState, and CompoundButton notifies only when
        // the state actually changes. Opening the screen with left-hand mode on therefore runs
        // onLeftHandChanged once, which logs the click and resends the setting.
        setListeners();
        setSwitchesState();
        // Applies the layout for the starting orientation, and onConfigurationChanged reapplies it
        // whenever the configuration changes.
        hackWidth(getResources().getConfiguration());
        initDrawer((DrawerLayout) findViewById(R.id.drawer_layout),
                (TabProDrawerView) findViewById(R.id.left_drawer),
                (Toolbar) findViewById(R.id.toolbar_actionbar), 2);
    }

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        onConfigurationChangedDrawer(newConfig);
        // The same views persist through a configuration change handled here, so the width and
        // margins must be recomputed for the new orientation.
        hackWidth(newConfig);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateDrawer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer gets the first chance at the item, and the superclass handles it only when
        // the drawer helper returns false.
        return onOptionsItemSelectedDrawer(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the drawer helper first and reach the superclass only if the
        // helper did not handle them.
        if(!onRequestPermissionsResultDrawer(requestCode,permissions,grantResults))
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when the drawer helper reports it did not handle the
        // press.
        if(!onBackButtonHandledDrawer())
            super.onBackPressed();
    }

    // In landscape the content is narrowed and the cards get side margins
    private void hackWidth(Configuration newConfig) {
        View mainContainer = findViewById(R.id.main_container);

        // Layouts without main_container are left untouched, but when it exists the code assumes
        // all three cards exist too, or findViewById returns null and the cast line throws.
        if (mainContainer != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mainContainer.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.account_land_width);
                // The right-margin dimension is applied to both the left and right sides of every
                // card, so the cards stay symmetric within the narrowed container.
                int margin = getResources().getDimensionPixelSize(R.dimen.account_card_margin_right);
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.account_card).getLayoutParams()).leftMargin = margin;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.account_card).getLayoutParams()).rightMargin = margin;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.app_settings_card).getLayoutParams()).leftMargin = margin;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.app_settings_card).getLayoutParams()).rightMargin = margin;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.support_card).getLayoutParams()).leftMargin = margin;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.support_card).getLayoutParams()).rightMargin = margin;

            } else {
                // Portrait undoes every landscape change, full width and zero margins, because the
                // layout params are edited in place and would otherwise keep the landscape values.
                mainContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.account_card).getLayoutParams()).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.account_card).getLayoutParams()).rightMargin = 0;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.app_settings_card).getLayoutParams()).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.app_settings_card).getLayoutParams()).rightMargin = 0;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.support_card).getLayoutParams()).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) findViewById(R.id.support_card).getLayoutParams()).rightMargin = 0;
            }
        }
    }

    /**
     * Left-hand mode is read from the global state manager, while the data-collecting switch
     * always starts unchecked.
     */
    private void setSwitchesState() {
        ((SwitchCompat) findViewById(R.id.left_hand_switch)).setChecked(mMusicGlobalStateManager.isLeftHandModeOn());
        ((SwitchCompat) findViewById(R.id.data_collecting_switch)).setChecked(false);
    }

    /**
     * Every id here must exist in activity_authorize, since a null findViewById result would throw
     * before the listener is set.
     */
    private void setListeners() {
        ((SwitchCompat) findViewById(R.id.left_hand_switch)).setOnCheckedChangeListener(this);
        ((SwitchCompat) findViewById(R.id.data_collecting_switch)).setOnCheckedChangeListener(this);
        findViewById(R.id.questions_and_answers_button).setOnClickListener(this);
        findViewById(R.id.send_us_a_message_button).setOnClickListener(this);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.create_account_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.say_thanks_button).setOnClickListener(this);
        findViewById(R.id.midi_settings_button).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the two switch ids are handled, and any other CompoundButton using this listener is
        // ignored.
        switch (buttonView.getId()) {
            case R.id.left_hand_switch:
                onLeftHandChanged(isChecked);
                break;
            case R.id.data_collecting_switch:
                onGaCollectingChanged(isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.questions_and_answers_button:
                // The questions and message buttons open the same activity and differ only in the
                // sup_src extra: account1 for questions, account2 for a message.
                Intent intentOne = new Intent(this, SmartFeedbackActivity.class);
                intentOne.putExtra("sup_src", "account1");
                startActivity(intentOne);
                break;
            case R.id.send_us_a_message_button:
                Intent intentTwo = new Intent(this, SmartFeedbackActivity.class);
                intentTwo.putExtra("sup_src", "account2");
                startActivity(intentTwo);
                break;
            case R.id.sign_in_button:
                Intent signIn = new Intent(this, SignInAccountActivity.class);
                startActivity(signIn);
                break;
            case R.id.create_account_button:
                Intent createIn = new Intent(this, CreateAccountActivity.class);
                startActivity(createIn);
                break;
            case R.id.sign_out_button:
                onSignOutButtonClick();
                break;
            case R.id.say_thanks_button:
                showStein();
                break;
            case R.id.midi_settings_button:
                openControllerSettings();
                break;
        }
    }

    private void openControllerSettings() {
        Intent intent = new Intent(this,PedalInterfaceActivity.class);
        startActivity(intent);
    }

    /**
     * Hands SteinbergerUtils a callback that hides the say-thanks button and its divider; when
     * that callback runs is up to showUstinovFace.
     */
    private void showStein() {
        SteinbergerUtils.showUstinovFace(this, () -> {
            findViewById(R.id.say_thanks_divider).setVisibility(View.GONE);
            findViewById(R.id.say_thanks_button).setVisibility(View.GONE);
        }, SteinbergerDialog.STEIN.THANKS, true);
    }

    private void onLeftHandChanged(boolean isChecked) {
        // Logs the click, stores the mode locally, then sends it to the server as "leftHanded"
        // with 1 or 0, so checking the switch sends "1".
        HostApplication.getInstance().analytics.logCLick(getAnalyticsScreen(),
                AnalyticNames.LEF_HAND_MODE);
        mMusicGlobalStateManager.setLeftHandModeOn(isChecked);
        AccountSettingsHelper.sendSetting("leftHanded", String.valueOf(isChecked ? 1: 0), settingsNetworkClient);
    }

    private void onGaCollectingChanged(boolean isChecked) {
    }

    @Override
    public AnalyticNames getAnalyticsScreen() {
        return AnalyticNames.ACCOUNT;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Activities started from this screen, such as sign-in and create-account, return through
        // onResume, so the sign-in section is rebuilt here rather than only in onCreate.
        super.onResume();
        onResumeDrawer();
        resetSignState();
        setSayThanksState();
    }

    private void setSayThanksState() {
        // Only hides the row; nothing in this class makes it visible again.
        if (AppUtils.wasNotEnjoyed()) {
            findViewById(R.id.say_thanks_button).setVisibility(View.GONE);
            findViewById(R.id.say_thanks_divider).setVisibility(View.GONE);
        }
    }

    private void resetSignState(){
        boolean isSigned = AccountUtils.isUserSigned();
        // Signed out: the prompt text and the sign-in/create container are shown and the sign-out
        // button is hidden; the signed-in branch swaps all three.
        if (!isSigned) {
            ((TextView) findViewById(R.id.account_setion_text)).setText(R.string.want_to_add_songs);
            findViewById(R.id.not_logged_container).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        } else {
            // The user name fills the format placeholder in R.string.title_sign_out.
            String title = String.format(getResources().getString(R.string.title_sign_out), AccountUtils.getUserName());
            ((TextView) findViewById(R.id.account_setion_text)).setText(title);
            findViewById(R.id.not_logged_container).setVisibility(View.GONE);
            findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Legacy managed dialogs: three account dialog ids are built by the dialog generator and
        // any other id goes to the superclass.
        Dialog dialog;

        if(id == R.id.acc_dialog_forgot_password) {
            dialog = mAccDialogGenerator.createForgottenPasswordDialog();
        } else if(id == R.id.acc_dialog_sign_out_connect) {
            dialog = mAccDialogGenerator.createSignOutConnectDialog();
        } else if(id == R.id.acc_dialog_sign_out_sync_request) {
            dialog = mAccDialogGenerator.createSignOutSyncRequestDialog();
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Only the forgotten-password dialog is prepared again each time it is shown, while the
        // other two are reused as first created.
        if(id == R.id.acc_dialog_forgot_password) {
            mAccDialogGenerator.prepareForgottenPasswordDialog((TextPickerDialog) dialog);
        }
    }

    @Override
    public void onDialogCallback(DialogInfo dialogCallbackInfo) {
        // Only the sign-out-connect dialog is handled here, and every other dialog result goes to
        // the superclass.
        if(dialogCallbackInfo.dialogId == R.id.acc_dialog_sign_out_connect) {
            onSignOutConnectDialogCallback(dialogCallbackInfo);
        } else {
            super.onDialogCallback(dialogCallbackInfo);
        }
    }

    protected void onSignOutConnectDialogCallback(DialogInfo dialogCallbackInfo) {
        // Any button other than positive leaves the user signed in.
        if(dialogCallbackInfo.whichButton == DialogInterface.BUTTON_POSITIVE) {
            signOutOffline();
        }
    }

    private void stopFavSync() {
        favoriteTabsSyncManager.stopSync();
    }

    private void stopPersonalSync() {
        personalTabsSyncManager.stopSync();
    }

    protected void signOutOffline() {
        // The LoginManager logout is wrapped so that an exception from it cannot stop the sync
        // shutdown and server logout that follow.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The progress dialog shown here is hidden in both the success and the error callback, so
        // the UI is never left blocked whichever way the request ends.
        showProgressDialog();
        stopFavSync();
        stopPersonalSync();
        // The two boolean flags are passed unchanged, and every logout request in this class uses
        // the same pair.
        networkClient.requestLogout(new AuthNetworkClient.AuthCallback() {
            @Override
            public void onResult() {
                hideProgressDialog();
                resetSignState();
            }

            @Override
            public void onError(Status status) {
                hideProgressDialog();
                resetSignState();
            }
        }, true, true);
    }

    public void onSignOutButtonClick() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both sync managers are stopped before their logs are checked with isLogClear.
        stopFavSync();
        stopPersonalSync();

        // Pending entries in either log start processLog on the favorite manager. Its done()
        // continues the sign-out, and its error() swaps the progress dialog for
        // showNotEmptyLogDialog without logging out.
        if (!favoriteTabsSyncManager.isLogClear() || !personalTabsSyncManager.isLogClear()) {
            showProgressDialog();
            favoriteTabsSyncManager.processLog(new FavoriteTabsSyncManager.LogListener() {
                @Override
                public void done() {
                    // Progress is hidden and then shown again around the logout request, so each
                    // show has a matching hide in one callback.
                    hideProgressDialog();
                    // With no connection the flow falls to signOutOffline, which repeats the
                    // LoginManager logout and the sync stops before its own logout request.
                    if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                        signOutOffline();
                    } else {
                        showProgressDialog();
                        networkClient.requestLogout(new AuthNetworkClient.AuthCallback() {
                            @Override
                            public void onResult() {
                                hideProgressDialog();
                                resetSignState();
                            }

                            @Override
                            public void onError(Status status) {
                                hideProgressDialog();
                                resetSignState();
                            }
                        }, true, true);
                    }
                }
                @Override
                public void error(boolean is429) {
                    hideProgressDialog();
                    showNotEmptyLogDialog();
                }
            });
        } else {
            // Clear logs skip processing and go straight to logout, choosing between
            // signOutOffline and a direct request by connectivity, as the done() branch above
            // does.
            if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                signOutOffline();
            } else {
                showProgressDialog();
                networkClient.requestLogout(new AuthNetworkClient.AuthCallback() {
                    @Override
                    public void onResult() {
                        hideProgressDialog();
                        resetSignState();
                    }

                    @Override
                    public void onError(Status status) {
                        hideProgressDialog();
                        resetSignState();
                    }
                }, true, true);
            }
        }
    }

    /**
     * Shown when log processing fails during sign-out; it lets the user retry with SYNC & EXIT or
     * log out at once with EXIT.
     */
    private void showNotEmptyLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancelling with back or an outside touch dismisses the dialog and leaves the user signed
        // in.
        builder.setCancelable(true);
        builder.setTitle("Log Out");
        builder.setMessage("You have unsaved data on the device. Logging out will delete it.");
        builder.setPositiveButton("SYNC & EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopFavSync();
                stopPersonalSync();
                if (!favoriteTabsSyncManager.isLogClear() || !personalTabsSyncManager.isLogClear()) {
                    showProgressDialog();
                    // A processing error here reopens this same dialog, so repeated failures keep
                    // offering the choice until the user exits or cancels.
                    favoriteTabsSyncManager.processLog(new FavoriteTabsSyncManager.LogListener() {
                        @Override
                        public void done() {
                            hideProgressDialog();
                            if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                                signOutOffline();
                            } else {
                                showProgressDialog();
                                networkClient.requestLogout(new AuthNetworkClient.AuthCallback() {
                                    @Override
                                    public void onResult() {
                                        hideProgressDialog();
                                        resetSignState();
                                        stopFavSync();
                                    }

                                    @Override
                                    public void onError(Status status) {
                                        hideProgressDialog();
                                        resetSignState();
                                        stopFavSync();
                                    }
                                }, true, true);
                            }
                        }

                        @Override
                        public void error(boolean is429) {
                            hideProgressDialog();
                            showNotEmptyLogDialog();
                        }
                    });
                }
            }
        });

        // EXIT skips log processing and goes straight to the connectivity check and logout
        // request.
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopFavSync();
                stopPersonalSync();
                if (!AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                    signOutOffline();
                } else {
                    showProgressDialog();
                    networkClient.requestLogout(new AuthNetworkClient.AuthCallback() {
                        @Override
                        public void onResult() {
                            hideProgressDialog();
                            resetSignState();
                            stopFavSync();
                            stopPersonalSync();
                        }

                        @Override
                        public void onError(Status status) {
                            hideProgressDialog();
                            resetSignState();
                            stopFavSync();
                            stopPersonalSync();
                        }
                    }, true, true);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
