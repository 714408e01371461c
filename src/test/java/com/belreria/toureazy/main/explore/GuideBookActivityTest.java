/*
 * Checks that tapping the Sigiriya guide's description opens GuideBookActivity titled "Guide
 * Book". The descriptions appear as a horizontal list with snapping, one card per entry. A card's
 * main title is the category, or the title alone when there is no category.
 */
package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.TestBackend.waitUntil;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.belreria.toureazy.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideBookActivityTest {

    @Test
    public void descriptionsInASnappingHorizontalListTitledByCategory() throws Exception {
        GuideDetailsActivity guide = openGuide("sigiriya-guide", "Sigiriya");
        // The description text is the entry point; the test builds the guide book from the intent
        // it starts.
        guide.findViewById(R.id.pois_guide_details_main_description_textview).performClick();
        GuideBookActivity activity = Robolectric.buildActivity(GuideBookActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        assertEquals("Guide Book", ((Toolbar) activity.findViewById(R.id.main_common_toolbar)).getTitle().toString());

        // The list appears once loading has finished.
        waitUntil(() -> activity.findViewById(R.id.guidebook_recyclerview) != null);
        RecyclerView list = activity.findViewById(R.id.guidebook_recyclerview);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        // Snapping is installed as the list's fling listener.
        assertTrue(list.getOnFlingListener() instanceof LinearSnapHelper);
        assertEquals(3, list.getAdapter().getItemCount());
        // no category: the title alone
        assertEquals("Sigiriya", text(row(list, 0), R.id.guidebook_card_maintitle_textview));
        // The second card is titled by its category.
        assertEquals("The Water Gardens of Highlights", text(row(list, 1), R.id.guidebook_card_maintitle_textview));
    }
}
