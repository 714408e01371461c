/*
 * Pre-fills four inputs from the stored session profile and writes the whole profile back through
 * SessionManager.saveLoggedInAccount. stored() and typed() map between the session's marker for a
 * missing value and null, so a blank input and an untouched missing value both go back as null.
 * saveLoggedInAccount takes every field at once, so the fields not edited here are read from the
 * session and passed back unchanged.
 */
package com.belreria.toureazy.main.useraccounts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.SessionManager;

/**
 * Edits the logged-in traveller's first name, last name, city and about. Save stores them with
 * every other stored profile field as it was and finishes with RESULT_OK; leaving without saving
 * changes nothing.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any stored() call; stored() and saveProfile() both need it.
     */
    private SessionManager userSession;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText cityInput;
    private EditText aboutInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Toolbar toolbar = findViewById(R.id.main_common_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.edit_profile);
        }

        userSession = new SessionManager(this);
        firstNameInput = findViewById(R.id.editprofile_firstname_edittext);
        lastNameInput = findViewById(R.id.editprofile_lastname_edittext);
        cityInput = findViewById(R.id.editprofile_city_edittext);
        aboutInput = findViewById(R.id.editprofile_about_edittext);
        Button saveButton = findViewById(R.id.editprofile_save_button);

        firstNameInput.setText(stored(R.string.session_user_first_name));
        lastNameInput.setText(stored(R.string.session_user_last_name));
        cityInput.setText(stored(R.string.session_user_city));
        aboutInput.setText(stored(R.string.session_user_about));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    // SessionManager reads a missing value as "empty": null shows it blank and, saved back, keeps
    // it missing.
    private String stored(int keyId) {
        String value = userSession.getString(getString(keyId));
        return value.equals("empty") ? null : value;
    }

    // A blank field is stored as missing, so it reads "empty" again.
    private String typed(EditText input) {
        // Trimmed first: "  Lima " is saved as "Lima", and input made only of spaces counts as
        // blank.
        String value = input.getText().toString().trim();
        return value.isEmpty() ? null : value;
    }

    private void saveProfile() {
        // The arguments are positional, with the city first and then first name, last name, email
        // and about. The order must match saveLoggedInAccount's parameter list exactly, or a value
        // lands in another field.
        userSession.saveLoggedInAccount(
                typed(cityInput),
                typed(firstNameInput),
                typed(lastNameInput),
                stored(R.string.session_user_email),
                typed(aboutInput),
                stored(R.string.session_user_profile_picture_url),
                stored(R.string.session_user_login_method),
                stored(R.string.session_user_birthdate),
                stored(R.string.session_user_gender),
                stored(R.string.session_user_city_code),
                stored(R.string.session_user_primary_language),
                stored(R.string.session_user_primary_language_code),
                stored(R.string.session_user_interests),
                stored(R.string.session_user_interests_names));
        // The result is set before finish() so the caller receives RESULT_OK when this activity
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back: the activity closes without saveProfile or
        // setResult, so the caller sees the default RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
