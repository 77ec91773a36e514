/*
 * Checks SnapshotDisplayActivity over three pictures that setUp takes from device 61 at 127.0.0.1.
 * setUp logs in, waits for the login answer, starts live video on channels 0 to 2, snapshots each
 * channel into the snapshot directory and saves a database row per picture under DEV. names keeps
 * the file names in channel order, which is also the pager's order in these tests. Each test opens
 * the viewer at a position, as the gallery grid does, and then checks paging, deleting, saving a
 * copy, sharing, the slideshow and screen turns. press finds a dialog button by its label anywhere
 * in the dialog's view tree. tearDown destroys the screens, logs out and destroys the database
 * helper.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The phone snapshot viewer over pictures taken from the stand-in device, opened as the gallery grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotDisplayActivityTest {
	/**
	 * The dvr id used for login, live start, snapshots and logout.
	 */
	private static final int DVR = 61;
	/**
	 * The device name stored with each picture row and passed to the viewer; titles and share
	 * subjects are built from it.
	 */
	private static final String DEV = "snap dvr";
	private Context context;
	/**
	 * File names of the channel 0, 1 and 2 pictures, at indexes 0, 1 and 2.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		NewProcess.afterStartup();
		context = RuntimeEnvironment.getApplication();
		// as MainActivity does before the gallery can be reached
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
		}
		SCDevice sc = SCDevice.getInstance();
		sc.loginDevice(DVR, "127.0.0.1", 9000, "admin", "123456", "", false, 0, 1L);
		// Waits up to 150 × 20 ms for the login answer; nothing here needs the main looper.
		for (int i = 0; i < 150 && sc.getLoginRsp(DVR) == null; i++) {
			Thread.sleep(20);
		}
		// a single snapshot of three live channels, as LiveActivity takes and saves them
		for (int ch = 0; ch < 3; ch++) {
			// liveStart must return 0 and snapshot 1 for each channel, or setUp fails before any
			// test runs.
			assertEquals(0, sc.liveStart(DVR, ch, 1, 1L));
			String name = AppUtil.getMediaFileName("IMAGE", String.valueOf(ch + 1));
			assertEquals(1, SCDevice.snapshot(DVR, ch, ApplicationAttr.getSnapshotImageDir() + name, 0));
			// One row per picture, keyed by DEV and channel, with the current time in milliseconds
			// as text.
			DBhelper.getInstance(context).savePicture(DEV, ch, name, String.valueOf(System.currentTimeMillis()));
			names.add(name);
		}
	}

	@After
	public void tearDown() {
		// stopped, so they take no alarm broadcasts in later tests
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		SCDevice.getInstance().logoutDevice(DVR);
		DBhelper.getInstance(context).destroy();
	}

	/**
	 * position picks the picture shown first, counted from 0.
	 */
	private SnapshotDisplayActivity open(int position) {
		Intent intent = new Intent(context, SnapshotDisplayActivity.class);
		intent.putExtra("devicename", DEV);
		intent.putExtra("position", position);
		ActivityController<SnapshotDisplayActivity> screen = Robolectric.buildActivity(SnapshotDisplayActivity.class,
				intent).setup();
		screens.add(screen);
		return screen.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * After the click, the looper is drained so that the dialog's handler and any work it posts
	 * have run.
	 */
	static void press(Dialog dialog, String label) {
		pressIn((ViewGroup) dialog.getWindow().getDecorView(), label);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth-first and clicks the first Button whose text equals label. It returns true
	 * once a click is made and false if no button matches.
	 */
	private static boolean pressIn(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
				return v.performClick();
			}
			if (v instanceof ViewGroup && pressIn((ViewGroup) v, label)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls up to 100 times, 20 ms apart, counting the pager's current child pages whose image is
	 * 176 px wide. Polling stops when every child has loaded, and the count is returned either
	 * way. It counts the child views the pager has created, not the adapter's items.
	 */
	private static int loadedPictures(ViewPager pager) throws InterruptedException {
		int loaded = 0;
		for (int i = 0; i < 100 && loaded < pager.getChildCount(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			loaded = 0;
			for (int c = 0; c < pager.getChildCount(); c++) {
				Drawable d = ((ImageView) pager.getChildAt(c).findViewById(R.id.image)).getDrawable();
				loaded += d != null && d.getIntrinsicWidth() == 176 ? 1 : 0;
			}
		}
		return loaded;
	}

	@Test
	public void showsTheTappedPictureAndDeleteRemovesFileAndRow() throws Exception {
		SnapshotDisplayActivity activity = open(0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.snapshot_viewpager1);
		assertEquals(3, pager.getAdapter().getCount());
		// The position label is 1-based: item 0 of 3 shows 1/3.
		assertEquals("1/3", text(activity, R.id.image_position_text));
		pager.setCurrentItem(1);
		assertEquals("2/3", text(activity, R.id.image_position_text));
		// The title joins the device name and the channel counted from 1.
		assertEquals(DEV + "-Channel 2", text(activity, R.id.head_title));
		// every page shows its picture file (the stand-in's frames are 176 px wide), not the placeholder
		assertEquals(3, loadedPictures(pager));

		activity.findViewById(R.id.image_delete_btn).performClick();
		press(ShadowDialog.getLatestDialog(), "OK");

		// Deleting the second picture removes both its file and its database row.
		assertFalse(new File(ApplicationAttr.getSnapshotImageDir() + names.get(1)).exists());
		List<MediaInfo> left = DBhelper.getInstance(context).getImageMediaInfos(context, DEV);
		assertEquals(2, left.size());
		for (MediaInfo m : left) {
			assertFalse(names.get(1).equals(m.getImageName()));
		}
		// the pager now shows the next picture in the same place
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("2/2", text(activity, R.id.image_position_text));

		// deleting the last picture steps back to the one before; deleting the only one leaves
		activity.findViewById(R.id.image_delete_btn).performClick();
		press(ShadowDialog.getLatestDialog(), "OK");
		assertEquals("1/1", text(activity, R.id.image_position_text));
		activity.findViewById(R.id.image_delete_btn).performClick();
		press(ShadowDialog.getLatestDialog(), "OK");
		assertTrue(activity.isFinishing());
		assertEquals(0, DBhelper.getInstance(context).getImageMediaInfos(context, DEV).size());
	}

	@Test
	public void saveWritesACopyBesideThePicture() throws Exception {
		SnapshotDisplayActivity activity = open(0);
		// Save asks for confirmation; Yes writes the copy.
		activity.findViewById(R.id.image_savetophone_btn).performClick();
		press(ShadowDialog.getLatestDialog(), "Yes");

		String dir = ApplicationAttr.getSnapshotImageDir();
		// The copy's name is the original with .png replaced by _backup.png, and its bytes must
		// equal the original's.
		File copy = new File(dir + names.get(0).replace(".png", "_backup.png"));
		assertArrayEquals(Files.readAllBytes(new File(dir + names.get(0)).toPath()), Files.readAllBytes(copy.toPath()));
		// The first broadcast sent asks the media scanner to scan a file.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
	}

	@Test
	public void sendSharesTheShownPicture() {
		// Position 2 is channel index 2, which appears in the subject as Channel 3.
		SnapshotDisplayActivity activity = open(2);
		activity.findViewById(R.id.image_send_btn).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(ApplicationAttr.getSnapshotImageDir() + names.get(2))),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(DEV + " Channel 3"));
	}

	@Test
	public void slideshowTurnsPagesAndWrapsUntilPaused() throws Exception {
		// Starting at the last picture, the slideshow wraps to item 0 within 700 ms.
		SnapshotDisplayActivity activity = open(2);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.snapshot_viewpager1);
		View resume = activity.findViewById(R.id.resumeplay_btn);
		activity.findViewById(R.id.image_play_btn).performClick();
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1/3", text(activity, R.id.image_position_text));

		// A second press pauses the slideshow and shows the resume button; 2.5 s later the page
		// has not moved.
		activity.findViewById(R.id.image_play_btn).performClick();
		assertEquals(View.VISIBLE, resume.getVisibility());
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		// Resume hides its button again.
		resume.performClick();
		assertEquals(View.GONE, resume.getVisibility());
		activity.findViewById(R.id.image_play_btn).performClick();
	}

	@Test
	public void turningTheScreenKeepsThePictureAndLandscapeShowsItAlone() {
		// Built directly, not through open, but still registered so tearDown destroys it.
		ActivityController<SnapshotDisplayActivity> controller = Robolectric.buildActivity(
				SnapshotDisplayActivity.class, new Intent(context, SnapshotDisplayActivity.class)
						.putExtra("devicename", DEV).putExtra("position", 1)).setup();
		screens.add(controller);
		SnapshotDisplayActivity activity = controller.get();
		// The land qualifier replaces the orientation, and the change is applied with the new
		// configuration.
		RuntimeEnvironment.setQualifiers("land");
		controller.configurationChange(activity.getResources().getConfiguration());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.snapshot_viewpager1);
		assertEquals(1, pager.getCurrentItem());
		// Landscape shows the picture alone, without the bottom menu layout.
		assertNull(activity.findViewById(R.id.snapshot_menu_bottom_layout));

		RuntimeEnvironment.setQualifiers("port");
		controller.configurationChange(activity.getResources().getConfiguration());
		pager = (ViewPager) activity.findViewById(R.id.snapshot_viewpager1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", text(activity, R.id.image_position_text));
		// a picture swiped to stays shown when the screen turns
		pager.setCurrentItem(2);
		RuntimeEnvironment.setQualifiers("land");
		controller.configurationChange(activity.getResources().getConfiguration());
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.snapshot_viewpager1)).getCurrentItem());
	}
}
