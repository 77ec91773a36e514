/*
 * Drives the gallery tab of the tablet MainFragmentActivity end to end. Setup mounts external
 * storage and registers two devices with ids 62 and 63, but logs in and starts live channels 0 and
 * 1 only on id 62. Its snapshots and 1.5-second recordings are saved through DBhelper under either
 * device name. Tests open the gallery with openGallery and act through the grid, viewer pager,
 * device tree and player buttons, idling the main looper as they go. They then check files,
 * database rows, grid items and the tree. tearDown closes the screen, stops local playback, logs
 * out and removes the devices.
 */
package com.syvelix.client.hd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.media.SCMediaPlayer;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GalleryGroupInfo;
import com.syvelix.client.viewdata.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The tablet gallery tab over snapshots and recordings made from the stand-in device (127.0.0.1):
 * device A has pictures of this month and of March 2024 and a recording of this month, device B a
 * picture of this month and a recording of March 2024.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class GalleryFragmentTest {
	/**
	 * All snapshots and recordings come from this id's channels, whichever device name they are
	 * saved under.
	 */
	private static final int DVR = 62;
	private static final String DEV_A = "gallery a";
	private static final String DEV_B = "gallery b";
	/** A frame of the stand-in's recordings, ten a second, on the player's clock. */
	private static final long FRAME_US = 100000;
	private Context context;
	private DevicesManager manager;
	private final List<EyeHomeDevice> devices = new ArrayList<EyeHomeDevice>();
	/**
	 * Kept so tearDown can close the screen even when a test fails after opening it.
	 */
	private ActivityController<? extends FragmentActivity> screen;
	private GridView grid;
	private String picNow, picMarch, picB, recNow, recMarch;

	@Before
	public void setUp() throws Exception {
		// as StartupActivity leaves it before it opens the main screen on a tablet with a storage card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewProcess.afterStartup();
		context = RuntimeEnvironment.getApplication();
		SCDevice sc = SCDevice.getInstance();
		manager = DevicesManager.getInstance(context);
		for (String name : new String[] { DEV_A, DEV_B }) {
			EyeHomeDevice dev = new EyeHomeDevice();
			// Gives ids 62 then 63.
			dev.setDvrId(DVR + devices.size());
			dev.setDeviceName(name);
			manager.insertDevice(dev);
			devices.add(dev);
		}
		sc.loginDevice(DVR, "127.0.0.1", 9000, "admin", "123456", "", false, 0, 1L);
		// Polls up to 150 times at 20 ms (about 3 s) for a login response.
		for (int i = 0; i < 150 && sc.getLoginRsp(DVR) == null; i++) {
			Thread.sleep(20);
		}
		for (int ch = 0; ch < 2; ch++) {
			// Both channels must start live, since the snapshots and recordings below are taken
			// from them.
			assertEquals(0, sc.liveStart(DVR, ch, 1, 1L));
		}
		// A fixed older timestamp; its name is formatted yyyy_MM_dd_HH_mm_ss so the file name
		// carries that time too.
		long march = march15();
		String marchName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date(march));
		picNow = picture(DEV_A, 0, AppUtil.getMediaFileName("IMAGE", "pa"), System.currentTimeMillis());
		picMarch = picture(DEV_A, 1, marchName + "_pa.png", march);
		picB = picture(DEV_B, 1, AppUtil.getMediaFileName("IMAGE", "pb"), System.currentTimeMillis());
		// as the live screen records: a thumbnail snapshot and the recording, saved as one row
		recNow = AppUtil.getMediaFileName("VIDEO", "ra");
		recMarch = marchName + "_rb.264";
		sc.liveStartRecord(DVR, 0, ApplicationAttr.getRecordVideoDir() + recNow);
		sc.liveStartRecord(DVR, 1, ApplicationAttr.getRecordVideoDir() + recMarch);
		Thread.sleep(1500);
		// Recording runs about 1.5 s before stopping; the rows are saved only after both files are
		// closed.
		sc.liveStopRecord(DVR, 0);
		sc.liveStopRecord(DVR, 1);
		record(DEV_A, 0, recNow, System.currentTimeMillis());
		record(DEV_B, 1, recMarch, march);
	}

	@After
	public void tearDown() {
		// Null when a test fails before openGallery.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		// Stops any playback a player test left running before the device is logged out.
		SCMediaPlayer.getInstance().localStop();
		SCDevice.getInstance().logoutDevice(DVR);
		for (EyeHomeDevice dev : devices) {
			manager.deleteDevices(dev);
		}
		DBhelper.getInstance(context).destroy();
	}

	private static long march15() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so the timestamp is exact in the
		// local time zone.
		c.clear();
		c.set(2024, Calendar.MARCH, 15, 10, 30, 0);
		return c.getTimeInMillis();
	}

	private String picture(String dev, int ch, String name, long time) {
		// snapshot must return 1, the file lands in the snapshot directory, and only then is the
		// row saved with its time in milliseconds.
		assertEquals(1, SCDevice.snapshot(DVR, ch, ApplicationAttr.getSnapshotImageDir() + name, 0));
		DBhelper.getInstance(context).savePicture(dev, ch, name, String.valueOf(time));
		return name;
	}

	private void record(String dev, int ch, String video, long time) {
		// The thumbnail shares the recording's name with .png for .264; cell() finds recordings by
		// that picture name, and play() and the delete tests use the same swap.
		String thumb = video.replace(".264", ".png");
		assertEquals(1, SCDevice.snapshot(DVR, ch, ApplicationAttr.getSnapshotImageDir() + thumb, 0));
		DBhelper.getInstance(context).saveRecord(dev, ch, video, thumb, String.valueOf(time));
	}

	/** Starts the tablet main screen and turns to its gallery tab. */
	private FragmentActivity openGallery() {
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		screen = main;
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("gallery");
		shadowOf(Looper.getMainLooper()).idle();
		grid = (GridView) screen.get().findViewById(R.id.picture_gridview);
		return screen.get();
	}

	private static void turn() throws InterruptedException {
		// The sleep lets background threads progress; the idle runs whatever they posted to the
		// main looper.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The grid's items in their order (the cells that are not headers). */
	private List<MediaInfo> items() {
		ListAdapter cells = grid.getAdapter();
		List<MediaInfo> list = new ArrayList<MediaInfo>();
		for (int i = 0; i < cells.getCount(); i++) {
			// Header and filler cells yield null, so only media are collected.
			if (cells.getItem(i) != null) {
				list.add((MediaInfo) cells.getItem(i));
			}
		}
		return list;
	}

	/** The grid cell of the picture or recording whose picture is name. */
	private int cell(String name) {
		ListAdapter cells = grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			if (cells.getItem(i) != null && ((MediaInfo) cells.getItem(i)).getImageName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " is not in the grid");
	}

	private void tap(String name) {
		// No view is passed; the cell position alone identifies the item.
		grid.performItemClick(null, cell(name), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void longPress(String name) {
		// Calls the listener directly, as there is no view to long-press; a long press starts edit
		// mode.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, cell(name), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the prompt just shown, then waits while a wait dialog shows. */
	private static void confirm() throws InterruptedException {
		// Presses OK on the prompt; the newest dialog after idling is the wait dialog, polled
		// until it closes or 150 turns pass.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_device_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 150 && wait.isShowing(); i++) {
			turn();
		}
		assertFalse(wait.isShowing());
	}

	/** The device tree: each group's name, its picture and recording counts and its dates. */
	private static List<String> tree(FragmentActivity a) {
		ExpandableListAdapter groups = ((ExpandableListView) a.findViewById(R.id.picture_list_expandble))
				.getExpandableListAdapter();
		List<String> list = new ArrayList<String>();
		for (int g = 0; g < groups.getGroupCount(); g++) {
			GalleryGroupInfo group = (GalleryGroupInfo) groups.getGroup(g);
			StringBuilder b = new StringBuilder(group.getDeviceName() + " " + group.getImagesNum() + "/"
					+ group.getVideosNum());
			for (ChildInfo child : group.getListChilds()) {
				b.append(" ").append(child.getName());
			}
			list.add(b.toString());
		}
		// Sorted so the assertions do not depend on the order of the groups.
		Collections.sort(list);
		return list;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	private static boolean exists(String dir, String name) {
		return new File(dir + name).exists();
	}

	@Test
	public void showsMediaUnderMonthHeadersAndInADeviceAndDateTree() {
		FragmentActivity a = openGallery();
		List<String> headers = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView builds each cell; only header cells contain R.id.header.
			View header = grid.getAdapter().getView(i, null, grid).findViewById(R.id.header);
			if (header != null) {
				headers.add(((TextView) header).getText().toString());
			}
		}
		String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
		assertEquals(Arrays.asList(month, "2024-03"), headers);
		List<String> times = new ArrayList<String>();
		for (MediaInfo m : items()) {
			times.add(m.getTime());
		}
		// Five items: picNow, picB and recNow of this month, then picMarch and recMarch of the
		// older month.
		assertEquals(Arrays.asList(month, month, month, "2024-03", "2024-03"), times);

		// Device A has 2 pictures and 1 recording over both dates; device B has 1 of each, its
		// dates listed in the other order.
		assertEquals(Arrays.asList(DEV_A + " 2/1 " + today() + " 2024-03-15", DEV_B + " 1/1 2024-03-15 " + today()),
				tree(a));
	}

	@Test
	public void anOpenedPictureShowsItsPlaceAndPagesOn() {
		FragmentActivity a = openGallery();
		// at counts media items only, as the pager does; the one-based counter therefore reads at
		// + 1 of 5.
		int at = items().indexOf((MediaInfo) grid.getAdapter().getItem(cell(picMarch)));
		tap(picMarch);
		ViewPager pager = (ViewPager) a.findViewById(R.id.image_viewpager);
		assertEquals(at, pager.getCurrentItem());
		assertEquals((at + 1) + "/5", text(a, R.id.picture_index));
		pager.setCurrentItem(at + 1);
		assertEquals((at + 2) + "/5", text(a, R.id.picture_index));
		a.findViewById(R.id.gallery_goback_btn).performClick();
		assertTrue(a.findViewById(R.id.picture_gridview).isShown());
	}

	@Test
	public void backFromTheViewerAfterADateWasTappedShowsTheGridAgain() {
		FragmentActivity a = openGallery();
		ExpandableListView tree = (ExpandableListView) a.findViewById(R.id.picture_list_expandble);
		// Expands the first device and taps its second row, a date, before opening the viewer and
		// paging to its last page, 4 of 0 to 4.
		tree.expandGroup(0);
		tree.performItemClick(null, 1, 0);
		tap(picMarch);
		((ViewPager) a.findViewById(R.id.image_viewpager)).setCurrentItem(4);
		a.findViewById(R.id.gallery_goback_btn).performClick();
		assertTrue(a.findViewById(R.id.picture_gridview).isShown());
	}

	@Test
	public void sendSharesTheShownFile() {
		FragmentActivity a = openGallery();
		tap(picNow);
		a.findViewById(R.id.gallery_send_btn).performClick();
		// The send button starts a chooser whose EXTRA_INTENT holds the ACTION_SEND carrying the
		// shown file's URI.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(ApplicationAttr.getSnapshotImageDir() + picNow)),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteInTheViewerRemovesTheShownPicture() throws Exception {
		FragmentActivity a = openGallery();
		tap(picMarch);
		a.findViewById(R.id.gallery_delete_btn).performClick();
		// After the delete the file is gone, device A has one picture row, the grid and counter
		// drop to 4, and A's tree keeps only today.
		confirm();
		assertFalse(exists(ApplicationAttr.getSnapshotImageDir(), picMarch));
		assertEquals(1, DBhelper.getInstance(context).getImageMediaInfos(context, DEV_A).size());
		assertEquals(4, items().size());
		assertTrue(text(a, R.id.picture_index).endsWith("/4"));
		assertEquals(Arrays.asList(DEV_A + " 1/1 " + today(), DEV_B + " 1/1 2024-03-15 " + today()), tree(a));
	}

	@Test
	public void deleteRemovesTheSelectedPicturesAndRecordings() throws Exception {
		FragmentActivity a = openGallery();
		// The long press selects picNow and shows the tool bar; in edit mode a tap adds recMarch's
		// thumbnail to the selection.
		longPress(picNow);
		assertTrue(a.findViewById(R.id.picture_tool).isShown());
		tap(recMarch.replace(".264", ".png"));
		a.findViewById(R.id.delete_picture).performClick();
		confirm();
		String images = ApplicationAttr.getSnapshotImageDir();
		assertFalse(exists(images, picNow));
		assertFalse(exists(ApplicationAttr.getRecordVideoDir(), recMarch));
		// Deleting a recording also removes its thumbnail, while the unselected picMarch stays;
		// device B is left with 1 picture, 0 recordings.
		assertFalse(exists(images, recMarch.replace(".264", ".png")));
		assertTrue(exists(images, picMarch));
		assertEquals(0, DBhelper.getInstance(context).getRecordMediaInfos(context, DEV_B).size());
		assertEquals(3, items().size());
		assertEquals(Arrays.asList(DEV_A + " 1/1 " + today() + " 2024-03-15", DEV_B + " 1/0 " + today()), tree(a));
	}

	/** The colour behind the grid cell that shows name. */
	private int mark(String name) {
		// Waits 100 ms of virtual time for pending redraws; the child index is the cell minus the
		// first visible position because only shown cells have views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View shown = grid.getChildAt(cell(name) - grid.getFirstVisiblePosition());
		return ((ColorDrawable) shown.getBackground()).getColor();
	}

	@Test
	public void editModeMarksTheChosenItemsUntilCancelled() {
		FragmentActivity a = openGallery();
		int chosen = a.getResources().getColor(R.color.sel_picture_color);
		int white = a.getResources().getColor(R.color.white);
		// White before edit mode; the long press marks the item, each tap toggles one, and cancel
		// clears every mark and hides the tool bar.
		assertEquals(white, mark(picNow));
		longPress(picNow);
		assertEquals(chosen, mark(picNow));
		tap(picB);
		assertEquals(chosen, mark(picB));
		tap(picNow);
		assertEquals(white, mark(picNow));
		a.findViewById(R.id.cancel_picture).performClick();
		assertFalse(a.findViewById(R.id.picture_tool).isShown());
		assertEquals(white, mark(picB));
	}

	@Test
	public void deleteAllEmptiesTheGallery() throws Exception {
		FragmentActivity a = openGallery();
		longPress(picB);
		// clear_picture with only picB selected still empties both directories and the tree, and
		// leaves edit mode.
		a.findViewById(R.id.clear_picture).performClick();
		confirm();
		assertEquals(0, new File(ApplicationAttr.getSnapshotImageDir()).list().length);
		assertEquals(0, new File(ApplicationAttr.getRecordVideoDir()).list().length);
		assertEquals(0, items().size());
		assertEquals(0, tree(a).size());
		assertFalse(a.findViewById(R.id.picture_tool).isShown());
	}

	/** Opens the viewer on the recording and taps its play mark. */
	private void play(FragmentActivity a, String video) throws InterruptedException {
		tap(video.replace(".264", ".png"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.image_viewpager);
		// Clicks the play mark of the first pager child whose mark is visible.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View mark = pager.getChildAt(i).findViewById(R.id.file_flag);
			if (mark.getVisibility() == View.VISIBLE) {
				mark.performClick();
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(FragmentActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRecordingPlaysWithPauseSpeedStepSoundAndStop() throws Exception {
		FragmentActivity a = openGallery();
		play(a, recNow);
		assertTrue(a.findViewById(R.id.localplayseekbar).isShown());
		// The range end is in microseconds, shown as whole seconds: 1400000 gives 00:00:01.
		long length = SCMediaPlayer.getInstance().getLocalRange().get(1);
		assertEquals(String.format(Locale.US, "00:00:%02d", length / 1000000), text(a, R.id.localplay_durationtime_text));
		SeekBar bar = (SeekBar) a.findViewById(R.id.localplayseekbar);
		// Waits up to 50 turns for playback to move the bar.
		for (int i = 0; i < 50 && bar.getProgress() == 0; i++) {
			turn();
		}
		assertTrue(bar.getProgress() > 0);

		press(a, R.id.localplay_pause_btn);
		assertEquals(a.getString(R.string.msg_pause), text(a, R.id.localplay_speed_text));
		long paused = SCMediaPlayer.getInstance().getLocalTime();
		// The clock must stay where the pause left it for 200 ms.
		Thread.sleep(200);
		assertEquals(paused, SCMediaPlayer.getInstance().getLocalTime());
		press(a, R.id.localplay_pause_btn);
		assertEquals("x1", text(a, R.id.localplay_speed_text));
		// Speed starts at x1; fast doubles it to x2, and two slows halve it twice: x2, x1, x1/2.
		press(a, R.id.localplay_fast_btn);
		assertEquals("x2", text(a, R.id.localplay_speed_text));
		press(a, R.id.localplay_flow_btn);
		press(a, R.id.localplay_flow_btn);
		assertEquals("x1/2", text(a, R.id.localplay_speed_text));
		press(a, R.id.localplay_next_frame_btn);
		assertEquals(a.getString(R.string.msg_sing_fram), text(a, R.id.localplay_speed_text));
		long stepped = SCMediaPlayer.getInstance().getLocalTime();
		// Each next-frame press in single-frame mode moves the clock exactly one frame, 100000 µs.
		press(a, R.id.localplay_next_frame_btn);
		assertEquals(stepped + FRAME_US, SCMediaPlayer.getInstance().getLocalTime());

		press(a, R.id.localplay_sound_btn);
		// After the press the sound button shows the sound_on drawable.
		assertEquals(R.drawable.sound_on, shadowOf(a.findViewById(R.id.localplay_sound_btn).getBackground())
				.getCreatedFromResId());

		// Stop resets the bar and clock to 0 and the pause button back to play_start.
		press(a, R.id.localplay_stop_btn);
		assertEquals(0, bar.getProgress());
		assertEquals(R.drawable.play_start, shadowOf(a.findViewById(R.id.localplay_pause_btn).getBackground())
				.getCreatedFromResId());
		assertEquals(0, SCMediaPlayer.getInstance().getLocalTime());
	}

	@Test
	public void dragOnTheTimeBarSeeksAndSnapshotSavesTheShownFrame() throws Exception {
		FragmentActivity a = openGallery();
		play(a, recNow);
		SeekBar bar = (SeekBar) a.findViewById(R.id.localplayseekbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// The drag listener is called by hand around setProgress as a touch would; 5000 must land
		// within one frame of the middle of the range.
		bar.setProgress(5000);
		drag.onStopTrackingTouch(bar);
		long end = SCMediaPlayer.getInstance().getLocalRange().get(1);
		long at = SCMediaPlayer.getInstance().getLocalTime();
		assertTrue(at + " of " + end, Math.abs(at - end / 2) <= FRAME_US);

		int before = DBhelper.getInstance(context).getImageMediaInfos(context, DEV_A).size();
		// The capture adds its picture row at once, but the file may be written later, so it is
		// polled.
		press(a, R.id.localplay_capture_btn);
		List<MediaInfo> pictures = DBhelper.getInstance(context).getImageMediaInfos(context, DEV_A);
		assertEquals(before + 1, pictures.size());
		File shot = new File(ApplicationAttr.getSnapshotImageDir() + pictures.get(pictures.size() - 1).getImageName());
		for (int i = 0; i < 50 && !shot.exists(); i++) {
			turn();
		}
		assertTrue(shot.exists());
	}

	@Test
	public void theEndOfARecordingReturnsToItsPage() throws Exception {
		FragmentActivity a = openGallery();
		play(a, recNow);
		// Double speed reaches the end sooner; the loop waits until the player's seek bar has left
		// the screen.
		press(a, R.id.localplay_fast_btn);
		for (int i = 0; i < 150 && a.findViewById(R.id.localplayseekbar) != null; i++) {
			turn();
		}
		ViewPager pager = (ViewPager) a.findViewById(R.id.image_viewpager);
		assertNotNull(pager);
		// The pager must be back on the recording's own page, found through its thumbnail name.
		assertEquals(recNow.replace(".264", ".png"), items().get(pager.getCurrentItem()).getImageName());
	}

	@Test
	public void aMissingRecordingSaysItCannotPlay() throws Exception {
		FragmentActivity a = openGallery();
		new File(ApplicationAttr.getRecordVideoDir() + recNow).delete();
		// Clears earlier toasts so only the play attempt's toast is read.
		ShadowToast.reset();
		play(a, recNow);
		assertEquals(a.getString(R.string.play_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveExportsARecordingAsAnMp4() throws Exception {
		FragmentActivity a = openGallery();
		tap(recNow.replace(".264", ".png"));
		a.findViewById(R.id.gallery_download_btn).performClick();
		confirm();
		File mp4 = new File(ApplicationAttr.getRecordVideoDir() + recNow.replace(".264", ".mp4"));
		assertTrue(mp4.exists());
		SCMediaPlayer player = SCMediaPlayer.getInstance();
		// Opens the .264 to count its frames: end / FRAME_US + 1, so an end of 1400000 µs gives 15
		// samples expected in the mp4's single video track.
		player.localStart(ApplicationAttr.getRecordVideoDir() + recNow);
		long frames = player.getLocalRange().get(1) / FRAME_US + 1;
		IsoFile iso = new IsoFile(mp4.getPath());
		List<TrackBox> tracks = iso.getMovieBox().getBoxes(TrackBox.class);
		assertEquals(1, tracks.size());
		assertEquals("vide", tracks.get(0).getMediaBox().getHandlerBox().getHandlerType());
		assertEquals(frames, tracks.get(0).getSampleTableBox().getSampleSizeBox().getSampleCount());
		iso.close();
	}

	@Test
	public void saveWritesACopyOfThePicture() throws Exception {
		FragmentActivity a = openGallery();
		tap(picNow);
		a.findViewById(R.id.gallery_download_btn).performClick();
		confirm();
		String dir = ApplicationAttr.getSnapshotImageDir();
		// Saving a picture writes a byte-identical copy beside it, named with _backup before .png.
		assertArrayEquals(Files.readAllBytes(new File(dir + picNow).toPath()),
				Files.readAllBytes(new File(dir + picNow.replace(".png", "_backup.png")).toPath()));
	}
}
