package com.syvelix.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.ChannelSelLayout;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel picker that the Live tab starts for a result. ChannelSelLayout lists the devices and
 * their channels; its messages become the result: a channel tapped (156) or the channels ticked
 * (154) come back with the layout's bundle and the request code as result code, 155 goes back
 * without one, and 300 opens DeviceAddActivity, after which the list is read again.
 */
public class ChannelSetActivity extends AppBaseActivity {

	private ChannelSelLayout mChannelSelLayout;
	private List<GroupInfo> mGroupList = new ArrayList<GroupInfo>();
	private List<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_sel_layout);
		Bundle bundle = getIntent().getExtras();
		// dataList holds "channel:deviceName:stop:window;" for each window playing; the layout
		// shows those channels as playing and ignores taps on them.
		String dataList = bundle.getString("dataList");
		if (dataList != null && !"".equals(dataList)) {
			for (String entry : dataList.split(";")) {
				String[] values = entry.split(":");
				PlayVideoData data = new PlayVideoData();
				data.setChannel(Integer.valueOf(values[0]));
				data.setDeviceName(values[1]);
				mPlayVideoDataList.add(data);
			}
		}
		mChannelSelLayout = (ChannelSelLayout) findViewById(R.id.channel_sel_view);
		mChannelSelLayout.initView(bundle.getInt("requestCode"), false, mPlayVideoDataList, mGroupList,
				new ProcessHandler(this), true, bundle.getInt("fetchDevice") == 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		application.addActivity(this);
		initBroadcastReceiver();
		mChannelSelLayout.onResume();
	}

	@Override
	protected void onPause() {
		mChannelSelLayout.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mChannelSelLayout.onDestroy();
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mChannelSelLayout.onActivityResult(requestCode, resultCode, data);
	}

	static class ProcessHandler extends Handler {
		WeakReference<ChannelSetActivity> mWeakReference;

		public ProcessHandler(ChannelSetActivity activity) {
			mWeakReference = new WeakReference<ChannelSetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChannelSetActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 154:
			case 156:
				activity.setResult(msg.arg1, new Intent().putExtras(msg.getData()));
				activity.finish();
				break;
			case 155:
				activity.finish();
				break;
			case 300:
				Intent intent = new Intent(activity, DeviceAddActivity.class);
				intent.putExtras(msg.getData());
				activity.startActivityForResult(intent, 300);
				break;
			default:
				break;
			}
		}
	}
}
