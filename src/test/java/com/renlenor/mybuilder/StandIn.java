package com.renlenor.mybuilder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Test helpers: the backend stand-in in-process, and waiting for the app's background work. */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in on a free port with this data folder; apps created after this use it. */
    public static Backend start(File data) throws IOException {
        Backend backend = new Backend(data);
        backend.start(0);
        // Must be set before the app is created: StandInApp reads it in onCreate. The trailing
        // slash is relied on there.
        System.setProperty("backend", "http://localhost:" + backend.port() + "/");
        return backend;
    }

    /** Runs the main looper until the condition holds, for up to thirty seconds. */
    public static void await(BooleanSupplier condition) {
        // Deadline thirty seconds from now; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Idling runs the main-looper work that the condition may wait on; the sleep gives
            // background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
