/*
 * Opens step.db through a process-wide SQLiteOpenHelper singleton and defines its one stepinfo
 * table: an auto-increment id, integer steps and curdate text.
 */
package step.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类描述：表结构的类
 */
public class StepDbHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "step.db";
	private static final int DB_VERSION = 3;
	public static StepDbHelper instance;

	public StepDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so concurrent first calls build only one helper; later calls ignore their
	 * context and return the first instance.
	 */
	public static synchronized StepDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new StepDbHelper(context);

		}
		return instance;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS stepinfo(" +
					  "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					  "steps INTEGER," +
					  "curdate VARCHAR)" ;
		db.execSQL(sql);
			
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version upgrade drops the table, losing every stored daily count.
		String sql ="DROP TABLE stepinfo";
		db.execSQL(sql);
		String ql = "CREATE TABLE IF NOT EXISTS stepinfo(" +
				  "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				  "steps INTEGER," +
				  "curdate VARCHAR)" ;
        db.execSQL(ql);
	}

}
