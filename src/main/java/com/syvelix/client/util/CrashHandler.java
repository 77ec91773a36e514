package com.syvelix.client.util;

import com.syvelix.client.db.ApplicationAttr;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to the crash log directory, closes the app's activities and hands
 * the exception on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private CrashApplication mApplication;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(CrashApplication application) {
		mApplication = application;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		saveCrashInfo2File(writer.toString());
		if (mApplication != null) {
			mApplication.finishAllActivities();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Appends a dated line to crash.log in the crash log directory; nothing is written before the
	 * directories are set up.
	 */
	public static synchronized void saveCrashInfo2File(String info) {
		String dir = ApplicationAttr.getCrashLogSaveDir();
		if (dir == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try (FileWriter out = new FileWriter(dir + "crash.log", true)) {
			out.write(time + " " + info + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
