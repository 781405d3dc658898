/*
 * ORMLite row for one fund transaction of a user, holding employer, employer account, dates,
 * amount, resulting balance, business type and note, all as strings. A row links to its owner only
 * through _user, with no foreign key.
 */
package app.lanlanor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LanlanorDetailItem")
public class LanlanorDetailItem {
    @DatabaseField(generatedId = true)
    public int ID; //ID

    @DatabaseField
    public String _user; //所属用户

    @DatabaseField
    public String unit; //单位
    @DatabaseField
    public String unitAccount; //单位账号
    @DatabaseField
    public String transactionDate; //交易日期
    @DatabaseField
    public String createDate; //创建日期
    @DatabaseField
    public String amount; //本次发生额
    @DatabaseField
    public String balance; //余额
    @DatabaseField
    public String bizType; //业务类型
    @DatabaseField
    public String bizInfo; //备注
}
