/*
 * Checks under Robolectric that the settings menu adapter returns four rows in a fixed order, and
 * that only the alarm row shows the unread badge and the "on" form of its icon. The test fills the
 * static alarm list that the adapter reads before building the adapter. setUp runs
 * NewProcess.start before each test, and tearDown empties that list afterwards.
 */
package com.syvelix.client.hd.customadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.AlarmMsgTextLayout;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingItemInfoAdapterTest {

	@Before
	public void setUp() throws Exception {
		NewProcess.start();
	}

	@After
	public void tearDown() {
		// The alarm list is a static field, so entries added here would otherwise still be there
		// in the next test.
		PNotificationService.mAlarmInfoList.clear();
	}

	@Test
	public void menuRowsInOrderWithUnreadBadgeAndSelectedIcon() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first two entries differ from the third only in the eighth argument, and the badge
		// is expected to read 2, so only those two count as unread.
		PNotificationService.mAlarmInfoList.add(new AlarmInfo("dvr", "Motion", "1", "m", true, 0, 1, false, 0));
		PNotificationService.mAlarmInfoList.add(new AlarmInfo("dvr", "Motion", "2", "m", true, 0, 1, false, 0));
		PNotificationService.mAlarmInfoList.add(new AlarmInfo("dvr", "Motion", "3", "m", true, 0, 1, true, 0));
		SettingItemInfoAdapter adapter = new SettingItemInfoAdapter(activity);
		// Marking the alarm title as the selected tag is what makes the check below expect
		// menu_alarm_on on the alarm row's icon.
		adapter.setmSelectedTag(R.string.title_menu_alarm);
		ListView parent = new ListView(activity);

		// Each row's view id is the drawable id of its icon, so this one array gives both the
		// expected order and the expected icons.
		int[] ids = { R.drawable.setting_devicemanage, R.drawable.menu_alarm, R.drawable.menu_security,
				R.drawable.setting_myfavorites };
		assertEquals(ids.length, adapter.getCount());
		for (int i = 0; i < ids.length; i++) {
			// A null convertView makes the adapter build every row fresh.
			View row = adapter.getView(i, null, parent);
			assertEquals(ids[i], row.getId());
			AlarmMsgTextLayout badge = (AlarmMsgTextLayout) row.findViewById(R.id.alarm_msg_count_icon_layout);
			ImageView icon = (ImageView) row.findViewById(R.id.setting_item_img);
			if (ids[i] == R.drawable.menu_alarm) {
				assertEquals(View.VISIBLE, badge.getVisibility());
				assertEquals("2", badge.getButtonFloatText().getTextView().getText().toString());
				// getCreatedFromResId gives the resource the shown drawable was loaded from.
				assertEquals(R.drawable.menu_alarm_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
			} else {
				assertEquals(View.GONE, badge.getVisibility());
				assertEquals(ids[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}
	}
}
