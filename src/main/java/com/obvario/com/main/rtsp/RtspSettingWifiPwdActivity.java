/*
 * A dialog-style screen that takes a new password, sends it to the camera on a worker thread and
 * closes at once; the outcome arrives later as a toast. SharedPreferencesMaganger.g_deviceType
 * picks the path: hisi calls LuHisiDataCenter, nvt sends SetWifi with the password appended and
 * then ReconnectWifi.
 */
package com.obvario.com.main.rtsp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cam.ac.com.R;

import com.hk.cam.Util.SharedPreferencesMaganger;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.obvario.com.ui.xToast;
import com.obvario.com.ui.xml.ParseXml;

/**
 * Sets the camera's WiFi password, as RtspAppSettingActivity_old's dialog does, and toasts the
 * camera's answer; cancel closes.
 */
public class RtspSettingWifiPwdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_wifi);
        ((TextView) findViewById(R.id.wifi_ssid)).setText(getIntent().getStringExtra("title"));
        final EditText pwdText = (EditText) findViewById(R.id.wifipwd_edit);
        findViewById(R.id.settingwifi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on the UI thread before the worker starts, since the worker must not touch
                // the view.
                final String pwd = pwdText.getText().toString();
                new Thread() {
                    public void run() {
                        boolean ok;
                        if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
                            // Null is passed as the context, and only a return of 0 counts as
                            // success.
                            ok = LuHisiDataCenter.setWifiPassword(null, pwd) == 0;
                        } else {
                            // Success only when the parsed reply is exactly the text "0";
                            // ReconnectWifi is sent after SetWifi whatever the answer was.
                            ok = "0".equals(new ParseXml().readStringXmlOut(
                                    HttpUtils.submitGetData(HttpUtils.SetWifi + pwd)));
                            HttpUtils.submitGetData(HttpUtils.ReconnectWifi);
                        }
                        final int msg = ok ? R.string.App_setting_success : R.string.App_setting_fail;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                xToast.makeText(RtspSettingWifiPwdActivity.this, msg).show();
                            }
                        });
                    }
                }.start();
                // Runs without waiting for the camera; the worker posts its toast when it ends.
                finish();
            }
        });
        findViewById(R.id.settingwifi_cancal_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
