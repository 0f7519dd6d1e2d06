/*
 * Base settings screen that inflates the settings layout, creates a loading dialog and binds the
 * switch and text views into public fields for subclasses. initView also hides the LED row and
 * fills the resolution and frame-rate option arrays, choosing the resolution list from the device
 * type detected at startup.
 */
package com.obvario.com.main.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cam.ac.com.R;

import com.obvario.com.ui.xLoadingDialog;
import com.hk.cam.Util.SharedPreferencesMaganger;

public class BaseAppSettingActivity extends Activity {
    public TextView fpsText, resolutionText, verText, idText;
    public ImageView timeSwitch, micSwitch, ssidSwitch;
    public Dialog settingDialog;
    public static int RESOLURION_CODE = 1;
    public static int FPS_CODE = 2;
    public static int Setting_CODE = 3;
    public String[] resolution, fps, hsFps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_app);
        settingDialog = xLoadingDialog
                .createLoadingDialog(BaseAppSettingActivity.this);
        initView();
    }

    private void initView() {
        timeSwitch = (ImageView) findViewById(R.id.time_switch);
        micSwitch = (ImageView) findViewById(R.id.mic_switch);
        ssidSwitch = (ImageView) findViewById(R.id.ssid_switch);
        idText = (TextView) findViewById(R.id.title_id);
        fpsText = (TextView) findViewById(R.id.fps_text);
        resolutionText = (TextView) findViewById(R.id.resolution_text);
        verText = (TextView) findViewById(R.id.ver_text);
        // The LED switch row is always hidden on this screen.
        View hide_view = findViewById(R.id.led_switch_layout);
        hide_view.setVisibility(View.GONE);
        // Depends on SharedPreferencesMaganger.g_deviceType having been set by StartupActivity's
        // probe before this screen opens; a hisi camera gets no WVGA option.
        if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
            resolution = new String[]{"1080P", "720P"};
        } else {
            resolution = new String[]{"1080P", "720P", "WVGA"};
        }
        fps = new String[]{"60FPS", "30FPS", "25FPS"};
        hsFps = new String[]{"25FPS", "30FPS"};
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
