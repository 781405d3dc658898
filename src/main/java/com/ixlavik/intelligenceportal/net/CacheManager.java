package com.ixlavik.intelligenceportal.net;

import android.content.Context;

import com.ixlavik.intelligenceportal.net.image.BitmapCache;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.DbManager;

/** Holds the image cache and writes legacy replies into the Cache table. */
public class CacheManager {
	public static CacheManager instance;
	public static BitmapCache bitmapCache;
	public Context context;

	public static void initInstace(Context context) {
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
			Map<String, Object> match = new HashMap<String, Object>();
			match.put("requestType", type);
			match.put("cacheKey", key);
			match.put("cacheTag", tag);
			match.put("userId", userId);
			List<Cache> found = dao.queryForFieldValuesArgs(match);
			Cache cache = found.isEmpty() ? new Cache() : found.get(0);
			cache.requestType = type;
			cache.cacheKey = key;
			cache.cacheTag = tag;
			cache.userId = userId;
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
