/*
 * Settings screen for a camera reached over HTTP. It fills its switches and labels from a Result
 * passed in by the launching activity. The toggle, selection and maintenance actions each send a
 * command string through HttpUtils on a background thread. Replies are reduced to a status string
 * by parseXml and reported by showResult as a success or failure toast. Toggles record the new
 * state in cmdResult and post a message to mHandler, which redraws the matching switch on the main
 * thread. getData reloads the device status into cmdResult and reruns initData, and goBack or the
 * back key hands cmdResult back to the caller.
 */
package com.obvario.com.main.rtsp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cam.ac.com.R;

import com.obvario.com.bean.Result;
import com.obvario.com.main.ViewOfSettingSelect;
import com.obvario.com.main.base.BaseAppSettingActivity;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.ui.xProgressDialog;
import com.obvario.com.ui.xToast;
import com.obvario.com.ui.xml.ParseXml;

import java.util.Iterator;
import java.util.Map;

/**
 * Fields such as fpsText, resolutionText, FPS_CODE, RESOLURION_CODE and Setting_CODE are not
 * declared here, so they are inherited from BaseAppSettingActivity.
 */
public class RtspAppSettingActivity_old extends BaseAppSettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData indexes the resolution and fps
        // arrays and sets backgrounds on the switch views that initView assigns.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Each position is the index the device uses for record size. Choosing entry i sends
        // SetRecordSize + i and stores i in cmdResult, and initData shows
        // resolution[getResolution()], so a stored 1 displays 1280x720.
        resolution = new String[]{"1920x1080", "1280x720", "848x480", "854x480", "1440x1080"};
        // Frame-rate index 0 shows 30 and index 1 shows 60. A stored fps value outside 0..1 makes
        // initData throw ArrayIndexOutOfBoundsException.
        fps = new String[]{"30", "60"};
        showDataSwitch = (ImageView) findViewById(R.id.time_switch);
        showSsidSwitch = (ImageView) findViewById(R.id.ssid_switch);
        micSwitch = (ImageView) findViewById(R.id.mic_switch);
        findViewById(R.id.record_size_arraw).setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the current status on a worker thread, copies each recognised key into cmdResult on
     * the main thread, then redraws the screen through initData.
     */
    private void getData() {
        new Thread() {
            @Override
            public void run() {
                // This is a blocking network call, which is why it runs off the main thread; the
                // reply is only logged and handed to the posted runnable.
                final String xml = HttpUtils.submitGetData(HttpUtils.GetCurrentStatus);
                System.out.println(xml);

                RtspAppSettingActivity_old.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // ParseXml.parse maps numeric setting keys to integer values, and keys
                            // that no case lists are ignored. Because the catch is empty, an
                            // exception stops the loop and keeps whatever entries were already
                            // copied into cmdResult.
                            Map<Integer, Integer> data = ParseXml.parse(xml);
                            Iterator<Map.Entry<Integer, Integer>> iterator = data.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, Integer> entry = iterator
                                        .next();
                                int key = entry.getKey();
                                int value = entry.getValue();
                                switch (key) {
                                    case 200:
                                        cmdResult.setIsShowSsid(value);
                                        break;
                                    case 2002:
                                        cmdResult.setResolution(value);
                                        break;
                                    case 2006:
                                        cmdResult.setMode(value);
                                        break;
                                    case 2007:
                                        cmdResult.setIsMic(value);
                                        break;
                                    case 2008:
                                        cmdResult.setIsShowOsd(value);
                                        break;
                                    case 3033:
                                        cmdResult.setCycleRecord(value);
                                        cmdResult.setMotionTime(value);
                                    case 3031:
                                        cmdResult.setCycleRecord(value);
                                        break;
                                    case 3029:
                                        cmdResult.setMotionTime(value);
                                        cmdResult.setCycleRecord(value);
                                        break;
                                    case 2020:
                                        cmdResult.setIsDetect(value);
                                        break;
                                    case 2019:
                                        cmdResult.setFps(value);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                });
                // This runs on the worker thread after the parsing runnable has been posted.
                // initData posts its own runnable, and both land in the main thread's queue in
                // that order, so the screen is redrawn only after cmdResult has been updated.
                initData();

            }
        }.start();
    }

    /**
     * Redraws the two labels and three switches from cmdResult inside a main-thread runnable, so
     * it may be called from onCreate or from a worker thread.
     */
    private void initData() {

        RtspAppSettingActivity_old.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // cmdResult starts as the Result passed in the launching intent; later calls keep
                // the values that getData has parsed into it. If the "result" extra is missing,
                // the next line throws a NullPointerException.
                if (cmdResult == null)
                    cmdResult = (Result) getIntent().getSerializableExtra(
                            "result");
                System.out.println("isosd=" + cmdResult.getIsShowOsd());
                ssid = getIntent().getStringExtra("ssid");
                isRecord = cmdResult.getIsRecord();
                // Labels come from indexing the local arrays with the stored values; for example,
                // a stored fps of 1 shows 60.
                fpsText.setText(fps[cmdResult.getFps()]);
                resolutionText
                        .setText(resolution[cmdResult.getResolution()]);
                // The device encodes 0 as on and any other value as off. Each block sets both the
                // local flag, which the toggle methods read, and the switch picture. So a stored
                // OSD value of 1 shows swich_off and makes the next settingOsd call send ShowData.
                if (cmdResult.getIsShowOsd() == 0) {
                    isShowData = true;
                    showDataSwitch.setBackgroundResource(R.drawable.swich_on);
                } else {
                    isShowData = false;
                    showDataSwitch.setBackgroundResource(R.drawable.swich_off);
                }
                if (cmdResult.getIsShowSsid() == 0) {
                    isShowSsid = true;
                    ssidSwitch.setBackgroundResource(R.drawable.swich_on);
                } else {
                    isShowSsid = false;
                    ssidSwitch.setBackgroundResource(R.drawable.swich_off);
                }

                if (cmdResult.getIsMic() == 0) {
                    isMic = true;
                    micSwitch.setBackgroundResource(R.drawable.swich_on);
                } else {
                    isMic = false;
                    micSwitch.setBackgroundResource(R.drawable.swich_off);
                }
            }
        });

    }

    private String[] resolution;
    private String[] fps;
    /**
     * These flags mirror the device state and decide which command the next toggle sends. They are
     * written both by worker threads and by initData on the main thread.
     */
    private boolean isMic = false;
    private boolean isShowData = false;
    private boolean isShowSsid = false;
    private String ssid;
    /**
     * This is the single copy of the device settings shared by every method here. Toggles update
     * it after each command whatever the reply was, and goBack returns it to the caller.
     */
    private Result cmdResult;
    private ImageView showDataSwitch;
    private ImageView showSsidSwitch;
    private ImageView micSwitch;
    /**
     * Copied from cmdResult in initData. When it is non-zero, the OSD and mic toggles first ask
     * the device to stop recording.
     */
    private int isRecord = 0;

    /**
     * Flips the on-screen data overlay by sending CloseData or ShowData and storing 1 (off) or 0
     * (on) in cmdResult. It then posts message 2008 so that mHandler updates showDataSwitch on the
     * main thread, since views cannot be touched from this worker thread.
     */
    public void settingOsd(View view) {
        new Thread() {
            public void run() {
                if (isRecord > 0) {
                    stopRecord();
                }
                Message msg = new Message();
                if (isShowData) {
                    showResult(parseXml(HttpUtils
                            .submitGetData(HttpUtils.CloseData)));
                    cmdResult.setIsShowOsd(1);
                    isShowData = false;
                    msg.what = 2008;
                    msg.arg1 = 1;
                } else {
                    showResult(parseXml(HttpUtils
                            .submitGetData(HttpUtils.ShowData)));
                    cmdResult.setIsShowOsd(0);
                    isShowData = true;
                    msg.what = 2008;
                    msg.arg1 = 0;
                }
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Opens ViewOfSettingSelect with the fps choices and the current label. The chosen index comes
     * back in onActivityResult under the result extra.
     */
    public void goFps(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ViewOfSettingSelect.class);
        Bundle bundle = new Bundle();
        bundle.putString("function", "fps");
        bundle.putStringArray("info", fps);
        bundle.putString("name", fpsText.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, FPS_CODE);
    }

    public void goResolution(View view) {
        if (fpsText.getText().equals(fps[0])) {
            view.setClickable(false);
        } else {
            view.setClickable(true);
        }

        // ViewOfSettingSelect reads the bundle keys function, info and name. Its reply is matched
        // in onActivityResult by result code, so the selector must answer with RESOLURION_CODE for
        // the choice to be applied.
        Intent intent = new Intent();
        intent.setClass(this, ViewOfSettingSelect.class);
        Bundle bundle = new Bundle();
        bundle.putString("function", "resolution");
        bundle.putStringArray("info", resolution);
        bundle.putString("name", resolutionText.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, RESOLURION_CODE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back routes through goBack so that the edited Result is always returned. Other keys
        // keep their system handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the possibly edited cmdResult to the launching activity under the result extra, with
     * Setting_CODE as the result code, and closes the screen.
     */
    public void goBack(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", cmdResult);
        intent.putExtras(bundle);
        setResult(Setting_CODE, intent);
        finish();
    }

    public void settingWifiPwf(View view) {
        showUpdatePwdDialog();
    }

    /**
     * Builds a custom dialog that shows the SSID taken from the launching intent beside a password
     * field. Only the confirm button sends anything to the device.
     */
    private void showUpdatePwdDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dialog_setting_wifi,
                null);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final EditText pwdText = (EditText) dialog.getWindow().findViewById(
                R.id.wifipwd_edit);
        TextView ssidText = (TextView) dialog.getWindow().findViewById(
                R.id.wifi_ssid);
        ssidText.setText(ssid);
        Button btnConfirm = (Button) dialog.getWindow().findViewById(
                R.id.settingwifi_btn);
        Button btnCancel = (Button) dialog.getWindow().findViewById(
                R.id.settingwifi_cancal_btn);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both requests run in order on one worker thread, so ReconnectWifi is sent only
                // after the SetWifi reply has been read. The password text is appended unchanged
                // to the command, and the dialog closes at once without waiting for either
                // request.
                new Thread() {
                    public void run() {
                        showResult(parseXml(HttpUtils
                                .submitGetData(HttpUtils.SetWifi
                                        + pwdText.getText().toString())));
                        HttpUtils.submitGetData(HttpUtils.ReconnectWifi);
                    }
                }.start();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Follows the same pattern as settingOsd for the microphone: it sends AudioStop or AudioStart,
     * stores 1 or 0 in cmdResult, and posts message 2007 for micSwitch.
     */
    public void settingMic(View view) {
        new Thread() {
            public void run() {
                if (isRecord > 0) {
                    stopRecord();
                }
                Message msg = new Message();
                if (isMic) {
                    showResult(parseXml(HttpUtils
                            .submitGetData(HttpUtils.AudioStop)));
                    cmdResult.setIsMic(1);
                    isMic = false;
                    msg.what = 2007;
                    msg.arg1 = 1;
                } else {
                    showResult(parseXml(HttpUtils
                            .submitGetData(HttpUtils.AudioStart)));
                    cmdResult.setIsMic(0);
                    isMic = true;
                    msg.what = 2007;
                    msg.arg1 = 0;
                }
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Toggles the SSID overlay with CloseShowSsid or ShowSsid and posts message 2009 for
     * showSsidSwitch. Here recording is stopped only when isRecord equals 1.
     */
    public void showSsid(View view) {
        new Thread() {
            public void run() {
                if (isRecord == 1) {
                    stopRecord();
                }
                Message msg = new Message();
                if (isShowSsid) {
                    showResult(parseXml(HttpUtils
                            .submitGetData(HttpUtils.CloseShowSsid)));
                    cmdResult.setIsShowSsid(1);
                    isShowSsid = false;
                    msg.what = 2009;
                    msg.arg1 = 1;
                } else {
                    isShowSsid = true;
                    cmdResult.setIsShowSsid(0);
                    showResult(parseXml(HttpUtils
                            .submitGetData(HttpUtils.ShowSsid)));
                    msg.what = 2009;
                    msg.arg1 = 0;
                }

                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Appends the chosen frame-rate index to the FrameRateLevel command, so index 1 is sent as
     * FrameRateLevel followed by 1, then toasts the outcome.
     */
    private void setFps(final int i) {
        System.out.println("setFps");
        new Thread() {
            public void run() {
                showResult(parseXml(HttpUtils
                        .submitGetData(HttpUtils.FrameRateLevel + i)));
            }
        }.start();
    }

    /**
     * Appends the chosen record-size index to SetRecordSize; index 4 stands for the 1440x1080
     * entry of the resolution array.
     */
    private void setResolution(final int i) {
        System.out.println("setResolution");
        new Thread() {
            public void run() {
                showResult(parseXml(HttpUtils
                        .submitGetData(HttpUtils.SetRecordSize + i)));
            }
        }.start();
    }

    /**
     * Each confirmation dialog is built on first use and reused after that. The isShowing checks
     * keep a second tap from showing the same dialog twice.
     */
    private Dialog formatDialog = null;
    private Dialog updateDialog = null;
    private Dialog restoreDialog = null;

    public void formatSdcard(View view) {
        if (formatDialog == null) {
            formatDialog = new AlertDialog.Builder(this)
                    .setMessage(
                            getResources().getString(
                                    R.string.Setting_card_format_sure))
                    .setPositiveButton(
                            getResources().getString(R.string.App_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The Format command is sent on a worker thread and the dialog
                                    // is dismissed right away. The toast from showResult appears
                                    // later, when the reply arrives.
                                    new Thread() {
                                        public void run() {
                                            showResult(parseXml(HttpUtils
                                                    .submitGetData(HttpUtils.Format)));
                                        }
                                    }.start();
                                    formatDialog.dismiss();

                                }
                            })
                    .setNegativeButton(
                            getResources().getString(R.string.App_cancel),
                            new DialogInterface.OnClickListener() {

                                // AlertDialog buttons dismiss the dialog themselves, so the cancel
                                // handler needs no code.
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).create();
        }
        if (!formatDialog.isShowing()) {
            formatDialog.show();
        }
    }

    /**
     * Opens the storage screen and expects no result back.
     */
    public void moneryInfo(View view) {
        Intent intent = new Intent();
        intent.setClass(this, RtspAppSettingInfoActivity.class);
        startActivity(intent);
    }

    public void update(View view) {
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(this)
                    .setMessage(
                            getResources().getString(
                                    R.string.Setting_update_sure))
                    .setPositiveButton(
                            getResources().getString(R.string.App_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // UpdateHardWare is sent only after confirmation, and its
                                    // reply is reported through the usual toast.
                                    new Thread() {
                                        public void run() {
                                            showResult(parseXml(HttpUtils
                                                    .submitGetData(HttpUtils.UpdateHardWare)));
                                        }
                                    }.start();
                                    updateDialog.dismiss();
                                }
                            })
                    .setNegativeButton(
                            getResources().getString(R.string.App_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).create();
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    public void restore(View view) {
        if (restoreDialog == null) {
            restoreDialog = new AlertDialog.Builder(this)
                    .setMessage(
                            getResources().getString(
                                    R.string.Setting_restore_sure))
                    .setPositiveButton(
                            getResources().getString(R.string.App_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // send restore data

                                    new Thread() {
                                        // After the factory-reset reply, the main thread shows a
                                        // progress dialog and calls getData to reload the
                                        // settings. getData only starts a thread, so
                                        // xProgressDialog.close runs as soon as the reload begins.
                                        public void run() {
                                            showResult(parseXml(HttpUtils
                                                    .submitGetData(HttpUtils.FactoryDefault)));
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    xProgressDialog
                                                            .showMsg(
                                                                    "",
                                                                    RtspAppSettingActivity_old.this,
                                                                    null);
                                                    getData();
                                                    xProgressDialog.close();
                                                }
                                            });

                                        }
                                    }.start();
                                    restoreDialog.dismiss();
                                }
                            })
                    .setNegativeButton(
                            getResources().getString(R.string.App_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).create();
        }
        if (!restoreDialog.isShowing()) {
            restoreDialog.show();
        }
    }

    /**
     * Sends RecordStop on its own thread and returns immediately, so the caller does not wait for
     * the reply.
     */
    private void stopRecord() {
        new Thread() {
            public void run() {
                HttpUtils.submitGetData(HttpUtils.RecordStop);
            }
        }.start();
    }

    /**
     * Posts the toast to the main thread so that worker threads can call it. A reply string of 0
     * means success, and any other string means failure.
     */
    private void showResult(final String result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (result.equals("0")) {
                    xToast.makeText(RtspAppSettingActivity_old.this,
                            R.string.App_setting_success).show();

                } else
                    xToast.makeText(RtspAppSettingActivity_old.this,
                            R.string.App_setting_fail).show();
            }
        });
    }

    /**
     * Extracts the status string from a command reply with a fresh ParseXml instance and logs it
     * before returning.
     */
    private String parseXml(String xmlString) {
        ParseXml parseXml = new ParseXml();
        String str = parseXml.readStringXmlOut(xmlString);
        System.out.println(str);
        return str;
    }

    /**
     * Created while the activity is being built, so it handles messages on the main thread and
     * redraws one switch per message. The what field picks the switch (2009 SSID, 2008 data, 2007
     * mic), and arg1 0 means on and 1 means off. Other arg1 values leave the picture unchanged.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2009:
                    switch (msg.arg1) {
                        case 0:
                            showSsidSwitch.setBackgroundResource(R.drawable.swich_on);
                            break;
                        case 1:
                            showSsidSwitch
                                    .setBackgroundResource(R.drawable.swich_off);
                            break;
                    }
                    super.handleMessage(msg);
                    break;
                case 2008:
                    switch (msg.arg1) {
                        case 0:
                            showDataSwitch
                                    .setBackgroundResource(R.drawable.swich_on);
                            break;
                        case 1:
                            showDataSwitch
                                    .setBackgroundResource(R.drawable.swich_off);
                            break;
                    }
                    super.handleMessage(msg);
                    break;
                case 2007:
                    switch (msg.arg1) {
                        case 0:
                            micSwitch.setBackgroundResource(R.drawable.swich_on);
                            break;
                        case 1:
                            micSwitch
                                    .setBackgroundResource(R.drawable.swich_off);
                            break;
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }

        }
    };

    /**
     * Branches on resultCode, not requestCode, and needs a non-null data intent whose extras carry
     * an int under result. That index is used directly on the arrays, so it must be within their
     * bounds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            int index = data.getExtras().getInt("result");

            if (resultCode == RESOLURION_CODE) {
                setResolution(index);
                resolutionText.setText(resolution[index]);

                // Choosing the first resolution, 1920x1080, also sets the fps label to 30. Only
                // the label changes here: no frame-rate command is sent, and cmdResult keeps its
                // fps.
                if (index == 0) {
                    fpsText.setText(fps[0]);
                }
                cmdResult.setResolution(index);

            }
            if (resultCode == FPS_CODE) {
                setFps(index);
                fpsText.setText(fps[index]);
                cmdResult.setFps(index);
            }
        }
    }
}
