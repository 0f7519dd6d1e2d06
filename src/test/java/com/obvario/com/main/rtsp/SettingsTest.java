package com.obvario.com.main.rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cam.ac.com.R;

import com.hk.cam.Util.FileUtil;
import com.obvario.com.CameraTests;
import com.obvario.com.bean.Result;
import com.obvario.com.main.ViewOfSettingSelect;
import com.obvario.com.main.base.BaseAppSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private CameraStandIn camera;
    private RtspAppSettingActivity screen;

    @After
    public void tearDown() {
        camera.stop();
    }

    private void open() {
        screen = Robolectric.buildActivity(RtspAppSettingActivity.class,
                new Intent().putExtra("ssid", "PV-500Neo")).setup().get();
        CameraTests.waitFor(() -> text(R.id.ver_text).equals("PV-500Neo_V1.0") && !text(R.id.fps_text).isEmpty());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean on(int id) {
        // A switch counts as on only when its background was created from swich_on; any other
        // drawable counts as off.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.swich_on;
    }

    private void confirm(int row) {
        screen.findViewById(row).performClick();
        // The row opens an AlertDialog, and the command is sent only when its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Activity next(Class<? extends Activity> type) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Fails early if the row started a different screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks an entry through ViewOfSettingSelect and hands its result back; gives the entry marked. */
    private int select(int row, int index) {
        screen.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ViewOfSettingSelect select = Robolectric.buildActivity(ViewOfSettingSelect.class, started.intent).setup().get();
        // The selection screen's list is the first child of the content frame, so it is reached by
        // position rather than by id.
        ListView list = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        // Read before the click: the checked position shows which entry the settings screen passed
        // in as current.
        int marked = list.getCheckedItemPosition();
        list.performItemClick(null, index, index);
        assertTrue(select.isFinishing());
        // Robolectric does not deliver results between activities, so the finished screen's code
        // and intent are handed back by hand.
        shadowOf(screen).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return marked;
    }

    @Test
    public void nvtLoadStopsRecordingThatBackRestartsWithTheResult() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        camera.recording = true;
        camera.resolution = 1;
        camera.fpsLevel = 2;
        camera.mic = false;
        open();
        // Opening the screen stops the camera's recording.
        CameraTests.waitFor(() -> !camera.recording);
        assertEquals("720P", text(R.id.resolution_text));
        assertEquals("25FPS", text(R.id.fps_text));
        assertTrue(on(R.id.time_switch) && !on(R.id.mic_switch) && !on(R.id.ssid_switch));
        // This family hides the LED row.
        assertEquals(View.GONE, screen.findViewById(R.id.led_switch_layout).getVisibility());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back restarts recording; after 500 ms of looper time the screen must be finishing with
        // Setting_CODE and a Result that holds the values it loaded.
        CameraTests.waitFor(() -> camera.recording);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(BaseAppSettingActivity.Setting_CODE, shadowOf(screen).getResultCode());
        Result result = (Result) shadowOf(screen).getResultIntent().getSerializableExtra("result");
        assertEquals(1, result.getResolution());
        assertEquals(2, result.getFps());
    }

    @Test
    public void nvtSwitchSelectionsAndTimeReachTheCamera() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        camera.resolution = 2;
        open();
        screen.findViewById(R.id.mic_switch).performClick();
        CameraTests.waitFor(() -> !camera.mic && !on(R.id.mic_switch));

        // Resolution 2 comes up marked; picking entry 0 sets it on the camera and resets the
        // frame-rate text to 30FPS.
        assertEquals(2, select(R.id.resolution_layout, 0));
        CameraTests.waitFor(() -> camera.resolution == 0);
        assertEquals("30FPS", text(R.id.fps_text));
        // List entry 1 arrives as fps level 2, shown as 25FPS.
        select(R.id.fps_layout, 1);
        CameraTests.waitFor(() -> camera.fpsLevel == 2);
        assertEquals("25FPS", text(R.id.fps_text));

        syncTime();
        // With the card taken out, format is refused and the failure toast shows.
        camera.cardIn = false;
        confirm(R.id.format_layout);
        CameraTests.waitFor(() -> "Setting failed".equals(ShadowToast.getTextOfLatestToast()));
        // The ssid stamp switch asks for confirmation before it turns on.
        confirm(R.id.ssid_switch);
        CameraTests.waitFor(() -> camera.ssidStamp && on(R.id.ssid_switch));
    }

    /** Picks 2027-03-04 05:06 on the wheel dialog and waits for the camera to take it. */
    private void syncTime() {
        screen.findViewById(R.id.time_layout).performClick();
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        // Calendar.MONTH counts from 0, so a wheel that opens on the current month holds that
        // value plus 1.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, ((NumberPicker) wheel.findViewById(R.id.month)).getValue());
        int[] values = {2027, 3, 4, 5, 6};
        // There are five pickers and none for seconds, so the time reaches the camera with seconds
        // set to 00.
        for (int i = 0; i < ids.length; i++) {
            ((NumberPicker) wheel.findViewById(ids[i])).setValue(values[i]);
        }
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraTests.waitFor(() -> camera.time.equals("05:06:00"));
        assertEquals("2027-03-04", camera.date);
    }

    @Test
    public void hisiLoadLedFpsAndFactoryResetThatCloses() throws Exception {
        // true picks the other family, still with the PV-500Neo model.
        camera = CameraTests.start(true, "PV-500Neo");
        camera.resolution = 1;
        camera.fpsLevel = 2;
        camera.mic = false;
        open();
        assertEquals("720P", text(R.id.resolution_text));
        assertEquals("25FPS", text(R.id.fps_text));
        assertTrue(on(R.id.time_switch) && !on(R.id.mic_switch) && on(R.id.led_switch));
        assertEquals(View.GONE, screen.findViewById(R.id.ssid_layout).getVisibility());

        screen.findViewById(R.id.led_switch).performClick();
        CameraTests.waitFor(() -> !camera.led && !on(R.id.led_switch));
        // Entry 0 arrives as fps level 1, so in both families a list entry maps to the level one
        // higher.
        select(R.id.fps_layout, 0);
        CameraTests.waitFor(() -> camera.fpsLevel == 1);
        syncTime();
        // The upgrade finds no firmware file to send and says so in a toast.
        confirm(R.id.update_layout);
        CameraTests.waitFor(() -> screen.getString(R.string.Setting_update_nofile).equals(ShadowToast.getTextOfLatestToast()));

        confirm(R.id.restore_layout);
        CameraTests.waitFor(() -> screen.isFinishing());
        assertTrue(camera.led && camera.mic);
    }

    @Test
    public void nvtCameraWithoutAnswersStillFillsTheScreens() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        camera.stop();
        screen = Robolectric.buildActivity(RtspAppSettingActivity.class,
                new Intent().putExtra("ssid", "PV-500Neo")).setup().get();
        // Even with no replies the frame-rate row ends as 30FPS.
        CameraTests.waitFor(() -> text(R.id.fps_text).equals("30FPS"));
        // Building the storage screen with no camera must leave crashes returning an empty list.
        assertEquals(Collections.emptyList(), CameraTests.crashes(RtspAppSettingInfoActivity.class,
                () -> Robolectric.buildActivity(RtspAppSettingInfoActivity.class).setup()));
    }

    @Test
    public void wifiPasswordReachesTheCamera() throws Exception {
        for (boolean hisi : new boolean[]{false, true}) {
            camera = CameraTests.start(hisi, "PV-500Neo");
            open();
            screen.findViewById(R.id.wifi_layout).performClick();
            Activity wifi = next(RtspSettingWifiPwdActivity.class);
            // The wifi_ssid view shows the fixed text WiFi password.
            assertEquals("WiFi password", ((TextView) wifi.findViewById(R.id.wifi_ssid)).getText().toString());
            ((EditText) wifi.findViewById(R.id.wifipwd_edit)).setText("pass" + hisi);
            // The password differs per family, so a pass cannot be satisfied by the password set
            // in the previous one.
            wifi.findViewById(R.id.settingwifi_btn).performClick();
            CameraTests.waitFor(() -> camera.wifiPassword.equals("pass" + hisi)
                    && "Setting succeeded".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(wifi.isFinishing());
            camera.stop();
        }
    }

    @Test
    public void storageShowsCameraAndPhoneSizes() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        // Shifting 3 left by 29 gives 3 × 2^29 = 1610612736 bytes, that is 1536 MB, compared
        // through the app's own convertFileSize.
        camera.freeBytes = 3L << 29;
        // ShadowStatFs uses 4096-byte blocks: 2560 blocks make 10 MB in all and 768 available
        // blocks make 3 MB, the figures the phone rows show.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(""), 2560, 1024, 768);
        open();
        screen.findViewById(R.id.monery_layout).performClick();
        final RtspAppSettingInfoActivity info = (RtspAppSettingInfoActivity) next(RtspAppSettingInfoActivity.class);
        CameraTests.waitFor(() -> info.moneryTotalText.getText().length() > 0);
        assertEquals(FileUtil.convertFileSize(camera.freeBytes), info.moneryFreeText.getText().toString());
        assertEquals(FileUtil.convertFileSize(camera.totalBytes), info.moneryTotalText.getText().toString());
        assertEquals("3MB", info.phoneFreeText.getText().toString());
        assertEquals("10MB", info.phoneTotalText.getText().toString());
        camera.stop();

        camera = CameraTests.start(true, "PV-500Neo");
        final RtspAppSettingInfoActivity hisi = Robolectric.buildActivity(RtspAppSettingInfoActivity.class).setup().get();
        CameraTests.waitFor(() -> hisi.moneryTotalText.getText().length() > 0);
        assertEquals("6144MB", hisi.moneryFreeText.getText().toString());
        assertEquals("8192MB", hisi.moneryTotalText.getText().toString());
    }
}
