package com.syvelix.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database in the database directory. DBhelper inserts by bare VALUES and reads
 * rows by position, so the column order of each table is fixed.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "eyehome.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, ApplicationAttr.getEyehomedbdir() + DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates the tables that are missing.
	 */
	public static void createTables(SQLiteDatabase db) {
		db.execSQL("create table if not exists dvr_usr (id integer primary key autoincrement, "
				+ "devicename text, deviceip text, deviceport integer, usrname text, usrpwd text, "
				+ "chnum integer, ddnsid text, useddnsid integer, pushid text, isusedpush integer, "
				+ "reserved text, indexid integer)");
		db.execSQL("create table if not exists channelinfo (id integer primary key autoincrement, "
				+ "devicename text, chnum integer, chname text, r1 text, r2 text, r3 text, r4 text, "
				+ "r5 text, r6 text, favorite integer)");
		db.execSQL("create table if not exists images (id integer primary key autoincrement, "
				+ "devicename text, channel text, imagename text, savetime text)");
		db.execSQL("create table if not exists videos (id integer primary key autoincrement, "
				+ "devicename text, channel text, videoname text, imagename text, savetime text)");
	}
}
