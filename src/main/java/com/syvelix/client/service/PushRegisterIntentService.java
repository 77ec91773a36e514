package com.syvelix.client.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syvelix.client.customwidget.Intents;

/**
 * Stand-in for the push registration service: the push servers the devices report to cannot be
 * had here, so it registers nothing. It answers an ENABLE/DISABLE_DEVICE_PUSH request with the
 * DEVICE_BIND (or UNBIND) START and END local broadcasts, carrying the request's extras.
 */
public class PushRegisterIntentService extends IntentService {

	public PushRegisterIntentService() {
		super("PushRegisterIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent == null ? null : intent.getAction();
		if (Intents.ACTION_ENABLE_DEVICE_PUSH.equals(action)) {
			reply(intent, Intents.ACTION_PUSH_DEVICE_BIND_START, Intents.ACTION_PUSH_DEVICE_BIND_END);
		} else if (Intents.ACTION_DISABLE_DEVICE_PUSH.equals(action)) {
			reply(intent, Intents.ACTION_PUSH_DEVICE_UNBIND_START,
					Intents.ACTION_PUSH_DEVICE_UNBIND_END);
		}
	}

	private void reply(Intent request, String startAction, String endAction) {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		Intent start = new Intent(startAction);
		Intent end = new Intent(endAction);
		if (request.getExtras() != null) {
			start.putExtras(request.getExtras());
			end.putExtras(request.getExtras());
		}
		manager.sendBroadcast(start);
		manager.sendBroadcast(end);
	}
}
