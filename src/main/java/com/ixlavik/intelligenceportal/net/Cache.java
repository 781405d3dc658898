package com.ixlavik.intelligenceportal.net;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A cached reply of the legacy request path (table "Cache" in ipOrmlite.db). */
@DatabaseTable(tableName = "Cache")
public class Cache {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public int requestType;
	@DatabaseField
	public String cacheKey;
	@DatabaseField
	public String cacheTag;
	@DatabaseField
	public String userId;
	@DatabaseField(dataType = DataType.LONG_STRING)
	public String data;
	@DatabaseField
	public long updateTime;

	public Cache() {
	}
}
