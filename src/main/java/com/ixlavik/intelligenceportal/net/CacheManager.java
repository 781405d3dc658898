/*
 * Keeps process-wide singletons for the manager and the bitmap cache, and stores replies in the
 * Cache table through the OrmLite DAO from DbManager. initInstace must run before
 * createOrUpdateCache, since that method hands the stored context to getDao.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;

import com.ixlavik.intelligenceportal.net.image.BitmapCache;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.util.List;

import app.db.DbManager;

/** Holds the image cache and writes legacy replies into the Cache table. */
public class CacheManager {
	public static CacheManager instance;
	public static BitmapCache bitmapCache;
	public Context context;

	public static void initInstace(Context context) {
		// Keeps the application context rather than the caller's, so the singleton holds no
		// activity.
		getInstance().context = context.getApplicationContext();
	}

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public static synchronized BitmapCache getBitmapCacheInstance() {
		if (bitmapCache == null) {
			bitmapCache = new BitmapCache();
		}
		return bitmapCache;
	}

	/** Stores data under (type, key, tag, user); returns false when the write fails. */
	@SuppressWarnings("unchecked")
	public synchronized boolean createOrUpdateCache(int type, String key, String tag, Object data, Object parser, String userId) {
		try {
			Dao<Cache, Integer> dao = DbManager.getInstance().getDao(context, Cache.class);
			// A null key, tag or user (a tourist) matches a stored null.
			QueryBuilder<Cache, Integer> query = dao.queryBuilder();
			// Builds a WHERE that matches requestType and each of key, tag and user; SelectArg
			// binds each value as a query parameter.
			Where<Cache, Integer> where = query.where().eq("requestType", type);
			String[][] match = {{"cacheKey", key}, {"cacheTag", tag}, {"userId", userId}};
			for (String[] field : match) {
				// An equality test against NULL is never true in SQL, so null values use IS NULL
				// instead.
				if (field[1] == null) {
					where.and().isNull(field[0]);
				} else {
					where.and().eq(field[0], new SelectArg(field[1]));
				}
			}
			List<Cache> found = query.query();
			// The first matching row is overwritten in place; with no match a fresh Cache with id
			// 0 is inserted as a new row by createOrUpdate.
			Cache cache = found.isEmpty() ? new Cache() : found.get(0);
			cache.requestType = type;
			cache.cacheKey = key;
			cache.cacheTag = tag;
			cache.userId = userId;
			// A null data object is stored as the text "null".
			cache.data = String.valueOf(data);
			cache.updateTime = System.currentTimeMillis();
			dao.createOrUpdate(cache);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
