package org.bratano.testsupport;

import android.support.v4.content.FileProvider;

import java.io.IOException;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;
import stubserver.Store;

/**
 * Test helper: the backend stand-in (stubserver.BackendServer) that the app talks to in tests.
 *
 * <p>start() starts it once on a free port and sets the server setting (System property
 * "bratano.server" = "http://127.0.0.1:PORT") so the app's client sends every request there. Call
 * reset() (which starts it too) in each test's @Before, before the app makes a request: no test then
 * inherits another's state, and as Robolectric loads test classes per sandbox, it points the setting
 * back at this sandbox's stand-in.
 */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    /** Starts the stand-in once and points the app at it; returns it. */
    public static synchronized BackendServer start() {
        if (server == null) {
            BackendServer backend = new BackendServer();
            try {
                backend.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            server = backend;
        }
        System.setProperty("bratano.server", url());
        // FileProvider caches its roots statically, while Robolectric gives each test new app folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return server;
    }

    /** "http://127.0.0.1:PORT" of the stand-in. */
    public static synchronized String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The stand-in's state: SMS codes, users, orders, devices, the latest version... */
    public static Store store() {
        return start().getStore();
    }

    /** Starts the stand-in if needed, forgets all its state and reloads its seed. */
    public static void reset() {
        store().reset();
    }
}
