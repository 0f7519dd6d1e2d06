/*
 * Shows loop recording from the Result the live view passes and toggles it through the camera. A
 * tap sends the opposite value on an AsyncTask while a loading dialog covers the screen; only a 0
 * answer changes cmdResult and the switch image. Back, by key or by goBack, returns RESULT_OK with
 * cmdResult whether it changed or not, so the caller takes the state from it.
 */
package com.obvario.com.main.rtsp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cam.ac.com.R;

import com.obvario.com.bean.Result;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.obvario.com.ui.xLoadingDialog;
import com.obvario.com.ui.xToast;
import com.obvario.com.ui.xml.ParseXml;
import com.hk.cam.Util.SharedPreferencesMaganger;

/**
 * Video settings opened from the live view: loop recording on or off. It takes the "result"
 * Result and returns it as "result", with cycleRecord (0 is on) as the camera last accepted.
 */
public class RtspVideoSettingActivity extends Activity {
    private Result cmdResult;
    private ImageView cycleSwitch;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_video);
        dialog = xLoadingDialog.createLoadingDialog(RtspVideoSettingActivity.this);
        cmdResult = (Result) getIntent().getSerializableExtra("result");
        cycleSwitch = (ImageView) findViewById(R.id.cycle_switch);
        showCycleRecord();
    }

    private void showCycleRecord() {
        // 0 draws the on switch; any other value draws off.
        cycleSwitch.setBackgroundResource(cmdResult.getCycleRecord() == 0 ? R.drawable.swich_on : R.drawable.swich_off);
    }

    public void settingCycleRecord(View view) {
        dialog.show();
        // Sends the flipped value: 0 (on) sends 1, any other value sends 0.
        new CycleRecordTask().execute(cmdResult.getCycleRecord() == 0 ? 1 : 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack so the result is set before finishing; returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", cmdResult);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** Sends the new loop-recording flag (0 is on); 0 back means the camera took it. */
    private class CycleRecordTask extends AsyncTask<Integer, String, Integer> {
        /**
         * Kept so onPostExecute knows which value the camera accepted.
         */
        int value;

        @Override
        protected Integer doInBackground(Integer... params) {
            value = params[0];
            if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
                // hisi takes a boolean, true for on (value 0), and its return code is used as is.
                return LuHisiDataCenter.setLoopRecordState(null, value == 0);
            }
            // A reply whose parsed text is not a number throws and gives -1, which counts as a
            // failure.
            try {
                return Integer.parseInt(new ParseXml().readStringXmlOut(
                        HttpUtils.submitGetData(HttpUtils.CycleRecord + value)));
            } catch (Exception e) {
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only an exact 0 updates cmdResult, so after a failure the switch keeps the old
            // state.
            if (result == 0) {
                cmdResult.setCycleRecord(value);
                showCycleRecord();
                xToast.makeText(RtspVideoSettingActivity.this, R.string.App_setting_success).show();
            } else {
                xToast.makeText(RtspVideoSettingActivity.this, R.string.App_setting_fail).show();
            }
            dialog.dismiss();
        }
    }
}
