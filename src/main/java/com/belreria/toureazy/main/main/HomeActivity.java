/*
 * Main screen that hosts four fragment pages in a CustomViewPager driven by a bottom navigation
 * bar: explore (0), travel tips (1), logged-in profile (2) and profile introduction (3).
 * showFragment sets how the toolbar looks for each page, and fragments can call it, or selectPage,
 * through HomeActivityCallback. Whether the profile options menu appears depends on the
 * "temporaryoptionmenu" string in SessionManager: tab taps and log-out write "hide", selectPage
 * writes "show", and each write is followed by invalidateOptionsMenu so onCreateOptionsMenu reads
 * it again. A separate AR button asks for camera and fine-location permission and opens the AR
 * screen once both are granted.
 */
package com.belreria.toureazy.main.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.FragmentTabsAdapter;
import com.belreria.toureazy.main.ar.ARMainActivity;
import com.belreria.toureazy.main.customuis.CustomViewPager;
import com.belreria.toureazy.main.explore.GuidesFragment;
import com.belreria.toureazy.main.explore.TravelTipsFragment;
import com.belreria.toureazy.main.useraccounts.EditProfileActivity;
import com.belreria.toureazy.main.useraccounts.ProfileIntroductionFragment;
import com.belreria.toureazy.main.useraccounts.UserProfileFragment;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;

public class HomeActivity extends AppCompatActivity implements HomeActivityCallback {
    private final String TAG = HomeActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextView titleView;
    private CustomViewPager viewPager;
    private BottomNavigationView bottomNavigation;
    private ImageButton arButton;
    private FragmentTabsAdapter pagerAdapter;
    private SessionManager sessionStore;
    private NetworkFileHelper networkMonitor;
    private MaterialDialog noInternetDialog;
    private MaterialDialog.Builder noInternetDialogBuilder;
    /**
     * Kept as a builder, so each tap on the settings menu item builds and shows a fresh dialog.
     */
    private MaterialDialog.Builder logoutDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.main_common_toolbar);
        setSupportActionBar(toolbar);
        titleView = findViewById(R.id.title_main_toolbar);

        // titleView must already be found, because the explore case of showFragment hides it; this
        // call also hides the action bar for the first page.
        if(getSupportActionBar()!=null)
            showFragment(getString(R.string.app_name),getString(R.string.app_name),"explore");

        viewPager = findViewById(R.id.main_container_viewpager_homeactivity);
        bottomNavigation = findViewById(R.id.main_bottomnavigationview_homeactivity);
        arButton = findViewById(R.id.main_bottomnavigation_button);
        arButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 111 links this request to its case in onRequestPermissionsResult,
                // and the array order makes grantResults[0] the camera result and grantResults[1]
                // the location result.
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 111);
            }
        });

        // The adapter must exist before setupViewPager, which adds the pages to it.
        pagerAdapter = new FragmentTabsAdapter(getFragmentManager());
        setupViewPager(viewPager);

        sessionStore = new SessionManager(this);
        networkMonitor = new NetworkFileHelper(this);
        noInternetDialogBuilder = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(R.string.no_internet)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.ok);
        noInternetDialog = noInternetDialogBuilder.build();

        // The flag starts as "hide", so the profile menu stays absent until selectPage writes
        // "show".
        sessionStore.putString("temporaryoptionmenu", "hide");
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Each handled tab moves the pager without animation, sets the toolbar and logs
                // the tab title, then reaches the common menu reset below; returning false leaves
                // the previous tab highlighted.
                switch (item.getItemId()) {
                    case R.id.explore_guides: {
                        viewPager.setCurrentItem(0, false);
                        showFragment(getString(R.string.app_name),getString(R.string.app_name),"explore");
                        Log.d(TAG, bottomNavigation.getMenu().getItem(0).getTitle().toString());
                        break;

                    }
                    case R.id.travel_tips: {
                        // Without downloaded content the tips page needs a connection. When
                        // offline, a dialog is shown, and the page, title and selected tab stay.
                        if (!sessionStore.getBoolean(getString(R.string.session_content_downloaded))) {
                            if (!networkMonitor.isConnected()) {
                                new MaterialDialog.Builder(HomeActivity.this)
                                        .title(R.string.app_name)
                                        .content(R.string.no_internet)
                                        .positiveText(R.string.ok)
                                        .show();
                                // Returning here also skips the menu-flag reset below, so the menu
                                // stays as it was.
                                return false;
                            } else {
                                viewPager.setCurrentItem(1, false);
                            }
                        } else {
                            viewPager.setCurrentItem(1, false);
                        }
                        showFragment("Travel Tips","Travel Tips","tips");
                        Log.d(TAG, bottomNavigation.getMenu().getItem(1).getTitle().toString());
                        break;


                    }
                    case R.id.user_profile: {
                        // Chooses page 2 or page 3 depending on the login state.
                        showProfile();
                        Log.d(TAG, bottomNavigation.getMenu().getItem(2).getTitle().toString());
                        break;

                    }
                    default: {
                        return false;
                    }

                }
                // Every accepted tab tap hides the profile menu, and invalidateOptionsMenu makes
                // onCreateOptionsMenu run again without it.
                sessionStore.putString("temporaryoptionmenu", "hide");
                invalidateOptionsMenu();
                return true;
            }
        });
        logoutDialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content("Are you sure you want to Log Out?")
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Page 3 is the ProfileIntroductionFragment page. The pager moves there
                        // before the logged-in flag is cleared, and the profile menu goes.
                        viewPager.setCurrentItem(3);
                        sessionStore.putBoolean(getString(R.string.is_user_logged_in), false);
                        sessionStore.putString("temporaryoptionmenu", "hide");
                        invalidateOptionsMenu();
                    }
                });
    }

    /**
     * Page indices come from the order of these addFragment calls, and showProfile,
     * onActivityResult, the tab listener and the logout callback all rely on indices 0 to 3;
     * reordering these calls sends each of them to the wrong page.
     */
    public void setupViewPager(ViewPager viewPager) {
        pagerAdapter.addFragment(GuidesFragment.newInstance("a", "explore"), "Explore");//0
        pagerAdapter.addFragment(TravelTipsFragment.newInstance("a", "tips"), "Travel Tips");//1
        pagerAdapter.addFragment(UserProfileFragment.newInstance("a", "profile"), "Profile");//2
        pagerAdapter.addFragment(ProfileIntroductionFragment.newInstance("a", "pi"), "Profile");//3
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void showFragment(String title, String subtitle, String fragmentName) {
        ActionBar actionBar = getSupportActionBar();
        Log.d(TAG, "fragment name" + fragmentName);
        // Without an action bar the call changes nothing.
        if (actionBar != null) {
            switch (fragmentName) {
                case "explore": {
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.hide();
                    titleView.setVisibility(View.GONE);
                    titleView.setText(R.string.app_name);
                    break;

                }
                case "tips": {
                    setSupportActionBar(toolbar);
                    actionBar.show();
                    actionBar.setDisplayShowTitleEnabled(false);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                    break;

                }
                case "profile":{
                    setSupportActionBar(toolbar);
                    actionBar.show();
                    actionBar.setDisplayShowTitleEnabled(false);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText("Profile");
                    break;

                }
                case "pi":{
                    setSupportActionBar(toolbar);
                    actionBar.show();
                    actionBar.setDisplayShowTitleEnabled(false);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText("Profile");
                    break;

                }
                default: {
                    setSupportActionBar(toolbar);
                    actionBar.show();
                    titleView.setVisibility(View.GONE);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(title);
                    break;

                }
            }

        }
    }

    /**
     * This is the only place that sets the menu flag to "show". The profile menu stays available
     * until the next tab tap or a log-out hides it.
     */
    @Override
    public void selectPage(int pageIndex) {
        // After moving, the adapter is told its data changed so the shown pages can refresh, and
        // the flag write below lets the profile menu appear.
        Log.d(TAG, "fragment id " + pageIndex);
        viewPager.setCurrentItem(pageIndex, false);
        viewPager.getAdapter().notifyDataSetChanged();
        sessionStore.putString("temporaryoptionmenu", "show");
        invalidateOptionsMenu();
    }

    /**
     * Logged in goes to page 2 with the "profile" toolbar; otherwise it goes to page 3 with the
     * "pi" toolbar. Both show the title "Profile".
     */
    public void showProfile() {
        String subtitle, fragmentName;
        if (sessionStore.isLoggedIn()) {
            subtitle = "profile";
            fragmentName = "profile";
            viewPager.setCurrentItem(2, false);
        } else {
            subtitle = "pi";
            fragmentName = "pi";
            viewPager.setCurrentItem(3, false);
        }
        showFragment("Profile", subtitle, fragmentName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"onactivityresult");
        Log.d(TAG, "request code " + requestCode + " result code " + resultCode);
        // Request code 1 with result 1 or 2 moves to the logged-in profile page and its toolbar;
        // any other result leaves the page alone. Request code 2 is the edit-profile launch below,
        // whose return only refreshes the pages.
        if (requestCode == 1) {
            Log.d(TAG, "requestcode " + requestCode);
            if ((resultCode == 1) || (resultCode == 2)) {
                Log.d(TAG, "resultcode " + resultCode);
                viewPager.setCurrentItem(2, false);
                showFragment("Profile","Profile","profile");
            }
        }else if (requestCode == 2){
            Log.d(TAG, "requestcode " + requestCode);
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "oncreateoptionsmenu");
        // The menu is inflated only when the flag equals "show" (case ignored); otherwise the menu
        // stays empty.
        if (sessionStore.getString("temporaryoptionmenu").equalsIgnoreCase("show")) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.user_profile_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both items also check the flag, so their actions run only while the menu is meant to be
        // visible.
        if (id == R.id.userprofile_editprofile_menu_item && sessionStore.getString("temporaryoptionmenu").equalsIgnoreCase("show")) {
            // Request code 2 sends the return from editing to the refresh branch of
            // onActivityResult.
            startActivityForResult(new Intent(HomeActivity.this, EditProfileActivity.class), 2);

            return true;
        }else if (id == R.id.userprofile_setting_menu_item && sessionStore.getString("temporaryoptionmenu").equalsIgnoreCase("show")) {
            logoutDialog.build().show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("REQUEST","PERMISSION - 1");
        switch (requestCode) {
            case 111:{
                // AR opens only when both camera (index 0) and location (index 1) are granted; an
                // empty result array, which happens when the request is interrupted, leads to the
                // explanation dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("REQUEST","PERMISSION - 2");
                    // Starts the AR screen with the fixed guide slug "sigiriya-guide" in the
                    // GUIDE_SLUG extra.
                    startActivity(new Intent(getApplicationContext(), ARMainActivity.class).putExtra("GUIDE_SLUG", "sigiriya-guide"));
                } else {
                    new MaterialDialog.Builder(this)
                            .title(R.string.app_name)
                            .content("You need to Allow Camera access and Location access for Augmented Reality")
                            .positiveText(R.string.ok)
                            .show();
                }
                break;

            }
        }
    }

}
