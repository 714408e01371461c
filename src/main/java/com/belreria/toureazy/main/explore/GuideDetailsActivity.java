/*
 * Shows a guide's images and details. In onCreate it picks the source by the per-guide downloaded
 * flag that ContentPurchaseActivity saves: without the flag a POST request fetches the details,
 * and with it the guide's JSON file is read from the extracted folder. Either way the JSON text
 * goes to loadGuideDetails, which fills the image pager and adds GuideDetailsFragment. onResume
 * re-reads the flag each time the screen returns, so the download button disappears after a
 * finished download.
 */
package com.belreria.toureazy.main.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.ImageSliderAdapter;
import com.belreria.toureazy.main.explore.models.GuideDetails;
import com.belreria.toureazy.main.network.ApiClient;
import com.belreria.toureazy.main.network.ApiResponseListener;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;
import com.android.volley.Request;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A guide's details, opened with the GUIDE_SLUG and GUIDE_NAME extras: its images in a slider and
 * GuideDetailsFragment below. Read from the guide's extracted content once it is downloaded,
 * otherwise from the server.
 */
public class GuideDetailsActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = "GuideDetailsActivity";
    /**
     * Created only when the details are fetched from the server.
     */
    private ApiClient httpClient;
    private SessionManager contentStore;
    private NetworkFileHelper jsonFileReader;

    private String guideSlug;
    private String guideName;

    private ProgressBar progressBar;
    private ViewPager imagesPager;
    private Button downloadButton;

    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.main_common_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Opens the screen that downloads this guide's content, as the profile page opens it.
     */
    private void openContentPurchase() {
        // Fades in and out instead of using the default transition.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out);
        Intent intent = new Intent(this, ContentPurchaseActivity.class);
        // Tells ContentPurchaseActivity where it was opened from; that screen only logs it.
        intent.putExtra("FROM", "EXPLORE");
        intent.putExtra("GUIDE_SLUG", guideSlug);
        intent.putExtra("GUIDE_NAME", guideName);
        startActivity(intent, options.toBundle());
    }

    /**
     * Parses a GuideDetails JSON string, then shows its images and the details fragment.
     */
    public void loadGuideDetails(String response) {
        // A new Moshi adapter is built per call, and GuideDetails must match the JSON of both the
        // server response and the downloaded file.
        JsonAdapter<GuideDetails> jsonAdapter = new Moshi.Builder().build().adapter(GuideDetails.class);

        try {
            GuideDetails details = jsonAdapter.fromJson(response);
            imagesPager.setAdapter(new ImageSliderAdapter(this, details.getImages(), guideSlug));

            GuideDetailsFragment guideDetailsFragment = GuideDetailsFragment.newInstance(guideSlug, details);
            // commitAllowingStateLoss lets the commit go through even when the network reply
            // arrives after the activity's state was saved; the cost is that this transaction is
            // not restored.
            getSupportFragmentManager().beginTransaction().add(R.id.guide_details_fragment_container_framelayout, guideDetailsFragment, "GuideDetailsFragment")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_details);

        guideSlug = getIntent().getStringExtra("GUIDE_SLUG");
        guideName = getIntent().getStringExtra("GUIDE_NAME");
        setupToolbar(guideName);

        progressBar = findViewById(R.id.guide_details_progressbar);
        imagesPager = findViewById(R.id.guide_details_images_viewpager);
        downloadButton = findViewById(R.id.guide_details_download_button);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContentPurchase();
            }
        });

        contentStore = new SessionManager(this);
        jsonFileReader = new NetworkFileHelper(this);

        // The key is a string resource followed by the slug, exactly as ContentPurchaseActivity
        // writes it.
        if (!contentStore.getBoolean(getString(R.string.session_content_downloaded_of) + guideSlug)) {
            HashMap<String, String> params = new HashMap<>();
            // Requests the English details for this slug.
            params.put("lang", "EN");
            params.put("slug", guideSlug);
            String url = getString(R.string.main_host_url) + "/api/v1.2/guide/detail/";
            httpClient = new ApiClient(this);
            httpClient.sendRequest(url, Request.Method.POST, params, null, new ApiResponseListener() {
                @Override
                public void onError(String error) {
                    // On error only the progress bar is hidden, which leaves the page empty.
                    Log.e(TAG, error);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // The response object is turned back into a string, so both sources go through
                    // the same parsing path.
                    progressBar.setVisibility(View.GONE);
                    loadGuideDetails(response.toString());
                }
            });
        } else { // the guide's content is downloaded: read <slug>.json from its extracted folder
            String json_content = jsonFileReader.readFile(getExternalFilesDir(null).getAbsolutePath()
                    + "/ExtractedFiles_" + guideSlug + "/" + guideSlug + ".json");
            // Hidden at once, since readFile returns the file's text directly on the main thread.
            progressBar.setVisibility(View.GONE);
            loadGuideDetails(json_content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the download action is offered only while the guide's content isn't downloaded
        boolean downloaded = contentStore.getBoolean(getString(R.string.session_content_downloaded_of) + guideSlug);
        downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The Up arrow behaves like Back.
                onBackPressed();
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
