/*
 * Shows the alarm list as a fragment tab. onCreateView inflates the layout and keeps it in
 * parentView, which onActivityCreated needs when it wires the title bar and the list. The adapter
 * supplies the alarm rows. A tap hands the row's device, channel, play time and push type to
 * PNotificationService, and a long press leaves deletion to the adapter's dialog. changeState is
 * the only way in from outside; it redraws the rows.
 */
package com.syvelix.client.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.hd.customadapter.AlarmMsgAdapter;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.viewdata.AlarmInfo;

/**
 * Alarm tab: the alarms the notification service received. A row plays its channel (through
 * the service's PLAY_ALARM_VIDEO), a long press deletes it.
 */
public class AlarmMsgManagerActivity extends AppBaseFragment {

	private View parentView;
	private ResideMenu resideMenu;
	private AlarmMsgAdapter mAlarmMsgAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.tab_list, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHead = (HeadLayout) parentView.findViewById(R.id.tab_list_head);
		mHead.setTitle(R.string.home, R.string.title_menu_alarm, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The side menu is fetched on the first tap and kept; the cast expects the
				// fragment to sit in MainActivity.
				if (resideMenu == null) {
					resideMenu = ((MainActivity) getActivity()).getResideMenu();
				}
				resideMenu.openMenu(R.drawable.menu_alarm);
			}
		});
		ListView listView = (ListView) parentView.findViewById(R.id.tab_list_view);
		mAlarmMsgAdapter = new AlarmMsgAdapter(getActivity());
		listView.setAdapter(mAlarmMsgAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AlarmInfo alarmInfo = (AlarmInfo) mAlarmMsgAdapter.getItem(position);
				// The alarm is marked as opened before the service is asked to play its channel.
				alarmInfo.setSelect(true);
				PNotificationService.sendPlayAlarmVideo(getActivity(), alarmInfo.getDeviceName(),
						alarmInfo.getChannel(), alarmInfo.getPlayTime(), alarmInfo.getPushType());
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mAlarmMsgAdapter.showDelDialog(position);
				// Returning true consumes the long press, so the same row does not also receive a
				// tap.
				return true;
			}
		});
	}

	/** Called by MainActivity when the alarm list changed while this tab is shown. */
	public void changeState() {
		// changeState can arrive before onActivityCreated has built the adapter; in that case
		// there are no rows to redraw.
		if (mAlarmMsgAdapter != null) {
			mAlarmMsgAdapter.notifyDataSetChanged();
		}
	}
}
