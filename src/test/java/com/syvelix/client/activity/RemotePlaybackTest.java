package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.calview.CalendarLayout;
import com.syvelix.client.calview.CalendarView;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Phone remote playback: channels picked on RemotePlaybackSelChannelActivity, the month searched
 * and a day and record type picked on RemotePlaybackSelDateActivity, against the stand-in device
 * at 127.0.0.1 (4 channels; it records on a day unless (day + channel + dvrId) % 5 == 0).
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePlaybackTest {
	private DevicesManager manager;
	private EyeHomeDevice dev;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		NewProcess.afterStartup();
		Application app = RuntimeEnvironment.getApplication();
		// as the main screens do at start; the calendar cells load an image through it
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		manager = DevicesManager.getInstance(app);
	}

	@After
	public void tearDown() {
		// stopped, so they take no alarm broadcasts or device answers in later tests
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		manager.deviceLogout(dev);
		manager.deleteDevices(dev);
	}

	private void addDevice(int dvrId) {
		dev = new EyeHomeDevice();
		dev.setDvrId(dvrId);
		dev.setDeviceName("remote" + dvrId);
		dev.setDeviceIP("127.0.0.1");
		dev.setDevicePort(9000);
		dev.setUsrName("admin");
		dev.setUsrPassword("123456");
		manager.insertDevice(dev);
	}

	private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller;
	}

	/** A turn of the main looper, after a pause for the stand-in's answers from its own thread. */
	private static void turn() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the date screen's month search to be answered. */
	private static void searched(RemotePlaybackSelDateActivity date) throws InterruptedException {
		for (int i = 0; i < 150 && date.waitDialog.isShowing(); i++) {
			turn();
		}
		assertFalse(date.waitDialog.isShowing());
	}

	private static int groupOf(ExpandableListView list, String name) {
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			if (((GroupInfo) list.getExpandableListAdapter().getGroup(i)).getDeviceName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/** Goes back a month, waits for its search, draws the calendar (which flags the marked cells). */
	private CalendarView previousMonth(RemotePlaybackSelDateActivity date) throws InterruptedException {
		date.findViewById(R.id.calendar_previous_month).performClick();
		searched(date);
		CalendarView cal = ((CalendarLayout) date.findViewById(R.id.mycalendar)).getMainView();
		cal.draw(new Canvas(Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888)));
		return cal;
	}

	/** Taps the calendar on a day of the month it shows (weeks start on Sunday). */
	public static void tapDay(CalendarView cal, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(cal.getYear(), cal.getMonth() - 1, 1);
		int index = c.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		float w = cal.getWidth() / 7, h = cal.getHeight() / 7;
		float x = (index % 7 + 0.5f) * w, y = (index / 7 + 1.5f) * h;
		long t = SystemClock.uptimeMillis();
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void pickedChannelDayAndTypeComeBackThroughBothScreens() throws Exception {
		addDevice(61);
		manager.deviceLogin(dev);
		for (int i = 0; i < 150 && !dev.isLogined(); i++) {
			turn();
		}
		ActivityController<RemotePlaybackSelChannelActivity> pick = open(RemotePlaybackSelChannelActivity.class,
				new Intent().putExtra("requestCode", 4));
		// turned: the screen is inflated again, title bar included
		RuntimeEnvironment.setQualifiers("+land");
		pick.configurationChange();
		ExpandableListView list = (ExpandableListView) pick.get().findViewById(R.id.playbacklistview);
		int group = groupOf(list, "remote61");
		list.getExpandableListAdapter().getChildView(group, 3, false, null, list)
				.findViewById(R.id.channel_checkbox).performClick();
		pick.get().findViewById(R.id.head_next).performClick();
		Intent toDate = shadowOf(pick.get()).getNextStartedActivityForResult().intent;
		assertEquals(RemotePlaybackSelDateActivity.class.getName(), toDate.getComponent().getClassName());

		ActivityController<RemotePlaybackSelDateActivity> dateScreen = open(RemotePlaybackSelDateActivity.class, toDate);
		RemotePlaybackSelDateActivity date = dateScreen.get();
		searched(date);
		RuntimeEnvironment.setQualifiers("port");
		dateScreen.configurationChange();
		// channel 3 of device 61 records on all days of a past month but the 1st, 6th, 11th, ...
		CalendarView cal = previousMonth(date);
		assertEquals(1, cal.mMonthSearch[2]);
		assertEquals(0, cal.mMonthSearch[6]);
		tapDay(cal, 6);
		date.findViewById(R.id.select_btn).performClick();
		assertFalse(date.isFinishing());
		tapDay(cal, 2);
		date.findViewById(R.id.playback_type_motion).performClick();
		date.findViewById(R.id.select_btn).performClick();
		assertEquals(400, shadowOf(date).getResultCode());

		// the channel screen hands the date screen's answer on as its own
		shadowOf(pick.get()).receiveResult(toDate, 400, shadowOf(date).getResultIntent());
		assertTrue(pick.get().isFinishing());
		assertEquals(4, shadowOf(pick.get()).getResultCode());
		Bundle got = shadowOf(pick.get()).getResultIntent().getExtras();
		assertEquals(cal.getYear(), got.getInt("year"));
		assertEquals(cal.getMonth(), got.getInt("month"));
		assertEquals(2, got.getInt("day"));
		assertEquals(4, got.getInt("alarm_type"));
		ArrayList<ChildInfo> sel = got.getParcelableArrayList("sel_list");
		assertEquals(1, sel.size());
		assertEquals(3, sel.get(0).getChannel());
		assertEquals(61, sel.get(0).getDvrId());
	}

	@Test
	public void channelOfADeviceThatLoggedInWhileListedOpensItsMonth() throws Exception {
		addDevice(62);
		RemotePlaybackSelChannelActivity pick = open(RemotePlaybackSelChannelActivity.class,
				new Intent().putExtra("requestCode", 2)).get();
		ExpandableListView list = (ExpandableListView) pick.findViewById(R.id.playbacklistview);
		int group = groupOf(list, "remote62");
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(group));
		manager.deviceLogin(dev);
		// the screen's handler rebuilds the device's channels on the login message
		for (int i = 0; i < 150 && list.getExpandableListAdapter().getChildrenCount(group) == 0; i++) {
			turn();
		}
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 2)), 0);
		Intent toDate = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals(62, toDate.getIntExtra("dvrId", 0));
		assertEquals(2, toDate.getIntExtra("channel", -1));

		RemotePlaybackSelDateActivity date = open(RemotePlaybackSelDateActivity.class, toDate).get();
		searched(date);
		// channel 2 of device 62: all days of a past month but the 1st, 6th, 11th, ...
		CalendarView cal = previousMonth(date);
		assertEquals(1, cal.mMonthSearch[2]);
		assertEquals(0, cal.mMonthSearch[11]);
	}

	@Test
	public void theMarkedDaysOfSeveralDevicesAreMerged() throws Exception {
		addDevice(66);
		EyeHomeDevice other = new EyeHomeDevice();
		other.setDvrId(67);
		other.setDeviceName("remote67");
		other.setDdnsid("SYX0000000001");
		other.setUseDDNSid(true);
		other.setUsrName("admin");
		other.setUsrPassword("888888");
		manager.insertDevice(other);
		try {
			manager.deviceLogin(dev);
			manager.deviceLogin(other);
			for (int i = 0; i < 150 && !(dev.isLogined() && other.isLogined()); i++) {
				turn();
			}
			ArrayList<ChildInfo> sel = new ArrayList<ChildInfo>();
			for (EyeHomeDevice d : new EyeHomeDevice[] { dev, other }) {
				ChildInfo channel = new ChildInfo(d.getDeviceName(), "", 0, null);
				channel.setDvrId(d.getDvrId());
				sel.add(channel);
			}
			Bundle extras = new Bundle();
			extras.putInt("requestCode", 4);
			extras.putParcelableArrayList("sel_list", sel);
			RemotePlaybackSelDateActivity date = open(RemotePlaybackSelDateActivity.class,
					new Intent().putExtras(extras)).get();
			searched(date);
			// channel 0 of device 66 lacks the 4th, 9th, ... of a month, that of 67 the 3rd, 8th, ...
			CalendarView cal = previousMonth(date);
			for (int day : new int[] { 3, 4, 8, 9 }) {
				assertEquals(1, cal.mMonthSearch[day]);
			}
		} finally {
			manager.deviceLogout(other);
			manager.deleteDevices(other);
		}
	}
}
