package com.obvario.com.main.rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import cam.ac.com.R;

import com.obvario.com.CameraTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private CameraStandIn camera;
    private ActivityController<RtspVideoActivity_new> controller;
    private RtspVideoActivity_new a;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        camera.stop();
    }

    /** Opens the live view on a stand-in and runs its status load, 2 s after onCreate. */
    private void open() {
        // setup drives create, start and resume in one call.
        controller = Robolectric.buildActivity(RtspVideoActivity_new.class,
                new Intent().putExtra("ssid", camera.model)).setup();
        a = controller.get();
        idle(2);
    }

    private static void idle(int seconds) {
        // idleFor advances the paused main-looper clock, running anything posted with a delay up
        // to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int bg(View v) {
        // Returns the drawable resource a view's background was created from; this is how the
        // tests read button and switch states.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private void waitForToast(final int id) {
        CameraTests.waitFor(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
        // The reset keeps the next wait from matching an older toast with the same text.
        ShadowToast.reset();
    }

    private void assertDialog(int id) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(id), shadowOf(d).getMessage().toString());
    }

    /** Status load while recording, capture refused, stop, capture, start: both families share it. */
    private void recordAndCapture() {
        camera.recording = true;
        // Recording began 65 s ago, so the timer reads 01:05 or a little more, which is why only
        // the "01:0" prefix is checked.
        camera.recordStart = System.currentTimeMillis() - 65000;
        open();
        CameraTests.waitFor(() -> bg(a.recImg) == R.drawable.video_stop);
        assertTrue(a.timeText.getText().toString().startsWith("01:0"));
        assertEquals(View.VISIBLE, a.timeLayout.getVisibility());

        int files = camera.files.size();
        // Capture during recording is refused with a toast that is already showing when the click
        // returns, so it is checked without waiting.
        a.findViewById(R.id.captrue_btn).performClick();
        assertEquals(a.getString(R.string.Video_needstop), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        a.recImg.performClick();
        waitForToast(R.string.Video_recordstop);
        assertFalse(camera.recording);
        assertEquals(R.drawable.video_rec, bg(a.recImg));
        idle(1);

        a.findViewById(R.id.captrue_btn).performClick();
        waitForToast(R.string.Video_captrue_success);
        assertEquals(files + 1, camera.files.size());
        idle(1);

        a.recImg.performClick();
        waitForToast(R.string.Video_recording);
        assertTrue(camera.recording);
        assertEquals(R.drawable.video_stop, bg(a.recImg));
    }

    @Test
    public void nvtRecordsCapturesRotatesAndLosesTheCamera() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        recordAndCapture();

        // Landscape shows the controls over the video for 3 s; a tap on the video brings them back.
        View controls = a.findViewById(R.id.video_control);
        // In landscape the controls and the right-side panel hide after 3 s, and a tap on the
        // video surface shows the controls again; back in portrait they stay visible past the same
        // 3 s.
        Configuration c = new Configuration(a.getResources().getConfiguration());
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(c);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(3);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.GONE, a.rightControl.getVisibility());
        a._displayManager.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        c.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(c);
        idle(3);
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Feeding the record-data callback the value 3 must raise the disconnect dialog.
        a.CallbackFunForCmdRecData(3);
        assertDialog(R.string.Video_net_diconnect);
    }

    @Test
    public void nvtDetectModeAndSdFullClearedByLoopRecording() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        // A full card with loop recording off shows the full-card text, and pressing record then
        // opens no dialog.
        camera.sdFull = true;
        camera.loop = false;
        open();
        CameraTests.waitFor(() -> a.sdFullText.getVisibility() == View.VISIBLE);
        a.recImg.performClick();
        assertFalse(a.dialog.isShowing());

        a.detectBtn.performClick();
        waitForToast(R.string.App_setting_success);
        assertEquals(1, camera.mode);
        assertEquals(R.drawable.video_mode_s, bg(a.detectBtn));
        assertEquals(a.getString(R.string.DeviceSetting_mode_detectmode), a.modeText.getText().toString());
        idle(1);

        a.settingBtn.performClick();
        // The setting screen is started for a result; the test builds it from that intent and
        // later hands its result back by hand, because Robolectric does not pass results between
        // activities.
        Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
        RtspVideoSettingActivity s = Robolectric.buildActivity(RtspVideoSettingActivity.class, it).setup().get();
        View loop = s.findViewById(R.id.cycle_switch);
        assertEquals(R.drawable.swich_off, bg(loop));
        loop.performClick();
        CameraTests.waitFor(() -> bg(loop) == R.drawable.swich_on);
        assertTrue(camera.loop);
        // Back finishes the setting screen with its result; once the live view receives it, the
        // full-card text is hidden because loop recording is now on.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(a).receiveResult(it, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(View.GONE, a.sdFullText.getVisibility());

        // In detect mode record turns detection on.
        a.recImg.performClick();
        CameraTests.waitFor(() -> camera.detecting);
        CameraTests.waitFor(() -> a.getString(R.string.Video_detecting).equals(a.tipText.getText().toString()));

        // A toggle the camera no longer answers is tried again, then shown as failed.
        idle(1);
        camera.stop();
        a.recImg.performClick();
        waitForToast(R.string.App_setting_fail);
        assertFalse(a.dialog.isShowing());
    }

    /** The screen's threads end without a crash: a status load nobody answers, a recording the user leaves. */
    @Test
    public void nvtWorkersEndWithoutAnswersAndOnLeaving() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        camera.stop();
        assertEquals(Collections.emptyList(), CameraTests.crashes(RtspVideoActivity_new.class, this::open));
        controller.pause().stop().destroy();

        camera = CameraTests.start(false, "PV-500Neo");
        camera.recording = true;
        CameraTests.crashes(RtspVideoActivity_new.class, () -> {
            open();
            CameraTests.waitFor(() -> bg(a.recImg) == R.drawable.video_stop);
            controller.pause().stop().destroy();
            controller = null;
        });
    }

    @Test
    public void hisiRecordsShowsBatteryAndLosesWifi() throws Exception {
        camera = CameraTests.start(true, "PV-WT20W");
        // A capacity of 30 must show the low-battery icon once the status load has run.
        camera.capacity = 30;
        recordAndCapture();
        CameraTests.waitFor(() -> bg(a.batteryImg) == R.drawable.icon_battery_low);

        // The event arrives as this family's broadcast with a JSON payload, and idling the looper
        // delivers it to the screen.
        a.sendBroadcast(new Intent("com.hisilicon.CAMERA_DEVICE.MESSAGE_ACTION")
                .putExtra("data", "{\"arg1\":\"\",\"arg2\":\"\",\"eventid\":\"WIFI_OFF\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertDialog(R.string.Video_net_diconnect);
    }
}
