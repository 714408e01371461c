/*
 * Checks that the travel tips screen fills its list from the server, and that with the server
 * unreachable it shows a toast and hides both the list and the progress bar. open builds the
 * activity from an explicit Intent. waitFor returns as soon as either outcome is visible: an
 * adapter on the list or a toast.
 */
package com.belreria.toureazy.main.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TravelTipsActivityTest {

    private TravelTipsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelTipsActivity.class);
        return Robolectric.buildActivity(TravelTipsActivity.class, intent).setup().get();
    }

    /**
     * Both outcomes are awaited together, so one helper serves both the success test and the
     * failure test; the tests tell them apart with their own assertions.
     */
    private void waitFor(RecyclerView list) throws InterruptedException {
        TestBackend.waitUntil(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheGuidesTipsFromTheServer() throws Exception {
        // The test backend must be running before the activity starts its request.
        TestBackend.ensureRunning();
        TravelTipsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.traveltips_main_recyclerview_activity);
        waitFor(list);

        assertNotNull(list.getAdapter());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.traveltips_progressbar_activity).getVisibility());
        // RecyclerView creates child views only when it is laid out; a 1080 by 5000 exact size is
        // tall enough for all three tips, so the child count equals the tip count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(3, list.getChildCount());
        assertEquals("Climb early", text(list.getChildAt(0), R.id.faq_main_title_textview));
        assertEquals("Buy the ticket at the counter near the museum; keep it for the summit check.",
                text(list.getChildAt(2), R.id.faq_main_description_textview));
        // The action bar title is asserted along with the list content.
        assertEquals("Travel Tips", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void withTheServerUnreachableTheProgressBarGoesAndTheListStaysHidden() throws Exception {
        try (AutoCloseable unreachable = TestBackend.serverUnreachable()) {
            TravelTipsActivity activity = open();
            RecyclerView list = activity.findViewById(R.id.traveltips_main_recyclerview_activity);
            waitFor(list);

            // On failure the adapter is never set, so it stays null and the list stays GONE.
            assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
            assertNull(list.getAdapter());
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.traveltips_progressbar_activity).getVisibility());
        }
    }
}
