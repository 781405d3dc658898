package app.lanlanor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored balance and payment details. LanlanorMain points to a row through fundBaseInfo.
 */
@DatabaseTable(tableName = "LanlanorBaseInfo")
public class LanlanorBaseInfo {
    @DatabaseField(generatedId = true)
    public int ID; //ID

    /**
     * Links the row to a user by value only; this is not a foreign key.
     */
    @DatabaseField
    public String _user; //用户id
    @DatabaseField
    public String currentBalance; //账户余额
    @DatabaseField
    public String status; //在缴状态
    @DatabaseField
    public String proportion; //缴纳比例
    @DatabaseField
    public String createDate; //开户时间
    @DatabaseField
    public String payment; //月缴纳额
    @DatabaseField
    public String lastPaymentDate; //上次缴纳
}
