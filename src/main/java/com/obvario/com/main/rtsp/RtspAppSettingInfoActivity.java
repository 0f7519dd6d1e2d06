/*
 * Shows free and total space for the camera's memory card and for the phone's storage. Camera
 * figures are loaded on a background thread and posted to the text views on the main thread. Phone
 * figures are read synchronously in onCreate through StatFs. Both the back key and goBack just
 * finish the activity.
 */
package com.obvario.com.main.rtsp;

import android.os.Bundle;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;

import com.obvario.com.main.base.BaseMoneryInfoActivity;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.obvario.com.net.hisi.LuSDInfoModel;
import com.obvario.com.ui.xml.ParseXml;
import com.hk.cam.Util.FileUtil;
import com.hk.cam.Util.SharedPreferencesMaganger;

import java.io.File;

public class RtspAppSettingInfoActivity extends BaseMoneryInfoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMoneryInfo();
        getPhoneInfo();
    }

    /**
     * These hold byte counts that the worker thread writes and that the runnable it posts
     * afterwards reads.
     */
    private long moneryFreeSize;
    private long moneryTotalSize;

    private void getMoneryInfo() {
        new Thread() {
            public void run() {
                // Hisi devices report capacities as preformatted strings. Other devices return
                // byte counts as XML, which are formatted here. A non-numeric reply leaves the
                // texts empty.
                if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
                    // getSdState is called with null, and a null result leaves both texts
                    // unchanged.
                    final LuSDInfoModel sdinfo = LuHisiDataCenter.getSdState(null);
                    if (null != sdinfo) {
                        RtspAppSettingInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moneryFreeText.setText(sdinfo.freeCapacity);
                                moneryTotalText.setText(sdinfo.totalCapacity);
                            }
                        });
                    }

                } else {
                    String xmlString = HttpUtils.submitGetData(HttpUtils.FreeMemory);
                    ParseXml parseXml = new ParseXml();
                    try {
                        // Free space is parsed before the total request is sent, so an unparseable
                        // free reply means the second request is never made.
                        moneryFreeSize = Long.parseLong(parseXml
                                .readStringXmlOut(xmlString));
                        xmlString = HttpUtils.submitGetData(HttpUtils.TotalMemory);
                        parseXml = new ParseXml();
                        moneryTotalSize = Long.parseLong(parseXml
                                .readStringXmlOut(xmlString));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    System.out.println(moneryTotalSize);
                    RtspAppSettingInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moneryFreeText.setText(FileUtil
                                    .convertFileSize(moneryFreeSize));
                            moneryTotalText.setText(FileUtil
                                    .convertFileSize(moneryTotalSize));
                        }
                    });
                }
            }
        }.start();

    }

    private void getPhoneInfo() {
        // Both values are whole mebibytes with MB appended.
        phoneFreeText.setText(getSDFreeSize() + "MB");
        phoneTotalText.setText(getSDAllSize() + "MB");
    }

    /**
     * Multiplies the block size by the block count of the filesystem that holds the app's external
     * files directory, then divides by 1024 twice with truncation. For example, 4096-byte blocks
     * times 1,000,000 blocks give 4,096,000,000 bytes, which is shown as 3906.
     */
    public long getSDAllSize() {
        File path = getExternalFilesDir("");

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getBlockCount();
        return (blockSize * availableBlocks) / 1024 / 1024;
    }

    /**
     * Uses the same calculation as getSDAllSize, but with the blocks available to the app instead
     * of all blocks.
     */
    public long getSDFreeSize() {
        File path = getExternalFilesDir("");
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (blockSize * availableBlocks) / 1024 / 1024;
    }

    /**
     * Finishes without setting a result, so the caller receives nothing back.
     */
    public void goBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
