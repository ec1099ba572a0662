/*
 * Base for the server-backed tests. It holds the test server and routes requests to it, and before
 * every test it resets the proxy port, the recorded calls and reports, and the version the server
 * reports. await lets a test wait on replies that Volley delivers to a main looper Robolectric
 * keeps paused.
 */
package com.hh85.sos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hh85.sos.stub.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App.apiURL reaches the stub server through the JVM's HTTP proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            // Made only if no server exists yet. Port 0 asks for any free port, and port() gives
            // the one actually bound.
            server = new StubServer(0, 1);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @Before
    public void resetServer() {
        // Reset for every test, because ListTest points this property at a closed port.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        server.calls.clear();
        server.reports.clear();
        // At version 1 the server is not newer, so no update dialog appears unless a test raises
        // it.
        server.version = 1;
    }

    /** Idles the main looper until the condition holds: Volley answers from its own threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 tries, 20 ms apart, for about 5 seconds in all. Each try idles the main looper
        // so posted responses run, and the assertion after the loop fails the test on timeout.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
