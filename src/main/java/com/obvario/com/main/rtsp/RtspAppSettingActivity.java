/*
 * Shows and changes the settings of a connected camera, using one of two device families chosen by
 * SharedPreferencesMaganger.g_deviceType: hisi devices go through LuHisiDataCenter calls, and the
 * others through HTTP commands whose XML replies are parsed into integer codes. onCreate shows the
 * busy dialog and calls getData, which fills the shared cmdResult and the switch flags on a worker
 * thread, then posts the UI update that dismisses that dialog. Each user action shows the busy
 * dialog and runs a CmdTask or CmdForParamTask, which makes the device call in the background and,
 * on a zero status, flips the matching flag and switch image. goBack restarts recording or
 * detection when the flags say they were running, then after a short delay hands cmdResult back to
 * the caller through setResult.
 */
package com.obvario.com.main.rtsp;

import ac10.Studio.Core.IVideoDataCallCack;
import ac10.Studio.Core.OnlineService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cam.ac.com.R;

import com.obvario.com.main.ViewOfSettingSelect;
import com.obvario.com.main.base.BaseAppSettingActivity;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuDeviceAttributeModel;
import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.obvario.com.ui.xLoadingDialog;
import com.obvario.com.ui.xToast;
import com.obvario.com.ui.xml.ParseXml;
import com.hk.cam.Util.SharedPreferencesMaganger;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtspAppSettingActivity extends BaseAppSettingActivity implements
		IVideoDataCallCack {

	/**
	 * Setting codes for the device, filled by getData or getHisiData, updated by each successful
	 * command, and returned as the "result" extra in goBack. For OSD, SSID and mic, code 0 means
	 * on and 1 means off, as initData and CmdTask.onPostExecute both treat them.
	 */
	private com.obvario.com.bean.Result cmdResult = null;
	/**
	 * Device name from the launching intent's "ssid" extra. It is shown in the header, and the
	 * names PV-PB30W and PC-700W get shorter frame-rate lists. The extra must be present, since
	 * ssid.equals is called on it.
	 */
	private String ssid = null;

	/**
	 * Confirmation dialogs are built on first use and then reused; the isShowing checks before
	 * show keep a second tap from stacking another copy.
	 */
	private Dialog formatDialog = null;
	private Dialog updateDialog = null;
	private Dialog restoreDialog = null;
	private Dialog showSSidDialog = null;
	private Dialog recordDialog = null;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static RtspAppSettingActivity instance;
	/**
	 * Fetched in onResume; after a hisi factory reset its connection is closed before the screen
	 * finishes.
	 */
	private OnlineService ons;

	/**
	 * Loading dialog shown for the 500 ms that goBack waits before finishing.
	 */
	private Dialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so the runnable that goBack
	 * posts through it also runs on the main thread.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message ms) {
			super.handleMessage(ms);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays up until the UI runnable posted by getData or getHisiData dismisses it.
		settingDialog.show();
		cmdResult = new com.obvario.com.bean.Result();
		// ssid is read before initView because the header text is formatted from it.
		ssid = this.getIntent().getStringExtra("ssid");
		instance = this;
		initView();
		if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			// ledSwitch is bound only for hisi devices, and getHisiData's UI runnable uses it, so
			// this binding must happen before getData.
			ledSwitch = (ImageView) findViewById(R.id.led_switch);
			findViewById(R.id.ssid_layout).setVisibility(View.GONE);
			findViewById(R.id.led_switch_layout).setVisibility(View.VISIBLE);
		}
		getData();
	}

	private void initView() {
		dialog = xLoadingDialog.createLoadingDialog(RtspAppSettingActivity.this);// 开头加载
		String strDire = this.getResources().getString(
				R.string.DeviceManager_currentdevice);
		idText.setText(String.format(strDire, ssid));
	}

	@Override
	public void onResume() {
		// Registers this activity as the OnlineService data callback; the callback methods further
		// down have empty bodies.
		ons = OnlineService.getInstance();
		ons.setCallBackData(this);
		super.onResume();
	}

	/**
	 * Runs on getData's worker thread. The view updates are posted to the UI thread, while getVer
	 * starts its own thread straight away.
	 */
	private void initData() {
		runOnUiThread(new Runnable() {
			public void run() {

				ssid = getIntent().getStringExtra("ssid");
				// isRecord is 2 while the device is recording. Recording is stopped here, and
				// BackAsyncTask starts it again on the way out when mode is 0.
				if (isRecord == 2) {
					stopRecord();
				}

				if (isDetect == 1) {
					stopDetect();
				}
				// Resolution code 0 offers {30FPS, 25FPS} and always shows the first entry. Any
				// other code offers {60FPS, 30FPS, 25FPS} indexed by the fps code; for example,
				// resolution 1 with fps 1 shows "30FPS".
				if (cmdResult.getResolution() == 0) {
					fps = new String[] { "30FPS", "25FPS" };
					if (ssid.equals("PV-PB30W") || ssid.equals("PC-700W"))
						fps = new String[] { "30FPS" };

					fpsText.setText(fps[0]);

				} else {
					fps = new String[] { "60FPS", "30FPS", "25FPS" };
					if (ssid.equals("PV-PB30W") || ssid.equals("PC-700W"))
						fps = new String[] { "60FPS", "30FPS" };
					fpsText.setText(fps[cmdResult.getFps()]);
				}
				resolutionText.setText(resolution[cmdResult.getResolution()]);
				// OSD code 0 means on, so the switch turns on and isShowData becomes true.
				if (cmdResult.getIsShowOsd() == 0) {
					isShowData = true;
					timeSwitch.setBackgroundResource(R.drawable.swich_on);
				} else {
					isShowData = false;
					timeSwitch.setBackgroundResource(R.drawable.swich_off);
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
		getVer();
	}

	/**
	 * Local copies of the on/off state of the device. CmdTask reads them to pick which command to
	 * send and flips them only when the command succeeds.
	 */
	private boolean isMic = false;
	private boolean isShowData = false;
	private boolean isShowSsid = false;
	private ImageView ledSwitch;
	private boolean isLED = false;

	/**
	 * 2 means recording, set from the GetRecordState reply or from a positive hisi recorded-second
	 * count; BackAsyncTask restarts recording only for this value.
	 */
	private int isRecord = 0;
	private int isDetect = 0;

	private String ver;

	/**
	 * Device mode from status key 2006; BackAsyncTask restarts recording only when it is 0.
	 */
	private int mode = 0;

	/**
	 * 获取流媒体数据
	 */

	private void getHisiData() {
		// Queries each hisi setting in turn on one worker thread, then posts a single UI update. A
		// recorded-second count above 0 counts as recording, and a null device attribute gives an
		// empty version string.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int recordTime = LuHisiDataCenter.getRecordedSecond(null);
				if (recordTime > 0) {
					isRecord = 2;
					stopRecord();
				}
				// The hisi frame-rate list always has two entries, so fps code 0 shows "30FPS" and
				// 1 shows "25FPS".
				fps = new String[] { "30FPS", "25FPS" };
				LuDeviceAttributeModel deviceAttr = LuHisiDataCenter.getDeviceAttr(null);
				ver = deviceAttr != null ? deviceAttr.firmwareVersion : "";
				isShowData = LuHisiDataCenter.getShowDateState(null);
				isMic = LuHisiDataCenter.getAudioEncode(null);
				isLED = LuHisiDataCenter.getLEDState(null);
				// Resolution and fps go into cmdResult so that goBack returns them to the caller.
				cmdResult.setResolution(LuHisiDataCenter.getVideoResolution(null));
				cmdResult.setFps(LuHisiDataCenter.getFPS(null));
				runOnUiThread(new Runnable() {
					public void run() {
						micSwitch.setBackgroundResource(isMic ? R.drawable.swich_on : R.drawable.swich_off);
						timeSwitch.setBackgroundResource(isShowData ? R.drawable.swich_on: R.drawable.swich_off);
						ledSwitch.setBackgroundResource(isLED ? R.drawable.swich_on : R.drawable.swich_off);
						resolutionText.setText(resolution[cmdResult.getResolution()]);
						fpsText.setText(fps[cmdResult.getFps()]);
						verText.setText(ver);
						// Ends the busy state that onCreate started.
						settingDialog.dismiss();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Hisi devices are read through getHisiData. For the others, a worker thread fetches the
	 * status XML as a key-to-value map, posts a loop that copies the known keys into cmdResult and
	 * skips the rest, then reads the recording state and calls initData.
	 */
	private void getData() {
		if(SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			getHisiData();
			return;
		}
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {

				String reply = HttpUtils
						.submitGetData(HttpUtils.GetCurrentStatus);
				// The keys match the CmdTask command codes: 2002 resolution, 2007 mic, 2008 OSD,
				// 2019 fps, 3034 SSID display, 2020 detection and 2006 mode.
				Map<Integer, Integer> map = ParseXml.parse(reply);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Raw Set and Iterator types are used, and each key and value is cast to
						// Integer, so the map must hold Integer keys and values.
						Set entrySet = map.entrySet();
						Iterator iterator = entrySet.iterator();
						while (iterator.hasNext()) {
							Map.Entry entry = (Map.Entry) iterator.next();
							int key = (Integer) entry.getKey();
							int value = (Integer) entry.getValue();
							switch (key) {
							// 3033 and 3029 fall through on purpose
							case 3033:
								cmdResult.setCycleRecord(value);
							// Entering at 3029 sets the motion time and then the cycle-record
							// value to the same number; entering at 3033 sets the cycle record
							// twice and the motion time once.
							case 3029:
								cmdResult.setMotionTime(value);
							case 3031:
								cmdResult.setCycleRecord(value);
								break;
							case 2006:
								cmdResult.setMode(value);
								// The mode is also kept in the field, because BackAsyncTask reads
								// it and not cmdResult.
								mode = value;
								break;
							case 2007:
								cmdResult.setIsMic(value);
								break;
							case 2008:
								cmdResult.setIsShowOsd(value);
								break;
							case 2002:
								cmdResult.setResolution(value);
								break;
							case 2019:
								cmdResult.setFps(value);
								break;
							case 2020:
								cmdResult.setIsDetect(value);
								break;
							case 3034:
								cmdResult.setIsShowSsid(value);
								break;
							default:
								break;
							}

						}
						settingDialog.dismiss();
					}
				});

				// This runs on the worker thread and does not wait for the map loop posted above.
				// initData may therefore read cmdResult before or after that loop fills it, and
				// isRecord is written off the UI thread.
				// A reply that does not hold an integer gives -1, which counts as not recording.
				isRecord = parseXml(HttpUtils.submitGetData(HttpUtils.GetRecordState));
				initData();
			}

		}.start();
	}

	/**
	 * 读剩余空间和总空间
	 */
	private void getMoneryInfo() {
		// Reads the free and then the total memory as strings into cmdResult on a worker thread;
		// nothing waits for it and no view is updated.
		new Thread() {
			public void run() {
				ParseXml pX = new ParseXml();
				String reply = HttpUtils.submitGetData(HttpUtils.FreeMemory);
				reply = pX.readStringXmlOut(reply);
				cmdResult.setFreeMemory(reply);
				reply = HttpUtils.submitGetData(HttpUtils.TotalMemory);
				reply = pX.readStringXmlOut(reply);
				cmdResult.setTotalMemory(reply);

			}
		}.start();

	}

	/**
	 * 获取版本号
	 */
	private void getVer() {
		new Thread() {
			public void run() {
				// The reply is unwrapped with readStringXmlOutString and used as text, not parsed
				// into a number like command replies are.
				String reply = HttpUtils.submitGetData(HttpUtils.GetVersion);
				reply = new ParseXml().readStringXmlOutString(reply);
				ver = reply;
				runOnUiThread(new Runnable() {
					public void run() {
						verText.setText(ver);
					}
				});

			}
		}.start();

	}

	/**
	 * 同步时间
	 */
	public void settingSyncTime(View v) {
		showTimeWheel();
	}

	/**
	 * The picker starts at the current local time. Calendar.MONTH is zero-based, with January as
	 * 0, and is passed on unchanged to WheelMain.
	 */
	private void showTimeWheel() {
		View timepickerview = LayoutInflater.from(RtspAppSettingActivity.this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(RtspAppSettingActivity.this);
		WheelMain wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, h, m,RtspAppSettingActivity.this);
		new AlertDialog.Builder(RtspAppSettingActivity.this)
				.setView(timepickerview)
				.setPositiveButton(R.string.App_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
									// Hisi devices take the format from getHisiTime. The other
									// format from getTime is split on a space into date and time
									// by CmdForParamTask.
									syncTime(wheelMain.getHisiTime());
								} else {
									syncTime(wheelMain.getTime());
								}
							}
						})
				.setNegativeButton(R.string.App_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}


	private void syncTime(String time) {
		System.out.println(time);
		// Runs command 3005 with the chosen time; its onPostExecute dismisses settingDialog
		// whatever the result.
		new CmdForParamTask(3005).execute(time);
	}

	/**
	 * 设置OSD
	 */
	public void settingOsd(View v) {
		settingDialog.show();
		// CmdTask 2008 reads isShowData to choose the direction, so the request always asks for
		// the opposite of the shown state.
		new CmdTask(2008).execute();
	}

	/**
	 * 设置MIC
	 */
	public void settingMic(View v) {
		settingDialog.show();
		new CmdTask(2007).execute();
	}

	/**
	 * look LED
	 */
	public void settingLEDAction(View v) {
		settingDialog.show();
		// onCreate makes the LED row visible only for hisi devices, and command 119110 calls
		// LuHisiDataCenter with no device-type check.
		new CmdTask(119110).execute();
	}
	
	/**
	 * 显示ssid
	 */
	public void showSsid(View v) {
		// Confirming sends command 3034, and a successful result also leaves the screen through
		// goBack.
		showSSidDialog();
	}

	public void goResolution(View v) {
		// Resolution cannot be changed on hisi devices, so the picker does not open.
		if(SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(RtspAppSettingActivity.this, ViewOfSettingSelect.class);
		Bundle b = new Bundle();
		b.putString("function", "resolution");
		// The selector gets the option list and the current label and returns the chosen index in
		// the "result" extra. onActivityResult tells the two pickers apart by resultCode, so the
		// selector must return RESOLURION_CODE or FPS_CODE as its result code.
		b.putStringArray("info", resolution);
		b.putString("name", resolutionText.getText().toString());
		intent.putExtras(b);
		startActivityForResult(intent, RESOLURION_CODE);
	}

	public void goFps(View v) {
		Intent intent = new Intent();
		intent.setClass(RtspAppSettingActivity.this, ViewOfSettingSelect.class);
		Bundle b = new Bundle();
		b.putString("function", "fps");
		// Passes the current fps list, whose length depends on resolution and device name, so the
		// returned index refers to this list.
		b.putStringArray("info", fps);
		b.putString("name", fpsText.getText().toString());
		intent.putExtras(b);
		startActivityForResult(intent, FPS_CODE);
	}

	public void settingWifiPwf(View v) {
		Intent intent = new Intent();
		String strDire = this.getResources().getString(
				R.string.Setting_wifi_password);
		intent.putExtra("title", strDire);
		intent.setClass(RtspAppSettingActivity.this,
				RtspSettingWifiPwdActivity.class);
		startActivity(intent);
	}

	public void formatSdcard(View v) {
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
									settingDialog.show();
									// Command 3010 formats the card; it clears no local state, and
									// the success branch only shows a toast.
									new CmdTask(3010).execute();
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
		if (!formatDialog.isShowing()) {
			formatDialog.show();
		}
	}

	public void moneryInfo(View v) {
		Intent intent = new Intent();
		intent.setClass(RtspAppSettingActivity.this,
				RtspAppSettingInfoActivity.class);
		startActivity(intent);
	}

	public void showSSidDialog() {
		if (showSSidDialog == null) {
			showSSidDialog = new AlertDialog.Builder(this)
					.setMessage(
							getResources().getString(
									R.string.Setting_wifi_ssid_success))
					.setPositiveButton(
							getResources().getString(R.string.App_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									settingDialog.show();
									new CmdTask(3034)
											.execute();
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
		if (!showSSidDialog.isShowing()) {
			showSSidDialog.show();
		}
	}

	/**
	 * Cannot be cancelled; its only button leaves the screen through goBack.
	 */
	public void showRecordDialog() {
		if (recordDialog == null) {
			recordDialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.Video_needstop))
					.setPositiveButton(
							getResources().getString(R.string.App_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									goBack(null);
								}
							}).create();
			recordDialog.setCancelable(false);
		}
		if (!recordDialog.isShowing()) {
			recordDialog.show();
		}
	}

	public void update(View v) {
		String tip = getResources().getString(R.string.Setting_update_sure);
		if (updateDialog == null) {
			// The message is formatted with ver when the dialog is first built, and the same text
			// is reused for later taps.
			updateDialog = new AlertDialog.Builder(this)
					.setMessage(String.format(tip, ver))
					.setPositiveButton(
							getResources().getString(R.string.App_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									settingDialog.show();
									new CmdTask(3013)
											.execute();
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

	public void restore(View v) {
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
									settingDialog.show();
									// Command 3011: on success, non-hisi devices reload all
									// settings, while hisi devices close the connection and
									// finish.
									new CmdTask(3011)
											.execute();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No data, as when the selector is left without choosing, skips everything, including
		// showing the busy dialog.
		if (data != null) {
			int result = data.getExtras().getInt("result");
			settingDialog.show();
			// Changing the resolution rebuilds the fps list, because its length depends on the
			// resolution. The label shows "30FPS" in each case, at index 0 for resolution 0 and at
			// index 1 otherwise, but cmdResult's fps code is left unchanged.
			if (resultCode == RESOLURION_CODE) {
				resolutionText.setText(resolution[result]);
				cmdResult.setResolution(result);

				if (result == 0) {
					fps = new String[] { "30FPS", "25FPS" };
					if (ssid.equals("PV-PB30W") || ssid.equals("PC-700W"))
						fps = new String[] { "30FPS" };
					fpsText.setText(fps[0]);
				} else {

					fps = new String[] { "60FPS", "30FPS", "25FPS" };
					if (ssid.equals("PV-PB30W") || ssid.equals("PC-700W"))
						fps = new String[] { "60FPS", "30FPS" };
					fpsText.setText(fps[1]);

				}

				new CmdTask(2002).execute(result);
			}
			if (resultCode == FPS_CODE) {
				fpsText.setText(fps[result]);
				cmdResult.setFps(result);
				// Converts a list index into a device level where 0 is 60, 1 is 30 and 2 is 25. In
				// {60FPS, 30FPS, 25FPS}, "30FPS" is index 1 and level 1; in {30FPS, 25FPS},
				// "25FPS" is index 1 and becomes level 2.
				int level = result;
				List<String> fpslist = Arrays.asList(fps);
				if (!fpslist.contains("60FPS")) {
					level = result + 1;
				}
				new CmdTask(2019).execute(level);
			}
		}
	}

	/**
	 * Runs on its own thread and ignores the reply; hisi devices call startRecord with false
	 * instead of the HTTP stop command.
	 */
	private void stopRecord() {
		new Thread() {
			public void run() {
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuHisiDataCenter.startRecord(null, false);
				} else {
					HttpUtils.submitGetData(HttpUtils.RecordStop);
				}
			}
		}.start();
	}

	/**
	 * Only the nvt device type gets the DetectionStop command; other types do nothing.
	 */
	private void stopDetect() {
		new Thread() {
			public void run() {
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt) {
					HttpUtils.submitGetData(HttpUtils.DetectionStop);
				}
			}
		}.start();

	}

	/**
	 * CMD接口异步处理
	 */
	private class CmdTask extends AsyncTask<Integer, String, Integer> {
		/**
		 * Command code set by the caller. It picks the device call in doInBackground and the local
		 * state change in onPostExecute.
		 */
		int cmd = 0;

		public CmdTask(int cmd) {
			this.cmd = cmd;
		}

		/**
		 * The return value is a status: 0 means success and any other value means failure. Hisi
		 * branches and calls with no reply always return 0, so onPostExecute reports them as
		 * successful; hisi has no firmware update, which fails.
		 */
		@Override
		protected Integer doInBackground(Integer... integers) {
			// Stays 0 unless an HTTP reply is parsed, and onPostExecute treats 0 as success.
			int id = 0;
			switch (cmd) {
			case 2002:// 设置分辨率
				// Commands 2002 and 2019 read integers[0], so they must be run with one argument;
				// the other codes are run with none.
				int recordSize = integers[0];
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuHisiDataCenter.setVideoResolution(null, recordSize);
				} else {
					id = parseXml(HttpUtils.submitGetData(HttpUtils.SetRecordSize + recordSize));
				}
				break;
			case 2007:// 设置MIC
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					// Hisi devices are sent the negation of the current flag, which toggles the
					// setting.
					LuHisiDataCenter.setAudioEncode(null, !isMic);
				} else {
					// Mic on sends AudioStop and mic off sends AudioStart; only that reply sets
					// the status.
					id = isMic ? parseXml(HttpUtils.submitGetData(HttpUtils.AudioStop))
							: parseXml(HttpUtils.submitGetData(HttpUtils.AudioStart));
				}
				break;
			case 2008:// 设置OSD
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuHisiDataCenter.setShowDateState(null, !isShowData);
				} else {
					// Preview is stopped before the OSD change and started again after it; those
					// two replies are ignored, and only the OSD reply sets the status.
					HttpUtils.submitGetData(HttpUtils.PreviewStop);
					id = isShowData ? parseXml(HttpUtils.submitGetData(HttpUtils.CloseData))
							: parseXml(HttpUtils.submitGetData(HttpUtils.ShowData));
					HttpUtils.submitGetData(HttpUtils.PreviewStart);
				}
				break;
			case 3034:
				// There is no hisi branch for this command, so it always goes over HTTP.
				id = isShowSsid ? parseXml(HttpUtils
						.submitGetData(HttpUtils.CloseShowSsid)) : parseXml(HttpUtils
						.submitGetData(HttpUtils.ShowSsid));
				break;
			case 2019:
				int level = integers[0];
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuHisiDataCenter.setFPS(null, level);
				} else {
					id = parseXml(HttpUtils.submitGetData(HttpUtils.FrameRateLevel + level));
				}
				break;
			case 3013:// 设置更新
				if (SharedPreferencesMaganger.g_deviceType != SharedPreferencesMaganger.LuDeviceType_hisi) {
					id = parseXml(HttpUtils.submitGetData(HttpUtils.UpdateHardWare));
				} else {
					// Hisi devices get -1, which onPostExecute shows as the no-update-file toast.
					id = -1;
				}
				break;
			case 3011:// 设置还原
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuHisiDataCenter.restoreFactorySettings(null);
				} else {
					id = parseXml(HttpUtils.submitGetData(HttpUtils.FactoryDefault));
				}
				break;
			case 119110:
				LuHisiDataCenter.setLEDState(null, !isLED);
				break;
			case 3010:
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuHisiDataCenter.formatSDCard(null);
				} else {
					id = parseXml(HttpUtils.submitGetData(HttpUtils.Format));
				}
				break;
			default:
				break;
			}
			return id;
		}

		@Override
		protected void onPostExecute(Integer id) {

			if (id == 0) {
				switch (cmd) {
				case 2008:// 设置OSD
					if (isShowData) {
						cmdResult.setIsShowOsd(1);
						isShowData = false;
						timeSwitch
								.setBackgroundResource(R.drawable.swich_off);
					} else {
						cmdResult.setIsShowOsd(0);
						isShowData = true;
						timeSwitch.setBackgroundResource(R.drawable.swich_on);
					}
					break;
				case 3034:
					if (isShowSsid) {
						cmdResult.setIsShowSsid(1);
						isShowSsid = false;
						ssidSwitch.setBackgroundResource(R.drawable.swich_off);
					} else {
						cmdResult.setIsShowSsid(0);
						isShowSsid = true;
						ssidSwitch.setBackgroundResource(R.drawable.swich_on);
					}
					// After a successful SSID change, the screen closes through goBack and returns
					// the updated cmdResult.
					settingDialog.dismiss();
					goBack(null);
					break;
				case 2007:// 设置MIC
					if (isMic) {
						cmdResult.setIsMic(1);
						isMic = false;
						micSwitch.setBackgroundResource(R.drawable.swich_off);
					} else {
						cmdResult.setIsMic(0);
						isMic = true;
						micSwitch.setBackgroundResource(R.drawable.swich_on);
					}
					break;
				case 119110:
					if (isLED) {
						isLED = false;
						ledSwitch.setBackgroundResource(R.drawable.swich_off);
					} else {
						isLED = true;
						ledSwitch.setBackgroundResource(R.drawable.swich_on);
					}
					break;
				case 3013:// 设置更新
					// Reads the version again so the label shows the firmware after the update.
					getVer();
					break;
				case 3011:// 设置还原
					if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt) {
						// getData reloads everything, and its posted runnable dismisses
						// settingDialog again.
						getData();
					}
					break;
				case 3010:
				case 2019:
				case 2002:// 设置分辨率
					break;
				default:
					break;
				}
				if (cmd == 3013) {
					xToast.makeText(RtspAppSettingActivity.this,
							R.string.Setting_update_success).show();
				} else {
					xToast.makeText(RtspAppSettingActivity.this,
							R.string.App_setting_success).show();
					if(SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
						if(cmd == 3011) {
							// A hisi factory reset closes the OnlineService connection and
							// finishes directly, without goBack, so no result intent is set.
							ons.closeConnect();
							RtspAppSettingActivity.this.finish();
						}
					}
				}
			} else {
				if (cmd == 3013) {
					xToast.makeText(RtspAppSettingActivity.this,
							R.string.Setting_update_nofile).show();
				} else {
					xToast.makeText(RtspAppSettingActivity.this,
							R.string.App_setting_fail).show();
				}
			}
			// Dismissed on every path, success or failure.
			settingDialog.dismiss();
		}
	}

	/**
	 * CMD接口异步处理
	 */
	private class BackAsyncTask extends AsyncTask<Integer, String, Integer> {
		@Override
		protected Integer doInBackground(Integer... integers) {
			// Runs on a background thread and has no onPostExecute. Detection restarts only for
			// the nvt type when isDetect is 1.
			if (isDetect == 1) {
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_nvt) {
					HttpUtils.submitGetData(HttpUtils.DetectionStart);
				}
			}
			// Recording restarts only when mode is 0 and isRecord is 2, which matches the case
			// where initData or getHisiData stopped it.
			if(mode == 0) {
				if (isRecord == 2) {
					if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
						LuHisiDataCenter.startRecord(null, true);
					} else {
						HttpUtils.submitGetData(HttpUtils.RecordStart);
					}
				}
			}
			return null;
		}
	}

	/**
	 * CMD接口异步处理
	 */
	private class CmdForParamTask extends AsyncTask<String, String, Integer> {
		int cmd = 0;

		public CmdForParamTask(int cmd) {
			this.cmd = cmd;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// id stays 0 in every branch, so onPostExecute shows the success toast.
			int id = 0;
			// Every command is expected to carry a string argument.
			String time = params[0];
			switch (cmd) {
			case 3005:// 设置时间
				if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
					LuHisiDataCenter.setSystemTime(null, time);
				} else {
					// The non-hisi time is split on its first space: the part before it is
					// appended to SetDate and the part after it to SetTime, as two separate
					// requests.
					System.out.println(time.split(" ")[0]);
					System.out.println(time.split(" ")[1]);
					HttpUtils.submitGetData(HttpUtils.SetDate + time.split(" ")[0]);
					HttpUtils.submitGetData(HttpUtils.SetTime + time.split(" ")[1]);
				}

				break;
			default:
				break;
			}

			return id;
		}

		@Override
		protected void onPostExecute(Integer id) {
			if (id == 0) {
				xToast.makeText(RtspAppSettingActivity.this,
						R.string.App_setting_success).show();
				settingDialog.dismiss();
			} else {
				xToast.makeText(RtspAppSettingActivity.this,
						R.string.App_setting_fail).show();
				settingDialog.dismiss();
			}
		}
	}

	/**
	 * 返回值解析
	 */
	private int parseXml(String reply) {
		// Unwraps the reply's XML value and parses it as an integer. Any exception, such as one
		// from a null reply or non-numeric text, gives -1, so a reply holding "0" means success
		// and anything unparsable means failure.
		ParseXml parseXml = null;
		String data = null;
		int id = 0;
		try {
			parseXml = new ParseXml();
			data = parseXml.readStringXmlOut(reply);
			id = Integer.parseInt(data);
		} catch (Exception e) {
			id = -1;
		}
		return id;
	}

	// 回传通信数据
	@Override
	public void OnCallbackFunForComData(int sock, int recdatasize, int dataid,
			String remoteaddr) {

	}

	// 通信属性广播数据
	@Override
	public void OnCallbackFunForLanDate(String devname, String devsn,
			int devtype, int devid, int devstate, String abilstring) {

	}

	@Override
	public void OnCallbackFunForGetItem(byte[] bytes, int sock) {

	}

	@Override
	public void OnCallbackFunForRegionMonServer(int count) {

	}

	@Override
	public void OnCallbackFunForDataServer(String nodeid, byte[] buff,
			int streamid, int timelow, int timehigh, int datalen) {

	}

	@Override
	public void OnCallbackFunForUnDecodeDataServer(String nodeid, byte[] buff,
			int streamtype, int datatype, int datalen, int timelow,
			int timehigh) {

	}

	@Override
	public void CallbackFunForCmdRecData(int data) {

	}

	/**
	 * Closes the busy dialog and the screen on the back key. Returning true consumes every key,
	 * including ones other than back.
	 */
	class ProgressOnKey implements android.content.DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				settingDialog.dismiss();
				finish();
			}
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack, so the result intent is set and recording or detection can be
		// restarted; returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void goBack(View v) {
		// The task and the 500 ms timer run independently; the screen finishes after the delay
		// whether or not BackAsyncTask has completed.
		dialog.show();
		new BackAsyncTask().execute();

		uiHandler.postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();

				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("result", cmdResult);
				intent.putExtras(b);
				// The caller receives Setting_CODE as the result code and cmdResult under the
				// "result" key.
				setResult(BaseAppSettingActivity.Setting_CODE, intent);
				finish();

			}
		}, 500);

	}

}
