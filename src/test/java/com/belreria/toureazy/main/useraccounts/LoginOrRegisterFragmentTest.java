/*
 * Tests the Facebook and Google sign-in buttons on the account entry screen without the real
 * sign-in apps. Each test taps a button and reads the start-for-result request the activity shadow
 * recorded. It then feeds a result back through receiveResult, shaped the way that sign-in screen
 * would return it. The results are built by reflection on the libraries' non-public members and
 * under their extra keys, so these tests depend on those internals. A successful social login is
 * expected to finish with result code 1 and record the provider as the login method.
 */
package com.belreria.toureazy.main.useraccounts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belreria.toureazy.main.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginOrRegisterFragmentTest {

    /**
     * The entry fragment owns the social buttons, and the sign-in results must be delivered to it.
     */
    private static Fragment entryScreen(AccountScreens s) {
        return s.activity.getSupportFragmentManager().findFragmentById(R.id.user_accounts_main_fragment_container_framelayout);
    }

    /** A request started from a fragment carries the fragment's index above the low 16 bits. */
    private static IntentForResult startedFromFragment(AccountScreens s, int requestCode) {
        IntentForResult started = shadowOf(s.activity).getNextStartedActivityForResult();
        // Splits the code into the fragment's request and its routing part. For example, 0x1007B
        // has low bits 0x7B = 123 and a nonzero upper part, so the result is routed back to the
        // fragment rather than handled by the activity.
        assertEquals(requestCode, started.requestCode & 0xffff);
        assertNotEquals(0, started.requestCode >> 16);
        return started;
    }

    /** The SignInButton passes on taps on the button it holds, as a user makes them. */
    private static void tapGoogleSignIn(AccountScreens s) {
        ((ViewGroup) s.activity.findViewById(R.id.google_login_button)).getChildAt(0).performClick();
        // Lets the tap's posted work run, so that either the sign-in request or the no-network
        // dialog is in place before the checks.
        s.idle();
    }

    @Test
    public void facebookLoginExchangesTheTokenWithFacebookBackendAndFinishesWith1() throws Exception {
        AccountScreens s = new AccountScreens();
        LoginButton button = s.activity.findViewById(R.id.facebook_login_button);
        // The button must be bound to the entry fragment, which is why its login request is
        // expected to come from that fragment.
        assertSame(entryScreen(s), button.getFragment());

        button.performClick();
        s.idle();
        // The Facebook login request code, offset by the library, must still carry the fragment
        // routing checked above.
        IntentForResult started = startedFromFragment(s, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // the Facebook login screen's request and the result intent it returns (LoginFragment's keys)
        Object request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // getPermissions is not accessible, so it is opened by reflection; the app must ask for
        // exactly public_profile and email.
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(Set.of("public_profile", "email"), permissions.invoke(request));
        // The nanoTime suffix gives a new token string on every run. The expiry is 3600000 ms, one
        // hour ahead, so the token is not expired when it is checked.
        AccessToken token = new AccessToken("fb-token-" + System.nanoTime(), s.activity.getString(R.string.facebook_app_id),
                "10001", Arrays.asList("public_profile", "email"), Collections.<String>emptyList(),
                AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        // createTokenResult builds the success result that the Facebook screen hands back; it is
        // opened by reflection as well.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Bundle extras = new Bundle();
        extras.putParcelable("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, token));
        // Delivers the result as though the Facebook screen had finished OK; the app then takes
        // the token on to the backend.
        shadowOf(s.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtras(extras));

        s.waitFor(s.activity::isFinishing);
        // A Facebook login finishes with 1 and records "facebook" as the login method.
        assertEquals(1, shadowOf(s.activity).getResultCode());
        assertTrue(s.session.isLoggedIn());
        assertEquals("facebook", s.sessionValue(R.string.session_user_login_method));
    }

    /**
     * The id token is the only part that varies per test: a fresh one to sign in, or an empty one
     * to be refused. The expiry is epoch seconds one hour ahead.
     */
    private static Intent googleAccount(String idToken) throws Exception {
        Constructor<GoogleSignInAccount> account = GoogleSignInAccount.class.getDeclaredConstructor(int.class, String.class,
                String.class, String.class, String.class, android.net.Uri.class, String.class, long.class, String.class,
                java.util.List.class, String.class, String.class);
        account.setAccessible(true);
        // what the sign-in screen puts in its result (GoogleSignInApi.getSignInResultFromIntent reads it)
        return new Intent().putExtra("googleSignInAccount", account.newInstance(3, "20002", idToken, "kasun@example.org",
                "Kasun Fernando", null, "server-code", System.currentTimeMillis() / 1000 + 3600, "20002",
                Collections.emptyList(), "Kasun", "Fernando"));
    }

    @Test
    public void googleNeedsTheNetworkThenSignsInAndFinishesWith1() throws Exception {
        AccountScreens s = new AccountScreens();
        // The active network is saved so that it can be restored after the offline check.
        ConnectivityManager connectivity = (ConnectivityManager) s.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the app must refuse to start Google sign-in.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapGoogleSignIn(s);
        // Play services being absent, the library's own error dialog was shown at start; the app's comes after it
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof MaterialDialog);
        assertEquals("Please connect to the Internet", ((MaterialDialog) latest).getContentView().getText().toString());
        // Nothing was started, so the network check comes before the sign-in intent is launched.
        assertNull(shadowOf(s.activity).getNextStartedActivityForResult());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        tapGoogleSignIn(s);
        // The fragment is expected to start Google sign-in with request code 123.
        IntentForResult started = startedFromFragment(s, 123);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());

        // A fresh id token each run, delivered as a successful sign-in.
        shadowOf(s.activity).receiveResult(started.intent, Activity.RESULT_OK, googleAccount("google-id-token-" + System.nanoTime()));
        s.waitFor(s.activity::isFinishing);
        assertEquals(1, shadowOf(s.activity).getResultCode());
        // On success the log-out button replaces the sign-in button.
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.google_logout_button).getVisibility());
        assertEquals(View.GONE, s.activity.findViewById(R.id.google_login_button).getVisibility());
        assertEquals("google-oauth2", s.sessionValue(R.string.session_user_login_method));
    }

    @Test
    public void aGoogleAccountTheServerRefusesClosesTheWaitDialog() throws Exception {
        AccountScreens s = new AccountScreens();
        tapGoogleSignIn(s);
        IntentForResult started = startedFromFragment(s, 123);
        // the server refuses an empty token
        shadowOf(s.activity).receiveResult(started.intent, Activity.RESULT_OK, googleAccount(""));
        // The refusal appears as a toast; only its arrival is awaited, not its text.
        s.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The dialog shown while the server is asked must be dismissed when the server refuses.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.google_login_button).getVisibility());
        assertFalse(s.activity.isFinishing());
        assertFalse(s.session.isLoggedIn());
    }

    @Test
    public void aFailedGoogleResultKeepsTheSignInButton() throws Exception {
        AccountScreens s = new AccountScreens();
        tapGoogleSignIn(s);
        IntentForResult started = startedFromFragment(s, 123);
        // A cancelled status under the key the sign-in API reads. No server call follows, so an
        // idle is enough.
        shadowOf(s.activity).receiveResult(started.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        s.idle();

        // A failed result leaves the buttons as they were, and the session stays logged out.
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.google_login_button).getVisibility());
        assertEquals(View.GONE, s.activity.findViewById(R.id.google_logout_button).getVisibility());
        assertFalse(s.activity.isFinishing());
        assertFalse(s.session.isLoggedIn());
    }
}
