/*
 * Stores the logged-in user's session in the private SharedPreferences file "TourbdsPreference",
 * with keys taken from string resources. Two writers share the data. saveLoggedInUser stores the
 * id and tokens; saveLoggedInAccount stores profile fields but no id or tokens. getLoggedInAccount
 * builds its UserCredentials through getLoggedInUser, so the id and tokens in a full account come
 * only from the last saveLoggedInUser call. Both readers are gated on the is_user_logged_in flag.
 * logOut clears only that flag, so the other values stay stored but are no longer returned.
 */
package com.belreria.toureazy.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.useraccounts.models.FullUserAccount;
import com.belreria.toureazy.main.useraccounts.models.UserCredentials;

// This is Same As Shared Preference
public class SessionManager {
    private static final String TAG = "SessionManager";
    /**
     * MODE_PRIVATE keeps the preferences file readable only by this app.
     */
    private final int mode = Context.MODE_PRIVATE;
    private Context context;
    private SharedPreferences preferences;
    /**
     * One editor is created in the constructor and reused for every write; each put method commits
     * straight away.
     */
    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("TourbdsPreference", mode);
        editor = preferences.edit();
    }

    public String getString(String key) {
        // values may be access or refresh tokens, so only the key is logged
        Log.d(TAG, "Get Session " + key);
        // A missing key returns the text "empty", not null, so callers compare against that string
        // to find an unset value.
        return preferences.getString(key, "empty");
    }

    /**
     * Each put commits on its own, so this runs seven synchronous commits; the logged-in flag is
     * written first.
     */
    public void saveLoggedInUser(int userId, String firstName, String lastName, String email, String accessToken, String refreshToken) {
        putBoolean(context.getString(R.string.is_user_logged_in), true);
        putString(context.getString(R.string.session_user_first_name), firstName);
        putString(context.getString(R.string.session_user_last_name), lastName);
        putString(context.getString(R.string.session_user_email), email);
        putInt(context.getString(R.string.session_user_id), userId);
        putString(context.getString(R.string.session_user_access_token), accessToken);
        putString(context.getString(R.string.session_user_refresh_token), refreshToken);
        Log.d(TAG, "Logged In User Created");
    }

    /**
     * commit writes to disk synchronously on the calling thread before the log line runs.
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        // values may be access or refresh tokens, so only the key is logged
        Log.d(TAG, "Session Created " + key);
    }

    /**
     * Sets the logged-in flag and fifteen profile strings; the user id and tokens are left as they
     * were, so these fields depend on an earlier saveLoggedInUser.
     */
    public void saveLoggedInAccount(String city, String firstName, String lastName,
                                    String email, String about, String profileImageUrl, String loginMethod, String birthdate,
                                    String gender, String cityCode, String primaryLanguage,String primaryLanguageCode, String interestIds, String interestNames) {
        putBoolean(context.getString(R.string.is_user_logged_in), true);
        putString(context.getString(R.string.session_user_first_name), firstName);
        putString(context.getString(R.string.session_user_last_name), lastName);
        putString(context.getString(R.string.session_user_email), email);
        putString(context.getString(R.string.session_user_city), city);
        putString(context.getString(R.string.session_user_city_code), cityCode);
        putString(context.getString(R.string.session_user_about), about);
        putString(context.getString(R.string.session_user_birthdate), birthdate);
        putString(context.getString(R.string.session_user_gender), gender);
        putString(context.getString(R.string.session_user_profile_picture_url), profileImageUrl);
        putString(context.getString(R.string.session_user_login_method), loginMethod);
        putString(context.getString(R.string.session_user_primary_language),primaryLanguage);
        putString(context.getString(R.string.session_user_primary_language_code),primaryLanguageCode);
        putString(context.getString(R.string.session_user_interests),interestIds);
        putString(context.getString(R.string.session_user_interests_names),interestNames);
        Log.d(TAG, "Logged In Account Created");
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        Log.d(TAG, "Session Created " + key + " " + value);
    }

    /**
     * Falls back to false when the flag was never written, so a fresh install reads as logged out.
     */
    public boolean isLoggedIn() {
        return getBoolean(context.getString(R.string.is_user_logged_in));
    }

    public boolean getBoolean(String key) {
        // The preference is read twice, once for the log and once for the return value.
        Log.d(TAG, "Get Session " + key + " " + preferences.getBoolean(key, false));
        return preferences.getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        Log.d(TAG, "Session Created " + key + " " + value);
    }

    public int getInt(String key) {
        Log.d(TAG, "Get Session " + key + " " + preferences.getInt(key, -1));
        // -1 marks a missing key, e.g. a user id read before saveLoggedInUser has ever run.
        return preferences.getInt(key, -1);
    }

    public void logOut() {
        // Only the flag is reset; names, email and tokens stay in the file, and both getLoggedIn
        // methods return null until the flag is set again.
        putBoolean(context.getString(R.string.is_user_logged_in), false);
        Log.d(TAG, "User Session - Logged Out");
    }

    /**
     * Returns null when not logged in; otherwise any field never stored comes back as "empty", or
     * -1 for the id.
     */
    public UserCredentials getLoggedInUser() {
        if (isLoggedIn()) {
            return new UserCredentials(
                    getInt(context.getString(R.string.session_user_id)),
                    getString(context.getString(R.string.session_user_first_name)),
                    getString(context.getString(R.string.session_user_last_name)),
                    getString(context.getString(R.string.session_user_email)),
                    getString(context.getString(R.string.session_user_access_token)),
                    getString(context.getString(R.string.session_user_refresh_token))
            );
        }
        return null;
    }

    public FullUserAccount getLoggedInAccount() {
        if (isLoggedIn()) {
            return new FullUserAccount(
                    getString(context.getString(R.string.session_user_city)),
                    getLoggedInUser(),
                    getString(context.getString(R.string.session_user_about)),
                    getString(context.getString(R.string.session_user_profile_picture_url)),
                    getString(context.getString(R.string.session_user_login_method)),
                    getString(context.getString(R.string.session_user_birthdate)),
                    getString(context.getString(R.string.session_user_gender)),
                    getString(context.getString(R.string.session_user_city_code)),
                    getString(context.getString(R.string.session_user_primary_language)),
                    getString(context.getString(R.string.session_user_primary_language_code)),
                    getString(context.getString(R.string.session_user_interests)),
                    getString(context.getString(R.string.session_user_interests_names))
            );
        }
        return null;
    }
}
