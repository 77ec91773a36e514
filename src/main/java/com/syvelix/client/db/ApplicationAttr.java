package com.syvelix.client.db;

/**
 * Where the app keeps its files. Each directory ends in "/", so a file name can be appended.
 * AppUtil fills them in at start-up; null until then.
 */
public class ApplicationAttr {
	public static String SnapshotImageDir = null;
	public static String RecordVideoDir = null;
	public static String CrashLogSaveDir = null;
	public static String Eyehomedbdir = null;

	public static String getSnapshotImageDir() {
		return SnapshotImageDir;
	}

	public static String getRecordVideoDir() {
		return RecordVideoDir;
	}

	public static String getCrashLogSaveDir() {
		return CrashLogSaveDir;
	}

	public static String getEyehomedbdir() {
		return Eyehomedbdir;
	}
}
