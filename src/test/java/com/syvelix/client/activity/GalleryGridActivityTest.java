package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A device's gallery grid over two pictures and a recording taken from the stand-in device as
 * LiveActivity takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryGridActivityTest {
	static final int DVR = 64;
	static final String DEV = "gallery dvr";
	private Context context;
	private DBhelper db;
	private ActivityController<GalleryGridActivity> screen;

	@Before
	public void setUp() throws Exception {
		NewProcess.afterStartup();
		context = RuntimeEnvironment.getApplication();
		db = DBhelper.getInstance(context);
		SCDevice sc = login();
		for (int ch = 0; ch < 2; ch++) {
			// liveStart must give 0 before a snapshot is taken; the snapshot gives 1 when the file
			// is written.
			assertEquals(0, sc.liveStart(DVR, ch, 1, 1L));
			// File names use the channel counted from 1, so channel 0 gives the name for "1".
			String name = AppUtil.getMediaFileName("IMAGE", String.valueOf(ch + 1));
			assertEquals(1, SCDevice.snapshot(DVR, ch, ApplicationAttr.getSnapshotImageDir() + name, 0));
			db.savePicture(DEV, ch, name, String.valueOf(System.currentTimeMillis()));
		}
		String video = record(sc, 3);
		// The thumbnail name is the video name with ".264" replaced by ".png", the same name
		// record wrote it under.
		db.saveRecord(DEV, 3, video, video.replace(".264", ".png"), String.valueOf(System.currentTimeMillis()));
	}

	static SCDevice login() throws InterruptedException {
		SCDevice sc = SCDevice.getInstance();
		sc.loginDevice(DVR, "127.0.0.1", 9000, "admin", "123456", "", false, 0, 1L);
		// Polls up to 150 times at 20 ms (about 3 s) for a login response, and returns the
		// SCDevice even if none came.
		for (int i = 0; i < 150 && sc.getLoginRsp(DVR) == null; i++) {
			Thread.sleep(20);
		}
		return sc;
	}

	/** A second of a live channel recorded into the record directory, with its thumbnail. */
	static String record(SCDevice sc, int ch) throws InterruptedException {
		assertEquals(0, sc.liveStart(DVR, ch, 1, 1L));
		String name = AppUtil.getMediaFileName("VIDEO", String.valueOf(ch + 1));
		// The thumbnail is shot into the snapshot directory before recording starts.
		SCDevice.snapshot(DVR, ch, ApplicationAttr.getSnapshotImageDir() + name.replace(".264", ".png"), 0);
		sc.liveStartRecord(DVR, ch, ApplicationAttr.getRecordVideoDir() + name);
		// About one second of live video is written between start and stop.
		Thread.sleep(1000);
		sc.liveStopRecord(DVR, ch);
		return name;
	}

	@After
	public void tearDown() {
		// stopped, so it takes no alarm broadcasts in later tests
		screen.pause().stop().destroy();
		// screen must have been set by open in each test, since tearDown closes it first.
		SCDevice.getInstance().logoutDevice(DVR);
		db.getSqlDB().execSQL("delete from images where devicename=?", new Object[] { DEV });
		db.getSqlDB().execSQL("delete from videos where devicename=?", new Object[] { DEV });
		db.destroy();
	}

	private GalleryGridActivity open() {
		// The "devicename" extra picks whose media the grid lists.
		screen = Robolectric.buildActivity(GalleryGridActivity.class,
				new Intent(context, GalleryGridActivity.class).putExtra("devicename", DEV)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return screen.get();
	}

	/** Taps the grid's item-th picture or recording (the cells between are headers and fillers). */
	private static void tap(GridView grid, int item) {
		for (int p = 0; p < grid.getCount(); p++) {
			// item is counted down only on media cells, because the && skips the decrement on
			// other cells; item 1 passes the first media cell and clicks the second.
			if (grid.getAdapter().getItemViewType(p) == 0 && item-- == 0) {
				grid.performItemClick(null, p, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached when the grid holds fewer media cells than item + 1.
		throw new AssertionError("no such item");
	}

	private static int countItems(GridView grid) {
		int n = 0;
		for (int p = 0; p < grid.getCount(); p++) {
			n += grid.getAdapter().getItemViewType(p) == 0 ? 1 : 0;
		}
		return n;
	}

	private void confirm() {
		SnapshotDisplayActivityTest.press(ShadowDialog.getLatestDialog(), context.getString(R.string.bt_yes));
	}

	@Test
	public void aPictureOpensTheViewerAndARecordingThePlayer() {
		GalleryGridActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.record_gridview);
		// Three cells: the two pictures and the one recording.
		assertEquals(3, countItems(grid));
		int pictures = 0;
		for (int i = 0; i < 3; i++) {
			tap(grid, i);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(DEV, next.getStringExtra("devicename"));
			if (next.getComponent().getClassName().equals(RecordPlayActivity.class.getName())) {
				// The recording was saved under channel 3, and the player is expected to get 4;
				// its "videopath" is a file name inside the record directory.
				assertEquals(4, next.getIntExtra("channel", 0));
				assertTrue(new File(ApplicationAttr.getRecordVideoDir() + next.getStringExtra("videopath")).length() > 0);
			} else {
				assertEquals(SnapshotDisplayActivity.class.getName(), next.getComponent().getClassName());
				// Pictures open the viewer at positions 0 and 1, in the order they are tapped.
				assertEquals(pictures++, next.getIntExtra("position", -1));
			}
		}
		assertEquals(2, pictures);
	}

	/** The files of the device's pictures and recordings, thumbnails included. */
	private List<File> files() {
		List<File> files = new ArrayList<File>();
		for (MediaInfo info : db.getImageMediaInfos(context, DEV)) {
			files.add(new File(ApplicationAttr.getSnapshotImageDir() + info.getImageName()));
		}
		for (MediaInfo info : db.getRecordMediaInfos(context, DEV)) {
			// A recording has two files: its thumbnail in the snapshot directory and its video in
			// the record directory, so the list holds 4 files.
			files.add(new File(ApplicationAttr.getSnapshotImageDir() + info.getImageName()));
			files.add(new File(ApplicationAttr.getRecordVideoDir() + info.getVideoName()));
		}
		return files;
	}

	private static int existing(List<File> files) {
		int n = 0;
		for (File f : files) {
			n += f.exists() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void selectedItemsAndThenAllAreDeletedWithTheirFiles() throws Exception {
		GalleryGridActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.record_gridview);
		List<File> files = files();
		assertEquals(4, existing(files));

		// head_next_text switches the grid to edit mode, so the tap that follows selects the first
		// item instead of opening it.
		activity.findViewById(R.id.head_next_text).performClick();
		tap(grid, 0);
		activity.findViewById(R.id.video_del_btn).performClick();
		confirm();
		assertEquals(2, countItems(grid));
		assertEquals(2, db.getImageMediaInfos(context, DEV).size() + db.getRecordMediaInfos(context, DEV).size());
		// Only "fewer than 4" is checked, since how many files go depends on which item sat first.
		assertTrue(existing(files) < 4);

		// the deletion waits for the database, held here until the dialog is gone; the list the
		// grid reads stays whole until the main thread empties it and tells the grid
		db.getSqlDB().beginTransaction();
		activity.findViewById(R.id.video_clear_btn).performClick();
		confirm();
		// Ending the transaction without marking it successful writes nothing but releases the
		// lock the deletion waits on.
		db.getSqlDB().endTransaction();
		// Waits up to 2 s for every file to be gone, then 200 ms more for the deleting thread to
		// finish its database work.
		for (int i = 0; i < 100 && existing(files) > 0; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		for (int p = 0; p < grid.getAdapter().getCount(); p++) {
			// Each cell is built before the main looper turns, so the adapter's count and the list
			// it reads must still agree here.
			grid.getAdapter().getView(p, null, grid);
		}
		// Idles the main looper until the grid is told its list is empty, for up to 100 rounds.
		for (int i = 0; i < 100 && countItems(grid) > 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, countItems(grid));
		assertEquals(0, db.getImageMediaInfos(context, DEV).size() + db.getRecordMediaInfos(context, DEV).size());
		assertEquals(0, existing(files));
		// A hidden bottom menu shows that the grid has left edit mode after clearing.
		assertFalse(activity.findViewById(R.id.bottom_menu_layout).isShown());
	}
}
