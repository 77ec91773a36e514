/*
 * Robolectric tests that drive MainActivity, its side menu and mainly its Live tab against a
 * device record (id 81, four channels) that setUp saves, logs in and waits for before the activity
 * is built. Each test usually calls pick() first to route channel choices through
 * ChannelSetActivity and back, then playing() to poll until windows report a started stream and a
 * visible GL view. The Live tab's private state is read by reflection through liveField(), and PTZ
 * commands are checked against PtzLog. tearDown logs out and deletes the device, and it destroys
 * the activity unless a test has already done so and cleared main.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.PtzLog;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.VideoViewerModule;
import com.syvelix.client.network.PTZcommand;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.network.UserRightParam;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

/**
 * The phone's main screen as the app starts it, with the Live tab first, against the stand-in
 * device at 127.0.0.1 (4 channels, takes talk): the side menu, the lock prompt, Back and teardown,
 * and the Live tab's jobs, channels picked on ChannelSetActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PtzLog.class, instrumentedPackages = PtzLog.DEVICE)
public class MainActivityTest {
	/**
	 * Singleton device manager shared by setUp, tearDown and the tests that check devices are
	 * released.
	 */
	private DevicesManager manager;
	/**
	 * The one device every test plays; its id 81 is the key used for getLoginRsp(81) and
	 * getPTZPresetParam(81, 1).
	 */
	private EyeHomeDevice dev;
	/**
	 * Controller of the main screen; set to null by a test that tears the app down itself, which
	 * tells tearDown to skip the destroy.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Reports external storage as mounted, so code that checks the storage state before saving
		// snapshots or recordings sees it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewProcess.afterStartup();
		manager = DevicesManager.getInstance(app);
		dev = new EyeHomeDevice();
		dev.setDvrId(81);
		dev.setDeviceName("live81");
		dev.setDeviceIP("127.0.0.1");
		dev.setDevicePort(9000);
		dev.setUsrName("admin");
		dev.setUsrPassword("123456");
		manager.insertDevice(dev);
		manager.deviceLogin(dev);
		// Login answers arrive off the main thread, so the looper is turned up to 150 times (at
		// least 3 seconds of sleeps) until isLogined() flips; if it never does, setup still goes
		// on and later play assertions fail instead.
		for (int i = 0; i < 150 && !dev.isLogined(); i++) {
			turn();
		}
		// The activity is built only after login, so the Live tab starts with the device already
		// online.
		start();
	}

	@After
	public void tearDown() {
		// The isDestroyed check covers tests that destroy the activity themselves, such as the
		// lock-prompt test that rebuilds it.
		if (main != null && !main.get().isDestroyed()) {
			main.pause().stop().destroy();
		}
		// Logout comes before deletion so the manager still holds the device it logs out.
		manager.deviceLogout(dev);
		manager.deleteDevices(dev);
	}

	private void start() {
		// setup() runs create, start, postCreate, resume and visible, leaving the screen as the
		// app shows it at launch.
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** A turn of the main looper, after a pause for the stand-in's answers from its own thread. */
	private static void turn() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment tab(int menuRes) {
		// Tab fragments are tagged with the string of their menu drawable id; the result is null
		// when that tab is not attached, which liveLayoutComesBackAfterAnotherTab relies on.
		return main.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(menuRes));
	}

	private View view(int id) {
		return main.get().findViewById(id);
	}

	private Object liveField(String name) throws Exception {
		// Reads a private LiveActivity field from the attached Live fragment; if the Live tab is
		// not shown, tab() is null and Field.get throws NullPointerException.
		Field f = LiveActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(tab(R.drawable.menu_live));
	}

	private PlayVideoData slot(int i) throws Exception {
		// Returns null for an index past the end of the list, so playing() on a window that has no
		// slot fails with NullPointerException rather than an assertion.
		return ((List<?>) liveField("mPlayVideoDataList")).size() > i
				? (PlayVideoData) ((List<?>) liveField("mPlayVideoDataList")).get(i) : null;
	}

	private VideoViewerLayoutGroup grid() throws Exception {
		return (VideoViewerLayoutGroup) liveField("mLiveViewPager");
	}

	private VideoViewerLayout window(int i) {
		// Windows come from the VideoViewerModule singleton in page order, so index i matches
		// slot(i).
		return VideoViewerModule.getInstance(main.get()).getVideoViewsLayout()[i];
	}

	/** Waits until the window's stream has started and a frame of it has been drawn. */
	private void playing(int i, int channel) throws Exception {
		// Both conditions are polled because a slot can report success before its GL view is
		// shown; after up to 150 turns, the assertions below name which window failed.
		for (int k = 0; k < 150 && !(slot(i).isPlaySuccessful()
				&& window(i).getVideoViewer().getGLView().getVisibility() == View.VISIBLE); k++) {
			turn();
		}
		assertTrue("window " + i + " plays", slot(i).isUsed() && slot(i).isPlaySuccessful());
		assertEquals(View.VISIBLE, window(i).getVideoViewer().getGLView().getVisibility());
		assertEquals(channel, slot(i).getChannel());
	}

	private void allPlaying() throws Exception {
		// Assumes a whole-device pick, where window i shows channel i for the four channels.
		for (int i = 0; i < 4; i++) {
			playing(i, i);
		}
	}

	/** The PTZ bar's preset button: the preset dialog over the Live tab. */
	private Dialog presets() throws Exception {
		view(R.id.cloudset_btn).performClick();
		turn();
		// The latest shown dialog is taken to be the preset dialog that the click has just opened.
		return ShadowDialog.getLatestDialog();
	}

	private String msgText() {
		return ((TextView) view(R.id.liveplay_msg_textview)).getText().toString();
	}

	/**
	 * The title bar's channel button: ChannelSetActivity comes over the main screen, ticks are
	 * made on it (channels of live81, or the group named), and its result goes back.
	 */
	private void pick(String group, int... channels) throws Exception {
		// The title bar's next button starts the picker for a result; the shadow records the
		// intent instead of launching anything.
		view(R.id.head_next).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(ChannelSetActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Main is paused and stopped while the picker is in front, as the real lifecycle does for
		// a covering activity.
		main.pause().stop();
		ActivityController<ChannelSetActivity> picker = Robolectric.buildActivity(ChannelSetActivity.class,
				asked.intent).setup();
		ExpandableListView list = (ExpandableListView) picker.get().findViewById(R.id.playbacklistview);
		int g = 0;
		// Groups are found by their device name, so a group name that does not match any group is
		// never found here.
		while (!((GroupInfo) list.getExpandableListAdapter().getGroup(g)).getDeviceName().equals(group)) {
			g++;
		}
		// A favourites row is tapped as a list item, which finishes the picker without the select
		// button; device groups need ticks and the button.
		if (((GroupInfo) list.getExpandableListAdapter().getGroup(g)).isFavorite()) {
			list.performItemClick(null, g, 0);
		} else {
			// With no channels given, the group's own checkbox ticks every channel of the device.
			if (channels.length == 0) {
				list.getExpandableListAdapter().getGroupView(g, false, null, list)
						.findViewById(R.id.multiselect_listview_checkbox).performClick();
			}
			for (int ch : channels) {
				// Child index equals the channel number, so pick("live81", 2) ticks the third
				// channel, shown later as CH03.
				list.getExpandableListAdapter().getChildView(g, ch, false, null, list)
						.findViewById(R.id.channel_checkbox).performClick();
			}
			picker.get().findViewById(R.id.select_btn).performClick();
		}
		// Idling runs the picker's finish and result setting before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.get().isFinishing());
		picker.pause();
		// The order restart, receive result, resume matches the platform, which delivers
		// onActivityResult before onResume.
		main.restart();
		shadowOf(main.get()).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(),
				shadowOf(picker.get()).getResultIntent());
		main.resume();
		picker.stop().destroy();
	}

	private void tap(View v, float x, float y, long t) {
		// Down and up 30 ms apart at one point make a single tap; two such taps 100 ms apart count
		// as a double tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void press(View v, long t) throws InterruptedException {
		// The looper turns between down and up so a start command is sent while held and a stop
		// command on release, which PtzLog.startedAndStopped checks.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		turn();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
		turn();
	}

	private boolean presetSet(int point) {
		// Preset n is read at index n - 1 of the cruise-time array, and a nonzero entry counts as
		// set; for example, presetSet(1) checks element 0.
		return SCDevice.getInstance().getPTZPresetParam(81, 1).getChnCruiseTime()[point - 1] != 0;
	}

	@Test
	public void menuRowsOpenTheirTabsAndTheMenuMarksTheRowShown() throws Exception {
		assertTrue(tab(R.drawable.menu_live) instanceof LiveActivity);
		ListView menu = (ListView) main.get().resideMenu.findViewById(R.id.listview_left_menu);
		// populateItems lays out the rows so getChildAt returns them without a real layout pass.
		shadowOf(menu).populateItems();
		int[] rows = { R.drawable.menu_live, R.drawable.menu_remoteplay, R.drawable.menu_gallery,
				R.drawable.menu_device, R.drawable.menu_alarm, R.drawable.menu_security, R.drawable.menu_about };
		Class<?>[] tabs = { LiveActivity.class, RemoteVideoPlayActivity.class, GalleryManagerActivity.class,
				DeviceManagerActivity.class, AlarmMsgManagerActivity.class,
				SecurityPasswordManagerActivity.class, HelpActivity.class };
		// Walking from the last row back to Live means each tap switches away from a different
		// tab, starting with About over the initial Live tab.
		for (int i = rows.length - 1; i >= 0; i--) {
			View row = menu.getChildAt(i);
			assertEquals(rows[i], row.getId());
			if (rows[i] == R.drawable.menu_alarm) {
				// the alarm row is greyed and takes no taps
				assertFalse(row.isEnabled());
				continue;
			}
			// the title bar's home button opens the menu over the tab
			view(R.id.head_undo).performClick();
			assertTrue(main.get().resideMenu.isOpened());
			// Two seconds of looper time let the menu's open animation finish before the row is
			// tapped.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			row.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertFalse(main.get().resideMenu.isOpened());
			assertTrue(tabs[i].isInstance(tab(rows[i])));
			shadowOf(menu).populateItems();
			// The row just opened gets the pressed background and another row (row 1 when Live is
			// checked, otherwise row 0) keeps the plain one.
			assertEquals(R.drawable.menu_itembg_click,
					shadowOf(menu.getChildAt(i).getBackground()).getCreatedFromResId());
			assertEquals(R.drawable.menu_itembg,
					shadowOf(menu.getChildAt(i == 0 ? 1 : 0).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void lockPromptOnStartAndOnReturnLetsOnlyThePasswordIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A saved password and the first-in flag are written before the activity is rebuilt so its
		// onCreate reads them and shows the prompt.
		app.getSharedPreferences("app", 0).edit().putString("app_pwd", "4321").commit();
		app.getSharedPreferences("first_in", 0).edit().putBoolean("isFirstIn", true).commit();
		main.pause().stop().destroy();
		start();
		// Round 0 checks the prompt shown at start and round 1 checks the prompt shown on return
		// after the screen went off.
		for (int round = 0; round < 2; round++) {
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			((TextView) prompt.findViewById(R.id.modifypassword_password)).setText("1111");
			prompt.findViewById(R.id.head_next).performClick();
			assertTrue(prompt.isShowing());
			((TextView) prompt.findViewById(R.id.modifypassword_password)).setText("4321");
			prompt.findViewById(R.id.head_next).performClick();
			assertFalse(prompt.isShowing());

			// back from the background (the screen went off): the prompt again
			PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
			// The screen reads as off while the activity stops, which marks the stop as a trip to
			// the background rather than a move inside the app.
			shadowOf(power).setIsInteractive(false);
			main.pause().stop();
			shadowOf(power).setIsInteractive(true);
			main.restart().resume();
		}
		// a pause that stays in the app asks for nothing
		ShadowDialog.getLatestDialog().dismiss();
		main.pause().resume();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backFinishesAndTheExitMessageFreesTheDevices() throws Exception {
		// The helper is fetched before leaving so its database can be checked after teardown.
		DBhelper db = DBhelper.getInstance(main.get());
		main.get().onBackPressed();
		assertTrue(main.get().isFinishing());
		// The static isCreate flag is cleared by Back, not by destroy.
		assertFalse(MainActivity.isCreate);

		// DESTROY_INIT (the menu's exit) tears down and exits; the exit is caught here
		SecurityManager exitTrap = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(exitTrap);
		try {
			// mHandler is static, so the message reaches the activity even though it is already
			// finishing.
			MainActivity.mHandler.sendEmptyMessage(Intents.DESTROY_INIT);
			shadowOf(Looper.getMainLooper()).idle();
			// This is reached only if idling returns without any exit call.
			throw new AssertionError("no exit");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			// The security manager is removed in every case so later tests can run normally.
			System.setSecurityManager(null);
		}
		assertNull(manager.getAllDevices());
		assertNull(SCDevice.getInstance().getLoginRsp(81));
		assertNull(db.getSqlDB());
		// Cleared because the app has torn itself down; tearDown then skips the activity destroy.
		main = null;
	}

	@Test
	public void pickedChannelThenWholeDevicePlayWithTheirText() throws Exception {
		// One channel goes to window 0, and the message text numbers channels from one, so channel
		// 2 reads CH03.
		pick("live81", 2);
		playing(0, 2);
		assertEquals("live81-CH03", msgText());
		// A whole-device pick fills windows 0 to 3 with channels 0 to 3, and the text follows
		// window 0 (CH01).
		pick("live81");
		allPlaying();
		assertEquals("live81-CH01", msgText());
	}

	@Test
	public void windowCountsAndPagesStopAndRestartTheirStreams() throws Exception {
		pick("live81");
		playing(3, 3);
		view(R.id.show_nine_windows).performClick();
		turn();
		assertEquals(9, grid().getmShowViews());
		view(R.id.show_sixteen_windows).performClick();
		turn();
		assertEquals(16, grid().getmShowViews());
		view(R.id.show_four_windows).performClick();
		turn();
		assertEquals(4, grid().getmShowViews());
		playing(3, 3);
		// Page 1 of the four-window grid holds no channels here, and turning to it stops page 0's
		// streams, so slot 0 is released.
		grid().setCurrentItem(1);
		turn();
		assertFalse(slot(0).isUsed());
		grid().setCurrentItem(0);
		// Returning to page 0 restarts all four streams.
		allPlaying();
	}

	@Test
	public void tapSelectsAWindowAndDoubleTapFillsThePageWithIt() throws Exception {
		pick("live81");
		playing(3, 3);
		VideoViewerLayoutGroup g = grid();
		long t = SystemClock.uptimeMillis();
		// Three quarters of the width and height fall in the bottom-right cell of a 2×2 grid,
		// which is window 3, channel 3, CH04.
		tap(g, g.getWidth() * 3 / 4, g.getHeight() * 3 / 4, t);
		turn();
		assertEquals("live81-CH04", msgText());
		// A second tap 100 ms later on the same cell is a double tap, which shows one window per
		// page and turns to page 3.
		tap(g, g.getWidth() * 3 / 4, g.getHeight() * 3 / 4, t + 100);
		turn();
		assertEquals(1, g.getmShowViews());
		assertEquals(3, g.getCurrentItem());
		assertFalse(slot(0).isUsed());
		playing(3, 3);
		// Two seconds later, so this pair is not read together with the earlier taps.
		t += 2000;
		tap(g, g.getWidth() / 2, g.getHeight() / 2, t);
		tap(g, g.getWidth() / 2, g.getHeight() / 2, t + 100);
		turn();
		assertEquals(4, g.getmShowViews());
		allPlaying();
	}

	@Test
	public void turnedToLandscapeTheWindowsPlayOnUnderTheLandscapeTools() throws Exception {
		// Channels 0 and 1 go to windows 0 and 1.
		pick("live81", 0, 1);
		playing(1, 1);
		// +land adds the landscape qualifier to the current ones, and the configuration change
		// applies it to the running activity.
		RuntimeEnvironment.setQualifiers("+land");
		main.configurationChange();
		turn();
		assertEquals(View.VISIBLE, view(R.id.liveview_menu_land).getVisibility());
		playing(0, 0);
		playing(1, 1);
		view(R.id.liveplaycloud).performClick();
		assertEquals(View.VISIBLE, view(R.id.liveplay_cloudtool).getVisibility());
		assertEquals(View.GONE, view(R.id.livetool_layout).getVisibility());
		view(R.id.goback_liveplaycloud).performClick();
		assertEquals(View.GONE, view(R.id.liveplay_cloudtool).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.livetool_layout).getVisibility());
		// In landscape the list button opens the channel picker, the same way the title bar's
		// button does in portrait.
		view(R.id.liveplaylist).performClick();
		assertEquals(ChannelSetActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Setting plain port turns the device back to portrait for the last check.
		RuntimeEnvironment.setQualifiers("port");
		main.configurationChange();
		turn();
		playing(1, 1);
	}

	@Test
	public void oneWindowDroppedOnTheBarStopsStopAllAndReplayRestart() throws Exception {
		pick("live81");
		playing(3, 3);
		// a long press picks window 0 up; dropped on the delete bar it stops
		VideoViewerLayoutGroup g = grid();
		long t = SystemClock.uptimeMillis();
		// The down event is held for a second of looper time so the long-press timeout fires and
		// window 0 is picked up.
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Moving 50 pixels down and releasing drops the window onto the delete bar.
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, 10, 60, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 10, 60, 0));
		turn();
		assertFalse(slot(0).isUsed());
		// A dropped window's slot is freed and its channel reset to -1, while the other windows
		// keep playing.
		assertEquals(-1, slot(0).getChannel());
		assertTrue(slot(1).isUsed());

		view(R.id.liveplaystopall).performClick();
		turn();
		assertFalse(slot(1).isUsed());
		View replay = window(2).getVideoViewer().getmLiveReplayImageBtn();
		assertEquals(View.VISIBLE, replay.getVisibility());
		// A touch-down alone on the replay button restarts only window 2; window 1 stays stopped.
		replay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		playing(2, 2);
		assertFalse(slot(1).isUsed());
		// Clicking stop-all again restarts windows 1 to 3, since window 0's channel was removed.
		view(R.id.liveplaystopall).performClick();
		for (int i = 1; i < 4; i++) {
			playing(i, i);
		}
	}

	@Test
	public void soundButtonTurnsTheSelectedWindowsSoundOnAndOff() throws Exception {
		pick("live81", 1);
		playing(0, 1);
		AudioManager audio = (AudioManager) main.get().getSystemService(Context.AUDIO_SERVICE);
		view(R.id.liveplaysound).performClick();
		// Sound on also routes audio to the speaker.
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(R.drawable.sound_on, shadowOf(view(R.id.liveplaysound).getBackground()).getCreatedFromResId());
		view(R.id.liveplaysound).performClick();
		assertEquals(R.drawable.sound_off, shadowOf(view(R.id.liveplaysound).getBackground()).getCreatedFromResId());
	}

	@Test
	public void streamBarRestartsTheWindowOnTheChosenStream() throws Exception {
		pick("live81", 1);
		playing(0, 1);
		// Stream type 1 is the type a newly picked window plays with here; the fluent button
		// switches it to 2.
		assertEquals(1, slot(0).getStreamType());
		view(R.id.playtype).performClick();
		assertEquals(View.VISIBLE, view(R.id.live_snapshot_record_tool).getVisibility());
		view(R.id.live_fluent_btn).performClick();
		// The stream restarts asynchronously, so the loop polls up to 100 turns for the new type
		// before waiting for play.
		for (int k = 0; k < 100 && slot(0).getStreamType() != 2; k++) {
			turn();
		}
		playing(0, 1);
		assertEquals(2, slot(0).getStreamType());
		assertEquals(R.drawable.common_button_bg_press,
				shadowOf(view(R.id.live_fluent_btn).getBackground()).getCreatedFromResId());
	}

	@Test
	public void pictureSizeBarMarksTheChosenRatio() throws Exception {
		pick("live81", 0);
		playing(0, 0);
		view(R.id.videosizebtn).performClick();
		assertEquals(View.VISIBLE, view(R.id.live_screen_tool_layout).getVisibility());
		view(R.id.video_sixteen_nine).performClick();
		assertEquals(R.drawable.common_button_bg_press,
				shadowOf(view(R.id.video_sixteen_nine).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.common_button_bg,
				shadowOf(view(R.id.video_stretch).getBackground()).getCreatedFromResId());
	}

	@Test
	public void favouriteChannelsPlayFromThePickersFavouritesRow() throws Exception {
		// The favourite is removed first so the later click adds it and shows the add message
		// rather than the remove message.
		DBhelper.getInstance(main.get()).deleteFavorite("live81", 3);
		pick("live81", 3);
		playing(0, 3);
		view(R.id.favorite).performClick();
		turn();
		assertEquals(main.get().getString(R.string.msg_favorite_add), ShadowToast.getTextOfLatestToast());
		pick("live81", 0, 1);
		playing(1, 1);
		// The favourites row is named by the string resource, and picking it replaces the current
		// windows with the saved channel 3 in window 0.
		pick(main.get().getString(R.string.title_favorites));
		playing(0, 3);
		assertFalse(slot(1).isUsed());
		// With channel 3 already a favourite, the same button removes it.
		view(R.id.favorite).performClick();
		turn();
		assertFalse(DBhelper.getInstance(main.get()).isFavorite("live81", 3));
	}

	@Test
	public void ptzBarMovesAndZoomsTheSelectedChannel() throws Exception {
		pick("live81", 0);
		playing(0, 0);
		// The log is cleared so only the commands sent by this test are counted.
		PtzLog.sent.clear();
		view(R.id.liveplaycloud).performClick();
		assertEquals(View.VISIBLE, view(R.id.liveplay_cloudtool).getVisibility());
		// a finger drags the speed from the slider's start to four fifths of its track
		View slider = view(R.id.ptzspeexseek);
		turn();
		// The target x lies 80 percent along the track between the paddings, so the speed reads
		// 80, and every command below carries speed 80.
		float x = slider.getPaddingLeft()
				+ (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * 0.8f;
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getPaddingLeft(), 5, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("80", ((TextView) view(R.id.ptz_speexseek_textview)).getText().toString());
		press(view(R.id.cloud_arrow_up_btn), SystemClock.uptimeMillis());
		assertTrue(PtzLog.startedAndStopped(0, PTZcommand.PTZ_CMD_DIR_UP.getValue(), 80));
		view(R.id.cloudzoom_btn).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		press(zoom.findViewById(R.id.zoom_in_btn), SystemClock.uptimeMillis());
		assertTrue(PtzLog.startedAndStopped(0, PTZcommand.PTZ_CMD_CAM_ZOOM_IN.getValue(), 80));
		// the dialog closes itself a while after the last command
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(zoom.isShowing());
		// Each row holds the toolbar button, the button inside the dialog it opens, and the
		// expected command value.
		int[][] buttons = { { R.id.ptzfocus_btn, R.id.focus_far_btn, PTZcommand.PTZ_CMD_CAM_FOCUS_FAR.getValue() },
				{ R.id.ptziris_btn, R.id.iris_off_btn, PTZcommand.PTZ_CMD_CAM_IRIS_OPEN.getValue() } };
		for (int[] b : buttons) {
			view(b[0]).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			press(dialog.findViewById(b[1]), SystemClock.uptimeMillis());
			assertTrue(PtzLog.startedAndStopped(0, b[2], 80));
			dialog.dismiss();
		}
	}

	@Test
	public void inPortraitEachBarShowsWholeAndItsToolButtonClosesIt() throws Exception {
		pick("live81", 0);
		playing(0, 0);
		// Each pair is a toolbar button and its bar; snapshot and record share one tool layout.
		int[][] bars = { { R.id.liveplaycloud, R.id.liveplay_cloudtool },
				{ R.id.liveplaysnapshot, R.id.live_snapshot_record_tool },
				{ R.id.liveplaysrecord, R.id.live_snapshot_record_tool } };
		for (int[] bar : bars) {
			view(bar[0]).performClick();
			turn();
			assertTrue(view(bar[1]).isShown());
			assertTrue(view(bar[0]).isShown());
			if (bar[1] == R.id.liveplay_cloudtool) {
				View iris = view(R.id.ptziris_btn);
				// The iris button is the one checked for fitting inside the PTZ bar's width in
				// portrait.
				assertTrue(iris.isShown() && iris.getRight() <= view(bar[1]).getWidth());
			}
			view(bar[0]).performClick();
			turn();
			assertFalse(view(bar[1]).isShown());
			assertTrue(view(R.id.liveplay_msg_textview).isShown());
		}
		assertTrue(view(R.id.livedualtalk).isShown() && view(R.id.playtype).isShown());
	}

	@Test
	public void presetIsSetCalledAndDeletedOnTheDevice() throws Exception {
		pick("live81", 0);
		playing(0, 0);
		view(R.id.liveplaycloud).performClick();
		// With the digit pickers untouched, set stores preset 1 and closes the dialog.
		Dialog presets = presets();
		presets.findViewById(R.id.ptzset_set).performClick();
		assertFalse(presets.isShowing());
		assertTrue(presetSet(1));

		presets = presets();
		// preset 1 is set: only call and delete
		assertFalse(presets.findViewById(R.id.ptzset_set).isEnabled());
		assertTrue(presets.findViewById(R.id.ptzset_call).isEnabled());
		presets.findViewById(R.id.ptzset_call).performClick();
		assertFalse(presets.isShowing());
		// presets() reopens the dialog; delete clears preset 1 on the device.
		presets().findViewById(R.id.ptzset_del).performClick();
		assertFalse(presetSet(1));
	}

	@Test
	public void snapshotsOfOneWindowAndOfThePageAreSaved() throws Exception {
		pick("live81", 1, 2);
		playing(1, 2);
		DBhelper db = DBhelper.getInstance(main.get());
		// Counts are taken relative to existing pictures, since the database may already hold
		// some.
		int before = db.getImageMediaInfos(main.get(), "live81").size();
		view(R.id.liveplaysnapshot).performClick();
		// the window's own button: one picture
		window(1).getmOperationBtn().performClick();
		for (int k = 0; k < 100 && db.getImageMediaInfos(main.get(), "live81").size() == before; k++) {
			turn();
		}
		assertEquals(before + 1, db.getImageMediaInfos(main.get(), "live81").size());
		// the bar's button: one picture a playing window of the page
		view(R.id.live_capture_all_btn).performClick();
		// Capture-all saves one picture for each playing window of the page, here windows 0 and 1,
		// giving two more.
		for (int k = 0; k < 100 && db.getImageMediaInfos(main.get(), "live81").size() < before + 3; k++) {
			turn();
		}
		List<MediaInfo> images = db.getImageMediaInfos(main.get(), "live81");
		assertEquals(before + 3, images.size());
		assertEquals(main.get().getString(R.string.msg_screenshot_save_succeed), ShadowToast.getTextOfLatestToast());
		for (MediaInfo image : images) {
			File png = new File(ApplicationAttr.getSnapshotImageDir() + image.getImageName());
			assertTrue(png.getName(), png.length() > 0 && png.getName().endsWith(".png"));
		}
	}

	@Test
	public void windowIsRecordedToAFile() throws Exception {
		pick("live81", 2);
		playing(0, 2);
		DBhelper db = DBhelper.getInstance(main.get());
		int before = db.getRecordMediaInfos(main.get(), "live81").size();
		view(R.id.liveplaysrecord).performClick();
		window(0).getmOperationBtn().performClick();
		turn();
		assertTrue(slot(0).isRecording());
		// The recording runs for about 600 ms so the file receives data before it is stopped.
		Thread.sleep(600);
		window(0).getmOperationBtn().performClick();
		turn();
		assertFalse(slot(0).isRecording());
		assertEquals(main.get().getString(R.string.record_done), ShadowToast.getTextOfLatestToast());
		List<MediaInfo> videos = db.getRecordMediaInfos(main.get(), "live81");
		assertEquals(before + 1, videos.size());
		File video = new File(ApplicationAttr.getRecordVideoDir() + videos.get(videos.size() - 1).getVideoName());
		// The file may be written after the stop, so its length is polled for up to 50 turns.
		for (int k = 0; k < 50 && video.length() == 0; k++) {
			turn();
		}
		assertTrue(video.length() > 0);
	}

	@Test
	public void twoWayTalkTurnsOnAndOff() throws Exception {
		pick("live81", 0);
		playing(0, 0);
		view(R.id.livedualtalk).performClick();
		turn();
		// Talk needs a device that accepts it; the window also shows its own talk button while
		// talking.
		assertTrue(DualTalkManager.getInstance().isDuakTalking());
		assertEquals(R.drawable.live_dual_talker_on,
				shadowOf(view(R.id.livedualtalk).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, window(0).getmDualTalkBtn().getVisibility());
		view(R.id.livedualtalk).performClick();
		turn();
		assertFalse(DualTalkManager.getInstance().isDuakTalking());
		assertEquals(R.drawable.live_dual_talker,
				shadowOf(view(R.id.livedualtalk).getBackground()).getCreatedFromResId());
	}

	@Test
	public void liveLayoutComesBackAfterAnotherTab() throws Exception {
		pick("live81", 1, 3);
		playing(1, 3);
		view(R.id.show_nine_windows).performClick();
		turn();
		playing(1, 3);
		ListView menu = (ListView) main.get().resideMenu.findViewById(R.id.listview_left_menu);
		shadowOf(menu).populateItems();
		// Row 2 opens another tab, which detaches the Live fragment while the device stays logged
		// in.
		menu.getChildAt(2).performClick();
		turn();
		assertNull(tab(R.drawable.menu_live));
		assertFalse(SCDevice.getInstance().getLoginRsp(81) == null);
		// Back on Live, the earlier nine-window layout and its channels are restored.
		menu.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		playing(0, 1);
		playing(1, 3);
		assertEquals(9, grid().getmShowViews());
	}

	@Test
	public void deviceThatLogsInAfterBeingAddedPlaysInLive() throws Exception {
		ListView menu = (ListView) main.get().resideMenu.findViewById(R.id.listview_left_menu);
		shadowOf(menu).populateItems();
		// Row 3 opens the device tab, from which the login broadcast below is expected.
		menu.getChildAt(3).performClick();
		turn();
		// as DeviceAddActivity tells of the login
		Intent played = new Intent("com.syvelix.clienthd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
		played.putExtra("name", "live81");
		played.putExtra("count", 4);
		LocalBroadcastManager.getInstance(main.get()).sendBroadcast(played);
		turn();
		assertTrue(tab(R.drawable.menu_live) instanceof LiveActivity);
		allPlaying();
	}

	@Test
	public void alarmBannerPlaysTheAlarmedChannel() throws Exception {
		// The alarm names the device and a channel as a string; channel "2" ends up playing in
		// window 0.
		Intent alarm = new Intent(Intents.ACTION_PROGRESS_TK_MSG);
		alarm.putExtra("devicename", "live81");
		alarm.putExtra("channel", "2");
		alarm.putExtra("title_str", "Motion");
		alarm.putExtra("msg_str", "moved");
		// The notification service is started with the alarm intent, and it shows the shared
		// snackbar on the app's base activity.
		Robolectric.buildService(PNotificationService.class, alarm).create().startCommand(0, 1);
		turn();
		assertTrue(AppBaseActivity.mSnackBar.isShowing());
		AppBaseActivity.mSnackBar.findViewById(R.id.snackbar_play).performClick();
		turn();
		playing(0, 2);
		assertFalse(AppBaseActivity.mSnackBar.isShowing());
	}

	@Test
	public void rightsRefuseThePreviewAndThePtzOfAChannel() throws Exception {
		UserRightParam noPreview = new UserRightParam();
		// With preview refused, picking a channel only shows the no-authority toast and leaves
		// slot 0 free.
		noPreview.UserPreview = 0;
		dev.setUsrRight(noPreview);
		pick("live81", 0);
		turn();
		assertEquals(main.get().getString(R.string.msg_no_authority), ShadowToast.getTextOfLatestToast());
		assertFalse(slot(0).isUsed());

		// Null rights let the channel play again.
		dev.setUsrRight(null);
		pick("live81", 0);
		playing(0, 0);
		// PTZ allowed on channel 1 only
		UserRightParam ptzOnCh1 = new UserRightParam();
		ptzOnCh1.UserPreview = 1;
		ptzOnCh1.PtzControlChannel = 2;
		// These rights allow preview but not PTZ on the selected channel 0, so setting a preset is
		// refused: the toast shows, the dialog stays open and preset 1 stays unset.
		dev.setUsrRight(ptzOnCh1);
		view(R.id.liveplaycloud).performClick();
		Dialog presets = presets();
		presets.findViewById(R.id.ptzset_set).performClick();
		turn();
		assertEquals(main.get().getString(R.string.channel_authority_limited), ShadowToast.getTextOfLatestToast());
		assertTrue(presets.isShowing());
		assertFalse(presetSet(1));
	}

	@Test
	public void presetDigitsKeepThePresetNumberBetween1And255() throws Exception {
		pick("live81", 0);
		playing(0, 0);
		view(R.id.liveplaycloud).performClick();
		Dialog presets = presets();
		LiveActivity live = (LiveActivity) tab(R.drawable.menu_live);
		NumberPickerView hundreds = (NumberPickerView) presets.findViewById(R.id.numberPicker0);
		NumberPickerView tens = (NumberPickerView) presets.findViewById(R.id.numberPicker1);
		NumberPickerView ones = (NumberPickerView) presets.findViewById(R.id.numberPicker2);
		// 2xx: at most 25x, and 255
		hundreds.setValue(2);
		// The change listener is called directly with the old and new values, the way the picker
		// would call it, so each digit limits the next.
		live.onValueChange(hundreds, 0, 2);
		tens.setValue(9);
		// Hundreds 2 caps tens at 5, and tens 5 then caps ones at 5, so the largest preset number
		// is 255.
		assertEquals(5, tens.getValue());
		live.onValueChange(tens, 0, 5);
		ones.setValue(9);
		assertEquals(5, ones.getValue());
		// 00x: no preset 0
		hundreds.setValue(0);
		live.onValueChange(hundreds, 2, 0);
		tens.setValue(0);
		live.onValueChange(tens, 5, 0);
		ones.setValue(0);
		// With hundreds and tens both 0, ones cannot go below 1, so the smallest preset number is
		// 1 and set stores preset 1.
		assertEquals(1, ones.getValue());
		presets.findViewById(R.id.ptzset_set).performClick();
		assertTrue(presetSet(1));
	}
}
