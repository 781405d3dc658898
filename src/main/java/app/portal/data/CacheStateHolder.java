/*
 * Holds one cache data type code, starting at 0, so a new holder reports network data until
 * another code is set.
 */
package app.portal.data;

public class CacheStateHolder {

	public int getCacheDataType() {
		return cacheDataType;
	}

	public void setCacheDataType(int cacheDataType) {
		this.cacheDataType = cacheDataType;
	}

	//缓存类型为 2 或 0 时视为网络数据
	public boolean isDataFromNet() {
		boolean result = false;
		if (cacheDataType == 2 ||
				cacheDataType == 0) {
			result = true;
		}
		return result;
	}

	public int cacheDataType = 0;
}
