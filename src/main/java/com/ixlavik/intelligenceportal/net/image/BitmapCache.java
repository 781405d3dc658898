package com.ixlavik.intelligenceportal.net.image;

import app.net.result.image.DiskImageCache;

/** The app's Volley image cache: DiskImageCache under the name IpApplication uses. */
public class BitmapCache extends DiskImageCache {

	public void setImageType(String type) {
		setSubDir(type);
	}

	public void clearCache() {
		synchronized (memoryCache) {
			memoryCache.evictAll();
		}
		synchronized (softCache) {
			softCache.clear();
		}
	}
}
