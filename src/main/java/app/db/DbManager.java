/*
 * Keeps one shared manager that lazily fetches the ORMLite helper through OpenHelperManager and
 * hands out DAOs. Each accessor calls init first, so the helper is obtained on first use and again
 * after release.
 */
package app.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DbManager {

	public static DbManager instance;

	public static DbManager getInstance() {
		if (instance == null) {
			instance = new DbManager();
		}
		return instance;
	}
	
	public OrmDatabaseHelper helper = null;

	public void release() {
		if(helper == null) {
			return;
		}
		OpenHelperManager.releaseHelper();
		// Clearing the reference makes the next init fetch a helper again.
		helper = null;
	}
	
	public final void init(Context context) {
		getHelper(context);
	}
	
	synchronized public Dao getDao(Context context, Class iclass) 
	throws SQLException {
		init(context);
		Dao dao = helper.getDao(iclass);
		return dao;
	}
	
	public OrmDatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = OpenHelperManager.getHelper(context,
					OrmDatabaseHelper.class);
		}
		return helper;
	}
	
	//清空缓存
	public void clearCache(Context context) 
	{
		init(context);
		helper.getWritableDatabase().execSQL("delete from Cache");
	}
}
