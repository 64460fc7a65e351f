/*
 * Waits for background work by advancing the main looper's clock in step with real time.
 */
package com.nordazo.android.radiometro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, and so the clock the app and its threads see, in step with real time. */
final class RealTime {

    /** Until the condition holds, ten seconds at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of a 10 ms sleep and 10 ms of looper time give the ten seconds; main-looper
        // tasks run along the way.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more so that a timeout fails as an assertion.
        assertTrue(condition.getAsBoolean());
    }
}
