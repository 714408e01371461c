/*
 * Drives the home screen through its bottom navigation: explore, travel tips, profile and the AR
 * button. The static helpers are public so other tests can reuse them. open builds the visible
 * activity and idles the main looper, and tab selects a navigation item and idles again. page
 * reads the ViewPager position, and list measures and lays out a RecyclerView so its rows exist.
 * Logging in writes a session through SessionManager, and the profile tab's page changes from 3 to
 * 2 depending on that session.
 */
package com.belreria.toureazy.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.ar.ARMainActivity;
import com.belreria.toureazy.main.explore.GuideDetailsActivity;
import com.belreria.toureazy.main.useraccounts.UserAccountsActivity;
import com.belreria.toureazy.main.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * visible() attaches the window, and the idle that follows runs work posted during setup, so
     * callers see loaded pages.
     */
    public static HomeActivity open() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves both the user and the account through SessionManager, so that
     * SessionManager.isLoggedIn reports true afterwards.
     */
    public static void logIn() {
        SessionManager session = new SessionManager(context());
        session.saveLoggedInUser(7, "Amaya", "Perera", "amaya@example.org", "access-7", "refresh-7");
        session.saveLoggedInAccount("Kandy", "Amaya", "Perera", "amaya@example.org", "Tea and temples",
                "empty", "email", "empty", "empty", "empty", "empty", "empty", "empty", "empty");
    }

    /**
     * Selecting the item fires the navigation listener; the idle lets the resulting page change
     * and title update finish.
     */
    public static void tab(HomeActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.main_bottomnavigationview_homeactivity)).setSelectedItemId(item);
        idle();
    }

    public static int page(HomeActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.main_container_viewpager_homeactivity)).getCurrentItem();
    }

    public static String title(HomeActivity activity) {
        return ((TextView) activity.findViewById(R.id.title_main_toolbar)).getText().toString();
    }

    /**
     * A 480-wide exact, 4000 at-most measure followed by layout makes the RecyclerView create its
     * rows, so findViewHolderForAdapterPosition returns them.
     */
    public static RecyclerView list(HomeActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * The latest dialog is cast to MaterialDialog, so this only works for dialogs created through
     * that library.
     */
    public static String content(Dialog dialog) {
        return ((MaterialDialog) dialog).getContentView().getText().toString();
    }

    @Test
    public void explorePageListsTheBundledGuidesAndATapOpensItsDetails() {
        HomeActivity activity = open();
        assertEquals(0, page(activity));
        RecyclerView guides = list(activity, R.id.guides_list_recyclerview);
        assertEquals(2, guides.getAdapter().getItemCount());
        // the AR guide's row, recycled for the guide without AR, drops the badge
        RecyclerView.ViewHolder row = guides.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.guide_ar_availability_imageview).getVisibility());
        // Binding position 1 into position 0's holder acts like a recycle; the badge must turn
        // GONE, not keep the earlier VISIBLE.
        guides.getAdapter().onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.guide_ar_availability_imageview).getVisibility());
        // Rebinding position 0 puts the holder back to the first guide before the click, so the
        // started Intent carries sigiriya-guide.
        guides.getAdapter().onBindViewHolder(row, 0);
        guides.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.guide_one_row_item_cardview).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("sigiriya-guide", details.getStringExtra("GUIDE_SLUG"));
    }

    @Test
    public void tipsTabShowsTheBundledTipsOrWithoutNetworkTheNoInternetDialog() {
        HomeActivity activity = open();
        tab(activity, R.id.travel_tips);
        assertEquals(1, page(activity));
        assertEquals("Travel Tips", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.traveltips_progressbar_activity).getVisibility());
        assertEquals(3, list(activity, R.id.traveltips_main_recyclerview_activity).getAdapter().getItemCount());

        tab(activity, R.id.explore_guides);
        // The network is removed while the explore tab is showing, so the next tips selection
        // takes the no-connection path.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tab(activity, R.id.travel_tips);
        // Without a network the pager stays on page 0 and the dialog shows the no_internet string.
        assertEquals(0, page(activity));
        assertEquals(context().getString(R.string.no_internet), content(ShadowDialog.getLatestDialog()));
        // the explore page's tab and hidden title stay
        assertEquals(R.id.explore_guides, ((BottomNavigationView) activity.findViewById(R.id.main_bottomnavigationview_homeactivity)).getSelectedItemId());
        assertEquals(View.GONE, activity.findViewById(R.id.title_main_toolbar).getVisibility());
    }

    @Test
    public void profileTabOpensTheIntroductionOrTheProfileAndTheMenuComesOnlyAfterSelectPage() {
        HomeActivity activity = open();
        tab(activity, R.id.user_profile);
        // While logged out, the profile tab shows page 3; after logging in, it shows page 2.
        assertEquals(3, page(activity));
        assertEquals("Profile", title(activity));

        logIn();
        tab(activity, R.id.explore_guides);
        tab(activity, R.id.user_profile);
        assertEquals(2, page(activity));
        assertEquals("Profile", title(activity));
        MenuItem logoutItem = new RoboMenuItem(R.id.userprofile_setting_menu_item);
        // Before selectPage(2) the logout item is not handled: the call returns false and no
        // dialog is created.
        assertFalse(activity.onOptionsItemSelected(logoutItem));
        assertNull(ShadowDialog.getLatestDialog());

        // After selectPage(2) and an idle, the options menu holds the profile items and the logout
        // item is handled.
        activity.selectPage(2);
        idle();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.userprofile_editprofile_menu_item));
        assertTrue(activity.onOptionsItemSelected(logoutItem));
        MaterialDialog logout = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Log Out?", content(logout));
        assertTrue(new SessionManager(context()).isLoggedIn());
        // Confirming the dialog clears the session, and the pager moves back to page 3.
        logout.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(new SessionManager(context()).isLoggedIn());
        assertEquals(3, page(activity));
    }

    @Test
    public void introductionSignUpOpensAccountsAndItsResultMovesToTheProfile() {
        HomeActivity activity = open();
        tab(activity, R.id.user_profile);
        activity.findViewById(R.id.profile_intro_sign_up_button).performClick();
        ShadowActivity.IntentForResult accounts = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserAccountsActivity.class.getName(), accounts.intent.getComponent().getClassName());
        // The accounts screen is started for a result with request code 1.
        assertEquals(1, accounts.requestCode);

        logIn();
        // A result code of 2 on that request, with a saved session, moves the pager to page 2.
        shadowOf(activity).receiveResult(accounts.intent, 2, new Intent());
        idle();
        assertEquals(2, page(activity));
    }

    @Test
    public void arButtonAsksForCameraAndLocationThenOpensArOrExplains() {
        HomeActivity activity = open();
        activity.findViewById(R.id.main_bottomnavigation_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Earlier starts are cleared so that getNextStartedActivity below sees only what the
        // permission result launches.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(111, request.requestCode);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        // Only the count of requested permissions is asserted; the array built above is what is
        // passed back as the result.
        assertEquals(2, request.requestedPermissions.length);

        int granted = PackageManager.PERMISSION_GRANTED;
        // With both permissions granted under request code 111, ARMainActivity starts with
        // sigiriya-guide as its slug.
        activity.onRequestPermissionsResult(111, permissions, new int[]{granted, granted});
        Intent ar = shadowOf(activity).getNextStartedActivity();
        assertEquals(ARMainActivity.class.getName(), ar.getComponent().getClassName());
        assertEquals("sigiriya-guide", ar.getStringExtra("GUIDE_SLUG"));

        // One denial is enough: no activity starts, and a dialog explains that both camera and
        // location access are needed.
        activity.onRequestPermissionsResult(111, permissions, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("You need to Allow Camera access and Location access for Augmented Reality", content(ShadowDialog.getLatestDialog()));
    }
}
