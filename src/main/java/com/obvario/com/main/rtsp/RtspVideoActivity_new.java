/*
 * Shows a live RTSP stream from a camera device and lets the user start or stop recording, switch
 * between normal and detect mode, take a capture and open the settings screen. On create it
 * registers a client and a broadcast receiver for the hisi device type, sizes the display and
 * posts message 3 after 2 s. Message 3 runs getData, which loads device status on a background
 * thread and then posts 2016 to UiHandler to draw the record, mode and battery state. onResume
 * posts message 1 so mHandler opens the stream, and each frame callback resets a watchdog thread
 * that restarts the stream when frames stop. User actions run CmdTask, which talks to the device
 * through HttpUtils or LuHisiDataCenter depending on SharedPreferencesMaganger.g_deviceType; its
 * onPostExecute updates recordState, mode and detectState, which the record-time thread, the
 * handlers and the device callbacks all read.
 */
package com.obvario.com.main.rtsp;

import ac10.Studio.Core.IVideoDataCallCack;
import ac10.Studio.Core.OnlineService;
import ac10.Studio.Core.RtspService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cam.ac.com.R;

import com.obvario.com.main.base.BaseVideoActivity;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuBatteryModel;
import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.obvario.com.net.hisi.LuSDInfoModel;
import com.obvario.com.ui.DensityUtil;
import com.obvario.com.ui.xAlarmToast;
import com.obvario.com.ui.xDevListAdapterForRtsp;
import com.obvario.com.ui.xml.ParseXml;
import com.hk.cam.Util.LuLog;
import com.hk.cam.Util.SharedPreferencesMaganger;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RtspVideoActivity_new extends BaseVideoActivity implements IVideoDataCallCack,SurfaceHolder.Callback {

	public static final String TAG = "RtspVideoActivity";
	private int Width,Height;
	private OnlineService ons;
	private xDevListAdapterForRtsp adapter;
	private DisplayMetrics dm;
	
	/**
	 * Seconds without a frame: OnCallbackFunForDataServer resets it to 0 and DelayTimerThread adds
	 * 1 after each one-second sleep.
	 */
	private int timeoutCount = 0;
	/**
	 * Loop flag of DelayTimerThread; onPause and stopVideo clear it, and each new DelayTimerThread
	 * sets it again.
	 */
	private boolean isTimeout = true;
	
	/**
	 * Settings snapshot filled from the device status, handed to the settings activity, and
	 * replaced by that activity's returned result in onActivityResult.
	 */
	private com.obvario.com.bean.Result cmdResult = new com.obvario.com.bean.Result();
	private String ssid;
	/**
	 * recordState 1 keeps RecordTimeThread counting; recordTime is the shown seconds; spliteTime
	 * is in seconds (default 600); mode 0 is normal and 1 is detect; detectState 0 is drawn as
	 * detecting; battery is a level index from 0 to 4, or -1 when the query failed.
	 */
	private int recordState, recordTime=0, spliteTime=600, mode, detectState, battery;
	/**
	 * isPlayVideo makes startVideo open the stream only once and stopVideo close it only when
	 * open; VideoInited turns true once initPlayer has enabled the settings button.
	 */
	private boolean isConnect = false,VideoInited=false,isPlayVideo=false;
	/**
	 * Time in ms of the last command callback that was handled; CallbackFunForCmdRecData drops any
	 * callback less than 2000 ms after it.
	 */
	private long lastCallBackTime=0,stopTime=0;
	/**
	 * Counts resends of a failed 2020 command in CmdTask.onPostExecute, and is reset after any run
	 * that does not resend.
	 */
	private int timeout = 0,videoWi,videoHi,detectRetries;
		
	private Bitmap VideoBit;
	private Rect RectOfRegion;
	private RectF RectOfScale;
	
    /**
     * Created and registered only for the hisi device type in onCreate, and unregistered in
     * onDestroy.
     */
    private LuHisiMessageReceiver m_messageReceiver = null;

	
	/**
	 * Stream address that startVideo opens for any device type other than nvt.
	 */
	public String hisiRtspUrl = "rtsp://192.168.0.1:554/livestream/1";
	
	/**页面ui显示**/
	Handler UiHandler = new Handler()
	{
		// Handles only what 2016, posted by initView once status is loaded, and redraws every
		// status view from recordState, mode, detectState and battery on the main thread.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2016) {
				// Recording starts the on-screen counter through startCountTime, which also starts
				// a RecordTimeThread.
				if (recordState == 0) {
					noRecord();
				}else{
					startCountTime();
					isRecord();
				}
				if (mode == 0) {
					normalMode();
				}else{
					detectMode();
					// detectState 0 is drawn as detecting; while also recording, the tip layout
					// that isDetect just showed is hidden again.
					if (detectState == 0) {
						isDetect();
                        if (recordState == 1) {
                            //detect doing, audio recording
                            videoTipLayout.setVisibility(View.GONE);
                        }
					}else{
						noDetect();
					}
				}
                // Battery index to icon: 0 full, 1 medium, 2 low, 3 empty; 4 and any other value,
                // including -1, show the charging icon here, while BatteryAsyncTask leaves the
                // icon unchanged for -1.
                switch (battery) {
                    case 0:
                        batteryImg.setBackgroundResource(R.drawable.icon_battery_full);
                        break;
                    case 1:
                        batteryImg.setBackgroundResource(R.drawable.icon_battery_med);
                        break;
                    case 2:
                        batteryImg.setBackgroundResource(R.drawable.icon_battery_low);
                        break;
                    case 3:
                        batteryImg.setBackgroundResource(R.drawable.icon_battery_empty);
                        break;
                    case 4:
                        batteryImg.setBackgroundResource(R.drawable.icon_battery_change);
                        break;
                    default:
                        batteryImg.setBackgroundResource(R.drawable.icon_battery_change);
                        break;
                }

			}
			super.handleMessage(msg);
		}
	};
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.vol_img).setVisibility(View.GONE);

		// The progress bar stays visible until the first frame callback hides it.
		showProgressBar();
		
		ssid = getIntent().getStringExtra("ssid");
		ons = OnlineService.getInstance();
	
        
		// Only the hisi type registers a client and listens for device messages and for the
		// record-second broadcast from RtspService.
		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			hisiConnectDevice(true);
            m_messageReceiver = new LuHisiMessageReceiver();
            IntentFilter intentFilter = new IntentFilter("com.hisilicon.CAMERA_DEVICE.MESSAGE_ACTION");
            intentFilter.addAction(RtspService.g_updateRecordSecondIntent);
            registerReceiver(m_messageReceiver, intentFilter);
		}
		
		batteryImg.setVisibility(View.VISIBLE);
		
		String currDev = getResources().getString(R.string.DeviceManager_currentdevice);
		idTitleText.setText(String.format(currDev, ssid));
		/*** 设置视频窗口的显示位置和尺寸 ***/
		playInitVideo();
		// Message 3 runs getData 2 s later on the main thread, and getData moves the network work
		// to a new thread.
		mHandler.sendEmptyMessageDelayed(3,2000);
	}
	/**
	 * Reads hisi status on a new thread: recorded seconds, then the SD state only when no time is
	 * recorded, then split time and loop-record state, and finally starts a battery query and
	 * posts the redraw.
	 */
	private void getHisiData()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				//time
				recordTime = LuHisiDataCenter.getRecordedSecond(null);
				if (recordTime == 0) {
					LuSDInfoModel sdarg = LuHisiDataCenter.getSdState(null);
					//Sd full
					if (sdarg != null && sdarg.sdState == LuSDInfoModel.LuSDCardState_sdfull) {
						alarmSdFull();
					}
				}
				
				//movie split time
				spliteTime = LuHisiDataCenter.getMovieSplit(null);
				//loop record
				boolean isLoopRecord = LuHisiDataCenter.getLoopRecordState(null);
				// Loop recording on is stored as 0 and off as 1; onActivityResult takes
				// getCycleRecord() == 0 as the signal to clear the SD-full alarm.
				cmdResult.setCycleRecord(isLoopRecord?0:1);
				//record
				if (!isSdFull && recordTime >= 1) {
					recordState = 1;
				}
				
				new  BatteryAsyncTask().execute();
				
				initView();
			}
		}).start();
	}
		
	/**异步查询状态**/
	private void getData() {
		// The hisi type reads status through LuHisiDataCenter instead; every other type polls
		// HttpUtils below.
		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			getHisiData();
			return;
		}
		
		new Thread(){
			public void run() {
				// The status reply becomes a map from status code to value; it is applied on the
				// main thread through a runnable queued before initView's 2016 message, so mode
				// and detectState are set before UiHandler reads them.
				final Map<Integer, Integer> dataMap = ParseXml.parse(HttpUtils.submitGetData(HttpUtils.GetCurrentStatus));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for(Map.Entry<Integer, Integer> entry : dataMap.entrySet()){
							int type = entry.getKey();
							int code = entry.getValue();
							// Only the listed codes are copied into cmdResult; 2006 and 2020 also
							// set mode and detectState, which decide what UiHandler draws.
							switch (type) {
							case 2006:
								cmdResult.setMode(code);
								//0-普通模式，1-侦测模式
								mode = code;
								break;
							case 2002:
								cmdResult.setResolution(code);
								break;
							case 2019:
								cmdResult.setFps(code);
								break;
							case 3031:
								cmdResult.setMotionLevel(code);
								break;
							case 2007:
								cmdResult.setIsMic(code);
								break;
							case 3034:
								cmdResult.setIsShowSsid(code);
								break;
							case 2008:
								cmdResult.setIsShowOsd(code);
								break;
							case 2020:
								cmdResult.setIsDetect(code);
								detectState = code;
								break;
							case 3029:
								cmdResult.setMotionTime(code);
								break;
							case 3033:
								cmdResult.setCycleRecord(code);
								break;
							default:
								break;
							}
						}
					}
				});
				// A reply that is not a number counts as no recorded time.
				int time = Math.max(0, parseXml(HttpUtils.submitGetData(HttpUtils.GetRecordTime)));
				recordTime = time;
				if(time == 0){
					// Zero recorded seconds starts an SD check, which calls alarmSdFull when the
					// device answers 0.
					new SdFullVideoAsyncTask().execute();
				}
				LuLog.e("getdata", "recordTime="+time);
				
				int split = parseXml(HttpUtils.submitGetData(HttpUtils.GetSpliteTime));
				// A non-positive or unreadable split length falls back to 600 seconds.
				spliteTime = split <= 0 ? 600 : split;
				
				new  BatteryAsyncTask().execute();
				
				if (!isSdFull && recordTime >= 1) {
					recordState = 1;
				}
				
				// 查询电量
				mHandler.sendEmptyMessage(3019);
				initView();
			}}.start();
	}
	/**
	 * Only sends what 2016 to UiHandler, so it can be called from worker threads while the views
	 * are changed on the main thread.
	 */
	private void initView(){
		Message msg = new Message();
		msg.what = 2016;
		UiHandler.sendMessage(msg);
	}

	@Override
	public void onResume() {
		System.out.println("onResume.....");
		// Registers this activity for the video data and command callbacks before message 1 opens
		// the stream.
		ons.setCallBackData(this);
		ons.setIsStopVideo(true);
		showProgressBar();

		// Message 1 runs startVideo on a new thread.
		mHandler.sendEmptyMessage(1);
		
		super.onResume();
	}
	
	/**
	 * 1:竖直，2、4：横屏
	 * @param src
	 */
	private void ScreenChange (int src){
		
		// src 1 is portrait and 2 or 4 is full-screen landscape; any other value only refreshes
		// the Width and Height fields.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		Width = metric.widthPixels; 
		Height = metric.heightPixels;
		if (src == Configuration.ORIENTATION_PORTRAIT) {
			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			lp.width = metric.heightPixels;
			// In portrait the surface height is fixed at 220 dp, converted to pixels by
			// DensityUtil.
			lp.height = DensityUtil.dip2px(this, 220);
			surfaceView.setLayoutParams(lp);
			surfaceView.invalidate();
		}else if(src == Configuration.ORIENTATION_LANDSCAPE || src == 4)//横屏，全屏
		{
			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			lp.width = Width; 
			lp.height = Height;
			surfaceView.setLayoutParams(lp);
			surfaceView.invalidate();
		}
		
	}
	
	protected void onDestroy() {
		// Drops a pending start message so the stream is not reopened while the activity is being
		// destroyed.
		mHandler.removeMessages(1);
		ons.setIsStopVideo(false);
		// Ends the record time counter.
		recordState = 0;
		
		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			// The receiver exists only for the hisi type; any exception from unregistering is
			// ignored.
			try {
				unregisterReceiver(m_messageReceiver);
			} catch (Exception e) {
			}
			
			// hisiConnectDevice starts its own thread as well, so unregistering never blocks the
			// main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					hisiConnectDevice(false);
				}
			}).start();
		}
		
		System.out.println("onDestroy");
		super.onDestroy();
	}
	
	
	/**
	 * Registers (true, from onCreate) or unregisters (false, from onDestroy) the hisi client on a
	 * new thread.
	 */
	private void hisiConnectDevice(final boolean conn)
	{
		new Thread(){
			@Override
			public void run() {
				if (conn) {
					LuHisiDataCenter.registerClient(null);
				} else {
					LuHisiDataCenter.unregisterClient(null);
				}
			}
		}.start();
	}

	/**
	 * Restarts playback: re-registers the video data server, clears VideoInited, starts a fresh
	 * watchdog and posts message 1; called on watchdog timeout and after nvt commands in CmdTask.
	 */
	private void playRtsp(){
		ons.regionVideoDataServer();
		VideoInited = false;
		new DelayTimerThread().start();
		mHandler.sendEmptyMessage(1);
	}
    /**
     * Posts message 0 so stopVideo runs later on the main thread; this method returns before the
     * stream is closed.
     */
    private void stopRtsp(){
		mHandler.sendEmptyMessage(0);
	}
    
    /**
     * 设置视频显示的窗口大小, 区分横屏与竖屏
     */
	@SuppressWarnings("deprecation")
	private void playInitVideo(){
		try {
			
			// Landscape fills the screen with the display manager enabled and the overlay hidden;
			// portrait uses the full width and a height of 3/4 of it for hisi or 10/16 otherwise,
			// for example 1080 px wide gives 810 px or 675 px.
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lp.height = dm.heightPixels;
				lp.width = dm.widthPixels;
				ScreenChange(4);
				_displayManager.setExclusive(true);
	        	_displayManager.setEnabled(true);
	        	super.showOverlay(false);
			}else {
				lp.width = dm.widthPixels;
                if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
                    lp.height = dm.widthPixels * 3 / 4;
                } else
                {
                    lp.height = dm.widthPixels * 10 / 16;
                }

                _displayManager.setEnabled(false);
				_displayManager.setExclusive(true);
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			_displayManager.setLayoutParams(lp);
			// Hands the sized display manager to OnlineService, which draws the decoded frames
			// into it.
			ons.setDisplayManager(_displayManager);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Record and detect share recImg, so both recording and detecting show the stop icon.
	 */
	private void isRecord() {
		recImg.setBackgroundResource(R.drawable.video_stop);
		videoTipLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Besides the views, this resets recordTime to 0, so the next recording counts from zero.
	 */
	private void noRecord() {
		recordTime = 0;
		recImg.setBackgroundResource(R.drawable.video_rec);
		tipText.setText(R.string.Video_rec_record);
		videoTipLayout.setVisibility(View.VISIBLE);
		
		timeLayout.setVisibility(View.GONE);
		timeText.setText("");
	}
	private void isDetect() {
		recImg.setBackgroundResource(R.drawable.video_stop);
		tipText.setText(R.string.Video_detecting);
		videoTipLayout.setVisibility(View.VISIBLE);
	}
	private void noDetect(){
		recImg.setBackgroundResource(R.drawable.video_rec);
		tipText.setText(R.string.Video_rec_detect);
		videoTipLayout.setVisibility(View.VISIBLE);
	}
	
	private void normalMode() {
		normalBtn.setBackgroundResource(R.drawable.video_mode_s);
		normalBtn.setTextColor(getResources().getColor(R.color.white));
		modeText.setText(getResources().getString(R.string.DeviceSetting_mode_normalmode));
		
		detectBtn.setBackgroundResource(R.drawable.video_mode_d);
		detectBtn.setTextColor(getResources().getColor(R.color.grgray));
	}
	private void detectMode() {
		normalBtn.setBackgroundResource(R.drawable.video_mode_d);
		normalBtn.setTextColor(getResources().getColor(R.color.grgray));
		modeText.setText(R.string.DeviceSetting_mode_detectmode);
		
		detectBtn.setBackgroundResource(R.drawable.video_mode_s);
		detectBtn.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**录像&停止**/
	public void record(View view) {
		// toastVisible is set by CmdTask.onPostExecute and cleared by message 2 a second later, so
		// taps in that window or while the SD card is full are ignored; normal mode toggles
		// recording with 2001 and detect mode toggles detection with 2020.
		if (toastVisible || isSdFull) {return;}
		dialog.show();
		if (mode == 0) {
			new CmdTask(2001).execute();
		} else {
			new CmdTask(2020).execute();
		}
	}
	/**录像时间到分段时长，重新计时**/
	private void spliteRecord() {
		// Only restarts the on-screen counter; no command is sent to the device.
		recordTime = 0;
	}
	
	/**截图**/
	public void captrue(View view) {
		// Capturing is refused while recording; the argument 0 passed to 1001 is not read by that
		// branch.
		if (isSdFull) {return;}
		if (recordState == 1) {
			xAlarmToast.makeText(this, R.string.Video_needstop, true);
			return;
		}else{
			dialog.show();
			new CmdTask(1001).execute(0);
		}
	}
	
	/**是否移动侦测**/
	public void changeMode(View view) {
		
		// Mode changes are not sent to hisi devices; the detect button shows an unsupported toast
		// and the normal button does nothing.
		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			if (view.getId() == R.id.detect_btn) {
				xAlarmToast.makeText(this, R.string.liveview_not_support_motion, true);
			}
			return;
		}
		
		
		// normal_btn asks for mode 0 and any other view asks for mode 1; nothing is sent when
		// already in that mode, and the change is refused while recording.
		if (view.getId() == R.id.normal_btn) {
			if (mode != 0) {
				if (recordState == 1) {
					xAlarmToast.makeText(this, R.string.Video_needstop, true);
				}else{
					dialog.show();
					new CmdTask(2006).execute(0);
				}
			}
		}else {
			if (mode != 1) {
				if (recordState == 1) {
					xAlarmToast.makeText(this, R.string.Video_needstop, true);
				}else{
					dialog.show();
					new CmdTask(2006).execute(1);
				}
			}
		}
	}

	/** 启动线程，记录录像时间,每秒调用一次recordTimeHandler，显示时间 **/
	private boolean isRunThread = false;
	/**
	 * Counter loop: a second thread started while one is running returns at once because of
	 * isRunThread. Each pass posts what 0 to redraw, sleeps 1 s and adds 1; in normal mode
	 * reaching spliteTime restarts at 0, so with 600 the display goes from 599 back to 0.
	 */
	class RecordTimeThread extends Thread {
		Message msg;
		@Override
		public void run() {
			if (isRunThread ) {
           	 	   return;
            }else
            {
           	    isRunThread = true;
            }
			// The loop ends when recordState leaves 1, as set by CmdTask, noRecord callers,
			// alarmSdFull, NetDiconnect or onDestroy.
			while (recordState == 1) {
				try {
					msg = new Message();
					msg.what = 0;
					recordTimeHandler.sendMessage(msg);
					Thread.sleep(1000);
					recordTime++;
					if (recordTime >= spliteTime && mode == 0) {
						spliteRecord();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isRunThread = false;
		}
	}
	

	
	/**显示录像时间**/
	Handler recordTimeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// Runs on the main thread and shows recordTime as kept by RecordTimeThread.
				timeText.setText(convertTime(recordTime));
			}
			
			super.handleMessage(msg);
		}
	};
	/**
	 * Calling this again while counting does not double the count, because the new
	 * RecordTimeThread exits when isRunThread is set.
	 */
	private void startCountTime() {
		videoTipLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.VISIBLE);
		timeText.setText(convertTime(recordTime));
		new RecordTimeThread().start();
		
	}
	/**
	 * Returns -1 when reading or parsing the reply fails, so CmdTask treats -1 as failure and only
	 * 0 as success; a reply text of "0" gives 0.
	 */
	private int parseXml(String text) {
		int value = -1;
		try {
			String result = new ParseXml().readStringXmlOut(text);
			value = Integer.parseInt(result);
		} catch (Exception e) {
		}
		return value;
	}
	
	/**录像设置**/
	public void goVideoSetting(View v) {
		// Settings are refused while recording; cmdResult goes to the settings activity under the
		// key "result" with request code 1.
		if (recordState == 1) {
			xAlarmToast.makeText(this, R.string.Video_needstop, true);
			return;
		}
		Intent it = new Intent();
		Bundle bl = new Bundle();
		bl.putSerializable("result", cmdResult);
		it.putExtras(bl);
		it.setClass(RtspVideoActivity_new.this, RtspVideoSettingActivity.class);
		startActivityForResult(it, 1);
	}
	//回调在子线程中，界面修改需回到主线程
	private void initPlayer() {
		// Frame callbacks come on another thread, so the button is enabled on the main thread;
		// onPause disables it again.
		runOnUiThread(new Runnable() {
			public void run() {
				settingBtnTv.setTextColor(getResources().getColor(R.color.btn_bg_text));
				settingBtn.setClickable(true);
				VideoInited=true;
				
			}
		});
	}
	private void ClearScreenForCall(){
		// Fills the surface black and posts it twice in a row; nothing happens when the first lock
		// returns null.
		Canvas canvas = surfaceHolder.lockCanvas(null);
		if (canvas != null ) {
			canvas.drawColor(Color.BLACK);
			surfaceHolder.unlockCanvasAndPost(canvas);
			
		    Canvas canvas2 = surfaceHolder.lockCanvas(null);
			canvas2.drawColor(Color.BLACK);
			surfaceHolder.unlockCanvasAndPost(canvas2);
		}
	}

	@Override
	protected void onPause() {
		// The settings button stays disabled until the next frame callback runs initPlayer.
		settingBtnTv.setTextColor(getResources().getColor(R.color.grgray));
		settingBtn.setClickable(false);
		_displayManager.currentDisplay().clear();
		
		// 在断开视频的时候，清除所有的消息，以及对应该消息的runnable
		mHandler.removeCallbacksAndMessages(null);
		
		
		// 停止计时器
		isTimeout = false;
		timeout = 0;
		
		// This stop message is posted after the handler queue was cleared, so it survives
		// removeCallbacksAndMessages.
		stopRtsp();
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and finishes the activity through goBack.
			goBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 旋转的时候会触发这个方法
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		Width = metric.widthPixels; // 屏幕宽度（像素）
		Height = metric.heightPixels; // 屏幕高度（像素）
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Landscape fills the screen and shows the overlay; portrait uses the same heights as
		// playInitVideo and shows the controls again.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ScreenChange(Configuration.ORIENTATION_LANDSCAPE);
        	_displayManager.setEnabled(true);
        	lp.height = Height;
			lp.width = Width;
			_displayManager.setExclusive(true);
			showOverlay(true);
			
		} else {
			_displayManager.setEnabled(false);
			findViewById(R.id.video_control).setVisibility(View.VISIBLE);
			rightControl.setVisibility(View.VISIBLE);
			lp.width = metric.widthPixels;
            if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
                lp.height = metric.widthPixels * 3 / 4;
            } else
            {
                lp.height = metric.widthPixels * 10 / 16;
            }
			ScreenChange(Configuration.ORIENTATION_PORTRAIT);
			_displayManager.setExclusive(true);
			// Drops a pending start message after returning to portrait.
			super.mHandler.removeMessages(1);
		}
		// Stretch-to-fit applies in both orientations before the new layout is set.
		_displayManager.setStretchToFit(true);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		_displayManager.setLayoutParams(lp);
		super.onConfigurationChanged(newConfig);
	}
	
	public void goBack(View view) {
		finish();
	}
	

	@Override
	protected void onActivityResult(int resultId, int type, Intent data) {
		// data is null when the settings screen closes without a result, and then cmdResult is
		// kept.
		if (data != null) {
			com.obvario.com.bean.Result result = (com.obvario.com.bean.Result) data.getExtras().getSerializable("result");
			
			cmdResult = result;
			if ( result.getCycleRecord() == 0 )
				stopAlarmSdFull();
		}
	}
	
	/**
	 * Watchdog: each second timeoutCount goes up, and every frame callback resets it to 0. After
	 * 10 silent seconds it stops the stream, waits 1 s and calls playRtsp, which starts a new
	 * watchdog in place of this one.
	 */
	class DelayTimerThread extends Thread {
		@Override
		public void run() {
			try {

				// Each watchdog starts from 0. Tracing the loop, the check reads 10 only after the
				// eleventh one-second sleep without a frame.
				timeoutCount = 0;
				isTimeout = true;
				while (isTimeout) {
					Thread.sleep(1000);
					if (timeoutCount == 10) {
						timeoutCount = 0;
						System.out.println( "Time out");
						// stopRtsp and playRtsp only post handler messages; returning here ends
						// this watchdog because playRtsp has started a new one.
						stopRtsp();
						Thread.sleep(1000);
						playRtsp();
						return;
					} else {
						timeoutCount += 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void OnCallbackFunForLanDate(String IP, String Mac,
			int Namelength, int SendCMDID, int ReceviceCMDID, String Name) {
	}

	@Override
	public void OnCallbackFunForRegionMonServer(int lptimer) {
	}

	@Override
	public void OnCallbackFunForComData(int CMDID, int RevNumLength,int paramNUM, String param) {
	}
	
	@Override
	public void OnCallbackFunForDataServer(String Date, byte[] data, int Width,
			int Height, int len, int Orientat) {

		// Runs for each frame and resets the watchdog counter.
		timeoutCount = 0;

		// initPlayer runs only while the stream is marked open and before VideoInited is set, so
		// the button is enabled once per start.
		if (isPlayVideo && !VideoInited) {
			initPlayer();
			isPlayVideo = true;
		}
		// Only the first frame after showProgressBar hides the bar, because hideProgressBar clears
		// the flag.
		if (isShowProgressBar) {
			hideProgressBar();
		}
	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String Date, byte[] data, int Width,
			int Height, int len, int Orientat, int cmd) {

	}

	@Override
	public void OnCallbackFunForGetItem(byte[] data, int len) {

	}

	/**
	 * @说明:录像状态回调
	 */
	@Override
	public void CallbackFunForCmdRecData(final int data) {

		// Callbacks within 2000 ms of the last handled one are dropped; CmdTask 2020 also sets
		// lastCallBackTime, which mutes callbacks for 2 s after a detection stop.
		final long now = System.currentTimeMillis();
		// 清除重复指令
		// 如果两个指令之间的间隔小于2000就过滤
		if (now - lastCallBackTime < 2000) {
			return;
		}

		// Code 1 asks for a recording start through message 998; 2 means the device stopped
		// recording, so the UI is reset and 999 sends a stop; 3, 6 and 110 show the disconnect
		// dialog.
		if (data == 1) {
			if (!isSdFull && isPlayVideo) {
				Message msg = new Message();
				msg.what = 998;
				mHandler.sendMessage(msg);
			}
		} else if (data == 2) {// 自动停止录像
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recordState = 0;
					cmdResult.setIsRecord(0);
					noRecord();
					isDetect();
				}
			});
			Message msg = new Message();
			msg.what = 999;
			mHandler.sendMessage(msg);

		} else if (data == 3) {
			NetDiconnect(R.string.Video_net_diconnect);

		} else if (data == 6) {// 网络未连接
			NetDiconnect(R.string.Video_net_diconnect);
		}else if (data == 110) {// net diconnect
			NetDiconnect(R.string.Video_net_diconnect);
		}
		// -10 shows the battery-low dialog, -11 raises the SD-full alarm and -25 refreshes the
		// battery icon.
		if (data == -10) {//Battery low 
			NetDiconnect(R.string.Video_battery_low);
		}
		if (data == -11) {//SD Full
			alarmSdFull();
		}
		if (data == -25) {//Battery change now
			new BatteryAsyncTask().execute();
		}
		lastCallBackTime = now;
	}
	/**
	 * An ongoing recording is stopped with 999; isSdFull then blocks record and captrue until
	 * stopAlarmSdFull clears it.
	 */
	private void alarmSdFull() {
		if (recordState  == 1) {
			new CmdTask(999).execute();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				isSdFull = true;
				recordState = 0;
				noRecord();
				sdFullText.setVisibility(View.VISIBLE);
				startFlick(sdFullText);
			}
		});
	}
	/**
	 * Touches views directly, so it must be called on the main thread, as onActivityResult does.
	 */
	private void stopAlarmSdFull() {
		sdFullText.setVisibility(View.GONE);
		stopFlick(sdFullText);
		isSdFull = false;
	}
	
	private Dialog NetDiconnectDialog;
	/**
	 * Stops the stream on the calling thread and then shows a dialog whose OK button closes the
	 * connection and finishes the activity.
	 */
	private void NetDiconnect(final int msg) {
		stopVideo();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recordState = 0;
				// Each call builds a new dialog and replaces the field, so the isShowing check
				// below looks at that new dialog.
				NetDiconnectDialog = new AlertDialog.Builder(RtspVideoActivity_new.this)
				.setMessage(msg)
				.setPositiveButton(R.string.App_ok,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								ons.closeConnect();
								NetDiconnectDialog.dismiss();
								finish();
							}
						}
				)
				.create();
				try {
					if (!NetDiconnectDialog.isShowing())
					{
						NetDiconnectDialog.show();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**显示进度条**/
	private boolean isShowProgressBar = false;
	/**
	 * The flag is set on the main thread; OnCallbackFunForDataServer reads it to hide the bar
	 * once.
	 */
	private void showProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				loadingPb.setVisibility(View.VISIBLE);
				isShowProgressBar = true;
			}
		});
	}
	
	/**隐藏进度条**/
	private void hideProgressBar() {
		// The flag is cleared at once on the calling thread, so later frames skip this call even
		// before the view is hidden.
		isShowProgressBar = false;
		System.out.println("hideProgressBar,,,,,,,,,,,,");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingPb.setVisibility(View.GONE);
			}
		});
	}
	
	
	/** 命令异步处理 */
	private class CmdTask extends AsyncTask<Integer, String, Integer> {

		/**
		 * The code picks the branch in both doInBackground and onPostExecute: 1001 capture, 2006
		 * mode with param[0], 2020 detection toggle, 998 start, 999 stop, 2001 record toggle.
		 */
		int cmd = 0;
		public CmdTask(int cmd) {
			this.cmd = cmd;
		}
		@Override
		protected Integer doInBackground(Integer... param) {

			System.out.println(cmd +" stop "+ isPlayVideo);
			// For nvt the stream is stopped during the command and restarted by playRtsp at the
			// end of onPostExecute.
			if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt) {
				stopRtsp();
			}
			
			// 0 means success; a hisi capture leaves it at 0 whatever the device did.
			int result = 0;
			switch (cmd) {
			case 1001:
                if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
                    LuHisiDataCenter.doCapture(null);
                } else
				{
                    HttpUtils.submitGetData(HttpUtils.ChangeModeCaptrue);
                    result = parseXml(HttpUtils.submitGetData(HttpUtils.Captrue));
                    HttpUtils.submitGetData(HttpUtils.ChangeModeRecord);
                }

				
				break;
			case 2006:
				// Before a mode change, detectState is forced to 1 and any recording is stopped.
				detectState = 1;
				if (recordState == 1) {
					HttpUtils.submitGetData(HttpUtils.RecordStop);
					recordState = 0;
				}
				result = parseXml(HttpUtils.submitGetData(HttpUtils.MotionDetection + param[0]));
				break;
			case 2020:
				// With detectState 1 detection is started; otherwise recording is stopped first
				// (with an SD check), and detection is stopped only if that stop returned 0.
				if (detectState == 1) {
					result = parseXml(HttpUtils.submitGetData(HttpUtils.DetectionStart));
				} else {
					if (recordState == 1) {
						result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStop));
						new SdFullVideoAsyncTask().execute();
						if (result == 0) {
							recordState = 0;
							cmdResult.setIsRecord(0);
						}
					} 
					if (result == 0) {
						result = parseXml(HttpUtils.submitGetData(HttpUtils.DetectionStop));
					}
					lastCallBackTime = System.currentTimeMillis();
				}
				break;
			case 998://开始录像
				
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					result = LuHisiDataCenter.startRecord(null, true);
				} else {
					result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStart));
				}
				break;
			case 999://停止录像
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					result = LuHisiDataCenter.startRecord(null, false);
				} else {
					result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStop));
				}
				
				break;
			case 2001:
				// Start or stop is chosen from recordState at the time the task runs; a stop also
				// checks the SD state.
				if (recordState == 0) {
					//start
					if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
						result = LuHisiDataCenter.startRecord(null, true);
					} else {
						result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStart));
					}
				}else{//stop
					new SdFullVideoAsyncTask().execute();
					
					if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
						result = LuHisiDataCenter.startRecord(null, false);
					} else {
						result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStop));
					}
				}
				break;
			default:
				break;
			}

			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// toastVisible blocks record() until message 2 clears it one second later.
			toastVisible = true ;
			if (result == 0) {
				switch (cmd) {
				case 2001:
					// mRecLock is shared with LuHisiMessageReceiver, so this flip and the
					// receiver's switch to recording never run at the same time.
					synchronized (mRecLock) {
						if (recordState == 0 ) {
							isRecord();
							recordState = 1 ;
							cmdResult.setIsRecord( 1);
							startCountTime();
						}else{
							recordState = 0;
							cmdResult.setIsRecord( 0 ) ;
							noRecord();
						}
					}
					break;
				case 2006:
					// The new mode comes from flipping the current one, not from the sent
					// argument; mode 0 becomes 1 and 1 becomes 0.
					if (mode == 0) {
						mode = 1;
						cmdResult.setMode(1);
						noDetect();
						detectMode();
					}else{
						mode = 0;
						cmdResult.setMode(0);
						noRecord();
						normalMode();
					}
					break;
				case 2020:
					// detectState flips: 0 becomes 1 and is drawn as not detecting, 1 becomes 0
					// and is drawn as detecting.
					if (detectState == 0) {
						noRecord();
						noDetect();
						detectState = 1;
						cmdResult.setIsDetect(1);
					} else {
						detectState = 0;
						cmdResult.setIsDetect( 0);
						isDetect();
					}
					break;
				case 998:
					isRecord();
					recordState = 1 ;
					cmdResult.setIsRecord( 1);
					startCountTime();
					break;
				case 1000:
					recordTime=0 ;
					recordState = 1;
					startCountTime();
					break;
					
				default:
					break;
				}
				
				// Picks the success toast: 998, 999, 1000 and 2020 show none, codes without their
				// own case get the generic success toast.
				switch (cmd) {
				case 998:
					break;
				case 999:
					break;
				case 1000:
					break;
				case 2020:
					break;
				default:
					dialog.dismiss();
					xAlarmToast.makeText(RtspVideoActivity_new.this, R.string.App_setting_success, true);
					break;
					
				case 2001:
					if (recordState == 1) {
						xAlarmToast.makeText(RtspVideoActivity_new.this, R.string.Video_recording, true);
					}else{
						xAlarmToast.makeText(RtspVideoActivity_new.this, R.string.Video_recordstop, true);
					}
					break;
				case 2006:
					xAlarmToast.makeText(RtspVideoActivity_new.this, R.string.App_setting_success, true);
					break;
				case 1001:
					xAlarmToast.makeText(RtspVideoActivity_new.this, R.string.Video_captrue_success, true);
					break;
				}
			}else{
				// A failed detection toggle is sent again up to twice before the failure is shown.
				if (cmd == 2020 && detectRetries++ < 2) {
					// detectRetries returns to 0 only after a run that gets past this branch, so
					// there are three attempts in all: counts 0 and 1 resend, 2 shows the failure.
					new CmdTask(2020).execute();
					return;
				}
				xAlarmToast.makeText(RtspVideoActivity_new.this, R.string.App_setting_fail, true);
			}
			detectRetries = 0;
			dialog.dismiss();
			// Message 2 clears toastVisible one second from now.
			mHandler.removeMessages(2);
			mHandler.sendEmptyMessageDelayed(2, 1000);

			System.out.println(cmd +" start "+isPlayVideo);
			try {
				// Waits 1 s on the main thread before the nvt stream is restarted.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt) {
			
				playRtsp();
			}
			
			
		}
	}
	/**异步操作，获取SD卡状态**/
	private class SdFullVideoAsyncTask extends AsyncTask<Integer, String, Integer> {
		@Override
		protected Integer doInBackground(Integer... param) {
			// Returns 0 only when the card is reported full; for non-hisi types it returns the
			// device's numeric reply, and any exception gives -1, so only a reply of 0 raises the
			// alarm.
			try {
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuSDInfoModel sdInfo = LuHisiDataCenter.getSdState(null);
					if (sdInfo.sdState == LuSDInfoModel.LuSDCardState_sdfull) {
						return 0;
					} else {
						return -1;
					}
				} else
				{
					ParseXml px = new ParseXml();
					String text = px.readStringXmlOutForException(HttpUtils.submitGetData(HttpUtils.GetSDFull));
					return Integer.parseInt(text);
				}
			} catch (Exception e) {
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				alarmSdFull();
			}
		}
	}
	/**
	 * Turns the battery state into a level index: hisi charging gives 4, capacity under 20 gives
	 * 3, under 50 gives 2, under 80 gives 1, otherwise 0, so 45 without charging shows the low
	 * icon; other types use the device's numeric reply, and an exception gives -1.
	 */
	private class BatteryAsyncTask extends AsyncTask<Integer, String, Integer> {
		@Override
		protected Integer doInBackground(Integer... param) {
			try {
				int result = 0;
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuBatteryModel model = LuHisiDataCenter.getBatteryInfo(null);
					if (model.bCharge) {
						result = 4;
					} else if (model.capacity < 20) {
						result = 3;
					}else if (model.capacity < 50) {
						result = 2;
					}else if (model.capacity < 80) {
						result = 1;
					}else {
						result = 0;
					}
				} else
				{
					ParseXml px = new ParseXml();
					String text = px.readStringXmlOutForException(HttpUtils.submitGetData(HttpUtils.GetBattery));
					result = Integer.parseInt(text);
				}
				return result;
			} catch (Exception e) {
			}
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Stored so that the next 2016 redraw in UiHandler uses the same level; -1 leaves the
			// icon as it is.
			battery = result;
			switch (battery) {
			case -1:
				break;
			case 0:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_full);
				break;
			case 1:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_med);
				break;
			case 2:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_low);
				break;
			case 3:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_empty);
				break;
			case 4:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_change);
				break;
			default:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_change);
				break;
			}
		}
	}
	
	/**打开视频服务与关闭视频服务**/
	public void startVideo() {

		// Runs on a worker thread from message 1; nvt uses a fixed address and every other type
		// uses hisiRtspUrl.
		if (!isPlayVideo) {
			System.out.println("open Video...isPlayVideo="+isPlayVideo);
			isPlayVideo = true;
			if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt) {
				String url = "rtsp://192.168.1.254/xxxx.mov";
				ons.callRtspVideo(url);
			} else {
				ons.callHisiRtspVideo(hisiRtspUrl);
			}
			
		}
		isPlayVideo = true;
	}

	public void stopVideo() {
		// Ends the watchdog loop and closes the stream by device type, but only when startVideo
		// had opened it.
		isTimeout = false;
		timeout = 0;
		VideoInited = false;
		System.out.println("Close Video...isPlayVideo="+isPlayVideo);
		if (isPlayVideo) {
			if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt) {
				ons.closeRtspVideo();
			}
			else
			{
				ons.closeHisiRtspVideo();
			}
		}
		isPlayVideo = false;
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	
	
	/** 使用Handler更新界面的状态 **/
	private Object mRecLock = new Object();

	/**
	 * Message codes: 0 stop stream, 1 start stream on a new thread, 2 clear toastVisible, 3 load
	 * status, 998 start recording unless already recording or detectState is not 0, 999 stop
	 * recording, 3019 refresh battery.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				stopVideo();
				break;
			case 1:
				new Thread(new Runnable() {
					@Override
					public void run() {
						startVideo();
					}
				}).start();
				break;
			case 2:
				toastVisible = false;
				break;
			case 3:
				getData();
				break;
				
			case 998:
				
				if (recordState != 1 && detectState == 0) {
					new CmdTask(998).execute();
				}
				
				break;
			case 999://录像中异常停止
				
				new CmdTask(999).execute();
				
				break;
			case 3019:
				
				new BatteryAsyncTask().execute();
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	
	class LuHisiMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A record-second broadcast puts the UI into recording with the device's count when
            // "record" is above 1 and no recording is shown; for example 37 shows 37 s and keeps
            // counting.
            if (intent.getAction().equals(RtspService.g_updateRecordSecondIntent))
            {
                int rec = intent.getIntExtra("record", 0);
                LuLog.d(TAG,"record second update...." + rec);
                
				synchronized (mRecLock)
                {
                    if (rec > 1 && recordState == 0)
                    {
                        LuLog.d(TAG, "..........111");
						
                        isRecord();
                        recordState = 1;
                        cmdResult.setIsRecord(1);
                        recordTime = rec;
                        startCountTime();
                    }
                }
                
                return;
            }

            // Any other broadcast carries a JSON object in "data" whose eventid selects the
            // action.
            String message = intent.getStringExtra("data");
            LuLog.d(TAG, "hisi message receiver " + message);
            try
            {
                JSONTokener jsonTokener = new JSONTokener(message);
                // 解析为JSON对象
                JSONObject event = (JSONObject) jsonTokener.nextValue();
                LuLog.d(TAG, "hisi message json " + event);

                // getString throws when arg1 or arg2 is missing, so such an event is ignored by
                // the empty catch.
                event.getString("arg1");
                event.getString("arg2");
                // GAUGEMNG_CHANGE refreshes the battery, GAUGEMNG_LOW and WIFI_OFF show the dialog
                // that ends the activity, and FILEMNG_SPACE_FULL starts an SD check.
                String eventId = event.getString("eventid");
                //electricity change
                if (eventId.equals("GAUGEMNG_CHANGE"))
                {
                	new BatteryAsyncTask().execute();
                }
                //low
                else if(eventId.equals("GAUGEMNG_LOW"))
                {
                	NetDiconnect(R.string.Video_battery_low);
                }
                //disconnect
                else if(eventId.equals("WIFI_OFF"))
                {
                	NetDiconnect(R.string.Video_net_diconnect);
                }
                else if(eventId.equals("FILEMNG_SPACE_FULL"))
                {
                	new SdFullVideoAsyncTask().execute();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

}
