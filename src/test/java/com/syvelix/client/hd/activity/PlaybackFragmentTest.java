/*
 * Robolectric tests drive the tablet main screen's playback tab through its own views: taps on the
 * device list, calendar, toolbar and time bars. They then check the play data of each window held
 * by the PlayVideoViewerManager singleton, the calendar's month marks and the database. setUp
 * saves a device, builds the activity, opens the playback tab and waits until the device is logged
 * in with four channels listed; tearDown logs it out, deletes it and destroys the database.
 * Replies come from another thread, so every check that depends on them polls through await.
 * Helpers derive days with or without recordings from the recording rule.
 */
package com.syvelix.client.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.activity.RemotePlaybackTest;
import com.syvelix.client.calview.CalendarLayout;
import com.syvelix.client.calview.CalendarView;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.hd.timebar.ShowTimeProgressBar;
import com.syvelix.client.hd.timebar.TimeBarHorizontalScrollView;
import com.syvelix.client.hd.timebar.TimeBarsLayout;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.timebar.TimeBarUtil;
import com.syvelix.client.timebar.VideoHourOfDayInfo;
import com.syvelix.client.viewdata.GroupInfo;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * The tablet's Playback tab against the stand-in device "dvr" at 127.0.0.1 (4 channels; a channel
 * records on a day unless (day + channel + dvrId) % 5 == 0, from 00:00 to 05:59:59 (type 1), at
 * 08:00 + channel * 15 min for 30 min (type 2), from 12:00 to 17:59:59 (type 1) and from 20:30 to
 * 20:59:59 (type 4)). Days are taken from the previous month, which is past as a whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PlaybackFragmentTest {
	/**
	 * Looked up by name only after the main screen has loaded the saved device; tearDown logs this
	 * record out and deletes it.
	 */
	private EyeHomeDevice dev;
	private ActivityController<MainFragmentActivity> screen;
	private MainFragmentActivity activity;
	/**
	 * Fetched only after the activity is built, and read by most tests for each window's play
	 * state.
	 */
	private PlayVideoViewerManager windows;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as StartupActivity leaves it before it opens the main screen on a tablet with a storage card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NewProcess.afterStartup();
		// the saved device, which the main screen loads and logs in
		DBhelper.getInstance(app).insertEyeHomeDevice("dvr", "127.0.0.1", 9000, "", "admin", "123456", 0, 0, "", 0);
		// setup() takes the activity through create, start and resume, so the tab host and device
		// list exist for the lines below.
		screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		activity = screen.get();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("playback");
		turn();
		dev = DevicesManager.getInstance(app).getEyeHomeDeviceByDevName("dvr");
		// group() stays -1 until the list holds the device, and the child count only reaches 4
		// once its channels are known, so each test starts with a loaded, expanded-ready device.
		await(() -> dev.isLogined() && group() != -1 && list().getExpandableListAdapter().getChildrenCount(group()) == 4);
		windows = PlayVideoViewerManager.getInstance();
	}

	@After
	public void tearDown() {
		screen.pause().stop().destroy();
		DevicesManager manager = DevicesManager.getInstance(RuntimeEnvironment.getApplication());
		manager.deviceLogout(dev);
		manager.deleteDevices(dev);
		DBhelper.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	/** A turn of the main looper, after a pause for the stand-in's answers from its own thread. */
	private static void turn() throws InterruptedException {
		// The real sleep lets the other thread answer before the looper runs; with await's 300
		// turns a condition gets at least 6 seconds of sleep and 30 seconds of looper time.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private interface Condition {
		boolean holds();
	}

	private static void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.holds(); i++) {
			turn();
		}
		// The condition is checked once more after the loop, so a wait that ran out of turns fails
		// here instead of passing silently.
		assertTrue(condition.holds());
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private ExpandableListView list() {
		return (ExpandableListView) view(R.id.playback_devicelist_expandble);
	}

	/**
	 * Returns the group index whose device name is "dvr", or -1 while the list has no such group;
	 * callers re-query it because the index can change as the list refreshes.
	 */
	private int group() {
		for (int i = 0; i < list().getExpandableListAdapter().getGroupCount(); i++) {
			if (((GroupInfo) list().getExpandableListAdapter().getGroup(i)).getDeviceName().equals("dvr")) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a row of the device list. */
	private void tapRow(long packedPosition) throws InterruptedException {
		ExpandableListView list = list();
		// The packed position is turned into a flat index, then the row is scrolled to the top so
		// it is laid out before its view is fetched.
		int position = list.getFlatListPosition(packedPosition);
		list.setSelectionFromTop(position, 0);
		turn();
		// getChildAt counts only visible rows, hence the offset by the first visible position; the
		// tap lands on the row's centre.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
		turn();
		turn();
	}

	private CalendarView calendar() {
		return ((CalendarLayout) view(R.id.mycalendar)).getMainView();
	}

	private TimeBarHorizontalScrollView bar(int window) {
		return (TimeBarHorizontalScrollView) ((TimeBarsLayout) view(R.id.playback_progressbar)).getChildAt(window);
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart, so the list sees a tap rather than a move or
		// long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Long-presses a row of the device list and drops it on a window of the grid's page. */
	private void dragToWindow(long packedPosition, int window) throws InterruptedException {
		// The row is scrolled to the top first so the shared drag helper finds it on screen.
		list().setSelectionFromTop(list().getFlatListPosition(packedPosition), 0);
		turn();
		MainFragmentActivityTest.dragToWindow(list(), windows.getmLiveViewPager(), packedPosition, window);
		turn();
	}

	/** Taps a channel of the device in the list: it is picked for the search. */
	private void pickChannel(int channel) throws InterruptedException {
		// Expanding the group gives the channel rows flat positions that tapRow can reach.
		list().expandGroup(group());
		tapRow(ExpandableListView.getPackedPositionForChild(group(), channel));
	}

	/** Shows the previous month on the calendar. */
	private CalendarView previousMonth() throws InterruptedException {
		view(R.id.calendar_previous_month).performClick();
		turn();
		return calendar();
	}

	/** A day of the month on which channel records, or does not. */
	private int dayWith(int channel, boolean recorded) {
		// With dvrId 2 and channel 0, day 1 gives (1+0+2)%5 = 3, a recording day; asking for none
		// gives day 3, as (3+0+2)%5 = 0. Days 1 to 5 cover every remainder, so both searches end
		// within them.
		for (int d = 1; d <= 28; d++) {
			if (((d + channel + dev.getDvrId()) % 5 != 0) == recorded) {
				return d;
			}
		}
		throw new AssertionError();
	}

	/** A day on which all four channels record: (day + dvrId) % 5 == 1. */
	private int dayOfAll() {
		// For dvrId 7 this yields (6-2)%5 = 4, and (4+7)%5 = 1, so channels 0 to 3 give remainders
		// 1 to 4 and none is 0; a result of 0 maps to day 5, e.g. dvrId 1 gives (5+1)%5 = 1.
		int day = (6 - dev.getDvrId() % 5) % 5;
		return day == 0 ? 5 : day;
	}

	/** Picks the channels and a day of the previous month, searches, then plays all picked. */
	private void play(int day, int... channels) throws InterruptedException {
		// The previous month is shown first so the tapped day lies wholly in the past.
		CalendarView cal = previousMonth();
		for (int channel : channels) {
			pickChannel(channel);
		}
		RemotePlaybackTest.tapDay(cal, day);
		view(R.id.playback_search_channels_time).performClick();
		// Playing waits until window 0's bar holds the searched day's recordings.
		await(() -> ((ShowTimeProgressBar) bar(0).getChildAt(0)).getVideoOneDayInfo() != null);
		// With nothing yet playing, this button starts every picked channel, one window each from
		// window 0, and the loop waits for each window.
		view(R.id.playback_stopall_btn).performClick();
		for (int i = 0; i < channels.length; i++) {
			final int window = i;
			await(() -> windows.getPlayVideoData(window).isPlaySuccessful());
		}
	}

	private static int secondsOf(Calendar c) {
		// Seconds since midnight, used to compare bar and device times.
		return TimeBarUtil.getSecondes(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	@Test
	public void aDevicesMonthShowsTheDaysItRecorded() throws Exception {
		// Tapping the device's group row starts the month search for the month on show.
		tapRow(ExpandableListView.getPackedPositionForGroup(group()));
		final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// mMonthSearch is indexed by day of month, with 1 marking a day with recordings.
		await(() -> calendar().mMonthSearch[today] == 1);
		int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			// Each day's four channels give four different remainders, so at most one channel
			// skips a day; thus every day up to today is marked and later days are not.
			assertEquals("day " + d, d <= today ? 1 : 0, calendar().mMonthSearch[d]);
		}

		// a past month: one of the four channels at least records every day
		previousMonth();
		// A month just shown carries no marks until its device is searched again.
		assertEquals(0, calendar().mMonthSearch[1]);
		tapRow(ExpandableListView.getPackedPositionForGroup(group()));
		await(() -> calendar().mMonthSearch[1] == 1);
		Calendar c = Calendar.getInstance();
		c.clear();
		// The calendar's month is treated as 1-based here, so one is subtracted for
		// java.util.Calendar's 0-based months.
		c.set(calendar().getYear(), calendar().getMonth() - 1, 1);
		for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			assertEquals("day " + d, 1, calendar().mMonthSearch[d]);
		}
	}

	@Test
	public void fourChannelsOfADayPlayEachWithItsMovingBar() throws Exception {
		play(dayOfAll(), 0, 1, 2, 3);
		for (int window = 0; window < 4; window++) {
			PlayVideoData data = windows.getPlayVideoData(window);
			List<VideoHourOfDayInfo> segments = ((ShowTimeProgressBar) bar(window).getChildAt(0))
					.getVideoOneDayInfo().getVideoHourOfDayInfoList();
			// The rule gives four recordings a day; the second starts at 08:00 plus 15 minutes per
			// channel, e.g. channel 2 starts at 28800 + 1800 = 30600 seconds, with type 2.
			assertEquals(4, segments.size());
			assertEquals(8 * 3600 + data.getChannel() * 900, segments.get(1).getStartSeconds());
			assertEquals(2, segments.get(1).getType());
			final TimeBarUtil timeBarUtil = ((TimeBarsLayout) view(R.id.playback_progressbar)).getTimeBarUtil(window);
			// The bar's selected time leaves 00:00:00 only once playback moves it.
			await(() -> secondsOf(timeBarUtil.getSelectTime()) > 0);
		}
	}

	@Test
	public void syncPlayPausesAllWindowsAndIndependentPlayOnlyTheSelectedOne() throws Exception {
		play(dayOfAll(), 0, 1);
		// Without sync, the start button pauses and resumes only the selected window, which is
		// window 0 here.
		view(R.id.playback_start_btn).performClick();
		assertTrue(windows.getPlayVideoData(0).isPause());
		assertFalse(windows.getPlayVideoData(1).isPause());
		view(R.id.playback_start_btn).performClick();
		assertFalse(windows.getPlayVideoData(0).isPause());

		// the sync box stops both and replays them together
		view(R.id.playback_sync_checkbox).performClick();
		await(() -> windows.getPlayVideoData(0).isPlaySuccessful() && windows.getPlayVideoData(1).isPlaySuccessful());
		// With sync on, the same button pauses both windows.
		view(R.id.playback_start_btn).performClick();
		assertTrue(windows.getPlayVideoData(0).isPause());
		assertTrue(windows.getPlayVideoData(1).isPause());

		// the tab left and opened again plays independently
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("gallery");
		turn();
		tabs.setCurrentTabByTag("playback");
		turn();
		// Leaving the tab and coming back clears the sync box and the manager's sync state.
		assertFalse(((CheckBox) view(R.id.playback_sync_checkbox)).isChecked());
		assertFalse(windows.isSync());
	}

	@Test
	public void toolBarPausesStopsReplaysChangesSpeedStepsAndSounds() throws Exception {
		play(dayWith(0, true), 0);
		TextView speed = (TextView) view(R.id.playback_speed_text);
		// Fast doubles the speed to x2; two slow presses then go x2 to x1 to 1/2.
		view(R.id.playback_fast_btn).performClick();
		assertEquals("x2", speed.getText().toString());
		view(R.id.playback_flow_btn).performClick();
		view(R.id.playback_flow_btn).performClick();
		assertEquals("1/2", speed.getText().toString());
		view(R.id.playback_next_frame_btn).performClick();
		assertEquals(activity.getString(R.string.msg_sing_fram), speed.getText().toString());
		view(R.id.playback_sound_btn).performClick();
		turn();
		assertEquals(R.drawable.sound_on, shadowOf(view(R.id.playback_sound_btn).getBackground()).getCreatedFromResId());

		// Stop ends the selected window's playback and shows its replay button.
		view(R.id.playback_stop_btn).performClick();
		assertFalse(windows.getPlayVideoData(0).isUsed());
		assertEquals(View.VISIBLE, windows.getVideoViewerLayout(0).getmReplayBtn().getVisibility());
		// nothing plays: the stop-all button replays all
		view(R.id.playback_stopall_btn).performClick();
		await(() -> windows.getPlayVideoData(0).isPlaySuccessful());
		// While something plays, the same button stops everything.
		view(R.id.playback_stopall_btn).performClick();
		assertFalse(windows.getPlayVideoData(0).isUsed());
	}

	@Test
	public void aDraggedBarSeeksItsWindow() throws Exception {
		// Channel 1 on a day it records; 13:00 lies inside its 12:00 to 17:59:59 recording.
		play(dayWith(1, true), 1);
		TimeBarHorizontalScrollView row = bar(0);
		TimeBarUtil timeBarUtil = ((TimeBarsLayout) view(R.id.playback_progressbar)).getTimeBarUtil(0);
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
		// 13:00:00 under the cursor: the bar is the day plus the visible width
		float pixelsPerSecond = (row.getChildAt(0).getWidth() - row.getWidth()) / 86400f;
		// For example, a 3040 px bar in a 1000 px view gives 2040/86400 px per second, so 13:00
		// (46800 s) scrolls to 1105 px.
		row.scrollTo(Math.round(13 * 3600 * pixelsPerSecond), 0);
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 10, 0));
		final int chosen = secondsOf(timeBarUtil.getSelectTime());
		// A minute's tolerance covers pixel rounding of the scroll.
		assertTrue(Math.abs(chosen - 13 * 3600) < 60);
		await(() -> {
			Calendar played = Calendar.getInstance();
			// The device's play time is in seconds, so it is scaled to milliseconds; the wait ends
			// once playback is within 10 seconds of the chosen time.
			played.setTimeInMillis(SCDevice.getInstance().getPlayTime(dev.getDvrId(), 1) * 1000);
			return Math.abs(secondsOf(played) - chosen) < 10;
		});
	}

	@Test
	public void snapshotAndRecordingDuringPlaybackAreSaved() throws Exception {
		play(dayWith(0, true), 0);
		DBhelper db = DBhelper.getInstance(activity);
		int images = db.getImageMediaInfos(activity, dev.getDeviceName()).size();
		view(R.id.playback_capture_btn).performClick();
		turn();
		// The image row is stored within one turn, while the success toast may come later and is
		// awaited.
		assertEquals(images + 1, db.getImageMediaInfos(activity, dev.getDeviceName()).size());
		await(() -> activity.getString(R.string.msg_screenshot_save_succeed).equals(ShadowToast.getTextOfLatestToast()));

		int videos = db.getRecordMediaInfos(activity, dev.getDeviceName()).size();
		view(R.id.playback_record_btn).performClick();
		turn();
		// The first press starts recording and lights the button; the second ends it, restores the
		// icon and stores one record row.
		assertEquals(R.drawable.record_on, shadowOf(view(R.id.playback_record_btn).getBackground()).getCreatedFromResId());
		view(R.id.playback_record_btn).performClick();
		turn();
		assertEquals(R.drawable.record, shadowOf(view(R.id.playback_record_btn).getBackground()).getCreatedFromResId());
		assertEquals(videos + 1, db.getRecordMediaInfos(activity, dev.getDeviceName()).size());
	}

	@Test
	public void aChannelAndTheWholeDeviceDraggedOntoTheGridPlay() throws Exception {
		play(dayOfAll(), 0);
		// Channel 2 dropped on window 1 plays there beside channel 0 in window 0.
		dragToWindow(ExpandableListView.getPackedPositionForChild(group(), 2), 1);
		await(() -> windows.getPlayVideoData(1).isPlaySuccessful());
		assertEquals(2, windows.getPlayVideoData(1).getChannel());

		// Collapsing the group lets its own row be dragged, which fills windows 0 to 3 with
		// channels 0 to 3.
		list().collapseGroup(group());
		dragToWindow(ExpandableListView.getPackedPositionForGroup(group()), 0);
		for (int i = 0; i < 4; i++) {
			final int window = i;
			await(() -> windows.getPlayVideoData(window).isPlaySuccessful()
					&& windows.getPlayVideoData(window).getChannel() == window);
		}

		// from one window zoomed to the page, the device brings the four windows back
		View first = windows.getmLiveViewPager().getChildAt(0);
		// Two taps close together on the first window zoom it to the whole page, as the count of
		// shown windows below confirms.
		tap(windows.getmLiveViewPager(), first.getWidth() / 2f, first.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(windows.getmLiveViewPager(), first.getWidth() / 2f, first.getHeight() / 2f);
		turn();
		assertEquals(1, windows.getmLiveViewPager().getmShowViews());
		dragToWindow(ExpandableListView.getPackedPositionForGroup(group()), 0);
		// Dropping the whole device on the zoomed page brings back four windows at once.
		assertEquals(4, windows.getmLiveViewPager().getmShowViews());
		await(() -> windows.getPlayVideoData(3).isPlaySuccessful());
	}

	@Test
	public void aDayWithoutRecordingsSaysSo() throws Exception {
		CalendarView cal = previousMonth();
		pickChannel(3);
		RemotePlaybackTest.tapDay(cal, dayWith(3, false));
		turn();
		// the calendar says so of a day it has not marked; the search says so too
		ShadowToast.reset();
		view(R.id.playback_search_channels_time).performClick();
		await(() -> activity.getString(R.string.msg_pb_video_nofound).equals(ShadowToast.getTextOfLatestToast()));
		// Window 0 stays unused and bar 0 holds no day, so nothing was set up to play.
		assertEquals("", windows.getPlayVideoData(0).getDeviceName());
		assertEquals(null, ((ShowTimeProgressBar) bar(0).getChildAt(0)).getVideoOneDayInfo());
	}
}
