/*
 * Shows a launch screen for two seconds, then routes the user. If the session flag for a returning
 * user is set, it goes to the home screen; otherwise it goes to the welcome slides. The flag is
 * written only when the user leaves the slides.
 */
package com.belreria.toureazy.main.welcomescreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.main.HomeActivity;

public class SplashScreenActivity extends AppCompatActivity {

    private SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(SplashScreenActivity.this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if(sessionManager.getBoolean(getString(R.string.session_user_is_not_first_time))) {
                    intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                } else {
                    intent = new Intent(SplashScreenActivity.this, WelcomeScreenActivity.class);
                }
                startActivity(intent);
                // Finishing takes the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        }, 2000);
    }
}
