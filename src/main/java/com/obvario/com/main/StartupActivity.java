/*
 * Launch screen that sets up logging and storage paths, gets storage permissions, then probes the
 * connected camera over the network to learn its model before opening MainActivity. onCreate sets
 * FileUtil.g_rootDir and LuLog.logpath. On API 23 and later it asks for permissions, and
 * onRequestPermissionsResult calls getModel once write access is granted; on older versions it
 * calls getModel directly. getModel runs on its own thread, fills isRtsp, ssid and the shared
 * SharedPreferencesMaganger.g_deviceType, and saves the detected type. It then posts goMain to the
 * UI thread, which passes isRtsp and ssid to MainActivity and closes this screen.
 */
package com.obvario.com.main;

import ac10.Studio.Core.IVideoDataCallCack;
import ac10.Studio.Core.OnlineService;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import cam.ac.com.R;

import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuDeviceAttributeModel;
import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.obvario.com.ui.xml.ParseXml;
import com.hk.cam.Util.FileUtil;
import com.hk.cam.Util.LuLog;
import com.hk.cam.Util.SharedPreferencesMaganger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StartupActivity extends Activity implements
        IVideoDataCallCack {
    private static String TAG = "StartupActivity";
    /**
     * Polled by DelayTimerThread; it starts true so the timer keeps counting until it fires or
     * something else clears it.
     */
    private boolean isTimeout = true;
    private OnlineService ons;
    private String dev_ssid = "F20WF";
    /**
     * Model name matched during probing; it stays null when no model matched and is then passed to
     * MainActivity as null.
     */
    private String ssid;
    /**
     * Set true by either probe on a match and passed to MainActivity as the isrtsp extra.
     */
    private boolean isRtsp = false;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the batch
     * request made in requestPermissions.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 0x7d;

    /**
     * Formats an epoch-millisecond time in GMT whatever the device zone is; for example, 3600000
     * with pattern HH:mm gives 01:00.
     */
    public static String getDateToString(long time, String format) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(format);
        sf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sf.format(d);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_startup);
        // The trailing slash lets other code append file names directly; BaseFileActivity lists
        // and watches this directory.
        FileUtil.g_rootDir = this.getExternalFilesDir("").getAbsolutePath() + "/";
        LuLog.logpath = this.getExternalFilesDir("Log").getAbsolutePath() + "/AppLog.txt";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                LuLog.d(TAG, "app did launch name: " + versionName + " code: " + versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LuLog.e(TAG, "an error occured when collect package info", e);
        }
        // Installs a VM policy built with no checks enabled, replacing any VM policy already set
        // for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (LuLog.isLogcatMode) {
            try {
                LuLog.i(TAG, "打开本地Log: " + LuLog.logpath);
                // Clears the existing logcat buffer, then starts a separate logcat process that
                // writes to LuLog.logpath for as long as that process runs.
                Runtime.getRuntime().exec("logcat -c");
                Runtime.getRuntime().exec("logcat -f " + LuLog.logpath);
            } catch (IOException e) {
                LuLog.e(TAG, "Error: 打开本地 Log 失败。");
            }
        }

        LuLog.e(TAG, "APP Launched....");
        // Runtime permissions exist from API 23; older versions grant them at install time, so
        // probing starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // An exception from the request is only printed, and in that case getModel is not
                // reached from here.
                requestPermissions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getModel();
        }
    }

    /**
     * Asks only for permissions not yet granted; when all three are already granted, no dialog
     * appears and probing starts directly.
     */
    private void requestPermissions() {
        List<String> permissionList = new ArrayList<>();
        addPermission(permissionList, permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissionList, permission.READ_EXTERNAL_STORAGE);
        addPermission(permissionList, permission.CAMERA);

        if (permissionList.size() > 0) {
            // The user's answer arrives asynchronously in onRequestPermissionsResult.
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            getModel();
        }
    }

    private void addPermission(List<String> permissionList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
        }
    }

    /**
     * Runs on a worker thread because the probes make network calls. The last known device type is
     * tried first. An NVT miss falls back to the hisi probe; a hisi miss, or no saved type, falls
     * back to the NVT version probe.
     */
    private void getModel() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String[] rtsp_model_arr = {
                            "PV-RC200HDW", "PV-50HD2", "PV-500HDW Pro", "PV-500HDW", "PV-500Neo Pro", "PV-500Neo",
                            "PV-IP6HDW", "PV-IP7HDW", "PV-IP7W",
                            "PV-PH10W", "PV-NB10W", "PV-CC10W", "PV-EP10W", "PV-KJB2","PV-900EVO3",
                            "TP-LINK-107", "GS7",
                            "PMC-5S", "PMC-5", "PMC-7",
                            "SPX-600W", "SPX-700W", "NB-200W", "PC-550W", "HP-200W", "PV-1300W", "PC-300W", "GD10",
                            "SPX-1000W", "PV-DY30W", "PV-PB30W", "PC-700W"
                    };

                    String[] hisi_ip_arr = {
                            "PV-WT20W",
                            "PW-350"
                    };
                    boolean need_lookfor_nvt = false;
                    // The device type saved by the previous successful launch decides which probe
                    // runs first.
                    int lastDevType = SharedPreferencesMaganger.getLastDevType(StartupActivity.this);
                    if (lastDevType == SharedPreferencesMaganger.LuDeviceType_nvt) {
                        // Any exception thrown by a probe jumps to the catch at the end of run,
                        // which only prints it, so goMain is not called.
                        String version = HttpUtils.submitGetData(HttpUtils.GetVersion);
                        // Matching is by substring and stops at the first hit, so longer names
                        // must come before their prefixes: "PV-500HDW Pro" before "PV-500HDW",
                        // and "PMC-5S" before "PMC-5".
                        for (int i = 0; i < rtsp_model_arr.length; i++) {
                            if (version.contains(rtsp_model_arr[i])) {
                                isRtsp = true;
                                SharedPreferencesMaganger.g_deviceType = SharedPreferencesMaganger.LuDeviceType_nvt;
                                ssid = rtsp_model_arr[i];
                                LuLog.d("dbg..model", rtsp_model_arr[i]);
                                break;
                            }
                        }
                    }
                    // A saved nvt type that no longer answers falls back to the hisi probe.
                    if (!isRtsp) {
                        // Reached for a saved hisi type and for a saved nvt type whose version did
                        // not match; with no saved type this probe is skipped.
                        if (lastDevType != SharedPreferencesMaganger.LuDeviceType_none) {
                            // A null result is treated as no hisi device.
                            LuDeviceAttributeModel attrs = LuHisiDataCenter.getDeviceAttr(null);
                            if (attrs != null) {
                                for (int i = 0; i < hisi_ip_arr.length; i++) {
                                    if (attrs.firmwareVersion.contains(hisi_ip_arr[i])) {
                                        isRtsp = true;
                                        SharedPreferencesMaganger.g_deviceType = SharedPreferencesMaganger.LuDeviceType_hisi;
                                        // Called only on a hisi match, before ssid is set.
                                        LuHisiDataCenter.guessDeviceIP(StartupActivity.this);
                                        ssid = hisi_ip_arr[i];
                                        LuLog.d("dbg..model", hisi_ip_arr[i]);
                                        break;
                                    }
                                }
                            }
                        }
                        // Set for every saved type except NVT, so the NVT probe below also runs
                        // after a failed hisi probe; a saved NVT type was probed above.
                        need_lookfor_nvt = lastDevType != SharedPreferencesMaganger.LuDeviceType_nvt;
                    }

                    // g_deviceType is static, so this check also sees any type set earlier in the
                    // process. With no saved type, only this probe runs. A saved hisi type that
                    // misses also ends up here, and a hit then saves nvt as the new type.
                    if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_none
                            && need_lookfor_nvt) {
                        String version = HttpUtils.submitGetData(HttpUtils.GetVersion);
                        for (int i = 0; i < rtsp_model_arr.length; i++) {
                            if (version.contains(rtsp_model_arr[i])) {
                                isRtsp = true;
                                SharedPreferencesMaganger.g_deviceType = SharedPreferencesMaganger.LuDeviceType_nvt;
                                ssid = rtsp_model_arr[i];
                                LuLog.d("dbg..model", rtsp_model_arr[i]);
                                break;
                            }
                        }
                    }


                    // The type is saved only after a match, so a failed probe keeps the old saved
                    // type for the next launch.
                    if (SharedPreferencesMaganger.g_deviceType != SharedPreferencesMaganger.LuDeviceType_none) {
                        SharedPreferencesMaganger.setLastDevType(StartupActivity.this, SharedPreferencesMaganger.g_deviceType);
                    }

                    // goMain opens MainActivity and finishes this one; it is posted to the UI
                    // thread rather than run on the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goMain();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Counts seconds while isTimeout stays true. After the sleeps at counts 0, 1 and 2, about
     * three seconds, it clears isTimeout and calls goMain. A clear of isTimeout is seen only at
     * the top of the loop, so a clear during the third sleep still leads to goMain; an interrupt
     * ends the thread silently.
     */
    class DelayTimerThread extends Thread {
        @Override
        public void run() {
            int count = 0;

            try {
                while (true) {
                    if (!isTimeout)
                        return;
                    System.out.println(count);

                    sleep(1000);
                    if (count == 2) {
                        isTimeout = false;
                        goMain();
                        return;
                    }
                    count++;
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * ssid may be null when no model matched; finish removes the startup screen so Back does not
     * return to it.
     */
    private void goMain() {
        Intent it = new Intent();
        it.setClass(StartupActivity.this, MainActivity.class);
        it.putExtra("isrtsp", isRtsp);
        it.putExtra("ssid", ssid);
        startActivity(it);
        finish();
    }

    private void clearFileDB() {
    }

    /**
     * Delegates to ParseXml.readStringXmlOut; checkIsUse parses the result as an integer.
     */
    private String parseXml(String responseString) {
        ParseXml parseXml = new ParseXml();
        return parseXml.readStringXmlOut(responseString);
    }

    /**
     * Every outcome ends in goMain, called from this worker thread: a zero, a non-zero value, or
     * any exception from the request or the parsing.
     */
    private void checkIsUse() {
        new Thread() {
            public void run() {
                try {
                    String responseString = HttpUtils
                            .submitGetData(HttpUtils.CheckIsUse);
                    int out = Integer.parseInt(parseXml(responseString));
                    if (out == 0) {
                        goMain();
                    } else {
                        goMain();
                    }
                } catch (Exception e) {
                    goMain();
                }
            }
        }.start();
    }

    /**
     * Builds the dialog on the UI thread so the method can be called from any thread; pressing OK
     * dismisses the dialog and closes the activity.
     */
    private void showAlarm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);
                builder.setMessage(R.string.Startup_Alarm);
                builder.setPositiveButton(R.string.App_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Each IVideoDataCallCack callback in this class has an empty body, so any event delivered to
     * this activity is ignored.
     */
    @Override
    public void OnCallbackFunForDataServer(String datetime, byte[] Data,
                                           int width,
                                           int height, int pts,
                                           int types) {

    }

    @Override
    public void CallbackFunForCmdRecData(int cmdID) {

    }

    @Override
    public void OnCallbackFunForComData(int funType,
                                        int cmdId, int obj,
                                        String funData) {

    }

    @Override
    public void OnCallbackFunForGetItem(byte[] mac, int errorCode) {

    }

    @Override
    public void OnCallbackFunForLanDate(String deviceID, String DeviceName, int devType, int devIp,
                                        int lanHandle, String ip_port) {

    }

    @Override
    public void OnCallbackFunForRegionMonServer(int motionValue) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // WRITE_EXTERNAL_STORAGE is seeded as granted because it is left out of the
                // request when it was already granted; if it was requested, the loop overwrites
                // the seed with the real answer.
                Map<String, Integer> perms = new HashMap<>();
                //初始化
                perms.put(permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                //填充实际的数据
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                //判断结果
                if (perms.get(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
                    getModel();
                } else {
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void OnCallbackFunForUnDecodeDataServer(String packetType,
                                                   byte[] audioData, int audioFormat, int audioChannels,
                                                   int pts,
                                                   int allsize, int data_len) {

    }
}
