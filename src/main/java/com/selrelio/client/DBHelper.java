/*
 * Creates the app's SQLite database from a fixed table list and exposes thin wrappers over one
 * static connection. Every instance reads and writes through that same handle, which the
 * constructor opens or reopens under a class lock. onCreate builds each table from its
 * comma-separated column list.
 */
package com.selrelio.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地数据库：所有界面共用一个连接（工作线程与界面线程同时使用）。
 * 每张表都有自增主键 _id，所以 sqlite_sequence 存在，query(table) 按插入顺序返回。
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "e7hr.db";
	/**
	 * Pairs of table name and comma-separated column names. Every column becomes a text column
	 * behind an autoincrement _id.
	 */
	private static final String[][] TABLES = {
		{ "LoginInfo", "username,kaoqinhao,password,server,mobile,name,sex,age,birthday,jiatingDZ,islogin,deptname,gangwei,"
				+ "safepassword,checktimetype,ticketid,empid,Ver,YKQ,VerNumber,roleid,img" },
		{ "ServiceINFO", "servicename1,serviceip1,ischecked1,servicename2,serviceip2,ischecked2,isyun,company" },
		{ "pifu", "blue,yellow,red,green,black" },
		{ "servermessage", "pushserver,flowcheckinfo,flowfinish,execptiondata,empinforemark,notice,loginout,VerNumber,gps" },
		{ "notice", "noticeid,flag" },
		{ "dudaojilu", "empid,date,position,flag" },
		{ "syterex", "jobid,flag" },
		{ "syterex_job", "jobid,flag,number,positionid,jobdown,jobdate,position,jobaddress,jobname,date,dateposition,img" },
		{ "syterex_settings", "number,camera,range,ranges,minute,minutes" },
		{ "syterex_position", "empid,position,flag,date,job,jobid" } };

	/**
	 * Static so it outlives any one DBHelper. Each instance's query, insert, update and execSQL go
	 * through it.
	 */
	private static SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		synchronized (DBHelper.class) {
			// 连接已关闭或换了数据目录（新安装）时重新打开
			if (db == null || !db.isOpen() || !db.getPath().equals(context.getDatabasePath(DB_NAME).getPath())) {
				// getWritableDatabase calls onCreate when the database file does not exist yet.
				db = getWritableDatabase();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] t : TABLES) {
			// The replace turns "noticeid,flag" into "noticeid text,flag text", and the trailing "
			// text" types the last column, giving create table notice(_id integer primary key
			// autoincrement, noticeid text,flag text).
			db.execSQL("create table " + t[0] + "(_id integer primary key autoincrement, "
					+ t[1].replace(",", " text,") + " text)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String table) {
		// Sorting by _id returns rows in insertion order, which lets callers treat the last row as
		// the newest.
		return db.query(table, null, null, null, null, null, "_id");
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(ContentValues values, String table) {
		// Returns the new row's _id, or -1 when SQLite rejects the insert.
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public static Bitmap cursorToBmp(Cursor c, int columnIndex) {
		// decodeByteArray returns null when the bytes are not an image it can read.
		byte[] data = c.getBlob(columnIndex);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
