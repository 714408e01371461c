/*
 * Exercises the content download from the guide details screen through ContentPurchaseActivity to
 * UnZipIntentService. A helper opens the Kandy guide's details, taps its download button and
 * builds the purchase screen from the intent that starts. The text-and-images button saves the
 * archive and starts the unzip service. The tests then run that service by hand and check the
 * extracted files, the session flags and whether the screen finished. A cut archive must report a
 * failed download, and with no network no service, file or flag may appear.
 */
package com.belreria.toureazy.main.explore;

import static com.belreria.toureazy.main.TestBackend.waitUntil;
import static com.belreria.toureazy.main.explore.ExploreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentPurchaseActivityTest {
    /**
     * The application and session shared by all tests; flags are read through the session after a
     * download.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager session = new SessionManager(app);

    private ContentPurchaseActivity openFromGuideDetails() throws Exception {
        // Before any download the details screen must offer the download button.
        GuideDetailsActivity guide = openGuide("kandy-guide", "Kandy");
        View download = guide.findViewById(R.id.guide_details_download_button);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals("EXPLORE", intent.getStringExtra("FROM"));
        ContentPurchaseActivity activity = Robolectric.buildActivity(ContentPurchaseActivity.class, intent).setup().get();
        assertEquals("Kandy", text(activity.getWindow().getDecorView(), R.id.content_purchase_guide_name_textview));
        return activity;
    }

    /** Taps the text-and-images download and waits for the unzip service it starts. */
    private Intent downloadTextAndImages(ContentPurchaseActivity activity) throws InterruptedException {
        activity.findViewById(R.id.content_purchase_ti_button).performClick();
        Intent[] service = new Intent[1];
        // getNextStartedService removes the intent it returns, so the lambda keeps it in a
        // one-element array instead of asking again.
        waitUntil(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        return service[0];
    }

    @Test
    public void downloadingTextAndImagesExtractsTheContentSetsTheFlagsAndCloses() throws Exception {
        ContentPurchaseActivity activity = openFromGuideDetails();
        Intent service = downloadTextAndImages(activity);
        assertEquals(UnZipIntentService.ACTION_UNZIP_FILES, service.getAction());
        // The archive is saved before the service is started.
        assertTrue(new File(app.getExternalFilesDir(null), "kandy-guide_in.zip").isFile());

        // Robolectric does not run started services itself, so the captured intent is delivered by
        // hand.
        Robolectric.buildService(UnZipIntentService.class, service).create().startCommand(0, 1);
        // The screen finishes only once extraction has ended.
        waitUntil(activity::isFinishing);
        File folder = new File(app.getExternalFilesDir(null), "ExtractedFiles_kandy-guide");
        assertTrue(new File(folder, "kandy-guide.json").isFile());
        assertTrue(new File(folder, "images/kandy_lake.png").isFile());
        assertTrue(session.getBoolean(app.getString(R.string.session_content_downloaded_of) + "kandy-guide"));
        assertEquals("TI", session.getString(app.getString(R.string.session_downloaded_content_type_of) + "kandy-guide"));
        assertTrue(session.getBoolean(app.getString(R.string.session_content_downloaded)));

        // the guide's screens now read from there and offer no download
        GuideDetailsActivity guide = openGuide("kandy-guide", "Kandy");
        // With the content present, the details screen no longer shows its download button.
        assertEquals(View.GONE, guide.findViewById(R.id.guide_details_download_button).getVisibility());
    }

    @Test
    public void aBrokenArchiveIsToldAsAFailedDownloadAndSetsNoFlag() throws Exception {
        ContentPurchaseActivity activity = openFromGuideDetails();
        Intent service = downloadTextAndImages(activity);
        // the archive ends in the middle of an entry
        File zip = new File(app.getExternalFilesDir(null), "kandy-guide_in.zip");
        byte[] bytes = java.nio.file.Files.readAllBytes(zip.toPath());
        // Keeping the first half of the bytes leaves the last entry cut off.
        java.nio.file.Files.write(zip.toPath(), java.util.Arrays.copyOf(bytes, bytes.length / 2));

        Robolectric.buildService(UnZipIntentService.class, service).create().startCommand(0, 1);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open and its button is enabled again for another try.
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.content_purchase_ti_button).isEnabled());
        assertFalse(session.getBoolean(app.getString(R.string.session_content_downloaded_of) + "kandy-guide"));
    }

    @Test
    public void withoutConnectionNothingIsDownloaded() throws Exception {
        ContentPurchaseActivity activity = openFromGuideDetails();
        // With no active network the button must do nothing but warn.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.content_purchase_ar_button).performClick();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // No service started, no archive saved, no flag set.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(new File(app.getExternalFilesDir(null), "kandy-guide_in.zip").exists());
        assertFalse(session.getBoolean(app.getString(R.string.session_content_downloaded_of) + "kandy-guide"));
    }
}
