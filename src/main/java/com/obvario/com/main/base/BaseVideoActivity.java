package com.obvario.com.main.base;

import ac10.Studio.Core.DisplayManager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cam.ac.com.R;

import com.obvario.com.ui.xLoadingDialog;

/**
 * Base live view screen. It binds the video area and the controls that subclasses update, and
 * shows the landscape overlay (the controls over the video) for a few seconds.
 */
public class BaseVideoActivity extends Activity {
    public ImageView batteryImg;
    public Button recImg;
    public TextView idTitleText, tipText, timeText, modeText, settingBtnTv, sdFullText;
    public DisplayManager _displayManager;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public ProgressBar loadingPb;
    public View videoTipLayout, timeLayout, settingBtn, rightControl;
    public Button normalBtn, detectBtn;
    public Dialog dialog;
    public boolean toastVisible = false, isSdFull = false;

    /** Message 1 hides the landscape overlay. */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so it may touch views.
            // Only message 1 is handled here.
            if (msg.what == 1) {
                findViewById(R.id.video_control).setVisibility(View.GONE);
                rightControl.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        dialog = xLoadingDialog.createLoadingDialog(BaseVideoActivity.this);
        // After setContentView, since findViewById finds nothing before the layout is set.
        initView();
    }

    private void initView() {
        batteryImg = (ImageView) findViewById(R.id.battery_img);
        recImg = (Button) findViewById(R.id.rec_img);
        idTitleText = (TextView) findViewById(R.id.title_id);
        tipText = (TextView) findViewById(R.id.tip_text);
        timeText = (TextView) findViewById(R.id.time_text);
        modeText = (TextView) findViewById(R.id.mode_text);
        settingBtnTv = (TextView) findViewById(R.id.setting_btn_tv);
        sdFullText = (TextView) findViewById(R.id.sd_full_text);
        _displayManager = (DisplayManager) findViewById(R.id.display_manager);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        loadingPb = (ProgressBar) findViewById(R.id.loading_pb);
        videoTipLayout = findViewById(R.id.video_tip_layout);
        timeLayout = findViewById(R.id.time_layout);
        settingBtn = findViewById(R.id.setting_btn);
        rightControl = findViewById(R.id.right_control);
        normalBtn = (Button) findViewById(R.id.normal_btn);
        detectBtn = (Button) findViewById(R.id.detect_btn);
        // The settings button is freed by the first video frame.
        settingBtn.setClickable(false);
        // The screens enable the video view in landscape only, where a tap brings the overlay back.
        _displayManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverlay(true);
            }
        });
    }

    /** true shows the overlay and hides it after 3 s; false hides it now. */
    public void showOverlay(boolean show) {
        // Drops any pending hide first, so every tap restarts the 3 s count and an earlier hide
        // can't cut it short.
        mHandler.removeMessages(1);
        if (show) {
            findViewById(R.id.video_control).setVisibility(View.VISIBLE);
            rightControl.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(1, 3000);
        } else {
            // Queued, so the hide runs on a later pass of the main looper, not inside this call.
            mHandler.sendEmptyMessage(1);
        }
    }

    /** Makes the view blink until stopFlick. */
    public void startFlick(View view) {
        // Alpha goes from 1 to 0 in 500 ms, then reverses and repeats, so one full blink takes 1
        // s.
        Animation flick = new AlphaAnimation(1, 0);
        flick.setDuration(500);
        flick.setRepeatCount(Animation.INFINITE);
        flick.setRepeatMode(Animation.REVERSE);
        view.startAnimation(flick);
    }

    public void stopFlick(View view) {
        // The animation never changed the view's own alpha, so clearing it leaves the view fully
        // shown.
        view.clearAnimation();
    }

    /** Seconds as mm:ss, for example 65 gives 01:05. */
    public String convertTime(int seconds) {
        // There is no hours field: 3600 gives 60:00, and longer times keep counting minutes.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
