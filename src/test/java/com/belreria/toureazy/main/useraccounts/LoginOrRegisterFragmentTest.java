package com.belreria.toureazy.main.useraccounts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belreria.toureazy.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginOrRegisterFragmentTest {
    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("INIT " + com.facebook.FacebookSdk.isInitialized());
        ActivityController<UserAccountsActivity> c = Robolectric.buildActivity(UserAccountsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View v = c.get().findViewById(R.id.facebook_login_button);
        assertNotNull(v);
        c.pause().stop().destroy();
    }
}
