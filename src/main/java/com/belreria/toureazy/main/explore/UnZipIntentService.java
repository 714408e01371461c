/*
 * Unzips a downloaded archive on a background thread and reports the outcome through a local
 * broadcast. startActionUnzipFiles packs the archive path, target directory, content type, slug
 * and guide name into an intent. onHandleIntent runs on the IntentService worker thread, one
 * intent at a time, and passes these extras through unzipFiles to unzip. unzip writes each entry
 * under the target directory, then its finally block sends UNZIP_COMPLETE with the slug, guide
 * name and a success flag when the content type is "TI" or "AR".
 */
package com.belreria.toureazy.main.explore;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UnZipIntentService extends IntentService {

    public static final String TAG = "UnZipIntentService";
    public static final String ACTION_UNZIP_FILES = "com.tourbuds.android.tourbuds.explore.action.UNZIP_FILES";
    public static final String ACTION_BAZ = "com.tourbuds.android.tourbuds.explore.action.BAZ";

    /**
     * This is the action of the completion broadcast. Receivers register for it with
     * LocalBroadcastManager and read EXTRA_BROADCAST_MESSAGE, EXTRA_SLUG, EXTRA_GUIDE_NAME and
     * EXTRA_UNZIPPED.
     */
    public static final String UNZIP_COMPLETE = "com.tourbuds.android.tourbuds.explore.action.receiver.UNZIP_COMPLETE";

    /**
     * These two keys are private because only startActionUnzipFiles writes them and only
     * onHandleIntent reads them.
     */
    private static final String EXTRA_SOURCE_FILE_PATH = "com.tourbuds.android.tourbuds.explore.extra.SOURCE_FILE_PATH";
    private static final String EXTRA_DESTINATION_FILE_PATH = "com.tourbuds.android.tourbuds.explore.extra.DESTINATION_FILE_PATH";
    public static final String EXTRA_BROADCAST_MESSAGE = "com.tourbuds.android.tourbuds.explore.extra.BROADCAST_MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "com.tourbuds.android.tourbuds.explore.extra.CONTENT_TYPE";
    public static final String EXTRA_SLUG = "com.tourbuds.android.tourbuds.explore.extra.SLUG";
    public static final String EXTRA_GUIDE_NAME = "com.tourbuds.android.tourbuds.explore.extra.GUIDE_NAME";
    public static final String EXTRA_UNZIPPED = "com.tourbuds.android.tourbuds.explore.extra.UNZIPPED";

    public UnZipIntentService() {
        // IntentService uses this name for the worker thread it creates.
        super("UnZipIntentService");
    }

    /**
     * Starts this service to unzip the source file into the destination folder. If the service is
     * already performing a task this action will be queued.
     */
    public static void startActionUnzipFiles(Context context, String sourceFilePath, String destinationFilePath,
            String contentType, String slug, String guideName) {
        Intent intent = new Intent(context, UnZipIntentService.class);
        intent.setAction(ACTION_UNZIP_FILES);
        intent.putExtra(EXTRA_SOURCE_FILE_PATH, sourceFilePath);
        intent.putExtra(EXTRA_DESTINATION_FILE_PATH, destinationFilePath);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_SLUG, slug);
        intent.putExtra(EXTRA_GUIDE_NAME, guideName);
        // startService returns at once, and the extraction itself runs later on the service's
        // worker thread.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unrecognised action is ignored, and nothing is broadcast for it.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UNZIP_FILES.equals(action)) {
                Log.d(TAG, "onHandleIntent");
                final String sourceFilePath = intent.getStringExtra(EXTRA_SOURCE_FILE_PATH);
                final String destinationFilePath = intent.getStringExtra(EXTRA_DESTINATION_FILE_PATH);
                final String contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE);
                final String slug = intent.getStringExtra(EXTRA_SLUG);
                final String guideName = intent.getStringExtra(EXTRA_GUIDE_NAME);
                unzipFiles(sourceFilePath, destinationFilePath, contentType, slug, guideName);
            } else if (ACTION_BAZ.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_SOURCE_FILE_PATH);
                final String param2 = intent.getStringExtra(EXTRA_DESTINATION_FILE_PATH);
                handleBaz(param1, param2);
            }
        }
    }

    /**
     * Unzips the source file into the destination directory, printing any I/O failure.
     */
    private void unzipFiles(String sourceFilePath, String destinationFilePath, final String contentType,
            final String slug, final String guideName) {
        try {
            // An IOException here, such as a rejected entry or an unwritable folder, is only
            // printed. Listeners still learn of the failure because unzip's finally block
            // broadcasts EXTRA_UNZIPPED as false.
            unzip(new File(sourceFilePath), new File(destinationFilePath), contentType, slug, guideName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not implemented yet.
     */
    private void handleBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Extracts the archive into the target directory and, even on failure,
     * broadcasts completion for "TI" and "AR" content; EXTRA_UNZIPPED tells whether it succeeded.
     */
    public void unzip(File zipFile, File targetDirectory, final String contentType, final String slug, final String guideName) throws IOException {
        System.out.println("content " + contentType);
        // The stream is opened before the try, so if the archive cannot be opened the exception
        // leaves the method before the finally block runs and no broadcast is sent.
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        // The flag becomes true only after the loop has passed over every entry, so any exception
        // inside the loop reaches the broadcast as false.
        boolean unzipped = false;
        try {
            ZipEntry ze = null;
            int size;
            // Each entry is copied in chunks of up to 1024 bytes.
            byte[] buffer = new byte[1024];
            // The trailing separator stops a sibling folder from passing the prefix check: for
            // example, "/x/guide2/" does not start with "/x/guide/".
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((ze = zin.getNextEntry()) != null) {
                // Entry names are relative paths, possibly with subfolders, and are resolved
                // against the target directory.
                File path = new File(targetDirectory, ze.getName());
                // reject entries that would be written outside the target directory
                if (!(path.getCanonicalPath() + File.separator).startsWith(targetPath)) {
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                }
                // A directory entry needs its own folder, while a file entry needs only its parent
                // folder, because an archive may list files without listing their folders
                // separately.
                File dir = ze.isDirectory() ? path : path.getParentFile();
                // An existing folder passes the isDirectory check without calling mkdirs, and
                // mkdirs creates any missing parent folders. Directory entries have nothing more
                // to write, so they stop here.
                if (dir.isDirectory() || dir.mkdirs()) {
                    if (ze.isDirectory())
                        continue;
                } else {
                    throw new FileNotFoundException("Can't ensure the directory : " + dir.getAbsolutePath());
                }
                // An existing file with the same name is overwritten.
                FileOutputStream fout = new FileOutputStream(path);
                try {
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so each run of this loop writes exactly one entry.
                    while ((size = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, size);
                    }
                } finally {
                    // The output file is closed even when a write fails, before the exception
                    // leaves the loop.
                    fout.close();
                }
            }
            unzipped = true;
        } finally {
            // This block runs on success and on any exception thrown after the stream opened, so
            // TI and AR listeners hear back even when extraction fails partway.
            zin.close();
            Log.d(TAG, "Unzip completed");
            // The TI and AR branches differ only in their message text, and any other content type
            // sends no broadcast.
            if (contentType.equals("TI")) {
                System.out.println("TI content");
                final Intent intent = new Intent();
                intent.setAction(UNZIP_COMPLETE);
                intent.putExtra(EXTRA_BROADCAST_MESSAGE, "UnZip Completed and Broadcasted");
                intent.putExtra(EXTRA_SLUG, slug);
                intent.putExtra(EXTRA_GUIDE_NAME, guideName);
                // This is the success flag; for example, an entry rejected by the path check
                // leaves it false.
                intent.putExtra(EXTRA_UNZIPPED, unzipped);
                // The broadcast goes through LocalBroadcastManager, so only receivers inside this
                // app's process get it.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else if (contentType.equals("AR")) {
                System.out.println("AR content");
                final Intent intent = new Intent();
                intent.setAction(UNZIP_COMPLETE);
                intent.putExtra(EXTRA_BROADCAST_MESSAGE, "UnZip Completed and Broadcasted AR");
                intent.putExtra(EXTRA_SLUG, slug);
                intent.putExtra(EXTRA_GUIDE_NAME, guideName);
                intent.putExtra(EXTRA_UNZIPPED, unzipped);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                System.out.println("BIG ERROR!!");
            }
        }
    }
}
