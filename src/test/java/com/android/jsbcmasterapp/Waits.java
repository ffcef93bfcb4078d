/*
 * until and settle are polling loops for tests: they advance Robolectric's paused main looper so
 * posted work runs, while real time sets the deadline.
 */
package com.android.jsbcmasterapp;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bounded waits: runs the main looper, its clock moving on a frame at a time, until a condition
 * holds or ten seconds pass.
 */
public class Waits {
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // 16 ms of looper time per turn, about one frame; the condition is checked only after
            // it, so even a condition already true costs one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is wall-clock time, so slow background work counts against the ten
            // seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A real sleep gives other threads, such as network replies, time to post their
                // results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for ms of real time: what the app still sends or answers gets there. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition ignores the app, so this always runs the full ms; e.g. 500 gives about
        // half a second of looper turns.
        until(() -> System.currentTimeMillis() > end);
    }
}
