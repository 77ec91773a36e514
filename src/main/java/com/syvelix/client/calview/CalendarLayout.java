package com.syvelix.client.calview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syvelix.client.R;

/**
 * The month calendar with its previous/next month buttons. It gives CalendarView its week titles,
 * turns a tap on the grid into the touched day and then tells the OnDayClickListener; callers read
 * the day from getMainView().getmTouchedCell().
 */
public class CalendarLayout extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	public interface OnDayClickListener {
		void onDayClick();
	}

	private CalendarView mCalendarView;
	private OnDayClickListener mDayClickListener;

	public CalendarLayout(Context context) {
		this(context, null);
	}

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.calendar_layout, this, true);
		mCalendarView = (CalendarView) findViewById(R.id.calendar_view);
		mCalendarView.setWeekTitle(getResources().getStringArray(R.array.calendar_week_titles));
		mCalendarView.setOnTouchListener(this);
		findViewById(R.id.calendar_previous_month).setOnClickListener(this);
		findViewById(R.id.calendar_next_month).setOnClickListener(this);
	}

	public CalendarView getMainView() {
		return mCalendarView;
	}

	public void setDayClickListener(OnDayClickListener listener) {
		mDayClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.calendar_previous_month) {
			mCalendarView.previousMonth();
		} else if (v.getId() == R.id.calendar_next_month) {
			mCalendarView.nextMonth();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			mCalendarView.getCellAtPoint((int) event.getX(), (int) event.getY());
			mCalendarView.onTouchCellRefresh();
			if (mDayClickListener != null) {
				mDayClickListener.onDayClick();
			}
		}
		return true;
	}
}
