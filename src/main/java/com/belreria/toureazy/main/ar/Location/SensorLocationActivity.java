package com.belreria.toureazy.main.ar.Location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import eu.cyrerix.cyrerix.ARActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Combines the accelerometer and magnetometer with fused location updates. The resulting camera
 * rotation and the latest fix are published through LocationHolder.
 */
public class SensorLocationActivity extends ARActivity implements SensorEventListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    // Used to ensure we only process one set of data at once
    private static final AtomicBoolean isProcessing = new AtomicBoolean(false);

    // Used to isolate the rotation as the devices rotates
    private static final float[] rotationMatrix = new float[9];
    /**
     * These buffers are static, so every instance and every sensor event reuses the same arrays
     * and matrices.
     */
    private static final float[] remappedMatrix = new float[9];

    // Used for the accelerometer and magnetometer input
    private static final float[] gravity = new float[3];
    private static final float[] magneticField = new float[3];

    // Used to store the changes to the devices rotation
    private static final Matrix4 deviceRotation = new Matrix4();
    private static final Matrix4 cameraRotation = new Matrix4();

    // Used to correct and transform the orientation of the device
    private static final Matrix4 axisCorrection = new Matrix4();
    private static final Matrix4 spareMatrix = new Matrix4();

    // The declination to true north in the user's area
    private static final Matrix4 declinationMatrix = new Matrix4();

    // Used to find the true north
    private static GeomagneticField geomagneticField = null;

    // General vector for the filtering and smoothing functions
    private static float[] filteredValues = new float[3];


    // The sensor manager, sensors and location manager
    private static SensorManager sensorManager = null;
    private static List<Sensor> sensorList = null;
    private static Sensor accelerometer = null;
    private static Sensor magnetometer = null;
    private static LocationManager locationManager = null;


    /**
     * Both intervals are 10000 ms (10 s). createLocationRequest reads them only when onCreate
     * runs, so later changes to these fields have no effect.
     */
    private static int locationIntervalMs = 10000;
    private static int fastestIntervalMs = 10000;
    private static int locationPriority = 2;
    private boolean active = true;


    //GPS DETECTED CURRENT LOCATION
    private Location currentLocation;

    /**
     * Check if Google Play services is available
     */
    private boolean checkPlayServices() {
        // On failure this shows the recoverable-error dialog (request code 1000) or finishes the
        // activity. It returns false either way. onResume ignores the result.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1000).show();
            } else {
                Toast.makeText(getApplicationContext(), "This Device is not Supported", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Request permission for GPS functions
     */
    private void requestLocationPermissions() {


        int fineLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        //CHECK IF BOTH PERMISSIONS ARE GRANTED OR NOT - IF NOT ASK FOR THE PERMISSION
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when neither permission is granted, since one of them is
            // enough. Either way the method then stores currentLocation in LocationHolder.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 111);
        }

        //STORE THE CURRENT LOCATION
        LocationHolder.setLocation(currentLocation);

    }


    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;

    /**
     * Check GPS connectivity from Settings
     */
    protected static boolean isLocationEnabled(Context context) {
        // From KitKat on, only LOCATION_MODE_HIGH_ACCURACY counts as enabled. Off, battery saving,
        // sensors only, or a missing setting all give false. Earlier versions accept any non-empty
        // allowed-providers list.
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                //The user has not enabled the Location
                Log.d("SensorLocationActivity", "New Location Status 1");
                return false;
            }
            if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                return true;
            } else {
                Log.d("SensorLocationActivity", "New Location Status " + Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
                return false;
            }


        } else {
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
        apiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        //GET THE CURRENT LOCATION FROM LOCATION SERVICE AND SOTORE IT
        currentLocation = location;
        float currentAccuracy = currentLocation.getAccuracy();

        // This also stores the new fix in LocationHolder. It must stay before the next line so the
        // declination uses this fix.
        requestLocationPermissions();
        //CONVERT THE CHANGED LOCATION TO ROTATION MATRIX
        geomagneticField = new GeomagneticField((float) LocationHolder.getLocation().getLatitude(), (float) LocationHolder.getLocation().getLongitude(), (float) LocationHolder.getLocation().getAltitude(), System.currentTimeMillis());
        // The declination is negated to rotate back to true north. Example: 2 degrees east gives
        // about -0.0349 rad around the Y axis.
        double heading = Math.toRadians(-geomagneticField.getDeclination());
        // Writes and reads of declinationMatrix all hold this lock, so onSensorChanged never sees
        // a half-built matrix. axisCorrection must already be set by onStart.
        synchronized (declinationMatrix) {
            declinationMatrix.setIdentity();
            declinationMatrix.set((float) Math.cos(heading), 0.0f, (float) Math.sin(heading),
                    0.0f, 1.0f, 0.0f,
                    (float) -Math.sin(heading), 0.0f, (float) Math.cos(heading));
            declinationMatrix.multiply(axisCorrection);
        }

    }


    /**
     * onResume only starts updates when the client is already connected, so the first start after
     * connecting happens here.
     */
    @Override
    public void onConnected(Bundle bundle) {
        //CONNECTION COMPLEE NOW REQUEST LOCATION UPDATE
        startLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("SensorLocationActivity", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }


    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Starting location updates
     */
    protected void startLocationUpdates() {
        //REQUEST LOCATION UPDATES UNLESS PAUSED
        if (!paused) {
            // Check if the access to the fine location is granted
            int permissionCheckFine = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheckCoarse = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

            // If we don't have permission, ask for it and wait: the permission dialog pauses this
            // activity, and onResume starts the updates once it is answered.
            if ((permissionCheckFine != PackageManager.PERMISSION_GRANTED) && (permissionCheckCoarse != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 111);
                return;
            }
            //REQUESTING THE LOCATION UPDATE FROM THE GOOGLE LOCATION API CLIENT
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }


    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        //STOP GETTING LOCATION IF THE CLIENT IS CONNECTED
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Creating location request object
     */
    protected void createLocationRequest() {
        //FILL OUT THE LOCATION REQUEST AND ADDING QUALITY
        locationRequest = new LocationRequest();
        locationRequest.setInterval((long) locationIntervalMs); //CAN CHAMGE FROM THE VAR
        locationRequest.setFastestInterval(fastestIntervalMs); //CAN CHAMGE FROM THE VAR
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    public void registerSensors() {
        /**
         * Register to the sensor manager for updates, the delay dictates the
         * speed the devices position is updated.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on the normal rate is used. Older versions get a period of 1000 * 1000
            // microseconds, one sample per second.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sensorManager.registerListener(this, accelerometer, 1000 * 1000);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sensorManager.registerListener(this, magnetometer, 1000 * 1000);
        }
    }


    public void unregisterSensors() {
        /**
         * Unregister from the sensor manager when we no longer need
         * updates, removes draining the batter and unnecessary processing.
         */
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // A null sensor fails fast here instead of being ignored.
        if (sensor == null) throw new NullPointerException();
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && accuracy ==
                SensorManager.SENSOR_STATUS_UNRELIABLE) {
            Log.e("SensorLocationActivity", "Compass data unreliable");
        }
    }

    boolean paused = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without Play services, apiClient and locationRequest stay null. onStart, onResume and
        // onStop check apiClient before using it.
        if (checkPlayServices()) {
            //IF THE SERVICES ARE AVAILABLE, THEN BUILD LOCATION REQUEST//
            // Building the GoogleApi client
            buildGoogleApiClient();
            createLocationRequest();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set before updates stop, so a late onConnected cannot restart them.
        paused = true;
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        if (requestCode == 111) {
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                // User chose to allow permissions
            } else {
                // User chose not to allow permissions
            }
            return;
        }

    }

    protected boolean enabled = true;

    @Override
    public void onResume() {
        super.onResume();

        checkPlayServices();
        // Resuming the periodic update
        paused = false;
        // Resuming the periodic location updates
        if (apiClient != null && apiClient.isConnected()) {
            // paused was cleared just above. Without that, startLocationUpdates would do nothing.
            startLocationUpdates();
        }
    }

    /**
     * Handles new accelerometer and magnetometer readings
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        /**
         * Builds the camera rotation from the accelerometer and magnetometer
         * readings, corrected by the declination to true north.
         */

        // Drop out if we're currently processing a set of sensor data
        if (!isProcessing.compareAndSet(false, true)) return;

        // Get our data
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            /**
             * Smooth the raw accelerometer values.
             */
            filteredValues = SensorFilter.smooth(0.5f, 1.0f, event.values, gravity);

            // The filtered values are kept in gravity, which goes back into smooth on the next
            // accelerometer event. The same holds for magneticField below.
            gravity[0] = filteredValues[0];
            gravity[1] = filteredValues[1];
            gravity[2] = filteredValues[2];
        } else if (event.sensor.getType() == magnetometer.getType()) {

            /**
             * Smooth the raw magnetometer values.
             */
            filteredValues = SensorFilter.smooth(2.0f, 4.0f, event.values, magneticField);

            magneticField[0] = filteredValues[0];
            magneticField[1] = filteredValues[1];
            magneticField[2] = filteredValues[2];
        }

        /**
         * Convert the rotation in X,Y,Z to a rotation matrix ready for mangling
         */
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, magneticField);

        // Remap the devices rotation due to device alignment and orientation
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);

        // Build the rotation matrix
        deviceRotation.set(remappedMatrix[0], remappedMatrix[1], remappedMatrix[2], remappedMatrix[3], remappedMatrix[4], remappedMatrix[5], remappedMatrix[6], remappedMatrix[7], remappedMatrix[8]);

        // Apply the current rotation to our camera
        cameraRotation.setIdentity();

        // The product is built with the declination first and the device rotation second. Matrix
        // products do not commute, so swapping them changes the result.
        synchronized (declinationMatrix) {
            cameraRotation.multiply(declinationMatrix);
        }

        cameraRotation.multiply(deviceRotation);

        // LocationHolder receives the inverse of declination times device rotation, not the
        // product itself.
        cameraRotation.invert();
        LocationHolder.setCameraRotation(cameraRotation);

        // We have now processed this sensor data
        isProcessing.set(false);
    }


    @Override
    public void onStart() {
        super.onStart();

        //connect to api client
        if (apiClient != null) {
            apiClient.connect();
        }

        /**
         * Set up the axis correction, a -90 degree rotation about the X axis.
         */
        double angle = Math.toRadians(-90);
        double pitch = Math.toRadians(-90);


        // Rotation of -90 degrees about X. cos is about 0 and sin is -1, giving rows (1,0,0),
        // (0,0,1), (0,-1,0). It must be set before the declination matrix below, which multiplies
        // it in.
        axisCorrection.set(1.0f, 0.0f, 0.0f, 0.0f, (float) Math.cos(angle), (float) -Math.sin(angle), 0.0f, (float) Math.sin(angle), (float) Math.cos(angle));


        try {
            /**
             * Initialise the sensor management system for getting data from the
             * accelerometer and compass.
             */
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // The first sensor of each type is used. If a list is empty, the static field keeps
            // its previous value, which is null on the first start.
            sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

            if (sensorList.size() > 0) {
                accelerometer = sensorList.get(0);
            }

            sensorList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);

            if (sensorList.size() > 0) {
                magnetometer = sensorList.get(0);
            }

            registerSensors();

            try
            {
                Log.d("SENSOR LOCATION","STEP : START ------------------------------ ");
                // Any failure computing the declination is only logged. declinationMatrix then
                // keeps its last value.
                geomagneticField = new GeomagneticField((float) LocationHolder.getLocation().getLatitude(), (float) LocationHolder.getLocation().getLongitude(), (float) LocationHolder.getLocation().getAltitude(), System.currentTimeMillis());
                double heading = Math.toRadians(-geomagneticField.getDeclination());
                synchronized (declinationMatrix) {
                    declinationMatrix.setIdentity();
                    declinationMatrix.set((float) Math.cos(heading), 0.0f, (float) Math.sin(heading),
                            0.0f, 1.0f, 0.0f,
                            (float) -Math.sin(heading), 0.0f, (float) Math.cos(heading));
                    declinationMatrix.multiply(axisCorrection);
                }
            }

            /**
             * Errors while computing the declination are only logged.
             */

            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            }
        catch (Exception exception)
        {
            // The sensors could not be set up, release the sensor manager
            try {
                // When sensor setup fails, sensorManager ends up null. onStop's unregister call
                // then throws, and onStop catches that.
                if (sensorManager != null) {
                    unregisterSensors();
                    sensorManager = null;
                }
            }
            catch (Exception exception2)
            {
                exception2.printStackTrace();
            }



        }
    }

    private float heading = 0.0f;


    /**
     * Remove our accelerometer and compass listeners on exit
     */
    @Override
    public void onStop() {
        super.onStop();

        //disconnect from the api client if its connected
        if (apiClient != null && apiClient.isConnected()) {
            // Disconnect runs before sensors are unregistered. Each step is guarded so that one
            // failing does not stop the rest.
            apiClient.disconnect();
            Log.d("SENSOR ACT","STOP ");

        }

        // Ensure we unregister from the sensor manager
        try {
            unregisterSensors();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }

        // Ensure we clear the sensor manager and all the sensors
        try {
            sensorManager = null;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
