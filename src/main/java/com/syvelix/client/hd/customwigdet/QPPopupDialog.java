/*
 * Shows a small popup above an anchor view that offers either three stream-quality buttons or
 * seven screen-layout mode buttons, depending on the layout resource id passed to the constructor.
 * The first showWindow call inflates that layout, binds the matching buttons, sizes and places the
 * window, and from then on the same window is reused. Button taps update the highlighted button
 * and report the choice to the shared Handler as a message whose what code and arg1 flag are set
 * here. showAutoHideWindow adds a background timer that closes the window after three seconds
 * unless it is cancelled first. dismiss cancels that timer, posts a closing message and hides the
 * window.
 */
package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.StreamChangeButton;
import com.syvelix.client.hd.activity.MainFragmentActivity;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;

public class QPPopupDialog
{
    private static String TAG = QPPopupDialog.class.getSimpleName() ;
    private final Context mContext;

    /**
     * Width and height are worked out only while the window is first built; later showWindow calls
     * reuse the window and do not recompute them.
     */
    private int windowWidth = 0;

    private int windowHeight = 0;

    /**
     * Null until the first showWindow call builds it, which is why isShowing checks for null
     * before asking the window.
     */
    private PopupWindow mPopupWindow;
    private View mView;
    private Handler mHandler;
    /**
     * Offsets are computed once from the anchor passed on the first show and reused for every
     * later show, even with a different anchor.
     */
    private int mLeftMargin;
    private int mTopMargin;

    /**
     * Layout resource id: it is both the layout inflated and the switch that picks which set of
     * buttons findViews binds and which message code is sent.
     */
    private int mType = 0;
    /**
     * Holds the running auto-hide timer so that a new auto-hide call or dismiss can cancel it.
     */
    private TimeAsynTask mTimeAsynTask;

    /**
     * The type must be a layout resource id; R.layout.quality_dialog selects the stream buttons,
     * and any other layout is treated as the mode-button layout.
     */
    public QPPopupDialog(Context context, Handler handler,int type)
    {
        mContext = context;
        mHandler = handler;
        mType = type;
    }

    /**
     * Builds the popup only on the first call and shows it on every call; the anchor should
     * already be measured at that point, because its measured size fixes the offsets.
     */
    public void showWindow(View view,boolean isHideBtn)
    {
        if (mPopupWindow == null)
        {
            LayoutInflater lay =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = lay.inflate(mType, null);
            findViews();
            if(mType == R.layout.quality_dialog)
            {
                windowWidth = MainFragmentActivity.width / 3;
                mFluentButton.setVisibility(View.VISIBLE);
                // Posts flag 1 with the quality code only when the window is first built; later
                // shows of the cached window post nothing here.
                sendMessage(1, 159);
            }
            else
            {
                windowWidth = MainFragmentActivity.width / 3;
                sendMessage(1, 158);
            }
            windowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.y35);
            mPopupWindow = new PopupWindow(mView, windowWidth,windowHeight);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            //设置布局动态适应的属性
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Centres the popup horizontally over the anchor: with a 300 px popup and a 100 px
            // anchor, (300 - 100) / 2 * -1 = -100, so the popup starts 100 px left of the anchor
            // and both centres line up; integer division drops a half pixel when the difference is
            // odd.
            mLeftMargin = (mPopupWindow.getWidth() - view.getMeasuredWidth()) / 2 * -1;
            // showAsDropDown places the popup just below the anchor's bottom edge, so shifting up
            // by popup height plus anchor height makes it sit directly above the anchor: with
            // heights 50 and 40 the offset is -90, putting the popup's bottom on the anchor's top.
            mTopMargin = (mPopupWindow.getHeight() + view.getMeasuredHeight()) * -1;
        }
        mPopupWindow.showAsDropDown(view, mLeftMargin, mTopMargin);
    }
    /**
     * Each call restarts the three-second countdown, because any earlier timer is cancelled before
     * a new one is started.
     */
    public void showAutoHideWindow(View view, boolean isHideBtn){
        showWindow(view,isHideBtn);
        if (mTimeAsynTask != null)
            mTimeAsynTask.cancel(true);
        mTimeAsynTask = new TimeAsynTask();
        mTimeAsynTask.execute();
        // Cancels the timer however the window closes; the listener is replaced on each call and
        // refers to the field, so it cancels whichever timer is current.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTimeAsynTask.cancel(true);
            }
        });
    }
    /**
     * Assigned only by findViews for the quality layout; the stream-colour method relies on them
     * being set.
     */
    private StreamChangeButton mClearButton,mBalanceButton,mFluentButton;
    /**
     * Must run after mView has been inflated; it assigns either the three stream buttons or the
     * seven mode buttons, never both, so each layout leaves the other set of fields unassigned.
     */
    private void findViews()
    {
        if(mType == R.layout.quality_dialog)
        {
            mClearButton = (StreamChangeButton) mView.findViewById(R.id.live_clear_button);
            mClearButton.setOnClickListener(onClickListener);
            mBalanceButton = (StreamChangeButton) mView.findViewById(R.id.live_balance_button);
            mBalanceButton.setOnClickListener(onClickListener);
            mFluentButton = (StreamChangeButton) mView.findViewById(R.id.live_fluent_button);
            mFluentButton.setOnClickListener(onClickListener);

            mClearButton.setTitleText(R.string.quality_clear_title);
            mBalanceButton.setTitleText(R.string.quality_balance_title);
            mFluentButton.setTitleText(R.string.quality_fluent_title);

            mClearButton.setContentText(R.string.bt_mainstream);
            mBalanceButton.setContentText(R.string.bt_substream);
            mFluentButton.setContentText(R.string.bt_mobilestream);
        }
        else
        {
            mMode1Btn = (Button) mView.findViewById(R.id.live_mode1_button);
            mMode1Btn.setOnClickListener(onClickListener);

            mMode4Btn = (Button) mView.findViewById(R.id.live_mode4_button);
            mMode4Btn.setOnClickListener(onClickListener);

            mMode6Btn = (Button) mView.findViewById(R.id.live_mode6_button);
            mMode6Btn.setOnClickListener(onClickListener);

            mMode8Btn = (Button) mView.findViewById(R.id.live_mode8_button);
            mMode8Btn.setOnClickListener(onClickListener);

            mMode9Btn = (Button) mView.findViewById(R.id.live_mode9_button);
            mMode9Btn.setOnClickListener(onClickListener);

            mMode16Btn = (Button) mView.findViewById(R.id.live_mode16_button);
            mMode16Btn.setOnClickListener(onClickListener);
            mMode36Btn = (Button) mView.findViewById(R.id.live_mode36_button);
            mMode36Btn.setOnClickListener(onClickListener);
        }
    }

    /**
     * Each tap first removes any pending delayed message of its group and posts a fresh one five
     * seconds later, so repeated taps keep pushing that message back; then it updates the buttons
     * and reports the choice.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.live_clear_button)
            {
                mHandler.removeMessages(176);
                Message sendMsg1 = new Message();
                sendMsg1.what = 176;
                mHandler.sendMessageDelayed(sendMsg1, 5000);
                PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                // Nothing is highlighted or reported unless the manager says a view is selected;
                // if that view does not support the chosen stream (0, 1 or 2), flag -1 is sent
                // with a separate code instead of the stream index.
                if (mPlayVideoViewerManager.checkSelectViewIsUsed()){
                    if(!mPlayVideoViewerManager.isSupportStream(0)){
                        sendMessage(-1, 166);
                    }else{
                        setBtnTextColorByStreamType(0);
                        sendMessage(0, 140);
                    }
                }
            }
            else if (v.getId() == R.id.live_balance_button)
            {
                mHandler.removeMessages(176);
                Message sendMsg1 = new Message();
                sendMsg1.what = 176;
                mHandler.sendMessageDelayed(sendMsg1, 5000);

                PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                if (mPlayVideoViewerManager.checkSelectViewIsUsed()){
                    if(!mPlayVideoViewerManager.isSupportStream(1)){
                        sendMessage(-1, 166);
                    }else{
                        setBtnTextColorByStreamType(1);
                        sendMessage(1, 140);
                    }
                }
            }
            else if (v.getId() == R.id.live_fluent_button)
            {
                mHandler.removeMessages(176);
                Message sendMsg1 = new Message();
                sendMsg1.what = 176;
                mHandler.sendMessageDelayed(sendMsg1, 5000);
                PlayVideoViewerManager mPlayVideoViewerManager = PlayVideoViewerManager.getInstance();
                if (mPlayVideoViewerManager.checkSelectViewIsUsed()){

                    if(!mPlayVideoViewerManager.isSupportStream(2)){
                        sendMessage(-1, 166);
                    }else{
                        setBtnTextColorByStreamType(2);
                        sendMessage(2, 140);
                    }
                }
            }
            else if (v.getId() == R.id.live_mode1_button)
            {
                // Mode taps send the mode number itself as arg1 (1, 4, 6, 8, 9, 16 or 36), after
                // first updating the icons so that only the tapped button shows as on.
                mHandler.removeMessages(171);
                Message sendMsg2 = new Message();
                sendMsg2.what = 171;
                mHandler.sendMessageDelayed(sendMsg2, 5000);
                setModeBtnIcon(v.getId());
                sendMessage(1, 141);
            }
            else if (v.getId() == R.id.live_mode4_button)
            {
                mHandler.removeMessages(171);
                Message sendMsg2 = new Message();
                sendMsg2.what = 171;
                mHandler.sendMessageDelayed(sendMsg2, 5000);
                setModeBtnIcon(v.getId());
                sendMessage(4, 141);
            }
            else if (v.getId() == R.id.live_mode6_button)
            {
                mHandler.removeMessages(171);
                Message sendMsg2 = new Message();
                sendMsg2.what = 171;
                mHandler.sendMessageDelayed(sendMsg2, 5000);
                setModeBtnIcon(v.getId());
                sendMessage(6, 141);
            }
            else if (v.getId() == R.id.live_mode8_button)
            {
                mHandler.removeMessages(171);
                Message sendMsg2 = new Message();
                sendMsg2.what = 171;
                mHandler.sendMessageDelayed(sendMsg2, 5000);
                setModeBtnIcon(v.getId());
                sendMessage(8, 141);
            }
            else if (v.getId() == R.id.live_mode9_button)
            {
                mHandler.removeMessages(171);
                Message sendMsg2 = new Message();
                sendMsg2.what = 171;
                mHandler.sendMessageDelayed(sendMsg2, 5000);
                setModeBtnIcon(v.getId());
                sendMessage(9, 141);
            }
            else if (v.getId() == R.id.live_mode16_button)
            {
                mHandler.removeMessages(171);
                Message sendMsg2 = new Message();
                sendMsg2.what = 171;
                mHandler.sendMessageDelayed(sendMsg2, 5000);
                setModeBtnIcon(v.getId());
                sendMessage(16, 141);
            }
            else if (v.getId() == R.id.live_mode36_button)
            {
                mHandler.removeMessages(171);
                Message sendMsg2 = new Message();
                sendMsg2.what = 171;
                mHandler.sendMessageDelayed(sendMsg2, 5000);
                setModeBtnIcon(v.getId());
                sendMessage(36, 141);
            }
        }
    };
    /**
     * Highlights one stream button and resets the other two; it only works with the quality
     * layout, whose buttons findViews has assigned. Example: 1 highlights the balance button, and
     * any value other than 0, 1 or 2 (such as -1) resets all three.
     */
    public  void setBtnTextColorByStreamType(int streamType)
    {
        if(streamType == 2)
        {
            mClearButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_def_pad));
            mClearButton.setBackgroundResource(R.drawable.tabmenu_popup_button);

            mBalanceButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_def_pad));
            mBalanceButton.setBackgroundResource(R.drawable.tabmenu_popup_button);
            // When the fluent button is not visible, stream 2 is shown on the balance button
            // instead, leaving the clear and balance buttons as the only ones in use.
            if(mFluentButton.getVisibility() == View.VISIBLE)
            {
                mFluentButton.setContentTextColor(mContext.getResources()
                        .getColor(R.color.live_type_btn_sel));
                mFluentButton.setBackgroundResource(R.drawable.tabmenu_popup_button1);
            }
            else
            {
                mBalanceButton.setContentTextColor(mContext.getResources()
                        .getColor(R.color.live_type_btn_sel));
                mBalanceButton.setBackgroundResource(R.drawable.tabmenu_popup_button1);
            }
        }
        else if(streamType == 1)
        {
            mClearButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_def_pad));
            mClearButton.setBackgroundResource(R.drawable.tabmenu_popup_button);

            mBalanceButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_sel));
            mBalanceButton.setBackgroundResource(R.drawable.tabmenu_popup_button1);

            mFluentButton.setContentTextColor(mContext.getResources().getColor(R.color.live_type_btn_def_pad));
            mFluentButton.setBackgroundResource(R.drawable.tabmenu_popup_button);
        }
        else if(streamType == 0)
        {
            mClearButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_sel));
            mClearButton.setBackgroundResource(R.drawable.tabmenu_popup_button1);

            mBalanceButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_def_pad));
            mBalanceButton.setBackgroundResource(R.drawable.tabmenu_popup_button);

            mFluentButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_def_pad));
            mFluentButton.setBackgroundResource(R.drawable.tabmenu_popup_button);
        }
        else
        {
            mClearButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_def_pad));
            mClearButton.setBackgroundResource(R.drawable.tabmenu_popup_button);

            mBalanceButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_def_pad));
            mBalanceButton.setBackgroundResource(R.drawable.tabmenu_popup_button);

            mFluentButton.setContentTextColor(mContext.getResources()
                    .getColor(R.color.live_type_btn_def_pad));
            mFluentButton.setBackgroundResource(R.drawable.tabmenu_popup_button);
        }
    }

    private Button mMode1Btn,mMode4Btn, mMode6Btn, mMode8Btn, mMode9Btn, mMode16Btn, mMode36Btn;
    /**
     * Maps a mode number to its button id and reuses setModeBtnIcon; a number outside the seven
     * listed cases leaves every icon as it is.
     */
    public void setModeBtnIconByMode(int mode)
    {
        switch (mode)
        {
            case 1:
                setModeBtnIcon(R.id.live_mode1_button);
                break;
            case 4:
                setModeBtnIcon(R.id.live_mode4_button);
                break;
            case 6:
                setModeBtnIcon(R.id.live_mode6_button);
                break;
            case 8:
                setModeBtnIcon(R.id.live_mode8_button);
                break;
            case 9:
                setModeBtnIcon(R.id.live_mode9_button);
                break;
            case 16:
                setModeBtnIcon(R.id.live_mode16_button);
                break;
            case 36:
                setModeBtnIcon(R.id.live_mode36_button);
                break;
        }
    }

    /**
     * Sets every mode button to either its on or its normal drawable, so at most one shows as on;
     * an id that matches no button turns all seven off.
     */
    private void setModeBtnIcon(int id)
    {
        if (id == R.id.live_mode1_button)
        {
            mMode1Btn.setBackgroundResource(R.drawable.mode_1_on);
        }
        else
        {
            mMode1Btn.setBackgroundResource(R.drawable.mode_1);
        }

        if (id == R.id.live_mode4_button)
        {
            mMode4Btn.setBackgroundResource(R.drawable.mode_4_on);
        }
        else
        {
            mMode4Btn.setBackgroundResource(R.drawable.mode_4);
        }

        if (id == R.id.live_mode6_button)
        {
            mMode6Btn.setBackgroundResource(R.drawable.mode_6_on);
        }
        else
        {
            mMode6Btn.setBackgroundResource(R.drawable.mode_6);
        }

        if (id == R.id.live_mode8_button)
        {
            mMode8Btn.setBackgroundResource(R.drawable.mode_8_on);
        }
        else
        {
            mMode8Btn.setBackgroundResource(R.drawable.mode_8);
        }

        if (id == R.id.live_mode9_button)
        {
            mMode9Btn.setBackgroundResource(R.drawable.mode_9_on);
        }
        else
        {
            mMode9Btn.setBackgroundResource(R.drawable.mode_9);
        }

        if (id == R.id.live_mode16_button)
        {
            mMode16Btn.setBackgroundResource(R.drawable.mode_16_on);
        }
        else
        {
            mMode16Btn.setBackgroundResource(R.drawable.mode_16);
        }

        if (id == R.id.live_mode36_button)
        {
            mMode36Btn.setBackgroundResource(R.drawable.mode_36_on);
        }
        else
        {
            mMode36Btn.setBackgroundResource(R.drawable.mode_36);
        }
    }

    /**
     * Uses a pooled Message from the handler with what as the event code and arg1 as the value;
     * when no handler was given the call does nothing.
     */
    private void sendMessage(int flag, int what)
    {
        if (mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = flag;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * False before the first showWindow, since no window exists yet.
     */
    public boolean isShowing()
    {
        if (mPopupWindow != null)
        {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * Posts flag 0 with the code that matches the layout on every call, even if the window was
     * never shown; the window itself is closed only if it exists and is showing.
     */
    public void dismiss()
    {
        if (mTimeAsynTask != null)
            mTimeAsynTask.cancel(true);
        if(mType == R.layout.quality_dialog)
            sendMessage(0, 159);
        else
            sendMessage(0, 158);
        if (mPopupWindow != null && mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
        }

    }
    /**
     * Sleeps three seconds off the UI thread and then closes the window on the UI thread.
     * cancel(true) interrupts the sleep, and a cancelled AsyncTask runs onCancelled rather than
     * onPostExecute, so a cancelled timer does not close the window.
     */
    private class TimeAsynTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the PopupWindow directly rather than through dismiss(), so on this path no
            // flag-0 message is posted.
            mPopupWindow.dismiss();
        }
    }
}
