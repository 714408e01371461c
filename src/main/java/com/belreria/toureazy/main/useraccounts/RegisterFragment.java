/*
 * Collects an email and a password entered twice, checks them field by field, and posts them to
 * the traveller-signup endpoint through ApiClient. Each validator sets or clears the error on its
 * TextInputLayout and focuses the failing field. The click handler stops at the first failure, so
 * only one field is flagged at a time. A progress dialog covers the request. On success a
 * confirmation dialog is shown whose OK button pops the back stack; on error the progress dialog
 * is simply dismissed.
 */
package com.belreria.toureazy.main.useraccounts;

import android.content.Context;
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

import com.android.volley.Request;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.network.ApiClient;
import com.belreria.toureazy.main.network.ApiResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterFragment extends Fragment {
   private String param1;
   private String param2;
   private TextInputEditText emailField;
   private TextInputEditText passwordField;
   private TextInputEditText confirmPasswordField;
   private TextInputLayout emailLayout;
   private TextInputLayout passwordLayout;
   private TextInputLayout confirmPasswordLayout;
   private Button registerButton;
   private String email;
   private String password;
   private String username;
   private String clientId;
   private String clientSecret;
   private com.afollestad.materialdialogs.MaterialDialog progressDialog;
   private ApiClient apiClient;
   private Context context;

   public RegisterFragment() {
   }

   public static RegisterFragment newInstance(String param1, String param2) {
      RegisterFragment fragment = new RegisterFragment();
      Bundle args = new Bundle();
      args.putString("param1", param1);
      args.putString("param2", param2);
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Forces the soft keyboard visible only when the view actually took focus; requestFocus returns
    * false for a view that cannot be focused.
    */
   private void focusView(View view) {
      if (view.requestFocus()) {
         this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      }

   }

   /**
    * Trims before testing, so input made only of spaces counts as empty and gets the required
    * message rather than the invalid-address one.
    */
   private boolean validateEmail() {
      String email = this.emailField.getText().toString().trim();
      if (email.isEmpty()) {
         this.emailLayout.setError(this.getString(R.string.required_username));
         this.focusView(this.emailField);
         return false;
      } else if (isValidEmail(email)) {
         // setErrorEnabled(false) removes any earlier message along with the space reserved for
         // it.
         this.emailLayout.setErrorEnabled(false);
         return true;
      } else {
         this.emailLayout.setError(this.getString(R.string.required_validemail));
         this.focusView(this.emailField);
         return false;
      }
   }

   /**
    * Checks against the platform's EMAIL_ADDRESS pattern; TextUtils.isEmpty also treats null as
    * empty.
    */
   private static boolean isValidEmail(String email) {
      return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
   }

   /**
    * Emptiness is tested on the trimmed text and the minimum of 8 on the raw text. For example
    * "abcdefg" (7 characters) gets the minimum-length message and "abcdefgh" passes.
    */
   private boolean validatePassword() {
      if (this.passwordField.getText().toString().trim().isEmpty()) {
         this.passwordLayout.setError(this.getString(R.string.required_password));
         this.focusView(this.passwordField);
         return false;
      } else if (this.passwordField.getText().toString().length() < 8) {
         this.passwordLayout.setError(this.getString(R.string.minimum_password_length));
         this.focusView(this.passwordField);
         return false;
      } else {
         this.passwordLayout.setErrorEnabled(false);
         return true;
      }
   }

   /**
    * Requires a non-blank confirmation that equals the password exactly, including case and any
    * surrounding spaces.
    */
   private boolean validateConfirmPassword() {
      if (this.confirmPasswordField.getText().toString().trim().isEmpty()) {
         this.confirmPasswordLayout.setError(this.getString(R.string.required_confirmPassword));
         this.focusView(this.confirmPasswordField);
         return false;
      } else if (!this.passwordField.getText().toString().equals(this.confirmPasswordField.getText().toString())) {
         this.confirmPasswordLayout.setError(this.getString(R.string.required_matchingConfirmPassword));
         this.focusView(this.confirmPasswordField);
         return false;
      } else {
         this.confirmPasswordLayout.setErrorEnabled(false);
         return true;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.getArguments() != null) {
         this.param1 = this.getArguments().getString("param1");
         this.param2 = this.getArguments().getString("param2");
      }

      this.email = "";
      this.password = "";
      this.username = "";
      this.clientId = this.getString(R.string.tourbuds_client_id);
      this.clientSecret = this.getString(R.string.tourbuds_client_secret);
      // getContext() returns the host activity while the fragment is attached. It serves both the
      // ApiClient and the dialogs, so onCreate must run after attach, as the fragment lifecycle
      // ensures.
      this.context = this.getContext();
      this.apiClient = new ApiClient(this.context);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_register, container, false);
      this.emailField = (TextInputEditText) view.findViewById(R.id.email_login_username_edittext_registerfragment);
      this.passwordField = (TextInputEditText) view.findViewById(R.id.email_login_password_edittext_registerfragment);
      this.confirmPasswordField = (TextInputEditText) view.findViewById(R.id.email_login_confirmpassword_edittext_registerfragment);
      this.registerButton = (Button) view.findViewById(R.id.email_register_button_registerfragment);
      this.emailLayout = (TextInputLayout) view.findViewById(R.id.email_login_username_textinput_registerfragment);
      this.passwordLayout = (TextInputLayout) view.findViewById(R.id.email_login_password_textinput_registerfragment);
      this.confirmPasswordLayout = (TextInputLayout) view.findViewById(R.id.email_login_confirmpassword_textinput_registerfragment);
      this.registerButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The validators run in this order and each one returns early, so a bad email hides
            // any password errors until it is corrected.
            if (!validateEmail()) {
               return;
            }

            if (!validatePassword()) {
               return;
            }

            if (!validateConfirmPassword()) {
               return;
            }

            // Indeterminate progress dialog; both listener paths below dismiss it.
            progressDialog = (new com.afollestad.materialdialogs.MaterialDialog.Builder(context)).title(R.string.app_name).content(R.string.please_wait).progress(true, 0).show();
            email = emailField.getText().toString();
            password = passwordField.getText().toString();
            String url = getString(R.string.main_host_url) + "/api/v1/user/traveller-signup/";
            // Form body for the signup POST; the username key is always sent blank.
            HashMap<String, String> loginParams = new HashMap<>();
            loginParams.put("username", "");
            loginParams.put("email", email);
            loginParams.put("password", password);
            apiClient.sendRequest(url, Request.Method.POST, loginParams, null, new ApiResponseListener() {
               @Override
               public void onError(String errorMessage) {
                  Log.d("register error", errorMessage);
                  progressDialog.dismiss();
               }

               @Override
               public void onSuccess(JSONObject response) {
                  Log.d("register success", response.toString());
                  progressDialog.dismiss();
                  (new com.afollestad.materialdialogs.MaterialDialog.Builder(context)).title(R.string.app_name)
                          .content(context.getString(R.string.message_register) + "\n" + context.getString(R.string.message_register_2)).positiveText(R.string.ok)
                          .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                             @Override
                             public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                // The dialog can outlive the fragment, so isAdded() guards the
                                // getFragmentManager() call. The count check pops only when there
                                // is an earlier entry to return to.
                                if (isAdded() && getFragmentManager().getBackStackEntryCount() != 0) {
                                   getFragmentManager().popBackStack();
                                }
                             }
                          }).show();
               }
            });
         }
      });
      return view;
   }
}
