/*
 * Checks that UnZipIntentService.unzip rejects archive entries whose path resolves outside the
 * target folder. One case uses a plain ../ entry and one uses a sibling folder whose name starts
 * with the target's name. In both, the entry placed before the bad one is still extracted and an
 * IOException is thrown. A completion broadcast is still sent for each archive, marked as not
 * extracted.
 */
package com.belreria.toureazy.main.explore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnZipIntentServiceTest {

    @Test
    public void entryOutsideTheTargetIsRefusedAndCompletionStillBroadcast() throws Exception {
        // The service is created, not started, so unzip is called directly on the test thread.
        UnZipIntentService service = Robolectric.buildService(UnZipIntentService.class).create().get();
        List<Intent> received = new ArrayList<>();
        // A LocalBroadcastManager receiver collects every UNZIP_COMPLETE Intent for the assertions
        // after the loop.
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(UnZipIntentService.UNZIP_COMPLETE));

        File base = service.getExternalFilesDir(null);
        File target = new File(base, "ExtractedFiles_g");
        // "../evil.txt" climbs out; "../ExtractedFiles_g2/evil.txt" only shares the folder's name as a prefix
        String[][] cases = {{"TI", "../evil.txt"}, {"AR", "../ExtractedFiles_g2/evil.txt"}};
        for (String[] c : cases) {
            // The same zip file is rewritten on every pass; g.json comes first so that its
            // extraction shows that entries before the bad one are kept.
            File zip = new File(base, "g_in.zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("g.json"));
                out.write("{}".getBytes());
                out.putNextEntry(new ZipEntry(c[1]));
                out.write("x".getBytes());
            }
            try {
                // The first argument comes from the case table ("TI" or "AR"); the same target
                // folder is reused for both cases.
                service.unzip(zip, target, c[0], "g", "G");
                fail("unzipped " + c[1]);
            } catch (IOException expected) {
            }
            assertTrue(new File(target, "g.json").isFile());
            // getCanonicalFile resolves the "..": target/../evil.txt becomes base/evil.txt, and
            // the second case becomes base/ExtractedFiles_g2/evil.txt. Neither file may exist.
            assertFalse(new File(target, c[1]).getCanonicalFile().exists());
        }
        // Local broadcasts are delivered on the main looper, so it is idled before the received
        // list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        // The "TI" run's message has no suffix, while the "AR" run's message ends in " AR"; the
        // slug extra carries the slug that was passed to unzip.
        assertEquals("UnZip Completed and Broadcasted", received.get(0).getStringExtra(UnZipIntentService.EXTRA_BROADCAST_MESSAGE));
        assertEquals("UnZip Completed and Broadcasted AR", received.get(1).getStringExtra(UnZipIntentService.EXTRA_BROADCAST_MESSAGE));
        assertEquals("g", received.get(1).getStringExtra(UnZipIntentService.EXTRA_SLUG));
        // the refused archive is told as not extracted
        assertFalse(received.get(0).getBooleanExtra(UnZipIntentService.EXTRA_UNZIPPED, true));
        assertFalse(received.get(1).getBooleanExtra(UnZipIntentService.EXTRA_UNZIPPED, true));
    }
}
