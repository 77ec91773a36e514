package com.syvelix.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.AlarmInfo;
import com.syvelix.client.viewdata.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the alarms the devices pushed. An alarm message (one of the push actions in Intents, with
 * extras devicename, channel, title_str, msg_str, pushType and optionally type) becomes an entry of
 * mAlarmInfoList, a system notification (tag = device name, id = alarm index) that opens the main
 * screen on it, and the local broadcasts SHOW_ALARM_DIALOG ("alarmInfo") and REFRESH_ALARM_MSG.
 * PROGRESS_PLAY_ALARM_VIDEO (from the alarm list) is answered with PLAY_ALARM_VIDEO.
 */
public class PNotificationService extends Service {

	private static final String CHANNEL_ID = "alarm";

	/** All alarms received, in arrival order; the alarm lists show this very list. */
	public static final List<AlarmInfo> mAlarmInfoList = new ArrayList<AlarmInfo>();
	/** The notifications posted, to cancel those of an alarm once it is played. */
	public static final List<NotificationInfo> mNotificationInfoList = new ArrayList<NotificationInfo>();

	private static int sAlarmIndex = 0;

	/** Number of alarms not yet looked at. */
	public static int getAlarmListNotSel() {
		int count = 0;
		for (AlarmInfo info : mAlarmInfoList) {
			if (!info.isSelect()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Asks the main screen to play the alarmed channel live (PLAY_ALARM_VIDEO). alarmindex names
	 * the channel's notification (-1 if none) so that the receiver cancels it.
	 */
	public static void sendPlayAlarmVideo(Context context, String deviceName, String channel,
			long playTime, int pushType) {
		int alarmIndex = -1;
		for (NotificationInfo info : mNotificationInfoList) {
			if (info.deviceName.equals(deviceName)
					&& (channel == null ? info.channel == null : channel.equals(info.channel))) {
				alarmIndex = info.alarmIndex;
			}
		}
		Intent intent = new Intent(Intents.ACTION_PLAY_ALARM_VIDEO);
		intent.putExtras(playExtras(deviceName, channel, pushType, alarmIndex));
		intent.putExtra("play_time", playTime);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private static Bundle playExtras(String deviceName, String channel, int pushType, int alarmIndex) {
		Bundle data = new Bundle();
		data.putBoolean("push", true);
		data.putBoolean("isPlayLive", true);
		data.putString("devicename", deviceName);
		data.putString("channel", channel);
		data.putInt("pushType", pushType);
		data.putInt("alarmindex", alarmIndex);
		return data;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		Bundle data = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (Intents.ACTION_PROGRESS_PLAY_ALARM_VIDEO.equals(action)) {
			sendPlayAlarmVideo(this, data.getString("devicename"), data.getString("channel"),
					data.getLong("play_time"), data.getInt("pushType"));
		} else if (Intents.ACTION_PROGRESS_TK_MSG.equals(action)
				|| Intents.ACTION_PROGRESS_LT_MSG.equals(action)
				|| Intents.ACTION_PROGRESS_BD_MSG.equals(action)
				|| Intents.ACTION_PROGRESS_XG_MSG.equals(action)) {
			receiveAlarm(data);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void receiveAlarm(Bundle data) {
		String deviceName = data.getString("devicename");
		// The lists match notifications by device name: an alarm must name its device.
		if (deviceName == null) {
			return;
		}
		String channel = data.getString("channel");
		AlarmInfo alarmInfo = new AlarmInfo(deviceName, data.getString("title_str"), channel,
				data.getString("msg_str"), true, System.currentTimeMillis(), data.getInt("type"),
				false, data.getInt("pushType"));
		mAlarmInfoList.add(alarmInfo);

		NotificationInfo info = new NotificationInfo();
		info.deviceName = deviceName;
		info.channel = channel;
		info.alarmIndex = sAlarmIndex++;
		mNotificationInfoList.add(info);
		showNotification(alarmInfo, info.alarmIndex);

		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		Intent show = new Intent(Intents.ACTION_SHOW_ALARM_DIALOG);
		show.putExtra("alarmInfo", alarmInfo);
		manager.sendBroadcast(show);
		manager.sendBroadcast(new Intent(Intents.ACTION_REFRESH_ALARM_MSG));
	}

	/** Tapping the notification (re)starts the main screen with the alarm in its extras. */
	private void showNotification(AlarmInfo alarmInfo, int alarmIndex) {
		Intent intent = new Intent();
		intent.setClassName(this, AppUtil.isTable ? "com.syvelix.client.hd.activity.MainFragmentActivity"
				: "com.syvelix.client.activity.MainActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(playExtras(alarmInfo.getDeviceName(), alarmInfo.getChannel(),
				alarmInfo.getPushType(), alarmIndex));
		intent.putExtra("title_str", alarmInfo.getAlarmTypeMsg());
		intent.putExtra("msg_str", alarmInfo.getMsg());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, alarmIndex, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setContentTitle(alarmInfo.getAlarmTypeMsg())
				.setContentText(alarmInfo.getDeviceName() + "  " + alarmInfo.getMsg())
				.setWhen(alarmInfo.getPlayTime()).setAutoCancel(true)
				.setContentIntent(pendingIntent);
		manager.notify(alarmInfo.getDeviceName(), alarmIndex, builder.build());
	}
}
