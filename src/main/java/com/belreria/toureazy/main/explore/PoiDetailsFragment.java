package com.belreria.toureazy.main.explore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.PoiDetailsAdapter;
import com.belreria.toureazy.main.explore.models.PoiDetails;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PoiDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PoiDetailsFragment extends Fragment {
    private final String logTag = PoiDetailsFragment.class.getSimpleName();
    private ImageButton playButton;
    private FrameLayout playButtonFrame;
    private PoiDetails poiDetails;
    private String guideSlug;
    private Context context;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PoiDetailsFragment.
     */
    public static PoiDetailsFragment newInstance(PoiDetails poiDetails, String guideSlug) {
        // The keys "poidetails" and "param2" must match the ones read in onCreate. Values go
        // through the arguments Bundle because it is what the fragment gets back when the system
        // recreates it.
        PoiDetailsFragment fragment = new PoiDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("poidetails", poiDetails);
        args.putString("param2", guideSlug);
        fragment.setArguments(args);
        return fragment;
    }

    public PoiDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.poiDetails = getArguments().getParcelable("poidetails");
            this.guideSlug = getArguments().getString("param2");
        }

        // By onCreate the fragment is attached, so getContext() returns the host.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_poidetails, container, false);

        playButton = view.findViewById(R.id.poidetails_main_play_button);
        playButtonFrame = view.findViewById(R.id.poidetails_main_play_button_framelayout);

        RecyclerView recyclerView = view.findViewById(R.id.poidetails_main_recyclerview_fragment);
        // Needs poiDetails from the arguments. Without newInstance it stays null here. guideSlug
        // is handed to the adapter unchanged.
        PoiDetailsAdapter adapter = new PoiDetailsAdapter(this.context, this.poiDetails.getDescriptions(), this.guideSlug);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        recyclerView.setAdapter(adapter);

        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
