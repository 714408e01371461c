/*
 * Runs the first-launch introduction: a ViewPager of four slides, a row of dots marking the
 * current slide, a skip link and a next button. Skip, or next on the last slide, sets the session
 * flag that makes later launches go from the splash straight home. Skip opens the home screen
 * directly. The last-slide button opens the account screen for a result and moves on to home only
 * when that screen returns result code 1 or 2. The static layouts array is shared with
 * WelcomePagerAdapter.
 */
package com.belreria.toureazy.main.welcomescreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.main.HomeActivity;
import com.belreria.toureazy.main.useraccounts.UserAccountsActivity;

public class WelcomeScreenActivity extends AppCompatActivity {

    private final String tag = WelcomeScreenActivity.class.getSimpleName();
    private ViewPager viewPager;
    private TextView skipButton;
    private TextView nextButton;
    private LinearLayout dotsContainer;

    /**
     * Set in onCreate; the pager adapter reads it for the page count and for inflation, and the
     * dot and button logic use its length.
     */
    public static int[] layouts;
    private TextView[] dots;

    private WelcomePagerAdapter pagerAdapter;
    private SessionManager sessionManager;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // Only the last slide, index 3 of 4, relabels the button with the login/register text;
            // every other page restores the next label and shows skip.
            if(position == layouts.length - 1) {
                nextButton.setText(getString(R.string.login) + "/" + getString(R.string.register));
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Rebuilds every dot on each call instead of recoloring the existing ones, so position must be
     * a valid index; for example, position 2 paints the third of four dots in the accent color and
     * the rest in the divider color.
     */
    private void updateDots(int position) {
        dots = new TextView[layouts.length];
        dotsContainer.removeAllViews();
        for(int i = 0; i < layouts.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextColor(ContextCompat.getColor(WelcomeScreenActivity.this, R.color.colorDivider));
            dots[i].setTextSize(35);
            dotsContainer.addView(dots[i]);
        }
        // Keeps the highlight from indexing into an empty array when layouts is empty.
        if (dots.length > 0) {
            dots[position].setTextColor(ContextCompat.getColor(WelcomeScreenActivity.this, R.color.colorAccent));
        }
    }

    private void skipToHome() {
        // Recording the flag here makes the splash route straight home on the next launch.
        sessionManager.putBoolean(getString(R.string.session_user_is_not_first_time), true);
        startActivity(new Intent(WelcomeScreenActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Only request code 1, the account screen started from the last slide, is handled; any result
     * code other than 1 or 2, such as a cancel, leaves the user on the slides.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onactivityresult");
        switch(requestCode) {
            case 1:
                Log.d(tag, "requestcode " + requestCode);
                if(resultCode == 1 || resultCode == 2) {
                    Log.d(tag, "resultcode " + resultCode);
                    Intent intent = new Intent(WelcomeScreenActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar, which is made transparent below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_welcome_screen);
        nextButton = (TextView) findViewById(R.id.next_textview_welcomescreen);
        skipButton = (TextView) findViewById(R.id.skip_textview_welcomescreen);
        viewPager = (ViewPager) findViewById(R.id.welcome_slider_viewpager);
        dotsContainer = (LinearLayout) findViewById(R.id.progress_dots_linearlayout_welcomescreen);
        // Must be assigned before updateDots and before the adapter is set, since both read it.
        layouts = new int[] {
                R.layout.welcome_slider_1, R.layout.welcome_slider_2, R.layout.welcome_slider_3,
                R.layout.welcome_slider_4
        };
        // bottom progress dots
        updateDots(0);
        //making notification bar transparent
        Window window = getWindow();
        // Without this flag the window ignores setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor (Color.TRANSPARENT);
        sessionManager = new SessionManager(WelcomeScreenActivity.this);
        pagerAdapter = new WelcomePagerAdapter(WelcomeScreenActivity.this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToHome();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //checking for last page
                //if last page, open UserAccoutsActivity - else go to next slide
                int current = viewPager.getCurrentItem();
                // With four slides, indexes 0 to 2 advance to the next slide and index 3 takes the
                // else branch.
                if(current < layouts.length - 1) {
                    //move to next screen
                    viewPager.setCurrentItem(current + 1);
                } else {
                    sessionManager.putBoolean(getString(R.string.session_user_is_not_first_time), true);
                    Intent intent = new Intent(WelcomeScreenActivity.this, UserAccountsActivity.class);
                    // Request code 1 is the value onActivityResult matches on.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }
}
