/*
 * Shows a sign-up prompt whose button opens UserAccountsActivity for a result. When that activity
 * returns result code 1 or 2 for request 1, the fragment asks its host, through
 * HomeActivityCallback, to select page 2 and show the profile fragment. The host reference is set
 * in onAttach and cleared in onDetach, so the result handling relies on the fragment still being
 * attached.
 */
package com.belreria.toureazy.main.useraccounts;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belreria.toureazy.main.R;

public class ProfileIntroductionFragment extends Fragment {
   private String param1;
   private String param2;

   private final String TAG = ProfileIntroductionFragment.class.getSimpleName();

   private com.belreria.toureazy.main.main.HomeActivityCallback homeCallback;
   private Button signUpButton;
   private Context context;

   public ProfileIntroductionFragment() {
   }

   /**
    * Both strings go into the argument bundle so they survive re-creation; onCreate reads them
    * back.
    */
   public static ProfileIntroductionFragment newInstance(String param1, String param2) {
      ProfileIntroductionFragment fragment = new ProfileIntroductionFragment();
      Bundle args = new Bundle();
      args.putString("param1", param1);
      args.putString("param2", param2);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d(TAG, "onactivityresult");
      Log.d(this.TAG, "request code " + requestCode + " result code " + resultCode);
      // Request code 1 is the one the sign-up button uses. Result codes 1 and 2 both lead to the
      // profile page, and any other result leaves the page as it is.
      if(requestCode == 1) {
         Log.d(this.TAG, "requestcode " + requestCode);
         if (resultCode == 1 || resultCode == 2) {
            Log.d(this.TAG, "resultcode " + resultCode);
            this.homeCallback.selectPage(2);
            this.homeCallback.showFragment("Profile", "Profile", "profile");
         }
      }

   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);

      try {
         // The host activity must implement HomeActivityCallback; if it does not, the cast failure
         // is only logged and homeCallback stays null.
         this.homeCallback = (com.belreria.toureazy.main.main.HomeActivityCallback) context;
      } catch (ClassCastException e) {
         e.printStackTrace();
         Log.e(TAG, "Must Implement HomeActivityCallback");
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.getArguments() != null) {
         this.param1 = this.getArguments().getString("param1");
         this.param2 = this.getArguments().getString("param2");
      }

      this.context = this.getActivity();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_profile_introduction, container, false);
      this.signUpButton = (Button) view.findViewById(R.id.profile_intro_sign_up_button);
      this.signUpButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(context, UserAccountsActivity.class);
            // Started from the fragment rather than the activity, so the result is delivered to
            // this fragment's onActivityResult.
            startActivityForResult(intent, 1);
         }
      });
      return view;
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Dropped so the fragment keeps no reference to a detached host.
      this.homeCallback = null;
   }
}
