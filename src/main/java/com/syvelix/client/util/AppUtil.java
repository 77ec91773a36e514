package com.syvelix.client.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Base64;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBOpenHelper;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.SCDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Start-up steps and the small helpers that screens share.
 */
public class AppUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** The name of a device list file that exportData writes into the chosen directory. */
	private static final String EXPORT_FILE_NAME = "devices.txt";

	/** Tablet layout (large screens) rather than phone layout. */
	public static boolean isTable = false;

	public static void initTableValue(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		isTable = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Sets up the app's directories, once per process; it may run off the main thread.
	 */
	public static synchronized void startInit(Context context) {
		if (!Intents.isStartInit) {
			initProgramName(context);
			Intents.isStartInit = true;
		}
	}

	/**
	 * Starts the device library; once per process.
	 */
	public static void init(Context context) {
		SCDevice.getInstance().init();
	}

	/**
	 * Puts the devices saved in the database into the device list and logs each of them in.
	 */
	public static void loadAllDevicesFromDB(final Context context) {
		final EyeHomeDevice[] devices = DBhelper.getInstance(context).getAllDevices();
		if (devices == null) {
			return;
		}
		DevicesManager.getInstance(context).insertDevices(devices);
		new Thread() {
			@Override
			public void run() {
				for (EyeHomeDevice device : devices) {
					loginDevices(device, context);
				}
			}
		}.start();
	}

	public static void loginDevices(EyeHomeDevice device, Context context) {
		DevicesManager.getInstance(context).deviceLogin(device);
	}

	/**
	 * Sets every directory the app keeps files in and creates them: on the external storage when
	 * it is there, else in the app's own files.
	 */
	public static void initProgramName(Context context) {
		String base = getBaseDir(context);
		ApplicationAttr.SnapshotImageDir = makeDir(base + "snapshot/");
		ApplicationAttr.RecordVideoDir = makeDir(base + "record/");
		ApplicationAttr.CrashLogSaveDir = makeDir(base + "crash/");
		initDBPath(context);
	}

	public static void initDBPath(Context context) {
		ApplicationAttr.Eyehomedbdir = makeDir(getBaseDir(context) + "db/");
	}

	private static String getBaseDir(Context context) {
		File root = existSDCard() ? new File(Environment.getExternalStorageDirectory(),
				context.getPackageName()) : context.getFilesDir();
		return root.getAbsolutePath() + "/";
	}

	private static String makeDir(String dir) {
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * Puts the app's tables back into its database, after an insert failed on them. With
	 * overwrite, the tables are dropped first and made anew.
	 */
	public static void copyDatabase(Context context, boolean overwrite) {
		DBOpenHelper helper = new DBOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (overwrite) {
			for (String table : new String[] { "dvr_usr", "channelinfo", "images", "videos" }) {
				db.execSQL("drop table if exists " + table);
			}
		}
		DBOpenHelper.createTables(db);
		helper.close();
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	private static long lastMediaTime;

	/**
	 * A name made of the time, as yyyy_MM_dd_HH_mm_ss_SSS[_suffix], ending in .png for an "IMAGE"
	 * and in .264 for a "VIDEO". Each name takes a later millisecond than the one before, so no
	 * two are alike.
	 */
	public static synchronized String getMediaFileName(String type, String suffix) {
		lastMediaTime = Math.max(System.currentTimeMillis(), lastMediaTime + 1);
		StringBuilder name = new StringBuilder(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS",
				Locale.US).format(new Date(lastMediaTime)));
		if (suffix != null && suffix.length() > 0) {
			name.append('_').append(suffix);
		}
		name.append("IMAGE".equals(type) ? ".png" : ".264");
		return name.toString();
	}

	/**
	 * The year and month of a time given in milliseconds, as the gallery groups by it.
	 */
	public static String paserTimeToYM(Context context, String millis) {
		long time;
		try {
			time = Long.parseLong(millis);
		} catch (NumberFormatException e) {
			time = 0;
		}
		return new SimpleDateFormat(context.getString(R.string.year_month_format), Locale.getDefault())
				.format(new Date(time));
	}

	public static String sqliteEscape(String text) {
		return text == null ? null : text.replace("'", "''");
	}

	/**
	 * Device passwords are kept in the database in this form; decodeDevPwd gives them back.
	 */
	public static String encodeDevPwd(String password) {
		if (password == null) {
			return "";
		}
		return Base64.encodeToString(password.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decodeDevPwd(String encoded) {
		if (encoded == null || encoded.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	public static boolean checkStrIsNum(String text) {
		return text != null && text.matches("[0-9]+");
	}

	public static boolean checkStrIsNumChar(String text) {
		return text != null && text.matches("[0-9A-Za-z]+");
	}

	/**
	 * The kind of a device id: 0 a serial number of digits only and 2 a P2P id (letters, then
	 * digits), both reached without a port; 1 a DDNS name, which needs one.
	 */
	public static int checkDDNSIDType(String ddnsid) {
		if (ddnsid == null || ddnsid.length() == 0) {
			return 1;
		}
		if (ddnsid.matches("[0-9]+")) {
			return 0;
		}
		if (ddnsid.matches("[A-Za-z]+[0-9]+")) {
			return 2;
		}
		return 1;
	}

	/**
	 * One of Intents.DEV_TYPE_*, as the device gave it at login.
	 */
	public static int getDeviceType(EyeHomeDevice device) {
		return device.getDeviceType();
	}

	public static String getChannelName(Context context, int channel, EyeHomeDevice device,
			int analogChNum) {
		return getChannelName(context, channel, analogChNum);
	}

	/**
	 * Channels from analogChNum on are IP channels of a hybrid device and are counted apart.
	 */
	public static String getChannelName(Context context, int channel, int analogChNum) {
		if (analogChNum > 0 && channel >= analogChNum) {
			return context.getString(R.string.ip_channel_name, channel - analogChNum + 1);
		}
		return context.getString(R.string.channel_name, channel + 1);
	}

	public static long channelToChannelMask(int channel) {
		return 1L << channel;
	}

	/**
	 * A right mask holds one bit per channel, 32 channels a word.
	 */
	public static boolean checkChannelRight(long mask, int channel) {
		return ((mask >> (channel % 32)) & 1) == 1;
	}

	public static String[] String2StringsArr(String text, String separator) {
		return text.split(Pattern.quote(separator));
	}

	/**
	 * The 32 bits of a value as ASCII '0' and '1', highest bit first.
	 */
	public static byte[] int2Bytes(int value) {
		byte[] bits = new byte[32];
		for (int i = 0; i < 32; i++) {
			bits[i] = (byte) (((value >>> (31 - i)) & 1) == 1 ? '1' : '0');
		}
		return bits;
	}

	public static byte[] byteMerger(byte[] first, byte[] second) {
		byte[] merged = new byte[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}

	/**
	 * The smallest split of the live grid that shows this many windows.
	 */
	public static int getShowViews(int count) {
		int[] modes = { Intents.LIVE_MODE_1, Intents.LIVE_MODE_4, Intents.LIVE_MODE_6,
				Intents.LIVE_MODE_8, Intents.LIVE_MODE_9, Intents.LIVE_MODE_16 };
		for (int mode : modes) {
			if (count <= mode) {
				return mode;
			}
		}
		return Intents.LIVE_MODE_36;
	}

	/**
	 * Text up to the first zero byte.
	 */
	public static String byteToUTF8Str(byte[] bytes) {
		int len = 0;
		while (len < bytes.length && bytes[len] != 0) {
			len++;
		}
		return new String(bytes, 0, len, UTF8);
	}

	public static void BubbleSort(int[] values) {
		for (int i = 0; i < values.length - 1; i++) {
			for (int j = 0; j < values.length - 1 - i; j++) {
				if (values[j] > values[j + 1]) {
					int temp = values[j];
					values[j] = values[j + 1];
					values[j + 1] = temp;
				}
			}
		}
	}

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Whether another app's task is in front of this one.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
	}

	/**
	 * Whether this app's process is not the one in the foreground.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/** Whether the screen is on. */
	public static boolean getScreemState(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	/**
	 * Writes the devices into a file in the directory, one a line: name, address, port, user,
	 * password (in the stored form), device id, whether the id is used, push id, tab-separated.
	 * Returns 1 when written, 0 when the directory can't be written, -1 on another failure.
	 */
	public static int exportData(List<EyeHomeDevice> devices, String dir) {
		File folder = new File(dir);
		if (!folder.isDirectory() || !folder.canWrite()) {
			return 0;
		}
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder,
					EXPORT_FILE_NAME)), UTF8);
			try {
				for (EyeHomeDevice dev : devices) {
					out.write(dev.getDeviceName() + "\t" + dev.getDeviceIP() + "\t" + dev.getDevicePort()
							+ "\t" + dev.getUsrName() + "\t" + encodeDevPwd(dev.getUsrPassword()) + "\t"
							+ dev.getDdnsid() + "\t" + (dev.isUseDDNSid() ? 1 : 0) + "\t"
							+ dev.getPushId() + "\n");
				}
			} finally {
				out.close();
			}
			return 1;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Reads a file that exportData wrote; null when it can't be read or a line is not of that
	 * form.
	 */
	public static List<EyeHomeDevice> importData(String path) {
		List<EyeHomeDevice> devices = new ArrayList<EyeHomeDevice>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path),
					UTF8));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}
					String[] f = line.split("\t", -1);
					EyeHomeDevice dev = new EyeHomeDevice();
					dev.setDeviceName(f[0]);
					dev.setDeviceIP(f[1]);
					dev.setDevicePort(Integer.parseInt(f[2]));
					dev.setUsrName(f[3]);
					dev.setUsrPassword(decodeDevPwd(f[4]));
					dev.setDdnsid(f[5]);
					dev.setUseDDNSid("1".equals(f[6]));
					dev.setPushId(f[7]);
					devices.add(dev);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
		return devices;
	}
}
