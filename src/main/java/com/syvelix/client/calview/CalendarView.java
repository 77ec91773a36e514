/*
 * Draws a month calendar as a seven-column grid: one row of weekday titles, then six rows of day
 * cells, with days from the adjoining months greyed. A MonthDisplayHelper holds the shown month.
 * nextMonth, previousMonth and setData move it, rebuild mCells through initCells, redraw and
 * notify the month-change listener. The grid is first built in onMeasure, which sets the cell size
 * and text size before calling initCells. setMonthData fills mMonthSearch, which onDraw reads to
 * underline days with data, and getCellAtPoint or setmTouchedCell choose the selected cell that
 * onDraw highlights over the grid.
 */
package com.syvelix.client.calview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.widget.Toast;

import com.syvelix.client.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View {
	private static final String TAG = CalendarView.class.getSimpleName();

	/**
	 * Tracks the shown year and zero-based month and gives the day digits for each of the six week
	 * rows; every month change goes through it.
	 */
	MonthDisplayHelper mHelper;

	private Calendar mRightNow = null;

	/**
	 * 7 * 6 cell array
	 */
	private Cell[][] mCells = new Cell[6][7];
	/**
	 * Indexed by day of month 1 to 31, with index 0 unused; a value of 1 means that day has data.
	 */
	public int []  mMonthSearch = new int[32];
	private Paint mBackgroundColor;
	private Paint mBackgroundColorToday;
	private Paint mBackgroundColorTouched;
	private Paint mWeekTitle;

	private Paint mLinePaint;
	private String[] weekTitle = null;

	/**
	 * Pixel size of one cell, a seventh of the padded width and height; zero until onMeasure runs.
	 */
	private int mCellWidth;
	private int mCellHeight;

	public int getYear() {
		return mHelper.getYear();
	}

	public int getMonth() {
		// MonthDisplayHelper months are zero-based, so January comes back as 1 here.
		return mHelper.getMonth() + 1;
	}

	/**
	 * initCells sets mToday only when the shown month is the current month; mTouchedCell is the
	 * selection drawn with the touched colour.
	 */
	private Cell mToday = null;
	private Cell mTouchedCell = null;

	public static final int DEFAULT_BOARD_SIZE = 100;

	public static final int CURRENT_MOUNT = Cell.CURRENT_MOUNT;
	public static final int NEXT_MOUNT = Cell.NEXT_MOUNT;
	public static final int PREVIOUS_MOUNT = Cell.PREVIOUS_MOUNT;

	/**
	 * Held per instance, so each view keeps its own size. onMeasure sets it from the cell height
	 * before initCells passes it to new cells.
	 */
	private float CELL_TEXT_SIZE = 0.0f;

	private Context mContext;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initCalendarView();
	}

	public CalendarView(Context context) {
		this(context, null);
		mContext = context;
	}

	public void setWeekTitle(String[] weekTitle) {
		this.weekTitle = weekTitle;
		invalidate();
	}

	// Each bit of monthData marks whether the matching day of the month has data
	public void setMonthData(int monthData) {
		// Bit i maps to day i + 1, so monthData 5 (binary 101) marks days 1 and 3. Only bits 0 to
		// 30 are read.
		for (int i = 0; i < 31; i++) {
			if (((monthData >> i) & 0x01) != 0) {
				mMonthSearch[i + 1] = 1;
			} else {
				mMonthSearch[i + 1] = 0;
			}
		}
		invalidate();
	}

	private void initCalendarView() {
		mRightNow = Calendar.getInstance();

		// Any first day from MONDAY upward is replaced by SUNDAY, so column 0 is Sunday and column
		// 6 Saturday. These are the columns onDraw and Cell.draw colour as weekend.
		int firstDavOffWeek = mRightNow.getFirstDayOfWeek();
		if (firstDavOffWeek >= 2) {
			firstDavOffWeek = Calendar.SUNDAY;
		}

		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH), firstDavOffWeek);

		mBackgroundColor = new Paint();
		mBackgroundColorToday = new Paint();
		mBackgroundColorTouched = new Paint();
		mWeekTitle = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		mLinePaint = new Paint();
		mLinePaint.setStrokeWidth(4);
		mBackgroundColor.setColor(getResources().getColor(
				R.color.calendar_cell_bg));
		mBackgroundColorToday.setColor(getResources().getColor(
				R.color.calendar_cell_today));
		mBackgroundColorTouched.setColor(getResources().getColor(
				R.color.calendar_cell_touched));
		mWeekTitle.setColor(getResources()
				.getColor(R.color.calendar_week_title));
		mLinePaint.setColor(getResources().getColor(R.color.calendar_line1));
		mLinePaint.setStrokeWidth(2);
	}

	private void initCells() {
		// Holds one resolved date with a one-based month plus whichMonth; the three-argument
		// constructor defaults to PREVIOUS_MOUNT.
		class _calendar {
			public int year;
			public int month;
			public int day;
			public int whichMonth;

			public _calendar(int y, int m, int d, int b) {
				year = y;
				month = m;
				day = d;
				whichMonth = b;
			}

			public _calendar(int y, int m, int d) {
				this(y, m, d, Cell.PREVIOUS_MOUNT);
			}
		}
		_calendar[][] tmp = new _calendar[mCells.length][mCells[0].length];
		int[] digits;

		int today = 0;

		for (int day = 0, row = 0; row < tmp.length; ++row) {
			digits = mHelper.getDigitsForRow(row);
			for (day = 0; day < digits.length; ++day) {
				if (mHelper.isWithinCurrentMonth(row, day)) {
					tmp[row][day] = new _calendar(mHelper.getYear(),
							mHelper.getMonth() + 1, digits[day],
							Cell.CURRENT_MOUNT);
				} else {
					// Leftover digits in row 0 belong to the previous month and those in later
					// rows to the next month. January's previous month wraps to December of the
					// prior year, so helper month 0 gives year - 1 and month 12. December's next
					// month wraps to January of the following year.
					if (row == 0) {
						tmp[row][day] = new _calendar(mHelper.getMonth() == 0 ? mHelper.getYear() - 1 : mHelper.getYear(),
								mHelper.getMonth() == 0 ? 12 : mHelper.getMonth(), digits[day]);
					} else {
						tmp[row][day] = new _calendar(mHelper.getMonth() == 11 ? mHelper.getYear() + 1 : mHelper.getYear(),
								mHelper.getMonth() == 11 ? 1 : mHelper.getMonth() + 2, digits[day],
								Cell.NEXT_MOUNT);
					}
				}
			}
		}

		Calendar right_now = Calendar.getInstance();
		mToday = null;
		// today stays 0 unless the current month is shown, and no day digit is 0, so mToday then
		// stays null.
		if (mHelper.getYear() == right_now.get(Calendar.YEAR)
				&& mHelper.getMonth() == right_now.get(Calendar.MONTH)) {
			today = right_now.get(Calendar.DAY_OF_MONTH);
		}
		int count = 0;
		// Starts one cell height below the top padding because grid row 0 holds the week titles.
		Rect Bound = new Rect(getPaddingLeft(), mCellHeight + getPaddingTop(),
				mCellWidth + getPaddingLeft(), mCellHeight * 2 + getPaddingTop());
		for (int row = 0; row < mCells.length; ++row) {
			for (int col = 0; col < mCells[row].length; ++col) {
				if (tmp[row][col].whichMonth == Cell.CURRENT_MOUNT) {
					if(col == 0 ||  col == 6){
						// Current-month cells get their column as day_of_week so weekend colouring
						// applies; GrayCell and LTGrayCell pass -1.
						mCells[row][col] = new Cell(tmp[row][col].year,
								tmp[row][col].month, tmp[row][col].day,
								new Rect(Bound), CELL_TEXT_SIZE,
								mContext,tmp[row][col].whichMonth,col);
					}else {
					mCells[row][col] = new Cell(tmp[row][col].year,
							tmp[row][col].month, tmp[row][col].day,
							new Rect(Bound), CELL_TEXT_SIZE,mContext,tmp[row][col].whichMonth,col);
					if (row==2&&col==3) {
						count += 1;
					}
					}
				} else if (tmp[row][col].whichMonth == Cell.PREVIOUS_MOUNT) {
					mCells[row][col] = new GrayCell(tmp[row][col].year,
							tmp[row][col].month, tmp[row][col].day, new Rect(
									Bound), CELL_TEXT_SIZE,tmp[row][col].whichMonth);
				} else {
					mCells[row][col] = new LTGrayCell(tmp[row][col].year,
							tmp[row][col].month, tmp[row][col].day, new Rect(
									Bound), CELL_TEXT_SIZE,tmp[row][col].whichMonth);
				}
				// Moves one cell right; after each row the bound drops one cell height and its
				// left and right go back to the first column.
				Bound.offset(mCellWidth, 0);
				if (tmp[row][col].day == today
						&& tmp[row][col].whichMonth == Cell.CURRENT_MOUNT) {
					// Finding today also selects it, so the grid opens with today touched.
					mToday = mCells[row][col];
					mTouchedCell = mToday;
				}
			}
			Bound.offset(0, mCellHeight);
			Bound.left = getPaddingLeft();
			Bound.right = getPaddingLeft() + mCellWidth;
		}
	}

	public void nextMonth() {
		mHelper.nextMonth();
		// Cleared before initCells replaces every cell.
		mTouchedCell = null;
		initCells();
		invalidate();
		if (monthChangeListener != null) {
			monthChangeListener.onMonthChanged();
		}
	}

	public void setData(String months) {
		// Parses a year-month text in yyyy-MM form. On a ParseException the stack trace is printed
		// and the calendar stays on the present month.
		Calendar mRightNow1 = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			Date sourceDate = sdf.parse(months);
			mRightNow1.setTime(sourceDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Clears the selection before the cells are rebuilt.
		setmTouchedCell(null);
		int firstDavOffWeek = mRightNow1.getFirstDayOfWeek();
		if (firstDavOffWeek >= 2) {
			firstDavOffWeek = Calendar.SUNDAY;
		}
		mHelper = new MonthDisplayHelper(mRightNow1.get(Calendar.YEAR),
				mRightNow1.get(Calendar.MONTH), firstDavOffWeek);

		initCells();
		invalidate();
		if (monthChangeListener != null) {
			monthChangeListener.onMonthChanged();
		}
	}

	public void previousMonth() {
		mHelper.previousMonth();
		mTouchedCell = null;
		initCells();
		invalidate();
		if (monthChangeListener != null) {
			monthChangeListener.onMonthChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// A side not given EXACTLY starts from DEFAULT_BOARD_SIZE, capped by an AT_MOST size.
		int height = DEFAULT_BOARD_SIZE;
		int width = DEFAULT_BOARD_SIZE;

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}

		// A non-exact side copies the other to keep the board square, then is capped again. For
		// example, width EXACTLY 700 and height AT_MOST 1000 give height min(100, 1000) = 100,
		// then 700, then min(700, 1000) = 700.
		if (widthMode != MeasureSpec.EXACTLY) {
			width = height;
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			height = width;
		}

		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}

		mCellWidth = (width - getPaddingLeft() - getPaddingRight()) / 7;
		// Divided by 7 because seven rows are needed: the title row plus six weeks. Integer
		// division leaves leftover pixels unused.
		mCellHeight = (height - getPaddingTop() - getPaddingBottom()) / 7;

		setMeasuredDimension(width, height);
		// Set before initCells so the new cells take this text size.
		CELL_TEXT_SIZE = mCellHeight * 0.5f;
		mWeekTitle.setTextSize(mCellHeight * 0.5f);
		mWeekTitle.setTypeface(Typeface.DEFAULT_BOLD);
		initCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw order: background, week titles, cells, today highlight, touched highlight, then
		// grid lines on top.
		canvas.drawRect(getPaddingLeft(), getPaddingTop(),
				mCellWidth * 7 + getPaddingLeft(),
				mCellHeight * 7 + getPaddingTop(), mBackgroundColor);
		Rect tempBound = new Rect(getPaddingLeft(), getPaddingTop(),
				getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight);
		if (weekTitle != null) {
			for (int i = 0; i < weekTitle.length; ++i) {
				if(i == 0 || i == 6){
					mWeekTitle.setColor(getResources()
							.getColor(R.color.calendar_week_title_red));
				}else {
				mWeekTitle.setColor(getResources().getColor(
						R.color.calendar_week_title));
				}
				int dx = (int) (mWeekTitle.measureText(weekTitle[i]) / 2);
				// Half of minus (ascent + descent) moves the baseline so the glyphs sit centred
				// vertically in the title cell.
				int dy = (int) ((-mWeekTitle.ascent() - mWeekTitle.descent()) / 2);
				canvas.drawText(weekTitle[i],
						tempBound.centerX() - dx,
						tempBound.centerY() + dy,
						mWeekTitle);
				tempBound.offset(mCellWidth, 0);
			}
		}
		int aaa = 0;
		for (Cell[] row : mCells) {
			for (Cell cell : row) {
				if(cell.getDayOfMonth() == 1){
					aaa++;
				}
				// Keeps the day inside the 1 to 31 range that mMonthSearch covers.
				if (cell.getDayOfMonth() > 0 && cell.getDayOfMonth()<32) {
				if (mMonthSearch[cell.getDayOfMonth()] == 1) {
					// Only current-month cells get the data line. drawFlag also sets the cell's
					// flag, which later steps read through getFlag.
					if (cell.getDay_of_week() !=-1) {
						cell.drawFlag(canvas);
					}
					cell.draw(canvas);
				} else {
					cell.draw(canvas);
				}
				}
			}
		}
		// Repaints today over the grid unless it is also the selection, which is painted next.
		if (mToday != null && mToday != mTouchedCell) {
			Rect bound = mToday.getBound();
			canvas.drawRect(bound.left, bound.top, bound.right, bound.bottom,
					mBackgroundColorToday);
			mToday.draw(canvas);
			// The flag is true only if drawFlag already ran for this cell.
			if (mMonthSearch[mToday.getDayOfMonth()] == 1 && mToday.getFlag()) {
				 mToday.drawFlag(canvas);
			}
		}
		// mWhichMonth 0 is CURRENT_MOUNT, so a selected adjoining-month cell gets no highlight.
		if (mTouchedCell != null && mTouchedCell.mWhichMonth == 0) {
			Rect bound = mTouchedCell.getBound();
			canvas.drawRect(bound.left, bound.top, bound.right, bound.bottom,
					mBackgroundColorTouched);
			mTouchedCell.draw(canvas);
			if (mMonthSearch[mTouchedCell.getDayOfMonth()] == 1
					&& mTouchedCell.getFlag()) {
				 mTouchedCell.drawFlag(canvas);
			}
		}
		// Eight lines bound seven columns; the outer two use calendar_line1 and the inner ones
		// another colour. The 0.5 offset centres each line on a pixel.
		for (int i = 0; i <= 7; ++i) {
			float x = mCellWidth * i + getPaddingLeft();
			if(i == 0 || i == 7){
				mLinePaint.setColor(mContext.getResources().getColor(
						R.color.calendar_line1));
			}else {
			mLinePaint.setColor(mContext.getResources().getColor(
					R.color.calendar_in_calendar_line));
			}
			canvas.drawLine(x + 0.5f, getPaddingTop(), x + 0.5f,
					mCellHeight * 7 + getPaddingTop(), mLinePaint);
		}
		for (int i = 0; i <= 7; ++i) {
			float y = mCellHeight * i + getPaddingTop();
			if(i == 0 || i == 7){
				mLinePaint.setColor(mContext.getResources().getColor(
						R.color.calendar_line1));
			}else {
			mLinePaint.setColor(mContext.getResources().getColor(
					R.color.calendar_in_calendar_line));
			}
			canvas.drawLine(getPaddingLeft(), y + 0.5f, mCellWidth * 7
					+ getPaddingLeft(), y + 0.5f, mLinePaint);
		}
	}

	public void getCellAtPoint(int x, int y) {
		// Sets mTouchedCell and returns nothing. Grid row 0 is the title row, so rows 1 to 6 map
		// to mCells rows 0 to 5. With no padding and 100-pixel cells, point (250, 130) gives row 1
		// and column 2, which is mCells[0][2].
		x = x - getPaddingLeft();
		y = y - getPaddingTop();
		int row = y / mCellHeight;
		int column = x / mCellWidth;
		// Integer division truncates toward zero, so x from -99 to -1 would give column 0; the x
		// >= 0 test rejects these. For y, the row >= 1 test already does.
		if (x >= 0 && column >= 0 && column < 7 && row >= 1 && row < 7) {
			mTouchedCell = mCells[row - 1][column];
		} else {
			mTouchedCell = null;
		}
	}

	public Cell getmTouchedCell() {
		return mTouchedCell;
	}

	/**
	 * A playTime of 0 or less means now. Picks the first cell whose year, one-based month and day
	 * match, which can be an adjoining-month cell. If none match, the selection is left unchanged.
	 */
	public void setmTouchedCell(long playTime) {
		Calendar mCalendar = Calendar.getInstance();
		if (playTime > 0) {
			mCalendar.setTimeInMillis(playTime);
		}
		int mYear = mCalendar.get(Calendar.YEAR);
		int mMonth = mCalendar.get(Calendar.MONTH) + 1;
		int mDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		for (Cell[] row : mCells) {
			for (Cell cell : row) {
				if (cell.getYear() == mYear && cell.getMonth() == mMonth
						&& cell.getDayOfMonth() == mDayOfMonth) {
					mTouchedCell = cell;
					return;
				}
			}
		}
	}

	public void setmTouchedCell(Cell mTouchedCell) {
		this.mTouchedCell = mTouchedCell;
	}

	@SuppressWarnings("unused")
	private class GrayCell extends Cell {
		public GrayCell(int year, int month, int dayOfMon, Rect rect,
				float textSize, int whichMonth) {
			super(year, month, dayOfMon, rect, textSize, mContext, whichMonth,-1);
			mPaint.setColor(getResources().getColor(
					R.color.calendar_graycell_text));
		}
	}

	@SuppressWarnings("unused")
	private class LTGrayCell extends Cell {
		public LTGrayCell(int year, int month, int dayOfMon, Rect rect,
				float textSize, int whichMonth) {
			super(year, month, dayOfMon, rect, textSize, mContext, whichMonth,-1);
			mPaint.setColor(getResources().getColor(
					R.color.calendar_ltgraycell_text));
		}
	}

	/**
	 * Called after each month change, once the cells are rebuilt and a redraw is requested.
	 */
	public static interface OnMonthChangeListener {
		public void onMonthChanged();
	}

	private OnMonthChangeListener monthChangeListener;

	public void setMonthChangeListener(OnMonthChangeListener changeListener) {
		this.monthChangeListener = changeListener;
	}

	/**
	 * Redraws when a cell is selected. The toast shows when the selected cell's flag is false,
	 * meaning no data marker has been drawn for it.
	 */
	public void onTouchCellRefresh() {
		if (mTouchedCell != null) {
			invalidate();
		}
		if(mTouchedCell!=null && !mTouchedCell.getFlag()){
			Toast.makeText(mContext, R.string.msg_pb_video_nofound, Toast.LENGTH_SHORT).show();
		}
	}
}
