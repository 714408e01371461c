/*
 * Checks the profile tab of HomeActivity, using HomeActivityTest's static helpers to seed a
 * logged-in session, open the activity and switch tabs. The tab shows what the session held when
 * the activity was opened, so a test that changes session values opens it again. The tests cover
 * the "empty" prompts, deleting a downloaded guide after confirmation, and the small header shown
 * in the collapsed app bar.
 */
package com.belreria.toureazy.main.useraccounts;

import static com.belreria.toureazy.main.main.HomeActivityTest.context;
import static com.belreria.toureazy.main.main.HomeActivityTest.idle;
import static com.belreria.toureazy.main.main.HomeActivityTest.list;
import static com.belreria.toureazy.main.main.HomeActivityTest.logIn;
import static com.belreria.toureazy.main.main.HomeActivityTest.open;
import static com.belreria.toureazy.main.main.HomeActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.main.HomeActivity;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {

    private String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens a new HomeActivity each time and switches it to the profile tab.
     */
    private HomeActivity openProfile() {
        HomeActivity activity = open();
        tab(activity, R.id.user_profile);
        return activity;
    }

    @Test
    public void showsTheAccountFromTheSessionAndPromptsForWhatIsMissing() {
        logIn();
        HomeActivity activity = openProfile();
        assertEquals("Kandy", text(activity, R.id.userprofile_city_textview));
        assertEquals("Tea and temples", text(activity, R.id.userprofile_about_textview));

        SessionManager session = new SessionManager(context());
        // "empty" marks a missing value: the tab shows the enter-city and enter-bio prompts
        // instead, and tapping the city opens EditProfileActivity for a result.
        session.putString(context().getString(R.string.session_user_city), "empty");
        session.putString(context().getString(R.string.session_user_about), "empty");
        // Opened again so that the tab is built from the changed session.
        activity = openProfile();
        assertEquals(context().getString(R.string.enter_city), text(activity, R.id.userprofile_city_textview));
        assertEquals(context().getString(R.string.enter_bio), text(activity, R.id.userprofile_about_textview));
        activity.findViewById(R.id.userprofile_city_textview).performClick();
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void listsTheDownloadedGuidesAndDeletesOneAfterConfirmation() throws Exception {
        logIn();
        SessionManager session = new SessionManager(context());
        // Seeds a download in the form the list expects: the flag under
        // session_content_downloaded_of plus the slug, and a folder ExtractedFiles_<slug> in the
        // external files directory holding <slug>.json.
        String flag = context().getString(R.string.session_content_downloaded_of) + "kandy-guide";
        session.putBoolean(flag, true);
        File folder = new File(context().getExternalFilesDir(null), "ExtractedFiles_kandy-guide");
        folder.mkdirs();
        // createNewFile returns false if the file already exists, so a file left over from another
        // run fails here.
        assertTrue(new File(folder, "kandy-guide.json").createNewFile());
        HomeActivity activity = openProfile();
        RecyclerView guides = list(activity, R.id.guides_list_profile_recyclerview);
        assertEquals(1, guides.getAdapter().getItemCount());
        assertEquals("1", text(activity, R.id.userprofile_guidecount_textview));

        // Delete only opens a confirmation; nothing is removed until its positive button is
        // tapped.
        guides.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userprofile_download_delete_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("delete Kandy"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the folder and clears the flag, and the list and count both drop to
        // 0.
        idle();
        assertFalse(folder.exists());
        assertFalse(session.getBoolean(flag));
        assertEquals(0, list(activity, R.id.guides_list_profile_recyclerview).getAdapter().getItemCount());
        assertEquals("0", text(activity, R.id.userprofile_guidecount_textview));
    }

    @Test
    public void theTinyHeaderShowsOnlyWhileTheAppBarIsCollapsed() {
        logIn();
        HomeActivity activity = openProfile();
        AppBarLayout appBar = activity.findViewById(R.id.profile_fragment_appbar);
        View tinyName = activity.findViewById(R.id.tinyusername);
        assertEquals(View.INVISIBLE, tinyName.getVisibility());
        // Collapsing without animation lets a single idle apply the new offset.
        appBar.setExpanded(false, false);
        idle();
        assertEquals(View.VISIBLE, tinyName.getVisibility());
        assertEquals("Kandy", text(activity, R.id.txttinycity));
        appBar.setExpanded(true, false);
        idle();
        assertEquals(View.INVISIBLE, tinyName.getVisibility());

        // logged out, as the log-out dialog leaves it, the collapsed bar shows no account
        new SessionManager(context()).logOut();
        appBar.setExpanded(false, false);
        idle();
        // With no session, the collapsed bar keeps the tiny header hidden.
        assertEquals(View.INVISIBLE, tinyName.getVisibility());
    }
}
