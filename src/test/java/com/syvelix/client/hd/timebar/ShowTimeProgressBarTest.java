/*
 * Renders the time bar into a bitmap and checks pixel colours along row Y. Recordings must appear
 * as spans in the colour of their type, at the positions the class comment's formula gives. The
 * cursor must sit at the middle of the scrolled window. draw measures, lays out and paints the
 * bar, and the NATIVE graphics mode is what lets Robolectric produce real pixels for getPixel.
 */
package com.syvelix.client.hd.timebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syvelix.client.R;
import com.syvelix.client.timebar.TimeBarUtil;
import com.syvelix.client.timebar.VideoHourOfDayInfo;
import com.syvelix.client.timebar.VideoOneDayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/**
 * A time bar of 0.1 px a second seen through 400 px: the day runs from x 200 to x 8840, so a
 * second s of the day is at x 200 + s / 10.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowTimeProgressBarTest {
	/**
	 * Y = 80 is a row inside the 100 px height where both the recording spans and the cursor are
	 * sampled.
	 */
	private static final int HEIGHT = 100, Y = 80;

	private static Bitmap draw(ShowTimeProgressBar bar) {
		// The width is UNSPECIFIED so the bar can report its full length, which is checked below
		// as 8640 + 400 = 9040 px.
		bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, bar.getMeasuredWidth(), HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), HEIGHT, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	@Test
	public void recordingsStandAtTheirTimesInTheColourOfTheirType() {
		ShowTimeProgressBar bar = new ShowTimeProgressBar(RuntimeEnvironment.getApplication());
		bar.setScale(0.1f, 400);
		VideoOneDayInfo day = new VideoOneDayInfo(1, 0, 2024, 3, 5);
		// 01:00:00 to 01:59:59 normal, 12:00:00 to 12:29:59 alarm, 20:00:00 to 20:09:59 of a type
		// the filter does not name
		day.getVideoHourOfDayInfoList().add(new VideoHourOfDayInfo(1, 1, 0, 0, 1, 59, 59, 3600, 7199));
		day.getVideoHourOfDayInfoList().add(new VideoHourOfDayInfo(32768, 12, 0, 0, 12, 29, 59, 43200, 44999));
		day.getVideoHourOfDayInfoList().add(new VideoHourOfDayInfo(2, 20, 0, 0, 20, 9, 59, 72000, 72599));
		bar.setVideoOneDayInfo(day);
		Bitmap bitmap = draw(bar);

		assertEquals(86400 / 10 + 400, bitmap.getWidth());
		int normal = color(R.color.timebar_record_normal);
		// By the formula, 3600 s lands at x 560 and 7199 s at x 919.9, so x 560 to 919 are normal
		// and the pixels just outside them are not.
		assertNotEquals(normal, bitmap.getPixel(559, Y));
		assertEquals(normal, bitmap.getPixel(560, Y));
		assertEquals(normal, bitmap.getPixel(919, Y));
		assertNotEquals(normal, bitmap.getPixel(920, Y));
		// 43200 s is x 4520 and 72000 s is x 7400, while 44999 s ends at x 4699.9, so x 4700 is
		// already past the alarm span.
		assertEquals(color(R.color.timebar_record_alarm), bitmap.getPixel(200 + 4320, Y));
		assertEquals(color(R.color.timebar_record_other), bitmap.getPixel(200 + 7200, Y));
		assertNotEquals(color(R.color.timebar_record_alarm), bitmap.getPixel(200 + 4500, Y));

		// a day without recordings draws none
		bar.setVideoOneDayInfo(null);
		// Drawing again after passing null shows that the bar keeps no spans from the earlier day.
		assertNotEquals(normal, draw(bar).getPixel(560, Y));
	}

	@Test
	public void cursorOfAScrolledBarStandsInTheMiddleOfWhatIsSeen() {
		ShowTimeProgressBar bar = new ShowTimeProgressBar(RuntimeEnvironment.getApplication());
		bar.setScale(0.1f, 400);
		TimeBarUtil timeBarUtil = new TimeBarUtil(0.1f);
		bar.setTimeBarUtil(timeBarUtil);
		// scrolled by 1800 px, the bar shows x 1800 to 2200: 05:00:00 in the middle
		timeBarUtil.setSelectTime(1800);
		Calendar time = timeBarUtil.getSelectTime();
		assertEquals(5 * 3600, TimeBarUtil.getSecondes(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
				time.get(Calendar.SECOND)));
		Bitmap bitmap = draw(bar);
		int cursor = color(R.color.timebar_cursor);
		assertEquals(cursor, bitmap.getPixel(2000, Y));
		// Together with the check at x 2000, these samples 10 px to either side bound the cursor
		// to at most 19 px wide.
		assertNotEquals(cursor, bitmap.getPixel(1990, Y));
		assertNotEquals(cursor, bitmap.getPixel(2010, Y));
	}
}
