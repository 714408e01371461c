/*
 * Lets the user pick a content type, downloads the guide's archive on a background thread, then
 * passes it to UnZipIntentService and waits for the service's local broadcast. A button click
 * records contentType and disables both buttons. After a successful download the service is
 * started from the UI thread; after a failed one the buttons are re-enabled and a toast is shown.
 * When the UNZIP_COMPLETE broadcast for this slug reports success, the per-guide downloaded flag,
 * its content type and a global downloaded flag are saved through SessionManager, and the screen
 * finishes.
 */
package com.belreria.toureazy.main.explore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.utils.NetworkFileHelper;
import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a guide's content, "TI" (text and images) or "AR" (the same with its 3D models), to
 * <external files>/<slug>_in.zip and has UnZipIntentService extract it to ExtractedFiles_<slug>.
 * Opened with the FROM, GUIDE_SLUG and GUIDE_NAME extras.
 */
public class ContentPurchaseActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = "ContentPurchaseActivity";
    /**
     * Read from the FROM extra and only logged here.
     */
    private String from;
    private String guideSlug;
    private String guideName;
    private String contentType;

    private SessionManager contentStore;
    private NetworkFileHelper networkChecker;
    private ProgressBar progressBar;
    private Button textImagesButton;
    private Button arButton;

    // Marks the guide's content downloaded once its archive is extracted, then closes the screen;
    // a failed extraction is told as a failed download.
    private BroadcastReceiver unzipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getStringExtra(UnZipIntentService.EXTRA_BROADCAST_MESSAGE));
            // Broadcasts for other guides are ignored, since the receiver gets every
            // UNZIP_COMPLETE sent through the local manager.
            if (guideSlug.equals(intent.getStringExtra(UnZipIntentService.EXTRA_SLUG))) {
                // A missing EXTRA_UNZIPPED counts as failure; the screen stays open with its
                // buttons enabled, so the user can try again.
                if (!intent.getBooleanExtra(UnZipIntentService.EXTRA_UNZIPPED, false)) {
                    showProgress(false);
                    Toast.makeText(ContentPurchaseActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each key is a string resource followed by the slug; GuideDetailsActivity checks
                // the same key to read content from disk and to hide its download button.
                contentStore.putBoolean(getString(R.string.session_content_downloaded_of) + guideSlug, true);
                contentStore.putString(getString(R.string.session_downloaded_content_type_of) + guideSlug, contentType);
                contentStore.putBoolean(getString(R.string.session_content_downloaded), true);
                // Finishing returns to the caller; GuideDetailsActivity re-reads the flag in
                // onResume and hides its download button.
                finish();
            }
        }
    };

    private void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.main_common_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_purchase);

        from = getIntent().getStringExtra("FROM");
        guideSlug = getIntent().getStringExtra("GUIDE_SLUG");
        guideName = getIntent().getStringExtra("GUIDE_NAME");
        Log.d(TAG, "from " + from + " guide " + guideSlug);
        setupToolbar(guideName);

        contentStore = new SessionManager(this);
        networkChecker = new NetworkFileHelper(this);

        TextView nameView = findViewById(R.id.content_purchase_guide_name_textview);
        nameView.setText(guideName);
        progressBar = findViewById(R.id.content_purchase_progressbar);
        textImagesButton = findViewById(R.id.content_purchase_ti_button);
        arButton = findViewById(R.id.content_purchase_ar_button);
        textImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadContent("TI");
            }
        });
        arButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadContent("AR");
            }
        });

        // Stays registered until onDestroy, so an extraction that finishes while the screen is in
        // the background is still handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(unzipReceiver, new IntentFilter(UnZipIntentService.UNZIP_COMPLETE));
    }

    /**
     * Downloads the content of the given type off the main thread, then starts its extraction.
     * Without a connection only a toast is shown.
     */
    private void downloadContent(final String type) {
        if (!networkChecker.isConnected()) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        contentType = type;
        // Disables both buttons so a second download cannot start while this one runs.
        showProgress(true);

        final String url = getString(R.string.main_host_url) + "/api/v1/guide/content/" + guideSlug + "/?type=" + type;
        // The archive and the extraction folder sit in app-specific external storage and are named
        // by slug, so a new download overwrites the previous archive of the same guide.
        final File zipFile = new File(getExternalFilesDir(null), guideSlug + "_in.zip");
        final File targetFolder = new File(getExternalFilesDir(null), "ExtractedFiles_" + guideSlug);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getInputStream throws for HTTP error statuses such as 404; that reaches the
                    // catch and is reported as a failed download.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(zipFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int size;
                        while ((size = in.read(buffer)) != -1) {
                            out.write(buffer, 0, size);
                        }
                    } finally {
                        // The file is closed before the archive is handed on, so the service reads
                        // the complete archive.
                        out.close();
                        in.close();
                        connection.disconnect();
                    }
                    // The service is started on the UI thread, and the progress bar stays shown
                    // until the extraction broadcast arrives.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UnZipIntentService.startActionUnzipFiles(ContentPurchaseActivity.this, zipFile.getAbsolutePath(),
                                    targetFolder.getAbsolutePath(), type, guideSlug, guideName);
                        }
                    });
                } catch (Exception e) {
                    // Catches any failure in connecting, reading or writing, and restores the
                    // buttons on the UI thread.
                    Log.e(TAG, "download failed", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            Toast.makeText(ContentPurchaseActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void showProgress(boolean downloading) {
        progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        textImagesButton.setEnabled(!downloading);
        arButton.setEnabled(!downloading);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; after this point a finishing extraction's
        // broadcast is not received, so this screen does not save its flags.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unzipReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow behaves like Back.
            case android.R.id.home: {
                onBackPressed();
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
