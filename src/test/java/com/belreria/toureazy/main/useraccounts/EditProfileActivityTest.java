/*
 * Checks EditProfileActivity against a session seeded before each test. The form opens with the
 * stored values. Save writes back only the edited fields and finishes with RESULT_OK, while back
 * finishes with RESULT_CANCELED and leaves the session untouched. Blank or missing values are
 * handled through the "empty" marker. The seed must run before open(), because the activity reads
 * the session while it is set up.
 */
package com.belreria.toureazy.main.useraccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.useraccounts.models.FullUserAccount;
import com.belreria.toureazy.main.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    private Context context;
    private SessionManager session;

    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        session = new SessionManager(context);
        // Seeds the id and the tokens that the edit must leave alone; id 7 and access-7 are
        // checked after the save.
        session.saveLoggedInUser(7, "Amaya", "Perera", "amaya@example.org", "access-7", "refresh-7");
        // Seeds every profile field, so that the save test can show that fields the form does not
        // edit survive it unchanged.
        session.saveLoggedInAccount("Kandy", "Amaya", "Perera", "amaya@example.org", "Tea and temples",
                "http://127.0.0.1:18765/pic.png", "email", "1990-04-02", "female", "KDY", "Sinhala", "si",
                "1,3", "History,Food");
    }

    /**
     * setup() runs the activity through create, start and resume, so the fields are already filled
     * from the session when the test reads them.
     */
    private EditProfileActivity open() {
        return Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(context, EditProfileActivity.class)).setup().get();
    }

    private EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private String stored(int keyId) {
        return session.getString(context.getString(keyId));
    }

    @Test
    public void showsTheStoredValuesAndSavesTheEditsKeepingTheRest() {
        EditProfileActivity activity = open();
        assertEquals("Amaya", field(activity, R.id.editprofile_firstname_edittext).getText().toString());
        assertEquals("Perera", field(activity, R.id.editprofile_lastname_edittext).getText().toString());
        assertEquals("Kandy", field(activity, R.id.editprofile_city_edittext).getText().toString());
        assertEquals("Tea and temples", field(activity, R.id.editprofile_about_edittext).getText().toString());

        field(activity, R.id.editprofile_city_edittext).setText("Galle");
        field(activity, R.id.editprofile_about_edittext).setText("Forts and beaches");
        activity.findViewById(R.id.editprofile_save_button).performClick();
        // Lets the work queued by the click run before the finish state and the session are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FullUserAccount account = session.getLoggedInAccount();
        assertEquals("Galle", account.getCity());
        assertEquals("Forts and beaches", account.getBio());
        // Everything the form did not touch must survive the save: the names, picture URL, email,
        // birthdate, gender, city code, language, interests, token and id.
        assertEquals("Amaya", account.getUser().getUsername());
        assertEquals("Perera", account.getUser().getPassword());
        assertEquals("http://127.0.0.1:18765/pic.png", account.getProfilePicUrl());
        assertEquals("amaya@example.org", stored(R.string.session_user_email));
        assertEquals("1990-04-02", stored(R.string.session_user_birthdate));
        assertEquals("female", stored(R.string.session_user_gender));
        assertEquals("KDY", stored(R.string.session_user_city_code));
        assertEquals("si", stored(R.string.session_user_primary_language_code));
        assertEquals("History,Food", stored(R.string.session_user_interests_names));
        assertEquals("access-7", stored(R.string.session_user_access_token));
        assertEquals(7, session.getInt(context.getString(R.string.session_user_id)));
    }

    @Test
    public void leavingWithoutSavingChangesNothing() {
        EditProfileActivity activity = open();
        field(activity, R.id.editprofile_city_edittext).setText("Galle");
        // Back must discard the typed "Galle" and finish without touching the session.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Kandy", session.getLoggedInAccount().getCity());
    }

    @Test
    public void aMissingValueShowsBlankAndABlankFieldIsSavedAsMissing() {
        // A null city stands for a value the session never held.
        session.putString(context.getString(R.string.session_user_city), null);
        EditProfileActivity activity = open();
        // The missing value opens as an empty field, not as any placeholder text.
        assertEquals("", field(activity, R.id.editprofile_city_edittext).getText().toString());

        // A field holding only a space counts as blank, as does the untouched empty city. No idle
        // follows this click, so the session write is expected to happen within the click itself.
        field(activity, R.id.editprofile_about_edittext).setText(" ");
        activity.findViewById(R.id.editprofile_save_button).performClick();

        // "empty" is what the profile page takes for a missing value and prompts for
        assertEquals("empty", session.getLoggedInAccount().getCity());
        assertEquals("empty", session.getLoggedInAccount().getBio());
    }
}
