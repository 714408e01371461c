/*
 * Shows 3D models at points of interest around the user, switching between a tracking mode driven
 * by GPS fixes and device sensors and a tracking-less mode that shows site and POI lists instead.
 * onCreate builds the loading, error and location-disabled dialogs and wires the location button
 * to toggle between the two modes. onStart reloads POIs from the location kept in LocationHolder.
 * Each fix reaching onLocationChanged is filtered by its accuracy and its distance from
 * previousLocation before loadPoisAt asks LocationChecker whether the user is near a POI. The
 * inherited enabled flag, poisLoaded, the two counters and previousLocation are shared by these
 * callbacks, and the button handler resets them when tracking is turned back on.
 */
package com.belreria.toureazy.main.ar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.ar.Location.LocationChecker;
import com.belreria.toureazy.main.ar.Location.LocationHolder;
import com.belreria.toureazy.main.ar.Location.Marker;
import com.belreria.toureazy.main.ar.Location.PoiModelLoader;

import eu.cyrerix.cyrerix.ARActivity;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This is the Main Activity where the rendering the 3D Models to POI based locations occurs
 */
public class ARMainActivity extends AROpenActivity {

  private static final String TAG = "ARMainActivity";

  /**
   * Dialogs
   */
  public MaterialDialog loadingDialog;
  public MaterialDialog.Builder loadingDialogBuilder;

  // Used to identify any error in location identification
  public MaterialDialog errorDialog;
  public MaterialDialog.Builder errorDialogBuilder;

  // Used in case the location service is disabled
  public static MaterialDialog locationDisabledDialog;
  /**
   * These are static, so the most recent location-disabled dialog is shared by all instances; a
   * new one is built each time onStart or the button handler finds the service off.
   */
  public static MaterialDialog.Builder locationDisabledDialogBuilder;

  // Guide slug passed in with the intent
  static String guideSlug;

  // Managing Threads
  private static final BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(1);
  private static final ThreadPoolExecutor executor =
      new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS, taskQueue);

  // Location Checker
  LocationChecker locationChecker;

  // POIs based models loader
  PoiModelLoader modelLoader;

  // Previous location
  private Location previousLocation = new Location("prevLoc");

  // Managing Accuracy
  protected double bestAccuracy = 50;
  /**
   * Counts fixes with an accuracy of 30 m or worse. Any good fix resets it, so it only reaches 10
   * through an unbroken run of poor fixes, and it restarts after the error dialog is shown.
   */
  int badAccuracyCount = 0;

  // Managing non moving users on site
  int stillCount = 0;

  // Flag for checking if pois of a location have been loaded
  private boolean poisLoaded = false;

  /**
   * Turns tracking off: location updates and sensors stop, the loading dialog and AR views are
   * hidden, the site and POI lists are shown, and the button icon changes so the next tap turns
   * tracking back on.
   */
  private void switchToTrackingLessMode() {
    // Clearing enabled first makes onLocationChanged and onStart skip their work, and makes the
    // next button tap take the tracking branch.
    enabled = false;

    // Only on the first tracking-less use
    if (!session.getBoolean(getString(R.string.session_user_is_not_first_time_for_ar_trackingless))) {

      // The flag is stored before the check, so showTutorial runs only on the very first
      // tracking-less use.
      session.putBoolean(getString(R.string.session_user_is_not_first_time_for_ar_trackingless), true);

    showTutorial();
    }

    Log.d(TAG, "Hide Tracking Views");
    stopLocationUpdates();
    unregisterSensors();
    // The loading dialog may still be open here, because the error dialog can lead to this method
    // before any good fix has closed it.
    loadingDialog.dismiss();
    arView.setVisibility(View.GONE);
    radarHintLayout.setVisibility(View.GONE);
    sitesLayout.setVisibility(View.VISIBLE);
    poiLayout.setVisibility(View.VISIBLE);
    locationButton.setImageResource(R.drawable.ic_location_searching_white_24dp);
  }

  private void switchToTrackingMode() {

    Log.d(TAG, "Hide TrackingLessViews Called.");
    registerSensors();
    startLocationUpdates();
    enabled = true;
    sitesLayout.setVisibility(View.GONE);
    poiLayout.setVisibility(View.GONE);
    locationButton.setImageResource(R.drawable.ic_location_disabled_white_24dp);
  }

  /**
   * Builds a LocationChecker for the given coordinates and publishes its location through
   * LocationHolder. When notNear or farAway is set, the AR views are hidden, updates and sensors
   * are stopped, and the error dialog is shown with a matching message.
   */
  public void loadPoisAt(
      final double lat, final double lon, final double alt) {

    Location mockLocation = new Location("Source");

    mockLocation.setLatitude(lat);
    mockLocation.setLongitude(lon);

    locationChecker = new LocationChecker(getResources(), mockLocation, this);

    // Hand the checker's location to LocationHolder for static access to it
    LocationHolder.setLocation(locationChecker.getLocation());

    // notNear and farAway are checked separately, so each flag that is set raises its own dialog.
    // Choosing the error dialog's button switches to tracking-less views (switchToTrackingLessMode).
    if (locationChecker.notNear) {
      arView.setVisibility(View.GONE);
      radarHintLayout.setVisibility(View.GONE);
      // Only the not-near case also shows a toast.
      Toast.makeText(getApplicationContext(),"You are not near to any POI",Toast.LENGTH_LONG).show();
      Log.d(TAG, "Identified Location is not near");
      stopLocationUpdates();
      unregisterSensors();
      errorDialog.setContent(R.string.short_distance_identifcation);
      errorDialog.show();
    }

    if (locationChecker.farAway) {
      arView.setVisibility(View.GONE);
      radarHintLayout.setVisibility(View.GONE);
      Log.d(TAG, "Identified Location is Far away");
      stopLocationUpdates();
      unregisterSensors();
      errorDialog.setContent(R.string.long_distance_identifcation);
      errorDialog.show();
    }
  }

  /**
   * Only fixes with an accuracy under 30 m count as good. For those, the distance from
   * previousLocation decides whether POIs are reloaded.
   */
  @Override
  public void onLocationChanged(final Location location) {

    Log.d(TAG, "LOC. CHANGED " + Double.toString(location.getLatitude()));
    Log.d(TAG, "LOC. CHANGED " + Double.toString(location.getLongitude()));

    if (enabled) {
      Toast.makeText(getApplicationContext(), "Waiting for Good Accuracy", Toast.LENGTH_SHORT)
              .show();

      if (location.getAccuracy() < 30) {

        badAccuracyCount = 0;

        // previousLocation is replaced only after a move of 3 m or more, so this is the distance
        // from the last such point, not from the last fix.
        double distance = previousLocation.distanceTo(location);

        // This is the first load after start or after tracking is re-enabled, and a previous
        // location of exactly 0,0 counts as unknown. For example, if LocationHolder gave 0,0, the
        // first good fix lies far from it and takes the 3 m branch, becoming previousLocation
        // without a load. The next good fix at a nonzero distance then runs this branch.
        if (!poisLoaded
            && (previousLocation.getLongitude() != 0.0
            || previousLocation.getLatitude() != 0.0)&&distance!=0.0) {
          loadingDialog.dismiss();
          arView.setVisibility(View.VISIBLE);
          radarHintLayout.setVisibility(View.VISIBLE);
          poisLoaded = true;

          loadPoisAt(
                      location.getLatitude(),
                      location.getLongitude(),
                      location.getAltitude());
        }

        Log.d(
                TAG,
                "Previous Location Changed Locations ; Lat : "
                        + Double.toString(previousLocation.getLatitude())
                        + " , Lon: "
                        + Double.toString(previousLocation.getLongitude()));

        Log.d(
                TAG,
                "Location Changed Locations ; Lat : "
                        + Double.toString(location.getLatitude())
                        + " , Lon: "
                        + Double.toString(location.getLongitude()));

        Log.d(TAG, "Distance " + Double.toString(distance));

        // A distance of 3 m or more counts as a real move. Between 0 and 3 m a reload happens only
        // if accuracy improves, and exactly 0 counts toward the stillness reload.
        if (distance >= 3) {

          Log.d(TAG, "Location Accuracy is less than 20, and Distance moved from Previous Location is greater than 3 meters");

          if (previousLocation.getLongitude() != 0.0
                  || previousLocation.getLatitude() != 0.0) {

            loadPoisAt(
                    location.getLatitude(), location.getLongitude(), location.getAltitude());
          }

          stillCount = 0;

          // The superclass is told only about fixes that moved 3 m or more.
          super.onLocationChanged(location);

          // This fix becomes the anchor for later distance checks. Because bestAccuracy restarts
          // at 50, the next small-move fix, which always has an accuracy under 30, is sure to
          // reload.
          previousLocation = location;

          // Reset bestAccuracy
          bestAccuracy = 50;
        }

        else if (distance > 0 && distance < 3) {

          stillCount = 0;

          Log.d(TAG, "User did not move much");

          double accuracy = location.getAccuracy();

          // POIs reload only when accuracy beats the best since the last move by at least 1 m. For
          // example, a best of 50 with an accuracy of 12 gives 38, so POIs reload and the best
          // becomes 12; a later 11.5 gives only 0.5 and is skipped.
          if (bestAccuracy - accuracy >= 1) {

            loadPoisAt(
                    location.getLatitude(), location.getLongitude(), location.getAltitude());
            bestAccuracy = accuracy;
          }

          else if (bestAccuracy < accuracy) {
            Log.d(TAG, "Previous Accuracy less the Current Location Accuracy");
          }
        }

        // This fix is exactly at previousLocation. Every fifth such fix reloads POIs, and any
        // accurate fix that moved resets the count.
        if (distance == 0) {
          stillCount++;

          if (stillCount == 5) {

            loadPoisAt(
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAltitude());

            stillCount = 0;
          }
        }
      }

      else {

        badAccuracyCount++;

        // After ten poor fixes in a row, the error dialog offers tracking-less mode, and its OK
        // button switches to it.
        if (badAccuracyCount == 10) {

          errorDialog.setContent("Seems Your Location accuracy isn't enough for AROpenActivity Tracking, Try Tracking less AR");
          errorDialog.show();
          badAccuracyCount = 0;
        }

        Log.d(TAG, "Do not have a good GPS accuracy to Load POIs");
      }
    }
  }

  /**
   * The touched marker's model name, paths and scale are passed unchanged to renderModel.
   */
  @Override
  protected void markerTouched(final Marker marker) {

    String modelName = marker.getModelName();

    double scale = marker.getScale();

    String modelPath = marker.getModelPath();

    String texturePath = marker.getTexturePath();

    Log.d("MODEL NAME",modelName);
    Log.d("MODEL PATH",modelPath);
    Log.d("TEXTURE PATH",texturePath);

    renderModel(modelName,modelPath,texturePath,scale);
  }

  /**
   * onStart replaces the loader on every start while tracking is enabled and the location service
   * is on.
   */
  public void initModelLoader(Location lastLocation) {
    modelLoader = new PoiModelLoader(getResources(), lastLocation);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {

    // The slug is kept in a static field, so the value from the latest launch is seen by every
    // instance.
    guideSlug = getIntent().getStringExtra("GUIDE_SLUG");

    // The distance checks start from the last location in LocationHolder rather than from the 0,0
    // default.
    previousLocation = LocationHolder.getLocation();

    // Loading Dialog setup
    loadingDialogBuilder = new MaterialDialog.Builder(this)
            .content("Retrieving POIs for the Location...")
            .progress(true, 0)
            .contentGravity(com.afollestad.materialdialogs.GravityEnum.CENTER)
            .canceledOnTouchOutside(false)
            .contentColor(Color.WHITE);

    loadingDialog = loadingDialogBuilder.build();
    // The transparent background and light dim keep the screen behind the spinner visible.
    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    loadingDialog.getWindow().setDimAmount(0.3f);
    loadingDialog.show();

    super.onCreate(savedInstanceState);

    // Error dialog builder
    errorDialogBuilder =
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.long_distance_identifcation)
                    .canceledOnTouchOutside(false)
                    .positiveText(R.string.ok)
                    .theme(Theme.DARK)
                    .onPositive(
                            new MaterialDialog.SingleButtonCallback() {

                              @Override
                              public void onClick(MaterialDialog dialog, DialogAction which) {

                                // The inherited tutorialDialog is dismissed along with this one
                                // before the switch.
                                tutorialDialog.dismiss();
                                switchToTrackingLessMode();
                              }
                            });

    errorDialog = errorDialogBuilder.build();

    // Location Disabled Dialog
    locationDisabledDialogBuilder =
            new MaterialDialog.Builder(this)
                    .content("Please Turn On the Location Service on Your Device")
                    .positiveText("Open Settings")
                    .negativeText("Cancel")
                    .onPositive(
                            new MaterialDialog.SingleButtonCallback() {

                              @Override
                              public void onClick(MaterialDialog dialog, DialogAction which) {

                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                              }
                            })
                    .onNegative(
                            new MaterialDialog.SingleButtonCallback() {

                              @Override
                              public void onClick(MaterialDialog dialog, DialogAction which) {

                                // Declining to turn on location shows the error dialog, whose OK
                                // button then moves to tracking-less mode.
                                errorDialog.setContent(R.string.location_stopped);

                                errorDialog.show();

                                Log.d(TAG, "Clicked Cancel");
                              }
                            });

    locationButton.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {

                if (enabled) {

                  switchToTrackingLessMode();

                }

                else {

                  // Clearing poisLoaded lets the first good fix after resuming run the first-load
                  // branch, which closes the loading dialog shown next.
                  badAccuracyCount=0;
                  stillCount=0;
                  poisLoaded=false;
                  loadingDialog.show();
                  switchToTrackingMode();

                  // Tracking is switched on even when the service is off; this dialog then offers
                  // the system location settings.
                  if (!isLocationEnabled(ARActivity.getContext())) {

                    Log.d(TAG, "Detected Location is Disabled");
                    locationDisabledDialog = locationDisabledDialogBuilder.build();
                    locationDisabledDialog.show();
                  }
                }
              }
            });
  }

  @Override
  protected void onDestroy() {
    // Both dialogs are dismissed before the superclass tears down the activity, so neither stays
    // attached to its window.
    loadingDialog.dismiss();
    errorDialog.dismiss();
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();

    // In tracking-less mode, a restart leaves location and POIs untouched.
    if (enabled) {
      if (isLocationEnabled(this)) {

        Location lastLoc = LocationHolder.getLocation();
        Log.d(
                TAG,
                "Last Location  ; Lat : "
                        + Double.toString(lastLoc.getLatitude())
                        + " , Lon: "
                        + Double.toString(lastLoc.getLongitude()));

        initModelLoader(lastLoc);

        // Coordinates of 0,0 mean no real location is known yet, so the POIs wait for a qualifying
        // fix instead.
        if (lastLoc.getLongitude() != 0.0 || lastLoc.getLatitude() != 0.0) {
          Log.d(TAG,"Condition Valid");
          loadPoisAt(lastLoc.getLatitude(), lastLoc.getLongitude(), lastLoc.getAltitude());
        }


      }

      else {

        Log.d(TAG, "Detected Location is Disabled");
        locationDisabledDialog = locationDisabledDialogBuilder.build();
        locationDisabledDialog.show();
      }
    }
  }

}
