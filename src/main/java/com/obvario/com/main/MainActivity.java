package com.obvario.com.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cam.ac.com.R;

import com.obvario.com.bean.DevInfo;
import com.obvario.com.main.base.BaseDeviceActivity;
import com.obvario.com.main.rtsp.RtspAppSettingActivity;
import com.obvario.com.main.rtsp.RtspFileActivity;
import com.obvario.com.main.rtsp.RtspVideoActivity_new;
import com.obvario.com.ui.SwipeMenuListView.SwipeMenu;
import com.obvario.com.ui.SwipeMenuListView.SwipeMenuListView;
import com.obvario.com.ui.xDevListAdapterForRtsp;

import java.util.ArrayList;
import java.util.List;

/**
 * Device list. With "isrtsp" it shows the camera that StartupActivity found as one row named by
 * "ssid"; the row's buttons open that camera's live view, files and settings, and the swipe menu's
 * delete item removes the row.
 */
public class MainActivity extends BaseDeviceActivity implements View.OnClickListener {
    private List<DevInfo> devList = new ArrayList<DevInfo>();
    private xDevListAdapterForRtsp adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; the row name and the title use the same value.
        String ssid = getIntent().getStringExtra("ssid");
        if (getIntent().getBooleanExtra("isrtsp", false)) {
            DevInfo dev = new DevInfo();
            dev.setName(ssid);
            devList.add(dev);
            // Only with isrtsp is a device named and listed; otherwise the list stays empty.
            idTv.setText(String.format(getString(R.string.DeviceManager_currentdevice), ssid));
        }
        // This activity handles the row buttons. onClick needs each button's tag to be its Integer
        // row index.
        adapter = new xDevListAdapterForRtsp(this, devList, this);
        devLv.setMenuCreator(creator);
        devLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is taken as an index into devList.
                devList.remove(position);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        devLv.setAdapter(adapter);
    }

    /** A row's button: that camera's live view, files or settings, with its "ssid". */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.dev_video_btn) {
            intent.setClass(this, RtspVideoActivity_new.class);
        } else if (v.getId() == R.id.dev_file_btn) {
            intent.setClass(this, RtspFileActivity.class);
        } else {
            intent.setClass(this, RtspAppSettingActivity.class);
        }
        // A missing or non-Integer tag throws here.
        intent.putExtra("ssid", devList.get((Integer) v.getTag()).getName());
        startActivity(intent);
    }
}
