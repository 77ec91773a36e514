package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picker rules that the PTZ preset digit pickers and the playback year picker rest on. */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerViewTest {
	private final List<int[]> changes = new ArrayList<int[]>();
	private NumberPickerView digit;

	@Before
	public void setUp() {
		digit = laidOut(new NumberPickerView(RuntimeEnvironment.getApplication()));
		digit.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
				changes.add(new int[] { oldVal, newVal });
			}
		});
	}

	/** 3 rows of 100 px each. */
	private static <T extends View> T laidOut(T v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 100, 300);
		return v;
	}

	/** A slow drag (no fling) from the middle row by dy pixels. */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 150 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, 150 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, 150 + dy, 0));
	}

	@Test
	public void digitPickerWithoutRangeRunsZeroToNineAndReportsDrags() {
		drag(digit, -300); // finger up by 3 rows: higher digits come up
		assertEquals(3, digit.getValue());
		drag(digit, -2000);
		assertEquals(9, digit.getValue());
		drag(digit, 100); // one row back down
		assertEquals(8, digit.getValue());
		assertEquals(3, changes.size());
		assertEquals(0, changes.get(0)[0]);
		assertEquals(9, changes.get(2)[0]);
		assertEquals(8, changes.get(2)[1]);
	}

	@Test
	public void showIndexWindowBoundsPicksAndDrags() {
		// Digit 7, then the hundreds digit becomes 2: tens may only be 0..5.
		digit.setPickedIndexRelativeToRaw(7);
		digit.setMinAndMaxShowIndex(0, 5, true);
		assertEquals(5, digit.getValue());
		drag(digit, -400);
		assertEquals(5, digit.getValue());
		digit.setPickedIndexRelativeToRaw(8);
		assertEquals(5, digit.getValue());
		// "00x": the units digit runs 1..9, so a 0 becomes 1 and cannot be dragged back.
		digit.setMinAndMaxShowIndex(0, 9, true);
		digit.setPickedIndexRelativeToRaw(0);
		digit.setMinAndMaxShowIndex(1, 9, true);
		assertEquals(1, digit.getValue());
		drag(digit, 500);
		assertEquals(1, digit.getValue());
		// Only the user's moves were reported, and none changed the value here.
		assertEquals(0, changes.size());
	}

	@Test
	public void valueIsRawIndexPlusMinValue() {
		NumberPickerView_Vertical year = laidOut(new NumberPickerView_Vertical(RuntimeEnvironment.getApplication()));
		year.setMinValue(2000);
		year.setMaxValue(2030);
		year.setValue(2024);
		assertEquals(2024, year.getValue());
		year.setPickedIndexRelativeToRaw(3);
		assertEquals(2003, year.getValue());
		year.setValue(1999);
		assertEquals(2000, year.getValue());
		// A tap on the row below picks the next year.
		final int[] got = new int[2];
		year.setOnValueChangedListener(new NumberPickerView_Vertical.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPickerView_Vertical picker, int oldVal, int newVal) {
				got[0] = oldVal;
				got[1] = newVal;
			}
		});
		long t = SystemClock.uptimeMillis();
		year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 250, 0));
		year.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 250, 0));
		assertEquals(2001, year.getValue());
		assertEquals(2000, got[0]);
		assertEquals(2001, got[1]);
	}
}
