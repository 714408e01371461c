/*
 * Places one textured 3D model in the camera view, on top of a location base activity that feeds a
 * marker radar overlay. onCreate builds the radar, info bar, close button and location button in
 * code, and setup gets and initialises the ArbiTrack and gyro-place singletons. renderModel puts a
 * target image in the gyro world and the model in the tracker world, then stops location updates.
 * Taps go through onTouchEvent to the gesture detector, and onSingleTapUp starts or stops
 * tracking. The close button calls resetToRadar, which removes the model, restores the radar UI
 * and clears modelRendered, modelQueued and targetTapped. renderModel and tap handling read
 * tracker and gyroPlaceManager, so setup must have run before them.
 */
package com.belreria.toureazy.main.ar;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.ar.Location.LocationHolder;
import com.belreria.toureazy.main.ar.Location.Marker;
import com.belreria.toureazy.main.ar.Location.MarkerOverlayView;
import com.belreria.toureazy.main.ar.Location.SensorLocationActivity;
import com.belreria.toureazy.main.utils.NetworkFileHelper;

import eu.cyrerix.cyrerix.ARAPIKey;
import eu.cyrerix.cyrerix.ARArbiTrack;
import eu.cyrerix.cyrerix.ARArbiTrackListener;
import eu.cyrerix.cyrerix.ARGyroPlaceManager;
import eu.cyrerix.cyrerix.ARImageNode;
import eu.cyrerix.cyrerix.ARLightMaterial;
import eu.cyrerix.cyrerix.ARMeshNode;
import eu.cyrerix.cyrerix.ARModelImporter;
import eu.cyrerix.cyrerix.ARModelNode;
import eu.cyrerix.cyrerix.ARNode;
import eu.cyrerix.cyrerix.ARTexture2D;

/**
 * AR screen that shows nearby markers on a radar overlay and then places one 3D model in the world
 * through gyro placement and ArbiTrack.
 */
public class ARStartActivity extends SensorLocationActivity implements
        GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnTouchListener,
        ARArbiTrackListener {


    /**
     * Touches on this view go to onTouch, and renderModel and resetToRadar switch its
     * model-rendered flag.
     */
    protected MarkerOverlayView radarView;

    protected ProgressBar progressBar;

    /**
     * Stays hidden until the first tap after renderModel has queued a model, and clicking it calls
     * resetToRadar.
     */
    protected ImageButton closeButton;

    /**
     * Gets events from onTouchEvent and reports back to this activity, which is how taps reach
     * onSingleTapUp.
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * Shows the radar prompt until renderModel replaces it with the placement prompt, and
     * resetToRadar puts the radar prompt back.
     */
    protected TextView statusText;

    protected ImageView infoIcon;

    protected ImageButton locationButton;

    protected LinearLayout closeContainer;

    /**
     * Holds the info icon and the status text; it is hidden on the first tap once a model is
     * queued and shown again by resetToRadar.
     */
    protected LinearLayout infoBar;

    protected LinearLayout spareLayout;

    /**
     * Holds locationButton; renderModel hides it and resetToRadar shows it again.
     */
    protected LinearLayout locationContainer;

    /**
     * Sets the radius kept in LocationHolder; onCreate calls this after all views are added.
     */
    protected void setupRadar() {
        LocationHolder.setRadius(20f);
    }

    /**
     * The location updates stop while a model is placed, as in AROpenActivity.
     */
    protected void setupRadarOverlay() {
        stopLocationUpdates();
    }

    /**
     * The location updates start again when the model is closed.
     */
    protected void resetRadarOverlay() {
        startLocationUpdates();
    }

    /**
     * onTouch calls this when a touch ends over a marker; here it only logs a warning, so a
     * subclass must override it to give marker taps any behaviour.
     */
    protected void onMarkerTouched(Marker marker) {
        Log.w("AugmentedActivity", "markerTouched() not implemented.");
    }


    public static boolean sensorsEnabled = true;

    public static boolean debugMode = true;

    public static boolean offlineMode = false;

    /**
     * The target image the user aims with; renderModel creates it and adds it to the gyro world,
     * and loadModel reads its texture width.
     */
    ARImageNode targetNode;

    /**
     * Set by loadModel, added to the tracker world, played on each tap that starts tracking, and
     * removed by removeModel.
     */
    ARModelNode modelNode;

    ARArbiTrack tracker;

    ARGyroPlaceManager gyroPlaceManager;

    boolean ready = true;
    /**
     * True from renderModel's first branch until resetToRadar; while it is true, renderModel does
     * not build a second model.
     */
    boolean modelRendered =false;
    /**
     * renderModel sets this on every call, even when its guard skips rendering; onSingleTapUp uses
     * it to swap the info bar for the close button.
     */
    boolean modelQueued =false;
    /**
     * Set on each tap that starts tracking and cleared by resetToRadar.
     */
    boolean targetTapped =false;
    double distance = 0;
    int frameCount = 0;

    /**
     * Builds a model node from files under <external files dir>/ExtractedFiles_sigiriya-guide/, for
     * example ExtractedFiles_sigiriya-guide/<modelName>. The existence check only logs, so loading
     * goes ahead even when the file is missing. This reads targetNode's texture, so targetNode must
     * be assigned first, as renderModel does.
     */
    private ARModelNode loadModel(String slug, String modelName, String textureName, float scale) {
        Log.d("STEP", "IN MODEL LOADING");
        String POImodelPath = getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_sigiriya-guide" + "/" + modelName;
        Log.d("FULL MODEL PATH", POImodelPath);
        if(fileHelper.fileExists(POImodelPath)){
            Log.d("MODEL", "MODEL EXISTS");
        }

        String POItexturePath = getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_sigiriya-guide" + "/" + textureName;
        Log.d("FULL TEXTURE PATH", POItexturePath);

        ARModelImporter importer = new ARModelImporter();
        // The imported node is stored in the modelNode field here as well as being returned, so
        // the field is already set before renderModel assigns it.
        importer.loadFromPath(POImodelPath);
        modelNode = importer.getNode();

        ARTexture2D texture = new ARTexture2D();
        texture.loadFromPath(POItexturePath);

        ARLightMaterial material = new ARLightMaterial();
        material.setTexture(texture);
        material.setAmbient(1.0f, 1.0f, 1.0f);
        material.setDiffuse(1.0f, 1.0f, 1.0f);
        int targetWidth = targetNode.getTexture().getWidth();
        int textureWidth = texture.getWidth();

        // One factor for all three axes; renderModel passes its double scale cast to float, so a
        // scale of 2.0 doubles width, height and depth.
        modelNode.scaleByUniform(scale);

        // Every mesh node gets the same material instance, so a later change to that material
        // shows on the whole model.
        for (ARMeshNode meshNode : modelNode.getMeshNodes()) {
            meshNode.setMaterial(material);
        }
        // Starts the model's animation; onSingleTapUp calls play again each time tracking starts.
        modelNode.play();
        return modelNode;
    }


    /**
     * Only the first call after a reset builds anything, and only when the tracker is not running.
     * If nothing is rendered yet but the tracker is running, it just stops the tracker so that a
     * later call can pass the guard. An exception inside the build is printed, but modelRendered
     * is still set and location updates still stop afterwards, so a failed load counts as rendered
     * until resetToRadar.
     */
    public void renderModel(String slug, String modelName, String textureName, double scale) {
        modelQueued = true;
        if (modelRendered == false && !tracker.getIsTracking()) {
            try {
                locationContainer.setVisibility(View.GONE);
                statusText.setText("Tilt the Device, Set the Location and Tap the Screen");
                Log.d("STEP", "IN MODEL RENDER");

                // The float array is read as Euler angles, so this is a turn of −π/2 radians
                // (−90°) about the x axis only.
                Quaternion orientation = new Quaternion(new float[]{-(float) Math.PI/2, 0, 0});
                Vector3f scaling = new Vector3f(1, 1, 1);
                Vector3f position = new Vector3f(0, -500, 0);

                targetNode = new ARImageNode("target_point.png");
                targetNode.setOrientation(orientation);
                targetNode.setScale(scaling);
                // The target sits 300 units below the gyro world origin; the position vector above
                // is not used for it.
                targetNode.setPosition(0, -300, 0);
                gyroPlaceManager.getWorld().addChild(targetNode);

                modelNode = loadModel(slug, modelName, textureName, (float) scale);
                // The tracker takes this node as its target, and onSingleTapUp later gets it back
                // through getTargetNode to hide or show it.
                tracker.setTargetNode(targetNode);
                // The model is added to the tracker world, so arbiTrackStarted finds it as child 0
                // while it is the first child there.
                tracker.getWorld().addChild(modelNode);
                tracker.addListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            modelRendered = true;
            setupRadarOverlay();
            radarView.setIsModelRendered(true);
        } else if (modelRendered == false) {
            Log.d("STEP", "WHEN ERROR OCCURS");
            tracker.stop();
        }
    }

    @Override
    public void arbiTrackStarted() {
        ARArbiTrack arbiTrack = ARArbiTrack.getInstance();
        ARNode targetNode = arbiTrack.getTargetNode();
        Quaternion newQuat = targetNode.getOrientation();
        if (modelRendered) {
            // Undo the world rotation on the placed model
            ((ARNode) arbiTrack.getWorld().getChildren().get(0)).setOrientation(arbiTrack.getWorld().getOrientation().inverse());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setup() {
        super.setup();

        tracker = ARArbiTrack.getInstance();
        tracker.initialise();

        gyroPlaceManager = ARGyroPlaceManager.getInstance();
        gyroPlaceManager.initialise();
    }

    /**
     * Created at the end of onCreate; loadModel uses it only for the model file check.
     */
    private NetworkFileHelper fileHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.gestureDetector = new GestureDetectorCompat(this, this);

        ARAPIKey key = ARAPIKey.getInstance();
        key.setAPIKey(getString(R.string.cyrerix_license_key));

        // Radar overlay view
        radarView = new MarkerOverlayView(this);
        radarView.setOnTouchListener(this);
        radarLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(radarView, radarLayoutParams);


        infoBar = new LinearLayout(this);
        infoBar.setOrientation(LinearLayout.HORIZONTAL);
        infoBar.setPadding(5, 5, 5, 5);
        infoBar.setBackgroundColor(Color.BLACK);
        // View alpha also applies to the children, so the icon and text are drawn at 35% opacity
        // too.
        infoBar.setAlpha((float) 0.35);

        // Create info icon to place in info bar
        infoIcon = new ImageView(this);
        infoIcon.setImageDrawable(getResources().getDrawable(R.drawable.info_icon));

        infoIcon.bringToFront();

        // The icon is 125 by 125 pixels.
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(125, 125);
        iconParam.gravity = Gravity.CENTER;
        iconParam.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        infoBar.addView(infoIcon, iconParam);


        statusText = new TextView(this);
        statusText.setText("Check the Radar, Choose The POI");
        statusText.setTextColor(Color.WHITE);
        statusText.bringToFront();
        statusText.setTextSize(15);
        statusText.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusTextParams.gravity = Gravity.CENTER;
        statusTextParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        infoBar.addView(statusText, statusTextParams);


        closeContainer = new LinearLayout(this);
        closeContainer.setOrientation(LinearLayout.HORIZONTAL);
        closeContainer.setPadding(5, 5, 5, 5);

        closeButton = new ImageButton(this);
        closeButton.setImageResource(R.drawable.ic_close_box_outline_black_36dp);
        // On a new instance modelRendered is still false here, so the close button always starts
        // as GONE.
        if (modelRendered == false) {
            closeButton.setVisibility(View.GONE);
        }

        closeButton.bringToFront();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetToRadar();
            }
        });

        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonParams.gravity = Gravity.BOTTOM;
        closeButtonParams.setMargins(0, 0, 0, 10);

        closeContainer.addView(closeButton, closeButtonParams);

        // The container fills the screen height and is centred horizontally, and the button's
        // BOTTOM gravity with a 10 px margin puts it at the bottom centre.
        FrameLayout.LayoutParams closeContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addContentView(closeContainer, closeContainerParams);

        FrameLayout.LayoutParams infoBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // Set top margin
        infoBarParams.setMargins(50, 150, 50, 0);
        addContentView(infoBar, infoBarParams);


        locationContainer = new LinearLayout(this);

        locationButton = new ImageButton(this);
        locationButton.setImageResource(R.drawable.ic_location_disabled_white_24dp);
        locationButton.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout.LayoutParams locationParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        locationParams.gravity = Gravity.CENTER_HORIZONTAL;
        locationParams.setMargins(0, 20, 20, 20);
        locationContainer.addView(locationButton, locationParams);

        // With only RIGHT given, the frame's default vertical gravity puts this container in the
        // top-right corner.
        FrameLayout.LayoutParams locationFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        addContentView(locationContainer, locationFrameParams);


        setupRadar();

        fileHelper = new NetworkFileHelper(this);

    }

    protected void resetToRadar() {
        // Location updates restart on every call, but the model is removed and the radar UI
        // restored only if a model was rendered. All three flags are cleared in every case. The
        // close button becomes INVISIBLE here, while onCreate made it GONE.
        resetRadarOverlay();
        if (modelRendered) {
            removeModel();
            infoBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
            statusText.setText("Check the Radar, Choose The POI");
            radarView.setIsModelRendered(false);
            locationContainer.setVisibility(View.VISIBLE);
        }
        modelRendered = false;
        modelQueued = false;
        targetTapped = false;
    }

    /**
     * Wrap-content params that onCreate uses to add radarView.
     */
    ViewGroup.LayoutParams radarLayoutParams;

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    public void onSensorChanged(SensorEvent evt) {
        // The base class handles the sensor data first. Magnetic and accelerometer events then ask
        // the radar to redraw, and postInvalidate allows this call to come from off the UI thread.
        super.onSensorChanged(evt);

        if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ||
                evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Sensor events can arrive before onCreate has created the radar.
            if (radarView != null) {
                radarView.postInvalidate();
            }
        }
    }


    public void removeModel() {
        // The tracker is stopped, both worlds are cleared, and then the model is removed. If a
        // step throws, for example modelNode.remove() when no model was ever loaded, the rest of
        // the steps are skipped and only an error tag is logged.
        Log.d("STEP", "IN REMOVE MODEL");
        try {
            tracker.stop();
            gyroPlaceManager.getWorld().removeAllChildren();
            tracker.getWorld().removeAllChildren();
            modelNode.remove();

        } catch (Exception e) {
            Log.d("ERROR", "IN REMOVE MODEL");
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        for (Marker marker : LocationHolder.getMarkers()) {
            if (marker.isTouched(event.getX(), event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onMarkerTouched(marker);
                }
                // If the event is on top of the marker, we consume it.
                return true;
            }
        }
        // If the event is not on top of the marker, we pass it to the
        // onTouchEvent.
        return super.onTouchEvent(event);
    }

    /**
     * After the default back handling, moveTaskToBack(true) sends the whole task to the
     * background.
     */
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
    }

    @SuppressWarnings("deprecation")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //UI fullscreen

        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT < 16) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 19) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
            if (Build.VERSION.SDK_INT >= 19) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }


    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // A tap toggles placement. While tracking, it stops tracking and shows the target again so
        // the model can be moved. Otherwise it starts tracking at the target, hides the target and
        // resumes the animation. Before any POI was selected no target is set, so the tap only
        // starts or stops tracking.
        if (tracker.getIsTracking()) {
            //target image is tracking
            tracker.stop();
            // May be null when no model was placed, so the null check keeps the tap from failing.
            ARNode targetNode = tracker.getTargetNode();
            if (targetNode != null) {
                targetNode.setVisible(true);
            }
        } else {
            //target does not track images

            if (modelQueued) {
                infoBar.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            }
            targetTapped = true;

            tracker.start();
            ARNode targetNode = tracker.getTargetNode();
            if (targetNode != null) {
                targetNode.setVisible(false);
            }

            if (modelNode != null) {
                modelNode.play();
            }
        }

        // onTouchEvent ignores the detector's result, so this value changes nothing.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }
}
