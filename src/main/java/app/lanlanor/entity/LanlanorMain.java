/*
 * ORMLite row of a user's personal fund details with a foreign link to LanlanorBaseInfo.
 */
package app.lanlanor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公积金的个人基本信息
 */
@DatabaseTable(tableName = "LanlanorMain")
public class LanlanorMain {
    @DatabaseField(generatedId = true)
    public int ID; //ID

    @DatabaseField
    public String _user;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String gender;
    @DatabaseField
    public String idCardNo;
    @DatabaseField
    public String addr; //单位
    @DatabaseField
    public String account;
    @DatabaseField
    public String bindingId;

    /**
     * Only the child's ID is stored here. A DAO create first inserts an unsaved child, and loaded
     * rows hold an ID-only child.
     */
    @DatabaseField(foreign = true,
            foreignAutoCreate = true)
    public LanlanorBaseInfo fundBaseInfo;
}
