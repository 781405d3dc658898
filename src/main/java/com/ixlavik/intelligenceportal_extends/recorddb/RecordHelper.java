/*
 * Defines the SQLite database record.db at schema version 4 with three tables: a plain log table,
 * an encrypted log table with the same column order but wider text columns, and a one-column
 * counter table. onCreate creates all three. onUpgrade either adds the encrypted table or rebuilds
 * the two older ones. getInstance hands out one shared helper, and RecordManager opens its
 * writable database through it.
 */
package com.ixlavik.intelligenceportal_extends.recorddb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordHelper extends SQLiteOpenHelper {

	/**
	 * Lazily set by getInstance and reused afterwards; only the context from the first call is
	 * kept.
	 */
	public static RecordHelper mInstance;
	
	public static final String DATABASE_NAME = "record.db";
	/**
	 * Raising this number makes Android call onUpgrade on existing installs with the stored
	 * version as oldVersion.
	 */
	public static final int DATABASE_VERSION = 4;
	public static final String TABLE_NAME = "recordinfo";
	public static final String TABLE_NAME_NUM ="recordinfonum";
	public static final String TABLE_NAME_ENCRYPT ="recordinfoEncrypt";
	public static final String id = "id";
	public static final String logClass ="logClass";
	public static final String timeStamp ="timeStamp";
	public static final String userId ="userId";
	public static final String longitude ="longitude";
	public static final String latitude ="latitude";
	public static final String logNumber ="logNumber";
	public static final String moduleId ="moduleId";
	public static final String moduleIdExt ="moduleIdExt"; // 扩展
	public static final String operator ="operator";
	public static final String description ="description";
	public static final String exceptionInfo ="exceptionInfo";
	/**
	 * Column order matters: RecordManager inserts with positional values(null,?,...), so this
	 * order must stay the same as in sqlEncrypt. AUTOINCREMENT stops ids of deleted rows from
	 * being reused, which matters because rows are deleted by id.
	 */
	public String sql ="create table if not exists " + TABLE_NAME +" ("
			+ id + " integer primary key autoincrement," + logClass +" integer,"
			+ timeStamp +" varchar(20)," + userId +" varchar(100)," + longitude +" varchar(20),"+ latitude +" varchar(20),"
			+ logNumber +" varchar(20)," + moduleId +" varchar(20)," + moduleIdExt +" varchar(20)," + operator +" varchar(20)," + description +" varchar(100),"
			+ exceptionInfo +" varchar(5000))";

	/**
	 * Same columns and order as sql; the larger varchar sizes leave room for ciphertext, though
	 * SQLite does not enforce varchar lengths.
	 */
	public String sqlEncrypt ="create table if not exists " + TABLE_NAME_ENCRYPT +" ("
			+ id + " integer primary key autoincrement," + logClass +" integer,"
			+ timeStamp +" varchar(100)," + userId +" varchar(200)," + longitude +" varchar(100),"+ latitude +" varchar(100),"
			+ logNumber +" varchar(100)," + moduleId +" varchar(100)," + moduleIdExt +" varchar(100)," + operator +" varchar(100)," + description +" varchar(100),"
			+ exceptionInfo +" varchar(5000))";

	/**
	 * Counter table meant to hold a single logNumber row, which RecordManager.addLogNum inserts or
	 * overwrites.
	 */
	public String SqlLogNum = "create table if not exists "+ TABLE_NAME_NUM +" ("+ logNumber +" integer)";
	
	public RecordHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized, so threads racing on the first call still share one helper and one underlying
	 * database connection.
	 */
	public static synchronized RecordHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RecordHelper(context);
		}
		return mInstance;
	}	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("-----RecordHelper----onCreate---");
		// All three use create if not exists, so running them again on an existing database does
		// no harm.
		db.execSQL(sql);
		db.execSQL(SqlLogNum);
		db.execSQL(sqlEncrypt);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		System.out.println("---------onUpgrade---old:"+oldVersion+" new:"+newVersion);
		// Since DATABASE_VERSION is 4, newVersion here is always 4, so an upgrade from 2 or 3 only
		// adds recordinfoEncrypt and keeps every existing row; the drop-and-recreate branch would
		// run only for a target version below 3.
		if(newVersion>=3){
			db.execSQL(sqlEncrypt);

		}else if (newVersion < 3) {
			// 新版本低于3时，删除原有表并重新创建
			db.execSQL("drop table if exists "+ TABLE_NAME);
			db.execSQL("drop table if exists "+ TABLE_NAME_NUM);
			db.execSQL(sql);
			db.execSQL(SqlLogNum);

		}
	}
}
