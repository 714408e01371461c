package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.explore.ExploreTestSupport.installContent;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.row;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideDetailsActivityTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.ensureRunning();
    }

    static GuideDetailsActivity open(String slug, String name) throws InterruptedException {
        Intent intent = new Intent().putExtra("GUIDE_SLUG", slug).putExtra("GUIDE_NAME", name);
        GuideDetailsActivity activity = Robolectric.buildActivity(GuideDetailsActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview) != null);
        RecyclerView categories = activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);
        waitUntil(() -> categories.getChildCount() > 0);
        return activity;
    }

    @Test
    public void onlineGuideShowsDescriptionAndCategoriesAndOpensGridAndGuideBook() throws Exception {
        GuideDetailsActivity activity = open("sigiriya-guide", "Sigiriya");
        TextView description = activity.findViewById(R.id.pois_guide_details_main_description_textview);
        assertTrue(description.getText().toString().startsWith("Sigiriya is a rock fortress"));
        RecyclerView categories = activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Highlights", ((TextView) row(categories, 0).findViewById(R.id.name_poi_category_one_row_item)).getText().toString());
        RecyclerView pois = row(categories, 0).findViewById(R.id.inner_pois_recyclerview_one_row_item);
        assertEquals(3, pois.getAdapter().getItemCount());

        row(categories, 1).findViewById(R.id.seemore_poi_category_one_row_item).performClick();
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(POIsCategoryGridActivity.class.getName(), grid.getComponent().getClassName());
        POIsCategoryGridActivity gridActivity = Robolectric.buildActivity(POIsCategoryGridActivity.class, grid).setup().get();
        assertEquals("AR Reconstructions", ((Toolbar) gridActivity.findViewById(R.id.main_common_toolbar)).getTitle().toString());
        RecyclerView gridList = gridActivity.findViewById(R.id.pois_category_recyclerview_gridactivity);
        assertTrue(gridList.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, gridList.getAdapter().getItemCount());

        description.performClick();
        assertEquals(GuideBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.pois_guide_details_main_seemore_textview).performClick();
        assertEquals(GuideBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadedGuideIsReadFromItsExtractedFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        installContent(app, "sigiriya-guide");
        // mark the extracted copy, so the screen shows where it read from
        Path json = new File(app.getExternalFilesDir(null), "ExtractedFiles_sigiriya-guide/sigiriya-guide.json").toPath();
        Files.writeString(json, Files.readString(json).replace("Sigiriya is a rock", "Offline: Sigiriya is a rock"));
        GuideDetailsActivity activity = open("sigiriya-guide", "Sigiriya");
        TextView description = activity.findViewById(R.id.pois_guide_details_main_description_textview);
        assertTrue(description.getText().toString().startsWith("Offline: Sigiriya is a rock"));
    }
}
