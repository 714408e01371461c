/*
 * Shows the sign-in entry screen, offering Facebook login, Google sign-in, and buttons that swap
 * in the email login or registration fragment. Facebook and Google tokens are passed to
 * AccountManager.convertSocialToken, and a successful conversion finishes the host activity with
 * result code 1. Google sign-in needs a GoogleApiClient that is auto-managed by the host activity.
 * onCreate builds it when an activity is already available, and otherwise onActivityCreated builds
 * it; apiClientCreated records which path ran, so onStop releases only a client built in
 * onActivityCreated. onActivityResult sends request code 123 to the Google handler and every other
 * code to the Facebook callback manager created in onCreateView.
 */
package com.belreria.toureazy.main.useraccounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.network.ApiClient;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.useraccounts.models.UserCredentials;

import java.util.Arrays;

public class LoginOrRegisterFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks ,  GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = "LoginOrRegisterFragment";

    /**
     * Filled from the "param1" argument in onCreate and logged in onCreateView.
     */
    private String argument1;
    private String argument2;

    private Button emailLoginOpenButton,emailRegisterOpenButton,googleLogoutButton;

    private Context context;
    private ApiClient apiClient;
    private SessionManager accountStore;
    /**
     * Turns a Facebook or Google token into a server session and reports the outcome through
     * ProfileCreateCallback.
     */
    private AccountManager socialAuthenticator;
    /**
     * Used only to check connectivity before the Google sign-in intent is started.
     */
    private NetworkFileHelper connectivityChecker;
    private MaterialDialog progressDialog;

    /**fb objects**/

    private CallbackManager facebookCallbackManager;
    /**
     * Started in onCreate and stopped in onDestroy; both change callbacks have empty bodies.
     */
    private  AccessTokenTracker facebookAccessTokenTracker ;
    private ProfileTracker facebookProfileTracker;
    private LoginButton facebookLoginButton;

    /**google objects**/

    private SignInButton googleLoginButton;
    /**
     * True when onCreate built googleApiClient. False means onActivityCreated built it, and onStop
     * then stops auto-management and disconnects it.
     */
    boolean apiClientCreated;
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions googleSignInOptions;

    /**
     * Needed so the framework can recreate the fragment; values are passed through the arguments
     * bundle from newInstance.
     */
    public LoginOrRegisterFragment() {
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
    public static LoginOrRegisterFragment newInstance(String param1, String param2) {
        LoginOrRegisterFragment fragment = new LoginOrRegisterFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The three connection callbacks only log; sign-in does not wait on any of them.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG,"Google Api Client Connection Suspended");
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG,"Google Api Client Connected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG,"Google Api Client Connection Failed");
        Log.d(TAG,connectionResult.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //create the api client here if onCreate could not create it
        if(!apiClientCreated){
            // Auto-management ties connecting and disconnecting to the host activity's lifecycle,
            // and this branch runs only when onCreate had no activity to build the client with.
            googleApiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();

            Log.d(TAG,"api client created in onActivityCreated");
        }
    }

    /**
     * The message text is a literal here, not a string resource, and the single OK button only
     * closes the dialog.
     */
    public void showNoInternetDialog(){
        new MaterialDialog.Builder(context)
                .title(R.string.app_name)
                .content("Please connect to the Internet")
                .positiveText(R.string.ok)
                .show();
    }

    private void handleSignInResult(GoogleSignInResult result) {

        //log the sign in result
        Log.d(TAG,"Sign in result : " + result.isSuccess());

        //if signed in, send the account data to the server to complete registration
        if (result.isSuccess()) {
            // This dialog is dismissed when onProfileCreated reports either outcome.
            progressDialog = new MaterialDialog.Builder(context)
                    .title(R.string.app_name)
                    .content(R.string.please_wait)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .progress(true, 0).show();

            // The ID token used below is present because googleSignInOptions calls requestIdToken.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.d(TAG, acct.getDisplayName() + " " + acct.getEmail() + " " +
                    acct.getGivenName() + " " + acct.getFamilyName());

            Log.d(TAG, "google user data sent to register");

            // The provider name "google-oauth2" goes with the Google ID token, and the credentials
            // carry the display name, an empty second field and the email.
            socialAuthenticator.convertSocialToken("google-oauth2", acct.getIdToken(),
                    new UserCredentials(acct.getDisplayName(), "", acct.getEmail()), new ProfileCreateCallback() {
                        @Override
                        public void onProfileCreated(boolean success) {
                            if (success) {
                                Log.d(TAG, "google user account created");
                                // On success the login button is hidden and the logout button is
                                // shown before the activity finishes; on failure the login button
                                // is shown again.
                                updateGoogleButtonVisibility(true);
                                progressDialog.dismiss();
                                finishWithSuccess();
                            }else{
                                Log.d(TAG, "google user account not created");
                                updateGoogleButtonVisibility(false);
                                progressDialog.dismiss();
                            }
                        }
                    });
            //otherwise show the sign in button again
        } else {
            // A failed or cancelled sign-in only restores the login button and shows no dialog.
            updateGoogleButtonVisibility(false);
        }
    }

    /**
     * true shows the logout button and hides the login button; false does the reverse, so exactly
     * one of the two is visible afterwards.
     */
    private void updateGoogleButtonVisibility(boolean status){
        if(status){
            googleLoginButton.setVisibility(View.GONE);
            googleLogoutButton.setVisibility(View.VISIBLE);
        }else{
            googleLogoutButton.setVisibility(View.GONE);
            googleLoginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses result code 1, while the email login path in EmailLoginFragment finishes with code 2,
     * so the caller can tell the two paths apart.
     */
    private void finishWithSuccess() {
        Intent intent = new Intent();
        ((Activity) context).setResult(1,intent);
        ((Activity) context).finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 matches the request code used by the Google button's startActivityForResult; every
        // other code goes to the Facebook callback manager, which must have been created in
        // onCreateView first.
        if (requestCode == 123) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            // Pass the activity result to the Facebook SDK
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }

        // getContext() is captured once here, and the dialogs, helpers and Activity casts below
        // all use it.
        context = getContext();
        apiClient = new ApiClient(getContext());
        socialAuthenticator = new AccountManager(context);
        accountStore = new SessionManager(context);
        connectivityChecker = new NetworkFileHelper(context);


        // Both trackers only start and stop tracking; their change callbacks do nothing.
        facebookAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };

        facebookProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };

        facebookAccessTokenTracker.startTracking();
        facebookProfileTracker.startTracking();



        // Requests an ID token and a server auth code with the same client id from resources, plus
        // the user's id and email.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestId()
                .requestServerAuthCode(getString(R.string.google_client_id))
                .requestEmail()
                .build();

        //create the api client now if the activity is available
        if(getActivity()!=null){
            // getActivity() is non-null here, so the client can be auto-managed right away, and
            // the flag stops onActivityCreated from building a second one.
            googleApiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
            apiClientCreated = true;

            Log.d(TAG,"api client created in onCreate");
        }else{
            apiClientCreated = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_or_register, container, false);
        Log.d("fragment value",argument1);


        /**
         * facebook login
         */

        facebookCallbackManager = CallbackManager.Factory.create();
        facebookLoginButton = (LoginButton) view.findViewById(R.id.facebook_login_button);


        // Registering the fragment sends the Facebook login's activity result to this fragment's
        // onActivityResult rather than to the activity's.
        facebookLoginButton.setFragment(this);
        //set read permissions here
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        // Callback registration
        facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("Fb Login","Cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Fb Login","ERROR :" +  error);

                new MaterialDialog.Builder(context)
                        .title(R.string.app_name)
                        .content(error.getMessage())
                        .positiveText(R.string.ok)
                        .show();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the raw token string is passed on; the credentials object is all nulls
                // because no Facebook profile data is read here.
                Log.d("Fb Login",loginResult.getAccessToken().toString() + " " + loginResult.getAccessToken().getUserId());
                String token = loginResult.getAccessToken().getToken();

                // A failed conversion is only logged; the user stays on this screen with no
                // message.
                socialAuthenticator.convertSocialToken("facebook", token, new UserCredentials(null,null,null), new ProfileCreateCallback() {
                    @Override
                    public void onProfileCreated(boolean success) {
                        if(success){
                            Log.d(TAG,"Logged in as fb user");
                            finishWithSuccess();
                        }else {
                            Log.d(TAG,"Couldn't logged in");
                        }
                    }
                });
            }
        });

        /**
         * google login
         */

        googleLoginButton = (SignInButton) view.findViewById(R.id.google_login_button);
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, the dialog is shown and no sign-in is started; with a
                // connection, the sign-in result returns through onActivityResult with code 123.
                if(connectivityChecker.isConnected()){
                    Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    startActivityForResult(intent, 123);
                }else{
                    showNoInternetDialog();
                }
            }
        });

        googleLogoutButton = (Button) view.findViewById(R.id.google_logout_button);

        googleLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // signOut is asynchronous; once it reports, the buttons are reset and the local
                // session is cleared whatever the returned status is.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateGoogleButtonVisibility(false);
                        accountStore.logOut();
                    }
                });
            }
        });

        emailLoginOpenButton = (Button) view.findViewById(R.id.email_login_fragment_open_button);

        emailLoginOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder arguments "a" and "b" go into the new fragment's bundle; replace
                // with addToBackStack lets Back return to this screen.
                EmailLoginFragment fragment = EmailLoginFragment.newInstance("a","b");
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.user_accounts_main_fragment_container_framelayout,
                                fragment,"LoginFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        emailRegisterOpenButton = (Button) view.findViewById(R.id.email_register_fragment_open_button);

        emailRegisterOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same navigation as the email login button, using the tag "RegisterFragment".
                RegisterFragment fragment = RegisterFragment.newInstance("a","b");
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.user_accounts_main_fragment_container_framelayout,
                                fragment,"RegisterFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the trackers started in onCreate.
        facebookAccessTokenTracker.stopTracking();
        facebookProfileTracker.stopTracking();
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the superclass.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        //release the api client that was created in onActivityCreated
        if(!apiClientCreated){
            Log.d(TAG,"on stop");
            googleApiClient.stopAutoManage(getActivity());
            googleApiClient.disconnect();
        }
    }
}
