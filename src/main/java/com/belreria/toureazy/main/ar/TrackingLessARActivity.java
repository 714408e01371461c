/*
 * Shows a guide's points of interest that have a 3D model in a horizontal list over the camera
 * view, with a close button and a button that opens the location screen. onCreate builds the views
 * in code, reads the guide's JSON file named after the GUIDE_SLUG extra, and passes it to
 * loadPois, which parses it with Moshi and fills the list. setup fetches and initialises the
 * ArbiTrack and gyro-place singletons. The package-private tracking and selected flags control tap
 * handling, teardown in resetToSites, and list visibility in onRestart. In this class they are
 * only ever set to false.
 */
package com.belreria.toureazy.main.ar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.jme3.math.Quaternion;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.ArPoiAdapter;
import com.belreria.toureazy.main.ar.Location.MainActivity;
import com.belreria.toureazy.main.explore.models.GuideDetails;
import com.belreria.toureazy.main.explore.models.Poi;
import com.belreria.toureazy.main.utils.NetworkFileHelper;

import eu.cyrerix.cyrerix.ARAPIKey;
import eu.cyrerix.cyrerix.ARActivity;
import eu.cyrerix.cyrerix.ARArbiTrack;
import eu.cyrerix.cyrerix.ARArbiTrackListener;
import eu.cyrerix.cyrerix.ARGyroPlaceManager;
import eu.cyrerix.cyrerix.ARModelNode;
import eu.cyrerix.cyrerix.ARNode;

import java.util.ArrayList;
import java.util.List;

public class TrackingLessARActivity extends ARActivity implements GestureDetector.OnGestureListener, ARArbiTrackListener{

    private static final String TAG = TrackingLessARActivity.class.getSimpleName();

    private GestureDetectorCompat gestureDetector;

    /**
     * Set in setup; onSingleTapUp, stopTracking and arbiTrackStarted all depend on it.
     */
    ARArbiTrack tracker;

    ARGyroPlaceManager gyroPlaceManager;

    ARModelNode modelNode;

    /**
     * While false, onSingleTapUp ignores taps, resetToSites skips teardown, and onRestart shows
     * the site list again.
     */
    boolean tracking =false;
    /**
     * When true, the first tap that starts tracking hides the hint and shows the close button.
     */
    boolean selected =false;

    private NetworkFileHelper fileHelper;

    protected ImageButton closeButton;

    private ImageButton locateButton;

    protected LinearLayout closeContainer;

    /**
     * Holds the title and the POI list at the bottom; openMainActivity hides it.
     */
    private LinearLayout locationContainer;

    /**
     * Holds only locateButton, placed in the top-right corner.
     */
    protected LinearLayout poiPanel;
    private RecyclerView poiList;
    private TextView titleText;
    private TextView hintText;

    @SuppressWarnings("deprecation")
    protected void resetToSites(  ) {
        if (tracking) {
            stopTracking();
            closeButton.setVisibility(View.GONE);
            locationContainer.setVisibility(View.VISIBLE);
            locationContainer.invalidate();
            poiPanel.setVisibility(View.VISIBLE);
            hintText.setText("Select the POI");
            hintText.setVisibility(View.VISIBLE);
        }
        tracking = false;
        selected = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gestureDetector = new GestureDetectorCompat(this, this);

        ARAPIKey key = ARAPIKey.getInstance();
        key.setAPIKey(getString(R.string.cyrerix_license_key));

        fileHelper= new NetworkFileHelper(this);

        closeContainer = new LinearLayout(this);
        closeContainer.setOrientation(LinearLayout.HORIZONTAL);
        closeContainer.setPadding(5, 5, 5, 5);

        closeButton = new ImageButton(this);
        closeButton.setImageResource(R.drawable.ic_close_box_outline_black_36dp);
        // tracking is still false on a new instance, so the close button always starts as GONE.
        if(tracking==false){
            closeButton.setVisibility(View.GONE);
        }

        closeButton.bringToFront();
        closeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                resetToSites();
            }
        });

        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonParams.gravity = Gravity.BOTTOM;
        closeButtonParams.setMargins(0,0,0,10);

        closeContainer.addView(closeButton, closeButtonParams);

        FrameLayout.LayoutParams closeContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addContentView(closeContainer, closeContainerParams);

        locationContainer = new LinearLayout(this);
        locationContainer.setOrientation(LinearLayout.VERTICAL);

        titleText = new TextView(this);
        titleText.setText("3D Reconstruction Sites");
        titleText.setTextColor(Color.WHITE);
        // The alpha byte D9 is 217 of 255, so this black background is about 85% opaque; 99 below
        // is about 60% and 66 is about 40%.
        titleText.setBackgroundColor(Color.parseColor("#D9000000"));
        titleText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locationContainer.addView(titleText, titleParams);

        poiList= new RecyclerView(this);
        poiList.setElevation(10);
        poiList.bringToFront();
        poiList.setBackgroundColor(Color.parseColor("#99000000"));
        LinearLayout.LayoutParams poiListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An 80 px bottom margin keeps the list above the bottom edge.
        poiListParams.setMargins(0,0,0, 80 );
        locationContainer.addView(poiList, poiListParams);

        FrameLayout.LayoutParams locationContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // This replaces the CENTER_HORIZONTAL passed to the constructor with BOTTOM alone.
        locationContainerParams.gravity = Gravity.BOTTOM;
        addContentView(locationContainer, locationContainerParams);

        hintText = new TextView(this);
        hintText.setText("Select the POI");
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(15);
        hintText.setBackgroundColor(Color.parseColor("#66000000"));
        hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The drawable resource replaces the background colour set two lines above.
        hintText.setBackgroundResource(R.drawable.drawable_rounded_corner_textview);
        FrameLayout.LayoutParams hintTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addContentView(hintText, hintTextParams);


        poiPanel = new LinearLayout(this);

        locateButton = new ImageButton(this);
        locateButton.setImageResource(R.drawable.ic_location_searching_white_24dp);
        locateButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                openMainActivity();
            }
        });
        locateButton.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout.LayoutParams locateButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locateButtonParams.setMargins(0, 20, 20, 20);
        poiPanel.addView(locateButton, locateButtonParams);

        FrameLayout.LayoutParams poiPanelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        addContentView(poiPanel, poiPanelParams);


        // The guide slug the intent carries names the guide whose JSON file is read, and is passed
        // to loadPois for the POI images.
        String guideSlug= getIntent().getStringExtra("GUIDE_SLUG");
        String guideName= getIntent().getStringExtra("com.tourbuds.android.tourbuds.adapters.GUIDENAME");
        // For a slug x, the file read is <external files dir>/ExtractedFiles_x/x.json. If the
        // extra is missing, string concatenation gives ExtractedFiles_null/null.json.
        String guideJson = fileHelper.readFile(getExternalFilesDir(null).getAbsolutePath() + "/ExtractedFiles_" + guideSlug + "/" + guideSlug + ".json");
        Log.d(TAG, "json file read " + guideJson);
        loadPois(guideJson, guideSlug);
    }


    /**
     * Parses the guide JSON and fills the horizontal list. Only the POI category at index 1 is
     * read, and only POIs whose model is non-null are kept. Any failure, such as malformed JSON or
     * fewer than two categories, is logged and the list is left without an adapter.
     */
    public void loadPois(String json, String guideSlug) {
        Moshi moshi = new Moshi.Builder().build();
        // The adapter is raw, so fromJson returns Object and needs the cast below.
        JsonAdapter jsonAdapter = moshi.adapter(GuideDetails.class);

        GuideDetails guideDetails = null;
        try {
            guideDetails = (GuideDetails) jsonAdapter.fromJson(json);

            List<Poi> availablePois= new ArrayList<>();

            // get(1) is the second category, and it throws when there are fewer than two, which
            // lands in the catch.
            final List<Poi> pois=guideDetails.getPoiCategories().get(1).getPoiData();

            // Only POIs that have a 3D model
            for(int i=0; i<pois.size();i++){
                if(pois.get(i).getModel()!=null){
                    Log.d(TAG, "POI " + pois.get(i).getModel());
                    availablePois.add(pois.get(i));
                }
            }

            // Only the filtered POIs reach the adapter, so POIs without a model never appear in
            // the list.
            ArPoiAdapter adapter = new ArPoiAdapter (availablePois,"TEST", this, R.layout.poi_one_row_item, guideSlug);

            // Horizontal linear layout manager for recycler view
            RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            poiList.setLayoutManager(linearLayoutManager);
            poiList.setNestedScrollingEnabled(false);
            poiList.setAdapter(adapter);

        } catch (Exception e) {
            Log.e(TAG, "Cannot list the guide's POIs", e);
        }
    }

    @Override
    public void arbiTrackStarted() {
        ARArbiTrack arbiTrack = ARArbiTrack.getInstance();
        ARNode targetNode = arbiTrack.getTargetNode();
        Quaternion newQuat = targetNode.getOrientation();
        if(tracking){
            // Undo the world rotation on the placed model
            ((ARNode) arbiTrack.getWorld().getChildren().get(0)).setOrientation(arbiTrack.getWorld().getOrientation().inverse());
        }
    }

    /**
     * The site list is hidden before MainActivity starts. When this screen returns, onRestart
     * shows the list again if tracking is off, and resetToSites does if tracking was on.
     */
    public void openMainActivity() {
        locationContainer.setVisibility(View.GONE);
        android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation( this,android.R.anim.fade_in,android.R.anim.fade_out);
        // Only GUIDE_SLUG is passed on, copied from the intent that started this screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("GUIDE_SLUG", getIntent().getStringExtra("GUIDE_SLUG")));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!tracking) {
            locationContainer.setVisibility(View.VISIBLE);
        }
    }


    protected void stopTracking(){
        // The tracker is stopped, both worlds are cleared, and then the model is removed. If any
        // step throws, for example with modelNode still null, the rest of the steps are skipped
        // without logging.
        try {
            tracker.stop();
            gyroPlaceManager.getWorld().removeAllChildren();
            tracker.getWorld().removeAllChildren();
            modelNode.remove();
        } catch (Exception e) {

        }
    }

    @Override
    public void setup(){
        // super.setup runs first, then both singletons are fetched and initialised.
        super.setup();

        tracker = ARArbiTrack.getInstance();
        tracker.initialise();

        gyroPlaceManager = ARGyroPlaceManager.getInstance();
        gyroPlaceManager.initialise();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, which calls onSingleTapUp, before the base
        // class handles it.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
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
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View. SYSTEM_UI_FLAG_FULLSCREEN|View. SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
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
        Log.d(TAG, "SCREEN TOUCHED");
        if(tracking==true){
            if(tracker.getIsTracking()){
                //target image is tracking
                tracker.stop();

                ARNode targetNode = tracker.getTargetNode();
                targetNode.setVisible(true);
            } else {
                //target does not track images

                if(selected){
                    hintText.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }

                tracker.start();

                ARNode targetNode = tracker.getTargetNode();
                targetNode.setVisible(false);

                if(modelNode!=null){
                    modelNode.play();
                }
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
    public void onLongPress(MotionEvent motionEvent) {

    }


    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
