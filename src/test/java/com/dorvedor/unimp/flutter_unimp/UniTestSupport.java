/*
 * Helpers for the uni tests. They build wgt archives, build maps from alternating keys and values,
 * and run the Robolectric main looper while a test waits on a reply or a background thread.
 */
package com.dorvedor.unimp.flutter_unimp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared by the uni tests: test wgt files, maps, and waiting on the main looper. */
final class UniTestSupport {
    /**
     * Channel used both for calls into the plugin and for its calls back to Dart.
     */
    static final String CHANNEL = "jdn_uni_method_channel";

    /** A wgt (zip) holding manifest.json with the given text, or only other.txt when null. */
    static String wgt(String manifest) throws Exception {
        // The archive holds one entry; with null it has no manifest.json at all, which releaseWgt
        // answers with -1.
        File f = File.createTempFile("app", ".wgt");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.putNextEntry(new ZipEntry(manifest == null ? "other.txt" : "manifest.json"));
            zip.write((manifest == null ? "x" : manifest).getBytes(StandardCharsets.UTF_8));
        }
        return f.getPath();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys must be Strings and the array even in length: an odd length throws
            // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last
            // value.
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Runs the main looper until done, bounded. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 s, before the final assertion
        // fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs r on a background thread, as a binder or engine thread would, and runs the main looper
     * while that thread waits, until it ends.
     */
    static void onBackground(Runnable r) throws Throwable {
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        t.start();
        for (int i = 0; i < 500 && t.isAlive(); i++) {
            // Idles only while the thread is WAITING, for example blocked on a reply that must be
            // posted to the main looper; TIMED_WAITING or runnable states just sleep.
            if (t.getState() == Thread.State.WAITING) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        }
        assertTrue("still blocked", !t.isAlive());
        // A throwable from the thread is rethrown on the test thread, so the test fails with it.
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
