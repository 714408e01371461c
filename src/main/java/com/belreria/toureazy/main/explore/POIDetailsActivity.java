/*
 * Shows the details of one point of interest and can read them aloud. onCreate first sets up text
 * to speech, then gets the POI JSON in one of two ways. If the session flag for this guide's
 * downloaded content is false, it fetches the JSON from the server by slug. Otherwise it reads the
 * extracted guide JSON on external storage and also loads the header image from there. Both paths
 * end in loadPoiDetails, which parses the JSON, builds the speech text, wires the play button and
 * adds PoiDetailsFragment. The fields playState, speechText and tts are shared by that method, the
 * button listener and onDestroy.
 */
package com.belreria.toureazy.main.explore;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.bumptech.glide.Glide;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.explore.models.InfoSection;
import com.belreria.toureazy.main.explore.models.PoiDetails;
import com.belreria.toureazy.main.network.ApiClient;
import com.belreria.toureazy.main.network.ApiResponseListener;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIDetailsActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = "POIDetailsActivity";
    private ApiClient httpClient;

    private String poiName;
    private String guideSlug;
    /**
     * Picks the POI on both paths: it ends the API path on the server branch and is matched
     * case-insensitively against each entry's "slug" in the local JSON.
     */
    private String poiSlug;
    /**
     * Set only on the local-file branch. The category narrows the poi_list search.
     */
    private String poiCategory;
    /**
     * A file name relative to the guide's extracted folder, used for the header image.
     */
    private String poiImage;

    private ProgressBar progressBar;
    private ImageView headerImage;
    /**
     * Holds the per-guide downloaded flag. Its key is a string resource followed by the guide
     * slug.
     */
    private SessionManager contentStore;
    private NetworkFileHelper jsonFileReader;

    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    private FloatingActionButton playButton;
    /**
     * Holds "stop" while silent and "play" after a tap starts speech. The listener reads it to
     * choose between speaking and tts.stop(), and swaps the button icon to match.
     */
    private String playState;
    private TextToSpeech tts;
    /**
     * Rebuilt on each loadPoiDetails call, so the listener always speaks the most recently parsed
     * POI.
     */
    private StringBuilder speechText;

    private void speak(String text) {
        // QUEUE_FLUSH replaces whatever the engine is speaking or has queued, so each tap starts
        // from the beginning instead of appending.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Parses a PoiDetails JSON string, builds the spoken text, wires the play button, then shows
     * the details fragment. On any exception, a null string included, a toast tells the user, and
     * there is no fragment and no button listener.
     */
    public void  loadPoiDetails(String response) {
        // Parsing json
        JsonAdapter<PoiDetails> jsonAdapter = new Moshi.Builder().build().adapter(PoiDetails.class);

        Log.d(TAG, "inside set content");
        try {
            PoiDetails details = jsonAdapter.fromJson(response);
            Log.d(TAG, details.getSlug()
            );

            for (InfoSection section : details.getDescriptions()){
                Log.d(TAG, section.getDescription());
            }

            // Example: a POI named Fort with one section titled History and body "Built by kings"
            // gives "About Fort...History...Built by kings".
            speechText = new StringBuilder();
            speechText.append("About ");
            speechText.append(details.getName()+"...");
            for (InfoSection section : details.getDescriptions()){
                    speechText.append(section.getTitle()); speechText.append("...");
                    speechText.append(section.getDescription());
                    // Only sections whose template is "middle", in any letter case, add their
                    // second body. It is appended straight after the first with no "..."
                    // separator.
                    if (section.getTemplateName().equalsIgnoreCase("middle"))
                        speechText.append(section.getDescriptionBelow());

            }
            // add click listener
            playState = "stop";
            // playState was reset just above, so after each load the first tap always starts
            // speaking.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (playState.equalsIgnoreCase("stop")) {
                        speak(speechText.toString());
                        playButton.setImageResource(R.drawable.ic_stop_white_24dp);
                        playState = "play";
                    } else {
                        tts.stop();
                        playButton.setImageResource(R.drawable.ic_play_circle_filled_white_24dp);
                        playState = "stop";
                    }
                    // refresh options menu
                    invalidateOptionsMenu();
                }
            });


            // fragment manager transaction
            PoiDetailsFragment poiDetailsFragment = PoiDetailsFragment.newInstance(details, guideSlug);
            // Uses commitAllowingStateLoss because the network callback can arrive after the
            // activity has saved its state, where commit would throw IllegalStateException. The
            // cost is that this transaction can be lost on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.poidetails_main_fragment_container_framelayout, poiDetailsFragment, "POIDetailsFragment")
                    .commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong, Please let us know.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poidetails);

        // Extra keys are fixed strings that must match exactly what the launching code puts in the
        // intent.
        poiName = getIntent().getStringExtra("com.tourbuds.android.tourbuds.adapters.poiname");

        progressBar = findViewById(R.id.poidetails_progressbar_activity);
        headerImage = findViewById(R.id.main_imageview_poidetailsactivity);
        guideSlug = getIntent().getStringExtra("GUIDE_SLUG");
        // A missing name extra still builds a title, "Explore - null", through string
        // concatenation.
        setupToolbar("Explore - "+poiName);

        contentStore = new SessionManager(this);
        jsonFileReader = new NetworkFileHelper(this);


        // initialize text to speech API
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Language, pitch and rate are set only after the asynchronous init reports
                // SUCCESS. Pitch 0.7 and rate 0.8 are below the normal 1.0, giving a lower, slower
                // voice.
                if (status == TextToSpeech.SUCCESS) {
                    Log.d(TAG, "Text to speech initialized");

                    // set language
                    int result = tts.setLanguage(Locale.US);

                    // set pitch
                    tts.setPitch(0.7f);

                    // set speech rate
                    tts.setSpeechRate(0.8f);

                    // setLanguage reports missing data or an unsupported language through its
                    // return value. Both get the same toast, and every other result is logged as
                    // supported.
                    if (result == TextToSpeech.LANG_MISSING_DATA) {
                        Toast.makeText(POIDetailsActivity.this, "This language is not supported", Toast.LENGTH_SHORT).show();
                    } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(POIDetailsActivity.this, "This language is not supported", Toast.LENGTH_SHORT).show();
                    } else {

                        Log.d(TAG, "Language is supported");
                    }

                } else {
                    Log.d(TAG, "Something went wrong with initialization");
                }
            }
        });
        // Must be looked up before either branch below runs. loadPoiDetails sets its listener, and
        // a null button would end in the catch block's toast.
        playButton = findViewById(R.id.poidetails_main_play_button);

        // fetch from the server unless the guide content is already downloaded
        if (!contentStore.getBoolean(getString(R.string.session_content_downloaded_of) + guideSlug)) {
            poiSlug = getIntent().getStringExtra("com.tourbuds.android.tourbuds.adapters.poislug");
            // Example: slug "old-fort" gives host + "/api/v1.1/poi/old-fort".
            String url = getString(R.string.main_host_url) + "/api/v1.1/poi/" + poiSlug;
            Log.d(TAG, url);
            httpClient = new ApiClient(getApplicationContext());
            httpClient.sendRequest(url, Request.Method.GET, null, null, new ApiResponseListener() {
                @Override
                public void onError(String error) {
                    Log.e(TAG, error);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    Log.d(TAG, response.toString());

                    // The progress bar is hidden on success and on error; ApiClient shows an
                    // error as a toast.
                    progressBar.setVisibility(View.GONE);
                    // Re-serialising the JSONObject lets the same string parser serve both the
                    // server and local branches.
                    loadPoiDetails(response.toString()); // load data into layout
                }
            });
        }
        else { // load poi details content from local files

            poiSlug = getIntent().getStringExtra("com.tourbuds.android.tourbuds.adapters.poislug");
            poiCategory = getIntent().getStringExtra("com.tourbuds.android.tourbuds.adapters.category");
            poiImage = getIntent().getStringExtra("com.tourbuds.android.tourbuds.adapters.poiimage");
            // load description image
            Glide
            .with(this)
                    .load(new File(getExternalFilesDir(null).getAbsolutePath()
                    +"/ExtractedFiles_"+guideSlug+"/"+ poiImage))
            .into(headerImage);

           // read json content of the file
            String json_content = jsonFileReader.readFile(getExternalFilesDir(null).getAbsolutePath()
                    +"/ExtractedFiles_"+guideSlug+"/"+guideSlug+".json" );
            // The guide's JSON is "<guideSlug>.json" in the same ExtractedFiles_<guideSlug> folder
            // as the images.
            Log.d(TAG, "json file read " + json_content);
            // Stays null if no category or slug matches or if parsing throws. loadPoiDetails then
            // takes its error path.
            String json_poi_data = null;
            try {
                JSONObject jsonObject= new JSONObject(json_content);
                // Expected shape: {"poi_list":[{"category":…,"poi_data":[{"slug":…},…]},…]}.
                JSONArray array = jsonObject.getJSONArray("poi_list");
                // get json categories array

                for (int i=0; i<array.length(); i++ ) {
                    JSONObject categoryObject = array.getJSONObject(i);

                    // The category match ignores case. The search stops at the first matching
                    // category even when no slug in it matches.
                    if (categoryObject.getString("category").equalsIgnoreCase(poiCategory)) {
                        JSONArray poi_data = categoryObject.getJSONArray("poi_data");
                        // filter the poi content
                        for (int j=0; j<poi_data.length(); j++) {
                            JSONObject content = poi_data.getJSONObject(j);
                            if (content.getString("slug").equalsIgnoreCase(poiSlug)) {

                                json_poi_data = content.toString();
                                break;
                            }
                        }
                        // Leaves the outer loop once the matching category has been searched,
                        // whether or not a POI was found.
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "json content "+json_poi_data);
            // The progress bar is hidden before parsing, so it is gone even when loadPoiDetails
            // fails.
            progressBar.setVisibility(View.GONE);
            // load poi details content
            loadPoiDetails(json_poi_data);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu showable, but nothing is inflated, so it has no
        // items.
        return true;
    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop halts any speech in progress, and shutdown releases the engine; tts must not be
            // used after this.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // app icon in action bar clicked; go home
                onBackPressed();
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
