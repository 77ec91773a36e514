/*
 * Lets the user pick a month and a day for remote playback, then returns that choice to the
 * caller. onCreate reads the caller's extras. searchMonthByTime then asks SCDevice which days of
 * the shown month have recordings, either for one device channel or, when requestCode is 4, for
 * every device in the "sel_list" extra. Answers arrive through viewInfoUpdate and are posted to
 * ProcessHandler. progressSearchDaysResult draws them and caches them per device name, year and
 * month, so a revisited month is replayed without a new query. The year and month pickers and the
 * calendar's own month change keep each other in step, and each one starts a new search.
 */
package com.syvelix.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.calview.CalendarLayout;
import com.syvelix.client.calview.CalendarView;
import com.syvelix.client.calview.Cell;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.NumberPickerView_Vertical;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.DataObserver;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.SearchDeviceDaysData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 远程回放 选择天时间 */
public class RemotePlaybackSelDateActivity extends AppBaseActivity implements
		CalendarView.OnMonthChangeListener, CalendarLayout.OnDayClickListener , DataObserver {
	public SCDevice mScDevice;
	private static final String TAG = RemotePlaybackSelDateActivity.class
			.getSimpleName();
	private CalendarLayout mCalendarLayout;
	private CalendarView mCalendarView;
	/**
	 * Set from the "requestCode" extra; 4 selects the multi-device search path, and any other
	 * value selects the single device named in the extras.
	 */
	private int requestCode = -1;

	private DataUpdater mDataUpdater;
	private DevicesManager devManager = null;
	private EyeHomeDevice[] devices = null;
	private DBhelper mDBHelper = null;
	private Handler mHandler;
	private NumberPickerView_Vertical mYearPicker, mMonthPicker;
	/**
	 * Cache of month answers, one entry per device name, year and month; only the first answer
	 * stored for a key is kept.
	 */
	private List<SearchDeviceDaysData> searchChannelDataList = new ArrayList<SearchDeviceDaysData>();
	/**
	 * Passed as the last argument of every searchMonth call and never changed here, so it stays 0.
	 */
	private long playFlay = 0;
	private RadioGroup mPlayTypeRadioGroup;
	/**
	 * Code returned as "alarm_type"; it starts at 255, the same value the playback_type_all choice
	 * sets.
	 */
	private int playType = 255;
	/**
	 * Days drawn for the current month. In the multi-device path it holds the OR of all answers
	 * received since the last search began, and initView redraws from it after a configuration
	 * change.
	 */
	private SearchDeviceDaysData mSearchDeviceDaysData;
	private Button startPlayBackBtn;
	/**
	 * The caller's extras bundle. The chosen year, month, day and alarm_type are written into it
	 * and the whole bundle is returned as the result, so every incoming extra travels back too.
	 */
	private Bundle selData;
	/**
	 * Search targets built by getSearchTaget: one ChildInfo per run of same-dvrId entries, with
	 * their channels OR-ed into a bit mask.
	 */
	private ArrayList<ChildInfo> mSearchTagetList = new ArrayList<ChildInfo>();
	/**
	 * Set by selectDay; true only when the touched calendar cell carries its flag.
	 */
	private boolean hasVideoMedia = false;
	private int searchDataComeBackTime = 0;
	private TextView year_text;
	private TextView month_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isOrientationLand()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.remoteplaybackseldate);
		// Order matters: initDevice provides mScDevice, and handleComeData sets selData and
		// requestCode before the first search, which does nothing while selData is null.
		initDevice();
		initHeadListener();
		initView();
		handleComeData();
		searchMonthByTime();
	}

	private void initHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
		mHead.setTitle1(R.string.undo, R.string.title_menu_calendar,
				R.string.title_config_device, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void handleComeData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, which takes the single-device path.
			requestCode = bundle.getInt("requestCode");
			selData = bundle;
		}
	}

	private void initView() {
		 
		mCalendarLayout = (CalendarLayout) findViewById(R.id.mycalendar);
		mCalendarLayout.setDayClickListener(this);
		mCalendarView = mCalendarLayout.getMainView();

		mYearPicker = (NumberPickerView_Vertical) findViewById(R.id.year_picker);
		mYearPicker.setMinValue(2000);
		mYearPicker.setMaxValue(2030);
		mYearPicker.setValue(mCalendarView.getYear());
		mYearPicker.setOnValueChangedListener(onValueChangeListener);

		mMonthPicker = (NumberPickerView_Vertical) findViewById(R.id.month_picker);
		mMonthPicker.setMinValue(0);
		mMonthPicker.setMaxValue(11);
		// Picker months run from 0 to 11 while the calendar reports 1 to 12, hence the -1 here and
		// the +1 in handleDateChange.
		mMonthPicker.setValue(mCalendarView.getMonth() - 1);
		mMonthPicker.setOnValueChangedListener(onValueChangeListener);

		mCalendarView.setMonthChangeListener(this);
		mPlayTypeRadioGroup = (RadioGroup) findViewById(R.id.playback_type_radiogroup);
		this.mPlayTypeRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		startPlayBackBtn = (Button) findViewById(R.id.select_btn);
		startPlayBackBtn.setOnClickListener(startPlayBackOncOnClickListener);
		// Only non-null when a configuration change re-runs initView, so the rebuilt calendar
		// shows the last result without searching again.
		if (mSearchDeviceDaysData != null) {
			progressSearchDaysResult(mSearchDeviceDaysData);
		}

	}

	/**
	 * Turns the picker values into "yyyy-MM" for the calendar, e.g. month picker value 2 becomes
	 * month 3 written "03", and then searches the new month.
	 */
	private void handleDateChange() {
		StringBuffer dateStringBuffer = new StringBuffer();
		dateStringBuffer.append(mYearPicker.getValue());
		dateStringBuffer.append("-");
		int month = mMonthPicker.getValue() + 1;
		if (month < 10) {
			dateStringBuffer.append("0" + month);
		} else {
			dateStringBuffer.append(month);
		}
		String dateStr = dateStringBuffer.toString();
		mCalendarView.setData(dateStr);
		searchMonthByTime();
	}

	View.OnClickListener startPlayBackOncOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// selectDay is re-run so hasVideoMedia reflects the currently touched cell; if no
			// flagged cell is touched the button does nothing, otherwise result code 400 returns
			// selData with alarm_type added.
			selectDay();
			if (hasVideoMedia) {
				selData.putInt("alarm_type", playType);
				setResult(400, new Intent().putExtras(selData));
				finish();
			}
		}
	};

	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each radio choice maps to the code sent back as alarm_type; an unmatched id leaves
			// playType unchanged.
			if (checkedId == R.id.playback_type_all) {
				playType = 255;
			} else if (checkedId == R.id.playback_type_normal) {
				playType = 1;
			} else if (checkedId == R.id.playback_type_alarm) {
				playType = 32768;
			} else if (checkedId == R.id.playback_type_motion) {
				playType = 4;
			} else if (checkedId == R.id.playback_type_iorecord) {
				playType = 8;
			}
		}
	};

	NumberPickerView_Vertical.OnValueChangeListener onValueChangeListener = new NumberPickerView_Vertical.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPickerView_Vertical picker, int oldVal,
								  int newVal) {
			// The change is posted as message 170 so handleDateChange runs on the handler's
			// thread; while paused mHandler is null and the change is dropped.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(170);
			}
		}
	};

	/**
	 * Merges only adjacent entries: sel_list (dvr 3, ch 0), (dvr 3, ch 2), (dvr 5, ch 1) gives dvr
	 * 3 with channels 1|4 = 5 and dvr 5 with channels 2, and a dvr 3 entry after dvr 5 would start
	 * a third target. It appends to mSearchTagetList, so callers clear the list first.
	 */
	private void getSearchTaget() {
		if (selData != null) {
			ArrayList<ChildInfo> mSelList = selData
					.getParcelableArrayList("sel_list");
			int selListSize = mSelList != null ? mSelList.size() : 0;
			if (mSelList != null && (selListSize > 0)) {
				ChildInfo taget = null;
				int lastDvrId = -1;
				for (int i = 0; i < selListSize; i++) {
					ChildInfo childInfo = mSelList.get(i);
					int dvrId = childInfo.getDvrId();
					if (lastDvrId == dvrId) {
						int channels = (0x1 << childInfo.getChannel())
								| taget.getChannels();
						taget.setChannels(channels);
					} else {
						lastDvrId = dvrId;
						taget = new ChildInfo(dvrId, 0);
						int channels = (0x1 << childInfo.getChannel()) | 0;
						taget.setChannels(channels);
						taget.setDeviceName(childInfo.getDeviceName());
						mSearchTagetList.add(taget);
					}
				}
			}
		}
	}

	/**
	 * For each target the cached answer is replayed if present; otherwise SCDevice is queried.
	 */
	private void searchMonthByTime() {
		if (selData != null) {
			int year = mCalendarView.getYear();
			int month = mCalendarView.getMonth();
			if (requestCode == 4) {
				// the devices' answers for this month are merged afresh
				mSearchDeviceDaysData = null;
				mSearchTagetList.clear();
				getSearchTaget();
				int size = mSearchTagetList.size();
				// An empty sel_list returns here, before the wait dialog is shown.
				if (mSearchTagetList == null || size <= 0) {
					return;
				}
				for (int i = 0; i < size; i++) {
					ChildInfo childInfo = mSearchTagetList.get(i);
					if (checkSearchChannelDataExist(year, month,
							childInfo.getDeviceName())) {
						handleAlreadlyExistData(year, month,
								childInfo.getDeviceName());
					} else {
						mScDevice.searchMonth(childInfo.getDvrId(),
								childInfo.getChannels(), year, month,
								255, playFlay);
					}
				}
			} else {
				String devicename = selData.getString("devicename"); // 获取传过来
				if (checkSearchChannelDataExist(year, month, devicename)) {
					handleAlreadlyExistData(year, month, devicename);
				} else {
					int dvrId = selData.getInt("dvrId"); // 获取传过来
					// The single-device path queries one channel as a one-bit mask, e.g. channel 3
					// gives 8.
					int channels = (0x1 << selData.getInt("channel"))
							| 0;
					mScDevice.searchMonth(dvrId, channels, year, month,
							255, playFlay);
				}
			}
			// Shown even when a cached answer is replayed; progressSearchDaysResult dismisses it.
			waitDialog.show();
		}
	}

	/**
	 * Posts the cached answer as message 207 so it takes the same progressSearchDaysResult path as
	 * a fresh one; it is dropped while mHandler is null, as in onCreate before onResume.
	 */
	private void handleAlreadlyExistData(int year, int month, String devName) {
		SearchDeviceDaysData searchDeviceDaysData = getSearchChannelData(year,
				month, devName);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 207;
			msg.obj = searchDeviceDaysData;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns the index of the lowest set bit among bits 0 to 30, e.g. 12 (binary 1100) gives 2;
	 * zero or negative masks give -1.
	 */
	private int getChannel(int channels) {
		int channel = -1;
		if (channels > 0) {
			for (int i = 0; i < 31; i++) {
				if (((channels >> i) & 1) != 0) {
					return i;
				}
			}
		}
		return channel;
	}

	private void progressSearchDaysResult(
			SearchDeviceDaysData searchDeviceDaysData) {
		// Shows "not found" and clears the calendar for an empty answer, except in the
		// multi-device path once an earlier answer had days, so a late empty device does not wipe
		// the merged month.
		if (searchDeviceDaysData.getDays() <= 0 && (requestCode != 4 || mSearchDeviceDaysData == null)) {
			showToast(R.string.msg_pb_video_nofound);
			mCalendarView.setMonthData(0);
			waitDialog.dismiss();
		} else {
			if (requestCode == 4) {
				if (mSearchDeviceDaysData == null) {
					// The first non-empty answer starts the merge; OR-ing it with itself below
					// leaves it unchanged.
					mSearchDeviceDaysData = new SearchDeviceDaysData(
							searchDeviceDaysData.getYear(),
							searchDeviceDaysData.getMonth(),
							searchDeviceDaysData.getDays(),
							searchDeviceDaysData.getDeviceName(),
							searchDeviceDaysData.getDvrId());
				}
				// Bitwise OR keeps every bit set by any device, e.g. 5 | 6 = 7.
				int exitData = mSearchDeviceDaysData.getDays()
						| searchDeviceDaysData.getDays();
				mSearchDeviceDaysData.setDays(exitData);
				mCalendarView.setMonthData(mSearchDeviceDaysData.getDays());
				// The cache is keyed by the name DevicesManager holds for this dvrId and by the
				// calendar's current year and month, and it stores this device's own days rather
				// than the merged value.
				String devName = devManager.getEyeHomeDeviceByDvrID(
						searchDeviceDaysData.getDvrId()).getDeviceName();
				saveSearchChannelData(mCalendarView.getYear(),
						mCalendarView.getMonth(),
						searchDeviceDaysData.getDays(), devName,
						searchDeviceDaysData.getDvrId());
				waitDialog.dismiss();
			} else {
				mSearchDeviceDaysData = searchDeviceDaysData;
				mCalendarView.setMonthData(searchDeviceDaysData.getDays());
				String devName = devManager.getEyeHomeDeviceByDvrID(
						searchDeviceDaysData.getDvrId()).getDeviceName();
				saveSearchChannelData(mCalendarView.getYear(),
						mCalendarView.getMonth(),
						searchDeviceDaysData.getDays(), devName,
						searchDeviceDaysData.getDvrId());
				waitDialog.dismiss();
			}
		}

	}

	private void saveSearchChannelData(int year, int mon, int days,
			String deviceName, int dvrId) {
		// The size check only skips the lookup; either way a key already present is not
		// overwritten.
		if (searchChannelDataList.size() > 0) {
			if (!checkSearchChannelDataExist(year, mon, deviceName)) {
				SearchDeviceDaysData searchChannelData = new SearchDeviceDaysData(
						year, mon, days, deviceName, dvrId);
				searchChannelDataList.add(searchChannelData);
			}
		} else {
			SearchDeviceDaysData searchChannelData = new SearchDeviceDaysData(
					year, mon, days, deviceName, dvrId);
			searchChannelDataList.add(searchChannelData);
		}
	}

	/**
	 * Linear match on device name, year and month; getSearchChannelData uses the same match to
	 * return the entry itself.
	 */
	private boolean checkSearchChannelDataExist(int year, int mon,
			String deviceName) {
		int size = searchChannelDataList.size();
		boolean isExist = false;
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				SearchDeviceDaysData searchChannelDataTemp = searchChannelDataList
						.get(i);
				if (searchChannelDataTemp.getDeviceName().equals(deviceName)
						&& searchChannelDataTemp.getYear() == year
						&& searchChannelDataTemp.getMonth() == mon) {
					return true;
				}
			}
		}
		return isExist;
	}

	@Override
	protected void onResume() {
		// mHandler is created here and cleared in onPause, so answers and picker changes are
		// processed only while resumed; the observer registered here is unregistered in onStop.
		application.addActivity(this);
		initBroadcastReceiver();
		mHandler = new ProcessHandler(this);
		devManager.setAddDevHandler(mHandler);
		mDataUpdater.registerObserver(this);
		super.onResume();
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
	 * messages arriving after it is collected are ignored.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<RemotePlaybackSelDateActivity> mWeakReference;

		public ProcessHandler(RemotePlaybackSelDateActivity channelSetActivity) {
			mWeakReference = new WeakReference<RemotePlaybackSelDateActivity>(
					channelSetActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final RemotePlaybackSelDateActivity mChannelSetActivity = mWeakReference
					.get();
			if (mChannelSetActivity != null) {
				switch (msg.what) {
					// Returns "devicename" and "sel_list" from the message data, with channel 0,
					// under result code arg1, and closes the screen.
					case 154:

						Bundle data = msg.getData();
						Bundle bundle = new Bundle();
						bundle.putString("devicename",
								data.getString("devicename"));
						bundle.putInt("channel", 0);
						bundle.putBoolean("isFavorite", false);
						bundle.putParcelableArrayList("sel_list",
								data.getParcelableArrayList("sel_list"));
						mChannelSetActivity.setResult(msg.arg1, new Intent()
								.putExtras(bundle));
						mChannelSetActivity.finish();
						break;
					case 170:
						mChannelSetActivity.handleDateChange();
						break;
					case 207:
						SearchDeviceDaysData searchDeviceDaysData = (SearchDeviceDaysData) msg.obj;
						if (searchDeviceDaysData != null) {
							mChannelSetActivity
									.progressSearchDaysResult(searchDeviceDaysData);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		mHandler = null;
		super.onDestroy();
	}

	private void initDevice() {
		if (devManager == null)
			devManager = DevicesManager.getInstance(this);
		if (mScDevice == null) {
			// mScDevice starts null in each instance, so init runs every time this activity is
			// created.
			mScDevice = SCDevice.getInstance();
			mScDevice.init();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}
		if (mDBHelper == null)
			mDBHelper = DBhelper.getInstance(this);
		if (devices == null)
			devices = devManager.getAllDevices();
		else if (devices != devManager.getAllDevices()) {
			devices = devManager.getAllDevices();
		}
	}

	@Override
	protected void onPause() {
		// Cleared so handleAlreadlyExistData, viewInfoUpdate and the pickers stop posting while
		// paused.
		mHandler = null;
		super.onPause();
	}

	@Override
	protected void onStop() {
		mDataUpdater.unRegisterObserver(this);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Finishing without setResult returns RESULT_CANCELED to the caller.
		finish();
	}

	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (isOrientationPort()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The activity handles this configuration change itself, so onCreate does not run again;
		// the layout is re-inflated, the views are rebound and the pickers are reset from the
		// calendar.
		setContentView(R.layout.remoteplaybackseldate);
		initHeadListener();
		initView();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void viewUpdate(int dvrId, int subCode, long eParam) {

	}

	@Override
	public void viewInfoUpdate(int msgCode, int nParam1, int nParam2,
			int dvrId, int subCode, long eParam) {
		// Only month-search answers are handled; posting them as 207 makes the drawing run on the
		// main thread, where mHandler was created in onResume.
		if (msgCode == PlayInfo.NetMsgSearchMonthDone.getValue()) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 207;
				msg.obj = new SearchDeviceDaysData(dvrId, subCode, nParam1,
						eParam);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDayClick() {
		selectDay();
	}

	private void setTodayPlaybackInfo1(Date day) {
		selData.putInt("year", day.getYear());
		selData.putInt("month", day.getMonth());
		selData.putInt("day", day.getDay());
	}

	private void setPlaybackInfo(Cell day) {
		selData.putInt("year", day.getYear());
		selData.putInt("month", day.getMonth());
		selData.putInt("day", day.getDayOfMonth());
	}

	private SearchDeviceDaysData getSearchChannelData(int year, int mon,
			String deviceName) {
		int size = searchChannelDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				SearchDeviceDaysData searchChannelData = searchChannelDataList
						.get(i);
				if (searchChannelData.getDeviceName().equals(deviceName)
						&& searchChannelData.getYear() == year
						&& searchChannelData.getMonth() == mon) {
					return searchChannelData;
				}
			}
		}
		return null;
	}

	@Override
	public void onMonthChanged() {
		// Clears the old month's marks before the new answers arrive.
		mCalendarView.setMonthData(0);
		mYearPicker.setValue(mCalendarView.getYear());
		mMonthPicker.setValue(mCalendarView.getMonth() - 1);
		searchMonthByTime();
	}

	@Override
	public void zeroChannelUpdate(int splitMode, int previewMode, byte[] ChnList) {
		
	}

	private void selectDay() {
		// With no touched cell or an unflagged one, hasVideoMedia becomes false and selData is
		// left unchanged.
		Cell day = mCalendarView.getmTouchedCell();
		if (day == null) {
			hasVideoMedia = false;
		} else {
			if (day.getFlag()) {
				hasVideoMedia = true;
				setPlaybackInfo(day);
			} else {
				hasVideoMedia = false;
			}
		}
	}

}
