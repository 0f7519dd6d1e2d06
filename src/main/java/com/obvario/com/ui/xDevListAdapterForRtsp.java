package com.obvario.com.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cam.ac.com.R;

import com.obvario.com.bean.DevInfo;

import java.util.List;

/**
 * The camera rows of the device list: each shows the camera's name and three buttons (live view,
 * files, settings) whose taps go to onButton with the row's position as the button's tag.
 */
public class xDevListAdapterForRtsp extends BaseAdapter {
    private final Context context;
    private final List<DevInfo> devList;
    private final View.OnClickListener onButton;

    public xDevListAdapterForRtsp(Context context, List<DevInfo> devList, View.OnClickListener onButton) {
        this.context = context;
        this.devList = devList;
        this.onButton = onButton;
    }

    @Override
    public int getCount() {
        // devList is held as given, not copied; changes to it show after notifyDataSetChanged.
        return devList.size();
    }

    @Override
    public Object getItem(int position) {
        return devList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, ignoring convertView, so each button's tag always
        // matches this position.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dev_rtsp, parent, false);
        ((TextView) view.findViewById(R.id.dev_name)).setText(devList.get(position).getName());
        for (int id : new int[]{R.id.dev_video_btn, R.id.dev_file_btn, R.id.dev_setting_btn}) {
            View button = view.findViewById(id);
            // The listener reads the row back from this tag as an Integer.
            button.setTag(position);
            button.setOnClickListener(onButton);
        }
        return view;
    }
}
