/*
 * Robolectric tests of the start-up path: CameraTests.start runs a camera at the address the app
 * probes, launch opens StartupActivity and answers its permission request, and mainOf waits for
 * the MainActivity intent the splash sends and checks that the splash is finishing. The saved last
 * device type is checked after each probe. The last test builds MainActivity from an intent and
 * drives its row buttons and swipe menu. tearDown stops any camera the test started.
 */
package com.obvario.com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cam.ac.com.R;

import com.hk.cam.Util.SharedPreferencesMaganger;
import com.obvario.com.CameraTests;
import com.obvario.com.main.rtsp.RtspAppSettingActivity;
import com.obvario.com.main.rtsp.RtspFileActivity;
import com.obvario.com.main.rtsp.RtspVideoActivity_new;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Null in a test that starts no camera, which tearDown checks for.
     */
    private CameraStandIn camera;

    @After
    public void tearDown() {
        if (camera != null) {
            camera.stop();
        }
    }

    /** Opens the splash as the launcher does and answers its permission request. */
    private StartupActivity launch(int storage) {
        // Resets the static family that CameraTests.start or an earlier launch left, so each
        // launch begins from none.
        SharedPreferencesMaganger.g_deviceType = SharedPreferencesMaganger.LuDeviceType_none;
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Takes away any intent the splash started during setup, so mainOf sees only one started
        // after the permission answer.
        shadowOf(splash).getNextStartedActivity();
        // Only the first permission gets storage; the rest stay 0, which is PERMISSION_GRANTED, so
        // PERMISSION_DENIED refuses just the first.
        int[] results = new int[asked.requestedPermissions.length];
        results[0] = storage;
        // The answer is delivered by calling the activity's callback directly.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return splash;
    }

    private Intent mainOf(StartupActivity splash) {
        // peek leaves the intent queued for the getNextStartedActivity below; waitFor keeps
        // running the main looper until the splash's probe has led to a start.
        CameraTests.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return main;
    }

    @Test
    public void nvtCameraOpensMainWithItsModel() throws Exception {
        camera = CameraTests.start(false, "PV-500HDW Pro");
        StartupActivity splash = launch(PackageManager.PERMISSION_GRANTED);
        Intent main = mainOf(splash);
        // isrtsp true marks a found camera, and ssid carries the model that camera reports.
        assertTrue(main.getBooleanExtra("isrtsp", false));
        assertEquals("PV-500HDW Pro", main.getStringExtra("ssid"));
        assertEquals(SharedPreferencesMaganger.LuDeviceType_nvt, SharedPreferencesMaganger.getLastDevType(splash));
    }

    @Test
    public void freshInstallProbesHisiFirst() throws Exception {
        camera = CameraTests.start(true, "PV-WT20W");
        StartupActivity splash = launch(PackageManager.PERMISSION_GRANTED);
        Intent main = mainOf(splash);
        assertTrue(main.getBooleanExtra("isrtsp", false));
        assertEquals("PV-WT20W", main.getStringExtra("ssid"));
        assertEquals(SharedPreferencesMaganger.LuDeviceType_hisi, SharedPreferencesMaganger.getLastDevType(splash));

        // A phone last used with an nvt camera still finds the hisi one.
        SharedPreferencesMaganger.setLastDevType(splash, SharedPreferencesMaganger.LuDeviceType_nvt);
        // launch clears only the static family, leaving the saved nvt type in place for this
        // second probe.
        StartupActivity again = launch(PackageManager.PERMISSION_GRANTED);
        assertEquals("PV-WT20W", mainOf(again).getStringExtra("ssid"));
        assertEquals(SharedPreferencesMaganger.LuDeviceType_hisi, SharedPreferencesMaganger.getLastDevType(again));
    }

    @Test
    public void noCameraOpensAnEmptyList() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        // Stopped at once, so both address settings point at a camera that no longer answers.
        camera.stop();
        Intent main = mainOf(launch(PackageManager.PERMISSION_GRANTED));
        // The default is true, so this holds only if the splash sent false itself.
        assertFalse(main.getBooleanExtra("isrtsp", true));
        MainActivity list = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // With no camera found the device list has no rows.
        assertEquals(0, list.devLv.getCount());
    }

    @Test
    public void refusedStorageEndsTheSplash() {
        // No camera is started; the splash must finish without starting any activity.
        StartupActivity splash = launch(PackageManager.PERMISSION_DENIED);
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Also checks the splash's date formatter on 0 milliseconds.
        assertEquals("1970-01-01 00:00", StartupActivity.getDateToString(0, "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void rowOpensTheCameraScreensAndSwipeDeletes() {
        // The intent a successful splash sends, built by hand, so no camera or probe is needed.
        Intent intent = new Intent().putExtra("isrtsp", true).putExtra("ssid", "PV-500Neo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        ListView list = main.devLv;
        // Lets the list lay out its rows after visible() so getChildAt(0) finds the first one.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        int[] buttons = {R.id.dev_video_btn, R.id.dev_file_btn, R.id.dev_setting_btn};
        Class<?>[] screens = {RtspVideoActivity_new.class, RtspFileActivity.class, RtspAppSettingActivity.class};
        // Each of the three buttons must open its own screen carrying the row's ssid; popping the
        // intent leaves the queue empty for the next button.
        for (int i = 0; i < 3; i++) {
            row.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals("PV-500Neo", opened.getStringExtra("ssid"));
        }
        long t = SystemClock.uptimeMillis();
        // Down at (300,60) fixes the start and row; the move 100 px left and 2 down passes
        // isSwipe, so the list takes the gesture from the row's buttons; the up at x 60 is left of
        // 300 and opens that row's menu.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 62, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 64, 0));
        // Lets the rebuilt rows, now holding the menu strip, lay out before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> delete = new ArrayList<>();
        // Finds the strip button by its File_delete title.
        list.findViewsWithText(delete, main.getString(R.string.File_delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        // The tap must remove the only row.
        assertEquals(0, list.getCount());
    }
}
