/*
 * Base device-list screen that inflates the device manager layout and binds the refresh layout,
 * list and title into public fields. It also prepares a swipe menu creator with one delete button
 * per row, so subclasses find these fields set once onCreate returns.
 */
package com.obvario.com.main.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import cam.ac.com.R;

import com.obvario.com.ui.DensityUtil;
import com.obvario.com.ui.SwipeMenuListView.SwipeMenu;
import com.obvario.com.ui.SwipeMenuListView.SwipeMenuCreator;
import com.obvario.com.ui.SwipeMenuListView.SwipeMenuItem;
import com.obvario.com.ui.SwipeMenuListView.SwipeMenuListView;
import com.hk.cam.Util.Global;

public class BaseDeviceActivity extends Activity {
    public TextView idTv;
    public SwipeRefreshLayout mSwipeLayout;
    public SwipeMenuListView devLv;
    public SwipeMenuCreator creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        initView();
    }

    private void initView() {
        // The add button is hidden for the pvcamwifi OEM build.
        if (Global.g_current_oem == Global.g_oem_pvcamwifi) {
            findViewById(R.id.list_add_btn).setVisibility(View.GONE);
        }
        // These lookups need the layout already set, which onCreate does before calling initView.
        mSwipeLayout = (SwipeRefreshLayout) this
                .findViewById(R.id.list_center_layout);
        devLv = (SwipeMenuListView) findViewById(R.id.dev_lv);
        idTv = (TextView) findViewById(R.id.title_id);

        initSwipeList();
    }

    private void initSwipeList() {
        // Only builds the creator and keeps it in the field; nothing in this class attaches it to
        // devLv.
        creator = new SwipeMenuCreator() {
            // Called to build each row's menu: one red delete button, 80 dp wide converted to
            // pixels for the screen density, with its title taken from string resources.
            @Override
            public void create(SwipeMenu menu) {
                // 创建滑动删除按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // 设置宽度
                deleteItem
                        .setWidth(DensityUtil.dip2px(BaseDeviceActivity.this, 80));
                // 设置标题,通过string.xml设置
                deleteItem.setTitle(R.string.File_delete);
                // 设置字体大小
                deleteItem.setTitleSize(18);
                // 设置字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 添加到水平滑动菜单
                menu.addMenuItem(deleteItem);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
