/*
 * Represents one day square of the calendar: its date, which month it belongs to, its pixel bounds
 * and its paints. It draws the day number centred in those bounds. The centring offsets dx and dy
 * are fixed in the constructor from the text size. drawFlag and drawColorFlag draw a marker and
 * set flag, so getFlag is true only after one of them has run. Each construction also loads a
 * bitmap synchronously through ImageLoader.
 */
package com.syvelix.client.calview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvelix.client.R;

public class Cell {
	/**
	 * Values for whichMonth: 0 is the shown month, 1 the next month and -1 the previous month.
	 */
	public static final int CURRENT_MOUNT = 0;
	public static final int NEXT_MOUNT = 1;
	public static final int PREVIOUS_MOUNT = -1;

	protected int year;
	protected int month;	
	private Context context;

	protected int mDayOfMonth = 1;
	protected Rect mBound = null;

	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);
	protected Paint mFlagPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);
	protected Paint mHasDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);
	private int flagSize = 0;

	protected int mWhichMonth;

	private boolean flag = false;
	
	/**
	 * Grid column 0 to 6 for current-month cells and -1 for adjoining-month cells; 0 and 6 get the
	 * weekend colour.
	 */
	private int day_of_week;
	
	String imageUrl = "drawable://2130837842";
	private Bitmap bitmap;

	public Cell(int year, int month, int dayOfMon, Rect rect, float textSize,
			boolean bold, Context context, int whichMonth,int day_of_week) {
		this.context = context;
		this.year = year;
		this.month = month;
		this.day_of_week = day_of_week;
		mDayOfMonth = dayOfMon;
		mWhichMonth = whichMonth;
		mBound = rect;
		mPaint.setTextSize(textSize);
		mPaint.setColor(context.getResources().getColor(R.color.calendar_paint_def));
		if (bold) {
			mPaint.setFakeBoldText(true);
		}
		// Used as the circle radius in drawColorFlag.
		flagSize = context.getResources().getDimensionPixelSize(R.dimen.y1);
		// Offsets used to centre the text, fixed at construction. E.g. a text width of 20 gives dx
		// 10. dy is minus half the sum of ascent and descent, so it drops the baseline to centre the glyphs
		// vertically.
		dx = (int) mPaint.measureText(String.valueOf(mDayOfMonth)) / 2;
		dy = (int) ((-mPaint.ascent() - mPaint.descent()) / 2);

		mFlagPaint.setTextSize(textSize);
		mFlagPaint.setColor(context.getResources().getColor(R.color.begonia_red));
		if (bold) {
			mFlagPaint.setFakeBoldText(true);
		}
		mHasDataPaint.setColor(context.getResources().getColor(R.color.calendar_has_data_line));
		mHasDataPaint.setStrokeWidth(2);
		// loadImageSync blocks until the image is loaded, and it runs for every cell each time
		// initCells builds the grid.
		bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
	}

	public Cell(int year, int month, int dayOfMon, Rect rect, float textSize,Context context,int whichMonth,int day_of_week) {
		this(year, month, dayOfMon, rect, textSize, false,context,whichMonth,day_of_week);
	}

	int dx, dy;

	protected void draw(Canvas canvas) {
		// Picks the weekend or default colour first, then lets the grey colour override it for
		// adjoining-month cells.
		if(this.day_of_week == 0 || this.day_of_week == 6){
			mPaint.setColor(context.getResources().getColor(R.color.calendar_weekend_color));
		}else {
			mPaint.setColor(context.getResources().getColor(R.color.calendar_paint_def));
		}
		if(mWhichMonth == NEXT_MOUNT || mWhichMonth == PREVIOUS_MOUNT){
			mPaint.setColor(context.getResources().getColor(R.color.calendar_graycell_text));
		}
		canvas.drawText(String.valueOf(mDayOfMonth),
				mBound.centerX() - dx, mBound.centerY() + dy,mPaint);
	}

	protected void drawFlagText(Canvas canvas) {
		canvas.drawText(String.valueOf(mDayOfMonth),
				mBound.centerX() - dx, mBound.centerY() + dy,mFlagPaint);
	}

	protected void drawFlag(Canvas canvas) {
		// Draws an underline as wide as the text at 1.5 times dy below the centre; for example, dy
		// 8 puts it 12 pixels down.
		canvas.drawLine(mBound.centerX() - dx, mBound.centerY() + dy * 3 /2,
                mBound.centerX() + dx, mBound.centerY() + dy * 3 /2, mHasDataPaint);
		flag = true;
	}

	protected void drawColorFlag(Canvas canvas) {
		canvas.drawCircle(mBound.centerX(), mBound.centerY() + dy, flagSize,
				mFlagPaint);
		flag = true;
	}

	public boolean getFlag() {
		return flag;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	/**
	 * Rect.contains counts the left and top edges but not the right and bottom, so a point on a
	 * shared edge hits only one cell.
	 */
	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}

	@Override
	public String toString() {
		return String.valueOf(mDayOfMonth) + "(" + mBound.toString() + ")";
	}

	public int getDay_of_week() {
		return day_of_week;
	}
}
