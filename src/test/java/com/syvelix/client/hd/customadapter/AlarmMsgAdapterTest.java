/*
 * Checks AlarmMsgAdapter against the static alarm list of PNotificationService. Rows show each
 * alarm's type and message, and seen and unseen entries differ in the colour of their names.
 * Confirming the delete dialog removes that entry and sends one local refresh broadcast, which a
 * counting receiver records. tearDown unregisters the receiver and clears the static list, which
 * would otherwise carry over to other tests.
 */
package com.syvelix.client.hd.customadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmMsgAdapterTest {
	private int refreshes;
	/**
	 * Counts ACTION_REFRESH_ALARM_MSG broadcasts, so the test can check that a delete sends
	 * exactly one.
	 */
	private final BroadcastReceiver refresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			refreshes++;
		}
	};

	private static AlarmInfo alarm(String type, boolean seen) {
		// The message is the type followed by " on CH01", so each row's text can be predicted from
		// its type; every other argument is fixed.
		return new AlarmInfo("dvr", type, "1", type + " on CH01", true, 0, 1, seen, 0);
	}

	@Before
	public void setUp() throws Exception {
		NewProcess.start();
	}

	@After
	public void tearDown() {
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(refresh);
		PNotificationService.mAlarmInfoList.clear();
	}

	@Test
	public void rowsShowTheServiceListAndDeleteRemovesTheConfirmedRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The entries are added before the adapter is built, and the adapter reads them from the
		// service's list.
		PNotificationService.mAlarmInfoList.add(alarm("Motion", true));
		PNotificationService.mAlarmInfoList.add(alarm("Video loss", false));
		PNotificationService.mAlarmInfoList.add(alarm("Sensor", false));
		LocalBroadcastManager.getInstance(activity).registerReceiver(refresh,
				new IntentFilter(Intents.ACTION_REFRESH_ALARM_MSG));
		AlarmMsgAdapter adapter = new AlarmMsgAdapter(activity);
		ListView parent = new ListView(activity);

		// Position 0 is seen and position 1 is not, so their name colours can be compared.
		View seen = adapter.getView(0, null, parent);
		View unseen = adapter.getView(1, null, parent);
		TextView name = (TextView) unseen.findViewById(R.id.item_device_name);
		assertEquals("Video loss", name.getText().toString());
		assertEquals("Video loss on CH01", ((TextView) unseen.findViewById(R.id.item_info)).getText().toString());
		assertNotEquals(((TextView) seen.findViewById(R.id.item_device_name)).getCurrentTextColor(),
				name.getCurrentTextColor());

		// Deletes position 1; after the confirm click "Sensor" moves up to position 1 and the
		// count falls from 3 to 2.
		adapter.showDelDialog(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_device_ok).performClick();
		// LocalBroadcastManager delivers through the main looper, so the refresh counter rises
		// only once the looper has been drained.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, adapter.getCount());
		assertEquals("Sensor", ((AlarmInfo) adapter.getItem(1)).getAlarmTypeMsg());
		assertEquals(1, refreshes);
	}
}
