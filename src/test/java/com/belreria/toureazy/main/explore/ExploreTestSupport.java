package com.belreria.toureazy.main.explore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Shared steps of the explore tests (not a test class). */
final class ExploreTestSupport {
    private ExploreTestSupport() {
    }

    /** Idles the main looper until done holds (Volley delivers there), at most 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** The row at position of a laid-out RecyclerView. */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) fail("row " + position + " not laid out");
        return holder.itemView;
    }

    /**
     * Puts a guide's TI content from the backend stand-in under ExtractedFiles_slug and sets its
     * downloaded flag, as a finished download leaves them.
     */
    static void installContent(Context context, String slug) throws Exception {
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
