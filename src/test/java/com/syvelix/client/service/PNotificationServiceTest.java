/*
 * Starts the notification service under Robolectric with alarm intents and checks what follows:
 * the static alarm and notification lists, the system notification and the local broadcasts. setUp
 * registers a receiver for the three broadcast actions. start sends one command and runs the main
 * looper, and receiveAlarm builds the Bundle of an incoming alarm. tearDown unregisters the
 * receiver and empties both static lists, so no entry carries into the next test.
 */
package com.syvelix.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.syvelix.client.NewProcess;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PNotificationServiceTest {

	/**
	 * Broadcasts are kept in arrival order, which the tests check.
	 */
	private final List<Intent> received = new ArrayList<Intent>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			received.add(intent);
		}
	};
	private Context context;

	@Before
	public void setUp() throws Exception {
		NewProcess.start();
		context = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter(Intents.ACTION_SHOW_ALARM_DIALOG);
		filter.addAction(Intents.ACTION_REFRESH_ALARM_MSG);
		filter.addAction(Intents.ACTION_PLAY_ALARM_VIDEO);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	@After
	public void tearDown() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		PNotificationService.mAlarmInfoList.clear();
		PNotificationService.mNotificationInfoList.clear();
	}

	private void start(String action, Bundle data) {
		Intent intent = new Intent(context, PNotificationService.class).setAction(action).putExtras(data);
		// create and then startCommand run the service's onCreate, then onStartCommand on this
		// intent with flags 0 and start id 1.
		Robolectric.buildService(PNotificationService.class, intent).create().startCommand(0, 1);
		// LocalBroadcastManager delivers through the main looper, so idling here makes the
		// broadcasts arrive before the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void receiveAlarm(String device, String channel) {
		Bundle data = new Bundle();
		data.putString("devicename", device);
		data.putString("channel", channel);
		data.putString("title_str", "Motion");
		data.putString("msg_str", "Motion detected");
		data.putInt("pushType", 0);
		start(Intents.ACTION_PROGRESS_LT_MSG, data);
	}

	@Test
	public void alarmMessageBecomesListEntryNotificationAndBroadcasts() {
		receiveAlarm("dvr1", "2");

		assertEquals(1, PNotificationService.mAlarmInfoList.size());
		AlarmInfo info = PNotificationService.mAlarmInfoList.get(0);
		assertEquals("dvr1", info.getDeviceName());
		assertEquals("2", info.getChannel());
		assertEquals("Motion", info.getAlarmTypeMsg());
		assertEquals("Motion detected", info.getMsg());
		assertFalse(info.isSelect());
		// A new alarm starts unselected, so the unselected count is 1.
		assertEquals(1, PNotificationService.getAlarmListNotSel());

		// The notification is looked up with the device name as its tag and the alarm index kept
		// in the notification list as its id.
		int index = PNotificationService.mNotificationInfoList.get(0).alarmIndex;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getNotification("dvr1", index));

		// Exactly two broadcasts arrive, the dialog request before the refresh.
		assertEquals(2, received.size());
		assertEquals(Intents.ACTION_SHOW_ALARM_DIALOG, received.get(0).getAction());
		// assertSame shows that the extra is the very AlarmInfo object held in the list.
		assertSame(info, received.get(0).getExtras().getSerializable("alarmInfo"));
		assertEquals(Intents.ACTION_REFRESH_ALARM_MSG, received.get(1).getAction());
	}

	/** What the tablet alarm list sends when a row is tapped (SettingFragment). */
	@Test
	public void playRequestIsAnsweredWithPlayAlarmVideo() {
		receiveAlarm("dvr1", "2");
		receiveAlarm("dvr2", "0");
		// Clearing drops the broadcasts caused by the two alarms, so only the answer to the play
		// request is counted.
		received.clear();

		AlarmInfo alarmInfo = PNotificationService.mAlarmInfoList.get(1);
		alarmInfo.setSelect(true);
		// The request Bundle copies every field of the second alarm, with its select flag now
		// true.
		Bundle data = new Bundle();
		data.putString("devicename", alarmInfo.getDeviceName());
		data.putString("channel", alarmInfo.getChannel());
		data.putLong("play_time", alarmInfo.getPlayTime());
		data.putString("title_str", alarmInfo.getAlarmTypeMsg());
		data.putString("msg_str", alarmInfo.getMsg());
		data.putBoolean("select", alarmInfo.isSelect());
		data.putInt("pushType", alarmInfo.getPushType());
		start(Intents.ACTION_PROGRESS_PLAY_ALARM_VIDEO, data);

		// Only the first alarm is still unselected after the play request.
		assertEquals(1, PNotificationService.getAlarmListNotSel());
		assertEquals(1, received.size());
		Bundle play = received.get(0).getExtras();
		assertEquals(Intents.ACTION_PLAY_ALARM_VIDEO, received.get(0).getAction());
		assertTrue(play.getBoolean("push"));
		assertTrue(play.getBoolean("isPlayLive"));
		assertEquals("dvr2", play.getString("devicename"));
		assertEquals("0", play.getString("channel"));
		assertEquals(0, play.getInt("pushType", -1));
		// The answer carries the alarm index of the second notification entry, matching the alarm
		// that was requested.
		assertEquals(PNotificationService.mNotificationInfoList.get(1).alarmIndex,
				play.getInt("alarmindex", -1));
	}
}
