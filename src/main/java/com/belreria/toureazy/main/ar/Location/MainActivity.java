/*
 * Runs the location-based AR screen: it turns the device position held by LocationHolder into
 * nearby point-of-interest markers, refreshes them as GPS fixes arrive, and hands a touched
 * marker's model to the parent's renderer. loadPois is the single path for markers: it builds a
 * LocationChecker around a latitude and longitude and stores the resulting markers back into
 * LocationHolder. onStart, setupRadar and onLocationChanged all call it. A progress dialog opened
 * in onCreate covers the view until a fix with accuracy under 20 m arrives. previousLocation and
 * lastAccuracy carry state between fixes to decide when a reload is worth doing.
 */
package com.belreria.toureazy.main.ar.Location;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belreria.toureazy.main.ar.ARStartActivity;
import com.belreria.toureazy.main.ar.TrackingLessARActivity;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainActivity extends ARStartActivity {
    PoiModelLoader modelLoader;
    LocationChecker poiChecker;
    public MaterialDialog progressDialog;
    public MaterialDialog.Builder dialogBuilder;
    private Location previousLocation = new Location("prevLoc");
    /**
     * Baseline in metres for the "accuracy improved" test; it goes back to 50 after each reload
     * caused by movement, so the next nearby fix better than 49 m reloads again.
     */
    protected double lastAccuracy = 50.0;

    //MAKE A QUEUE FOR EXECUTOR
    private static final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(1);
    /**
     * One worker thread and a queue that holds one waiting task; with the default policy, a
     * further submission while both are taken throws RejectedExecutionException.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 20, TimeUnit.SECONDS, workQueue);


    /**
     * Show permission info text
     */
    private void showPermissionMessage () {
        String noPermissionMessage = "You must enable permissions in settings";
        Toast.makeText(this, noPermissionMessage, Toast.LENGTH_LONG).show();
    }
    @Override
    protected void setupRadar() {
        super.setupRadar();
        // Assumes LocationHolder already holds a location; the getters are called on it directly.
        Location currentLocation = LocationHolder.getLocation();
        loadPois(currentLocation.getLatitude(),currentLocation.getLongitude(),currentLocation.getAltitude());
    }


    //LOAD POIS
    public void loadPois(double lat, double lon, double alt) {

            //SOURCE LOCATION FOR DEVICE
            Location currentLocationSource = new Location("Source");
            currentLocationSource.setLatitude(lat);
            currentLocationSource.setLongitude(lon);

            // CHECK POINTS NEARBY CURRENT USERS LOCATION AND PASS THEM TO THE LOCATION HOLDER
            poiChecker = new LocationChecker(getResources(), currentLocationSource,MainActivity.this);
            LocationHolder.setMarkers(poiChecker.getMarkers());


            // The two flags are checked independently, so both toasts can appear for one load.
            if (poiChecker.notNear)
                Toast.makeText(getApplicationContext(), "You are not near to any POI", Toast.LENGTH_LONG).show();
            if (poiChecker.farAway) {
                Toast.makeText(getApplicationContext(), "Augmented Reality feature currently available only when you are at Sigiriya  ", Toast.LENGTH_LONG).show();
            }

    }

    public void setModelLocation(Location location) {
        modelLoader = new PoiModelLoader(getResources(), location);
    }

    @Override
    protected void onMarkerTouched(Marker marker) {
        String modelName = marker.getModelName();
        double modelDistance = marker.getDistance();
        //GET ASSET PATHS
        String modelPath = marker.getModelPath();
        String texturePath = marker.getTexturePath();

        Log.d("MODEL NAME", modelName);
        Log.d("MODEL PATH", modelPath);
        Log.d("TEXTURE PATH", texturePath);

        // Distance and asset paths come from the touched marker as it stands now, so they reflect
        // the most recent loadPois.
        renderModel(modelName, modelPath, texturePath, modelDistance);

    }

    public void openTrackingActivity() {
        //LOAD THE ACTIVITY
        android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(MainActivity.this, android.R.anim.fade_in, android.R.anim.fade_out);
        Intent intent = new Intent(MainActivity.this, TrackingLessARActivity.class);
        // Forwards the guide slug this activity was started with; finish() removes this screen so
        // Back does not return to it.
        intent.putExtra("GUIDE_SLUG", getIntent().getStringExtra("GUIDE_SLUG"));
        startActivity(intent);
        finish();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //INITLIAZE PREV LOCATION
        previousLocation = LocationHolder.getLocation();


        // The dialog is shown before super.onCreate. onLocationChanged here dismisses it on the
        // first fix better than 20 m, and onDestroy if none came.
        dialogBuilder = new MaterialDialog.Builder(MainActivity.this)
                .content("Retrieving Location...")
                .progress(true, 0)
                .contentGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(false)
                .contentColor(android.graphics.Color.WHITE);
        progressDialog = dialogBuilder.build();
        // The window is transparent and dimmed to 30%, so only the spinner and white text stand
        // out over the camera view.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.getWindow().setDimAmount(0.30f);


        //SHOW THE LOCATION PROGRESS DIALOG
        progressDialog.show();

        super.onCreate(savedInstanceState);

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //OPEN THE TRACKING-LESS AR VIEW
                openTrackingActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Covers the case where no fix under 20 m ever arrived and the dialog is still open.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("MainActivity", "LOC. CHANGED " + Double.toString(location.getLatitude()));
        Log.d("MainActivity", "LOC. CHANGED " + Double.toString(location.getLongitude()));
        // Shown for every update, including ones that go on to pass the accuracy check.
        Toast.makeText(getApplicationContext(), "Waiting for Good Accuracy", Toast.LENGTH_SHORT).show();


        //--------------------------------------------------------------------------------------------------|

        //CHECK THE GPS ACCURACY
        if (location.getAccuracy() < 20.0) {
            //DISMISS THE PROGRESS DIALOG
            progressDialog.dismiss();

            //FIND DISTANCE BETWEEN
            double distanceChangedFromLastLocation = previousLocation.distanceTo(location);

            //CHECK OTHER CONDITIONS
            if (distanceChangedFromLastLocation >= 3.0) {
                //THE USER HAS MOVED SOME EXTRA DISTANCE --> FETCH NEW POIS
                Log.d("MainActivity", "Location Accuracy is less than 10, and Distance moved from Previous Location is greater than 3 meters");


                //LOAD POIS
                loadPois(location.getLatitude(),location.getLongitude(),location.getAltitude());
                // The parent's handler runs only on this branch, i.e. after a good fix at least 3
                // m from the previous one.
                super.onLocationChanged(location);

                // REMEMBER THIS LOCATION FOR THE NEXT UPDATE
                previousLocation = location;
                lastAccuracy = 50;
            } else if (distanceChangedFromLastLocation < 3.0) {
                //USER DID NOT MOVE MUCH -- EXTRA WORK
                Log.d("MainActivity", "User did not move much");
                double currentAccuracy = location.getAccuracy();
                // e.g. lastAccuracy 50 and a fix at 15 m: 35 ≥ 1, so POIs reload and the baseline
                // becomes 15; a later fix at 14.5 m gives 0.5, so nothing reloads.
                if ((lastAccuracy - currentAccuracy) >= 1.0) {
                    //ONLY FETCH POIS OF NEW LOCATION IF THE USER YET TO MOVE 3meters -- BUT GPS ACCURACY INCREASES
                    loadPois(location.getLatitude(),location.getLongitude(),location.getAltitude());
                    lastAccuracy = currentAccuracy;
                }

                // Can only hold when no reload happened above, meaning this fix is worse than the
                // baseline.
                if (lastAccuracy < currentAccuracy) {
                    Log.d("MainActivity", "Previous Accuracy less the Current Location Accuracy");
                }
            }
        } else {
            Log.d("MainActivity", "Do not have a good GPS accuracy to Load POIs");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // 111 is the request code used by the parent's permission requests; a denied or empty
        // result (an interrupted request) shows the settings hint.
        if (requestCode == 111) {
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                // User chose to allow permissions
            } else {
                // User chose not to allow permissions
                showPermissionMessage();
            }
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Location currentLocation = LocationHolder.getLocation();
        // The model loader is rebuilt from the holder location each time the activity starts,
        // before the markers are reloaded.
        setModelLocation(currentLocation);
        //LOAD POIS
        loadPois(currentLocation.getLatitude(),currentLocation.getLongitude(),currentLocation.getAltitude());

    }


}
