/*
 * Helpers shared by the Robolectric tests. They start the local backend once, pump the main looper
 * until a condition holds and make the server unreachable through the JVM-wide proxy selector.
 * They also preload a guide's content as if it had been downloaded. installContent calls
 * ensureRunning itself. waitUntil is needed because replies posted to the main looper reach their
 * callbacks only when that looper is idled.
 */
package com.belreria.toureazy.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belreria.toureazy.main.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import backend.Backend;

/** Starts the backend stand-in on main_host_url's port once per JVM; the steps tests share with it. */
public final class TestBackend {
    /**
     * A fixed value, so every test class and every class loader in the JVM targets the same port.
     */
    public static final int PORT = 18765;
    /**
     * Set only by a successful start; it stays null when the port was already taken.
     */
    private static Backend backend;

    private TestBackend() {
    }

    /**
     * Synchronized so that two tests calling at once start one server. After a BindException,
     * backend stays null, so each later call tries the bind again and swallows the same exception.
     */
    public static synchronized void ensureRunning() throws IOException {
        if (backend != null) {
            return;
        }
        try {
            backend = Backend.start(PORT, null);
        } catch (BindException alreadyRunning) {
            // started by another class loader of this JVM, or by hand
        }
    }

    /** Idles the main looper, where Volley delivers, until done holds; at most 30 s (a cold JVM on a busy machine). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 30 000 ms from the call; if done never holds, fail ends the test with an
        // AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper is idled before done is checked, so callbacks already posted run first;
            // the 20 ms sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Sends every connection through a proxy port nobody listens on, until closed. */
    public static AutoCloseable serverUnreachable() throws IOException {
        final int closedPort;
        // Port 0 asks the system for a free port; the socket is closed at once, so nothing listens
        // there and proxied connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector original = ProxySelector.getDefault();
        // This replaces the selector for the whole JVM, all threads included; use the returned
        // AutoCloseable in try-with-resources so the previous selector comes back.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return () -> ProxySelector.setDefault(original);
    }

    /** Puts a guide's content of the type from the stand-in under ExtractedFiles_slug and sets its flag. */
    public static void installContent(Context context, String slug, String type) throws Exception {
        ensureRunning();
        // For slug x, the files go to a folder named ExtractedFiles_x in the app's external files
        // dir, each entry at its relative path.
        File target = new File(context.getExternalFilesDir(null), "ExtractedFiles_" + slug);
        URL url = new URL(context.getString(R.string.main_host_url) + "/api/v1/guide/content/" + slug + "/?type=" + type);
        // A ZipInputStream read stops at the end of the current entry, so transferTo copies only
        // that entry's bytes.
        try (ZipInputStream zin = new ZipInputStream(url.openStream())) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                File f = new File(target, e.getName());
                f.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    zin.transferTo(out);
                }
            }
        }
        // The flag is set only after every entry was written, so an exception above leaves it
        // unset; its key is the text of session_content_downloaded_of followed by the slug.
        new SessionManager(context).putBoolean(context.getString(R.string.session_content_downloaded_of) + slug, true);
    }
}
