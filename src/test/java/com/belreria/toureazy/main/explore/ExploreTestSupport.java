package com.belreria.toureazy.main.explore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.Robolectric;

/** Shared steps of the explore tests (not a test class). */
final class ExploreTestSupport {
    private ExploreTestSupport() {
    }

    /** Idles the main looper until done holds (Volley delivers there), at most 30 s (a cold JVM on a busy machine). */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Opens a guide's details as GuidesFragment.openGuide does, and waits for its categories. */
    static GuideDetailsActivity openGuide(String slug, String name) throws Exception {
        TestBackend.ensureRunning();
        Intent intent = new Intent().putExtra("GUIDE_SLUG", slug).putExtra("GUIDE_NAME", name);
        GuideDetailsActivity activity = Robolectric.buildActivity(GuideDetailsActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview) != null);
        RecyclerView categories = activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);
        waitUntil(() -> categories.getChildCount() > 0);
        return activity;
    }

    /** The row at position of a RecyclerView, scrolled into view. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the POI card at (category, position) of the guide details screen; returns what it starts. */
    static Intent tapCard(GuideDetailsActivity activity, int category, int position) throws InterruptedException {
        RecyclerView categories = activity.findViewById(R.id.pois_guide_details_main_vertical_recyclerview);
        row(row(categories, category).findViewById(R.id.inner_pois_recyclerview_one_row_item), position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Puts a guide's TI content from the backend stand-in under ExtractedFiles_slug and sets its flag. */
    static void installContent(Context context, String slug) throws Exception {
        TestBackend.ensureRunning();
        File target = new File(context.getExternalFilesDir(null), "ExtractedFiles_" + slug);
        URL url = new URL(context.getString(R.string.main_host_url) + "/api/v1/guide/content/" + slug + "/?type=TI");
        try (ZipInputStream zin = new ZipInputStream(url.openStream())) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                File f = new File(target, e.getName());
                f.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    zin.transferTo(out);
                }
            }
        }
        new SessionManager(context).putBoolean(context.getString(R.string.session_content_downloaded_of) + slug, true);
    }
}
