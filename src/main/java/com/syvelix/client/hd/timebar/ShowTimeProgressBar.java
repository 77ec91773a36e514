package com.syvelix.client.hd.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvelix.client.R;
import com.syvelix.client.timebar.TimeBarUtil;
import com.syvelix.client.timebar.VideoHourOfDayInfo;
import com.syvelix.client.timebar.VideoOneDayInfo;

import java.util.Calendar;
import java.util.Locale;

/**
 * The picture of one time bar: the 24 hours of a day as a ruler, the day's recordings over it in
 * the colour of their record type, and a cursor at the selected time of its TimeBarUtil. It is
 * wider than the day by half the visible width on each side, so a TimeBarHorizontalScrollView
 * scrolled to scrollX shows the time scrollX / pixelsPerSecond in its middle, under the cursor.
 */
public class ShowTimeProgressBar extends View {
	private static final int DAY_SECONDS = 24 * 3600;
	/** Spacings of the ruler's marks in seconds; the first one at least 64 dp wide is drawn. */
	private static final int[] MARK_SECONDS = { 300, 900, 1800, 3600, 7200, 10800, 21600 };

	private float mPixelsPerSecond = 0.01f;
	private int mMargin;
	private TimeBarUtil mTimeBarUtil;
	private VideoOneDayInfo mVideoOneDayInfo;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public ShowTimeProgressBar(Context context) {
		this(context, null);
	}

	public ShowTimeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * The scale of the bar and the width of the screen it is seen through.
	 */
	public void setScale(float pixelsPerSecond, int visibleWidth) {
		mPixelsPerSecond = pixelsPerSecond;
		mMargin = visibleWidth / 2;
		requestLayout();
		invalidate();
	}

	public void setTimeBarUtil(TimeBarUtil timeBarUtil) {
		mTimeBarUtil = timeBarUtil;
		invalidate();
	}

	public VideoOneDayInfo getVideoOneDayInfo() {
		return mVideoOneDayInfo;
	}

	/**
	 * The recordings to draw; null draws an empty day.
	 */
	public void setVideoOneDayInfo(VideoOneDayInfo videoOneDayInfo) {
		mVideoOneDayInfo = videoOneDayInfo;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(Math.round(DAY_SECONDS * mPixelsPerSecond) + 2 * mMargin,
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	private float xOf(int seconds) {
		return mMargin + seconds * mPixelsPerSecond;
	}

	/** The colour of a record type, as the phone's record type filter numbers them. */
	private int colorOf(int type) {
		int color;
		switch (type) {
		case 1:
			color = R.color.timebar_record_normal;
			break;
		case 4:
			color = R.color.timebar_record_motion;
			break;
		case 8:
			color = R.color.timebar_record_io;
			break;
		case 32768:
			color = R.color.timebar_record_alarm;
			break;
		default:
			color = R.color.timebar_record_other;
		}
		return getResources().getColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		float textHeight = mPaint.descent() - mPaint.ascent();
		float rulerTop = textHeight + 2 * mDensity;

		// recordings fill the part below the ruler's labels
		if (mVideoOneDayInfo != null) {
			mPaint.setStyle(Paint.Style.FILL);
			for (VideoHourOfDayInfo segment : mVideoOneDayInfo.getVideoHourOfDayInfoList()) {
				mPaint.setColor(colorOf(segment.getType()));
				float right = Math.max(xOf(segment.getEndSeconds() + 1), xOf(segment.getStartSeconds()) + 1);
				canvas.drawRect(xOf(segment.getStartSeconds()), rulerTop, right, height, mPaint);
			}
		}

		// the ruler: the day's edges, marks and their times
		mPaint.setColor(getResources().getColor(R.color.cal_timebar_line_color));
		mPaint.setStrokeWidth(mDensity);
		canvas.drawLine(xOf(0), height - 1, xOf(DAY_SECONDS), height - 1, mPaint);
		int step = MARK_SECONDS[MARK_SECONDS.length - 1];
		for (int seconds : MARK_SECONDS) {
			if (seconds * mPixelsPerSecond >= 64 * mDensity) {
				step = seconds;
				break;
			}
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int seconds = 0; seconds <= DAY_SECONDS; seconds += step) {
			float x = xOf(seconds);
			canvas.drawLine(x, rulerTop, x, rulerTop + 6 * mDensity, mPaint);
			canvas.drawText(String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds / 60 % 60), x,
					-mPaint.ascent(), mPaint);
		}

		// the cursor at the selected time, with that time
		if (mTimeBarUtil != null) {
			Calendar time = mTimeBarUtil.getSelectTime();
			float x = xOf(TimeBarUtil.getSecondes(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
					time.get(Calendar.SECOND)));
			mPaint.setColor(getResources().getColor(R.color.timebar_cursor));
			mPaint.setStrokeWidth(2 * mDensity);
			canvas.drawLine(x, rulerTop, x, height, mPaint);
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(String.format(Locale.US, "%tF %<tT", time), x + 4 * mDensity,
					height - mPaint.descent() - 2 * mDensity, mPaint);
		}
	}
}
