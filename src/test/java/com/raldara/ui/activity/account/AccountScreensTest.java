/*
 * Drives the sign-in, password-reset, registration and account-settings screens by typing into
 * their fields and clicking their buttons. It then waits through TestServers.await for the
 * server's answer to show as a dialog, a toast, a finished activity or a stored value. Each
 * expected dialog message is resolved from its resource string and compared with the message of
 * the newest showing dialog.
 */
package com.raldara.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.TestServers;
import com.raldara.stubs.server.StubServers;
import com.raldara.tabs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        // as Android does at process start: the manifest's provider that initialises the Facebook SDK
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.raldara.tabprofree.FacebookInitProvider");
    }

    /**
     * Only sets the text of the EditText found by id; no focus change or key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message of the dialog on top, "" when none shows. */
    private static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none, so an old dialog can't satisfy a later wait.
        View message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    /** Waits for the server's answer to show this message. */
    private static void awaitDialog(int messageId) {
        String expected = string(messageId);
        // The expected text is resolved once, then compared on every poll until it shows or await
        // fails after 10 s.
        TestServers.await(() -> expected.equals(dialogText()));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns as soon as the button is clicked, while the request is still running, so each caller
     * waits on a dialog or on isFinishing.
     */
    private static SignInAccountActivity signIn(String user, String password) {
        SignInAccountActivity a = Robolectric.buildActivity(SignInAccountActivity.class).setup().get();
        type(a, R.id.username_or_email_edit_text, user);
        type(a, R.id.password_edit_text, password);
        a.findViewById(R.id.sign_in_button).performClick();
        return a;
    }

    @Test
    public void signInWithTheRightPasswordAndRefusalOfAWrongOne() {
        SignInAccountActivity refused = signIn("demo", "nope");
        awaitDialog(R.string.acc_dialog_error_incorrect_password);
        // A refused password keeps the screen open and leaves no user signed in.
        assertFalse(refused.isFinishing());
        assertFalse(AccountUtils.isUserSigned());

        // Signing in with an e-mail address still records the account's user name, not the
        // address.
        SignInAccountActivity signed = signIn("demo@example.com", "demo123");
        TestServers.await(signed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signed).getResultCode());
        assertEquals("demo", AccountUtils.getUserName());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        SignInAccountActivity a = Robolectric.buildActivity(SignInAccountActivity.class).setup().get();
        a.findViewById(R.id.forgot_password_btn).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.text_picker_dialog_edittext)).setText("riverside@example.com");
        picker.findViewById(R.id.dialog_positive_button).performClick();
        awaitDialog(R.string.acc_dialog_restore_password_text);
    }

    @Test
    public void createAnAccountThenItsNameIsTaken() {
        CreateAccountActivity a = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        type(a, R.id.username_edit_text, "newplayer");
        type(a, R.id.email_edit_text, "newplayer@example.com");
        type(a, R.id.password_edit_text, "secret1");
        a.findViewById(R.id.create_account_button).performClick();
        TestServers.await(a::isFinishing);
        // A successful registration signs the new user in and reports success by toast rather than
        // by dialog.
        assertEquals(string(R.string.acc_dialog_registration_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newplayer", AccountUtils.getUserName());

        CreateAccountActivity again = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        type(again, R.id.username_edit_text, "newplayer");
        type(again, R.id.email_edit_text, "other@example.com");
        type(again, R.id.password_edit_text, "secret2");
        again.findViewById(R.id.create_account_button).performClick();
        // A second registration with the same user name but a different e-mail is refused with the
        // name-taken message, and the screen stays open.
        awaitDialog(R.string.acc_dialog_error_username_exist);
        assertFalse(again.isFinishing());
    }

    @Test
    public void accountSettingsLeftHandedSignOutAndPedals() {
        // Waits for the sign-in to finish, so the settings screen opens signed in and puts the
        // user name into its sign-out title.
        TestServers.await(signIn("riverside", "strings42")::isFinishing);
        ActivityController<AccountAndSettingsActivity> c = Robolectric.buildActivity(AccountAndSettingsActivity.class).setup();
        AccountAndSettingsActivity a = c.get();
        assertEquals(String.format(string(R.string.title_sign_out), "riverside"),
                ((TextView) a.findViewById(R.id.account_setion_text)).getText().toString());

        ((SwitchCompat) a.findViewById(R.id.left_hand_switch)).setChecked(true);
        // Flipping the switch sends the setting to the server, and StubServers.setting reads it
        // back as "1" once the request has arrived.
        TestServers.await(() -> "1".equals(StubServers.setting("riverside", "leftHanded")));

        a.findViewById(R.id.midi_settings_button).performClick();
        // The click only records the started intent, so the pedal screen is built separately, and
        // its container is expected to hold seven rows.
        assertEquals(PedalInterfaceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        PedalInterfaceActivity pedals = Robolectric.buildActivity(PedalInterfaceActivity.class).setup().get();
        assertEquals(7, ((android.view.ViewGroup) pedals.findViewById(R.id.container)).getChildCount());
        // no pedal or keyboard is attached to this device
        pedals.views[5].setUp.performClick();
        assertEquals("No device paired!", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.sign_out_button).performClick();
        // Sign-out is asynchronous. The wait ends only when the account is cleared and the
        // signed-out container shows, and by then the sign-out button is hidden.
        TestServers.await(() -> !AccountUtils.isUserSigned() && a.findViewById(R.id.not_logged_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.sign_out_button).getVisibility());
    }
}
