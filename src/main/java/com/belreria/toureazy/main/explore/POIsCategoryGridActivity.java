/*
 * Shows the POIs of one category in a two-column grid. onCreate takes a parcelable PoiCategory and
 * the guide slug from the intent and titles the toolbar with the category name. It then hands the
 * category's POI list, its name, the guide slug and the grid item layout to PoiCardAdapter.
 */
package com.belreria.toureazy.main.explore;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.PoiCardAdapter;
import com.belreria.toureazy.main.explore.models.PoiCategory;

public class POIsCategoryGridActivity extends android.support.v7.app.AppCompatActivity {
    public static final String TAG = "POIsCategoryGridActivity";
    private PoiCategory poiCategory;

    private RecyclerView recyclerView;
    private String guideSlug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pois_category_grid);

        Toolbar toolbar = findViewById(R.id.main_common_toolbar);
        setSupportActionBar(toolbar);
        // The category extra is required. Its name and POI list are read below, so a missing extra
        // ends in a NullPointerException.
        poiCategory = getIntent().getParcelableExtra("poicategorydata");
        guideSlug = getIntent().getStringExtra("GUIDE_SLUG");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(poiCategory.getCategory());
        }

        // setup recyclerView
        recyclerView = findViewById(R.id.pois_category_recyclerview_gridactivity);
        PoiCardAdapter poiCardAdapter = new PoiCardAdapter(poiCategory.getPoiData(), poiCategory.getCategory(), this, R.layout.poi_grid_one_row_item, guideSlug);
        // Span count 2 puts two cards per row; five POIs fill rows of 2, 2 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(poiCardAdapter);
        // Runs any layout animation set on the RecyclerView on its next layout pass, so the cards
        // animate as they first appear.
        recyclerView.scheduleLayoutAnimation();

    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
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
