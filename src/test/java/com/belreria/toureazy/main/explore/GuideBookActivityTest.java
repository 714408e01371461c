package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.explore.ExploreTestSupport.row;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideBookActivityTest {

    @Test
    public void descriptionsInASnappingHorizontalListTitledByCategory() throws Exception {
        TestBackend.ensureRunning();
        GuideDetailsActivity guide = GuideDetailsActivityTest.open("sigiriya-guide", "Sigiriya");
        guide.findViewById(R.id.pois_guide_details_main_description_textview).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        GuideBookActivity activity = Robolectric.buildActivity(GuideBookActivity.class, intent).setup().get();
        assertEquals("Guide Book", ((Toolbar) activity.findViewById(R.id.main_common_toolbar)).getTitle().toString());

        waitUntil(() -> activity.findViewById(R.id.guidebook_recyclerview) != null);
        RecyclerView list = activity.findViewById(R.id.guidebook_recyclerview);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        assertTrue(list.getOnFlingListener() instanceof LinearSnapHelper);
        assertEquals(3, list.getAdapter().getItemCount());
        // no category: the title alone
        assertEquals("Sigiriya", POIDetailsActivityTest.text(row(list, 0), R.id.guidebook_card_maintitle_textview));
        list.scrollToPosition(1);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("The Water Gardens of Highlights", POIDetailsActivityTest.text(row(list, 1), R.id.guidebook_card_maintitle_textview));
    }
}
