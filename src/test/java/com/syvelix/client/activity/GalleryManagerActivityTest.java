package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Gallery tab: one row a device with its count of pictures and recordings. */
@RunWith(RobolectricTestRunner.class)
public class GalleryManagerActivityTest extends MainScreenTabs {
	private ActivityController<GalleryGridActivity> grid;

	@After
	public void tearDown() {
		if (grid != null) {
			grid.stop().destroy();
		}
		DBhelper db = DBhelper.getInstance(context);
		db.getSqlDB().execSQL("delete from images where devicename=?", new Object[] { "Door" });
		db.getSqlDB().execSQL("delete from videos where devicename=?", new Object[] { "Door" });
	}

	/** The row of the device, or -1 (the media of other tests' devices may be listed too). */
	private static int row(ListView list, String device) {
		for (int i = 0; i < list.getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if (device.equals(((TextView) view.findViewById(R.id.record_info_name_text)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aDeviceRowCountsItsMediaOpensItsGridAndGoesWithThem() throws Exception {
		DBhelper db = DBhelper.getInstance(context);
		// names as the live screen gives them
		db.savePicture("Door", 0, AppUtil.getMediaFileName("IMAGE", "1"), "1700000000000");
		db.savePicture("Door", 1, AppUtil.getMediaFileName("IMAGE", "2"), "1700000000000");
		db.saveRecord("Door", 0, AppUtil.getMediaFileName("VIDEO", "1"), AppUtil.getMediaFileName("IMAGE", "1"),
				"1700000000000");
		openTab(R.drawable.menu_gallery);
		ListView list = (ListView) view(R.id.recordmainlistview);
		int row = row(list, "Door");
		TextView counts = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.record_info_counts_text);
		assertEquals("2 pictures & 1 recordings", counts.getText().toString());

		list.performItemClick(null, row, 0);
		Intent toGrid = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(GalleryGridActivity.class.getName(), toGrid.getComponent().getClassName());
		assertEquals("Door", toGrid.getStringExtra("devicename"));

		// all deleted on the grid: back on the tab the row is gone
		main.pause().stop();
		grid = Robolectric.buildActivity(GalleryGridActivity.class, toGrid).setup();
		grid.get().findViewById(R.id.head_next_text).performClick();
		turn();
		grid.get().findViewById(R.id.video_clear_btn).performClick();
		SnapshotDisplayActivityTest.press(ShadowDialog.getLatestDialog(), context.getString(R.string.bt_yes));
		// the grid deletes on a thread of its own and then leaves the edit mode
		for (int i = 0; i < 100 && grid.get().findViewById(R.id.bottom_menu_layout).isShown(); i++) {
			turn();
		}
		grid.pause();
		main.restart().resume();
		turn();
		assertEquals(-1, row(list, "Door"));
	}
}
