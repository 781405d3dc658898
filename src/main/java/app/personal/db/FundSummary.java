/*
 * ORMLite entity for the table named Fund. Each row holds a user's total, status, unread count,
 * and last payment month and amount, all as strings.
 */
package app.personal.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName= "Fund")
public class FundSummary {
    @DatabaseField(generatedId = true)
    public int id;	//本地数据ID

    @DatabaseField
    public String _user;

    @DatabaseField
    public String total;
    @DatabaseField
    public String status;
    @DatabaseField
    public String notReadCount;
    @DatabaseField
    public String lastMonth;
    @DatabaseField
    public String lastPayment;
}
