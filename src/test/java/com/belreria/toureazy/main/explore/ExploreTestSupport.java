/*
 * Holds shared steps for the explore tests, built around GuideDetailsActivity. openGuide starts
 * the backend and builds the details screen the way the guides list does, then waits until its
 * category list has rows, because that content arrives asynchronously. row scrolls a RecyclerView
 * to a position and waits for the holder to appear. tapCard combines two row calls to click a POI
 * card and returns the activity the click starts.
 */
package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.TestBackend.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;


import org.robolectric.Robolectric;

/** Shared steps of the explore tests (not a test class). */
final class ExploreTestSupport {
    private ExploreTestSupport() {
    }

    /** Opens a guide's details as GuidesFragment.openGuide does, and waits for its categories. */
    static GuideDetailsActivity openGuide(String slug, String name) throws Exception {
        // The details screen loads its data from the backend, so the backend must be running
        // first.
        TestBackend.ensureRunning();
        Intent intent = new Intent().putExtra("GUIDE_SLUG", slug).putExtra("GUIDE_NAME", name);
        GuideDetailsActivity activity = Robolectric.buildActivity(GuideDetailsActivity.class, intent).setup().get();
        // The list view appears only after loading, and its rows after that, so the two are waited
        // on in turn.
        waitUntil(() -> activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview) != null);
        RecyclerView categories = activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);
        waitUntil(() -> categories.getChildCount() > 0);
        return activity;
    }

    /** The row at position of a RecyclerView, scrolled into view. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        // Holders are created on layout after the scroll, not at once, so the lookup is retried
        // until the holder appears.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the POI card at (category, position) of the guide details screen; returns what it starts. */
    static Intent tapCard(GuideDetailsActivity activity, int category, int position) throws InterruptedException {
        RecyclerView categories = activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);
        // The outer row holds its category's own horizontal list; the card is a row of that inner
        // list.
        row(row(categories, category).findViewById(R.id.inner_pois_recyclerview_one_row_item), position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}
