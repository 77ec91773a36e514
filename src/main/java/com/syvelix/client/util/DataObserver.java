package com.syvelix.client.util;

/**
 * Receives what the devices report, through DataUpdater, on the library's thread.
 */
public interface DataObserver {
	/** One decoded frame of (dvrId, channel) for the start that carried flag. */
	void viewUpdate(int dvrId, int channel, long flag);

	/** A status: type as Intents.PROCESS_* (0 login, 1 live, 2 playback, 1001/1002 search, 9999 local end), data a PlayInfo code. */
	void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag);

	void zeroChannelUpdate(int splitMode, int previewMode, byte[] chnList);
}
