/*
 * Drives RecordPlayActivity under Robolectric, first over a recording made through
 * GalleryGridActivityTest's login and record helpers and then over a file name that does not
 * exist. open starts the player and keeps its controller in a field, and tearDown pauses, stops
 * and destroys that controller, so every test must call open before it ends. The helpers read the
 * speed label and the resource the play button's image came from. turn lets other threads post
 * their results and then drains the main looper. tearDown also logs out
 * GalleryGridActivityTest.DVR and destroys the database helper, so later tests start without them.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.media.SCMediaPlayer;
import com.syvelix.client.network.SCDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The gallery's player over a recording of the stand-in device (10 frames a second). */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayActivityTest {
	private Context context;
	/**
	 * Set only by open; tearDown dereferences it without a null check.
	 */
	private ActivityController<RecordPlayActivity> controller;

	@Before
	public void setUp() throws Exception {
		NewProcess.afterStartup();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		SCDevice.getInstance().logoutDevice(GalleryGridActivityTest.DVR);
		DBhelper.getInstance(context).destroy();
	}

	/**
	 * The player always gets device name dvr, channel 3 and position 0; only the path varies.
	 * setup runs create, start and resume, so the returned activity is already playing or failing.
	 */
	private RecordPlayActivity open(String video) {
		Intent intent = new Intent(context, RecordPlayActivity.class).putExtra("devicename", "dvr")
				.putExtra("videopath", video).putExtra("channel", 3).putExtra("videoposition", 0);
		controller = Robolectric.buildActivity(RecordPlayActivity.class, intent).setup();
		return controller.get();
	}

	private static void click(RecordPlayActivity player, int id) {
		player.findViewById(id).performClick();
	}

	private static String speed(RecordPlayActivity player) {
		return ((TextView) player.findViewById(R.id.play_speed_text)).getText().toString();
	}

	/**
	 * Gives the id of the drawable the play/pause button shows: play_pause while playing,
	 * play_start while paused or stopped, as the asserts below rely on.
	 */
	private static int playIcon(RecordPlayActivity player) {
		return shadowOf(((ImageButton) player.findViewById(R.id.play_pause_btn)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The 20 ms sleep gives other threads time to post their work, and idle then runs everything
	 * queued on the main looper. The loops below call it up to 100 or 200 times, so their waits
	 * stay bounded at a few seconds.
	 */
	private static void turn() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRecordingPlaysPausesSeeksChangesSpeedAndStopsAtItsEnd() throws Exception {
		String video = GalleryGridActivityTest.record(GalleryGridActivityTest.login(), 2);
		RecordPlayActivity player = open(video);
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.recordplay_seekbar);
		SCMediaPlayer media = SCMediaPlayer.getInstance();
		List<Long> range = media.getLocalRange();
		// The end of the local range must be positive before any playback checks make sense.
		assertTrue(range.get(1) > 0);
		// Polls until the seek bar first moves, which shows that frames are being played.
		for (int i = 0; i < 100 && seekBar.getProgress() == 0; i++) {
			turn();
		}
		assertTrue(seekBar.getProgress() > 0);
		assertEquals(R.drawable.play_pause, playIcon(player));

		click(player, R.id.play_pause_btn);
		assertEquals(context.getString(R.string.msg_pause), speed(player));
		assertEquals(R.drawable.play_start, playIcon(player));
		// Calls the listener as if the user had dragged the bar to 500. The next line expects the
		// time to land near half of range.get(1), within a tenth of the range.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
		assertEquals(range.get(1) / 2, media.getLocalTime(), range.get(1) / 10);
		long at = media.getLocalTime();
		turn();
		turn();
		// Two turns later the time has not moved, because the player is still paused.
		assertEquals(at, media.getLocalTime());

		// Slow is pressed while paused and shows as 1/2 once play resumes.
		click(player, R.id.play_slow_btn);
		click(player, R.id.play_pause_btn);
		assertEquals("1/2", speed(player));
		// From 1/2, two fast presses reach x2.
		click(player, R.id.play_fast_btn);
		click(player, R.id.play_fast_btn);
		assertEquals("x2", speed(player));

		// the end of the recording stops the player and rewinds the bar
		for (int i = 0; i < 200 && playIcon(player) == R.drawable.play_pause; i++) {
			turn();
		}
		// At the end of the file the button is back to play_start, the bar is at 0 and the local
		// range is cleared.
		assertEquals(R.drawable.play_start, playIcon(player));
		assertEquals(0, seekBar.getProgress());
		assertEquals(null, media.getLocalRange());

		// Play can start again after the end, and stop then clears the range once more.
		click(player, R.id.play_pause_btn);
		assertEquals(R.drawable.play_pause, playIcon(player));
		click(player, R.id.play_stop_btn);
		assertEquals(R.drawable.play_start, playIcon(player));
		assertEquals(null, media.getLocalRange());
	}

	@Test
	public void aMissingRecordingIsReported() {
		// The path names no file, so the player reports recordplay_open_fail in a toast and stays
		// stopped.
		RecordPlayActivity player = open("gone.264");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.recordplay_open_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play_start, playIcon(player));
	}
}
