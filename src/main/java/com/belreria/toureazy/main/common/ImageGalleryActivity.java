/*
 * Shows a full-screen, swipeable gallery of images passed in by the launching Intent, with a
 * "current of total" counter under it. onCreate reads the guide slug and the image list from the
 * Intent extras, hands both to FullscreenImageAdapter on a ViewPager, and writes the starting "1
 * of N" label. The page-change listener then rewrites that label during scrolling from the shared
 * currentPage and imageCount fields. The toolbar's up arrow sends the user back through
 * onBackPressed.
 */
package com.belreria.toureazy.main.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.adapters.FullscreenImageAdapter;

import java.util.ArrayList;

public class ImageGalleryActivity extends AppCompatActivity{
    private static final String TAG = "ImageGalleryActivity";

    //vars
    private String currentPage;
    /**
     * Total image count as text, set once in onCreate and reused on every counter update so the
     * list isn't needed again.
     */
    private String imageCount;
    private FullscreenImageAdapter adapter;
    private String guideSlug;

    //widgets
    private ViewPager viewPager;
    private TextView countTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before the layout is built because the adapter created below needs it.
        guideSlug = intent.getStringExtra("GUIDE_SLUG");

        setContentView(R.layout.activity_image_gallery);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        viewPager = findViewById(R.id.image_slider_viewpager_galleryactivity);
        countTextView = findViewById(R.id.image_count_textview_galleryactivity);

        // The list is read from the Intent under a fixed extra name, so the launching screen must
        // use that exact key.
        ArrayList images =
                getIntent().getParcelableArrayListExtra("com.tourbuds.android.tourbuds.adapters.IMAGELIST");
        adapter = new FullscreenImageAdapter(ImageGalleryActivity.this,images,guideSlug);
        viewPager.setAdapter(adapter);

        imageCount = String.valueOf(images.size());

        // The counter starts at "1" because the pager opens on position 0; with 5 images the label
        // reads "1 of 5".
        currentPage = "1";
        countTextView.setText(currentPage + " of " + imageCount);

        // Registered last, after countTextView and imageCount are set, because the listener reads
        // both.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Kept as a field so it exists before onCreate registers it; only onPageScrolled does any
     * work.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The position given here is the leftmost page in view, so the label changes as a drag
            // moves past the next page, not only when a page settles.
            currentPage = String.valueOf(position+1); // Because page is counted from 0 and not 1.
            countTextView.setText(currentPage + " of " + imageCount);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow arrives as android.R.id.home because setDisplayHomeAsUpEnabled is
        // turned on in onCreate.
        if (id == android.R.id.home){
            onBackPressed();
            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }
}
