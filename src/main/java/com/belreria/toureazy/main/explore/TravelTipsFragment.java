/*
 * Shows a list of travel tips read from a raw JSON resource bundled with the app. onCreate stores
 * the arguments and builds the session and file helpers from the activity. onCreateView creates
 * the API client, finds the list and progress bar, reads the resource into one string, hides the
 * progress bar and passes the string to loadTips. loadTips parses it with Moshi into a
 * TipsResponse and binds its FAQ items to the RecyclerView through FaqAdapter, so tipsList and
 * context must be set before it is called.
 */
package com.belreria.toureazy.main.explore;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.FaqAdapter;
import com.belreria.toureazy.main.network.ApiClient;
import com.belreria.toureazy.main.explore.models.FaqItem;
import com.belreria.toureazy.main.explore.models.TipsResponse;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TravelTipsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TravelTipsFragment extends Fragment {
    private final String logTag = TravelTipsFragment.class.getSimpleName();
    private Context context;
    private SessionManager preferenceStore;
    private ApiClient httpClient;
    private NetworkFileHelper fileHelper;
    private FaqAdapter tipsAdapter;
    private RecyclerView tipsList;
    private String firstParam;
    private String secondParam;
    private ProgressBar progressBar;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param firstParam  Parameter 1.
     * @param secondParam Parameter 2.
     * @return A new instance of fragment TravelTipsFragment.
     */
    public static TravelTipsFragment newInstance(String firstParam, String secondParam) {
        TravelTipsFragment fragment = new TravelTipsFragment();
        Bundle args = new Bundle();
        args.putString("param1", firstParam);
        args.putString("param2", secondParam);
        fragment.setArguments(args);
        return fragment;
    }

    public TravelTipsFragment() {
        // Required empty public constructor
    }


    /**
     * Expects the full JSON text of a TipsResponse. An IOException from Moshi, such as for
     * malformed or empty input, is printed and leaves the list without an adapter.
     */
    public void loadTips(String jsonString) {
        // A new Moshi instance and adapter are built on every call.
        JsonAdapter<TipsResponse> jsonAdapter = new Moshi.Builder().build().adapter(TipsResponse.class);


        try {
            TipsResponse tipsResponse = jsonAdapter.fromJson(jsonString);
            // getFaqs() must be non-null. Titles are only logged here.
            for (FaqItem item : tipsResponse.getFaqs()) {

                Log.d(this.logTag, "title " + item.getTitle());
            }


            // The adapter receives the list returned by getFaqs(), and the recycler lays the items
            // out vertically.
            this.tipsAdapter = new FaqAdapter(context, tipsResponse.getFaqs());
            tipsList.setLayoutManager(new LinearLayoutManager(this.context));
            tipsList.setAdapter(this.tipsAdapter);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.firstParam = getArguments().getString("param1");
            this.secondParam = getArguments().getString("param2");
        }
        // Activity context, not the application context; the helpers and the tips adapter are
        // built from it.
        this.context = getActivity();
        this.preferenceStore = new SessionManager(this.context);
        this.fileHelper = new NetworkFileHelper(this.context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_tips, container, false);

        this.httpClient = new ApiClient(this.context);
        this.tipsList = view.findViewById(R.id.traveltips_main_recyclerview_activity);
        this.progressBar = view.findViewById(R.id.traveltips_progressbar_activity);

        HashMap params = new HashMap<>();
        params.put("lang", "EN");
        params.put("slug", "sigiriya-guide");

        String tipsJson = "";

        // tips are read from a bundled raw resource
        try {
            // Any exception while opening or reading is caught here, and loadTips is then handed
            // the empty string set above.
            InputStream inputStream = getActivity().getResources().openRawResource(R.raw.tips);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips line breaks, so lines are joined directly. For example "{",
                // "\"faqs\":[]" and "}" become "{\"faqs\":[]}".
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                tipsJson = stringBuilder.toString();
            }
        } catch (Exception e) {
        }

        // The progress bar is hidden and the list shown before parsing, because the whole load
        // runs synchronously on this thread.
        progressBar.setVisibility(View.GONE);
        tipsList.setVisibility(View.VISIBLE);
        System.out.println("JSON :" + tipsJson);
        // Runs after tipsList is found above; loadTips needs it to attach the adapter.
        loadTips(tipsJson);
        return view;
    }

}
