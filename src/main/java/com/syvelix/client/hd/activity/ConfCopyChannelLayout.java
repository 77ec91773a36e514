/*
 * Shows a multiple-choice list of either the week's day titles or one name per channel, and ticks
 * the positions it is given. doCopyAction sends the ticked positions to the handler as
 * SHOW_CONF_COPY_LAYOUT_RESULT, with RESULT_OK in arg1 and the page's flag in arg2.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;
import com.syvelix.client.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The copy screen of a settings page: ticks the channels (or the days of the week) that the
 * page's settings go to, and gives them back (912) with the page's flag.
 */
public class ConfCopyChannelLayout extends BaseLinearLayout {
	private final Handler mHandler;
	/**
	 * Set by each onResume and returned in arg2, so the receiving page knows which settings the
	 * selection belongs to.
	 */
	private int mFlag;

	public ConfCopyChannelLayout(Activity activity, Handler handler) {
		super(activity, null);
		mHandler = handler;
		mListView = new ListView(activity);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void onResume(int type, int channelNum, int flag, ArrayList<Integer> selList) {
		mFlag = flag;
		List<String> items = new ArrayList<String>();
		if (type == Intents.TYPE_OF_COPY_WEEK) {
			for (String day : getResources().getStringArray(R.array.calendar_week_titles)) {
				items.add(day);
			}
		} else {
			for (int i = 0; i < channelNum; i++) {
				items.add(AppUtil.getChannelName(getContext(), i, 0));
			}
		}
		mListView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_multiple_choice, items));
		// The list view is reused between pages, so earlier ticks are cleared before the new ones
		// are set.
		mListView.clearChoices();
		if (selList != null) {
			for (int index : selList) {
				// Indexes past the list are skipped: with 4 channels, a selection of [0, 5] ticks
				// only position 0.
				if (index < items.size()) {
					mListView.setItemChecked(index, true);
				}
			}
		}
	}

	public void doCopyAction() {
		ArrayList<Integer> chosen = new ArrayList<Integer>();
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		// Each position is tested because the array may also hold false entries for unticked rows;
		// a missing position reads as false.
		for (int i = 0; i < mListView.getCount(); i++) {
			if (checked.get(i)) {
				chosen.add(i);
			}
		}
		mHandler.obtainMessage(Intents.SHOW_CONF_COPY_LAYOUT_RESULT, Activity.RESULT_OK, mFlag, chosen)
				.sendToTarget();
	}

	public int getmFlag() {
		return mFlag;
	}
}
