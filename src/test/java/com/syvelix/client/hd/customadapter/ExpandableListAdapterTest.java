/*
 * Checks how ExpandableListAdapter picks channels in playback mode. progressSyncListChild toggles
 * a channel of a group in or out of the pick list, which holds at most four, and each child row's
 * checkbox shows whether that channel is picked. getPlayChannelStatus is true after four picks and
 * false once one is dropped. Replacing the group object after picking shows that a later unpick
 * still finds the channel by its device and number.
 */
package com.syvelix.client.hd.customadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.syvelix.client.R;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The channels picked in the tablet playback list for the time search. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableListAdapterTest {

	private static GroupInfo device(String name, int channels) {
		// The group gets one child per channel, labelled "CH1", "CH2" and so on, with indexes from
		// 0; the last argument is null.
		GroupInfo group = new GroupInfo(name);
		for (int i = 0; i < channels; i++) {
			group.getListChilds().add(new ChildInfo(name, "CH" + (i + 1), i, null));
		}
		return group;
	}

	private static boolean ticked(ExpandableListAdapter adapter, int child, ExpandableListView list) {
		// Builds the row of child `child` in group 0 afresh; the checkbox must be visible before
		// its state is read.
		CheckBox box = (CheckBox) adapter.getChildView(0, child, false, null, list)
				.findViewById(R.id.channel_checkbox);
		assertEquals(View.VISIBLE, box.getVisibility());
		return box.isChecked();
	}

	/**
	 * A fifth pick is refused; the list, rebuilt on each refresh, still unpicks a channel by its
	 * device and number.
	 */
	@Test
	public void atMostFourChannelsArePicked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<GroupInfo> groups = new ArrayList<GroupInfo>();
		groups.add(device("nvr", 6));
		ExpandableListAdapter adapter = new ExpandableListAdapter(activity, groups);
		// false is the playback setting covered by this test.
		adapter.setFlagLiveOrPlayback(false);
		ExpandableListView list = new ExpandableListView(activity);

		// Picks channels 0 to 4; the fifth call, for index 4, is refused because four are already
		// picked.
		for (int i = 0; i < 5; i++) {
			adapter.progressSyncListChild(0, i);
		}
		assertTrue(adapter.getPlayChannelStatus());
		assertEquals(4, adapter.getmSyncListChildList().size());
		assertTrue(ticked(adapter, 3, list));
		assertFalse(ticked(adapter, 4, list));

		// The new group holds new objects with the same device name and channel numbers.
		groups.set(0, device("nvr", 6));
		adapter.progressSyncListChild(0, 1);
		assertFalse(adapter.getPlayChannelStatus());
		assertEquals(3, adapter.getmSyncListChildList().size());
		assertFalse(ticked(adapter, 1, list));
		// With only three picked there is room again, so channel 4 can now be picked.
		adapter.progressSyncListChild(0, 4);
		assertTrue(ticked(adapter, 4, list));
	}
}
