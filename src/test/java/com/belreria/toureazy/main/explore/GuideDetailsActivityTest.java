/*
 * Exercises the guide details screen in three states: online, with the server unreachable, and
 * after a guide has been downloaded and extracted. Each test opens the screen through the shared
 * openGuide helper and then reads its views. Screens launched from it are checked by taking the
 * next started Intent from Robolectric's shadow activity, and each new activity is built from that
 * Intent. The offline test edits the extracted JSON on disk before opening the screen, so the
 * shown text shows which copy was read.
 */
package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.explore.ExploreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.belreria.toureazy.main.TestBackend;
import com.belreria.toureazy.main.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideDetailsActivityTest {

    @Test
    public void onlineGuideShowsDescriptionAndCategoriesAndOpensGridAndGuideBook() throws Exception {
        GuideDetailsActivity activity = openGuide("sigiriya-guide", "Sigiriya");
        View description = activity.findViewById(R.id.pois_guide_details_main_description_textview);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.pois_guide_details_main_description_textview).startsWith("Sigiriya is a rock fortress"));
        RecyclerView categories = activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);
        // The two categories are Highlights and AR Reconstructions; row 1 is used below as the
        // second one.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Highlights", text(row(categories, 0), R.id.name_poi_category_one_row_item));
        RecyclerView pois = row(categories, 0).findViewById(R.id.inner_pois_recyclerview_one_row_item);
        assertEquals(3, pois.getAdapter().getItemCount());
        // the slider's first image is fetched from the stand-in's URL
        ViewPager slider = activity.findViewById(R.id.guide_details_images_viewpager);
        // The slider image loads asynchronously, so the test waits until the first page exists and
        // its ImageView holds a drawable.
        TestBackend.waitUntil(() -> slider.getChildCount() > 0
                && ((ImageView) slider.getChildAt(0).findViewById(R.id.image_slider_imageview)).getDrawable() != null);

        // Row 1's see-more opens the grid for AR Reconstructions, which the toolbar title below
        // confirms.
        row(categories, 1).findViewById(R.id.seemore_poi_category_one_row_item).performClick();
        Intent grid = shadowOf(activity).getNextStartedActivity();
        // The grid screen is built from the exact Intent the guide screen started, so its extras
        // decide the title and the three items.
        POIsCategoryGridActivity gridActivity = Robolectric.buildActivity(POIsCategoryGridActivity.class, grid).setup().get();
        assertEquals("AR Reconstructions", ((Toolbar) gridActivity.findViewById(R.id.main_common_toolbar)).getTitle().toString());
        RecyclerView gridList = gridActivity.findViewById(R.id.pois_category_recyclerview_gridactivity);
        assertTrue(gridList.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, gridList.getAdapter().getItemCount());

        // getNextStartedActivity removes the Intent it returns, so each pass of the loop checks
        // only the launch caused by its own click.
        for (View opener : new View[] {description, activity.findViewById(R.id.pois_guide_details_main_seemore_textview)}) {
            opener.performClick();
            assertEquals(GuideBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withTheServerUnreachableTheProgressBarGoes() throws Exception {
        Intent intent = new Intent().putExtra("GUIDE_SLUG", "sigiriya-guide").putExtra("GUIDE_NAME", "Sigiriya");
        // The AutoCloseable is closed when the block exits, even when an assertion inside fails.
        try (AutoCloseable unreachable = TestBackend.serverUnreachable()) {
            GuideDetailsActivity activity = Robolectric.buildActivity(GuideDetailsActivity.class, intent).setup().get();
            // The failed load is reported asynchronously by a toast, so the progress bar is read
            // only once that toast has appeared.
            TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(View.GONE, activity.findViewById(R.id.guide_details_progressbar).getVisibility());
        }
    }

    @Test
    public void downloadedGuideIsReadFromItsExtractedFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Places the guide's extracted files under the app's external files directory, in
        // ExtractedFiles_sigiriya-guide.
        TestBackend.installContent(app, "sigiriya-guide", "TI");
        // mark the extracted copy, so the screen shows where it read from
        Path json = new File(app.getExternalFilesDir(null), "ExtractedFiles_sigiriya-guide/sigiriya-guide.json").toPath();
        // The regex runs from the first primary_image brace to the first closing brace, so
        // "primary_image":{"path":"a.png"} becomes "primary_image":null, which leaves the first
        // POI with no image.
        Files.writeString(json, Files.readString(json).replace("Sigiriya is a rock", "Offline: Sigiriya is a rock")
                .replaceFirst("\"primary_image\":\\{[^}]*\\}", "\"primary_image\":null"));
        GuideDetailsActivity activity = openGuide("sigiriya-guide", "Sigiriya");
        assertTrue(text(activity.getWindow().getDecorView(), R.id.pois_guide_details_main_description_textview).startsWith("Offline: Sigiriya is a rock"));
        // the first POI, now without a primary image, still gets its card, which opens its details
        Intent details = tapCard(activity, 0, 0);
        assertEquals("Sigiriya Rock", details.getStringExtra("com.tourbuds.android.tourbuds.adapters.poiname"));
    }
}
