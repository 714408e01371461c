/*
 * Shows one guide's details from a GuideDetails object passed in the fragment arguments. onCreate
 * unpacks the slug and details, and onCreateView logs their contents, picks the description to
 * show and lists the POI categories through PoiCategoryAdapter. Tapping either the description or
 * the see-more text opens GuideBookActivity with a fade, passing it the slug, the first POI
 * category and all descriptions. Fields set in onCreate (slug, details, language, context) are
 * read later by onCreateView and by both click listeners, so the fragment must be built with
 * newInstance and onCreate must run first.
 */
package com.belreria.toureazy.main.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.PoiCategoryAdapter;
import com.belreria.toureazy.main.explore.models.TipImage;
import com.belreria.toureazy.main.explore.models.GuideDescription;
import com.belreria.toureazy.main.explore.models.GuideDetails;
import com.belreria.toureazy.main.explore.models.Poi;
import com.belreria.toureazy.main.explore.models.PoiCategory;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GuideDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GuideDetailsFragment extends Fragment {

    private static final String logTag = "d";
    private String guideSlug;
    private String language;
    private GuideDetails guideDetails;
    /**
     * Application context taken in onCreate; the click listeners use it to build the intent and
     * the transition.
     */
    private Context context;
    private TextView seeMoreView;

    /**
     * The guide slug and the parsed details are stored under "guideslugparam" and
     * "guidedetails". onCreate reads the same keys.
     */
    public static GuideDetailsFragment newInstance(String guideSlug, GuideDetails guideDetails) {
        GuideDetailsFragment fragment = new GuideDetailsFragment();
        Bundle args = new Bundle();
        args.putString("guideslugparam", guideSlug);
        args.putParcelable("guidedetails", guideDetails);
        fragment.setArguments(args);
        return fragment;
    }

    public GuideDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "oncreate");
        // Without arguments the slug and details stay null, and onCreateView then fails on its
        // first read of guideDetails.
        if (getArguments() != null) {
            this.guideSlug = getArguments().getString("guideslugparam");
            this.guideDetails = getArguments().getParcelable("guidedetails");

        }

        // Fixed language code; the description loop compares it case-insensitively, so a stored
        // "en" also matches.
        this.language = "EN";
        this.context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pois, container, false);
        Log.d(logTag, "guid slug - " + guideSlug);
        Log.d(logTag, "oncreateview");

        // The logging below dereferences the city, the image, description and category lists, each
        // category's poi data and each poi's location, so all of them must be non-null or the view
        // is never returned.
        Log.d(logTag, "guide details slug : " + this.guideDetails.getGuideSlug());
        Log.d(logTag, "title : " + this.guideDetails.getGuideTitle());
        Log.d(logTag, "city : " + this.guideDetails.getCity().getName());


        for (TipImage image : this.guideDetails.getImages()) {
            Log.d(logTag, "image medium : " + image.getMediumImage());
            Log.d(logTag, "dominant color : " + image.getDominantColor());
            Log.d(logTag, "image description : " + image.getDescription());
        }

        for (GuideDescription description : this.guideDetails.getDescriptions()) {
            Log.d(logTag, "description : " + description.getLangCode() + " - " + description.getDescription());
            Log.d(logTag, "description's poi slug : " + description.getPoiSlug());
        }

        for (PoiCategory category : this.guideDetails.getPoiCategories()) {
            Log.d(logTag, "poi category type : " + category.getCategory());
            for (Poi data : category.getPoiData()) {
                Log.d(logTag, "poi data slug : " + data.getSlug());
                Log.d(logTag, "poi data location latitude : " + String.valueOf(data.getLocation().getLatitude()));
            }
        }

        TextView viewDescription = view.findViewById(R.id.pois_guide_details_main_description_textview);
        RecyclerView poiListRecyclerView = view.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);

        // show the description in the selected language
        for (GuideDescription description : this.guideDetails.getDescriptions()) {
            // Every description with this language and priority 1 overwrites the text, so the last
            // match in list order wins, and with no match the view keeps its layout text. For
            // example, "EN" with priority 2 followed by "en" with priority 1 shows the second one.
            if (description.getLangCode().equalsIgnoreCase(this.language) && description.getPriority() == 1) {
                viewDescription.setText(description.getDescription());
            }
        }

        this.seeMoreView = view.findViewById(R.id.pois_guide_details_main_seemore_textview);
        this.seeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on each click from the stored context: the new activity fades in while
                // this screen fades out.
                ActivityOptionsCompat transition = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out);
                Intent intent = new Intent(context, GuideBookActivity.class);
                intent.putExtra("GUIDE_SLUG", guideSlug);
                // Only the first category is passed, so an empty poi list makes get(0) throw when
                // this text is tapped.
                intent.putExtra("poidata", guideDetails.getPoiCategories().get(0));
                // The cast needs the descriptions to be an ArrayList at runtime; GuideDetails'
                // Parcel constructor creates one.
                intent.putParcelableArrayListExtra("descriptions", (ArrayList<? extends Parcelable>) guideDetails.getDescriptions());
                startActivity(intent, transition.toBundle());
            }
        });

        // The adapter gets every category, the application context and the slug, and the list is
        // laid out vertically.
        PoiCategoryAdapter poiListAdapter = new PoiCategoryAdapter(this.guideDetails.getPoiCategories(), context, this.guideSlug);
        poiListRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Nested scrolling is turned off so the list does not scroll on its own inside a scrolling
        // parent.
        poiListRecyclerView.setNestedScrollingEnabled(false);
        poiListRecyclerView.setAdapter(poiListAdapter);

        // Same launch and extras as the see-more text, so both taps open the guide book in the
        // same state.
        viewDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOptionsCompat transition = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out);
                Intent intent = new Intent(context, GuideBookActivity.class);
                intent.putExtra("GUIDE_SLUG", guideSlug);
                intent.putExtra("poidata", guideDetails.getPoiCategories().get(0));
                intent.putParcelableArrayListExtra("descriptions", (ArrayList<? extends Parcelable>) guideDetails.getDescriptions());
                startActivity(intent, transition.toBundle());

            }
        });

        return view;
    }

}
