/*
 * Shows a small popup of five buttons for choosing how many video windows to lay out, and reports
 * the choice to the Handler given at construction. The constructor inflates the layout, wires
 * every button to one shared click listener and wraps the view in a PopupWindow sized to its
 * content. showWindow then measures that content and places the popup either centred above the
 * anchor view or beside it. A tap sends message 101 with the window count in arg1, and the tap
 * itself does not close the popup.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syvelix.client.R;

public class ModePopupWindow {
    private PopupWindow popupWindow;
    private final Context mContext;
    private View view;
    private static String TAG = ModePopupWindow.class.getSimpleName();
    private LinearLayout mViewModeLayout;
    private ImageButton mShowFourWindowsBtn, mShowSixWindowsBtn, mShowEightWindowsBtn, mShowNineWindowsBtn, mShowSixteenWindowsBtn;
    /**
     * Receives the layout choice; when it is null, taps on the buttons do nothing.
     */
    private Handler mHandler;
    private int leftMargin, topMargin;

    public ModePopupWindow(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_mode, null);
        // initViews needs onClickListener, and as a field initializer it is already assigned
        // before this constructor body runs.
        initViews();
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so the screen behind keeps key focus and a
        // touch outside the popup does not close it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showWindow(View v, int isPlay) {
        //计算view_mode的长度和宽度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mViewModeLayout.measure(w, h);
        // Example: an anchor of 200 x 60 and a popup of 120 x 50 give leftMargin (200 - 120) / 2 =
        // 40, which centres the popup, and topMargin -(60 + 50) = -110, which lifts it from below
        // the anchor to just above it.
        leftMargin = (v.getMeasuredWidth() - mViewModeLayout.getMeasuredWidth()) / 2;
        topMargin = (v.getMeasuredHeight() + mViewModeLayout.getMeasuredHeight()) * -1;
        // isPlay 0 uses the centred position above the anchor. Any other value ignores those
        // offsets and puts the popup at the anchor's top edge on screen, shifted left by one
        // anchor width.
        if (isPlay == 0) {
            popupWindow.showAsDropDown(v, leftMargin, topMargin);
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - v.getWidth(), location[1]);
        }
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHandler != null) {
                // The message is handled on the handler's thread, with what 101 and arg1 holding
                // the chosen window count.
                Message msg = mHandler.obtainMessage();
                msg.what = 101;
                if (v.getId() == R.id.show_four_windows) {//显示四个窗口
                    msg.arg1 = 4;
                } else if (v.getId() == R.id.show_six_windows) {
                    msg.arg1 = 6;
                } else if (v.getId() == R.id.show_eight_windows) {
                    msg.arg1 = 8;
                } else if (v.getId() == R.id.show_nine_windows) {
                    msg.arg1 = 9;
                } else if (v.getId() == R.id.show_sixteen_windows) {//显示16个窗口
                    msg.arg1 = 16;
                }
                // The five buttons wired in initViews each match one branch, so for them arg1 is
                // 4, 6, 8, 9 or 16.
                mHandler.sendMessage(msg);
            }
        }
    };

    private void initViews() {
        // Every lookup assumes view_mode contains these ids. The layout found here is the one
        // showWindow measures.
        mViewModeLayout = (LinearLayout) view.findViewById(R.id.view_mode_layout);
        mShowFourWindowsBtn = (ImageButton) view.findViewById(R.id.show_four_windows);
        mShowFourWindowsBtn.setOnClickListener(onClickListener);
        mShowSixWindowsBtn = (ImageButton) view.findViewById(R.id.show_six_windows);
        mShowSixWindowsBtn.setOnClickListener(onClickListener);
        mShowEightWindowsBtn = (ImageButton) view.findViewById(R.id.show_eight_windows);
        mShowEightWindowsBtn.setOnClickListener(onClickListener);
        mShowNineWindowsBtn = (ImageButton) view.findViewById(R.id.show_nine_windows);
        mShowNineWindowsBtn.setOnClickListener(onClickListener);
        mShowSixteenWindowsBtn = (ImageButton) view.findViewById(R.id.show_sixteen_windows);//16窗口显示
        mShowSixteenWindowsBtn.setOnClickListener(onClickListener);
    }

    public void dismiss() {
        // Guarded, so calling this while the popup is hidden does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Sleeps three seconds off the main thread, then dismisses the popup on the main thread in
     * onPostExecute. An interrupt just ends the wait early.
     */
    private class TimeAsynTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            popupWindow.dismiss();
        }
    }
}
