/*
 * Initialises the Facebook SDK, sets the account layout and places the first account fragment into
 * its container once per fresh start.
 */
package com.belreria.toureazy.main.useraccounts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belreria.toureazy.main.R;
import com.facebook.FacebookSdk;

/**
 * Hosts the account screens, starting with LoginOrRegisterFragment. Its fragments finish it with
 * result 1 (social login) or 2 (email login) for the caller that opened it with request code 1.
 */
public class UserAccountsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook views and trackers of LoginOrRegisterFragment need the SDK set up first.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_user_accounts);

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // only on a fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            // The fragment is added under a tag so it can be found again by that name.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.user_accounts_main_fragment_container_framelayout,
                            LoginOrRegisterFragment.newInstance("a", "b"), "LoginOrRegisterFragment")
                    .commit();
        }
    }
}
