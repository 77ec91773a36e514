/*
 * Wraps the one MobileAPI object behind a lazily made singleton, and each method hands its
 * arguments to the library unchanged and returns its result. The only state kept here is the
 * isInit flag: init sets the library up only while it is false. destroyAll releases the library
 * and clears the flag, so the next init sets it up again. The snapshot methods are static like
 * mobileApi, so they work without getInstance.
 */
package com.syvelix.client.network;

import com.syvelix.client.MobileAPI;
import com.syvelix.client.viewdata.LoginRsp;
import com.syvelix.client.viewdata.PTZPresetData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one door to the device library: every call goes to MobileAPI, whose answers come back
 * through the DataReceiverInterface set here (DataUpdater).
 */
public class SCDevice {
	/** Set when the class loads, so a PTZController built before init() finds it. */
	public static MobileAPI mobileApi = MobileAPI.getInstance();
	/**
	 * Made by the first getInstance and then kept; destroyAll clears only its flag, not the
	 * object, so getInstance returns the same one afterwards.
	 */
	private static SCDevice scDevice = null;
	/**
	 * True from the first init until destroyAll; while it is true, further init calls do nothing.
	 */
	private boolean isInit = false;

	/**
	 * Private, so getInstance is the only way to get an SCDevice.
	 */
	private SCDevice() {
	}

	/**
	 * Synchronized on the class, so two threads calling at the same moment still get one shared
	 * object.
	 */
	public static synchronized SCDevice getInstance() {
		if (scDevice == null) {
			scDevice = new SCDevice();
		}
		return scDevice;
	}

	/** Called many times; the library is set up once. */
	public synchronized void init() {
		// The check and the set happen under the instance's lock, so two threads calling init
		// together set the library up once.
		if (!isInit) {
			mobileApi.init();
			isInit = true;
		}
	}

	/**
	 * Leaves isInit as it is, so a later init does not run mobileApi.init again.
	 */
	public void deInitP2P() {
		mobileApi.deInitP2P();
	}

	/** At exit: ends every session and login and releases the library. */
	public static void destroyAll() {
		// The library is released before the flag is cleared; the null check covers an exit before
		// any getInstance.
		mobileApi.deInit();
		synchronized (SCDevice.class) {
			// Without an instance there is no flag to clear.
			if (scDevice != null) {
				scDevice.isInit = false;
			}
		}
	}

	public void setDataUpdater(DataReceiverInterface updater) {
		// The updater is held by MobileAPI, not by this object.
		mobileApi.setDataUpdater(updater);
	}

	/** The answer comes as type 0 with the given flag. */
	public int loginDevice(int dvrId, String host, int port, String user, String pwd, String ddnsId, boolean useDdns,
			int p2pType, long flag) {
		// Returns the library's immediate result; the outcome of the login arrives later through
		// the updater.
		return mobileApi.login(dvrId, host, port, user, pwd, ddnsId, useDdns, p2pType, flag);
	}

	public int logoutDevice(int dvrId) {
		return mobileApi.logout(dvrId);
	}

	/** Null when the device is not logged in. */
	public LoginRsp getLoginRsp(int dvrId) {
		return mobileApi.getLoginRsp(dvrId);
	}

	public int getUserRight(int dvrId, UserRightParam param) {
		return mobileApi.getUserRight(dvrId, param);
	}

	public int getChannelStatus(int dvrId, List<Integer> online) {
		return mobileApi.getChannelStatus(dvrId, online);
	}

	public PTZPresetData getPTZPresetParam(int dvrId, long chMask) {
		// A new PTZPresetData is built around the library's answer on every call.
		return new PTZPresetData(mobileApi.getPTZPreset(dvrId, chMask));
	}

	public int sendVideoActiveReq(int dvrId, int chMask) {
		return mobileApi.sendVideoActiveReq(dvrId, chMask);
	}

	public int liveStart(int dvrId, int channel, int streamType, long flag) {
		return mobileApi.liveStart(dvrId, channel, streamType, flag);
	}

	public int liveStop(int dvrId, int channel) {
		return mobileApi.liveStop(dvrId, channel);
	}

	/** 0 sound on, -1 off. */
	public int liveMute(int dvrId, int channel, int mode) {
		return mobileApi.liveMute(dvrId, channel, mode);
	}

	/**
	 * Live recording and recorded playback each take a file path, which goes to the library
	 * unchanged.
	 */
	public int liveStartRecord(int dvrId, int channel, String path) {
		return mobileApi.liveStartRecord(dvrId, channel, path);
	}

	public int liveStopRecord(int dvrId, int channel) {
		return mobileApi.liveStopRecord(dvrId, channel);
	}

	public int playRecordStart(int dvrId, int channel, String path) {
		return mobileApi.playRecordStart(dvrId, channel, path);
	}

	public int playRecordStop(int dvrId, int channel) {
		return mobileApi.playRecordStop(dvrId, channel);
	}

	public int searchMonth(int dvrId, int chMask, int year, int month, int recType, long flag) {
		return mobileApi.searchMonth(dvrId, chMask, year, month, recType, flag);
	}

	/**
	 * searchDay takes one channel, while searchMonth takes a channel mask.
	 */
	public int searchDay(int dvrId, int channel, int year, int month, int day, int recType, long flag) {
		return mobileApi.searchDay(dvrId, channel, year, month, day, recType, flag);
	}

	public ArrayList<SearchChannelObject> searchDayDetail(int dvrId, int channel) {
		return mobileApi.searchDayDetail(dvrId, channel);
	}

	public int playStart(int dvrId, int channel, int year, int month, int day, int hour, int min, int sec,
			int endHour, int endMin, int endSec, boolean sync, long flag, int alarmType) {
		// The start and end times go to the library as separate hour, minute and second values.
		return mobileApi.playStart(dvrId, channel, year, month, day, hour, min, sec, endHour, endMin, endSec, sync,
				flag, alarmType);
	}

	public int playStop(int dvrId, int channel, boolean sync) {
		return mobileApi.playStop(dvrId, channel, sync);
	}

	public int playPause(int dvrId, int channel) {
		return mobileApi.playPause(dvrId, channel);
	}

	public int playResume(int dvrId, int channel) {
		return mobileApi.playResume(dvrId, channel);
	}

	public int playFF(int dvrId, int channel, int speed) {
		return mobileApi.playFF(dvrId, channel, speed);
	}

	public int playSingleFrame(int dvrId, int channel) {
		return mobileApi.playSingleFrame(dvrId, channel);
	}

	public int playSeek(int dvrId, int channel, int year, int month, int day, int hour, int min, int sec,
			int endHour, int endMin, int endSec, boolean sync) {
		return mobileApi.playSeek(dvrId, channel, year, month, day, hour, min, sec, endHour, endMin, endSec, sync);
	}

	public int playReplayRecord(int dvrId, int channel) {
		return mobileApi.playReplayRecord(dvrId, channel);
	}

	/** 0 sound on, 1 or -1 off. */
	public int playMute(int dvrId, int channel, int mode) {
		return mobileApi.playMute(dvrId, channel, mode);
	}

	/** Seconds since the epoch; negative when nothing plays. */
	public long getPlayTime(int dvrId, int channel) {
		return mobileApi.getPlayTime(dvrId, channel);
	}

	/**
	 * The methods from here to playSingleFrameSync take no device or channel; they act on
	 * synchronised play as a whole.
	 */
	public long getPlayTimeSync() {
		return mobileApi.getPlayTimeSync();
	}

	public int startPlaySync() {
		return mobileApi.startPlaySync();
	}

	public int stopPlaySync(boolean close) {
		return mobileApi.stopPlaySync(close);
	}

	public int playPauseSync() {
		return mobileApi.playPauseSync();
	}

	public int playResumeSync() {
		return mobileApi.playResumeSync();
	}

	public int playFFSync(int speed) {
		return mobileApi.playFFSync(speed);
	}

	public int playSingleFrameSync() {
		return mobileApi.playSingleFrameSync();
	}

	/** Writes the current picture of (dvrId, channel), or of the local player for (0, 0); >0 on success. */
	public static int snapshot(int dvrId, int channel, String path, int mode) {
		// Static, like the two capture calls below, so it needs no instance.
		return mobileApi.snapshot(dvrId, channel, path, mode);
	}

	public static int snapshotCapture() {
		return mobileApi.snapshotCapture();
	}

	public static int releaseSnapshotCapture() {
		return mobileApi.releaseSnapshotCapture();
	}

	public int startDualTalk(int dvrId) {
		return mobileApi.startDualTalk(dvrId);
	}

	public int sendRecordData(byte[] pcm, int len, int dvrId) {
		// Forwards the buffer and its length to the library's sendTalkData.
		return mobileApi.sendTalkData(pcm, len, dvrId);
	}

	public int stopDualTalk(int dvrId) {
		return mobileApi.stopDualTalk(dvrId);
	}

	public void opengl2Init() {
		mobileApi.opengl2Init();
	}

	public void render(int dvrId, int channel, boolean clear, int left, int right, int width, int height, int scale) {
		// Every argument goes to the library as given, including the clear flag and the scale.
		mobileApi.render(dvrId, channel, clear, left, right, width, height, scale);
	}
}
