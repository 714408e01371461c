/*
 * Checks where the splash screen leads once its delay is over: on a first run it opens the welcome
 * slides, and once the session flag is set it opens the home screen. screenAfterSplash builds a
 * fresh splash activity, advances Robolectric's paused main looper in two steps, and returns the
 * class name of the activity the splash started.
 */
package com.belreria.toureazy.main.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.main.HomeActivity;
import com.belreria.toureazy.main.utils.SessionManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private String screenAfterSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Idling 1900 ms and then 200 ms more (2100 ms in all) pins the delay down. The splash
        // must start nothing by 1900 ms and must have started the next screen and begun finishing
        // by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheWelcomeSlidesAndLaterRunsGoHome() {
        assertEquals(WelcomeScreenActivity.class.getName(), screenAfterSplash());

        Context context = RuntimeEnvironment.getApplication();
        // The first assertion needs the flag to be unset when the test begins. Setting it to true
        // under the same string key then makes a second, fresh splash go to HomeActivity.
        new SessionManager(context).putBoolean(context.getString(R.string.session_user_is_not_first_time), true);
        assertEquals(HomeActivity.class.getName(), screenAfterSplash());
    }
}
