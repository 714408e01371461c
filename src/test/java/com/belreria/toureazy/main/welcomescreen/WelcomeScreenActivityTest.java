/*
 * Drives the welcome slides. The Next label walks a four-page pager and lights one progress dot
 * per page. On the last page it opens the accounts screen for a result, and a returned result
 * sends the user home and ends the screen. Skip goes home and records that the first run is over.
 * Each test builds a fresh activity with Robolectric and reads the first-run flag through
 * SessionManager under the same string key the splash test sets.
 */
package com.belreria.toureazy.main.welcomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.main.HomeActivity;
import com.belreria.toureazy.main.useraccounts.UserAccountsActivity;
import com.belreria.toureazy.main.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private WelcomeScreenActivity open() {
        return Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
    }

    /**
     * Robolectric gives each test a fresh application, so this flag starts out false unless the
     * activity under test writes it.
     */
    private boolean firstRunDone() {
        return new SessionManager(context).getBoolean(context.getString(R.string.session_user_is_not_first_time));
    }

    /**
     * The dots row must hold exactly four TextViews. The one at position has the colorAccent text
     * colour and every other one has colorDivider. For example, position 2 expects divider,
     * divider, accent, divider.
     */
    private void assertHighlightedDot(WelcomeScreenActivity activity, int position) {
        LinearLayout dots = activity.findViewById(R.id.progress_dots_linearlayout_welcomescreen);
        assertEquals(4, dots.getChildCount());
        for (int i = 0; i < 4; i++) {
            int colour = ContextCompat.getColor(context, i == position ? R.color.colorAccent : R.color.colorDivider);
            assertEquals(colour, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }

    @Test
    public void nextMovesThroughTheSlidesAndTheLastOpensAccountsThenHome() {
        WelcomeScreenActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.welcome_slider_viewpager);
        TextView next = activity.findViewById(R.id.next_textview_welcomescreen);
        assertHighlightedDot(activity, 0);
        // Three clicks move the pager from page 0 to page 3, and the pager index and the lit dot
        // are checked after each click. On page 3, the last one, the label must read
        // Login/Register.
        for (int slide = 1; slide < 4; slide++) {
            next.performClick();
            assertEquals(slide, pager.getCurrentItem());
            assertHighlightedDot(activity, slide);
        }
        assertEquals("Login/Register", next.getText().toString());

        // The fourth click starts UserAccountsActivity for a result with request code 1. The
        // welcome screen must stay alive so that it can receive that result.
        next.performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult accounts = shadow.getNextStartedActivityForResult();
        assertEquals(UserAccountsActivity.class.getName(), accounts.intent.getComponent().getClassName());
        assertEquals(1, accounts.requestCode);
        assertFalse(activity.isFinishing());

        // Delivering result code 2 for that same request, with an empty data Intent, must make the
        // activity start HomeActivity and finish.
        shadow.receiveResult(accounts.intent, 2, new Intent());
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensHomeAndMarksTheFirstRunDone() {
        WelcomeScreenActivity activity = open();
        assertFalse(firstRunDone());
        activity.findViewById(R.id.skip_textview_welcomescreen).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(firstRunDone());
    }
}
