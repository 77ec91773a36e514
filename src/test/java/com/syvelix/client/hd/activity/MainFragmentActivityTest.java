/*
 * Drives the tablet main screen end to end under Robolectric. setUp saves three devices in the
 * database, builds MainFragmentActivity, and polls until two devices have logged in with their
 * channel counts listed and the third reports a connect status. Each test acts through real touch
 * events and clicks on the device list, the VideoViewerLayoutGroup grid and the tool buttons. It
 * then polls PlayVideoViewerManager's per-window PlayVideoData, since playback answers arrive from
 * other threads. tearDown logs out and deletes the devices, destroys the database helper and
 * empties PNotificationService's static lists.
 */
package com.syvelix.client.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.gc.materialdesign.views.Slider;
import com.syvelix.client.NewProcess;
import com.syvelix.client.PtzLog;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.customwidget.SnackBar;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customadapter.ExpandableListAdapter;
import com.syvelix.client.hd.customwigdet.DeleteBtnViewBar;
import com.syvelix.client.hd.customwigdet.VideoViewerLayoutGroup;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.network.PTZcommand;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.MediaInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The tablet main screen as StartupActivity opens it on a large screen, against the stand-in
 * devices: "dvr" at 127.0.0.1 (4 channels, takes talk), "nvr" by id SYX0000000001 (8 channels)
 * and "gone" at an address nothing answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = PtzLog.class, instrumentedPackages = PtzLog.DEVICE)
public class MainFragmentActivityTest {
	private DevicesManager manager;
	/**
	 * Fetched by name after the activity has loaded them; tearDown logs out and deletes all three.
	 */
	private EyeHomeDevice dvr, nvr, gone;
	private ActivityController<MainFragmentActivity> controller;
	private MainFragmentActivity activity;
	/**
	 * Singleton holding each grid window's PlayVideoData and the current window; assertions read
	 * playback state here rather than from the views.
	 */
	private PlayVideoViewerManager pvvm;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the tablet has its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewProcess.afterStartup();
		// the saved devices, which the main screen loads and logs in
		DBhelper db = DBhelper.getInstance(app);
		db.insertEyeHomeDevice("dvr", "127.0.0.1", 9000, "", "admin", "123456", 0, 0, "", 0);
		db.insertEyeHomeDevice("nvr", "", 0, "SYX0000000001", "admin", "888888", 0, 1, "", 0);
		db.insertEyeHomeDevice("gone", "192.0.2.9", 9000, "", "admin", "123456", 0, 0, "", 0);
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// the tabs and device list exist before the lookups below.
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		activity = controller.get();
		pvvm = PlayVideoViewerManager.getInstance();
		manager = DevicesManager.getInstance(app);
		dvr = manager.getEyeHomeDeviceByDevName("dvr");
		nvr = manager.getEyeHomeDeviceByDevName("nvr");
		gone = manager.getEyeHomeDeviceByDevName("gone");
		// Both logins and both child counts are required because the list rows fill in after
		// login; gone only has to report a nonzero connect status, not a login.
		waitFor("the logins", new Condition() {
			public boolean holds() {
				return dvr.isLogined() && nvr.isLogined() && gone.getConnectStatus() > 0
						&& channels("dvr") == 4 && channels("nvr") == 8;
			}
		});
		// the live tab restores its last layout a second after it shows
		idle(1000);
	}

	@After
	public void tearDown() {
		// The controller walks the activity through pause, stop and destroy in lifecycle order
		// before the devices are removed.
		controller.pause().stop().destroy();
		for (EyeHomeDevice dev : new EyeHomeDevice[] { dvr, nvr, gone }) {
			manager.deviceLogout(dev);
			manager.deleteDevices(dev);
		}
		// The helper comes from getInstance and the notification lists are static fields, so
		// without this both would carry rows and alarms into the next test.
		DBhelper.getInstance(RuntimeEnvironment.getApplication()).destroy();
		PNotificationService.mAlarmInfoList.clear();
		PNotificationService.mNotificationInfoList.clear();
	}

	/**
	 * Polled by waitFor; the callers use anonymous classes, so any local they read must be final.
	 */
	interface Condition {
		boolean holds();
	}

	/** Turns of the main looper, with pauses for the stand-in's answers from its own threads. */
	private static void waitFor(String what, Condition condition) throws InterruptedException {
		// Up to 250 rounds of 20 ms of looper time followed by 20 ms of real sleep, so about 5 s
		// of each before failing; the looper runs first so callbacks posted by device threads are
		// handled before the check.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.holds()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("waited in vain for " + what);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs whatever falls due; idle(0) runs only
	 * what is already due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private ExpandableListView deviceList() {
		return (ExpandableListView) activity.findViewById(R.id.device_list_expandble);
	}

	/**
	 * Linear search of the adapter's groups by device name, returning -1 when none matches.
	 */
	private int group(String name) {
		ExpandableListView list = deviceList();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			if (((GroupInfo) list.getExpandableListAdapter().getGroup(i)).getDeviceName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A missing device gives -1, so the setUp condition stays false until dvr lists 4 channels and
	 * nvr 8.
	 */
	private int channels(String name) {
		int group = group(name);
		return group == -1 ? -1 : deviceList().getExpandableListAdapter().getChildrenCount(group);
	}

	private VideoViewerLayoutGroup grid() {
		return (VideoViewerLayoutGroup) activity.findViewById(R.id.pager);
	}

	/**
	 * All events of one gesture must share downTime; eventTime is now, and the event goes back to
	 * the pool after dispatch.
	 */
	private static void touch(View view, long downTime, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Long-presses a row of the device list and drops it on a window of the grid's page. */
	private void dragToWindow(long packedPosition, int window) {
		dragToWindow(deviceList(), grid(), packedPosition, window);
	}

	/** The same for a device list beside a grid, on the live or the playback tab. */
	static void dragToWindow(ExpandableListView list, VideoViewerLayoutGroup grid, long packedPosition, int window) {
		// getChildAt counts only rows on screen, so the flat position is offset by the first
		// visible row.
		View row = list.getChildAt(list.getFlatListPosition(packedPosition) - list.getFirstVisiblePosition());
		View target = grid.getChildAt(window);
		// The whole gesture is sent to the list, so the drop point is in list coordinates: the
		// grid is taken to start at the list's right edge, and its horizontal scroll is
		// subtracted. For example, list right 300, window left 1280, scrollX 1280 and width 640
		// give 300 + 1280 - 1280 + 320 = 620.
		float toX = list.getRight() + target.getLeft() - grid.getScrollX() + target.getWidth() / 2f;
		// The vertical centre is used unshifted, which takes the list and grid tops as level.
		float toY = target.getTop() + target.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, row.getLeft() + row.getWidth() / 2f,
				row.getTop() + row.getHeight() / 2f);
		// Holding past the long-press timeout, with 200 ms of slack, turns the press into a drag
		// before the move arrives.
		idle(ViewConfiguration.getLongPressTimeout() + 200);
		touch(list, down, MotionEvent.ACTION_MOVE, toX, toY);
		touch(list, down, MotionEvent.ACTION_UP, toX, toY);
		idle(0);
	}

	/** Selects a window of the grid's page. */
	private void tapWindow(int window) {
		View target = grid().getChildAt(window);
		// Here the events go to the grid itself, so only its scroll is subtracted from the
		// window's left edge.
		float x = target.getLeft() - grid().getScrollX() + target.getWidth() / 2f;
		float y = target.getTop() + target.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(grid(), down, MotionEvent.ACTION_DOWN, x, y);
		touch(grid(), down, MotionEvent.ACTION_UP, x, y);
		idle(0);
		// The tap must have made the touched window the current one.
		assertEquals(window, pvvm.getCurrPosition());
	}

	private void dragChannel(String device, int channel, int window) {
		// A group's children only have rows while it is expanded; idle(0) lets the list lay them
		// out before the packed position is mapped to a row.
		deviceList().expandGroup(group(device));
		idle(0);
		dragToWindow(ExpandableListView.getPackedPositionForChild(group(device), channel), window);
	}

	/** Waits until the window plays the device's channel. */
	private void waitPlaying(final int window, final EyeHomeDevice dev, final int channel)
			throws InterruptedException {
		waitFor("window " + window + " to play " + dev.getDeviceName() + " " + channel, new Condition() {
			public boolean holds() {
				// The window counts as playing only when playback succeeded and its data names
				// this device's dvr id and this channel.
				PlayVideoData data = pvvm.getPlayVideoData(window);
				return data.isPlaySuccessful() && data.getDvrId() == dev.getDvrId()
						&& data.getChannel() == channel;
			}
		});
	}

	private int background(int id) {
		// Reads, through the Robolectric shadow, the resource id the background drawable was built
		// from, for comparison with R.drawable ids.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	@Test
	public void eachTabOpensItsFragment() {
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		// Live comes last, so the test ends on the live tab, whose device list the title-bar
		// button toggles below.
		String[] tags = { "playback", "gallery", "setting", "help", "live" };
		int[] titles = { R.string.title_menu_remote_play, R.string.title_menu_localplay_and_image,
				R.string.title_config_view, R.string.title_menu_help, R.string.title_menu_live };
		for (int i = 0; i < tags.length; i++) {
			tabs.setCurrentTabByTag(tags[i]);
			idle(100);
			Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
			// The tag is the failure message, naming the tab that did not show.
			assertTrue(tags[i], shown != null && shown.isVisible());
			assertEquals(activity.getString(titles[i]),
					((TextView) activity.findViewById(R.id.navigationbar_module_title)).getText().toString());
		}
		// the title bar's button hides and shows the live tab's device list
		View list = activity.findViewById(R.id.live_devicelist_layout);
		// One button toggles the list, so two clicks bring it back.
		click(R.id.operation_tabhost_btn2);
		assertEquals(View.GONE, list.getVisibility());
		click(R.id.operation_tabhost_btn2);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void devicesLogInAndShowTheirChannelsAFailedOneMarked() {
		ExpandableListAdapter adapter = (ExpandableListAdapter) deviceList().getExpandableListAdapter();
		assertEquals(4, channels("dvr"));
		assertEquals(8, channels("nvr"));
		// gone never logged in, so its group has no channel rows.
		assertEquals(0, channels("gone"));
		// Group views are built straight from the adapter with no convertView, so the status icon
		// reflects the data, not a recycled row.
		View failed = adapter.getGroupView(group("gone"), false, null, deviceList());
		assertEquals(R.drawable.device_state_off, shadowOf(
				failed.findViewById(R.id.device_status_img).getBackground()).getCreatedFromResId());
		View online = adapter.getGroupView(group("dvr"), false, null, deviceList());
		assertEquals(R.drawable.device_state_on, shadowOf(
				online.findViewById(R.id.device_status_img).getBackground()).getCreatedFromResId());
	}

	@Test
	public void channelAndWholeDeviceDraggedOntoTheGridPlay() throws Exception {
		// Drops dvr's channel at index 2 onto window 3.
		dragChannel("dvr", 2, 3);
		waitPlaying(3, dvr, 2);
		ExpandableListAdapter adapter = (ExpandableListAdapter) deviceList().getExpandableListAdapter();
		View row = adapter.getChildView(group("dvr"), 2, false, null, deviceList());
		assertEquals(R.drawable.mini_channel_playing, shadowOf(
				row.findViewById(R.id.channel_icon_view).getBackground()).getCreatedFromResId());

		deviceList().collapseGroup(group("dvr"));
		idle(0);
		// Dropping a group row plays every channel of the device from the drop window on. Here the
		// eight nvr channels fill windows 0 to 7, the grid switches to a 9-window page and window
		// 8 stays unused.
		dragToWindow(ExpandableListView.getPackedPositionForGroup(group("nvr")), 0);
		assertEquals(9, grid().getmShowViews());
		for (int i = 0; i < 8; i++) {
			waitPlaying(i, nvr, i);
		}
		assertFalse(pvvm.getPlayVideoData(8).isUsed());
	}

	private View popupButton(int id) {
		// The mode and quality menus open as PopupWindows; the latest one the shadow application
		// recorded must be showing before its button is looked up.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void layoutAndPageChange() throws Exception {
		// With eight nvr windows playing and the 4-window mode chosen, page 1 holds windows 4 to
		// 7.
		dragToWindow(ExpandableListView.getPackedPositionForGroup(group("nvr")), 0);
		waitPlaying(7, nvr, 7);
		click(R.id.live_page_mode_btn);
		popupButton(R.id.live_mode4_button).performClick();
		idle(0);
		assertEquals(4, grid().getmShowViews());
		// Four windows are laid out two across, so each is half the grid's width.
		assertEquals(grid().getWidth() / 2, grid().getChildAt(0).getWidth());

		// a page turn stops the windows it leaves and starts those it comes to
		click(R.id.live_next_page_btn);
		assertEquals(1, grid().getCurrentItem());
		waitPlaying(5, nvr, 5);
		assertFalse(pvvm.getPlayVideoData(0).isUsed());
		click(R.id.live_pre_page_btn);
		assertEquals(0, grid().getCurrentItem());
		waitPlaying(0, nvr, 0);
		assertFalse(pvvm.getPlayVideoData(5).isUsed());
	}

	/** Windows past the last full page (36 windows, 16 a page) are not paged to. */
	@Test
	public void pagesEndAtTheLastFullOne() throws Exception {
		dragToWindow(ExpandableListView.getPackedPositionForGroup(group("nvr")), 0);
		waitPlaying(7, nvr, 7);
		click(R.id.live_page_mode_btn);
		popupButton(R.id.live_mode16_button).performClick();
		idle(0);
		click(R.id.live_next_page_btn);
		assertEquals(1, grid().getCurrentItem());
		// Two full pages of 16 hold 32 windows; the remaining 4 make no page, so this second turn
		// stays on page 1.
		click(R.id.live_next_page_btn);
		assertEquals(1, grid().getCurrentItem());
	}

	@Test
	public void fullScreenGivesTheGridTheWholeScreen() throws Exception {
		View root = activity.getWindow().getDecorView();
		int normal = grid().getWidth();
		click(R.id.in_fullplay_screen_btn);
		idle(100);
		assertEquals(View.GONE, activity.findViewById(R.id.title_color_bg).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.live_tool_bar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.full_screen_live_tool_bar).getVisibility());
		// In full screen the grid is as wide as the decor view.
		assertEquals(root.getWidth(), grid().getWidth());
		// left alone, the full-screen bar hides
		idle(15000);
		assertEquals(View.GONE, activity.findViewById(R.id.full_screen_live_tool_bar).getVisibility());

		click(R.id.out_fullplay_screen_btn);
		idle(100);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_color_bg).getVisibility());
		assertEquals(normal, grid().getWidth());
	}

	@Test
	public void stopAndResumeOneAndAll() throws Exception {
		dragChannel("dvr", 1, 0);
		dragChannel("dvr", 2, 1);
		waitPlaying(0, dvr, 1);
		waitPlaying(1, dvr, 2);
		// Stopping one window pauses it and releases its data while window 1 plays on. Both the
		// toolbar and the full-screen stop buttons switch to the resume image.
		click(R.id.live_play_one_btn);
		assertTrue(pvvm.getPlayVideoData(0).isPause());
		assertFalse(pvvm.getPlayVideoData(0).isUsed());
		assertEquals(R.drawable.remuseplayer_ipad, background(R.id.live_play_one_btn));
		assertEquals(R.drawable.remuseplayer_ipad, background(R.id.fullscreen_live_stop_one_btn));
		assertTrue(pvvm.getPlayVideoData(1).isUsed());
		// The full-screen button shares that state, so pressing it resumes the same window on its
		// old channel.
		click(R.id.fullscreen_live_stop_one_btn);
		waitPlaying(0, dvr, 1);
		assertEquals(R.drawable.pl_btn_stop1_ipad, background(R.id.fullscreen_live_stop_one_btn));

		// Stop-all pauses every playing window and shows the open-all image; a second press
		// resumes each on its old channel.
		click(R.id.live_stop_all_btn);
		assertTrue(pvvm.getPlayVideoData(0).isPause());
		assertTrue(pvvm.getPlayVideoData(1).isPause());
		assertEquals(R.drawable.live_open_allplay, background(R.id.live_stop_all_btn));
		click(R.id.live_stop_all_btn);
		waitPlaying(0, dvr, 1);
		waitPlaying(1, dvr, 2);
	}

	/** A long press takes a window; dropped on the delete bar, a playing one is stopped. */
	@Test
	public void playingWindowDroppedOnTheDeleteBarStops() throws Exception {
		dragChannel("dvr", 2, 1);
		waitPlaying(1, dvr, 2);
		View target = grid().getChildAt(1);
		float x = target.getLeft() - grid().getScrollX() + target.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		// The press starts 50 px down inside window 1 and is held, with no move, for 1 s of looper
		// time.
		touch(grid(), down, MotionEvent.ACTION_DOWN, x, 50);
		idle(1000);
		// The long press has also made window 1 the current one.
		assertEquals(1, pvvm.getCurrPosition());
		View bar = null;
		// The delete bar is added as a separate window, so it is found among the shadow window
		// manager's views, not in the activity's hierarchy.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view instanceof DeleteBtnViewBar) {
				bar = view;
			}
		}
		int[] location = new int[2];
		bar.getLocationOnScreen(location);
		// The drop y is the bar's vertical centre on screen; the move and release keep the press's
		// x.
		float dropY = location[1] + bar.getHeight() / 2f;
		touch(grid(), down, MotionEvent.ACTION_MOVE, x, dropY);
		touch(grid(), down, MotionEvent.ACTION_UP, x, dropY);
		idle(0);
		assertFalse(pvvm.getPlayVideoData(1).isPlayed());
	}

	@Test
	public void streamQualityRestartsTheWindowOnTheChosenStream() throws Exception {
		dragChannel("dvr", 1, 0);
		waitPlaying(0, dvr, 1);
		// A dragged channel starts on stream type 1; the clear option restarts the window on
		// stream 0, and it must still play the same channel.
		assertEquals(1, pvvm.getPlayVideoData(0).getStreamType());
		click(R.id.live_quality_btn);
		popupButton(R.id.live_clear_button).performClick();
		waitFor("the main stream", new Condition() {
			public boolean holds() {
				PlayVideoData data = pvvm.getPlayVideoData(0);
				return data.isPlaySuccessful() && data.getStreamType() == 0;
			}
		});
		waitPlaying(0, dvr, 1);
	}

	@Test
	public void soundFollowsTheSoundButton() throws Exception {
		dragChannel("dvr", 1, 0);
		waitPlaying(0, dvr, 1);
		click(R.id.live_sound_btn);
		// isOpenAudio is a static flag on LiveFragment; the toolbar and full-screen sound buttons
		// flip the same flag, and the toolbar image follows it.
		assertTrue(LiveFragment.isOpenAudio);
		assertEquals(R.drawable.sound_on, background(R.id.live_sound_btn));
		click(R.id.fullscreen_live_sound_btn);
		assertFalse(LiveFragment.isOpenAudio);
		assertEquals(R.drawable.sound_off, background(R.id.live_sound_btn));
	}

	@Test
	public void favouriteChannelJoinsTheFavouritesGroup() throws Exception {
		dragChannel("dvr", 3, 0);
		waitPlaying(0, dvr, 3);
		click(R.id.live_favorite_btn);
		assertEquals(R.drawable.live_favorite_on, background(R.id.live_favorite_btn));
		// Marking the playing channel puts a favourites group at index 0 holding that channel,
		// index 3.
		GroupInfo favourites = (GroupInfo) deviceList().getExpandableListAdapter().getGroup(0);
		assertTrue(favourites.isFavorite());
		assertEquals(1, favourites.getListChilds().size());
		assertEquals(3, favourites.getListChilds().get(0).getChannel());

		// A second press clears the mark, and group 0 is no longer a favourites group.
		click(R.id.live_favorite_btn);
		assertEquals(R.drawable.live_favorite, background(R.id.live_favorite_btn));
		assertFalse(((GroupInfo) deviceList().getExpandableListAdapter().getGroup(0)).isFavorite());
	}

	/**
	 * Reads the device's preset table for the channel, turned into a mask by
	 * AppUtil.channelToChannelMask. point is 1-based, so preset 1 reads index 0.
	 */
	private byte preset(EyeHomeDevice dev, int channel, int point) {
		return SCDevice.getInstance().getPTZPresetParam(dev.getDvrId(),
				AppUtil.channelToChannelMask(channel)).getChnCruiseTime()[point - 1];
	}

	/**
	 * Only the down is sent, so the button stays pressed until release sends the up; both touch
	 * the view's own point (5, 5).
	 */
	private void hold(View button) {
		long down = SystemClock.uptimeMillis();
		touch(button, down, MotionEvent.ACTION_DOWN, 5, 5);
		idle(0);
	}

	private void release(View button) {
		touch(button, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5);
		idle(0);
	}

	private View arrow(int id) {
		// Direction arrows overlay the current window's layout, so they are looked up there rather
		// than in the activity.
		return pvvm.getCurrVideoViewerLayout().findViewById(id);
	}

	@Test
	public void ptzPanelMovesTheCameraAndKeepsPresetsOnTheDevice() throws Exception {
		dragChannel("dvr", 1, 0);
		waitPlaying(0, dvr, 1);
		click(R.id.live_show_ptz_btn);
		View panel = activity.findViewById(R.id.live_ptz_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The PTZ panel takes the device list's place.
		assertEquals(View.GONE, activity.findViewById(R.id.live_devicelist_layout).getVisibility());

		// at the slider's speed, a held direction moves the camera until let go, and shows its
		// arrow on the window, hidden a while after the release
		((Slider) panel.findViewById(R.id.ptz_tool_seekbar)).setProgress(80);
		// PtzLog.sent collects the commands sent, so clearing it limits the checks to this test's
		// presses.
		PtzLog.sent.clear();
		hold(panel.findViewById(R.id.ptz_tool_arrow_up));
		assertEquals(View.VISIBLE, arrow(R.id.arrow_up).getVisibility());
		release(panel.findViewById(R.id.ptz_tool_arrow_up));
		assertTrue(PtzLog.startedAndStopped(1, PTZcommand.PTZ_CMD_DIR_UP.getValue(), 80));
		// After 2.1 s of looper time the arrow has been hidden again.
		idle(2100);
		assertEquals(View.GONE, arrow(R.id.arrow_up).getVisibility());
		// Each pair is a panel button's id and the command value its press and release must send.
		int[][] buttons = { { R.id.ptz_tool_zoom_up, PTZcommand.PTZ_CMD_CAM_ZOOM_IN.getValue() },
				{ R.id.ptz_tool_focus_down, PTZcommand.PTZ_CMD_CAM_FOCUS_FAR.getValue() },
				{ R.id.ptz_tool_iris_up, PTZcommand.PTZ_CMD_CAM_IRIS_OPEN.getValue() } };
		for (int[] b : buttons) {
			hold(panel.findViewById(b[0]));
			release(panel.findViewById(b[0]));
			assertTrue(PtzLog.startedAndStopped(1, b[1], 80));
		}

		// preset 001: set on the device, then deleted
		View set = panel.findViewById(R.id.ptzset_set);
		View call = panel.findViewById(R.id.ptzset_call);
		assertTrue(set.isEnabled());
		// Setting preset 1 writes a value into the device's table, disables Set and enables Call.
		set.performClick();
		idle(0);
		assertEquals(3, preset(dvr, 1, 1));
		assertFalse(set.isEnabled());
		assertTrue(call.isEnabled());
		call.performClick();
		// Delete returns the device's entry to 0 and enables Set again.
		panel.findViewById(R.id.ptzset_del).performClick();
		idle(0);
		assertEquals(0, preset(dvr, 1, 1));
		assertTrue(set.isEnabled());

		// The same button hides the panel and brings the device list back.
		click(R.id.live_show_ptz_btn);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.live_devicelist_layout).getVisibility());
	}

	@Test
	public void fullScreenJoystickAndPopInsReachTheDevice() throws Exception {
		dragChannel("dvr", 2, 0);
		waitPlaying(0, dvr, 2);
		PtzLog.sent.clear();
		// Full screen comes first; the full-screen PTZ button then shows the joystick and the PTZ
		// tool bar.
		click(R.id.in_fullplay_screen_btn);
		click(R.id.fullscreen_live_show_ptz_btn);
		idle(100);
		View joystick = activity.findViewById(R.id.ptz_joystick);
		assertEquals(View.VISIBLE, joystick.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.full_screen_ptz_tool_bar).getVisibility());

		// pushed to the right, the stick turns the camera right until let go
		float middle = joystick.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(joystick, down, MotionEvent.ACTION_DOWN, middle, middle);
		// A move from the centre to the right edge at the same height is a pure push to the right.
		touch(joystick, down, MotionEvent.ACTION_MOVE, joystick.getWidth(), middle);
		assertEquals(View.VISIBLE, arrow(R.id.arrow_right).getVisibility());
		touch(joystick, down, MotionEvent.ACTION_UP, joystick.getWidth(), middle);
		idle(0);
		assertEquals(View.GONE, arrow(R.id.arrow_right).getVisibility());
		// Channel 2 is the channel dragged onto window 0.
		assertTrue(PtzLog.startedAndStopped(2, PTZcommand.PTZ_CMD_DIR_RIGHT.getValue(), -1));

		// the pop-ins show one at a time; the preset one sets preset 001 on the device
		int[] buttons = { R.id.fullscreen_ptz_zoom_btn, R.id.fullscreen_ptz_focus_btn,
				R.id.fullscreen_ptz_iris_btn, R.id.fullscreen_ptz_preset__btn };
		int[] popIns = { R.id.ptz_ptzzoomdialog, R.id.ptz_ptzfocusdialog, R.id.ptz_ptzlrisdialog,
				R.id.ptz_ptzpresetdialog };
		// Each pop-in button shows its own panel and hides the other three.
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			for (int j = 0; j < popIns.length; j++) {
				assertEquals(i == j ? View.VISIBLE : View.GONE,
						activity.findViewById(popIns[j]).getVisibility());
			}
		}
		View zoomIn = activity.findViewById(R.id.full_ptz_tool_zoom_up);
		hold(zoomIn);
		release(zoomIn);
		assertTrue(PtzLog.startedAndStopped(2, PTZcommand.PTZ_CMD_CAM_ZOOM_IN.getValue(), -1));
		// The preset pop-in's Set writes preset 1 for channel 2.
		activity.findViewById(R.id.full_ptzset_set).performClick();
		idle(0);
		assertEquals(3, preset(dvr, 2, 1));
		// left alone, the PTZ tools hide
		idle(6000);
		assertEquals(View.GONE, activity.findViewById(R.id.full_screen_ptz_tool_bar).getVisibility());
		assertEquals(View.GONE, joystick.getVisibility());
	}

	/** Snap then Rec on one window in the same second: each keeps its own file and row. */
	@Test
	public void snapshotThenRecordingAtOnceKeepTheirOwnFilesAndRows() throws Exception {
		dragChannel("dvr", 2, 1);
		waitPlaying(1, dvr, 2);
		// The tap makes window 1 current, so capture and record act on it.
		tapWindow(1);
		final DBhelper db = DBhelper.getInstance(activity);
		// both presses at the start of a second, so they fall in one
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		click(R.id.live_capture_btn);
		click(R.id.live_record_btn);
		assertEquals(R.drawable.record_on, background(R.id.live_record_btn));
		// Records for half a second before the stop press.
		Thread.sleep(500);
		idle(0);
		click(R.id.live_record_btn);
		assertEquals(R.drawable.record, background(R.id.live_record_btn));
		final List<MediaInfo> images = db.getImageMediaInfos(activity, "dvr");
		final List<MediaInfo> videos = db.getRecordMediaInfos(activity, "dvr");
		assertEquals(1, images.size());
		assertEquals(1, videos.size());
		// the rows count channels from 1
		assertEquals(3, videos.get(0).getChannel());
		// The recording's thumbnail must be named apart from the snapshot.
		assertFalse(images.get(0).getImageName().equals(videos.get(0).getImageName()));
		final String dir = ApplicationAttr.getSnapshotImageDir();
		// The image files are written off the main thread, so their sizes are polled, not read
		// once.
		waitFor("the snapshot and the thumbnail", new Condition() {
			public boolean holds() {
				return new File(dir + images.get(0).getImageName()).length() > 0
						&& new File(dir + videos.get(0).getImageName()).length() > 0;
			}
		});
		assertTrue(new File(ApplicationAttr.getRecordVideoDir() + videos.get(0).getVideoName()).length() > 0);
	}

	@Test
	public void twoWayTalkRunsWithTheDeviceOfTheWindow() throws Exception {
		dragChannel("dvr", 0, 0);
		waitPlaying(0, dvr, 0);
		// Talk starts with the device of window 0, the only window playing.
		click(R.id.dual_talker_btn);
		assertEquals(R.drawable.live_dual_talker_on, background(R.id.dual_talker_btn));
		assertEquals(View.VISIBLE, pvvm.getVideoViewerLayout(0).getmDualTalkBtn().getVisibility());
		// the device talks with the app already, so it refuses another talk
		assertEquals(-1, SCDevice.getInstance().startDualTalk(dvr.getDvrId()));

		click(R.id.fullscreen_dual_talker_btn);
		assertEquals(R.drawable.live_dual_talker, background(R.id.dual_talker_btn));
		assertEquals(View.GONE, pvvm.getVideoViewerLayout(0).getmDualTalkBtn().getVisibility());
		// With the app's talk ended, the device accepts a new one and returns 0; it is stopped
		// again at once.
		assertEquals(0, SCDevice.getInstance().startDualTalk(dvr.getDvrId()));
		SCDevice.getInstance().stopDualTalk(dvr.getDvrId());
	}

	@Test
	public void layoutComesBackOnReturn() throws Exception {
		dragChannel("dvr", 1, 0);
		dragChannel("dvr", 3, 1);
		// The 9-window mode is chosen while both drops are still starting.
		click(R.id.live_page_mode_btn);
		popupButton(R.id.live_mode9_button).performClick();
		waitPlaying(0, dvr, 1);
		waitPlaying(1, dvr, 3);

		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("playback");
		idle(100);
		tabs.setCurrentTabByTag("live");
		// 1100 ms covers the one-second restore delay noted in setUp.
		idle(1100);
		// The grid still holds all 36 windows and shows 9 of them on a page.
		assertEquals(36, grid().getChildCount());
		assertEquals(9, grid().getmShowViews());
		waitPlaying(0, dvr, 1);
		waitPlaying(1, dvr, 3);
	}

	/**
	 * Feeds an alarm for dvr to PNotificationService the way a start command would deliver it. The
	 * channel is passed as text in the extras.
	 */
	private void alarm(String channel) {
		Bundle data = new Bundle();
		data.putString("devicename", "dvr");
		data.putString("channel", channel);
		data.putString("title_str", "Motion");
		data.putString("msg_str", "Motion detected");
		Intent intent = new Intent(activity, PNotificationService.class)
				.setAction(Intents.ACTION_PROGRESS_LT_MSG).putExtras(data);
		// The service is built fresh for each alarm and sent one start command.
		Robolectric.buildService(PNotificationService.class, intent).create().startCommand(0, 1);
		idle(0);
	}

	@Test
	public void alarmShowsItsBarAndPlaysTheChannel() throws Exception {
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("gallery");
		idle(100);
		// The alarm comes in while the gallery tab shows, so the switch to live can be checked.
		alarm("2");

		Dialog bar = ShadowDialog.getLatestDialog();
		assertTrue(bar instanceof SnackBar && bar.isShowing());
		View badge = activity.findViewById(R.id.alarm_msg_count_icon_layout);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The snackbar's play button switches to the live tab and plays the alarm's channel in
		// window 0.
		bar.findViewById(R.id.snackbar_play).performClick();
		idle(1600);
		assertEquals("live", tabs.getCurrentTabTag());
		waitPlaying(0, dvr, 2);

		// the notification of an alarm, tapped while the screen runs, plays its channel too
		alarm("3");
		NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// The newest notification belongs to the second alarm; its content intent's saved Intent
		// is what a tap would deliver.
		Intent tap = shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
		// Pause, newIntent and resume follow the lifecycle of an intent reaching an activity that
		// is already running.
		controller.pause().newIntent(tap).resume();
		idle(1600);
		waitPlaying(0, dvr, 3);
	}

	@Test
	public void backExits() {
		// On this screen Back finishes the activity at once.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
