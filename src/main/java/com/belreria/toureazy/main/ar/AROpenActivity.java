/*
 * Runs an augmented-reality screen where the user picks a point of interest and places its 3D
 * model in the camera view. It works in one of two modes, chosen by the inherited enabled flag: a
 * GPS radar overlay, or a tracking-less list of sites. onCreate builds the tutorial dialog and the
 * overlay views, and reads the guide's JSON from app storage to fill the POI list, while setup
 * initialises the ArbiTrack and gyro-placement singletons. renderModel puts a marker image in the
 * gyro world and loads the model into the ArbiTrack world; single taps then toggle ArbiTrack
 * between placing and tracking, and closeModel tears the scene down and restores the selection UI.
 * The modelRendered and renderStarted flags, together with many static view fields, carry state
 * between these steps.
 */
package com.belreria.toureazy.main.ar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.squareup.moshi.Moshi;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.ArPoiAdapter;
import com.belreria.toureazy.main.adapters.ArTipsAdapter;
import com.belreria.toureazy.main.ar.Location.LocationHolder;
import com.belreria.toureazy.main.ar.Location.SensorLocationActivity;
import com.belreria.toureazy.main.ar.Location.MarkerOverlayView;
import com.belreria.toureazy.main.ar.Location.Marker;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;
import com.belreria.toureazy.main.explore.models.GuideDetails;
import com.belreria.toureazy.main.explore.models.Poi;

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

import java.util.ArrayList;
import java.util.List;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

/**
 * Acts as its own gesture, touch, click and ArbiTrack listener, so the gesture detector, the radar
 * overlay and the tracker all call back into this instance.
 */
public class AROpenActivity extends SensorLocationActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ARArbiTrackListener {

    // AR objects
    ARArbiTrack arbiTrack;
    /**
     * Holds the marker image in its world and sets the floor depth; only assigned in setup.
     */
    ARGyroPlaceManager gyroPlaceManager;
    /**
     * The last loaded model; loadModel sets it, onSingleTapUp plays it again, and removeModel
     * detaches it.
     */
    ARModelNode modelNode;
    /**
     * The image that ArbiTrack follows while placing; renderModel must assign it before calling
     * loadModel, which reads its texture.
     */
    ARImageNode markerNode;
    private NetworkFileHelper storage;
    private String slugName;

    /**
     * Set by renderModel after its setup attempt and cleared by closeModel; while true,
     * renderModel does nothing and arbiTrackStarted reorients the model.
     */
    boolean modelRendered = false;
    /**
     * Set on entry to renderModel and cleared by closeModel; onSingleTapUp changes the hint and
     * close-button UI only while it is true.
     */
    boolean renderStarted = false;

    //Adding AR UI
    private GestureDetectorCompat  gestureDetector;
    // Location Based UI
    protected static ImageButton locationButton;
    /**
     * These view fields are static, so every instance shares them and each onCreate replaces them.
     */
    protected static Button tutorialButton;
    protected static ImageButton closeButton;
    protected TextView sitesTitleText;
    protected static LinearLayout sitesLayout;
    protected static LinearLayout poiLayout;
    protected TextView poiHintText;

    protected static LinearLayout closeLayout;
    protected static LinearLayout buttonLayout;

    // Tutorial Dialog
    protected static MaterialDialog tutorialDialog;
    protected static MaterialDialog.Builder tutorialDialogBuilder;
    RecyclerView tutorialList;

    ViewGroup.LayoutParams arViewParams;

    // Location based Recyclerview
    protected RecyclerView sitesList;
    protected SessionManager session;


    // Tracking overlay objects
    public static boolean trackingEnabled = true;
    /**
     * Radar overlay; it starts hidden, forwards its touches to onTouch, and is redrawn on
     * compass-related sensor events.
     */
    protected static MarkerOverlayView arView;
    protected static TextView radarText;
    protected static ImageView infoIcon;
    protected static LinearLayout radarHintLayout;

    /**
     * arbiTrack and gyroPlaceManager are assigned only here, so renderModel, removeModel and
     * onSingleTapUp depend on this having run; the parent's setup runs first.
     */
    @Override
    public void setup() {
        super.setup();

        arbiTrack = ARArbiTrack.getInstance();
        arbiTrack.initialise();

        //Location Only Tracking AR Node Setup
         gyroPlaceManager = ARGyroPlaceManager.getInstance();
        gyroPlaceManager.initialise();
    }

    /**
     * Loads modelName and textureName from the guide's extracted folder, e.g. slug "rome" and
     * "a.obj" give <external files>/ExtractedFiles_rome/a.obj. It textures every mesh and starts
     * playback before returning the node.
     */
    private ARModelNode loadModel(String folderName, String modelName, String textureName, float scaleValue) {
        Log.d("STEP","IN MODEL LOADING");

        String modelPath = getExternalFilesDir(null).getAbsolutePath()+"/ExtractedFiles_"+ARMainActivity.guideSlug+"/"+modelName;
        Log.d("FULL MODEL PATH",modelPath);
        // The existence check only logs; loading goes ahead whether or not the file is there.
        if(storage.fileExists(modelPath))
        Log.d("MODEL","MODEL EXISTS");

        String fullTexturePath = getExternalFilesDir(null).getAbsolutePath()+"/ExtractedFiles_"+ARMainActivity.guideSlug+"/"+textureName;
        Log.d("FULL TEXTURE PATH",fullTexturePath);

        // Loading 3D Model
        ARModelImporter modelImporter = new ARModelImporter();
        modelImporter.loadFromPath(modelPath);

        // Load into a model node
        modelNode = modelImporter.getNode();

        // Loading and setting Texture

        ARTexture2D texture = new ARTexture2D();
        texture.loadFromPath(fullTexturePath);

        ARLightMaterial material = new ARLightMaterial();
        material.setTexture(texture);
        // Ambient and diffuse are set to 1.0 on all three channels, so the texture is lit at full
        // strength.
        material.setAmbient(1.0f, 1.0f, 1.0f);
        material.setDiffuse(1.0f, 1.0f, 1.0f);

        markerNode.getTexture().getWidth();
        texture.getWidth();

        // The caller's scale is tripled, so a scaleValue of 0.5 gives a uniform scale of 1.5.
        modelNode.scaleByUniform(scaleValue*3);
        // Creating a model that has light influence
        for (ARMeshNode meshNode : modelNode.getMeshNodes()) {
            meshNode.setMaterial(material);
        }

        modelNode.play();
        return modelNode;
    }

    /**
     * Builds the dialog once; showTutorial sets its adapter and title each time it opens it.
     */
    private void setupTutorial(){

        // create a new recyclerview
        tutorialList = new RecyclerView(this);
        // Builds a horizontal, snapping list for the tutorial dialog to show as its custom view.
        tutorialList.setHasFixedSize(true);
        // use a horizontal layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        tutorialList.setLayoutManager(mLayoutManager);
        // adding animation

        tutorialList.setItemAnimator(new DefaultItemAnimator());

        // adding snap to the recyclerview
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // The snap helper settles scrolling on one tip card at a time.
        snapHelper.attachToRecyclerView(tutorialList);

        tutorialDialogBuilder = new MaterialDialog.Builder(this)
                .title("How to Use AR with GPS Tracking")
                .customView(tutorialList, true)
                .theme(Theme.DARK)
                .positiveText(R.string.ok)
                .titleGravity(GravityEnum.CENTER);

        // Built once and kept in a static field; showTutorial only swaps the adapter and title
        // before each show.
        tutorialDialog = tutorialDialogBuilder.build();
    }

    /**
     * Picks the tips by mode: ArTipsAdapter(true) for GPS tracking, false for tracking-less. A
     * fresh adapter is made on every call, so the list restarts from its first tip each time it
     * opens.
     */
    protected void showTutorial() {
        String title = "";

        ArTipsAdapter adapter;
        if(enabled)
        {
            adapter = new ArTipsAdapter(true,AROpenActivity.this);
            title = "How to Use AR with GPS Tracking";
        }
        else {
            adapter = new ArTipsAdapter(false,AROpenActivity.this);
            title = "How to Use Tracking less AR";
        }

        tutorialList.setAdapter(adapter);
        tutorialDialog.setTitle(title);
        tutorialDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    /**
     * Called from onTouch when a finger lifts inside a radar marker; here it only logs, and it is
     * protected so a subclass can give it behaviour.
     */
    protected void markerTouched(Marker marker) {
        Log.w("ARMainActivity", "markerTouched() not implemented.");
    }

    /**
     * Parses the guide JSON with Moshi and keeps only the POIs from the second category that have
     * a model, e.g. 5 POIs of which 2 have models leave a list of 2. Any exception (null text, a
     * parse error, fewer than two categories) is caught and ignored, and sitesList is then left
     * without an adapter.
     */
    public void loadPoiList(String fileData ,String slug){

        // Parse JSON dataset.
        com.squareup.moshi.JsonAdapter jsonAdapter = new Moshi.Builder().build().adapter(GuideDetails.class);
        com.belreria.toureazy.main.adapters.ArPoiAdapter poiAdapter;
        try {
            GuideDetails guide = (GuideDetails) jsonAdapter.fromJson(fileData);

            List<Poi> poisWithModels = new ArrayList<>();
            // Index 1 is the second category; if there are fewer than two categories this throws
            // and the catch below absorbs it.
            List<Poi> allPois = guide.getPoiCategories().get(1).getPoiData();

            for(int i = 0; i < allPois.size();i++){
                if(allPois.get(i).getModel() != null) {
                    Log.d("ARMainActivity","POI "+allPois.get(i).getModel());
                    poisWithModels.add(allPois.get(i));
                }
            }

            // The adapter gets the static slug from ARMainActivity rather than the slug parameter.
            poiAdapter = new ArPoiAdapter(poisWithModels,"TEST",AROpenActivity.this, com.belreria.toureazy.main.R.layout.poi_item_for_ar, ARMainActivity.guideSlug);
            LinearLayoutManager poiLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

            sitesList.setLayoutManager(poiLayoutManager);
            sitesList.setNestedScrollingEnabled(false); // this helps fixing the scrolling inside scrollview issue
            sitesList.setAdapter(poiAdapter);
        }
        catch(Exception e){}
    }

    /**
     * Full setup runs only when no model is rendered and ArbiTrack is not tracking. If ArbiTrack
     * is tracking and nothing is rendered, the tracker is stopped instead, so a later call can go
     * through. If a model is already rendered, the call changes nothing except renderStarted. The
     * path argument is used as the texture file name.
     */
    public void renderModel(String folderName, String modelName, String path, double scaleValue) {
        renderStarted  = true;

        // Initialize Image and Model Nodes  for AR

        if(!modelRendered && !arbiTrack.getIsTracking() ) {
            // Creating an Image Node
            try {
                // A rotation of -pi/2 radians about X, passed as Euler angles to jME's angle-array
                // Quaternion constructor.
                float orientX = (float) (-Math.PI/2);
                float orientY = (float) 0;
                float orientZ = (float) 0;
                // Hides the location and tutorial buttons during placement; closeModel shows them
                // again.
                buttonLayout.setVisibility(View.GONE);
                String INSTRUCTION = "Tilt the Device, Set the Marker to Location and Tap the Screen";

                // The placement instruction goes to the POI hint in tracking-less mode and to the
                // radar text in GPS mode.
                if(!enabled) {
                    sitesLayout.setVisibility(View.GONE);
                    poiHintText.setText(INSTRUCTION);
                }
                else
                    this.radarText.setText(INSTRUCTION);

                Log.d("STEP","IN MODEL RENDER");

                Quaternion orientation = new Quaternion(new float[]{orientX, orientY, orientZ});

                Vector3f marker_scale = new Vector3f(1.0f,1.0f,1.0f);
                Vector3f marker_position = new Vector3f(0,-500.0f, 0);

                // Marker Image
                markerNode  = new ARImageNode("red_marker2.png");
                //Setting on Orientation
                markerNode.setOrientation(orientation);

                //Setting on Scale

                markerNode.scaleByUniform(0.3f);

                //Setting Location on Anchor

                markerNode.setPosition(0,-300,0);

                 gyroPlaceManager.getWorld().addChild(markerNode);

                // Floor depth for the gyro placement, in the engine's units.
                gyroPlaceManager.setFloorDepth(-150);
                // markerNode is already set at this point, which loadModel needs.
                modelNode = loadModel(folderName,modelName,path,(float) scaleValue);

                //Rendering Model in the markerNode
                arbiTrack.setTargetNode(markerNode);
                arbiTrack.getWorld().addChild(modelNode);
                arbiTrack.addListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even if the setup above threw, so later calls skip rendering until
            // closeModel clears the flag.
            modelRendered = true;

            // Stopping Location Updates In case User rendered the model when in Tracking Mode
            if(enabled) {
                // In GPS mode the radar stops updating while a model is on screen;
                // closeModel restarts it.
                stopLocationUpdates();
                // Tells the radar a model is on screen; closeModel clears it with false.
                arView.setIsModelRendered(true);
            }

        } else if(!modelRendered) {
            // Reached only when ArbiTrack is tracking and no model has been rendered yet.
            Log.d("STEP", "WHEN ERROR OCCURS");

            arbiTrack.stop(); // stopping the arbitrack instance
        }

    }

    @Override
    public void arbiTrackStarted() {

        // When a model is rendered, takes the first child of the ArbiTrack world, which is the
        // model renderModel added after removeModel cleared that world. It sets that child's
        // orientation to the inverse of the world's current orientation, so the model's rotation
        // cancels the world's.
        ARArbiTrack instance = ARArbiTrack.getInstance();
        instance.getTargetNode().getOrientation();
        // Line below is executing when model is rendered
        if(modelRendered) {
            ((ARNode) instance.getWorld().getChildren().get(0)).setOrientation(instance.getWorld().getOrientation().inverse());
        }
    }

    /**
     * Removes the rendered model and brings back the POI selection UI.
     */
    protected void closeModel() {

        // The UI is restored only if a model was rendered, but both flags are cleared in every
        // case, so renderModel can run again.
        if (modelRendered) {
            removeModel();
            if(enabled) {
                // Restarts the location updates that renderModel stopped in GPS mode, then brings
                // back the radar hint text.
                startLocationUpdates();
                radarHintLayout.setVisibility(View.VISIBLE);
                radarText.setText("Check the Radar, Choose The POI");

                arView.setIsModelRendered(false);
            }
            else {


                // In tracking-less mode this shows the site list again; it starts hidden in
                // onCreate.
                sitesLayout.setVisibility(View.VISIBLE);
                sitesLayout.invalidate();
                poiLayout.setVisibility(View.VISIBLE);
                poiHintText.setText("Select the POI");

            }
            // INVISIBLE keeps the button's space in the layout; the button reappears on the next
            // tap once rendering has started.
            closeButton.setVisibility(View.INVISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        modelRendered = false;
        renderStarted = false;
    }
    /**
     * Stopping Model from rendering
     */

    public void removeModel() {

        // Stops tracking, empties both worlds (marker and model) and detaches modelNode. Any
        // exception, for example when setup has not run or modelNode is null, is logged, and the
        // remaining steps are skipped.
        Log.d("STEP","IN REMOVE MODEL");
        try{
            // Stoping ARBiTrack Instance
            arbiTrack.stop();

            gyroPlaceManager.getWorld().removeAllChildren();
            arbiTrack.getWorld().removeAllChildren();
            modelNode.remove();
        }

        catch (Exception e)
        {
            Log.d("ERROR","IN REMOVE MODEL");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The session and tutorial are set up before super.onCreate, so the first-use tutorial can
     * open at once. Every overlay is then added with addContentView, which stacks each one over
     * the content already there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("ARMainActivity","AROpenActivity  Oncreate");
        session = new SessionManager(this);
        // Must run before showTutorial, which fills the list and dialog built here.
        setupTutorial();

        // The flag is written before the dialog opens, so the tutorial appears automatically only
        // while the flag is unset, and later launches skip it.
        if (!session.getBoolean(getString(R.string.session_user_is_not_first_time_for_ar_tracking)))
        {
            session.putBoolean(getString(R.string.session_user_is_not_first_time_for_ar_tracking),true);
            showTutorial();
        }

        super.onCreate(savedInstanceState);
        this.gestureDetector = new GestureDetectorCompat(this, this);

        // The AR licence key comes from string resources and is set on the library's singleton.
        ARAPIKey.getInstance().setAPIKey(getString(R.string.cyrerix_license_key));
        // loadModel and the JSON read below both use this helper, so it has to exist before either
        // of them.
        this.storage = new NetworkFileHelper(this);

        closeLayout = new LinearLayout(this);
        closeLayout.setOrientation(LinearLayout.HORIZONTAL);
        closeLayout.setPadding(5, 5, 5, 5);

        closeButton = new ImageButton(this);
        closeButton.setImageResource(R.drawable.ic_close_box_outline_black_36dp);
        // In a fresh instance modelRendered is false, so the close button starts GONE;
        // onSingleTapUp shows it after rendering starts.
        if(!modelRendered)
            closeButton.setVisibility(View.GONE);
        closeButton.bringToFront();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModel();
            }
        });

        LinearLayout.LayoutParams closeButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams.gravity = Gravity.TOP;
        closeButtonLayoutParams.setMargins(0, 0, 0, 10);

        closeLayout.addView(closeButton, closeButtonLayoutParams);

        // The close column sits on the right edge and spans the full height, with the button at
        // its top.
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        addContentView(closeLayout, closeLayoutParams);


        buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);


        locationButton = new ImageButton(this);
        // The location icon is set only in GPS mode; in tracking-less mode the button has no
        // image.
        if(enabled)
        locationButton.setImageResource(R.drawable.ic_location_disabled_white_24dp);
        locationButton.setBackgroundColor(Color.TRANSPARENT);



        LinearLayout.LayoutParams ButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ButtonLayoutParams.setMargins(20,20,50,20);
        buttonLayout.addView(locationButton,ButtonLayoutParams);

        tutorialButton = new Button(this);
        tutorialButton.setText("Tutorial");
        tutorialButton.setTypeface(null,Typeface.BOLD);
        tutorialButton.setTextSize(12f);
        tutorialButton.setTextColor(Color.WHITE);
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        });
        tutorialButton.setBackgroundColor(Color.TRANSPARENT);


        LinearLayout.LayoutParams tutorialButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tutorialButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayout.addView(tutorialButton,tutorialButtonParams);

        // The location and tutorial buttons sit together at the top right; renderModel hides this
        // row and closeModel shows it again.
        FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        addContentView(buttonLayout, btnLayoutParams);


        Log.d("ARMainActivity","In Creation of Views for Tracking Less");

        // Hidden at first; shown by closeModel when returning to selection in
        // tracking-less mode.
        sitesLayout = new LinearLayout(this);
        sitesLayout.setOrientation(LinearLayout.VERTICAL);
        sitesLayout.setVisibility(View.GONE);

        sitesTitleText = new TextView(this);
        sitesTitleText.setText("3D Reconstruction Sites");
        sitesTitleText.setTextColor(Color.WHITE);
        // Colour strings are in #AARRGGBB form, so the leading pair is the alpha of the black
        // background.
        sitesTitleText.setBackgroundColor(Color.parseColor("#D9000000"));
        sitesTitleText.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        sitesLayout.addView(sitesTitleText,titleTextParams);

        sitesList = new RecyclerView(this);
        sitesList.setElevation(10);
        sitesList.bringToFront();
        sitesList.setBackgroundColor(Color.parseColor("#99000000"));


        //Linear Params for Recyclerview
        LinearLayout.LayoutParams recyclerViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 80-pixel bottom margin lifts the list off the screen's lower edge.
        recyclerViewParam.setMargins(0,0,0,80);
        sitesLayout.addView(sitesList,recyclerViewParam);


        //Display on Bottom
         FrameLayout.LayoutParams sitesLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        sitesLayoutParams.gravity = Gravity.BOTTOM;
        addContentView(sitesLayout, sitesLayoutParams);

        // The central hint starts hidden; closeModel shows it in tracking-less mode and a tap
        // during rendering hides it.
        poiLayout = new LinearLayout(this);
        poiLayout.setOrientation(LinearLayout.VERTICAL);
        poiLayout.setVisibility(View.GONE);


        poiHintText = new TextView(this);
        poiHintText.setText("Select the POI");
        poiHintText.setTextColor(Color.WHITE);
        poiHintText.setTextSize(18.0f);
        poiHintText.setBackgroundColor(Color.parseColor("#66000000"));
        poiHintText.setBackgroundResource(R.drawable.drawable_rounded_corner_textview);

        LinearLayout.LayoutParams poiHintTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        poiHintTextParams.gravity = Gravity.CENTER;
        poiLayout.addView(poiHintText,poiHintTextParams);

        FrameLayout.LayoutParams poiLayoutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        poiLayoutParams.gravity = Gravity.CENTER;
        this.addContentView(poiLayout, poiLayoutParams);

// Accessing  Json
        String guideSlug = ARMainActivity.guideSlug;
        Log.d("ARMainActivity", "slug name in aropenactivity "+guideSlug);
        getIntent().getStringExtra("com.tourbuds.android.tourbuds.adapters.GUIDENAME");


        // The guide JSON sits beside the extracted models and is named after the slug, e.g. "rome"
        // gives ExtractedFiles_rome/rome.json.
        String jsonFilePath = getExternalFilesDir(null).getAbsolutePath()+"/ExtractedFiles_"+guideSlug+"/"+guideSlug+".json";
        String jsonResult  = storage.readFile(jsonFilePath);
        System.out.println("TEST path" +getExternalFilesDir(null).getAbsolutePath()+"/ExtractedFiles_"+guideSlug+"/");

        Log.d("ARMainActivity","json file read "+jsonResult);
        // If the read fails or returns unparsable text, loadPoiList leaves the site list without
        // an adapter.
        loadPoiList(jsonResult, guideSlug);

        /**
         *  Setting AR Overlay for enabled
         * */

        Log.d("ARMainActivity","In Creation of Views for Tracking");
        // initializing  AROverlay
        arView = new MarkerOverlayView(this);
        // Touches on the radar go to onTouch, which checks markers before anything else.
        arView.setOnTouchListener(this);
        arView.setVisibility(View.GONE);
        arViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(arView, arViewParams);

        // Initializing AR HINT Linear Layout
        radarHintLayout = new LinearLayout(this);
        radarHintLayout.setOrientation(LinearLayout.HORIZONTAL);
        radarHintLayout.setPadding(5, 5, 5, 5);
        radarHintLayout.setVisibility(View.GONE);

        // Initializing InfoIcon
        infoIcon = new ImageView(this);
        infoIcon.setImageDrawable(getResources().getDrawable(R.drawable.info_icon));
        infoIcon.bringToFront();
        // The info icon is fixed at 90 by 90 pixels, to the left of the radar text.
        LinearLayout.LayoutParams infoIconLayoutParams = new LinearLayout.LayoutParams(90, 90);
        infoIconLayoutParams.gravity = Gravity.CENTER;
        infoIconLayoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        radarHintLayout.addView(infoIcon, infoIconLayoutParams);


            radarText = new TextView(this);
            radarText.setText("Check the Radar, Choose The POI");
            radarText.setTextColor(Color.WHITE);
            radarText.bringToFront();
            radarText.setTextSize(18.0f);
            radarText.setGravity(Gravity.CENTER);
            radarText.setBackgroundColor(Color.parseColor("#99000000"));
            radarText.setBackgroundResource(R.drawable.drawable_rounded_corner_textview);

        LinearLayout.LayoutParams radarTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radarTextParam.gravity = Gravity.CENTER;
            radarTextParam.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            radarHintLayout.addView(radarText, radarTextParam);


        FrameLayout.LayoutParams radarHintLayoutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);

        // The radar hint sits 150 pixels from the top, with 50-pixel side margins, and starts
        // hidden.
        radarHintLayoutParams.setMargins(50, 150, 50, 0);
        this.addContentView(radarHintLayout, radarHintLayoutParams);
        LocationHolder.setRadius(20);



    }

    /**
     * Of the gesture callbacks, only onSingleTapUp acts; the rest return false and ignore the
     * gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * The parent handles the sensor first; then any accelerometer or magnetic-field event asks the
     * radar to redraw. postInvalidate schedules the redraw on the UI thread, and the null check
     * covers events that arrive before onCreate creates the radar.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        super.onSensorChanged(event);

        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            if (arView != null) {
                arView.postInvalidate();
            }
        }

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Each tap flips ArbiTrack. While tracking, a tap stops it and shows the marker again for
     * repositioning. Otherwise a tap starts it, hides the marker and replays the model. Once
     * rendering has started, the first start also hides the current hint and shows the close
     * button. It always returns false.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if (arbiTrack.getIsTracking()) {
            arbiTrack.stop();

            // The target is null until renderModel sets it, so the marker is only touched when one
            // exists.
            if(arbiTrack.getTargetNode() != null)
            arbiTrack.getTargetNode().setVisible(true);
        }
        else {

            // The hint and close button only change once renderModel has run; a tap before any
            // render sets no target, so it just starts tracking and the next tap stops it.
            if(renderStarted) {
                if(enabled)
                {

                    Log.d("ARMainActivity","SingleTap for Tracking");
                    radarHintLayout.setVisibility(View.GONE);

                }
                else {
                   poiLayout.setVisibility(View.GONE);
                }
                closeButton.setVisibility(View.VISIBLE);
            }

            arbiTrack.start();
            if(arbiTrack.getTargetNode() != null)
            arbiTrack.getTargetNode().setVisible(false);

            // Replays the model's animation each time tracking starts, if a model has been loaded.
            if(modelNode != null)
            {
                modelNode.play();
            }

        }

        return false;
    }

    /**
     * Tests each marker held by LocationHolder against the touch position on the radar. Events
     * outside every marker go to the parent's onTouchEvent directly, which bypasses this class's
     * override, so those events never reach the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        for (Marker marker: LocationHolder.getMarkers()) {
            if (marker.isTouched(event.getX(), event.getY())) {

                if (event.getAction() == MotionEvent.ACTION_UP) { // if the finger goes up on the marker
                    markerTouched(marker);
                }

                // Any event inside a marker is consumed, including ACTION_DOWN, so only the
                // ACTION_UP reaches markerTouched and nothing reaches the fallback.
                return true; // if event has been handled
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Every touch the activity receives goes through the gesture detector, which calls
     * onSingleTapUp and the other callbacks; the result still comes from the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me){
        this.gestureDetector.onTouchEvent(me);
        return super.onTouchEvent(me);
    }


    /**
     * When window on focus, removes systemUI */

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            final View decorView = getWindow().getDecorView();

            // Hide the status bar.
            if (Build.VERSION.SDK_INT < 16) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (android.os.Build.VERSION.SDK_INT >= 16 && android.os.Build.VERSION.SDK_INT < 19)
                decorView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | SYSTEM_UI_FLAG_FULLSCREEN);

            // KitKat
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(
                              SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | SYSTEM_UI_FLAG_FULLSCREEN
                                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

}
