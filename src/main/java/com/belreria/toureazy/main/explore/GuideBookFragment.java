/*
 * Shows one guide's descriptions as a horizontally scrolling list that snaps to each item.
 * newInstance puts the descriptions, a POI category and a guide slug into the fragment's
 * arguments. onCreate reads them back into fields and caches the context. onCreateView then gives
 * the descriptions and slug to a GuidebookAdapter on a SnappyRecyclerView.
 */
package com.belreria.toureazy.main.explore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.GuidebookAdapter;
import com.belreria.toureazy.main.customuis.SnappyRecyclerView;
import com.belreria.toureazy.main.explore.models.GuideDescription;
import com.belreria.toureazy.main.explore.models.PoiCategory;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GuideBookFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuideBookFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_DESCRIPTIONS = "guidedetailsdescriptions";
    /**
     * Each key is written in newInstance and read back in onCreate, so both must use the same
     * constant or the matching field comes back null.
     */
    private static final String ARG_POI_CATEGORY = "param2";
    private static final String ARG_GUIDE_SLUG = "guideslugparam";

    /**
     * These fields are set from the arguments in onCreate and stay null if the fragment was
     * created without arguments; in that case the adapter receives null descriptions and slug.
     */
    private ArrayList<GuideDescription> guideDescriptions;
    private PoiCategory poiCategory;
    private String guideSlug;
    /**
     * The context is taken in onCreate, once the fragment is attached, and reused in onCreateView
     * for the layout manager and the adapter.
     */
    private Context context;

    public GuideBookFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GuideBookFragment.
     */
    public static GuideBookFragment newInstance(ArrayList<GuideDescription> descriptions, PoiCategory poiCategory, String slug) {
        // Values go into the arguments Bundle rather than a constructor because the system
        // recreates fragments through the empty constructor and restores only the arguments.
        GuideBookFragment fragment = new GuideBookFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DESCRIPTIONS, descriptions);
        args.putParcelable(ARG_POI_CATEGORY, poiCategory);
        args.putString(ARG_GUIDE_SLUG, slug);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            guideDescriptions  = getArguments().getParcelableArrayList(ARG_DESCRIPTIONS);
            poiCategory = getArguments().getParcelable(ARG_POI_CATEGORY);
            guideSlug = getArguments().getString(ARG_GUIDE_SLUG);
        }

        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_guide_book, container, false);
        SnappyRecyclerView guidebookRecyclerView = view.findViewById(R.id.guidebook_recyclerview);
        guidebookRecyclerView.setSnapEnabled(true);
        // HORIZONTAL with reverseLayout false lays the descriptions out left to right. The
        // snapping enabled above makes a scroll settle on a single item.
        guidebookRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        GuidebookAdapter guidebookAdapter = new GuidebookAdapter(context, guideDescriptions, guideSlug);

        // This tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip measuring itself again.
        guidebookRecyclerView.setHasFixedSize(true);
        guidebookRecyclerView.setAdapter(guidebookAdapter);

        return view;
    }

}
