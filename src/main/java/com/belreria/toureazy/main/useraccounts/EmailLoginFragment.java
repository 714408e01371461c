/*
 * Lets a user log in with an email address and password by requesting a token from the app's
 * server. On a button click the two fields are validated, a progress dialog is shown, and a
 * password-grant POST is sent through ApiClient using the client id and secret loaded in onCreate.
 * A successful response is parsed with Moshi into a TokenResponse and saved through
 * SessionManager. Its account id and access token are then used to fetch the traveler profile
 * through AccountManager, and only a successful fetch finishes the host activity with result code
 * 2. onCreate must run before any click, because it sets the context and helpers the handler uses.
 */
package com.belreria.toureazy.main.useraccounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.network.ApiClient;
import com.belreria.toureazy.main.network.ApiResponseListener;
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.useraccounts.models.TokenResponse;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class EmailLoginFragment extends Fragment  {
    private static final String TAG = "EmailLoginFragment";

    /**
     * Copied from the "param1" and "param2" arguments in onCreate; nothing else in this class
     * reads them.
     */
    private String argument1;
    private String argument2;
    /**
     * clientId and clientSecret come from string resources in onCreate; username and password
     * start empty and then hold the untrimmed field text of the last submitted login.
     */
    private String clientId,clientSecret,username,password;
    /**
     * Set from getContext() in onCreate; finishLogin casts it to Activity, so the fragment must be
     * attached to an activity when a login completes.
     */
    private Context context;

    private AccountManager accountManager;
    /**
     * A new dialog is built on each valid click, and both ApiClient callbacks dismiss the current
     * one.
     */
    private MaterialDialog progressDialog;

    private ApiClient apiClient;
    private SessionManager accountStore;

    private TextInputEditText usernameField , passwordField;
    private TextInputLayout usernameLayout, passwordLayout;
    private Button loginButton;

    /**
     * The soft input mode is changed only when the view actually took focus; getActivity() must be
     * non-null here.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The empty intent carries no data, so the caller of the host activity learns the outcome only
     * from result code 2.
     */
    private void finishLogin() {
        Intent intent = new Intent();
        ((Activity) context).setResult(2,intent);
        ((Activity) context).finish();
    }

    /**
     * The text is trimmed before checking, so "   " counts as empty and shows required_username;
     * non-empty text that is not an email shows required_emailformat; either failure moves focus
     * back to this field.
     */
    private boolean validateUsername(){
        String username = usernameField.getText().toString().trim();

        if (username.isEmpty()) {
            usernameLayout.setError(getString(R.string.required_username));
            focusAndShowKeyboard(usernameField);
            return false;
        }else{
            if(!isValidEmail(username)){
                usernameLayout.setError(getString(R.string.required_emailformat));
                focusAndShowKeyboard(usernameField);
                return false;
            }
        }

        // Disabling the error removes any earlier message together with the space it reserved
        // under the field.
        usernameLayout.setErrorEnabled(false);

        return true;
    }

    private boolean validatePassword(){
        String password = passwordField.getText().toString().trim();

        // Only emptiness after trimming is checked; any other value of any length passes.
        if (password.isEmpty()) {
            passwordLayout.setError(getString(R.string.required_password));
            focusAndShowKeyboard(passwordField);
            return false;
        }

        passwordLayout.setErrorEnabled(false);

        return true;

    }

    /**
     * The framework recreates fragments through this no-argument constructor, so per-instance
     * values travel in the arguments bundle set by newInstance.
     */
    public EmailLoginFragment() {
        // Required empty public constructor
    }

    /**
     * factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static EmailLoginFragment newInstance(String param1, String param2) {
        EmailLoginFragment fragment = new EmailLoginFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }

        context = getContext();
        clientId = getString(R.string.tourbuds_client_id);
        clientSecret = getString(R.string.tourbuds_client_secret);
        username = "";
        password = "";

        apiClient = new ApiClient(context);
        accountStore = new SessionManager(context);
        accountManager = new AccountManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        usernameField = (TextInputEditText) view.findViewById(R.id.email_login_username_edittext_loginfragment);
        passwordField = (TextInputEditText) view.findViewById(R.id.email_login_password_edittext_loginfragment);
        loginButton = (Button) view.findViewById(R.id.email_login_button_loginfragment);

        usernameLayout = (TextInputLayout) view.findViewById(R.id.email_login_username_textinput_loginfragment);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.email_login_password_textinput_loginfragment);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first failing field, so when the username fails the
                // password is not checked and keeps its earlier error state.
                if(!validateUsername()) return;
                if(!validatePassword()) return;

                progressDialog = new MaterialDialog.Builder(context)
                        .title(R.string.app_name)
                        .content(R.string.please_wait)
                        .progress(true, 0).show();

                username = usernameField.getText().toString();
                password = passwordField.getText().toString();

                String requestUrl = getString(R.string.main_host_url) + "/api/v1/auth-social/token/";

                // These are the form fields of an OAuth2 password grant: client credentials,
                // grant_type "password", and the user's credentials.
                HashMap<String,String> requestData = new HashMap<>();

                requestData.put("client_id",clientId);
                requestData.put("client_secret",clientSecret);
                requestData.put("grant_type","password");
                requestData.put("username",username);
                requestData.put("password",password);

                apiClient.sendRequest(requestUrl, Request.Method.POST, requestData, null, new ApiResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.d("json data","token response received");

                        JsonAdapter<TokenResponse> jsonAdapter =
                                new Moshi.Builder()
                                        .build()
                                        .adapter(TokenResponse.class);

                        TokenResponse authCredentials = null;
                        try {
                            // fromJson can throw IOException; in that case the catch below skips
                            // saving the session and fetching the profile, and the user stays on
                            // this screen.
                            authCredentials = jsonAdapter.fromJson(jsonObject.toString());
                            accountStore.saveLoggedInUser(authCredentials.getAccountId(),null,null,
                                    authCredentials.getTokenType(),authCredentials.getAccessToken(),authCredentials.getRefreshToken());

                            Log.d(TAG,"login response received");

                            // finishLogin runs only when the profile fetch reports success; a
                            // failure is only logged.
                            accountManager.fetchTravelerProfile(authCredentials.getAccountId(), authCredentials.getAccessToken(), "email", new ProfileFetchCallback() {
                                @Override
                                public void onProfileFetched(boolean success) {
                                    if(success){
                                        Log.d(TAG,"get profile data for email user");
                                        finishLogin();
                                    }else{
                                        Log.d(TAG,"profile data not received");
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // This runs right after the profile fetch is started, not when its
                        // callback reports, and it also runs after a parsing IOException.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // A failed request only logs and closes the dialog; no message is shown to
                        // the user.
                        Log.d("json error",errorMessage);
                        progressDialog.dismiss();
                    }

                });
            }
        });

        return view;
    }
}
