package com.velsanex.mv.exok01;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in server of stubs/ when it is not already answering, and runs the
 * main looper while the app's worker threads fetch from it.
 */
public final class StandIn {

    private static Process process;

    public static synchronized void ensureRunning() throws Exception {
        if (process == null && !answers()) {
            process = new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until done holds (at most ten seconds). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets every request still under way finish, so that none reaches the next test. */
    public static void drain() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
