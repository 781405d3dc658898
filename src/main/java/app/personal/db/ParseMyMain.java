/*
 * ORMLite row keyed by a caller-supplied string id that joins the profile, fund balance, peccancy,
 * integration, social insurance and disk rows by foreign key. Saving through a DAO first inserts
 * any linked child that still lacks an id. Loading refreshes each child in full.
 */
package app.personal.db;

import app.portal.data.CacheStateHolder;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="ParseMyMain")
public class ParseMyMain extends CacheStateHolder {

    /**
     * Not generated, so the caller must set this primary key before saving.
     */
    @DatabaseField(id = true)
    public String id;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public MeInfo meInfo;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	public FundBalance fund;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	public FundPeccancy count;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	public FundIntegration dlicense;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	public SocialInsurance social;
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	public NetworkDisk networkDisk;

	@DatabaseField
	public String calendarCount;
}
