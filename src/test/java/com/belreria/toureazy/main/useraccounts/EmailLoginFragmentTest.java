/*
 * Exercises the email login form, opened from the entry screen, against the test backend. Field
 * checks refuse bad input one error at a time. A correct login stores the profile and tokens in
 * the session and finishes the activity with result code 2. A wrong password only shows a toast
 * and leaves the form open and the session logged out.
 */
package com.belreria.toureazy.main.useraccounts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.belreria.toureazy.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginFragmentTest {
    /**
     * View ids for the login form's fields, their input layouts and the login button.
     */
    private static final int USER = R.id.email_login_username_edittext_loginfragment;
    private static final int PASSWORD = R.id.email_login_password_edittext_loginfragment;
    private static final int USER_LAYOUT = R.id.email_login_username_textinput_loginfragment;
    private static final int PASSWORD_LAYOUT = R.id.email_login_password_textinput_loginfragment;
    private static final int LOGIN = R.id.email_login_button_loginfragment;

    private AccountScreens openLogin() throws Exception {
        AccountScreens screens = new AccountScreens();
        screens.click(R.id.email_login_fragment_open_button);
        return screens;
    }

    @Test
    public void refusesBadInputThenLogsInSavesProfileAndFinishesWith2() throws Exception {
        AccountScreens s = openLogin();
        // The checks run in the order email present, email format, password present. The password
        // error is checked only once the email passes, and at that point the email error must have
        // been cleared.
        s.click(LOGIN);
        assertEquals("Email is required", s.error(USER_LAYOUT));
        s.type(USER, "amaya.perera@");
        s.click(LOGIN);
        assertEquals("Enter a valid email address", s.error(USER_LAYOUT));
        s.type(USER, "amaya.perera@example.org");
        s.click(LOGIN);
        assertNull(s.error(USER_LAYOUT));
        assertEquals("Password is required", s.error(PASSWORD_LAYOUT));
        // None of the refused attempts may log anyone in.
        assertFalse(s.session.isLoggedIn());

        s.type(PASSWORD, "lionrock2019");
        s.click(LOGIN);
        // The login answer arrives from the network, so the test waits for the finish instead of
        // idling the looper.
        s.waitFor(s.activity::isFinishing);

        // Email login finishes with 2, while the social logins in LoginOrRegisterFragmentTest
        // finish with 1.
        assertEquals(2, shadowOf(s.activity).getResultCode());
        assertTrue(s.session.isLoggedIn());
        assertEquals("Amaya", s.sessionValue(R.string.session_user_first_name));
        assertEquals("Perera", s.sessionValue(R.string.session_user_last_name));
        assertEquals("amaya.perera@example.org", s.sessionValue(R.string.session_user_email));
        assertEquals("email", s.sessionValue(R.string.session_user_login_method));
        // Token values are checked only by their shape: the access token's length and the refresh
        // token's difference from the "empty" marker.
        assertEquals(40, s.sessionValue(R.string.session_user_access_token).length());
        assertNotEquals("empty", s.sessionValue(R.string.session_user_refresh_token));
        // The stored id must differ from -1, the value the test treats as having no id.
        assertNotEquals(-1, s.session.getInt(s.activity.getString(R.string.session_user_id)));
    }

    @Test
    public void goingBackBeforeTheServerAnswersStillFinishesWith2() throws Exception {
        AccountScreens s = openLogin();
        s.type(USER, "amaya.perera@example.org");
        s.type(PASSWORD, "lionrock2019");
        // back, before the answer can be delivered on the main looper
        s.activity.findViewById(LOGIN).performClick();
        // Back pops the login form while the request is still pending, and the answer must still
        // finish the activity with 2.
        s.activity.onBackPressed();
        s.waitFor(s.activity::isFinishing);
        assertEquals(2, shadowOf(s.activity).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() throws Exception {
        AccountScreens s = openLogin();
        s.type(USER, "amaya.perera@example.org");
        s.type(PASSWORD, "lionrock2020");
        s.click(LOGIN);
        // The refusal shows only as a toast, so the test waits for the first toast to appear.
        s.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Username or Password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(s.activity.isFinishing());
        // The login button is still found, which shows the form was not closed.
        assertNotNull(s.activity.findViewById(LOGIN));
        assertFalse(s.session.isLoggedIn());
    }
}
