/*
 * Checks the channel picker. A logged-in device's channels are listed in its own group. Pressing
 * select with nothing ticked shows a toast and sends nothing. Ticking two channels sends one
 * message to the owner handler, with the ticked channels in a parcelable list. The device is
 * inserted and logged in through DevicesManager before the layout is set up, and tearDown logs it
 * out and deletes it. manager and dev are fields so that tearDown can reach them.
 */
package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelSelLayoutTest {
	private DevicesManager manager;
	private EyeHomeDevice dev;

	@After
	public void tearDown() {
		manager.deviceLogout(dev);
		manager.deleteDevices(dev);
	}

	@Test
	public void listsALoggedInDevicesChannelsAndReportsTheTickedOnes() throws Exception {
		NewProcess.afterStartup();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = DevicesManager.getInstance(activity);
		dev = new EyeHomeDevice();
		dev.setDvrId(71);
		dev.setDeviceName("picker71");
		dev.setDeviceIP("127.0.0.1");
		dev.setDevicePort(9000);
		dev.setUsrName("admin");
		dev.setUsrPassword("123456");
		manager.insertDevice(dev);
		manager.deviceLogin(dev);
		// Login is asynchronous; this polls up to 150 × 20 ms = 3 s.
		for (int i = 0; i < 150 && !dev.isLogined(); i++) {
			Thread.sleep(20);
		}

		final List<Message> got = new ArrayList<Message>();
		Handler owner = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the dispatched message is recycled after handling.
				got.add(Message.obtain(msg));
			}
		};
		// as ChannelSelPopupWindow inflates it
		ChannelSelLayout layout = (ChannelSelLayout) LayoutInflater.from(activity)
				.inflate(R.layout.channel_sel_layout, null).findViewById(R.id.channel_sel_view);
		List<GroupInfo> groups = new ArrayList<GroupInfo>();
		// groups is passed empty; the layout fills it, and the test reads it only after onResume.
		layout.initView(4, false, new ArrayList<PlayVideoData>(), groups, owner, true, true);
		layout.onResume();
		// Walks the groups until it finds the one named picker71, since other devices may come
		// before it. If it is absent, get() throws and the test fails there.
		int group = 0;
		while (!groups.get(group).getDeviceName().equals("picker71")) {
			group++;
		}
		List<ChildInfo> channels = groups.get(group).getListChilds();
		assertEquals(4, channels.size());
		// Displayed names are one-based: position 3 reads CH04.
		assertEquals("CH04", channels.get(3).getName());
		assertTrue(channels.get(3).isOnline());

		// nothing ticked: a toast, no message
		layout.findViewById(R.id.select_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.no_selected_devices), ShadowToast.getTextOfLatestToast());
		assertTrue(got.isEmpty());

		ExpandableListView list = (ExpandableListView) layout.findViewById(R.id.playbacklistview);
		// getChildView with a null convertView builds a row for child 1, then child 3, of the
		// found group. Clicking each row's checkbox ticks that channel.
		list.getExpandableListAdapter().getChildView(group, 1, false, null, list)
				.findViewById(R.id.channel_checkbox).performClick();
		list.getExpandableListAdapter().getChildView(group, 3, false, null, list)
				.findViewById(R.id.channel_checkbox).performClick();
		layout.findViewById(R.id.select_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Message msg = got.get(0);
		assertEquals(154, msg.what);
		assertEquals(4, msg.arg1);
		// The list is read from the Bundle under sel_list. Here the channel numbers match the
		// ticked positions, 1 then 3, in ticking order, and each entry keeps the device's dvrId
		// 71.
		ArrayList<ChildInfo> sel = msg.getData().getParcelableArrayList("sel_list");
		assertEquals(2, sel.size());
		assertEquals(1, sel.get(0).getChannel());
		assertEquals(3, sel.get(1).getChannel());
		assertEquals(71, sel.get(1).getDvrId());
	}
}
