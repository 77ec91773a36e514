/*
 * Hands each device-library callback to every registered DataObserver through one lazily created
 * instance. Observers sit in a copy-on-write list, so each loop walks a snapshot. An observer may
 * therefore register or unregister, even inside its own callback, without disturbing the delivery
 * in progress.
 */
package com.syvelix.client.customwidget;

import com.syvelix.client.network.DataReceiverInterface;
import com.syvelix.client.util.DataObserver;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one receiver of the device library's callbacks; hands each to every registered observer.
 */
public class DataUpdater implements DataReceiverInterface {
	private static DataUpdater dataUpdater = null;
	private final CopyOnWriteArrayList<DataObserver> observers = new CopyOnWriteArrayList<DataObserver>();

	private DataUpdater() {
	}

	public static synchronized DataUpdater getInstance() {
		if (dataUpdater == null) {
			dataUpdater = new DataUpdater();
		}
		return dataUpdater;
	}

	/** An observer already registered is not added twice. */
	public void registerObserver(DataObserver observer) {
		if (observer != null) {
			observers.addIfAbsent(observer);
		}
	}

	public void unRegisterObserver(DataObserver observer) {
		observers.remove(observer);
	}

	@Override
	public void update(int ticket, int type, int respond, int length, int msgLength, long id) {
		for (DataObserver o : observers) {
			// The arguments are reordered for the observer: type, respond, msgLength, ticket,
			// length, id.
			o.viewInfoUpdate(type, respond, msgLength, ticket, length, id);
		}
	}

	@Override
	public void viewUpdate(int ticket, int type, long id) {
		for (DataObserver o : observers) {
			o.viewUpdate(ticket, type, id);
		}
	}

	/** resMode holds the preview mode, then the channel list. */
	@Override
	public void zerochannelResUpdate(int ticket, int type, byte[] resMode) {
		// Example: {2, 1, 3} gives previewMode 2 and list {1, 3}. Null or empty gives 0 and an
		// empty list, and a single byte gives an empty list.
		int previewMode = resMode != null && resMode.length > 0 ? resMode[0] : 0;
		byte[] chnList = resMode != null && resMode.length > 1 ? Arrays.copyOfRange(resMode, 1, resMode.length) : new byte[0];
		for (DataObserver o : observers) {
			o.zeroChannelUpdate(type, previewMode, chnList);
		}
	}
}
