/*
 * Stand-in for the vendor's native client library (its Java face, MobileAPI) AND for the DVR devices
 * behind it. It has no native code and opens no network connection: the devices it answers for are
 * listed in devices.properties beside this file (read from the class path), and their streams,
 * recordings, recording schedules and pictures are generated here. Every callback goes to the one
 * DataReceiverInterface last set by setDataUpdater, asynchronously on one worker thread, and echoes
 * the flag of the call it answers.
 */
package com.syvelix.client;

import com.syvelix.client.network.DataReceiverInterface;
import com.syvelix.client.network.SearchChannelObject;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.viewdata.LoginRsp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MobileAPI {
	private static final int FRAME_MS = 100, FPS = 1000 / FRAME_MS;
	// {start second, end second, record type} of a recording day; see schedule()
	private static final int[][] DAY = { { 0, 21599, 1 }, { 28800, 30599, 2 }, { 43200, 64799, 1 }, { 73800, 75599, 4 } };
	private static MobileAPI instance;

	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "MobileAPI");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile DataReceiverInterface receiver;
	private final List<Device> devices = loadDevices();
	private final Map<Integer, Login> logins = new HashMap<Integer, Login>();
	private final Map<Long, Session> live = new HashMap<Long, Session>(), play = new HashMap<Long, Session>();
	private final Map<Long, ArrayList<SearchChannelObject>> dayLists = new HashMap<Long, ArrayList<SearchChannelObject>>();
	private Local local;
	private int talkDvrId = -1;
	private long talkBytes;

	/** One entry of devices.properties. */
	private static final class Device {
		String address, id, user, password;
		int port, channels, type, zeroChannel, dualTalk;
	}

	/** A device that login was asked for; rsp is set once it is logged in. */
	private static final class Login {
		final Device dev;
		LoginRsp rsp;
		boolean answered;
		final Map<Integer, byte[]> presets = new HashMap<Integer, byte[]>();

		Login(Device dev) {
			this.dev = dev;
		}
	}

	private MobileAPI() {
	}

	public static synchronized MobileAPI getInstance() {
		if (instance == null) {
			instance = new MobileAPI();
		}
		return instance;
	}

	private static List<Device> loadDevices() {
		Properties p = new Properties();
		try {
			InputStream in = MobileAPI.class.getResourceAsStream("devices.properties");
			if (in != null) {
				try {
					p.load(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<Device> list = new ArrayList<Device>();
		for (int i = 1; p.getProperty("device." + i + ".user") != null; i++) {
			String k = "device." + i + ".";
			Device d = new Device();
			d.address = normalize(p.getProperty(k + "address", ""));
			d.id = p.getProperty(k + "id", "").trim();
			d.user = p.getProperty(k + "user").trim();
			d.password = p.getProperty(k + "password", "").trim();
			d.port = Integer.parseInt(p.getProperty(k + "port", "0").trim());
			d.channels = Integer.parseInt(p.getProperty(k + "channels", "4").trim());
			d.type = Integer.parseInt(p.getProperty(k + "type", "0").trim());
			d.zeroChannel = Integer.parseInt(p.getProperty(k + "zeroChannel", "0").trim());
			d.dualTalk = Integer.parseInt(p.getProperty(k + "dualTalk", "0").trim());
			list.add(d);
		}
		return list;
	}

	private static String normalize(String address) {
		String a = address.trim().toLowerCase();
		return a.equals("localhost") ? "127.0.0.1" : a;
	}

	private static long key(int dvrId, int ch) {
		return (long) dvrId << 32 | (ch & 0xFFFFFFFFL);
	}

	public int init() {
		return 0;
	}

	public int deInitP2P() {
		return 0;
	}

	/** Ends every session, the local player and talk, and forgets every login and search. */
	public void deInit() {
		synchronized (this) {
			for (Integer dvrId : new ArrayList<Integer>(logins.keySet())) {
				drop(dvrId);
			}
			dayLists.clear();
			stopLocal();
		}
	}

	public void setDataUpdater(DataReceiverInterface updater) {
		receiver = updater;
	}

	private void update(int dvrId, int type, int data, int ch, long flag) {
		DataReceiverInterface r = receiver;
		if (r != null) {
			r.update(dvrId, type, data, ch, 0, flag);
		}
	}

	private void frame(int dvrId, int ch, long flag) {
		DataReceiverInterface r = receiver;
		if (r != null) {
			r.viewUpdate(dvrId, ch, flag);
		}
	}

	private void later(final int dvrId, final int type, final int data, final int ch, final long flag, long delayMs) {
		worker.schedule(new Runnable() {
			public void run() {
				update(dvrId, type, data, ch, flag);
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	// ---- login ----

	/**
	 * Answers type 0 with 0 (connect start), then 101 (logged in), 2 (no such address or device id,
	 * or another port), 103 (no such user) or 104 (wrong password). -1 if no address is given.
	 */
	public int login(final int dvrId, String host, int port, String user, String pwd, String ddnsId, boolean useDdns,
			int p2pType, final long flag) {
		String where = useDdns ? ddnsId : host;
		if (dvrId <= 0 || where == null || where.trim().length() == 0) {
			return -1;
		}
		Device found = null;
		for (Device d : devices) {
			if (useDdns ? d.id.equalsIgnoreCase(where.trim()) : d.address.equals(normalize(where))) {
				found = d;
			}
		}
		final int code = found == null || (found.port > 0 && found.port != port) ? 2
				: !found.user.equals(user) ? 103 : !found.password.equals(pwd) ? 104 : 101;
		final Login login = new Login(code == 101 ? found : null);
		synchronized (this) {
			drop(dvrId);
			logins.put(dvrId, login);
		}
		later(dvrId, 0, 0, 0, flag, 30);
		worker.schedule(new Runnable() {
			public void run() {
				synchronized (MobileAPI.this) {
					if (logins.get(dvrId) != login) {
						return;
					}
					login.answered = true;
					if (code == 101) {
						LoginRsp rsp = new LoginRsp();
						rsp.setChannelNum(login.dev.channels);
						rsp.setAnalogChNum(login.dev.type == 6 ? login.dev.channels / 2 : login.dev.channels);
						rsp.setZeroChFlag(login.dev.zeroChannel);
						rsp.setDualtalkShowTag(login.dev.dualTalk);
						rsp.setDeviceType(login.dev.type);
						login.rsp = rsp;
					}
				}
				update(dvrId, 0, code, 0, flag);
			}
		}, 150, TimeUnit.MILLISECONDS);
		return 0;
	}

	public synchronized int logout(int dvrId) {
		return drop(dvrId) ? 0 : -1;
	}

	/** Ends the device's sessions and talk and forgets its login. */
	private boolean drop(int dvrId) {
		for (Map<Long, Session> map : Arrays.asList(live, play)) {
			for (Iterator<Session> it = map.values().iterator(); it.hasNext(); ) {
				Session s = it.next();
				if (s.dvrId == dvrId) {
					s.end();
					it.remove();
				}
			}
		}
		if (talkDvrId == dvrId) {
			talkDvrId = -1;
		}
		return logins.remove(dvrId) != null;
	}

	private Login online(int dvrId) {
		Login l = logins.get(dvrId);
		return l != null && l.rsp != null ? l : null;
	}

	public synchronized LoginRsp getLoginRsp(int dvrId) {
		Login l = online(dvrId);
		return l == null ? null : l.rsp;
	}

	/** Every right on every channel, for a device logged in or still logging in. */
	public synchronized int getUserRight(int dvrId, UserRightParam out) {
		Login l = logins.get(dvrId);
		if (l == null || (l.answered && l.rsp == null)) {
			return -1;
		}
		out.UserPreview = out.UserPlayBack = out.UserPtzControl = 1;
		out.PreviewChannel = out.PlayBackChannel = out.PtzControlChannel = -1L;
		out.PreviewChannelEX = new long[] { -1L };
		out.PlayBackChannelEX = new long[] { -1L };
		out.PtzControlChannelEX = new long[] { -1L };
		return 0;
	}

	/** Fills the channels that are online (all of them); -1 when not logged in. */
	public synchronized int getChannelStatus(int dvrId, List<Integer> online) {
		Login l = online(dvrId);
		if (l == null) {
			return -1;
		}
		online.clear();
		for (int ch = 0; ch < l.dev.channels; ch++) {
			online.add(ch);
		}
		return 0;
	}

	public int sendVideoActiveReq(int dvrId, int chMask) {
		return 0;
	}

	// ---- live and playback sessions ----

	private final class Session implements Runnable {
		final int dvrId, ch;
		final long flag;
		final boolean playback;
		ScheduledFuture<?> ticker;
		boolean mute = true;
		H264File.Recorder rec;
		int recStarts, recStops;
		// playback: day, position (ms of the day), end, speed
		long dayStart, pos, end;
		int[][] segs;
		int speed = 1;
		boolean paused, sync, started = true, step;

		Session(int dvrId, int ch, long flag, boolean playback) {
			this.dvrId = dvrId;
			this.ch = ch;
			this.flag = flag;
			this.playback = playback;
		}

		long epochSec() {
			return (playback ? dayStart + pos : System.currentTimeMillis()) / 1000;
		}

		boolean current() {
			return (playback ? play : live).get(key(dvrId, ch)) == this;
		}

		void end() {
			if (ticker != null) {
				ticker.cancel(false);
			}
			if (rec != null) {
				rec.close();
				rec = null;
			}
		}

		/** One frame: playback moves on by speed and jumps gaps; a recording gets the frame. */
		public void run() {
			int status = 0;
			synchronized (MobileAPI.this) {
				if (!current() || (playback && (!started || paused) && !step)) {
					return;
				}
				step = false;
				if (playback) {
					pos = next(segs, pos + (speed > 0 ? FRAME_MS * speed : FRAME_MS / -speed));
					if (pos < 0 || pos > end) {
						status = 300;
						end();
						play.remove(key(dvrId, ch));
					}
				}
				if (status == 0) {
					record();
				}
			}
			try {
				if (status != 0) {
					update(dvrId, 2, status, ch, flag);
				} else {
					frame(dvrId, ch, flag);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		void record() {
			if (rec != null) {
				try {
					rec.frame(Picture.draw(dvrId, ch, epochSec()));
				} catch (IOException e) {
					rec.close();
					rec = null;
				}
			}
		}

		/** After the opening statuses, frames follow at FPS. */
		void start(final int open, final int ok) {
			worker.schedule(new Runnable() {
				public void run() {
					synchronized (MobileAPI.this) {
						if (!current()) {
							return;
						}
						ticker = worker.scheduleAtFixedRate(Session.this, FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS);
					}
					update(dvrId, playback ? 2 : 1, open, ch, flag);
					update(dvrId, playback ? 2 : 1, ok, ch, flag);
				}
			}, 30, TimeUnit.MILLISECONDS);
		}
	}

	private synchronized Session session(boolean playback, int dvrId, int ch) {
		return (playback ? play : live).get(key(dvrId, ch));
	}

	private synchronized void stopSession(boolean playback, int dvrId, int ch) {
		Session s = (playback ? play : live).remove(key(dvrId, ch));
		if (s != null) {
			s.end();
		}
	}

	/**
	 * streamType 0 main, 1 sub, 2 mobile, 4 zero channel (ch = channel count). Answers type 1 with 201
	 * and 202 and then frames; 205 if the device is not logged in, 203 for a channel it lacks.
	 */
	public int liveStart(int dvrId, int ch, int streamType, long flag) {
		Session s = null;
		int code;
		synchronized (this) {
			stopSession(false, dvrId, ch);
			Login l = online(dvrId);
			if (l == null) {
				code = 205;
			} else if (ch < 0 || ch > l.dev.channels || (ch == l.dev.channels && (streamType != 4 || l.dev.zeroChannel != 1))) {
				code = 203;
			} else {
				code = 0;
				s = new Session(dvrId, ch, flag, false);
				live.put(key(dvrId, ch), s);
			}
		}
		if (s == null) {
			later(dvrId, 1, code, ch, flag, 30);
			return -1;
		}
		s.start(201, 202);
		return 0;
	}

	public int liveStop(int dvrId, int ch) {
		stopSession(false, dvrId, ch);
		return 0;
	}

	/** mode 0 sound on, anything else off. */
	public synchronized int liveMute(int dvrId, int ch, int mode) {
		return mute(session(false, dvrId, ch), mode);
	}

	public synchronized int playMute(int dvrId, int ch, int mode) {
		return mute(session(true, dvrId, ch), mode);
	}

	private int mute(Session s, int mode) {
		if (s == null) {
			return -1;
		}
		s.mute = mode != 0;
		return 0;
	}

	public int liveStartRecord(int dvrId, int ch, String path) {
		return recordStart(session(false, dvrId, ch), path);
	}

	public int liveStopRecord(int dvrId, int ch) {
		return recordStop(session(false, dvrId, ch));
	}

	public int playRecordStart(int dvrId, int ch, String path) {
		return recordStart(session(true, dvrId, ch), path);
	}

	public int playRecordStop(int dvrId, int ch) {
		return recordStop(session(true, dvrId, ch));
	}

	/**
	 * Starts and stops are counted per session: a start records only while it outnumbers the stops,
	 * so a start that a stop has overtaken records nothing.
	 */
	private synchronized int recordStart(Session s, String path) {
		if (s == null) {
			return -1;
		}
		if (++s.recStarts <= s.recStops) {
			return 0;
		}
		if (s.rec != null) {
			s.rec.close();
		}
		try {
			s.rec = new H264File.Recorder(path, FPS);
			s.record();
			return 0;
		} catch (IOException e) {
			s.rec = null;
			return -1;
		}
	}

	private synchronized int recordStop(Session s) {
		if (s == null) {
			return -1;
		}
		if (++s.recStops >= s.recStarts && s.rec != null) {
			s.rec.close();
			s.rec = null;
		}
		return 0;
	}

	// ---- recordings on the device: search and playback ----

	/**
	 * The recordings of a channel on a day, {start second, end second, type}: none on days where
	 * (day + ch + dvrId) % 5 == 0, none in the future, and the motion one moves with the channel.
	 */
	static int[][] schedule(int dvrId, int ch, int y, int m, int d, long nowMs) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		long start = c.getTimeInMillis();
		if (start > nowMs || (d + ch + dvrId) % 5 == 0) {
			return new int[0][];
		}
		long limit = Math.min(86399, (nowMs - start) / 1000);
		List<int[]> list = new ArrayList<int[]>();
		for (int[] seg : DAY) {
			int shift = seg[2] == 2 ? (ch % 4) * 900 : 0;
			if (seg[0] + shift <= limit) {
				list.add(new int[] { seg[0] + shift, (int) Math.min(seg[1] + shift, limit), seg[2] });
			}
		}
		return list.toArray(new int[0][]);
	}

	/** The first recorded instant at or after ms (ms of the day), or -1. */
	private static long next(int[][] segs, long ms) {
		for (int[] s : segs) {
			if (ms <= s[1] * 1000L + 999) {
				return Math.max(ms, s[0] * 1000L);
			}
		}
		return -1;
	}

	/** The recordings of a logged-in device's channel whose type is in recType. */
	private int[][] recordings(int dvrId, int ch, int y, int m, int d, int recType) {
		Login l = online(dvrId);
		if (l == null || ch < 0 || ch >= l.dev.channels) {
			return new int[0][];
		}
		List<int[]> list = new ArrayList<int[]>();
		for (int[] seg : schedule(dvrId, ch, y, m, d, System.currentTimeMillis())) {
			if ((seg[2] & recType) != 0) {
				list.add(seg);
			}
		}
		return list.toArray(new int[0][]);
	}

	/** Answers type 1001 with the days (bit i = day i+1) on which a channel of chMask recorded. */
	public int searchMonth(int dvrId, int chMask, int year, int month, int recType, long flag) {
		int days = 0;
		synchronized (this) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month - 1, 1);
			for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
				for (int ch = 0; ch < 32; ch++) {
					if ((chMask >> ch & 1) == 1 && recordings(dvrId, ch, year, month, d, recType).length > 0) {
						days |= 1 << (d - 1);
					}
				}
			}
		}
		later(dvrId, 1001, days, chMask == 0 ? 0 : Integer.numberOfTrailingZeros(chMask), flag, 50);
		return 0;
	}

	/** Keeps the day's recordings for searchDayDetail and answers type 1002 (also when there are none). */
	public int searchDay(int dvrId, int ch, int year, int month, int day, int recType, long flag) {
		ArrayList<SearchChannelObject> list = new ArrayList<SearchChannelObject>();
		synchronized (this) {
			for (int[] seg : recordings(dvrId, ch, year, month, day, recType)) {
				SearchChannelObject o = new SearchChannelObject();
				o.type = seg[2];
				o.startHour = seg[0] / 3600;
				o.startMin = seg[0] / 60 % 60;
				o.startSec = seg[0] % 60;
				o.endHour = seg[1] / 3600;
				o.endMin = seg[1] / 60 % 60;
				o.endSec = seg[1] % 60;
				list.add(o);
			}
			dayLists.put(key(dvrId, ch), list);
		}
		later(dvrId, 1002, list.size(), ch, flag, 50);
		return 0;
	}

	public synchronized ArrayList<SearchChannelObject> searchDayDetail(int dvrId, int ch) {
		ArrayList<SearchChannelObject> list = dayLists.get(key(dvrId, ch));
		return list == null ? null : new ArrayList<SearchChannelObject>(list);
	}

	/**
	 * Plays the recordings from h:mi:s up to eh:emi:es: type 2 with 303, 304 and then frames, 301 if
	 * nothing was recorded there, 305 for a device not logged in. A sync session waits for
	 * startPlaySync.
	 */
	public int playStart(int dvrId, int ch, int year, int month, int day, int h, int mi, int s, int eh, int emi, int es,
			boolean sync, long flag, int alarmType) {
		Session session = null;
		int code = 0;
		synchronized (this) {
			stopSession(true, dvrId, ch);
			Login l = online(dvrId);
			if (l == null || ch < 0 || ch >= l.dev.channels) {
				code = 305;
			} else {
				session = new Session(dvrId, ch, flag, true);
				session.sync = sync;
				session.started = !sync;
				if (seek(session, year, month, day, h, mi, s, eh, emi, es)) {
					play.put(key(dvrId, ch), session);
				} else {
					code = 301;
					session = null;
				}
			}
		}
		if (session == null) {
			later(dvrId, 2, code, ch, flag, 30);
			return -1;
		}
		session.start(303, 304);
		return 0;
	}

	private boolean seek(Session s, int year, int month, int day, int h, int mi, int sec, int eh, int emi, int es) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		s.dayStart = c.getTimeInMillis();
		s.segs = recordings(s.dvrId, s.ch, year, month, day, 255);
		s.end = (eh * 3600 + emi * 60 + es) * 1000L + 999;
		long at = next(s.segs, (h * 3600 + mi * 60 + sec) * 1000L);
		if (at < 0 || at > s.end) {
			return false;
		}
		s.pos = at;
		return true;
	}

	public int playStop(int dvrId, int ch, boolean sync) {
		stopSession(true, dvrId, ch);
		return 0;
	}

	public synchronized int playPause(int dvrId, int ch) {
		return pause(session(true, dvrId, ch), true);
	}

	public synchronized int playResume(int dvrId, int ch) {
		return pause(session(true, dvrId, ch), false);
	}

	private int pause(Session s, boolean paused) {
		if (s == null) {
			return -1;
		}
		s.paused = paused;
		return 0;
	}

	/** speed 1, 2, 4, 8, 16 play that many times faster; -2, -4 ... that many times slower. */
	public synchronized int playFF(int dvrId, int ch, int speed) {
		Session s = session(true, dvrId, ch);
		if (s == null || speed == 0) {
			return -1;
		}
		s.speed = speed;
		return 0;
	}

	/** Pauses, then moves on by one frame. */
	public synchronized int playSingleFrame(int dvrId, int ch) {
		return singleFrame(session(true, dvrId, ch));
	}

	private int singleFrame(Session s) {
		if (s == null) {
			return -1;
		}
		s.paused = true;
		s.step = true;
		worker.execute(s);
		return 0;
	}

	public int playSeek(int dvrId, int ch, int year, int month, int day, int h, int mi, int s, int eh, int emi, int es,
			boolean sync) {
		Session session;
		synchronized (this) {
			session = session(true, dvrId, ch);
			if (session == null) {
				return -1;
			}
			if (seek(session, year, month, day, h, mi, s, eh, emi, es)) {
				return 0;
			}
			stopSession(true, dvrId, ch);
		}
		later(dvrId, 2, 301, ch, session.flag, 30);
		return -1;
	}

	/** Lets a session deliver frames again after a sync re-seek. */
	public synchronized int playReplayRecord(int dvrId, int ch) {
		Session s = session(true, dvrId, ch);
		if (s == null) {
			return -1;
		}
		s.started = true;
		return 0;
	}

	/** Play time in seconds since the epoch, or -1. */
	public synchronized long getPlayTime(int dvrId, int ch) {
		Session s = session(true, dvrId, ch);
		return s == null ? -1 : s.epochSec();
	}

	private List<Session> syncGroup() {
		List<Session> list = new ArrayList<Session>();
		for (Session s : play.values()) {
			if (s.sync) {
				list.add(s);
			}
		}
		return list;
	}

	public synchronized long getPlayTimeSync() {
		for (Session s : syncGroup()) {
			if (s.started) {
				return s.epochSec();
			}
		}
		return -1;
	}

	public synchronized int startPlaySync() {
		for (Session s : syncGroup()) {
			s.started = true;
		}
		return 0;
	}

	/** close true ends the sync sessions; false only halts them until startPlaySync. */
	public synchronized int stopPlaySync(boolean close) {
		for (Session s : syncGroup()) {
			if (close) {
				stopSession(true, s.dvrId, s.ch);
			} else {
				s.started = false;
			}
		}
		return 0;
	}

	public synchronized int playPauseSync() {
		for (Session s : syncGroup()) {
			s.paused = true;
		}
		return 0;
	}

	public synchronized int playResumeSync() {
		for (Session s : syncGroup()) {
			s.paused = false;
		}
		return 0;
	}

	public synchronized int playFFSync(int speed) {
		for (Session s : syncGroup()) {
			playFF(s.dvrId, s.ch, speed);
		}
		return 0;
	}

	public synchronized int playSingleFrameSync() {
		for (Session s : syncGroup()) {
			singleFrame(s);
		}
		return 0;
	}

	// ---- pictures ----

	/**
	 * Writes the current frame of a live or playback session, or of the local player for (0, 0),
	 * as a PNG at path. 1 on success, -1 without such a session.
	 */
	public int snapshot(int dvrId, int ch, String path, int mode) {
		Picture pic = null;
		synchronized (this) {
			Session s = session(false, dvrId, ch);
			if (s == null) {
				s = session(true, dvrId, ch);
			}
			if (s != null) {
				pic = Picture.draw(dvrId, ch, s.epochSec());
			} else if (dvrId == 0 && ch == 0 && local != null) {
				pic = local.clip.picture(local.frame);
			}
		}
		return pic != null && pic.writePng(path) ? 1 : -1;
	}

	public int snapshotCapture() {
		return 0;
	}

	public int releaseSnapshotCapture() {
		return 0;
	}

	/** Drawing belongs to the native renderer; nothing here. */
	public void render(int dvrId, int ch, boolean clear, int left, int right, int width, int height, int scale) {
	}

	public void opengl2Init() {
	}

	// ---- PTZ and talk ----

	/**
	 * cmd is a PTZcommand value. Presets 1..256 are set (0x5B), cleared (0x5C) and gone to (0x5D,
	 * -1 if not set) per device and channel. -1 when not logged in or for a channel it lacks.
	 */
	public synchronized int ptzControl(int dvrId, int ch, int cmd, int preset, int level, int state) {
		Login l = online(dvrId);
		if (l == null || ch < 0 || ch >= l.dev.channels) {
			return -1;
		}
		if (cmd == 0x5B || cmd == 0x5C || cmd == 0x5D) {
			if (preset < 1 || preset > 256) {
				return -1;
			}
			byte[] p = presets(l, ch);
			if (cmd == 0x5D) {
				return p[preset - 1] != 0 ? 0 : -1;
			}
			p[preset - 1] = (byte) (cmd == 0x5B ? 3 : 0);
		}
		return 0;
	}

	private static byte[] presets(Login l, int ch) {
		byte[] p = l.presets.get(ch);
		if (p == null) {
			p = new byte[257];
			l.presets.put(ch, p);
		}
		return p;
	}

	/** The presets of the lowest channel in chMask: entry point-1 is non-zero when point is set. */
	public synchronized byte[] getPTZPreset(int dvrId, long chMask) {
		Login l = online(dvrId);
		if (l == null || chMask == 0) {
			return new byte[257];
		}
		return presets(l, Long.numberOfTrailingZeros(chMask)).clone();
	}

	/** -1 when the device takes no talk, is not logged in, or another talk runs. */
	public synchronized int startDualTalk(int dvrId) {
		Login l = online(dvrId);
		if (l == null || l.dev.dualTalk != 1 || talkDvrId != -1) {
			return -1;
		}
		talkDvrId = dvrId;
		talkBytes = 0;
		return 0;
	}

	/** Takes the microphone's PCM; the device just counts it. */
	public synchronized int sendTalkData(byte[] pcm, int len, int dvrId) {
		if (talkDvrId != dvrId || len <= 0) {
			return -1;
		}
		talkBytes += len;
		return len;
	}

	public synchronized int stopDualTalk(int dvrId) {
		if (talkDvrId == dvrId) {
			talkDvrId = -1;
		}
		return 0;
	}

	// ---- local playback of a recording ----

	private final class Local implements Runnable {
		final H264File.Clip clip;
		final long frameUs;
		ScheduledFuture<?> ticker;
		int frame, speed = 1, slow;
		boolean paused, mute, shown, ended;

		Local(H264File.Clip clip) {
			this.clip = clip;
			frameUs = 1000000L / clip.fps;
		}

		/** One tick: frames move on by speed; the end is reported once with 9999. */
		public void run() {
			boolean end;
			synchronized (MobileAPI.this) {
				if (local != this || paused || ended) {
					return;
				}
				if (shown) {
					if (speed < 0 && ++slow % -speed != 0) {
						return;
					}
					frame += speed > 0 ? speed : 1;
				}
				shown = true;
				ended = end = frame >= clip.frames;
				if (end) {
					frame = clip.frames - 1;
				}
			}
			try {
				if (end) {
					update(0, 9999, 0, 0, 0);
				} else {
					frame(0, 0, 0);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** Opens a recording and plays it: >0 when opened, -1 for a missing or unreadable file. */
	public synchronized int localStart(String path) {
		stopLocal();
		H264File.Clip clip = H264File.Clip.open(path);
		if (clip == null) {
			return -1;
		}
		local = new Local(clip);
		local.ticker = worker.scheduleAtFixedRate(local, 0, local.frameUs / 1000, TimeUnit.MILLISECONDS);
		return 1;
	}

	private void stopLocal() {
		if (local != null) {
			local.ticker.cancel(false);
			local = null;
		}
	}

	public synchronized int localStop() {
		stopLocal();
		return 0;
	}

	public void audioStop() {
	}

	public synchronized int localPause() {
		if (local == null) {
			return -1;
		}
		local.paused = true;
		return 0;
	}

	public synchronized int localResume() {
		if (local == null) {
			return -1;
		}
		local.paused = false;
		return 0;
	}

	/** One frame on while paused. */
	public synchronized int localStep() {
		if (local == null) {
			return -1;
		}
		local.paused = true;
		if (local.frame < local.clip.frames - 1) {
			local.frame++;
			worker.execute(new Runnable() {
				public void run() {
					frame(0, 0, 0);
				}
			});
		}
		return 0;
	}

	public synchronized void localPlayMute(int mute) {
		if (local != null) {
			local.mute = mute != 0;
		}
	}

	public synchronized int localPlayFF(int speed) {
		if (local == null || speed == 0) {
			return -1;
		}
		local.speed = speed;
		return 0;
	}

	/** Goes to the frame nearest us, on the getLocalRange clock. */
	public synchronized int localSeek(long us) {
		if (local == null) {
			return -1;
		}
		local.frame = (int) Math.max(0, Math.min(local.clip.frames - 1, (us + local.frameUs / 2) / local.frameUs));
		local.ended = false;
		return 0;
	}

	/** [first, last] frame time in microseconds; the clock starts at 0. */
	public synchronized ArrayList<Long> getLocalRange() {
		if (local == null) {
			return null;
		}
		ArrayList<Long> range = new ArrayList<Long>();
		range.add(0L);
		range.add((local.clip.frames - 1) * local.frameUs);
		return range;
	}

	public synchronized long getLocalTime() {
		return local == null ? 0 : local.frame * local.frameUs;
	}
}
