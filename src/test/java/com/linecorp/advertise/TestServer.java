package com.linecorp.advertise;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/** Runs the stand-in ad server for a test and points the SDK's endpoints at it. */
public final class TestServer {
    private static File ads;
    /**
     * Kept across tests, so every restart reuses the port of the first start.
     */
    private static int port;

    /**
     * Starts a fresh server on the two answers (JSON) given, on the same port as before: the SDK's modules
     * live as long as the test JVM and keep the endpoints of their first initialize.
     */
    public static void start(String configuration, String banner) throws Exception {
        ads = File.createTempFile("ads", ".json");
        Files.write(ads.toPath(), ("{\"configuration\":" + configuration + ",\"banner\":" + banner + "}").getBytes("UTF-8"));
        // Lines printed for an earlier test are dropped, so printed() sees only this one.
        AdServer.printed.clear();
        restart();
    }

    /** Starts the server again on the same port and ads. */
    public static void restart() throws Exception {
        String base = AdServer.start(port, ads.getPath(), ads.getParent());
        // The port is read from the end of the returned base, after its last colon.
        port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
        System.setProperty("advertise.server", base);
    }

    /** The printed lines that start with the prefix. */
    public static List<String> printed(String prefix) {
        List<String> lines = new ArrayList<String>();
        // Iterates over an array copy rather than the live collection.
        for (String line : AdServer.printed.toArray(new String[0])) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Waits up to 20 s for the condition, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling the main looper lets posted callbacks run, which the condition may be waiting
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out; server printed " + AdServer.printed);
    }
}
