/*
 * Shows the guides from a bundled JSON resource as a vertical list and starts the details screen
 * for a chosen guide. onCreate keeps the application context. onCreateView reads the raw resource
 * into one string, and Moshi turns it into a GuidesResponse whose guides go to a GuideAdapter. The
 * adapter also holds this fragment and calls openGuide back. A failure while reading or parsing is
 * only logged, and the list is left without an adapter, so it shows nothing.
 */
package com.belreria.toureazy.main.explore;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.GuideAdapter;
import com.belreria.toureazy.main.explore.models.GuidesResponse;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The Explore page: lists the guides bundled in res/raw/guideslist and opens a guide's details.
 */
public class GuidesFragment extends Fragment {
    private final String TAG = GuidesFragment.class.getSimpleName();
    /**
     * Set in onCreate from the activity's application context and used later for the adapter, the
     * layout manager and the intent.
     */
    private Context context;
    private RecyclerView guidesRecycler;
    private GuideAdapter guidesAdapter;
    private String param1;
    private String param2;

    public GuidesFragment() {
    }

    /**
     * Both values go into the arguments bundle, which is restored with the fragment; onCreate
     * reads them back under the same keys.
     */
    public static GuidesFragment newInstance(String param1, String param2) {
        GuidesFragment fragment = new GuidesFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.param1 = this.getArguments().getString("param1");
            this.param2 = this.getArguments().getString("param2");
        }

        // getActivity() is non-null here because onCreate runs only while the fragment is
        // attached.
        this.context = this.getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_guides, container, false);
        this.guidesRecycler = fragmentView.findViewById(R.id.guides_list_recyclerview);

        // Stays empty when the resource can't be read; the parse in the second try block then
        // fails and is only logged.
        String guidesJsonString = "";

        try {
            InputStream inputStream = this.getActivity().getResources().openRawResource(R.raw.guideslist);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";

                // Lines are joined with no separator, which JSON tolerates because a raw line
                // break can't occur inside a JSON string.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                inputStream.close();
                guidesJsonString = stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new Moshi instance is built on each onCreateView; GuidesResponse and its nested models
        // are matched by their @Json key names.
        JsonAdapter<GuidesResponse> jsonAdapter = new Moshi.Builder().build().adapter(GuidesResponse.class);

        try {
            GuidesResponse guidesObject = jsonAdapter.fromJson(guidesJsonString);
            // The fragment itself is passed so the adapter can call openGuide; if the JSON is the
            // literal null, guidesObject is null and this line throws into the catch below.
            this.guidesAdapter = new GuideAdapter(guidesObject.getGuides(), this.context, this);
            this.guidesRecycler.setLayoutManager(new LinearLayoutManager(this.context));
            this.guidesRecycler.setAdapter(this.guidesAdapter);
        } catch (Exception e) {
            Log.e(TAG, "guides list", e);
        }
        return fragmentView;
    }

    /**
     * Opens the guide's details screen. Called by GuideAdapter when a guide's card is tapped.
     */
    public void openGuide(String slug, String name, boolean arAvailable, String imageLocation) {
        // The extras travel under GUIDE_SLUG and GUIDE_NAME, so the receiving activity has to read
        // these exact keys.
        Intent intent = new Intent(this.context, GuideDetailsActivity.class);
        intent.putExtra("GUIDE_SLUG", slug);
        intent.putExtra("GUIDE_NAME", name);
        this.startActivity(intent);
    }
}
