/*
 * Hosts one GuideBookFragment under a toolbar titled "Guide Book". onCreate reads the guide slug,
 * a parcelable PoiCategory and a parcelable list of descriptions from the launching intent and
 * passes all three to GuideBookFragment.newInstance. The toolbar's up arrow acts as the back
 * button.
 */
package com.belreria.toureazy.main.explore;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.explore.models.PoiCategory;

import java.util.ArrayList;

public class GuideBookActivity extends android.support.v7.app.AppCompatActivity {

    private String guideSlug;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.main_common_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Guide Book");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_book);

        initToolbar();
        guideSlug = getIntent().getStringExtra("GUIDE_SLUG");
        PoiCategory poicategory = getIntent().getParcelableExtra("poidata");
        ArrayList descriptions = getIntent().getParcelableArrayListExtra("descriptions");
        // The fragment is added only on first creation. After a rotation or restore, the fragment
        // manager brings back the one it already holds, and adding again would stack a second copy
        // in the container.
        if (savedInstanceState == null) {
            GuideBookFragment guideBookFragment = GuideBookFragment.newInstance(descriptions, poicategory, guideSlug);
            getSupportFragmentManager().beginTransaction().add(R.id.guidebook_main_fragment_container_framelayout, guideBookFragment, "GuideBookFragment")
                    .commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the up arrow, onBackPressed closes the screen, and super is still asked for the
        // return value.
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
