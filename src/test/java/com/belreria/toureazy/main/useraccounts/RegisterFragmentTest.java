/*
 * Drives the registration form, which the entry screen pushes as one back-stack entry. The field
 * checks run on each tap of Register. A valid form creates a traveller on the test backend, and
 * the app answers with a dialog whose OK returns to the entry screen; the new account can log in
 * from there. Emails carry System.nanoTime, so that reruns never reuse an address that is already
 * registered.
 */
package com.belreria.toureazy.main.useraccounts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belreria.toureazy.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    private static final int EMAIL = R.id.email_login_username_edittext_registerfragment;
    private static final int PASSWORD = R.id.email_login_password_edittext_registerfragment;
    private static final int CONFIRM = R.id.email_login_confirmpassword_edittext_registerfragment;
    private static final int REGISTER = R.id.email_register_button_registerfragment;

    private AccountScreens openRegister() throws Exception {
        AccountScreens screens = new AccountScreens();
        screens.click(R.id.email_register_fragment_open_button);
        // One back-stack entry is expected, so that back and the dialog's OK can both return to
        // the entry screen.
        assertEquals(1, screens.activity.getSupportFragmentManager().getBackStackEntryCount());
        return screens;
    }

    /**
     * Sets all three fields, so each call fully replaces the previous attempt, then taps Register
     * and idles.
     */
    private void fill(AccountScreens s, String email, String password, String confirmation) {
        s.type(EMAIL, email);
        s.type(PASSWORD, password);
        s.type(CONFIRM, confirmation);
        s.click(REGISTER);
    }

    /** Waits for the account-created dialog and taps its OK. */
    private void okTheCreatedDialog(AccountScreens s) throws InterruptedException {
        // Waiting until the positive button is visible (0 is View.VISIBLE) skips any earlier
        // MaterialDialog whose OK button is not showing.
        s.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getVisibility() == 0);
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your account has been created.\nPlease log in with your email and password.", done.getContentView().getText().toString());
        done.getActionButton(DialogAction.POSITIVE).performClick();
        s.idle();
    }

    @Test
    public void checksTheFieldsThenCreatesTheTravellerAndOkGoesBack() throws Exception {
        AccountScreens s = openRegister();
        String email = "nimal" + System.nanoTime() + "@example.org";
        // Each check is reached only once the one before it passes. "nimal@example" fails the
        // email format, a 7-character password fails the 8-character minimum, and "kandylak"
        // differs from the password by its last letter.
        fill(s, "nimal@example", "kandylake", "kandylake");
        assertEquals("Enter a valid email address", s.error(R.id.email_login_username_textinput_registerfragment));
        fill(s, email, "kandyla", "kandyla");
        assertNull(s.error(R.id.email_login_username_textinput_registerfragment));
        assertEquals("Password must have at least 8 characters", s.error(R.id.email_login_password_textinput_registerfragment));
        fill(s, email, "kandylake", "kandylak");
        assertNull(s.error(R.id.email_login_password_textinput_registerfragment));
        assertEquals("Passwords do not match", s.error(R.id.email_login_confirmpassword_textinput_registerfragment));

        // Every local check passes, so the request goes to the server.
        fill(s, email, "kandylake", "kandylake");
        okTheCreatedDialog(s);
        // OK popped the form: the back stack is empty and the Register button is gone.
        assertEquals(0, s.activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(s.activity.findViewById(REGISTER));

        // the new traveller logs in through the entry screen's email login
        s.click(R.id.email_login_fragment_open_button);
        s.type(R.id.email_login_username_edittext_loginfragment, email);
        s.type(R.id.email_login_password_edittext_loginfragment, "kandylake");
        s.click(R.id.email_login_button_loginfragment);
        s.waitFor(s.activity::isFinishing);
        // The new account logs in by email and finishes with 2, like any email login.
        assertEquals(2, shadowOf(s.activity).getResultCode());
        assertEquals(email, s.sessionValue(R.string.session_user_email));
    }

    @Test
    public void leavingTheFormBeforeTheServerAnswersStillTellsTheAccountIsCreated() throws Exception {
        AccountScreens s = openRegister();
        s.type(EMAIL, "ruwan" + System.nanoTime() + "@example.org");
        s.type(PASSWORD, "kandylake");
        s.type(CONFIRM, "kandylake");
        // back, before the answer can be delivered on the main looper
        s.activity.findViewById(REGISTER).performClick();
        // Back pops the form while the request is pending. The created dialog must still appear
        // afterwards, and OK must leave the entry screen in place.
        s.activity.onBackPressed();
        s.idle();
        assertNull(s.activity.findViewById(REGISTER));
        okTheCreatedDialog(s);
        assertNotNull(s.activity.findViewById(R.id.email_register_fragment_open_button));
    }

    @Test
    public void aPasswordTheServerRefusesShowsItsErrorLines() throws Exception {
        AccountScreens s = openRegister();
        // Eight matching digits pass every local check, so only the server can refuse this
        // password.
        fill(s, "numeric" + System.nanoTime() + "@example.org", "20192019", "20192019");
        s.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // Each of the server's error lines ends in a newline, so a single message leaves a
        // trailing \n.
        assertEquals("This password is entirely numeric.\n", ShadowToast.getTextOfLatestToast());
        assertNotNull(s.activity.findViewById(REGISTER));
        assertFalse(s.activity.isFinishing());
    }
}
