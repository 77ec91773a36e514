package com.syvelix.client.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Slider;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.OtherRepeatingImageButton;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.PTZController;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.PTZPresetData;
import com.syvelix.client.viewdata.PlayVideoData;
import java.util.ArrayList;

/**
 * Fragment holding the live-view PTZ controls. All four dialogs share the ptzsetDialog field, so
 * opening one replaces the reference to the previous one.
 */
public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {
	private Dialog ptzsetDialog;
	private View parentView;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private int mSelPosInWindows, mCurrPosition;
	private ButtonIcon ptzset_del;
	private ButtonIconText ptzset_call, ptzset_set;
	private TextView ptzSpTextView;
	private Slider ptzspeexBar;
	private DevicesManager mDevManager;
	private int mViewPageHeightPort, mViewPageHeightLand;
	private int ptzSpeed;
	private NumberPickerView numberPicker0,numberPicker1,numberPicker2;
	private PTZCloudListener ptzCloudListener;
	public int numberPickerValue0,numberPickerValue1,numberPickerValue2;
	private SCDevice mScDevice;
	private byte[] chnCruiseTime;
	private Handler mHandler;

	private PTZController ptzController;

	private Button mCloudSetBtn, mCloudZoomBtn, mCloudFocusBtn, mCloudIrisBtn;

	public void PTZsetDialog(){

		if(mSelPosInWindows == -1){	//没有选中需要控制的通道，云台按键无效
			return;
		}
		// The dialog opens for the channel at mSelPosInWindows, but its three buttons act on
		// mCurrPosition when clicked.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mSelPosInWindows);
		if(playVideoData.isUsed()){

			// The preset data is fetched before the dialog is built and handed to the handler as
			// message 189.
			PTZPresetData presetData = mScDevice.getPTZPresetParam(
					playVideoData.getDvrId(), 
					AppUtil.channelToChannelMask(playVideoData.getChannel()));
			if(mHandler != null){
				Message ptzmsg = mHandler.obtainMessage();
				ptzmsg.obj = presetData;
				ptzmsg.what = 189;
				mHandler.sendMessage(ptzmsg);	
			}

		 	ptzsetDialog = new Dialog(getActivity(),R.style.dialog_style);  
			Window dialogWindow = ptzsetDialog.getWindow();  
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
			dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
			if(isOrientationPort()){
				// Integer offset below the top, for example a page height of 800 gives lp.y = 80.
				lp.y = 1*mViewPageHeightPort/10;
			}
			else{
				lp.y = 1*mViewPageHeightLand/10;
			}
			
			dialogWindow.setAttributes(lp);  
			
	        LayoutInflater inflate = LayoutInflater.from(getActivity());  
	        View ptzsetDialogView = inflate.inflate(R.layout.live_ptzset_dialog, null);
	        // Closing the dialog by any route saves the picker values through setNumberPickerValue
	        // and turns the toolbar button back to its off image.
	        ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	        	@Override
	        	public void onDismiss(DialogInterface dialog){
	        		setNumberPickerValue();
	        		mCloudSetBtn.setBackgroundResource(R.drawable.ptz_cloudset_off);
	        	}
	        });
	        ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener(){
				@Override
				public void onShow(DialogInterface dialog) {
					mCloudSetBtn.setBackgroundResource(R.drawable.ptz_cloudset_on);
				}
	        });
	        
	        numberPicker0 = (NumberPickerView) ptzsetDialogView.findViewById(R.id.numberPicker0);
	        numberPicker1 = (NumberPickerView) ptzsetDialogView.findViewById(R.id.numberPicker1);
	        numberPicker2 = (NumberPickerView) ptzsetDialogView.findViewById(R.id.numberPicker2);
	        
	        // Only the first digit is limited here, to 0..2, so the composed preset number never
	        // goes above 299.
	        numberPicker0.setMinValue(0);
	        numberPicker0.setMaxValue(2);
	        numberPicker0.setOnValueChangedListener(this);
	        numberPicker1.setOnValueChangedListener(this);
	        numberPicker2.setOnValueChangedListener(this);
	        
	        // Restores the digits kept from the last dismiss, so the dialog reopens on the
	        // previous preset number.
	        numberPicker0.setPickedIndexRelativeToRaw(numberPickerValue0);
	        numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
	        numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
	        
	        ptzset_del = (ButtonIcon) ptzsetDialogView.findViewById(R.id.ptzset_del);
	        ptzset_del.setOnClickListener(new View.OnClickListener(){  
	        	@Override
	        	public void onClick(View v){
	        		// The three pickers give one digit each, joined as text: 0, 1, 2 gives "012",
	        		// and parseInt turns that into 12.
	        		String pointStr = String.valueOf(numberPicker0.getValue()) + 
		     				   String.valueOf(numberPicker1.getValue()) + 
		     				   String.valueOf(numberPicker2.getValue());
	        		if(pointStr.length()!=0 && AppUtil.checkStrIsNum(pointStr)){
	    				int point = Integer.parseInt(pointStr);
	    				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
	    				if(playVideoData.isUsed()){
	    					EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
	    					int dvrId = dev.getDvrId();
	    					int channel = playVideoData.getChannel();
	    					// A denied channel returns before message 181 is scheduled and before
	    					// dismiss, so the dialog stays open.
	    					if(!checkChannelAuthority("ptz", dev, channel)){
	    						toastChannelAuthorized();
	    		        		return;
	    					}
	    					// The delete button passes 3 as the preset operation.
	    					ptzController.presetPoint(dvrId, channel, 3,  point, 0);
	    				}
	    				// Removing any pending 181 first means repeated presses restart one 5
	    				// second timer instead of queueing several.
	    				mHandler.removeMessages(181);
	    				Message msg=new Message();
	    				msg.what=181;
	    				mHandler.sendMessageDelayed(msg, 5000);
	    				ptzsetDialog.dismiss();
	    			}
	        	}
	        });
	        ptzset_call = (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_call);
	        ptzset_call.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v){
	        		String pointStr = String.valueOf(numberPicker0.getValue()) + 
		     				   String.valueOf(numberPicker1.getValue()) + 
		     				   String.valueOf(numberPicker2.getValue());
	        		if(pointStr.length()!=0 && AppUtil.checkStrIsNum(pointStr)){
	    				int point = Integer.parseInt(pointStr);
	    				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
	    				if(playVideoData.isUsed()){
	    					EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
	    					int dvrId = dev.getDvrId();
	    					int channel = playVideoData.getChannel();
	    					if(!checkChannelAuthority("ptz", dev, channel)){
	    						toastChannelAuthorized();
	    		        		return;
	    					}
	    	        		// The call button passes 2. The cruise slot is marked only when the
	    	        		// controller does not return -1.
	    	        		if(ptzController.presetPoint(dvrId,channel, 2,  point, 0) != -1){
	    	        			if(chnCruiseTime != null){
	    	        				// chnCruiseTime is indexed from zero while preset numbers
	    	        				// start at one, so preset 12 writes slot 11.
	    	        				chnCruiseTime[point-1] = 0x3;
	    	        				setPtzPresetBtnStatus(chnCruiseTime[point-1]);
	    	        			}
	    	        		}
	    				}
	    				mHandler.removeMessages(181);
	    				Message msg=new Message();
	    				msg.what=181;
	    				mHandler.sendMessageDelayed(msg, 5000);
	    				ptzsetDialog.dismiss();
	    			}
	        	}
	        });
	        ptzset_set = (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_set);
	        ptzset_set.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v){
	        		String pointStr = String.valueOf(numberPicker0.getValue()) + 
		     				   String.valueOf(numberPicker1.getValue()) + 
		     				   String.valueOf(numberPicker2.getValue());
	        		if(pointStr.length()!=0 && AppUtil.checkStrIsNum(pointStr)){
	    				int point = Integer.parseInt(pointStr);
	    				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
	    				if(playVideoData.isUsed()){
	    					EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
	    					int dvrId = dev.getDvrId();
	    					int channel = playVideoData.getChannel();
	    					if(!checkChannelAuthority("ptz", dev, channel)){
	    						toastChannelAuthorized();
	    		        		return;
	    					}
	    	        		// The set button passes 1, and success is handled the same way as for
	    	        		// call.
	    	        		if(ptzController.presetPoint(dvrId,channel, 1,  point, 0) != -1){
	    	        			if(chnCruiseTime != null){
	    	        				chnCruiseTime[point-1] = 0x3;
	    	        				setPtzPresetBtnStatus(chnCruiseTime[point-1]);
	    	        			}
	    	        		}
	    				}
	    				mHandler.removeMessages(181);
	    				Message msg=new Message();
	    				msg.what=181;
	    				mHandler.sendMessageDelayed(msg, 5000);
	    				ptzsetDialog.dismiss();
	    			}
	        	} 	
	        });
	        ptzsetDialog.setContentView(ptzsetDialogView);  	        
	        // A touch outside the dialog dismisses it, which also runs the dismiss listener above.
	        ptzsetDialog.setCanceledOnTouchOutside(true);  
	        ptzsetDialog.show();  
	    }	
	}

	public void PTZzoomDialog(){
		if(mSelPosInWindows == -1){	//没有选中需要控制的通道，云台按键无效
			return;
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(mSelPosInWindows);
		if(!playVideoData.isUsed()){
			return;
		}
		
		ptzsetDialog = new Dialog(getActivity(),R.style.dialog_style);  
		Window dialogWindow = ptzsetDialog.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		if(isOrientationPort()){
			// Here the offset is a quarter of the portrait height but two ninths of the landscape
			// height, for example 2*800/8 = 200 and 2*900/9 = 200. The multiply comes before the
			// integer divide.
			lp.y = 2*mViewPageHeightPort/8;
		}
		else{
			lp.y = 2*mViewPageHeightLand/9;
		}
			
		dialogWindow.setAttributes(lp);

		LayoutInflater inflate = LayoutInflater.from(getActivity());  
		View ptzsetDialogView = inflate.inflate(R.layout.live_ptzzoom_dialog, null);
		OtherRepeatingImageButton zoomInbtn = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.zoom_in_btn);
		// Both buttons share ptzCloudListener, which must tell them apart by view, and they fire
		// repeatedly while held.
		zoomInbtn.setRepeatListener(ptzCloudListener);
		
		OtherRepeatingImageButton zoomOutbtn = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.zoom_out_btn);
		zoomOutbtn.setRepeatListener(ptzCloudListener);
		// The dismiss and show listeners keep the zoom toolbar button's image matching whether the
		// dialog is open.
		ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog){
				mCloudZoomBtn.setBackgroundResource(R.drawable.ptz_zoomin_off);
			}
		});
		ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				mCloudZoomBtn.setBackgroundResource(R.drawable.ptz_zoomin_on);
			}
		});
		ptzsetDialog.setContentView(ptzsetDialogView);  	        
		ptzsetDialog.setCanceledOnTouchOutside(true);
		ptzsetDialog.show();	
	}
	
	/**
	 * Same layout and offset rules as the zoom dialog, but with the focus near and far buttons.
	 */
	public void PTZfocusDialog(){
		if(mSelPosInWindows == -1){	//没有选中需要控制的通道，云台按键无效
			return;
		}

		PlayVideoData playVideoData = mPlayVideoDataList.get(mSelPosInWindows);
		if(!playVideoData.isUsed()){
			return;
		}
		
		ptzsetDialog = new Dialog(getActivity(),R.style.dialog_style);  
		Window dialogWindow = ptzsetDialog.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		if(isOrientationPort()){
			lp.y = 2*mViewPageHeightPort/8;
		}
		else{
			lp.y = 2*mViewPageHeightLand/9;
		}
			
		dialogWindow.setAttributes(lp);

		LayoutInflater inflate = LayoutInflater.from(getActivity());  
		View ptzsetDialogView = inflate.inflate(R.layout.live_ptzfocus_dialog, null);
		OtherRepeatingImageButton focusNear = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.focus_near_btn);
		focusNear.setRepeatListener(ptzCloudListener);
		
		OtherRepeatingImageButton focusFar = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.focus_far_btn);
		focusFar.setRepeatListener(ptzCloudListener);
		ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog){
				mCloudFocusBtn.setBackgroundResource(R.drawable.ptz_focusfar_off);
			}
		});
		ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				mCloudFocusBtn.setBackgroundResource(R.drawable.ptz_focusfar_on);
			}
		});
		ptzsetDialog.setContentView(ptzsetDialogView);  	        
		ptzsetDialog.setCanceledOnTouchOutside(true);
		ptzsetDialog.show();	
	}
	
	/**
	 * Same layout and offset rules as the zoom dialog, but with the iris buttons.
	 */
	public void PTZirisDialog(){
		if(mSelPosInWindows == -1){	//没有选中需要控制的通道，云台按键无效
			return;
		}
		
		PlayVideoData playVideoData = mPlayVideoDataList.get(mSelPosInWindows);
		if(!playVideoData.isUsed()){
			return;
		}
		
		ptzsetDialog = new Dialog(getActivity(),R.style.dialog_style);  
		Window dialogWindow = ptzsetDialog.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		if(isOrientationPort()){
			lp.y = 2*mViewPageHeightPort/8;
		}
		else{
			lp.y = 2*mViewPageHeightLand/9;
		}	
		dialogWindow.setAttributes(lp);

		LayoutInflater inflate = LayoutInflater.from(getActivity());  
		View ptzsetDialogView = inflate.inflate(R.layout.live_ptziris_dialog, null);
		OtherRepeatingImageButton irisOnbtn = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.iris_on_btn);
		irisOnbtn.setRepeatListener(ptzCloudListener);
		
		OtherRepeatingImageButton irisOffbtn = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.iris_off_btn);
		irisOffbtn.setRepeatListener(ptzCloudListener);
		
		ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog){
				mCloudIrisBtn.setBackgroundResource(R.drawable.ptz_irison_off);
			}
		});
		ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				mCloudIrisBtn.setBackgroundResource(R.drawable.ptz_irison_on);
			}
		});		
		ptzsetDialog.setContentView(ptzsetDialogView);
		ptzsetDialog.setCanceledOnTouchOutside(true);
		ptzsetDialog.show();	
	}
	
	/**
	 * Binds the speed slider in the parent view to ptzSpeed, the value every dir_ method sends.
	 */
	private void initPTZSpeedBar(){
		
		ptzspeexBar = (Slider) parentView.findViewById(R.id.ptzspeexseek);
		ptzSpTextView = (TextView) parentView.findViewById(R.id.ptz_speexseek_textview);
		// The slider and its label are seeded from the stored speed before the listener is
		// attached, so they show the current value right away.
		ptzspeexBar.setValue(ptzSpeed);
		ptzSpTextView.setText(String.valueOf(ptzSpeed));
		ptzspeexBar.setOnValueChangedListener(new Slider.OnValueChangedListener(){
			@Override
			public void onValueChanged(int value){
				// Holding the value in ptzSpeed lets later direction commands pick up the latest
				// slider position without reading the view.
				ptzSpeed = value;
				ptzSpTextView.setText(String.valueOf(ptzSpeed));
			}	
		});
	}
	
	/**
	 * Sends one up-move for the channel at mCurrPosition. Nothing is sent when the slot is unused
	 * or there is no controller. The flag is passed through unchanged.
	 */
	private void dir_up(int flag){
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();
			if(ptzController != null)
				ptzController.directionUp(dvrId, channel, ptzSpeed, flag);
		}
	}
    
	/**
	 * Returns whether the user's rights mask allows the action on the channel. Only "ptz" and
	 * "preview" pick a mask, so any other action leaves num at 0.
	 */
	private boolean checkChannelAuthority(String action, EyeHomeDevice dev, int channel){
		long num = 0;
		boolean result = true;
		if(null != dev){
			if("ptz".equals(action)){
				// Channels 33 to 63 are checked against the first word of the extended mask, all
				// others against the base mask.
				if(channel > 32 && channel < 64){
					num = dev.getUsrRight().PtzControlChannelEX[0];
				}
				else{
					num = dev.getUsrRight().PtzControlChannel;
				}
			}
			else if("preview".equals(action)){
				if(channel > 32 && channel < 64){
					num = dev.getUsrRight().PreviewChannelEX[0];
				}
				else{
					num = dev.getUsrRight().PreviewChannel;
				}
			}
		
			// A mask of exactly 0xff grants the action with no per-channel check.
			if(num == 0xff){
				return result;
			}
		}
			
		// A null device or an unrecognised action reaches this check with num = 0.
		if(!AppUtil.checkChannelRight(num, channel)){
			result = false;
		}
		return result;
	}
	
    /**
     * Each dir_ method below follows the same pattern as dir_up, differing only in the controller
     * direction call.
     */
    private void dir_down(int flag){
    	PlayVideoData playVideoData;
    	EyeHomeDevice dev;
    	int dvrId, channel;
    	playVideoData = mPlayVideoDataList.get(mCurrPosition);
    	if(playVideoData.isUsed()){
    		dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
    		dvrId = dev.getDvrId();
    		channel = playVideoData.getChannel();
    		if(ptzController != null){
    			ptzController.directionDown(dvrId,channel, ptzSpeed, flag);
    		}
    	} 	
    }
    private void dir_left(int flag){
    	PlayVideoData playVideoData;
    	EyeHomeDevice dev;
    	int dvrId, channel;
    	playVideoData = mPlayVideoDataList.get(mCurrPosition);
    	if(playVideoData.isUsed()){
    		dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
    		dvrId = dev.getDvrId();
    		channel = playVideoData.getChannel();
    		if(ptzController != null){
    			ptzController.directionLeft(dvrId,channel, ptzSpeed, flag);
    		}
    	} 	
    }
    private void dir_right(int flag){
    	PlayVideoData playVideoData;
    	EyeHomeDevice dev;
    	int dvrId, channel;
    	playVideoData = mPlayVideoDataList.get(mCurrPosition);
    	if(playVideoData.isUsed()){
    		dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
    		dvrId = dev.getDvrId();
    		channel = playVideoData.getChannel();
    		if(ptzController != null){
    			ptzController.directionRight(dvrId,channel, ptzSpeed, flag);
    		}
    	}
    }
    private void dir_left_down(int flag){
    	PlayVideoData playVideoData;
    	EyeHomeDevice dev;
    	int dvrId, channel;
    	playVideoData = mPlayVideoDataList.get(mCurrPosition);
    	if(playVideoData.isUsed()){
    		dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
    		dvrId = dev.getDvrId();
    		channel = playVideoData.getChannel();
    		if(ptzController != null){
    			ptzController.directionLeftDown(dvrId,channel, ptzSpeed, flag);
    		}
    	}	
    }
    private void dir_right_down(int flag){
    	PlayVideoData playVideoData;
    	EyeHomeDevice dev;
    	int dvrId, channel;
    	playVideoData = mPlayVideoDataList.get(mCurrPosition);
    	if(playVideoData.isUsed()){
    		dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
    		dvrId = dev.getDvrId();
    		channel = playVideoData.getChannel();
    		if(ptzController != null){
    			ptzController.directionRightDown(dvrId, channel, ptzSpeed, flag);
    		}
    	}
    }
    private void dir_left_up(int flag){
    	PlayVideoData playVideoData;
    	EyeHomeDevice dev;
    	int dvrId, channel;
    	playVideoData = mPlayVideoDataList.get(mCurrPosition);
    	if(playVideoData.isUsed()){
    		dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
    		dvrId = dev.getDvrId();
    		channel = playVideoData.getChannel();
    		if(ptzController != null){
    			ptzController.directionLeftUp(dvrId, channel, ptzSpeed, flag);
    		}
    	}  	
    }
    private void dir_right_up(int flag){
    	PlayVideoData playVideoData;
    	EyeHomeDevice dev;
    	int dvrId, channel;
    	playVideoData = mPlayVideoDataList.get(mCurrPosition);
    	if(playVideoData.isUsed()){
    		dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
    		dvrId = dev.getDvrId();
    		channel = playVideoData.getChannel();
    		if(ptzController != null){
    			ptzController.directionRightUp(dvrId, channel, ptzSpeed, flag);
    		}
    	}  	
    }
}
