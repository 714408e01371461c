package com.belreria.toureazy.main;

import java.io.IOException;
import java.net.BindException;

import backend.Backend;

/** Starts the backend stand-in on main_host_url's port once per JVM. */
public final class TestBackend {
    public static final int PORT = 18765;
    private static Backend backend;

    private TestBackend() {
    }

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
}
