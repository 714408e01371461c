/*
 * Renders the signed-in traveller's profile: a header filled from SessionManager's logged-in
 * account, guide and country counters, and a guide list read from a bundled raw JSON resource and
 * shown through GuideDownloadAdapter. setGuideCount and showContentOptions are public so that code
 * holding this fragment can update the counters and act on a single guide. Profile edits go to
 * EditProfileActivity for a result, and logout is a confirmation dialog that clears the session
 * flag. Both hand control back to the host through HomeActivityCallback.selectPage, so
 * homeCallback must have been set in onAttach.
 */
package com.belreria.toureazy.main.useraccounts;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.GuideDownloadAdapter;
import com.belreria.toureazy.main.explore.ContentPurchaseActivity;
import com.belreria.toureazy.main.explore.models.GuideSummary;
import com.belreria.toureazy.main.explore.models.GuidesResponse;
import com.belreria.toureazy.main.useraccounts.models.FullUserAccount;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class UserProfileFragment extends Fragment {
   private final String TAG = UserProfileFragment.class.getSimpleName();
   /**
    * Value treated as "not set" for the account's name, password, city and bio; it is compared
    * ignoring case.
    */
   private final String EMPTY_VALUE = "empty";
   private com.belreria.toureazy.main.main.HomeActivityCallback homeCallback;
   private Context context;
   private SessionManager userSession;
   private AppBarLayout appBarLayout;
   private TextView nameText;
   private TextView cityText;
   private TextView bioText;
   private TextView guideCountText;
   private TextView countriesCountText;
   private TextView memoriesCountText;
   private CircleImageView profileImage;
   private RecyclerView profileRecycler;
   GuideDownloadAdapter guidesAdapter;
   private RecyclerView guidesRecycler;
   private MaterialDialog.Builder logoutDialog;
   private TextView tinyNameText;
   private TextView tinyCityText;
   private CollapsingToolbarLayout collapsingToolbar;
   private CircleImageView tinyImage;
   private NetworkFileHelper contentFiles;
   private String param1;
   private String param2;
   private TextView noContentText;
   /**
    * Last non-zero count given to setGuideCount, reset by a zero call; showContentOptions reads it
    * to decide whether a deletion empties the counter label.
    */
   int guideCount = 0;
   int countriesCount = 0;

   public UserProfileFragment() {
   }

   public static UserProfileFragment newInstance(String param1, String param2) {
      UserProfileFragment fragment = new UserProfileFragment();
      Bundle args = new Bundle();
      args.putString("param1", param1);
      args.putString("param2", param2);
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Uses request code 1; whatever the editor returns, onActivityResult re-selects page 2.
    */
   private void openEditProfile() {
      Intent editIntent = new Intent(context, EditProfileActivity.class);
      startActivityForResult(editIntent, 1);
   }

   /**
    * A non-zero count is shown as given, the countries counter is fixed at 1 and the no-content
    * text is hidden; for example 3 shows "3" and "1". Zero shows the no-content text and both
    * counters as 0. It writes to views, so onCreateView must have run first.
    */
   public void setGuideCount(int count) {
      if(count != 0) {
         this.guideCount = count;
         this.countriesCount = 1;
         this.noContentText.setVisibility(View.GONE);
      } else {
         this.noContentText.setVisibility(View.VISIBLE);
         this.countriesCount = 0;
         this.guideCount = 0;
      }
      this.guideCountText.setText(String.valueOf(this.guideCount));
      this.countriesCountText.setText(String.valueOf(this.countriesCount));
   }

   public void showContentOptions(final String slug, final String name) {
      // The boolean stored under the downloaded-of prefix plus the slug picks the path: a
      // downloaded guide gets a delete confirmation, and any other guide opens
      // ContentPurchaseActivity.
      if(this.userSession.getBoolean(getString(R.string.session_content_downloaded_of) + slug)) {
         (new AlertDialog.Builder(this.getActivity())).setTitle("Delete").setMessage("Do you really want to delete " + name + " content ?").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Removes the archive <slug>_in.zip and the folder ExtractedFiles_<slug> from the
               // app's external files directory. It then resets both session keys so the guide
               // reads as not downloaded, with content type None.
               contentFiles.deleteFile(context.getExternalFilesDir(null).getAbsolutePath() + "/" + slug + "_in.zip");
               contentFiles.deleteFolder(context.getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_" + slug);
               userSession.putString(getString(R.string.session_downloaded_content_type_of) + slug, "None");
               userSession.putBoolean(getString(R.string.session_content_downloaded_of) + slug, false);
               // Only the label changes; guideCount keeps its value. When exactly one guide was
               // counted, deleting it leaves none, so the label drops to 0.
               if(guideCount == 1) {
                  guideCountText.setText("0");
               }
               // Page 2 is re-selected and the adapter refreshed so the list reflects the cleared
               // download flag.
               homeCallback.selectPage(2);
               guidesAdapter.notifyDataSetChanged();
            }
         }).setNegativeButton(android.R.string.no, null).show();
      } else {
         // Opened with a fade-in/fade-out transition; the extras name the guide by slug and
         // display name and mark the source as EXPLORE.
         ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this.context, android.R.anim.fade_in, android.R.anim.fade_out);
         Intent intent = new Intent(context, ContentPurchaseActivity.class);
         intent.putExtra("FROM", "EXPLORE");
         intent.putExtra("GUIDE_SLUG", slug);
         intent.putExtra("GUIDE_NAME", name);
         this.startActivity(intent, options.toBundle());
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Log.d(this.TAG, "onactivityresult");
      // Any result, including a cancelled edit, makes the host re-select page 2.
      this.homeCallback.selectPage(2);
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

      // The application context is kept for the session, the file helper, intents and the adapter.
      // Dialogs are built with getActivity() instead, because a dialog needs an activity window.
      this.context = this.getActivity().getApplicationContext();
      this.userSession = new SessionManager(this.context);
      this.contentFiles = new NetworkFileHelper(this.context);
      Log.d(this.TAG, "oncreate");
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      Log.d(this.TAG, "oncreateoptionmenu");
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.user_profile_menu, menu);
      Log.d(this.TAG, "oncreateoptionmenu");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View fragmentView = inflater.inflate(R.layout.fragment_profile, container, false);
      // Required for onCreateOptionsMenu to be called, so the edit and settings items appear.
      this.setHasOptionsMenu(true);
      Log.d(this.TAG, "oncreateview");
      this.appBarLayout = (AppBarLayout) fragmentView.findViewById(R.id.profile_fragment_appbar);
      this.tinyNameText = (TextView) fragmentView.findViewById(R.id.tinyusername);
      this.tinyCityText = (TextView) fragmentView.findViewById(R.id.txttinycity);
      this.collapsingToolbar = (CollapsingToolbarLayout) fragmentView.findViewById(R.id.profile_fragment_collapsingtoolbar);
      this.tinyImage = (CircleImageView) fragmentView.findViewById(R.id.userprofile_tiny_imageview);
      this.nameText = (TextView) fragmentView.findViewById(R.id.userprofile_name_textview);
      this.cityText = (TextView) fragmentView.findViewById(R.id.userprofile_city_textview);
      this.bioText = (TextView) fragmentView.findViewById(R.id.userprofile_about_textview);
      this.guideCountText = (TextView) fragmentView.findViewById(R.id.userprofile_guidecount_textview);
      this.countriesCountText = (TextView) fragmentView.findViewById(R.id.userprofile_countriescount_textview);
      this.memoriesCountText = (TextView) fragmentView.findViewById(R.id.userprofile_memoriescount_textview);
      this.profileImage = (CircleImageView) fragmentView.findViewById(R.id.userprofile_main_imageview);
      this.noContentText = (TextView) fragmentView.findViewById(R.id.nocontenttxt);
      this.profileRecycler = (RecyclerView) fragmentView.findViewById(R.id.userprofile_main_recyclerview);
      this.guidesRecycler = (RecyclerView) fragmentView.findViewById(R.id.guides_list_profile_recyclerview);
      // Only the builder is kept; onOptionsItemSelected builds and shows a fresh dialog each time
      // settings is chosen.
      this.logoutDialog = new MaterialDialog.Builder(this.getActivity())
              .title(R.string.app_name).content("Are you sure you want to Log Out?").positiveText(R.string.yes).negativeText(R.string.no)
              .onPositive(new MaterialDialog.SingleButtonCallback() {
                 @Override
                 public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Confirming moves the host to page 3, clears the logged-in flag and sets the
                    // temporaryoptionmenu key to hide. It then invalidates the options menu so the
                    // menu is rebuilt from that state.
                    homeCallback.selectPage(3);
                    userSession.putBoolean(getString(R.string.is_user_logged_in), false);
                    userSession.putString("temporaryoptionmenu", "hide");
                    getActivity().invalidateOptionsMenu();
                 }
              });
      // Show the compact name, city and picture only while the app bar is fully collapsed
      this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
         boolean tinyVisible = false;
         // -1 marks the range as not yet measured; the first offset callback reads it from the app
         // bar and it is reused afterwards.
         int scrollRange = -1;

         @Override
         public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (this.scrollRange == -1) {
               this.scrollRange = appBarLayout.getTotalScrollRange();
            }

            // verticalOffset runs from 0 when expanded down to minus the scroll range, so the sum
            // is 0 only when fully collapsed. For example, with a range of 300 an offset of -300
            // shows the compact views, provided an account is logged in.
            if (this.scrollRange + verticalOffset == 0 && userSession.getLoggedInAccount() != null) {
               FullUserAccount account = userSession.getLoggedInAccount();
               tinyNameText.setText(account.getUser().getUsername());
               tinyCityText.setText(account.getCity());
               tinyNameText.setVisibility(View.VISIBLE);
               tinyCityText.setVisibility(View.VISIBLE);
               Glide.with(UserProfileFragment.this.getActivity()).load(account.getProfilePicUrl()).into(tinyImage);
               tinyImage.setVisibility(View.VISIBLE);
               this.tinyVisible = true;
            } else if (this.tinyVisible) {
               tinyNameText.setVisibility(View.INVISIBLE);
               tinyCityText.setVisibility(View.INVISIBLE);
               tinyImage.setVisibility(View.INVISIBLE);
               this.tinyVisible = false;
            }

         }
      });

      // Without a logged-in account the header views keep their layout defaults.
      if(this.userSession.getLoggedInAccount() != null) {
         FullUserAccount account = userSession.getLoggedInAccount();
         // Glide.with(this) ties the image load to the fragment's lifecycle.
         Glide.with(this).load(account.getProfilePicUrl()).into(this.profileImage);
         Log.d("PROFILE PIC URL", account.getProfilePicUrl());
         // There are three cases. A user whose name and password are both set shows the name. A
         // missing user or an unset name shows the enter-name prompt in white, and tapping it
         // opens the editor. A set name with an unset password still shows the name.
         if (account.getUser() != null && !account.getUser().getUsername().equalsIgnoreCase(EMPTY_VALUE) && !account.getUser().getPassword().equalsIgnoreCase(EMPTY_VALUE)) {
            this.nameText.setText(account.getUser().getUsername());
         } else if (account.getUser() == null || account.getUser().getUsername().equalsIgnoreCase(EMPTY_VALUE)) {
            this.nameText.setText(R.string.enter_name);
            this.nameText.setTextColor(this.getResources().getColor(R.color.colorWhite));
            this.nameText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  openEditProfile();
               }
            });
         } else {
            this.nameText.setText(account.getUser().getUsername());
         }

         // City and bio follow the same rule: a real value is shown, and the not-set value becomes
         // a white prompt that opens the editor when tapped.
         if (!account.getCity().equalsIgnoreCase(EMPTY_VALUE)) {
            this.cityText.setText(account.getCity());
         } else {
            this.cityText.setText(R.string.enter_city);
            this.cityText.setTextColor(this.getResources().getColor(R.color.colorWhite));
            this.cityText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  openEditProfile();
               }
            });
         }

         if (!account.getBio().equalsIgnoreCase(EMPTY_VALUE)) {
            this.bioText.setText(account.getBio());
         } else {
            this.bioText.setText(R.string.enter_bio);
            this.bioText.setTextColor(this.getResources().getColor(R.color.colorWhite));
            this.bioText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  openEditProfile();
               }
            });
         }
      }

      // Reads the whole raw guideslist resource into one string; lines are joined without
      // separators, which JSON parsing does not need.
      String guidesJsonString = "";

      try {
         InputStream inputStream = this.getActivity().getResources().openRawResource(R.raw.guideslist);
         if (inputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";

            while ((line = bufferedReader.readLine()) != null) {
               stringBuilder.append(line);
            }

            inputStream.close();
            guidesJsonString = stringBuilder.toString();
         }
      } catch (Exception e) {
      }

      JsonAdapter<GuidesResponse> jsonAdapter = new Moshi.Builder().build().adapter(GuidesResponse.class);

      // Any failure in reading or parsing is ignored, and the guides list is then left without an
      // adapter.
      try {
         GuidesResponse guidesObject = jsonAdapter.fromJson(guidesJsonString);
         Iterator iterator = guidesObject.getGuides().iterator();

         // This loop only logs city names; it does not filter or change the list.
         while(iterator.hasNext()) {
            GuideSummary guide = (GuideSummary)iterator.next();
            if (guide.getCity().getName() != null) {
               Log.d("city", guide.getCity().getName());
            }
         }

         // The adapter receives the full guide list, the application context and this fragment.
         this.guidesAdapter = new GuideDownloadAdapter(guidesObject.getGuides(), this.context, this);
         LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
         this.guidesRecycler.setLayoutManager(layoutManager);
         this.guidesRecycler.setAdapter(this.guidesAdapter);
      } catch (Exception e) {
      }
      return fragmentView;
   }

   @Override
   public void onDetach() {
      super.onDetach();
      this.homeCallback = null;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Edit profile opens the editor for a result, the settings item shows the logout
      // confirmation, and any other item goes to the superclass.
      int id = item.getItemId();
      if (id == R.id.userprofile_editprofile_menu_item) {
         this.openEditProfile();
         return true;
      } else if (id == R.id.userprofile_setting_menu_item) {
         this.logoutDialog.build().show();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
