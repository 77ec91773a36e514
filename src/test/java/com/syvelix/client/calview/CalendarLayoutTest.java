package com.syvelix.client.calview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarLayoutTest {
	private int dayClicks;
	private int monthChanges;

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapSelectsDayAndButtonsChangeMonth() {
		Application app = RuntimeEnvironment.getApplication();
		// As the main activities do at start; the cells load an image through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		CalendarLayout layout = new CalendarLayout(app);
		layout.setDayClickListener(new CalendarLayout.OnDayClickListener() {
			@Override
			public void onDayClick() {
				dayClicks++;
			}
		});
		CalendarView calendar = layout.getMainView();
		calendar.setMonthChangeListener(new CalendarView.OnMonthChangeListener() {
			@Override
			public void onMonthChanged() {
				monthChanges++;
			}
		});
		calendar.setData("2024-03"); // 1 March 2024 is a Friday
		layout.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		layout.layout(0, 0, 700, layout.getMeasuredHeight());
		assertEquals(700, calendar.getHeight()); // 7 rows of 100 px: titles, then 6 weeks

		tap(calendar, 550, 150); // first week, Friday
		Cell day = calendar.getmTouchedCell();
		assertEquals(2024, day.getYear());
		assertEquals(3, day.getMonth());
		assertEquals(1, day.getDayOfMonth());
		tap(calendar, 350, 50); // the week titles select nothing
		assertNull(calendar.getmTouchedCell());
		assertEquals(2, dayClicks);

		layout.findViewById(R.id.calendar_next_month).performClick();
		assertEquals(4, calendar.getMonth());
		layout.findViewById(R.id.calendar_previous_month).performClick();
		layout.findViewById(R.id.calendar_previous_month).performClick();
		assertEquals(2, calendar.getMonth());
		assertEquals(2024, calendar.getYear());
		assertEquals(4, monthChanges);
		tap(calendar, 450, 150); // first week of February 2024: Thursday the 1st
		assertEquals(1, calendar.getmTouchedCell().getDayOfMonth());
		assertEquals(2, calendar.getmTouchedCell().getMonth());
		// a day picked in one month is not kept when another month is shown
		layout.findViewById(R.id.calendar_next_month).performClick();
		assertNull(calendar.getmTouchedCell());

		calendar.setData("2025-01"); // 1 January 2025 is a Wednesday
		tap(calendar, 50, 150); // first week, Sunday: the 29th of December 2024
		assertEquals(2024, calendar.getmTouchedCell().getYear());
		assertEquals(12, calendar.getmTouchedCell().getMonth());
		calendar.setData("2024-12"); // 31 December 2024 is a Tuesday
		tap(calendar, 350, 550); // fifth week, Wednesday: the 1st of January 2025
		assertEquals(2025, calendar.getmTouchedCell().getYear());
		assertEquals(1, calendar.getmTouchedCell().getMonth());
	}
}
