/*
 * Creates and maintains a plain SQLite database through raw SQL. onCreate builds four T_ZNMH_
 * tables and a CACHE table of key, result and time. onUpgrade discards all five tables and
 * rebuilds them, so any version change loses every stored row.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReservationDbHelper extends SQLiteOpenHelper{

	public ReservationDbHelper(Context context) 
	{
		// When an existing file has a lower stored version than 10, SQLiteOpenHelper calls
		// onUpgrade before handing out the database.
		super(context, "reservation.db", null, 10);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		System.out.println("---db-reservation-oncreate---");
		
		// Each table pairs an autoincrement _id key with its own text ID column. The column names
		// are kept in the same case because raw queries elsewhere must match them.
		String sql = "create table T_ZNMH_HOSPITAL" +
				"(_id integer primary key autoincrement," +
				"ID text," +
				"HOSCODE text," +
				"HOSNAME text," +
				"HOSTYPE text," +
				"HOSTRAFFIC text," +
				"HOSFLAG text," +
				"FORCEPAY text," +
				"FETCHTIME text," +
				"IMGURL text," +
				"SUPPLYTIME text," +
				"STOPTIME text," +
				"RESCYCLE text," +
				"CANCELTIME text," +
				"LONGITUDE text," +
				"LATITUDE text," +
				"HOSSEQUE integer," +
				"ISSEG text)";
		db.execSQL(sql);
		sql = " create table T_ZNMH_HOSPITAL_DEPART" +
				"(_id integer primary key autoincrement," +
				"ID text," +
				"HOSCODE text," +
				"HOSNAME text," +
				"HOSFLAG text," +
				"DEPID text," +
				"DEPNAME text," +
				"ISZJ text," +
				"ISZK text," +
				"DEPTYPE text," +
				"DEPTYPENAME text," +
				"DEPSEQUE integer)";
		db.execSQL(sql);
		sql = "create table T_ZNMH_HOS_DEPART_TYPE" +
				"(_id integer primary key autoincrement," +
				"ID text," +
				"DEPTYPE text," +
				"DEPTYPENAME text," +
				"DEPTYPEORDER integer)";
		db.execSQL(sql);
		sql = "create table T_ZNMH_RESERVATION_TBLVERSION" +
				"(_id integer primary key autoincrement," +
				"TABLENAME text," +
				"TABLEVERSION text," +
				"LOCALVERSION text," +
				"CHECKTIME text," +
				"UPDATETIME text)";
		db.execSQL(sql);
		
		// time is declared INT8, which SQLite maps to integer affinity, so long values are stored
		// as integers.
		db.execSQL("create table CACHE" +
				"(_id integer primary key autoincrement," +
				"key text," +
				"result text," +
				"time INT8)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) 
	{
		// Both version arguments are ignored. The if exists clause tolerates tables that are
		// already absent, and onCreate then recreates all five tables empty.
		db.execSQL("drop table if exists T_ZNMH_HOSPITAL");
		db.execSQL("drop table if exists T_ZNMH_HOSPITAL_DEPART");
		db.execSQL("drop table if exists T_ZNMH_HOS_DEPART_TYPE");
		db.execSQL("drop table if exists T_ZNMH_RESERVATION_TBLVERSION");
		db.execSQL("drop table if exists CACHE");
		onCreate(db);
	}
}
