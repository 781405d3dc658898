/*
 * ORMLite table holding one integration string per row under a generated id.
 */
package app.personal.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName= "FundIntegration")
public class FundIntegration {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID

    @DatabaseField
    public String integration;
}
