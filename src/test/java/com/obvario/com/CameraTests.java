package com.obvario.com;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hk.cam.Util.SharedPreferencesMaganger;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuHisiDataCenter;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.CameraStandIn;

/**
 * Test helpers: a stand-in camera the app is pointed at, and waiting on the app's worker threads.
 */
public final class CameraTests {

    /** Starts a stand-in camera, points both address settings at it and sets the app's family. */
    public static CameraStandIn start(boolean hisi, String model) throws IOException {
        CameraStandIn camera = new CameraStandIn(hisi, model, 0);
        HttpUtils.g_cameraUrl = "http://" + camera.address();
        LuHisiDataCenter.g_deviceIP = camera.address();
        SharedPreferencesMaganger.g_deviceType = hisi ? SharedPreferencesMaganger.LuDeviceType_hisi
                : SharedPreferencesMaganger.LuDeviceType_nvt;
        return camera;
    }

    /**
     * Runs the step, waits until the threads of classes nested in the screen that the step started
     * have ended and gives what they threw uncaught, each of which would end the app on a phone.
     */
    public static List<Throwable> crashes(Class<?> screen, Runnable step) {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Threads already running are left out, so only those started by step are waited for.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Uncaught exceptions from any thread are collected here. The finally block removes the
        // handler again.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            step.run();
            String nested = screen.getName() + "$";
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> !before.contains(t) && t.getClass().getName().startsWith(nested)));
            return crashes;
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    /** Runs the main looper, letting worker threads post to it, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posts from worker threads only run when the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Checks every 20 ms, about 500 times before the 10 s limit.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
