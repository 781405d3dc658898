/*
 * ORMLite table holding a count string and peccancy wording per row under a generated id.
 */
package app.personal.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName= "FundPeccancy")
public class FundPeccancy {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID

    @DatabaseField
    public String count;
    @DatabaseField
    public String peccancyWords;
}
