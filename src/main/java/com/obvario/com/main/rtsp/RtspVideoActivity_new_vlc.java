/*
 * Plays a camera's live RTSP stream through LibVLC on a SurfaceView and mirrors the device's
 * recording, detection, mode, battery and SD-card state in the base activity's controls. onCreate
 * sizes the surface and reads the device state two seconds later through mHandler message 3; for
 * the hisi device type it also registers a client and a broadcast receiver. onResume asks mHandler
 * to start playback on a worker thread, and onPause asks it to stop. User actions run as CmdTask
 * instances keyed by a command number, and their results update the shared fields recordState,
 * detectState, mode and cmdResult, which UiHandler and the record-time thread read. Device
 * callbacks and hisi broadcasts drive the same tasks, dialogs and SD-full alarm.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Registered with OnlineService as its data callback in onResume; the data, LAN, com-data, item
 * and region callbacks overridden here have empty bodies, and only CallbackFunForCmdRecData acts
 * on what it receives.
 */
public class RtspVideoActivity_new_vlc extends BaseVideoActivity implements IVideoDataCallCack,
		SurfaceHolder.Callback {
	public static final String TAG = "RtspVideoActivity";

	/**
	 * mLibVLC is built on the first startVideo and reused by later restarts, while mediaPlayer is
	 * replaced by a new player each time startVideo opens the stream.
	 */
	public LibVLC mLibVLC = null;
	public MediaPlayer mediaPlayer = null;// 这是vlc管理视频的类

	private OnlineService ons;
	private String ssid;
	private Bitmap VideoBit;
	private RectF RectOfScale;
	private Rect RectOfRegion;
	private xDevListAdapterForRtsp adapter;
	private Dialog NetDiconnectDialog;
	private com.obvario.com.bean.Result cmdResult = new com.obvario.com.bean.Result();
	private DisplayMetrics dm;
	/**
	 * 0 selects normal mode in UiHandler; any other value selects detect mode, and a successful
	 * command 2006 flips it between 0 and 1.
	 */
	private int mode;
	/**
	 * Filled from status key 2020 and flipped by a successful command 2020: from 1 a
	 * start-detection request is sent and success sets it to 0, and UiHandler shows the detecting
	 * tip when it is 0.
	 */
	private int detectState;
	/**
	 * 1 while recording; RecordTimeThread loops only while it stays 1, so any place that sets it
	 * to 0 also ends the seconds counter.
	 */
	private int recordState;
	/**
	 * Seconds shown in the record timer; RecordTimeThread adds one per second, and noRecord and
	 * spliteRecord reset it to 0.
	 */
	private int recordTime = 0;
	/**
	 * Level code written by BatteryAsyncTask (0 to 4, or -1 when the read fails). It starts at 0,
	 * so UiHandler shows the full icon until the first read lands.
	 */
	private int battery;
	private boolean isConnect = false;
	private boolean VideoInited = false;
	private boolean isPlayVideo = false;// 是否正在播放视屏
	/**
	 * Time of the last device callback that was handled. CallbackFunForCmdRecData drops callbacks
	 * within 2000 ms of it, and command 2020 sets it when it stops detection, so callbacks right
	 * after that are dropped too.
	 */
	private long lastCallBackTime = 0;
	private long stopTime = 0;
	private int timeout = 0;
	/**
	 * Counts retries of a failed command 2020; onPostExecute resets it once a task ends without
	 * retrying.
	 */
	private int detectRetries;
	/**
	 * Seconds after which the record counter restarts in normal mode; 600 is used until the device
	 * reports a value.
	 */
	private int spliteTime = 600;
	private int Width;
	private int Height;
	/**
	 * Created and registered only for the hisi device type, and unregistered in onDestroy.
	 */
	private LuHisiMessageReceiver m_messageReceiver = null;

	// hisi连接设备的路径
	public String hisiRtspUrl = "rtsp://192.168.0.1:554/livestream/1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.vol_img).setVisibility(View.GONE);


		// The surface is sized and its holder callback registered before anything plays, so
		// surfaceCreated can attach a player later.
		playInitVideo();
		showProgressBar();
		ssid = getIntent().getStringExtra("ssid");
		ons = OnlineService.getInstance();// 获取OnlineService的实例，是用于视频数据回调的单例类

		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			hisiConnectDevice(true); // 连接hisi设备
			m_messageReceiver = new LuHisiMessageReceiver();
			IntentFilter filter = new IntentFilter(
					"com.hisilicon.CAMERA_DEVICE.MESSAGE_ACTION");
			// One receiver takes both the device message action and the record-seconds action;
			// LuHisiMessageReceiver tells them apart by action.
			filter.addAction(RtspService.g_updateRecordSecondIntent);
			registerReceiver(m_messageReceiver, filter); // 注册接收hisi录像返回的消息
		}

		batteryImg.setVisibility(View.VISIBLE);
		String title = getResources().getString(
				R.string.DeviceManager_currentdevice);

		idTitleText.setText(String.format(title, ssid));
		// Message 3 makes mHandler call getData, so device state is fetched two seconds after
		// creation.
		mHandler.sendEmptyMessageDelayed(3, 2000);
	}

	/**
	 * 获取HISI设备信息
	 * */
	private void getHisiData() {
		// The LuHisiDataCenter calls block, so they run on a worker thread; view changes are
		// handed to UiHandler through initView.
		new Thread(new Runnable() {
			@Override
			public void run() {
				recordTime = LuHisiDataCenter.getRecordedSecond(null);
				// A recorded time of 0 means no recording is under way, so the SD card is checked
				// and a full card raises the alarm.
				if (recordTime == 0) {

					LuSDInfoModel sdInfo = LuHisiDataCenter.getSdState(null);
					if (sdInfo != null && sdInfo.sdState == LuSDInfoModel.LuSDCardState_sdfull)
						alarmSdFull();
				}

				spliteTime = LuHisiDataCenter.getMovieSplit(null);
				boolean isLoopRecord = LuHisiDataCenter.getLoopRecordState(null);

				// The boolean is stored inverted: loop recording on is saved as 0 and off as 1,
				// and onActivityResult treats a returned 0 as the cue to clear the SD-full alarm.
				cmdResult.setCycleRecord(isLoopRecord ? 0 : 1);

				// recordState is only raised to 1 here, never lowered; a full card or zero seconds
				// leaves it as it was.
				if (!isSdFull && recordTime >= 1) {
					recordState = 1;
				}

				new BatteryAsyncTask().execute();
				initView();
			}
		}).start();
	}

	/**
	 * 得到录像情况/电池情况/mode/fps/resolution...
	 * */
	private void getData() {
		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			getHisiData();
			return;
		}
		// HTTP requests block, so they run on this worker thread, and each reply is parsed here.
		new Thread() {
			@Override
			public void run() {
				String xmlStr = HttpUtils.submitGetData(HttpUtils.GetCurrentStatus);
				final Map<Integer, Integer> modeMap = ParseXml.parse(xmlStr);
				// The map is applied on the UI thread; this worker thread does not wait for it and
				// goes on to the next requests.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Keys with no case are ignored. mode and detectState are also kept in
						// fields because UiHandler and CmdTask read them directly.
						for (Map.Entry<Integer, Integer> entry : modeMap.entrySet()) {
							switch (entry.getKey()) {
							case 2006:
								cmdResult.setMode(entry.getValue());
								mode = entry.getValue();
								break;
							case 2019:
								cmdResult.setFps(entry.getValue());
								break;
							case 2002:
								cmdResult.setResolution(entry.getValue());
								break;
							case 3029:
								cmdResult.setMotionTime(entry.getValue());
								break;
							case 3031:
								cmdResult.setMotionLevel(entry.getValue());
								break;
							case 3034:
								cmdResult.setIsShowSsid(entry.getValue());
								break;
							case 2007:
								cmdResult.setIsMic(entry.getValue());
								break;
							case 2008:
								cmdResult.setIsShowOsd(entry.getValue());
								break;
							case 2020:
								cmdResult.setIsDetect(entry.getValue());
								detectState = entry.getValue();
								break;
							case 3033:
								cmdResult.setCycleRecord(entry.getValue());
								break;
							}
						}
					}
				});

				// An empty or non-number reply counts as no recorded time.
				recordTime = Math.max(0, parseXml(HttpUtils.submitGetData(HttpUtils.GetRecordTime)));// 录像时间
				if (recordTime == 0) {
					// Zero recorded seconds may mean the card is full, so SdFullVideoAsyncTask
					// checks it and raises the alarm on a full card.
					new SdFullVideoAsyncTask().execute();
				}
				LuLog.e("getdata", "recordTime=" + recordTime);
				int split = parseXml(HttpUtils.submitGetData(HttpUtils.GetSpliteTime));
				// A split time of 0 or less, or an unreadable one, is replaced by 600 seconds.
				spliteTime = split > 0 ? split : 600;// 录像分割时间

				new BatteryAsyncTask().execute();

				if (!isSdFull && recordTime >= 1) {
					recordState = 1;
				}
				// Message 3019 makes mHandler run another BatteryAsyncTask on the UI thread, in
				// addition to the one started just above.
				mHandler.sendEmptyMessage(3019);

				initView();
			}
		}.start();
	}

	/**
	 * Returns the integer in the text that readStringXmlOut extracts, or -1 if that call or
	 * Integer.parseInt throws. Command results treat 0 as success, so -1 always counts as a
	 * failure.
	 */
	private int parseXml(String xml) {
		int value = -1;
		try {
			ParseXml parseXml = new ParseXml();
			String str = parseXml.readStringXmlOut(xml);
			value = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return value;
	}

	private void initView() {
		// Posting message 2016 lets worker threads ask for a view refresh; UiHandler runs the
		// refresh on the thread that built the activity.
		Message msg = new Message();
		msg.what = 2016;
		UiHandler.sendMessage(msg);
	}

	Handler UiHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2016) {
				// recordState 0 clears the record UI and resets recordTime; otherwise the timer is
				// shown and counting starts.
				if (recordState == 0) {
					noRecord();
				} else {
					startCountTime();
					isRecord();
				}

				if (mode == 0) {
					normalMode();
				} else {
					detectMode();
					// In detect mode, detectState 0 shows the detecting tip, and while also
					// recording the tip layout is hidden again.
					if (detectState == 0) {
						isDetect();
						if (recordState == 1) {
							videoTipLayout.setVisibility(View.GONE);
						}
					} else {
						noDetect();
					}
				}

				// Same icon mapping as BatteryAsyncTask, except that -1 falls to the default here
				// and shows the change icon, while BatteryAsyncTask keeps the old icon for -1.
				switch (battery) {
					// 充满电
				case 0:
					batteryImg.setBackgroundResource(R.drawable.icon_battery_full);
					break;
				// 电量一格
				case 1:
					batteryImg.setBackgroundResource(R.drawable.icon_battery_med);
					break;
				// 空一格
				case 2:
					batteryImg.setBackgroundResource(R.drawable.icon_battery_low);
					break;
				// 空两格
				case 3:
					batteryImg.setBackgroundResource(R.drawable.icon_battery_empty);
					break;
				// 空三格
				case 4:
					batteryImg.setBackgroundResource(R.drawable.icon_battery_change);
					break;
				// 未连接
				default:
					batteryImg.setBackgroundResource(R.drawable.icon_battery_change);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		System.out.println("onResume.....");
		// This activity becomes OnlineService's callback target again each time it resumes.
		ons.setCallBackData(RtspVideoActivity_new_vlc.this);
		ons.setIsStopVideo(true);

		showProgressBar();

		// startVideo returns at once while isPlayVideo is true, so resuming does not open a second
		// player over a running one.
		mHandler.sendEmptyMessage(1);

		super.onResume();
	}

	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		// The settings button stays grey and unclickable until initPlayer re-enables it on the
		// next Playing event.
		settingBtnTv.setTextColor(getResources().getColor(R.color.grgray));
		settingBtn.setClickable(false);
		_displayManager.currentDisplay().clear();

		// All pending mHandler messages, including the delayed message 3, are dropped first;
		// stopRtsp then posts message 0 afterwards, so the stop still runs.
		mHandler.removeCallbacksAndMessages(null);

		// Clearing isTimeout ends the DelayTimerThread loop within a second.
		isTimeout = false;
		timeout = 0;
		stopRtsp();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(1);

		ons.setIsStopVideo(false);
		// Ends the record time counter.
		recordState = 0;
		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			// unregisterReceiver throws when the receiver is not registered, and the exception is
			// swallowed here.
			try {
				unregisterReceiver(m_messageReceiver);
			} catch (Exception e) {
			}

			// hisiConnectDevice starts its own thread, so this outer thread only launches it.
			new Thread(new Runnable() {
				public void run() {
					hisiConnectDevice(false);
				}
			}).start();
		}

		System.out.println("onDestroy");
		super.onDestroy();
	}

	/**
	 * 连接/断开HISi设备
	 * */
	private void hisiConnectDevice(final boolean isConnect) {
		// The parameter hides the field of the same name; true registers the client, false
		// unregisters it, and the field is left unchanged.
		new Thread() {
			@Override
			public void run() {
				if (isConnect) {
					LuHisiDataCenter.registerClient(null);
				} else
					LuHisiDataCenter.unregisterClient(null);
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key after finishing the activity.
			goBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 屏幕旋转
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		Width = metric.widthPixels; // 屏幕宽度（像素）
		Height = metric.heightPixels; // 屏幕高度（像素）
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// ScreenChange sets the surface size first, but setLayoutParams below replaces those
			// params with lp.
			ScreenChange(Configuration.ORIENTATION_LANDSCAPE);
			lp.height = Height;
			lp.width = Width;
			showOverlay(true);

		} else {
			findViewById(R.id.video_control).setVisibility(View.VISIBLE);
			rightControl.setVisibility(View.VISIBLE);

			lp.width = metric.widthPixels; // 屏幕宽度（像素）
			// The portrait height follows the width at 3:4 for hisi and 10:16 otherwise; for a
			// 1080 px wide screen that gives 810 px or 675 px.
			if(SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi)
				lp.height = metric.widthPixels * 3 / 4;
			else
				lp.height = metric.widthPixels * 10 / 16;
			ScreenChange(Configuration.ORIENTATION_PORTRAIT);
			// super.mHandler names the base class's handler, not this class's private mHandler, so
			// this activity's own start and stop messages are not touched.
			super.mHandler.removeMessages(1);
		}
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(lp);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 屏幕适配
	 */
	private void ScreenChange(int type) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels; // 屏幕宽度（像素）
		Height = dm.heightPixels; // 屏幕高度（像素）

		// The portrait branch takes its width from heightPixels and a fixed 220 dp height; a type
		// of 4 takes the landscape branch and fills the screen.
		if (type == Configuration.ORIENTATION_PORTRAIT) {
			ViewGroup.LayoutParams para = surfaceView.getLayoutParams();
			para.width = dm.heightPixels;
			para.height = DensityUtil.dip2px(this, 220.0F);
			surfaceView.setLayoutParams(para);
			surfaceView.invalidate();
		} else if (type == Configuration.ORIENTATION_LANDSCAPE
				|| type == 4) {
			ViewGroup.LayoutParams para = surfaceView.getLayoutParams();
			para.width = Width;
			para.height = Height;
			surfaceView.setLayoutParams(para);
			surfaceView.invalidate();
		}
	}

	/**
	 * 返回键
	 * 
	 * @param v
	 */
	public void goBack(View v) {
		finish();
	}

	/**
	 * 进入设置界面
	 * 
	 * @param v
	 */
	public void goVideoSetting(View v) {
		// Settings are blocked while recording. Otherwise cmdResult is passed as a serializable
		// extra and the result comes back to onActivityResult.
		if (recordState == 1) {
			xAlarmToast.makeText(this, R.string.Video_needstop, true);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("result", cmdResult);
			intent.putExtras(bundle);
			intent.setClass(this, RtspVideoSettingActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request or result code that returns data replaces cmdResult, and a cycle-record
		// value of 0 clears the SD-full alarm.
		if (data != null) {
			Bundle bundle = data.getExtras();
			cmdResult = (com.obvario.com.bean.Result) bundle.getSerializable("result");
			int cycleRecord = cmdResult.getCycleRecord();
			if (cycleRecord == 0) {
				stopAlarmSdFull();
			}
		}
	}

	private void playRtsp() {
		// Before message 1 starts the player, a fresh DelayTimerThread is started to watch the new
		// attempt; VideoInited stays false until initPlayer runs.
		ons.regionVideoDataServer();

		VideoInited = false;

		new DelayTimerThread().start();

		mHandler.sendEmptyMessage(1);
	}

	private void stopRtsp() {
		// The stop is posted as message 0, so stopVideo runs on mHandler's thread even when called
		// from a worker or a task.
		mHandler.sendEmptyMessage(0);
	}

	private void playInitVideo() {
		try {
			// The base display is hidden and this activity becomes the holder callback, so the
			// LibVLC surface is the visible video view.
			_displayManager.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			surfaceView.getHolder().addCallback(this);

			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// In landscape the surface fills the screen; in portrait it is screen-wide and 220 dp
			// tall.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lp.height = dm.heightPixels;
				lp.width = dm.widthPixels;
				super.showOverlay(false);
			} else {
				lp.height = DensityUtil.dip2px(this, 220.0F);
				lp.width = dm.widthPixels;
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopVideo();
				break;
			case 1:
				// startVideo posts its player setup back to the UI thread itself, so only the
				// LibVLC construction runs on this thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						startVideo();
					}
				}).start();
				break;
			case 2:
				// CmdTask sends message 2 one second after it finishes; until then toastVisible
				// makes record() ignore taps.
				toastVisible = false;
				break;
			case 3:
				getData();
				break;
			case 998:
				// An automatic record start from a callback is sent only when not already
				// recording and detectState is 0.
				if (recordState != 1 && detectState == 0) {
					new CmdTask(998).execute();
				}
				break;
			case 999:
				new CmdTask(999).execute();
				break;
			case 3019:
				new BatteryAsyncTask().execute();
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void OnCallbackFunForDataServer(String dataName, byte[] buf, int bufLen, int nFrameID,
			int nBlockID, int nTimeStamp) {
	}

	public void startVideo() {
		// The isPlayVideo flag keeps a second message 1 from building another player while one is
		// open.
		if (!isPlayVideo) {
			System.out.println("open Video...isPlayVideo=" + isPlayVideo);
			isPlayVideo = true;
			if (mLibVLC == null) {
				// LibVLC is created once with the option list and kept for later restarts.
				final ArrayList<String> args = new ArrayList<String>();
				args.add("--gain=0");
				mLibVLC = new LibVLC(this, args);
			}
			final Uri mUri = Uri.parse("rtsp://192.168.1.254/xxxx.mov");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Media media = new Media(mLibVLC, mUri);
					// Hardware decoding is turned off, and the media option sets VLC's network
					// cache to 100 ms.
					media.setHWDecoderEnabled(false, false);
					media.addOption(":network-caching=100");
					mediaPlayer = new MediaPlayer(mLibVLC);
					LuLog.d(TAG, "22222surfaceView.getHolder().getSurface(): " + surfaceView.getHolder().getSurface());
					// The surface is attached before play so video has a target; surfaceCreated
					// attaches it again if the surface is rebuilt.
					mediaPlayer.getVLCVout().setVideoSurface(surfaceView.getHolder().getSurface(), surfaceView.getHolder());
					mediaPlayer.getVLCVout().attachViews();
					LuLog.d(TAG, "3333surfaceView getHolder width: " + surfaceView.getWidth() + " height: " + surfaceView.getHeight());
					// The window size comes from the surface as it is now; surfaceChanged updates
					// it when the surface resizes.
					mediaPlayer.getVLCVout().setWindowSize(surfaceView.getWidth(),
							surfaceView.getHeight());

					mediaPlayer.setMedia(media);
					mediaPlayer.setEventListener(new MediaPlayer.EventListener() {

						@Override
						public void onEvent(MediaPlayer.Event event) {
							// 开始播放
							if (event.type == MediaPlayer.Event.Playing) {
								LuLog.d(TAG, "event is " + event.toString());
								timeoutCount = 0;
								// The Playing event resets the watchdog's tick count and enables
								// the UI through initPlayer.
								initPlayer();
							}
						}
					});

					mediaPlayer.play();
				}
			});
		}
		isPlayVideo = true;
	}
	
	private void initPlayer() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread because the Playing event can arrive on another thread.
				settingBtnTv.setTextColor(getResources().getColor(R.color.btn_bg_text));
				settingBtn.setClickable(true);

				VideoInited = true;
				hideProgressBar();
			}
		});

	}

	/**
	 * Seconds since the watchdog started or since the last Playing event; DelayTimerThread raises
	 * it and the player event resets it.
	 */
	private int timeoutCount = 0;
	private boolean isTimeout = true;

	// 延時線程類， 延時10秒
	class DelayTimerThread extends Thread {
		@Override
		public void run() {
			try {
				// Each new watchdog starts its count from zero and re-arms isTimeout, which
				// stopVideo or onPause clears.
				timeoutCount = 0;
				isTimeout = true;
				// The loop runs until stopVideo or onPause clears isTimeout, or until a stall, where
				// playRtsp starts a new timer thread in place of this one.
				while (isTimeout) {
					Thread.sleep(1000);
					// Ten one-second ticks without the player's playing event (Playing resets
					// timeoutCount) count as a stall; playback is stopped, then restarted after
					// one more second.
					if (timeoutCount == 10) {
						timeoutCount = 0;
						System.out.println("Time out");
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

	public void stopVideo() {
		// isTimeout is cleared so the watchdog stops, and isPlayVideo is cleared so the next
		// message 1 opens a new player.
		isTimeout = false;
		timeout = 0;
		VideoInited = false;
		System.out.println("Close Video...isPlayVideo=" + isPlayVideo);
		if (isPlayVideo) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
			
		}
		isPlayVideo = false;
	}

	private void showProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				loadingPb.setVisibility(View.VISIBLE);
				// isShowProgressBar is set on the UI thread when showing but at once when hiding.
				isShowProgressBar = true;
			}
		});
	}

	private boolean isShowProgressBar = false;

	private void hideProgressBar() {
		isShowProgressBar = false;
		System.out.println("hideProgressBar,,,,,,,,,,,,");
		runOnUiThread(new Runnable() {
			public void run() {
				loadingPb.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void OnCallbackFunForLanDate(String cmdName, String extraBytes, int lanPort,
			int extraLen, int netOK, String devIP) {

	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String rgm, byte[] buf, int bufLen, int nFrameID,
			int nBlockID, int nTimeStamp, int later) {

	}

	@Override
	public void OnCallbackFunForComData(int nDataType, int hostData, int clientData, String recvXML) {

	}

	@Override
	public void OnCallbackFunForGetItem(byte[] arg0, int arg1) {

	}

	@Override
	public void OnCallbackFunForRegionMonServer(int arg0) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The callback's width and height are not used; the view's own size sets the VLC window
		// and an aspect string, for example 1080 by 607 gives "1080:607".
		LuLog.d(TAG, "surfaceChanged " + this.surfaceView.getWidth());

		if (mediaPlayer != null) {
				mediaPlayer.getVLCVout().setWindowSize(this.surfaceView.getWidth(),
						this.surfaceView.getHeight());
				mediaPlayer.setAspectRatio(this.surfaceView.getWidth() + ":"
						+ this.surfaceView.getHeight());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LuLog.d(TAG, "surfaceCreated " + this.surfaceView.getWidth());

		// When the surface is rebuilt, an existing player is given the new surface and window
		// size; an exception from attachViews is ignored.
		if (mediaPlayer != null) {
				try {
					mediaPlayer.getVLCVout().setVideoSurface(surfaceView.getHolder().getSurface(), surfaceView.getHolder());
				} catch (Exception e){
					e.printStackTrace();
				}
				try {
					mediaPlayer.getVLCVout().attachViews();
				} catch (Exception e){
				}
				mediaPlayer.getVLCVout().setWindowSize(this.surfaceView.getWidth(),
						this.surfaceView.getHeight());
				mediaPlayer.setAspectRatio(this.surfaceView.getWidth() + ":"
						+ this.surfaceView.getHeight());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LuLog.d(TAG, "surfaceDestroyed " + this.surfaceView.getWidth());

		// The views are detached so VLC stops drawing to a surface that is going away.
		if (mediaPlayer != null)
			mediaPlayer.getVLCVout().detachViews();

	}

	/**
	 * Guards the check-then-set of recordState in CmdTask command 2001 and in the record-seconds
	 * broadcast.
	 */
	private Object mRecLock = new Object();

	/**
	 * Runs one device command off the UI thread and applies its outcome in onPostExecute; for the
	 * nvt device type the stream is stopped before the command and restarted afterwards.
	 */
	private class CmdTask extends AsyncTask<Integer, String, Integer> {
		int cmd = 0;

		public CmdTask(int cmd) {
			this.cmd = cmd;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			System.out.println(cmd + " stop " + isPlayVideo);
			if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt)
				stopRtsp();
			int result = 0;
			switch (cmd) {
			case 1001:
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					// The hisi capture result is not read, so result stays 0 and counts as
					// success.
					LuHisiDataCenter.doCapture(null);
					break;
				}
				// The device is switched to capture mode, captures, then goes back to record mode;
				// only the capture reply sets the result.
				HttpUtils.submitGetData(HttpUtils.ChangeModeCaptrue);
				result = parseXml(HttpUtils.submitGetData(HttpUtils.Captrue));
				HttpUtils.submitGetData(HttpUtils.ChangeModeRecord);
				break;

			case 2001:
				// Toggles recording from the current recordState; stopping also checks whether the
				// card is full.
				if (recordState == 0) {
					// 录像
					if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi)
						result = LuHisiDataCenter.startRecord(null, true);
					else
						result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStart));

				} else {
					// 停止录像
					new SdFullVideoAsyncTask().execute();

					if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi)
						result = LuHisiDataCenter.startRecord(null, false);
					else
						result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStop));
				}
				break;

			case 2006:
				// 动检
				detectState = 1;
				if (recordState == 1) {
					HttpUtils.submitGetData(HttpUtils.RecordStop);
					recordState = 0;
				}

				// params[0] is appended to the request; changeMode passes 0 for normal and 1 for
				// detect.
				result = parseXml(HttpUtils.submitGetData(HttpUtils.MotionDetection + params[0]));
				break;
			case 2020:
				// With detectState 1 detection is started. Otherwise recording is stopped first,
				// and detection is stopped only if that stop returned 0 or nothing was recording.
				if (detectState == 1) {
					result = parseXml(HttpUtils.submitGetData(HttpUtils.DetectionStart));
				} else {
					// 取消动检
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
			case 998:
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi)
					result = LuHisiDataCenter.startRecord(null, true);
				else
					result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStart));
				break;
			case 999:
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi)
					result = LuHisiDataCenter.startRecord(null, false);
				else
					result = parseXml(HttpUtils.submitGetData(HttpUtils.RecordStop));
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// While toastVisible is true, record() ignores taps; message 2 clears it one second
			// after this method runs.
			toastVisible = true;
			if (result == 0) {
				switch (cmd) {
				case 998:
					isRecord();
					recordState = 1;
					cmdResult.setIsRecord(1);
					startCountTime();
					break;
				case 2001:
					// Success toggles recordState: for example 0 becomes 1, the stop icon is shown
					// and the counter starts from the current recordTime.
					synchronized (mRecLock) {
						if (recordState == 0) {
							isRecord();
							recordState = 1;
							cmdResult.setIsRecord(1);
							startCountTime();
						} else {
							recordState = 0;
							cmdResult.setIsRecord(0);
							noRecord();
						}
					}
					break;
				case 1000:
					recordTime = 0;
					recordState = 1;
					startCountTime();
					break;
				case 2006:
					// A successful mode change flips mode and redraws the matching buttons and
					// tip.
					if (mode == 0) {
						mode = 1;
						cmdResult.setMode(1);
						noDetect();
						detectMode();
					} else {
						mode = 0;
						cmdResult.setMode(0);
						noRecord();
						normalMode();
					}
					break;
				case 2020:
					// Trace: detectState 1 sends a start request, and success here sets it to 0
					// and shows the detecting tip; from 0 the stop request's success sets it to 1.
					if (detectState == 0) {
						noRecord();
						noDetect();
						detectState = 1;
						cmdResult.setIsDetect(1);
					} else {
						detectState = 0;
						cmdResult.setIsDetect(0);
						isDetect();
					}
					break;
				}

				switch (cmd) {
				case 998:
				case 999:
				case 2020:
					break;
				case 1000:
					break;
				case 2001:
					if (recordState == 1) {
						xAlarmToast.makeText(RtspVideoActivity_new_vlc.this, R.string.Video_recording,
								true);
					} else {
						xAlarmToast.makeText(RtspVideoActivity_new_vlc.this,
								R.string.Video_recordstop, true);
					}
					break;
				case 1001:
					xAlarmToast.makeText(RtspVideoActivity_new_vlc.this,
							R.string.Video_captrue_success, true);
					break;
				case 2006:
					xAlarmToast.makeText(RtspVideoActivity_new_vlc.this,
							R.string.App_setting_success, true);
					break;
				default:
					dialog.dismiss();
					xAlarmToast.makeText(RtspVideoActivity_new_vlc.this,
							R.string.App_setting_success, true);
				}

			} else {
				// Command 2020 is retried up to twice, without the toast, the dialog dismissal or
				// the stream restart below.
				if (cmd == 2020 && detectRetries++ < 2) {
					// A fresh task is started for the retry, and this one returns before resetting
					// detectRetries or restarting the stream.
					new CmdTask(2020).execute();
					return;
				}
				xAlarmToast.makeText(RtspVideoActivity_new_vlc.this, R.string.App_setting_fail,
						true);
			}

			// Any task that gets here ends the retry chain, so the next command 2020 starts with
			// two retries again.
			detectRetries = 0;
			dialog.dismiss();
			mHandler.removeMessages(2);
			mHandler.sendEmptyMessageDelayed(2, 1000);
			System.out.println(cmd + " start " + isPlayVideo);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The nvt stream, stopped at the start of doInBackground, is restarted here after a
			// one-second pause.
			if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt)
				playRtsp();
		}
	}

	private class SdFullVideoAsyncTask extends AsyncTask<Integer, String, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Result 0 means full: hisi maps its card state to 0 or -1, and other devices return
			// the parsed reply. Any exception leaves -1, and no alarm is raised.
			int result = -1;
			try {
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuSDInfoModel sdInfo = LuHisiDataCenter.getSdState(null);
					result = (sdInfo.sdState == LuSDInfoModel.LuSDCardState_sdfull) ? 0 : -1;
				} else {
					ParseXml parseXml = new ParseXml();
					String reply = HttpUtils.submitGetData(HttpUtils.GetSDFull);
					result = Integer.parseInt(parseXml.readStringXmlOutForException(reply));
				}
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == 0) {
				alarmSdFull();
			}
		}
	}

	private boolean isRunThread = false;

	/**
	 * 录像时间
	 */
	Handler recordTimeHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Runs on the UI thread so the timer text can be set from RecordTimeThread's messages.
			if (msg.what == 0) {
				timeText.setText(convertTime(recordTime));
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 录像时间
	 */
	class RecordTimeThread extends Thread {
		Message msg;

		@Override
		public void run() {
			// isRunThread keeps a second counter from starting when startCountTime runs again
			// while one is still counting.
			if (isRunThread)
				return;
			isRunThread = true;
			while (recordState == 1) {
				try {
					msg = new Message();
					msg.what = 0;
					// The display is updated before the one-second sleep and recordTime is
					// increased after it, so the shown value trails by one tick.
					recordTimeHandler.sendMessage(msg);
					Thread.sleep(1000);
					recordTime += 1;
					// In normal mode, reaching spliteTime restarts the count: with the default
					// 600, the tick that reaches 600 resets it to 0.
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

	/**
	 * 录像分割时重新计时
	 */
	private void spliteRecord() {
		recordTime = 0;
	}

	@Override
	public void CallbackFunForCmdRecData(int code) {
		long currentTime = System.currentTimeMillis();
		// Dropped callbacks do not restart the 2000 ms window, but every handled one does;
		// callbacks at 0, 1500 and 2100 ms run the first and third.
		if (currentTime - lastCallBackTime < 2000)
			return;

		if (code == 1) {
			// Code 1 asks mHandler to start recording only while video is playing and the card is
			// not full.
			if (!isSdFull && isPlayVideo) {
				Message msg = new Message();
				msg.what = 998;
				mHandler.sendMessage(msg);
			}
		} else if (code == 2)
		{
			// Code 2 resets the record UI on the UI thread and sends message 999 to stop recording
			// on the device.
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
		}
		else if (code == 3 || code == 6) // 无网络连接
		{
			NetDiconnect(R.string.Video_net_diconnect);
		} else if (code == 110) {
			NetDiconnect(R.string.Video_net_diconnect);
		}
		// These checks are not chained to the ones above, but the codes are distinct, so at most
		// one branch runs per callback.
		if (code == -10)// 电池比较低
		{
			NetDiconnect(R.string.Video_battery_low);
		}
		if (code == -11) {
			alarmSdFull();
		}

		if (code == -25)
		{
			new BatteryAsyncTask().execute();
		}
		lastCallBackTime = currentTime;
	}

	private void isRecord() {
		// The record button shows the stop icon and the tip is hidden while recording.
		recImg.setBackgroundResource(R.drawable.video_stop);
		videoTipLayout.setVisibility(View.GONE);
	}

	private void noRecord() {
		// Resets recordTime as well, so the next recording counts from 0 unless a caller sets it
		// afterwards.
		recordTime = 0;
		recImg.setBackgroundResource(R.drawable.video_rec);
		tipText.setText(R.string.Video_rec_record);
		videoTipLayout.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.GONE);
		timeText.setText("");
	}

	private void isDetect() {
		// Uses the same stop icon as recording, since detection is running and can be stopped from
		// this button.
		recImg.setBackgroundResource(R.drawable.video_stop);
		tipText.setText(R.string.Video_detecting);
		videoTipLayout.setVisibility(View.VISIBLE);
	}

	private void noDetect() {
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

	/**
	 * 录像
	 * 
	 * @param v
	 */
	public void record(View v) {
		// Taps are ignored for a second after a command and while the card is full; the dialog
		// shown here is dismissed in CmdTask.onPostExecute.
		if (toastVisible)
			return;
		if (isSdFull)
			return;
		dialog.show();
		if (mode == 0) {
			// Normal mode toggles recording (2001); any other mode toggles detection (2020).
			new CmdTask(2001).execute();
		} else {
			new CmdTask(2020).execute();
		}
	}

	/**
	 * 拍照
	 * 
	 * @param v
	 */
	public void captrue(View v) {
		if (isSdFull)
			return;
		// Capture is refused while recording; the 0 argument is not read by command 1001.
		if (recordState == 1) {
			xAlarmToast.makeText(this, R.string.Video_needstop, true);
		} else {
			dialog.show();
			new CmdTask(1001).execute(0);
		}
	}

	/**
	 * 动态检测
	 * 
	 * @param v
	 */
	public void changeMode(View v) {
		// The hisi device type does not change mode here: the detect button shows a not-supported
		// toast and other buttons do nothing.
		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			int id = v.getId();
			if(id == R.id.detect_btn)
			{
				xAlarmToast.makeText(this, R.string.liveview_not_support_motion, true);
			}
			return;
		}

		int id = v.getId();
		// Any button other than normal_btn is treated as the detect button; nothing is sent when
		// the mode already matches, and a recording blocks the change.
		if (id == R.id.normal_btn) {
			if (mode != 0) {
				if (recordState == 1) {
					xAlarmToast.makeText(this, R.string.Video_needstop, true);
				} else {
					dialog.show();
					new CmdTask(2006).execute(0);
				}
			}
		} else {
			if (mode != 1) {
				if (recordState == 1) {
					xAlarmToast.makeText(this, R.string.Video_needstop, true);
				} else {
					dialog.show();
					new CmdTask(2006).execute(1);
				}
			}
		}
	}

	/**
	 * 纪录录像时间
	 */
	private void startCountTime() {

		videoTipLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.VISIBLE);

		// The timer starts from the current recordTime, which the hisi receiver may have set to
		// the device's count.
		timeText.setText(convertTime(recordTime));
		new RecordTimeThread().start();
	}

	/**
	 * 更新电池情况
	 */
	private class BatteryAsyncTask extends AsyncTask<Integer, String, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			int result = -1;
			try {
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuBatteryModel batteryInfo = LuHisiDataCenter.getBatteryInfo(null);
					int leftLevel = batteryInfo.capacity;
					int chargeValue;
					// Charging gives 4; otherwise the capacity picks the level, for example 65 is
					// below 80 but not below 50 and gives 1, the medium icon.
					if (batteryInfo.bCharge)
						chargeValue = 4;
					else {
						if (leftLevel < 20)
							chargeValue = 3;
						else if (leftLevel < 50)
							chargeValue = 2;
						else if (leftLevel < 80)
							chargeValue = 1;
						else
							chargeValue = 0;
					}

					return chargeValue;
				}

				ParseXml parseXml = new ParseXml();
				String reply = HttpUtils.submitGetData(HttpUtils.GetBattery);
				// Other devices return the parsed reply; a failed request or parse leaves -1.
				result = Integer.parseInt(parseXml.readStringXmlOutForException(reply));
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// -1 is also stored, so a later UiHandler refresh shows the change icon even though
			// this method kept the old one.
			battery = result;
			switch (result) {
			// 获取失败，保持原图标
			case -1:
				break;
			// 充满电
			case 0:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_full);
				break;
			// 电量一格
			case 1:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_med);
				break;
			// 空一格
			case 2:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_low);
				break;
			// 空两格
			case 3:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_empty);
				break;
			// 空三格
			case 4:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_change);
				break;
			// 未连接
			default:
				batteryImg.setBackgroundResource(R.drawable.icon_battery_change);
				break;
			}
		}
	}

	private void alarmSdFull() {
		// A running recording is stopped on the device through command 999 before the UI is reset.
		if (recordState == 1)
			new CmdTask(999).execute();

		// It is called from worker threads too, so the view and flag changes go through
		// runOnUiThread; isSdFull then blocks record and capture until stopAlarmSdFull.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isSdFull = true;
				recordState = 0;
				noRecord();
				sdFullText.setVisibility(View.VISIBLE);
				startFlick(sdFullText);
			}
		});
	}

	private void stopAlarmSdFull() {
		sdFullText.setVisibility(View.GONE);
		stopFlick(sdFullText);
		isSdFull = false;
	}

	private void NetDiconnect(final int msg) {
		// Playback stops at once; the dialog's OK button closes the OnlineService connection and
		// finishes the activity.
		stopVideo();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recordState = 0;
				NetDiconnectDialog = new AlertDialog.Builder(RtspVideoActivity_new_vlc.this)
						.setMessage(msg)
						.setPositiveButton(R.string.App_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ons.closeConnect();
								NetDiconnectDialog.dismiss();
								RtspVideoActivity_new_vlc.this.finish();
							}
						}).create();

				// show() can throw when the activity's window is already gone, so the exception is
				// swallowed.
				try {
					if (!NetDiconnectDialog.isShowing())
						NetDiconnectDialog.show();
				} catch (Exception e) {
				}
			}
		});
	}

	class LuHisiMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {

			if (intent.getAction().equals(RtspService.g_updateRecordSecondIntent)) {
				int secondCount = intent.getIntExtra("record", 0);
				LuLog.d(TAG, "record second update...." + secondCount);
				synchronized (mRecLock) {
					// A count above 1 while not recording switches the UI to recording and resumes
					// the counter from the device's value, so 45 restarts the timer at 45.
					if (secondCount > 1 && recordState == 0) {
						LuLog.d(TAG, "..........111");
						isRecord();
						recordState = 1;
						cmdResult.setIsRecord(1);
						recordTime = secondCount;
						startCountTime();
					}
				}
				return;
			}

			String revMsg = intent.getStringExtra("data");
			LuLog.d(TAG, "hisi message receiver " + revMsg);
			try {
				// Other broadcasts carry JSON in the "data" extra; a missing arg1, arg2 or eventid
				// makes getString throw, and the whole message is ignored.
				JSONTokener tokener = new JSONTokener(revMsg);
				JSONObject jsonValue = (JSONObject) tokener.nextValue();
				LuLog.d(TAG, "hisi message json " + jsonValue);
				jsonValue.getString("arg1");
				jsonValue.getString("arg2");
				String eventId = jsonValue.getString("eventid");
				// Battery changes refresh the icon, low battery and Wi-Fi off show the disconnect
				// dialog, and a full card triggers the SD check.
				if (eventId.equals("GAUGEMNG_CHANGE")) {
					new BatteryAsyncTask().execute();
				} else if (eventId.equals("GAUGEMNG_LOW")) {
					NetDiconnect(R.string.Video_battery_low);
				} else if (eventId.equals("WIFI_OFF")) {
					NetDiconnect(R.string.Video_net_diconnect);
				} else if (eventId.equals("FILEMNG_SPACE_FULL")) {
					new SdFullVideoAsyncTask().execute();
				}
			} catch (Exception e) {
			}
		}
	}
}
