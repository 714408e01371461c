/*
 * Fetches travel tips from the server and shows them in a vertical list. onCreate sends a POST
 * with fixed lang and slug parameters. onSuccess hides the progress bar, reveals the RecyclerView,
 * parses the whole JSON object with Moshi into TipsResponse and gives its FAQ items to FaqAdapter.
 * onError only hides the progress bar.
 */
package com.belreria.toureazy.main.explore;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.FaqAdapter;
import com.belreria.toureazy.main.explore.models.FaqItem;
import com.belreria.toureazy.main.explore.models.TipsResponse;
import com.belreria.toureazy.main.network.ApiClient;
import com.belreria.toureazy.main.network.ApiResponseListener;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class TravelTipsActivity extends android.support.v7.app.AppCompatActivity {

    private ApiClient httpClient;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Assigned only when a success response parses.
     */
    private FaqAdapter tipsAdapter;

    private final String tag = TravelTipsActivity.class.getSimpleName();

    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.main_common_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_tips);

        setupToolbar("Travel Tips");
        httpClient = new ApiClient(this);
        recyclerView = findViewById(R.id.traveltips_main_recyclerview_activity);
        progressBar = findViewById(R.id.traveltips_progressbar_activity);

        // Both parameters are fixed values, so every visit asks for the same guide's tips in the
        // same language.
        HashMap<String, String> params = new HashMap<>();
        params.put("lang","EN");
        params.put("slug","sigiriya-guide");
        // send request
        String url = getString(R.string.main_host_url)+"/api/v1.2/guide/detail/faq/";
        httpClient.sendRequest(url, Request.Method.POST, params, null, new ApiResponseListener() {
            @Override
            public void onError(String message) {
                // ApiClient has already shown the message as a toast; the progress bar goes and
                // the list stays hidden.
                Log.d(tag, "error "+message);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject result) {

                Log.d(tag, "response json" + result.toString());
                progressBar.setVisibility(View.GONE);
                // The list is made visible before parsing, so a parse failure leaves it shown but
                // with no adapter, and therefore empty.
                recyclerView.setVisibility(View.VISIBLE);

                // Moshi parses a string, so the JSONObject is serialised again with toString
                // before decoding.
                JsonAdapter<TipsResponse> jsonAdapter = new Moshi.Builder().build().adapter(TipsResponse.class);

                try {
                    TipsResponse response = jsonAdapter.fromJson(result.toString());
                    // This loop only logs each title; the adapter receives the same list
                    // unchanged.
                    for (FaqItem tip : response.getFaqs()) {
                        Log.d(tag, "title "+tip.getTitle());
                    }

                    tipsAdapter = new FaqAdapter(TravelTipsActivity.this, response.getFaqs());
                    // The layout manager is attached only here, together with the adapter, so a
                    // failed request leaves the RecyclerView without one.
                    recyclerView.setLayoutManager(new LinearLayoutManager(TravelTipsActivity.this));
                    recyclerView.setAdapter(tipsAdapter);
                } catch (IOException e) {
                    // Malformed JSON reaches this handler as an IOException from fromJson; the
                    // trace is printed and no adapter is set.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // onBackPressed closes this screen, and super still supplies the return value.
                onBackPressed();
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
