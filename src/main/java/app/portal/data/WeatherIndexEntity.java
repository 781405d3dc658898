package app.portal.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table. ID is generated on insert, so leave it unset on new rows. Every other column,
 * including temperatures and aqi, is stored as a string.
 */
@DatabaseTable(tableName = "WeatherIndexEntity")
public class WeatherIndexEntity {

	@DatabaseField(generatedId = true)
	public int ID;
	@DatabaseField
	public String city;
	@DatabaseField
	public String ssdIndex;
	@DatabaseField
	public String aqi;
	@DatabaseField
	public String clIndex;
	@DatabaseField
	public String wdate;
	@DatabaseField
	public String code;
	@DatabaseField
	public String aqiStr;
	@DatabaseField
	public String nightTemper;
	@DatabaseField
	public String dayTemper;
	@DatabaseField
	public String cyIndex;
	@DatabaseField
	public String sunTime;
	@DatabaseField
	public String wind;
	@DatabaseField
	public String forecastTime;

}
