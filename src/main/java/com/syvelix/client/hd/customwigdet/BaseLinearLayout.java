package com.syvelix.client.hd.customwigdet;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pages of the tablet setting tab: a vertical layout. The remote configuration pages
 * show what the app already holds of a device (its login data) as a plain list; the app has no
 * way to read or write a device's configuration.
 */
public class BaseLinearLayout extends LinearLayout {
	protected ListView mListView;
	private Button mCopyBtn;
	/** The channels last chosen on the copy screen; the next copy screen starts with them. */
	private ArrayList<Integer> mCopyList = new ArrayList<Integer>();

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Shows the lines in the page's list, made on first use. */
	protected void showLines(List<String> lines) {
		if (mListView == null) {
			mListView = new ListView(getContext());
			addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		mListView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, lines));
	}

	/**
	 * Lists the channels of the device with their online state, and a button that opens the copy
	 * screen (911) with the page's flag, the R.string id of its title.
	 */
	protected void showChannels(final Handler handler, String devName, final int flag) {
		EyeHomeDevice device = DevicesManager.getInstance(getContext()).getEyeHomeDeviceByDevName(devName);
		final int channels = device == null ? 0 : device.getChannelNum();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < channels; i++) {
			boolean online = DevicesManager.getInstance(getContext()).checkChannleIsOnline(device.getDvrId(), i);
			lines.add(AppUtil.getChannelName(getContext(), i, 0) + "  "
					+ getContext().getString(online ? R.string.conf_online : R.string.conf_offline));
		}
		showLines(lines);
		if (mCopyBtn == null) {
			mCopyBtn = new Button(getContext());
			mCopyBtn.setText(R.string.menu_copy_title);
			addView(mCopyBtn);
		}
		mCopyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(Intents.SHOW_CONF_COPY_LAYOUT,
						Intents.TYPE_OF_COPY_CHANNEL, channels, mCopyList);
				msg.getData().putInt("flag", flag);
				handler.sendMessage(msg);
			}
		});
	}

	/** The copy screen's answer: the channels it chose, kept when it was confirmed. */
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		if (resultCode == Activity.RESULT_OK && selList != null) {
			mCopyList = selList;
		}
	}
}
