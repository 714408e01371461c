/*
 * Drives UserAccountsActivity under Robolectric for the account tests. The constructor first makes
 * sure the test backend is up, then builds the activity, sets it up and drains the main looper.
 * Taps are followed by an idle so that the work they post has run before any assertion; typing
 * needs no idle. Server answers arrive later than any idle, so callers block on a condition with
 * waitFor.
 */
package com.belreria.toureazy.main.useraccounts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.belreria.toureazy.main.TestBackend;
import com.belreria.toureazy.main.utils.SessionManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** UserAccountsActivity started as the welcome slides start it, and the taps a user makes on it. */
class AccountScreens {
    final UserAccountsActivity activity;
    final SessionManager session;

    AccountScreens() throws Exception {
        TestBackend.ensureRunning();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAccountsActivity.class);
        activity = Robolectric.buildActivity(UserAccountsActivity.class, intent).setup().get();
        session = new SessionManager(activity);
        // Drains the work posted during setup so that the entry screen's views can be found by the
        // first click.
        idle();
    }

    void idle() {
        // Runs only what is already queued on the main looper; it does not wait for network
        // answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the layout shows no error, which the tests use to check that an earlier
     * error has been cleared.
     */
    String error(int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestBackend.waitUntil(condition);
    }

    String sessionValue(int keyId) {
        // Reads from the session under the string resource's text, the same key the screens write
        // to.
        return session.getString(activity.getString(keyId));
    }
}
