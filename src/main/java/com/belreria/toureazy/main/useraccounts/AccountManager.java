/*
 * Runs the social sign-in flow against the main host's REST API and stores the results in a
 * SessionManager. convertSocialToken posts a provider token to the convert-token endpoint and
 * saves the issued tokens with the caller's credentials. Only after that does it call
 * fetchTravelerProfile, because the profile request needs the new access token in its
 * Authorization header. fetchTravelerProfile copies the profile fields into the session through
 * getJsonString and reports to a ProfileFetchCallback, whose result convertSocialToken forwards to
 * its ProfileCreateCallback. Both requests go through the instance's ApiClient and reply
 * asynchronously through ApiResponseListener.
 */
package com.belreria.toureazy.main.useraccounts;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.squareup.moshi.Moshi;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.network.ApiClient;
import com.belreria.toureazy.main.network.ApiResponseListener;
import com.belreria.toureazy.main.useraccounts.models.TokenResponse;
import com.belreria.toureazy.main.useraccounts.models.UserCredentials;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
   private static final String TAG = "AccountManager";
   private Context context;
   private ApiClient apiClient;
   private boolean syncing;
   private SessionManager session;

   public AccountManager(Context context) {
      this.context = context;
      this.apiClient = new ApiClient(context);
      this.syncing = false;
      this.session = new SessionManager(context);
   }

   /**
    * Returns the text under key, or null when the key is missing, holds JSON null or holds an
    * empty string. For example {"bio": ""} gives null and {"bio": "hi"} gives "hi". A
    * JSONException is printed and also becomes null, so callers only ever get a non-empty string
    * or null.
    */
   public String getJsonString(String key, JSONObject source) {
      try {
         // The isNull test must come before getString, since Android's getString coerces JSON null
         // to the text "null", which would otherwise be saved as a real value.
         if (!source.has(key) || source.isNull(key) || source.getString(key).isEmpty()) {
            return null;
         }

         return source.getString(key);
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
   }

   public void fetchTravelerProfile(final int accountId, final String accessToken, final String socialBackend, final ProfileFetchCallback callback) {
      // The /me/ path identifies the traveller by the bearer token alone.
      String getTravelerProfileUrl = this.context.getString(R.string.main_host_url) + "/api/v1/user/traveller/me/";
      Log.d(TAG, getTravelerProfileUrl);
      HashMap<String, String> headers = new HashMap<>();
      headers.put("Authorization", "bearer " + accessToken);
      this.apiClient.sendRequest(getTravelerProfileUrl, Request.Method.GET, null, headers, new ApiResponseListener() {
         @Override
         public void onSuccess(JSONObject response) {
            Log.d(AccountManager.TAG, "profile response " + response.toString());
            // Arguments are positional, so their order must match saveLoggedInAccount exactly.
            // socialBackend sits between profile_pic and birth_date and comes from the caller, not
            // the response. Any field absent or empty in the reply is saved as null.
            session.saveLoggedInAccount(
                    getJsonString("country", response),
                    getJsonString("first_name", response),
                    getJsonString("last_name", response),
                    getJsonString("email", response),
                    getJsonString("bio", response),
                    getJsonString("profile_pic", response),
                    socialBackend,
                    getJsonString("birth_date", response),
                    getJsonString("gender", response),
                    getJsonString("country_code", response),
                    getJsonString("primary_language", response),
                    getJsonString("primary_language_code", response),
                    getJsonString("interest_indexes", response), //Interest Indexes
                    getJsonString("interest_names", response)
            );

            // Exceptions thrown by the caller's callback are printed here instead of escaping into
            // the network listener; the error path below has no such guard.
            try {
               callback.onProfileFetched(true);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onError(String errorMessage) {
            Log.d(TAG, "error " + errorMessage);
            callback.onProfileFetched(false);
         }
      });
   }

   /**
    * accessToken is the provider-issued token, not one of this API's tokens. socialBackend names
    * the provider and is handed on to fetchTravelerProfile so it is saved with the profile.
    */
   public void convertSocialToken(final String socialBackend, String accessToken, final UserCredentials userCredentials, final ProfileCreateCallback callback) {
      String getTokenUrl = this.context.getString(R.string.main_host_url) + "/api/v1/auth-social/convert-token/";
      Log.d("url", getTokenUrl);
      HashMap<String, String> loginParams = new HashMap<>();
      // Form parameters for the convert_token grant: the app's client id and client secret from
      // resources, the provider token and the backend name, sent as a POST body with no extra
      // headers.
      loginParams.put("client_id", this.context.getString(R.string.tourbuds_client_id));
      loginParams.put("client_secret", this.context.getString(R.string.tourbuds_client_secret));
      loginParams.put("grant_type", "convert_token");
      loginParams.put("token", accessToken);
      loginParams.put("backend", socialBackend);
      this.apiClient.sendRequest(getTokenUrl, Request.Method.POST, loginParams, null, new ApiResponseListener() {
         @Override
         public void onSuccess(JSONObject response) {
            Log.d("account manager", response.toString());
            // Moshi maps the reply onto TokenResponse; the JSONObject is turned back into a string
            // because the adapter reads JSON text.
            com.squareup.moshi.JsonAdapter<TokenResponse> jsonAdapter = new Moshi.Builder().build().adapter(TokenResponse.class);

            try {
               TokenResponse tokenResponse = jsonAdapter.fromJson(response.toString());
               // The tokens are saved before the profile is fetched, together with the username
               // and password taken from userCredentials.
               session.saveLoggedInUser(
                       tokenResponse.getAccountId(),
                       userCredentials.getUsername(),
                       userCredentials.getPassword(),
                       tokenResponse.getTokenType(),
                       tokenResponse.getAccessToken(),
                       tokenResponse.getRefreshToken()
               );
               Log.d(AccountManager.TAG, "login response " + tokenResponse.getAccountId());
               // Chained on the freshly issued access token, so the profile request only follows a
               // successful conversion; its boolean is forwarded unchanged to onProfileCreated.
               fetchTravelerProfile(tokenResponse.getAccountId(), tokenResponse.getAccessToken(), socialBackend, new ProfileFetchCallback() {
                  @Override
                  public void onProfileFetched(boolean succeeded) {
                     if(succeeded) {
                        Log.d(TAG, "traveler profile created");
                        callback.onProfileCreated(true);
                     } else {
                        Log.d(TAG, "traveler profile not created");
                        callback.onProfileCreated(false);
                     }
                  }
               });
            } catch (IOException ex) {
               ex.printStackTrace();
            }

         }

         @Override
         public void onError(String errorMessage) {
            Log.d("account manager", errorMessage);
            // A failed conversion reports false without attempting the profile request.
            callback.onProfileCreated(false);
         }
      });
   }
}
