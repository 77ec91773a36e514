/*
 * Tests the alarm tab against the static alarm list of PNotificationService, using the main-screen
 * helpers of MainScreenTabs. The one test fills the list with two alarms, opens the tab and
 * deletes the first row through its long-click dialog. It then taps the remaining row and checks
 * three things: the alarm is marked selected, a play broadcast carried its device name and
 * channel, and the Live fragment is showing.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The Alarm tab over the notification service's alarm list. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMsgManagerActivityTest extends MainScreenTabs {
	/**
	 * Collects each play-alarm broadcast in the order received.
	 */
	private final List<Intent> played = new ArrayList<Intent>();
	private final BroadcastReceiver playReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			played.add(intent);
		}
	};

	@After
	public void tearDown() {
		// Unregistered after each test so the receiver does not outlive it.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(playReceiver);
	}

	@Test
	public void anAlarmIsDeletedAndATappedOnePlaysItsChannelInLive() {
		// Registered before the tab opens, so the broadcast sent by the tap is caught.
		LocalBroadcastManager.getInstance(context).registerReceiver(playReceiver,
				new IntentFilter(Intents.ACTION_PLAY_ALARM_VIDEO));
		PNotificationService.mAlarmInfoList.add(new AlarmInfo("Gate", "Video loss", "0", "Lost", true, 1000L, 0, false, 0));
		AlarmInfo alarm = new AlarmInfo("Door", "Motion", "2", "Motion on channel 3", true, 1000L, 0, false, 0);
		PNotificationService.mAlarmInfoList.add(alarm);
		openTab(R.drawable.menu_alarm);
		ListView list = (ListView) view(R.id.tab_list_view);
		assertEquals(2, list.getAdapter().getCount());

		// the main screen redraws the tab after the delete
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_device_ok).performClick();
		// Runs the work the delete posted to the main looper before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());

		// After the delete, row 0 is the Door alarm, the second one added.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarm.isSelect());
		assertEquals("Door", played.get(0).getStringExtra("devicename"));
		assertEquals("2", played.get(0).getStringExtra("channel"));
		assertTrue(main.get().getSupportFragmentManager()
				.findFragmentByTag(String.valueOf(R.drawable.menu_live)) instanceof LiveActivity);
	}
}
