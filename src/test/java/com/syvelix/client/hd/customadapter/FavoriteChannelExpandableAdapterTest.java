/*
 * Logs one device in by address in setUp and inserts a second by id that stays logged out. The
 * test then loads both devices' favourite groups from the database and wraps them in
 * FavoriteChannelExpandableAdapter. It checks child counts, ticks and icons straight from the
 * adapter, then inflates the favourites page, expands the first group, makes the page the
 * activity's content and sends ACTION_DOWN events to FavriteExpandableListView. Rows of the
 * logged-in device take the touch and rows of the logged-out one do not; an adapter with the
 * devices in reverse order shows that this follows the new row positions. tearDown clears the
 * saved favourites, logs out, deletes both devices and destroys the database helper.
 */
package com.syvelix.client.hd.customadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customwigdet.FavriteExpandableListView;
import com.syvelix.client.viewdata.GroupInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The favourites page of the tablet settings: its channel ticks, and touches on logged-out devices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class FavoriteChannelExpandableAdapterTest {
	private Activity activity;
	private DevicesManager manager;
	private DBhelper db;
	private EyeHomeDevice local, byId;

	@Before
	public void setUp() throws Exception {
		NewProcess.afterStartup();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The database helper is kept so that the test can save and load favourites and tearDown
		// can destroy it.
		db = DBhelper.getInstance(activity);
		manager = DevicesManager.getInstance(activity);
		local = device(81, "fav dvr");
		local.setDeviceIP("127.0.0.1");
		local.setDevicePort(9000);
		local.setUsrPassword("123456");
		byId = device(82, "fav id");
		byId.setDdnsid("SYX0000000001");
		byId.setUseDDNSid(true);
		manager.deviceLogin(local);
		// Polls at most 150 times, 20 ms apart, draining the main looper until the login lands;
		// setUp fails if it has not landed by then.
		for (int i = 0; i < 150 && !local.isLogined(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(local.isLogined());
	}

	private EyeHomeDevice device(int dvrId, String name) {
		// Both devices get their id, their name and the user admin; the address or id fields are
		// set by the caller after the insert.
		EyeHomeDevice dev = new EyeHomeDevice();
		dev.setDvrId(dvrId);
		dev.setDeviceName(name);
		dev.setUsrName("admin");
		manager.insertDevice(dev);
		return dev;
	}

	@After
	public void tearDown() {
		db.deleteAllFavorites("fav dvr");
		manager.deviceLogout(local);
		manager.deleteDevices(local);
		manager.deleteDevices(byId);
		db.destroy();
	}

	private static MotionEvent down(View row) {
		// The touch is 5 px inside the row's top-left corner, in list coordinates, so it falls
		// inside that row.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				row.getLeft() + 5, row.getTop() + 5, 0);
	}

	@Test
	public void savedFavouritesAreTickedAndLoggedOutDevicesTakeNoTouch() {
		// Channel 2 is saved before loading, so the third child row must come up ticked.
		db.saveFavorite("fav dvr", 2);
		List<GroupInfo> groups = db.loadAllChannelInFavorite(new EyeHomeDevice[] { local, byId });
		FavoriteChannelExpandableAdapter adapter = new FavoriteChannelExpandableAdapter(activity, groups);

		// the logged-in device lists its channels, ticked where saved; the other has none yet
		assertEquals(4, adapter.getChildrenCount(0));
		assertEquals(0, adapter.getChildrenCount(1));
		// A null parent is passed, and the row is still built.
		View third = adapter.getChildView(0, 2, false, null, null);
		assertTrue(((CheckBox) third.findViewById(R.id.favorite_channel_check)).isChecked());
		// The ticked row is passed back as the convert view, so its tick must be cleared for
		// channel 1.
		View second = adapter.getChildView(0, 1, false, third, null);
		assertFalse(((CheckBox) second.findViewById(R.id.favorite_channel_check)).isChecked());
		assertEquals(R.drawable.list_device_off, shadowOf(((ImageView) adapter.getGroupView(1, false, null, null)
				.findViewById(R.id.favorite_item_img)).getDrawable()).getCreatedFromResId());

		View page = LayoutInflater.from(activity).inflate(R.layout.favorite_channels, null, true);
		FavriteExpandableListView list = (FavriteExpandableListView) page.findViewById(R.id.favorite_channel_listview);
		list.setAdapter(adapter);
		list.expandGroup(0);
		// Once the page is the content view, draining the looper lets it lay out and create its
		// rows.
		activity.setContentView(page);
		shadowOf(Looper.getMainLooper()).idle();
		// rows: fav dvr, its 4 channels, fav id
		assertEquals(6, list.getChildCount());
		// Row 3 is channel index 2 of "fav dvr", so the touch is taken; row 5 is the group of the
		// logged-out "fav id", so the touch is refused.
		assertTrue(list.onTouchEvent(down(list.getChildAt(3))));
		assertFalse(list.onTouchEvent(down(list.getChildAt(5))));

		// the page is shown again with the devices of that time: touches follow its new list
		list.setAdapter(new FavoriteChannelExpandableAdapter(activity,
				db.loadAllChannelInFavorite(new EyeHomeDevice[] { byId, local })));
		shadowOf(Looper.getMainLooper()).idle();
		// With the order reversed, row 0 is "fav id" and row 1 is "fav dvr", so the refused and
		// taken rows swap places.
		assertFalse(list.onTouchEvent(down(list.getChildAt(0))));
		assertTrue(list.onTouchEvent(down(list.getChildAt(1))));
	}
}
